/*
 * Shows discounted offers in a two-column grid and loads them page by page from a remote API as
 * raw JSON strings. onCreateView builds the list, the scroll listener and the Retrofit service,
 * then asks for page 1 if mobile or Wi-Fi is connected. getProducts sends the current page number
 * and advances rqstCount. dataFromServer parses each answer and keeps only offers active at the
 * server's reported time; it appends them to offerList and prodList and publishes prodList to
 * CenterRepository under "offer". Scroll events and inactive offers both check the shared loading
 * flag before they schedule another page.
 */
package res.tm.posto.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import res.tm.posto.R;
import res.tm.posto.activity.MainActivity;
import res.tm.posto.adapter.OffrAdapter;
import res.tm.posto.helper.ApiService;
import res.tm.posto.model.CenterRepository;
import res.tm.posto.model.Offers;
import res.tm.posto.model.Prod;
import res.tm.posto.model.entity.Money2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Holds the offer and product lists across pages; onCreateView creates them once and they are only
 * appended to, so each response adds to what earlier pages loaded.
 */
public class Offer extends Fragment {
    public static final String TAG = "Offer";
    RecyclerView reViewOffr;
    LinearLayout liNoOffr;
    Button btnNoOffr;
    ProgressBar progressBarB;
    ProgressBar progressBarC;
    private ApiService apiService;
    ArrayList<Offers> offerList;
    ArrayList<Prod> prodList;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView.Adapter adapter;
    Prod tempObj;
    /**
     * Number of the next page to request; it starts at 1 and getProducts increments it right after
     * sending, so pages are asked for as 1, 2, 3 in send order.
     */
    int rqstCount = 1;
    boolean loading; // a next page is scheduled or asked for and has not answered yet
    String imageUrl = "NULL";
    long fileSize,startTime,endTime;
    Gson gson = new GsonBuilder().create();
    /**
     * Subcategory name of the most recent active offer parsed; each one overwrites it.
     */
    String scat_name = "";
    OkHttpClient client = new OkHttpClient();
    private int POOR_BANDWIDTH = 150;
    private int AVERAGE_BANDWIDTH = 550;
    private int GOOD_BANDWIDTH = 2000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(
                R.layout.fragment_offer, container, false);

        progressBarB = (ProgressBar) rootView.findViewById(R.id.progress_bottom);
        progressBarC = (ProgressBar) rootView.findViewById(R.id.progress_center);
        progressBarB.setVisibility(View.GONE);

        reViewOffr = (RecyclerView) rootView.findViewById(R.id.re_view_offr);
        liNoOffr = (LinearLayout) rootView.findViewById(R.id.li_no_offer);
        btnNoOffr = (Button) rootView.findViewById(R.id.btn_no_offr);

        // GridLayoutManager extends LinearLayoutManager, which is what lets isLastItemDisplaying
        // cast it to read the last fully visible position.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        reViewOffr.setLayoutManager(mLayoutManager);
        // dpToPx turns 10 dp into pixels for the current screen, so the gaps scale with density;
        // the true flag adds spacing on the outer edges too.
        reViewOffr.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(10), true));
        reViewOffr.setItemAnimator(new DefaultItemAnimator());

        offerList = new ArrayList<>();
        prodList = new ArrayList<>();

        reViewOffr.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This runs on every scroll step, so the loading check is what keeps a burst of
                // scroll events from each scheduling a page.
                if (isLastItemDisplaying(recyclerView) && !loading) {
                    loading = true;
                    // The bottom bar stays visible until onResponse or onFailure hides it.
                    progressBarB.setVisibility(View.VISIBLE);
                    // The first onScrolled event that finds the last item fully visible posts a
                    // delayed request; later ones wait until its answer (or failure) has come.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getProducts();
                        }
                    }, 500);
                }
            }
        });

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://shop.example/api/views/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        apiService = retrofit.create(ApiService.class);
        // Only mobile and Wi-Fi are checked; if either is connected, page 1 is requested here and
        // the center progress bar stays up until the answer arrives.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if ((connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
            getProducts();
        } else {
            // With no connection no request is sent, so no response handler will run; the
            // MainActivity items are enabled here instead.
            AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
            ab.setMessage("Please check your internet connection.")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            ab.create(); //creates the alert dialog
            ab.show();
            MainActivity.enableItem1();
            MainActivity.enableItem2();
            MainActivity.enableItem3();
            MainActivity.enableItem4();
        }
        return rootView;
    }

    /**
     * The page is sent before the increment, so two calls in a row ask for two different pages.
     */
    private void getProducts() {
        dataFromServer(rqstCount);
        rqstCount = rqstCount + 1;
    }

    /**
     * The parameter shadows the field, so the callback works with the page number passed in; the
     * two "1" arguments are sent with every page.
     */
    private void dataFromServer(int rqstCount) {
        Call<String> call = apiService.getOffers(String.valueOf(rqstCount), "1", "1");
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A detached fragment has no activity, so the answer is dropped before it touches
                // views or casts getActivity to MainActivity.
                if (getActivity() == null) {
                    return;
                }
                // Retrofit leaves the body null for non-2xx statuses; routing that through
                // onFailure resets the flag, the progress bars and the menu items the same way as
                // a network error.
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // Cleared before parsing so that an inactive offer further down this page can
                // schedule the next page.
                loading = false;
                Log.d("it_arr5", response.body());
                JSONObject obj, job, job1, job_im, job_core_img, jobO, job2;
                JSONArray jarray, jarrImg, jarray_core_off, jarryPitem;

                try {
                    obj = new JSONObject(response.body());
                    JSONObject data_list = obj.getJSONObject("list1");
                    // Server time string; every offer on this page is judged active or not against
                    // it, not against the device clock.
                    String curr_date = (data_list.getString("datetime"));

                    // Compared as a string, so only the exact text "0" counts as an empty page;
                    // loading was already cleared, so a later scroll can ask again.
                    if (data_list.getString("totalResults").equals("0")) {
                        progressBarB.setVisibility(View.GONE);
                        progressBarC.setVisibility(View.GONE);
                        MainActivity.enableItem1();
                        MainActivity.enableItem2();
                        MainActivity.enableItem3();
                        MainActivity.enableItem4();
                    } else {
                        progressBarB.setVisibility(View.GONE);
                        progressBarC.setVisibility(View.GONE);

                        // The path walked is list1.items[i].post1 for product fields, then its
                        // pitems[j] for item fields; each pitem with core_offers yields one
                        // candidate offer per core_offers entry.
                        jarray = data_list.getJSONArray("items");
                        for (int i = 0; i < jarray.length(); i++) {
                            job1 = jarray.getJSONObject(i);
                            job = job1.getJSONObject("post1");
                            jarryPitem = job.getJSONArray("pitems");

                            Log.d("off_id56",String.valueOf(jarryPitem.length()));
                            for (int j = 0; j < jarryPitem.length(); j++) {
                                job2 = jarryPitem.getJSONObject(j);
                                // Pitems without core_offers are skipped; for the rest, only the
                                // first entry of core_images.images supplies the picture for all
                                // of that pitem's offers. A missing key here throws JSONException,
                                // which the outer handler catches, ending the rest of the page.
                                if (job2.has("core_offers")) {
                                    job_core_img = job2.getJSONObject("core_images");
                                    jarrImg = job_core_img.getJSONArray("images");
                                    job_im = jarrImg.getJSONObject(0);
                                    jarray_core_off = job2.getJSONArray("core_offers");
                                    for (int y = 0; y < jarray_core_off.length(); y++) {
                                        jobO = jarray_core_off.getJSONObject(y);

                                        Prod prod = new Prod();
                                        Offers offr = new Offers();
                                        // A new map is built per offer, but it holds the shared
                                        // prodList itself, so the repository receives the whole
                                        // accumulated list, not just this offer.
                                        ConcurrentHashMap<String, ArrayList<Prod>> productMap = new ConcurrentHashMap<>();

                                        // The server datetime and both offer bounds must match
                                        // this pattern; a parse failure throws, is caught below,
                                        // and skips only this offer.
                                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        Date d1;
                                        try {
                                            d1 = format.parse(jobO.getString("datefrm"));
                                            Date d2 = format.parse(curr_date);
                                            Date d3 = format.parse(jobO.getString("dateto"));

                                            Log.d("currF", d2 + "||" + d1 + "||" + d3);

                                            // The comparison is strict: an offer whose datefrm or
                                            // dateto equals the server time exactly counts as
                                            // inactive.
                                            if ((d2.after(d1) && d2.before(d3))) {
                                                offr.setId(job.getString("id"));
                                                offr.setPrdname(job.getString("name"));
                                                offr.setBrandname(job.getString("brand_name"));
                                                offr.setCatname(job.getString("cat_name"));
                                                offr.setScatname(job.getString("scat_name"));
                                                offr.setIid(job2.getString("id"));
                                                offr.setRate(job2.getString("rate"));
                                                scat_name = job.getString("scat_name");

                                                // prod repeats the offer's fields and adds the
                                                // store, brand, slug, sku and v1 to v4 values;
                                                // sellMRP starts as the list rate and is replaced
                                                // below.
                                                prod.setId(job.getString("id"));
                                                prod.setStoreid(job.getString("storeid"));
                                                prod.setMaster_pid(job.getString("id"));
                                                prod.setPrdname(job.getString("name"));
                                                prod.setBrandname(job.getString("brand_name"));
                                                prod.setCatname(job.getString("cat_name"));
                                                prod.setScatname(job.getString("scat_name"));
                                                prod.setBrandid(job.getString("brand_id"));
                                                prod.setSlug(job.getString("slug"));
                                                prod.setIid(job2.getString("id"));
                                                prod.setRate(job2.getString("rate"));
                                                prod.setSkuid(job2.getString("skuid"));
                                                prod.setRate(job2.getString("rate"));
                                                prod.setV1(job2.getString("v1"));
                                                prod.setV2(job2.getString("v2"));
                                                prod.setV3(job2.getString("v3"));
                                                prod.setV4(job2.getString("v4"));
                                                prod.setSellMRP(job2.getString("rate"));

                                                String perc;
                                                // The list rate as text; all three price branches
                                                // below start from it.
                                                String rate = job2.getString("rate");
                                                offr.setImg(job_im.getString("img"));
                                                prod.setImg(job_im.getString("img"));

                                                offr.setPerc(jobO.getString("perc"));
                                                offr.setOffrate(jobO.getString("rate"));
                                                offr.setOffrfor(jobO.getString("offrfor"));
                                                offr.setOffrcode(jobO.getString("offrcode"));
                                                offr.setDatefrm(jobO.getString("datefrm"));
                                                offr.setDateto(jobO.getString("dateto"));

                                                prod.setPerc(jobO.getString("perc"));
                                                prod.setOffrate(jobO.getString("rate"));
                                                prod.setOffrfor(jobO.getString("offrfor"));
                                                prod.setOffrcode(jobO.getString("offrcode"));
                                                prod.setDatefrm(jobO.getString("datefrm"));
                                                prod.setDateto(jobO.getString("dateto"));

                                                perc = (jobO.getString("perc")); //percentage off
                                                String newRate = jobO.getString("rate"); //rate off
                                                // A fixed amount off takes precedence over a
                                                // percentage: rate 500 with offer rate 50 gives 500
                                                // - 50 = 450, which is passed to Money2.rupees. With
                                                // offer rate "0" and perc 10 it gives 500 - 500 * 10
                                                // / 100 = 450. With both "0", the raw rate string is
                                                // kept. These are exact string compares, so "0.00"
                                                // is not "0" and takes the subtraction branch,
                                                // subtracting zero. A non-numeric value throws
                                                // NumberFormatException, which is caught below.
                                                if (!newRate.equals("0")) {
                                                    prod.setSellMRP(Money2.rupees(BigDecimal.valueOf(Double.parseDouble(rate) - Double.parseDouble(newRate))));
                                                } else if (!perc.equals("0")) {
                                                    prod.setSellMRP(Money2.rupees(BigDecimal.valueOf(Double.parseDouble(rate) - (Double.parseDouble(rate) * Double.parseDouble(perc) / 100))));
                                                } else {
                                                    prod.setSellMRP(rate);
                                                }

                                                // Both lists are appended only after every getString
                                                // above has succeeded, so a missing field drops the
                                                // whole offer rather than adding a half-filled one,
                                                // and the two lists stay the same length.
                                                offerList.add(offr);
                                                prodList.add(prod);
                                                Log.d("dfrg", gson.toJson(prod));

                                                // The map is republished after every active offer,
                                                // replacing the repository's map each time.
                                                if (!prodList.isEmpty()) {
                                                    productMap.put("offer", prodList);
                                                    CenterRepository.getCenterRepository().setMapOfProductsInCategory(productMap);
                                                }
                                                if (!offerList.isEmpty()) {
                                                    // A new adapter over the full offerList is set for
                                                    // each active offer, so the grid is rebuilt from the
                                                    // whole list rather than told about inserts.
                                                    adapter = new OffrAdapter(getActivity(), offerList, (MainActivity) getActivity());
                                                    reViewOffr.setAdapter(adapter);
                                                    MainActivity.enableItem1();
                                                    MainActivity.enableItem2();
                                                    MainActivity.enableItem3();
                                                    MainActivity.enableItem4();
                                                }

                                            } else if (!loading) {
                                                // offer not active at server time: request the next page
                                                loading = true;
                                                // Pages are thus fetched one after another without
                                                // scrolling for as long as each answer holds an
                                                // offer outside its date range.
                                                final Handler handler = new Handler();
                                                // The first inactive offer schedules the request for
                                                // the next page 500 ms later; further inactive offers
                                                // and scroll events wait until it has answered.
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        getProducts();
                                                        // The items are enabled when the delayed request is
                                                        // sent, not when it answers.
                                                        MainActivity.enableItem1();
                                                        MainActivity.enableItem2();
                                                        MainActivity.enableItem3();
                                                        MainActivity.enableItem4();
                                                    }
                                                }, 500);
                                            }

                                        } catch (Exception e) {
                                            // Catches date, JSON and number errors for this one
                                            // offer, so the loop goes on to the next core_offers
                                            // entry.
                                            e.printStackTrace();
                                        }
                                        // This runs for every core_offers entry, active or not;
                                        // the log shows productMap as it stands 500 ms later,
                                        // which is empty for an inactive offer.
                                        final Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Log.d("chgjl0", gson.toJson(productMap));
                                            }
                                        }, 500);
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.d("error_retrofit", t.toString());
                // Clearing the flag lets the next scroll to the end try again; rqstCount was
                // already advanced, so that request asks for the following page, not the one that
                // failed.
                loading = false;
                progressBarB.setVisibility(View.GONE);
                progressBarC.setVisibility(View.GONE);
                MainActivity.enableItem1();
                MainActivity.enableItem2();
                MainActivity.enableItem3();
                MainActivity.enableItem4();
            }
        });
    }

    /**
     * Returns true only when the adapter has items and the last fully visible position is the
     * final index. For example, with 6 items and position 5 fully shown it returns true, but a
     * last card that is partly cut off gives false.
     */
    private boolean isLastItemDisplaying(RecyclerView recyclerView) {
        if (recyclerView.getAdapter().getItemCount() != 0) {
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1)
                return true;
            Log.d("positionOOOO", String.valueOf((recyclerView.getAdapter().getItemCount())));
        }
        return false;
    }

    /**
     * Splits the spacing across columns so that every cell gets the same total horizontal inset
     * and the gaps look even.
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
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            // With spanCount 2 and spacing 10 px, column 0 gets left 10 and right 5, and column 1
            // gets left 5 and right 10. The outer edges and the middle gap (5 + 5) are therefore
            // all 10. Only the first row gets top spacing; every row gets bottom spacing.
            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, column 0 gets left 0 and right 10 - 5 = 5, and column 1 gets left
                // 5 and right 10 - 10 = 0. Only the middle gap of 10 remains, and top spacing
                // separates each row after the first.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    // Converting dp to pixel
    private int dpToPx(int dp) {
        // applyDimension multiplies by the display density; for example, 10 dp at density 2.0 is
        // 20.0, which rounds to 20 px. getResources needs the fragment to be attached to a
        // context.
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

}
