/*
 * Shows a three-column grid of shop categories above an auto-flipping slider of offer images, both
 * loaded from the same web API. onCreateView builds the views and two Retrofit services, then
 * starts the category request only when mobile or Wi-Fi is connected. The category callback,
 * whether it succeeds or fails, then requests the slider images, so the two requests run one after
 * the other. The slider callback parses its JSON by hand into imageList, sets the flipper's
 * adapter, and on most of its end paths calls the four MainActivity.enableItem methods, as the
 * offline branch also does.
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
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import res.tm.posto.R;
import res.tm.posto.activity.MainActivity;
import res.tm.posto.adapter.CategoryAdapter;
import res.tm.posto.adapter.ImageArrayAdapter;
import res.tm.posto.helper.ApiService;
import res.tm.posto.model.Cate;
import res.tm.posto.model.ImageDetails;
import res.tm.posto.model2.CateR;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class Category extends Fragment {

    AdapterViewFlipper avfImageFlipper;
    LinearLayout liCatBnr;
    CardView cardSlideOffr;
    ProgressBar progressBar,progressBar3;
    Typeface typeface,typeface2;
    Gson gson;
    /**
     * Passed to dataFrServer and incremented after each getCategory call.
     */
    int rqstCount=1;

    TextView shopByCat;

    private ApiService apiService,apiService1;
    OkHttpClient client;

    ImageArrayAdapter imgAdapter;
    ArrayList<ImageDetails> imageList;

    RecyclerView reViewCat;
    RecyclerView.Adapter adapter;
    List<Cate> catList;

    public static final String TAG="Category";
    long startTime;
    long endTime;
    long fileSize;

    private int POOR_BANDWIDTH=150;
    private int AVERAGE_BANDWIDTH=550;
    private int GOOD_BANDWIDTH=2000;

    public Category() {
        // Lenient parsing lets the category client accept slightly malformed JSON, such as
        // unquoted names; it must exist before onCreateView hands it to the converter factory.
        gson=new GsonBuilder().setLenient().create();
        client = new OkHttpClient();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_category, container, false);

        this.typeface = Typeface.createFromAsset(getActivity().getAssets(), "Robotobold.ttf");
        this.typeface2 = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans_l.ttf");

        progressBar= (ProgressBar)rootView.findViewById(R.id.main_progress2);
        progressBar3=(ProgressBar)rootView.findViewById(R.id.main_progress3);
        // Only progressBar is shown while loading; it stays visible until a non-empty category
        // list arrives or the request fails.
        progressBar3.setVisibility(View.GONE);

        shopByCat=(TextView)rootView.findViewById(R.id.tv_shop_by_cat);
        shopByCat.setTypeface(typeface2);

        reViewCat=(RecyclerView) rootView.findViewById(R.id.re_view_category2);
        // Turned off so the grid takes no part in nested scrolling inside the fragment's layout.
        ViewCompat.setNestedScrollingEnabled(reViewCat,false);
        RecyclerView.LayoutManager mLayoutManager=new GridLayoutManager(getActivity(),3);
        reViewCat.setLayoutManager(mLayoutManager);
        // The span count must match the GridLayoutManager's 3 columns, or the per-column offsets
        // land on the wrong items; 4dp becomes 8px at density 2.0.
        reViewCat.addItemDecoration(new GridSpacingItemDecoration(3, dpToPx(4), true));
        reViewCat.setItemAnimator(new DefaultItemAnimator());

        catList=new ArrayList<>();

        // Converts JSON responses straight into model objects such as CateR.
        Retrofit retrofit=new Retrofit.Builder()
                .baseUrl("https://shop.example/api/views/")
                .addConverterFactory(GsonConverterFactory.create(this.gson))
                .build();

        // Same base URL, but the scalars converter returns the body as a raw String, which
        // getSliderOffer parses itself with org.json.
        Retrofit retrofit1=new Retrofit.Builder()
                .baseUrl("https://shop.example/api/views/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        this.apiService=retrofit.create(ApiService.class);
        this.apiService1=retrofit1.create(ApiService.class);

        cardSlideOffr=(CardView)rootView.findViewById(R.id.card_cat_slider_offr);
        cardSlideOffr.setPreventCornerOverlap(false);

        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only mobile and Wi-Fi count as online.
        if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
                || connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
            getCategory();
        }
        else{
            // Offline: no request will run to enable the menu items, so they are enabled right
            // here after showing the dialog.
            final AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
            ab.setMessage("Please check your internet connection.")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });
            ab.create();
            ab.show();
            MainActivity.enableItem1();
            MainActivity.enableItem2();
            MainActivity.enableItem3();
            MainActivity.enableItem4();
        }

        // Created after getCategory enqueues its call; Retrofit on Android delivers callbacks on
        // the main thread, so the slider callback cannot reach this list before onCreateView
        // returns.
        imageList=new ArrayList<>();

        avfImageFlipper=(AdapterViewFlipper)rootView.findViewById(R.id.avfImageFlipper1);
        // Flipping starts with no adapter; the interval and auto-start are already in place when
        // images arrive.
        imageFlipper();

        return rootView;
    }

    private void getCategory(){
        dataFrServer(rqstCount);
        rqstCount++;
    }

    private void dataFrServer(int rqstCount){

        Map<String, String> parameters = new HashMap<>();
        parameters.put("storeid", "1");
        parameters.put("location", "1");

        // The query always sends storeid=1 and location=1.
        Call<CateR> call=this.apiService.getCategory(parameters);
        call.enqueue(new Callback<CateR>() {

            @Override
            public void onResponse(Call<CateR> call, Response<CateR> response) {
                // A detached fragment has no activity, so the callback stops before any Toast or
                // adapter work; in that case the slider is never requested.
                if(getActivity()==null){
                    return;
                }
                if(response.body()==null){
                    // A null body (an error status or empty reply) goes through onFailure with the
                    // HTTP code, so the spinner is hidden and the slider is still fetched.
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }

                // Converting to a String and comparing with "0" matches a zero count; in this
                // branch the spinner stays visible.
                if(String.valueOf(response.body().getList1().getTotalResults()).equals("0")){
                    Toast.makeText(getActivity(),"No results found!",Toast.LENGTH_LONG).show();
                }
                else{
                    if(!response.body().getList1().getItems().isEmpty()){
                        progressBar.setVisibility(View.GONE);

                        // A new adapter is built on each response that has items, replacing any
                        // earlier one.
                        adapter=new CategoryAdapter(response.body().getList1().getItems(),getActivity(),getActivity().getSupportFragmentManager());
                        reViewCat.setAdapter(adapter);
                    }
                }

                if(adapter!=null){
                    adapter.notifyDataSetChanged();
                }
                // Chaining here, and in onFailure, is what makes the slider request follow the
                // category request.
                getSliderOffer();
            }

            @Override
            public void onFailure(Call<CateR> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                getSliderOffer();
            }
        });

    }

    /*Method for slider image fetching*/
    private void getSliderOffer(){
        Call<String> call=this.apiService1.getSliderImg("1","1","offer");
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(getActivity()==null){
                    return;
                }
                if(response.body()==null){
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                try{
                    // Expected shape: an object "list1" holding "totalResults" and an "items"
                    // array whose entries each wrap an object "post1" with "id" and "img";
                    // getString also turns a numeric 0 into "0".
                    JSONObject data_list=(new JSONObject(response.body())).getJSONObject("list1");
                    if(data_list.getString("totalResults").equals("0")){
                        cardSlideOffr.setVisibility(View.GONE);
                        MainActivity.enableItem1();
                        MainActivity.enableItem2();
                        MainActivity.enableItem3();
                        MainActivity.enableItem4();
                    }
                    else{
                        JSONArray jarray=data_list.getJSONArray("items");
                        // The adapter is rebuilt and the items are enabled on every pass; with 3
                        // entries the adapter is created 3 times, and the last one holds all 3
                        // images.
                        for(int i=0;i<jarray.length();i++) {
                            JSONObject job = (jarray.getJSONObject(i)).getJSONObject("post1");
                            ImageDetails image=new ImageDetails();
                            image.setId(job.getString("id"));
                            image.setImg(job.getString("img"));
                            imageList.add(image);
                            if(!imageList.isEmpty()){
                                imgAdapter=new ImageArrayAdapter(getActivity(),imageList);
                                avfImageFlipper.setAdapter(imgAdapter);

                                // Menu items are enabled once a slider image is in place (or once
                                // the slider answered with none, or failed).
                                MainActivity.enableItem1();
                                MainActivity.enableItem2();
                                MainActivity.enableItem3();
                                MainActivity.enableItem4();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Also reached directly from onResponse on a null body, so the detached check is
                // repeated here.
                if(getActivity()==null){
                    return;
                }
                Toast.makeText(getActivity(), "Some error occurred, please try again later.", Toast.LENGTH_LONG).show();

                // A single placeholder entry: id is the literal "null", and img holds the default
                // drawable's resource id as a decimal string.
                ImageDetails image=new ImageDetails();
                image.setId("null");
                image.setImg(String.valueOf(R.drawable.posto_default));
                imageList.add(image);
                imgAdapter=new ImageArrayAdapter(getActivity(),imageList);
                avfImageFlipper.setAdapter(imgAdapter);

                // Re-applies interval and animations and restarts flipping with the new adapter.
                imageFlipper();
                MainActivity.enableItem1();
                MainActivity.enableItem2();
                MainActivity.enableItem3();
                MainActivity.enableItem4();
            }
        });

    }

    /*Method for FlipViewer*/
    private void imageFlipper(){
        // Each image shows for 4000 ms; the new one slides in with left_in while the old one
        // leaves with right_out. Needs an attached activity, which both callers ensure.
        avfImageFlipper.setFlipInterval(4000);
        avfImageFlipper.setAutoStart(true);
        avfImageFlipper.setInAnimation(getActivity().getApplicationContext(), R.animator.left_in);
        avfImageFlipper.setOutAnimation(getActivity().getApplicationContext(), R.animator.right_out);
        // Start flipping
        avfImageFlipper.startFlipping();
    }

    /**
     * RecyclerView item decoration - give equal margin around grid item
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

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
            // With includeEdge, spanCount 3 and spacing 12px, columns 0, 1 and 2 get left/right
            // offsets of 12/4, 8/8 and 4/12, so every gap between columns, and each outer edge,
            // adds up to 12px; integer division truncates when spacing is not a multiple of
            // spanCount.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing, and every row gets bottom spacing, so each
                // gap between rows is one spacing rather than two.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, the same numbers give 0/8, 4/4 and 8/0: the inner gaps are still
                // 12px, the outer edges are 0, and only rows after the first get top spacing.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Converting dp to pixel
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        // Scales by screen density and rounds, so 4dp is 8px at density 2.0 and 6px at density
        // 1.5; getResources needs the fragment to be attached.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

}
