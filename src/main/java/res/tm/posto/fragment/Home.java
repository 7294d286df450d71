/*
 * Builds the shop's home screen: a three-column category grid, an auto-flipping offer slider, a
 * top offer banner and an optional centred popup offer. When a mobile or Wi-Fi network is
 * connected, onCreateView starts a strict chain of asynchronous requests: categories, then slider
 * images, then the top offer image, then the popup offer. Each step starts the next from both its
 * success and failure callbacks, so one failed request does not stop the rest. The callbacks share
 * the fragment's view fields and lists, and skip their UI work once the fragment has lost its
 * activity. The static bottom-bar items in MainActivity are enabled right away when offline, or
 * otherwise from the slider step.
 */
package res.tm.posto.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import res.tm.posto.R;
import res.tm.posto.activity.MainActivity;
import res.tm.posto.adapter.CatAdapter;
import res.tm.posto.adapter.ImageArrayAdapter;
import res.tm.posto.helper.ApiService;
import res.tm.posto.model.Cate;
import res.tm.posto.model.ImageDetails;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class Home extends Fragment {
    public static final String TAG = "HomeFragment";
    RecyclerView reViewCat;
    CardView cardTopOffr, cardSlideOffr;
    CoordinatorLayout codLay;
    AdapterViewFlipper avfImageFlipper;
    /**
     * Filled only by the category response, with at most nine entries, and then handed to
     * CatAdapter for the grid.
     */
    List<Cate> catList;
    /**
     * Holds the slider images parsed from the server, or a single placeholder entry when the
     * slider request fails; ImageArrayAdapter reads from it.
     */
    ArrayList<ImageDetails> imageList;
    ImageArrayAdapter imgAdapter;
    TextView shopByCat;
    ImageView imgTopOffr, closePopupBtn, imageView;
    Typeface typeface, typefaceOpen;
    RecyclerView.Adapter adapter;
    PopupWindow popupWindow;
    ProgressBar progressBar, progressBarP;
    /**
     * Both services target the same base URL and differ only in converter; every call shown here
     * goes through apiService, which returns raw String bodies that are parsed by hand with
     * org.json.
     */
    private ApiService apiService, apiService1;
    int rqstCount = 1; //for category request
    Gson gson = new GsonBuilder().create();
    OkHttpClient client = new OkHttpClient();

    private int POOR_BANDWIDTH = 150;//Kbps
    private int AVERAGE_BANDWIDTH = 550;//Kbps
    private int GOOD_BANDWIDTH = 2000;//Kbps
    long mRequestStartTime = 0L;
    long startTime;
    long endTime;
    long fileSize;
    /**
     * Constructor
     */
    public Home() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "Lato.ttf");
        typefaceOpen = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans_l.ttf");
        //for progress bar
        progressBar = (ProgressBar) rootView.findViewById(R.id.main_progress);
        // Shown before any request starts; the category step hides it once items are parsed, when
        // the server reports zero results, or on failure.
        showProgress();
        cardTopOffr = (CardView) rootView.findViewById(R.id.card_top_offr);
        // With this off, CardView does not add inner padding to keep the content clear of its
        // rounded corners, so the offer images reach the card edges.
        cardTopOffr.setPreventCornerOverlap(false);
        cardSlideOffr = (CardView) rootView.findViewById(R.id.card_slider_offr);
        cardSlideOffr.setPreventCornerOverlap(false);
        shopByCat = (TextView) rootView.findViewById(R.id.shop_by_cat);
        shopByCat.setTypeface(typefaceOpen);
        imgTopOffr = (ImageView) rootView.findViewById(R.id.top_offer);
        codLay = (CoordinatorLayout) rootView.findViewById(R.id.cod_lay);

        reViewCat = (RecyclerView) rootView.findViewById(R.id.re_view_category);
        // Nested scrolling is turned off so the grid scrolls together with its parent layout
        // instead of handling the gesture itself.
        ViewCompat.setNestedScrollingEnabled(reViewCat, false);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
        reViewCat.setLayoutManager(mLayoutManager);
        // Three columns with 4dp gaps, including the outer edges; see GridSpacingItemDecoration
        // for how the gap is split between neighbouring cells.
        reViewCat.addItemDecoration(new GridSpacingItemDecoration(3, dpToPx(4), true));
        reViewCat.setItemAnimator(new DefaultItemAnimator());

        catList = new ArrayList<Cate>();
        reViewCat.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        //----------------------retrofit client object---
        Retrofit retrofitScalars = new Retrofit.Builder()
                .baseUrl("https://shop.example/api/views/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Retrofit retrofitGson = new Retrofit.Builder()
                .baseUrl("https://shop.example/api/views/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // Services must be created after the Retrofit instances are built, and before getCategory
        // runs, because the request chain uses apiService from its first step.
        apiService = retrofitScalars.create(ApiService.class);
        apiService1 = retrofitGson.create(ApiService.class);
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // either network type may be missing on the device
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Online means either network type reports CONNECTED; a device that has only one of them
        // still counts as online.
        if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
            //we are connected to a network
            getCategory();
        } else {
            // Offline, no request chain runs, so the bottom bar items are enabled here. Online,
            // they are enabled once the slider request has answered or failed.
            AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
            ab.setMessage("Please check your internet connection.")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            ab.create();
            ab.show();
            //enabling the bottom bar icons one by one
            MainActivity.enableItem1();
            MainActivity.enableItem2();
            MainActivity.enableItem3();
            MainActivity.enableItem4();

        }

        //for the img slider
        imageList = new ArrayList<>();
        avfImageFlipper = (AdapterViewFlipper) rootView.findViewById(R.id.avfImageFlipper);
        // Flipping starts here with an empty list; the slider step attaches the adapter later, and
        // the flipper then cycles whatever images it holds.
        imageFlipper();
        return rootView;
    }

    //to show progress bar
    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }


    /**
     * method of api call categories
     */
    private void getCategory() {
        // Passes the current count and then increments it, so a second call would receive 2.
        dataFromServer(rqstCount);
        rqstCount++;
    }


    private void dataFromServer(int rqstCount) {
        Call<String> call;

        // First link of the request chain; its callbacks always go on to getSliderOffer, whether
        // the request succeeds or fails.
        call = apiService.getCategories("1", "1");

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // getActivity() returns null once the fragment is detached, so the callback stops
                // before touching views or context; this also ends the chain.
                if (getActivity() == null) {
                    return;
                }
                // A response without a body (for example an HTTP 500 error page) is routed into
                // the failure path with a message such as "HTTP 500", so the chain still moves on.
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                Log.i("cate_resp00", String.valueOf(response.body()));
                long elapsed = System.currentTimeMillis() - mRequestStartTime;
                try {
                    JSONObject obj = new JSONObject(response.body());
                    JSONObject data_list = obj.getJSONObject("list1");
                    String tot_result = data_list.getString("totalResults");
                    JSONArray jarray;
                    int size;
                    Log.d("total", tot_result);
                    // totalResults is compared as text, so only the exact string "0" counts as
                    // empty; any other value goes on to read the items array.
                    if (tot_result.equals("0")) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        jarray = data_list.getJSONArray("items");
                        size = jarray.length();
                        // Caps the grid at nine categories: 5 items gives 5 entries, 8 gives 8,
                        // while 12 takes only the first 9; more than 8 items always means exactly
                        // 9 reads.
                        if (size <= 8) {
                            for (int i = 0; i < size; i++) {
                                Cate cate = new Cate();
                                JSONObject job1 = jarray.getJSONObject(i);
                                JSONObject job = job1.getJSONObject("post1");
                                job.getString("id");
                                String itm_name = job.getString("cat_name");
                                Log.d("item_id", itm_name);
                                progressBar.setVisibility(View.GONE);

                                cate.setId(job.getString("id"));
                                cate.setCatname(job.getString("cat_name"));
                                cate.setCatslug(job.getString("cat_slug"));
                                cate.setCatimg(job.getString("img"));
                                catList.add(cate);
                            }
                        } else {
                            for (int i = 0; i < 9; i++) {
                                Cate cate = new Cate();
                                JSONObject job1 = jarray.getJSONObject(i);
                                JSONObject job = job1.getJSONObject("post1");
                                job.getString("id");
                                String itm_name = job.getString("cat_name");
                                Log.d("item_id", itm_name);
                                progressBar.setVisibility(View.GONE);

                                cate.setId(job.getString("id"));
                                cate.setCatname(job.getString("cat_name"));
                                cate.setCatslug(job.getString("cat_slug"));
                                cate.setCatimg(job.getString("img"));
                                catList.add(cate);
                            }
                        }
                        // The adapter is attached only when at least one category was parsed;
                        // otherwise the grid stays without an adapter.
                        if (!catList.isEmpty()) {
                            adapter = new CatAdapter(getActivity(), catList, getActivity().getSupportFragmentManager());
                            reViewCat.setAdapter(adapter);
                        }
                    }

                } catch (JSONException e) {
                    // A malformed body is logged and dropped, and the slider request is still
                    // started after the catch.
                    e.printStackTrace();
                }

                //Category end---------

                getSliderOffer();

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.i("cate_resp00", String.valueOf(t));
                progressBar.setVisibility(View.GONE);
                // The failure path hides the progress bar and continues the chain just as a
                // success does.
                getSliderOffer();
            }
        });
    }

    //----------------------------Method to get slider image from server-----------------------------
    private void getSliderOffer() {
        Call<String> call;

        call = apiService.getSliderImg("1", "1", "offer");

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (getActivity() == null) {
                    return;
                }
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                JSONObject data_list;
                JSONArray jarray;
                try {
                    JSONObject obj = new JSONObject(response.body());
                    data_list = obj.getJSONObject("list1");
                    String tot_result = data_list.getString("totalResults");
                    // With zero slider results the whole slider card is hidden; the bottom bar is
                    // enabled here because the loop below, which would otherwise do it, does not
                    // run.
                    if (tot_result.equals("0")) {
                        cardSlideOffr.setVisibility(View.GONE);
                        MainActivity.enableItem1();
                        MainActivity.enableItem2();
                        MainActivity.enableItem3();
                        MainActivity.enableItem4();
                    } else {
                        jarray = data_list.getJSONArray("items");
                        // Each image is appended and the adapter is rebuilt from the list so far,
                        // so after the last item the flipper holds every parsed image and the
                        // bottom-bar items have been enabled.
                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject job1 = jarray.getJSONObject(i);
                            JSONObject job = job1.getJSONObject("post1");
                            ImageDetails image = new ImageDetails();

                            image.setId(job.getString("id"));
                            image.setImg(job.getString("img"));
                            Log.d("image-check", job.getString("img"));
                            imageList.add(image);
                            Log.d("chkImgArr5", gson.toJson(imageList));
                            if (!imageList.isEmpty()) {
                                imgAdapter = new ImageArrayAdapter(getActivity(), imageList);
                                avfImageFlipper.setAdapter(imgAdapter);
                                //enabling the bottom bar icons one by one
                                MainActivity.enableItem1();
                                MainActivity.enableItem2();
                                MainActivity.enableItem3();
                                MainActivity.enableItem4();
                            }
                        }
                    }


                } catch (JSONException e) {

                    // A parse error skips the remaining slider work but still falls through to the
                    // top offer request.
                    e.printStackTrace();
                }
                //for the call of  topoffer
                checkTopOffImg();

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                // Shown only while the fragment is attached, which the check above ensures.
                Toast.makeText(getActivity(), "Some error occurred, please try again later.", Toast.LENGTH_LONG).show();


                // A single placeholder entry, with the text "null" as id and the drawable resource
                // id converted to text as its image, so the slider still shows something.
                ImageDetails image = new ImageDetails();
                image.setId("null");
                image.setImg(String.valueOf(R.drawable.posto_default));
                imageList.add(image);
                imgAdapter = new ImageArrayAdapter(getActivity(), imageList);
                avfImageFlipper.setAdapter(imgAdapter);
                // Re-applies the interval and animations and restarts flipping with the new
                // adapter.
                imageFlipper();
                MainActivity.enableItem1();
                MainActivity.enableItem2();
                MainActivity.enableItem3();
                MainActivity.enableItem4();
                checkTopOffImg();
            }
        });
    }

    private void checkTopOffImg() {
        Call<String> call;

        call = apiService.getHomeImage("home", "1", "1");

        //  top offer image  response
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (getActivity() == null) {
                    return;
                }
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                JSONObject data_list;
                JSONArray jarray;
                Log.i("cate_hm_rs", String.valueOf(response.body()));
                try {
                    JSONObject obj = new JSONObject(response.body());
                    data_list = obj.getJSONObject("list1");
                    String tot_result = data_list.getString("totalResults");
                    if (tot_result.equals("0")) {
                        cardTopOffr.setVisibility(View.GONE);
                    } else {
                        jarray = data_list.getJSONArray("items");
                        // Only the first item is used for the banner, even if the server reports
                        // several.
                        JSONObject job1 = jarray.getJSONObject(0);
                        JSONObject job = job1.getJSONObject("post1");
                        String imageBnr = job.getString("img");
                        // Picasso loads the image URL asynchronously into the banner view, so this
                        // callback returns before the image appears.
                        Picasso.with(getActivity()).load(imageBnr).into(imgTopOffr);
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                }
                //for the call of  popup offer
                getPopupOffer();

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                Log.i("cate_hm_rs", String.valueOf(t));
                // On failure the banner falls back to the bundled default drawable, and the popup
                // step still runs.
                Picasso.with(getActivity()).load(R.drawable.posto_default).into(imgTopOffr);
                //for the call of  popup offer
                getPopupOffer();
            }
        });

    }

    private void getPopupOffer() {
        Call<String> call;
        call = apiService.getHomeImage("popup", "1", "1");

        //call for popupwindow
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                JSONObject data_list;
                JSONArray jarray;
                // Last link of the chain; neither callback starts another request.
                Log.i("fxjfykj", String.valueOf(response.body()));
                try {
                    JSONObject obj = new JSONObject(response.body());
                    data_list = obj.getJSONObject("list1");
                    String tot_result = data_list.getString("totalResults");
                    // The popup opens only when the server reports at least one popup item and
                    // Home is still on show (the bar may have switched tabs meanwhile).
                    // Otherwise, and on failure, nothing is shown.
                    if (!tot_result.equals("0") && isAdded()) {
                        jarray = data_list.getJSONArray("items");
                        JSONObject job1 = jarray.getJSONObject(0);
                        JSONObject job = job1.getJSONObject("post1");
                        String imageBnr = job.getString("img");
                        popWindow(imageBnr);
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failed popup request only logs, so no popup and no error message appear.
                Log.i("cate_hm_rs", String.valueOf(t));
            }
        });

    }

    /**
     * Inflates the popup layout, shows it centred over the coordinator layout, then loads the
     * image into it; it needs an attached activity and a laid-out codLay, which is why the caller
     * checks isAdded first.
     */
    private void popWindow(String imageBnr) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the view gets its size from the PopupWindow, not
        // from a layout container.
        View customView = inflater.inflate(R.layout.popup, null);
        closePopupBtn = (ImageView) customView.findViewById(R.id.ic_delet);
        imageView = (ImageView) customView.findViewById(R.id.pop_img);
        //instantiate popup window
        popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //display the popup window
        popupWindow.showAtLocation(codLay, Gravity.CENTER, 0, 0);

        // The window is shown before the image loads, so it can appear without its picture at
        // first; the Picasso callbacks only log the outcome.
        Picasso.with(getActivity()).load(imageBnr).into(imageView, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                Log.e("tag", "onSuccess");
            }

            @Override
            public void onError() {
                Log.e("tag", "OnError");
            }
        });

        //close the popup window on button click
        closePopupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing is the only close action wired here; the popup field keeps the latest
                // window, so this closes that window.
                popupWindow.dismiss();
            }
        });
    }


    //----------------Image Main Slider----------------
    private void imageFlipper() {

        // Each slide stays 4000 ms before the flipper moves on, using the left-in and right-out
        // animators.
        avfImageFlipper.setFlipInterval(4000);
        avfImageFlipper.setAutoStart(true);
        avfImageFlipper.setInAnimation(getActivity().getApplicationContext(), R.animator.left_in);
        avfImageFlipper.setOutAnimation(getActivity().getApplicationContext(), R.animator.right_out);
        avfImageFlipper.startFlipping();
    }


    /**
     * Converting dp to pixel
     */
    private int dpToPx(int dp) {
        // Uses the device density, so 4 dp becomes 8 px at density 2.0 and 6 px at density 1.5,
        // rounded to the nearest pixel.
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * RecyclerView item decoration - give equal margin around grid item (float white space of grid border
     * view)
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * spanCount must match the grid's column count, spacing is in pixels, and includeEdge
         * decides whether the outer border gets space too.
         */
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // Column from the adapter position, e.g. position 4 in three columns is column 1, in
            // the second row.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With spacing 8 and three columns, the left/right insets are 8/2, 6/5 and 3/8
                // (integer division); neighbours add up to 2+6 = 5+3 = 8, so inner gaps match the
                // outer edges.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                // Only the first row gets top space; every item gets bottom space, so rows are
                // separated by one full spacing.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, the same example gives 0/6, 2/3 and 5/0: the outer sides get
                // nothing, inner gaps still add up to 8, and only rows after the first get top
                // space.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
