/*
 * Shows the user's orders in a paged list, using typed Retrofit models rather than hand-parsed
 * JSON. onCreateView reads the user id, attaches PaginationAdapter and a PaginationScrollListener,
 * then calls loadFirstPage. When the listener asks for more, loadMoreItems raises currentPage and
 * runs loadNextPage one second later. Both loaders build their request through getOrderAll, which
 * reads currentPage at call time. Each item of each order whose status is "0" becomes a Demo
 * appended to demoList, and the newly appended slice is handed to the adapter. isLoading,
 * isLastPage and currentPage are shared between the listener and both callbacks, and the loading
 * footer is added and removed around each page.
 */
package res.tm.posto.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import res.tm.posto.R;
import res.tm.posto.adapter.PaginationAdapter;
import res.tm.posto.helper.ApiService;
import res.tm.posto.helper.LoginHandler;
import res.tm.posto.helper.OrderApi;
import res.tm.posto.helper.PaginationScrollListener;
import res.tm.posto.model2.Demo;
import res.tm.posto.model2.Items;
import res.tm.posto.model2.OrderN;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Cart2 extends Fragment{

    /**
     * First page number; currentPage starts here, and getOrderAll sends it as "page".
     */
    private static final int PAGE_START = 1;

    LinearLayoutManager linearLayoutManager;
    PaginationAdapter adapter;
    /**
     * demoList accumulates every Demo across pages, while each page passes the adapter only the
     * sublist it added.
     */
    List<Demo> demoList;
    LinearLayout liNoOrder;
    /**
     * Stays "NULL" when LoginHandler has no rows; nothing in this class checks it, so requests
     * then send "NULL" as uid.
     */
    String uid = "NULL";

    RecyclerView rv;
    ProgressBar progressBar,progressBarB;
    LoginHandler loginHandler;
    private static final String TAG = "SecondActivity";
    /**
     * isLoading and isLastPage are the state that the overrides in onCreateView hand to
     * PaginationScrollListener.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * A fixed page limit, returned to the listener and used to decide whether a footer is added;
     * it is not taken from the server's totalResults.
     */
    private int TOTAL_PAGES = 10;
    private int currentPage = PAGE_START;
    private ApiService apiService;

    public Cart2() {
        // Required empty public constructor
    }
    Gson gson = new GsonBuilder().create();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootview=inflater.inflate(R.layout.fragment_cart, container, false);

        // Column 1 of the last cursor row becomes uid.
        loginHandler = new LoginHandler(getActivity());
        Cursor c= loginHandler.getData();
        if (c.moveToFirst()) {
            do {
                uid=(c.getString(1));
            } while (c.moveToNext());
        }
        c.close();
        Log.d("user-new-idOR", uid);


        rv = (RecyclerView)rootview.findViewById(R.id.re_view_order_item2);
        progressBar=(ProgressBar) rootview.findViewById(R.id.ord_progress_center2);
        progressBarB=(ProgressBar) rootview.findViewById(R.id.order_progress_bott);
        liNoOrder=(LinearLayout) rootview.findViewById(R.id.li_no_order);


        adapter = new PaginationAdapter(getActivity());

        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(linearLayoutManager);

        rv.setItemAnimator(new DefaultItemAnimator());

        rv.setAdapter(adapter);

        // loadMoreItems sets isLoading before the one-second wait, so a load already counts as
        // running during the delay. currentPage moves first, so going on from page 1 the request
        // sends page=2.
        rv.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                isLoading = true;
                currentPage += 1;

                // short delay before loading the next page
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadNextPage();
                    }
                }, 1000);
            }

            @Override
            public int getTotalPageCount() {
                return TOTAL_PAGES;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });

        demoList = new ArrayList<>();
        // apiService must be set before loadFirstPage, which calls getOrderAll at once.
        apiService = OrderApi.getClient().create(ApiService.class);

        loadFirstPage();




        return rootview;
    }

    private void loadFirstPage() {

        getOrderAll().enqueue(new Callback< OrderN>() {
            @Override
            public void onResponse(Call< OrderN> call, Response< OrderN> response) {
                // The answer can arrive after the fragment is detached, and then nothing is
                // updated.
                if (getActivity() == null) {
                    return;
                }
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                List<Items> results = fetchResults(response);

                // totalResults is turned into text and compared with "0". A zero count shows a
                // toast and sets isLastPage, which the listener then receives through
                // isLastPage().
                if(String.valueOf(response.body().getList1().getTotalResults()).equals("0")){
                    Toast.makeText(getActivity(),"No Results Found!", Toast.LENGTH_LONG).show();
                    isLastPage = true;
                }else {
                    for (int i = 0; i < results.size(); i++) {
                        // The filter uses the order's status, so all items of a matching order
                        // become rows and none come from other orders.
                        if (results.get(i).getPost1().getOrder().getStatus().equals("0")) {

                            // from marks where this order's rows begin in demoList, so addAll gets
                            // only those rows: with 3 rows already stored and 2 items, it gets
                            // subList(3, 5).
                            int from = demoList.size();
                            Log.d("chk_res56", String.valueOf(results.get(i).getPost1().getOrder().getPitems().size()));
                            for (int j = 0; j < results.get(i).getPost1().getOrder().getPitems().size(); j++) {

                                Demo demo = new Demo();
                                Log.d("itmCnt7", String.valueOf(i) + "/" + String.valueOf(j));
                                demo.setPid(results.get(i).getPost1().getOrder().getPitems().get(j).getDetails().getId());
                                demo.setName(results.get(i).getPost1().getOrder().getPitems().get(j).getDetails().getName());
                                demo.setBrand_name(results.get(i).getPost1().getOrder().getPitems().get(j).getDetails().getBrand_name());
                                demo.setCat_name(results.get(i).getPost1().getOrder().getPitems().get(j).getDetails().getCat_name());
                                demo.setScat_name(results.get(i).getPost1().getOrder().getPitems().get(j).getDetails().getScat_name());
                                demo.setOid(results.get(i).getPost1().getOrder().getPitems().get(j).getDetails().getItem().getOid());
                                demo.setQty(results.get(i).getPost1().getOrder().getPitems().get(j).getDetails().getItem().getQty());
                                demo.setRate(results.get(i).getPost1().getOrder().getPitems().get(j).getDetails().getItem().getRate());
                                demo.setAttr_name(results.get(i).getPost1().getOrder().getPitems().get(j).getDetails().getItem().getAttr_name());
                                demo.setAttrv_name(results.get(i).getPost1().getOrder().getPitems().get(j).getDetails().getItem().getAttrv_name());
                                // Only the first image of each item is used; none gives "null".
                                demo.setImg(results.get(i).getPost1().getOrder().getPitems().get(j).getDetails().getImages().getCore_images().getImages().isEmpty() ? "null" : results.get(i).getPost1().getOrder().getPitems().get(j).getDetails().getImages().getCore_images().getImages().get(0).getImg());

                                demoList.add(demo);
                                Log.d("dmo0", gson.toJson(demo));


                            }
                            if (!demoList.isEmpty()) {
                                adapter.addAll(demoList.subList(from, demoList.size()));

                            }
                            // Logs the whole accumulated list one second later, with no effect on
                            // the display.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d("chkDemo0", gson.toJson(demoList));
                                }
                            }, 1000);


                        }

                    }
                }
                    // On the first page currentPage is 1, so with TOTAL_PAGES at 10 the footer is
                    // added, also after a zero-result answer.
                    if (currentPage <= TOTAL_PAGES)
                        adapter.addLoadingFooter();


            }

            @Override
            public void onFailure(Call< OrderN> call, Throwable t) {
                // A failure only prints the stack trace; no spinner, footer or toast changes.
                t.printStackTrace();
            }
        });

    }

    /**
     * Runs from the delayed handler after loadMoreItems has raised currentPage, so getOrderAll
     * asks for that page.
     */
    private void loadNextPage() {


        Log.d(TAG, "loadNextPage: " + currentPage);

        getOrderAll().enqueue(new Callback< OrderN>() {
            @Override
            public void onResponse(Call< OrderN> call, Response< OrderN> response) {
                if (getActivity() == null) {
                    return;
                }
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // The footer from the previous page is removed and isLoading cleared before
                // parsing, so the listener may ask for another page once this one is in.
                adapter.removeLoadingFooter();
                isLoading = false;

                List<Items> results = fetchResults(response);

                // The same zero check as on the first page; a page with no results ends paging
                // through isLastPage.
                if(String.valueOf(response.body().getList1().getTotalResults()).equals("0")){
                    Toast.makeText(getActivity(),"No More Items!", Toast.LENGTH_LONG).show();
                    isLastPage = true;
                }else {
                for(int i=0;i<results.size();i++) {
                    if (results.get(i).getPost1().getOrder().getStatus().equals("0")) {
                        int from = demoList.size();

                        for (int j = 0; j < results.get(i).getPost1().getOrder().getPitems().size(); j++) {

                            Demo demo = new Demo();

                            demo.setPid(results.get(i).getPost1().getOrder().getPitems().get(j).getDetails().getId());
                            demo.setName(results.get(i).getPost1().getOrder().getPitems().get(j).getDetails().getName());
                            demo.setBrand_name(results.get(i).getPost1().getOrder().getPitems().get(j).getDetails().getBrand_name());
                            demo.setCat_name(results.get(i).getPost1().getOrder().getPitems().get(j).getDetails().getCat_name());
                            demo.setScat_name(results.get(i).getPost1().getOrder().getPitems().get(j).getDetails().getScat_name());
                            demo.setOid(results.get(i).getPost1().getOrder().getPitems().get(j).getDetails().getItem().getOid());
                            demo.setQty(results.get(i).getPost1().getOrder().getPitems().get(j).getDetails().getItem().getQty());
                            demo.setRate(results.get(i).getPost1().getOrder().getPitems().get(j).getDetails().getItem().getRate());
                            demo.setAttr_name(results.get(i).getPost1().getOrder().getPitems().get(j).getDetails().getItem().getAttr_name());
                            demo.setAttrv_name(results.get(i).getPost1().getOrder().getPitems().get(j).getDetails().getItem().getAttrv_name());
                            demo.setImg(results.get(i).getPost1().getOrder().getPitems().get(j).getDetails().getImages().getCore_images().getImages().isEmpty() ? "null" : results.get(i).getPost1().getOrder().getPitems().get(j).getDetails().getImages().getCore_images().getImages().get(0).getImg());

                            demoList.add(demo);

                        }
                        if (!demoList.isEmpty()) {
                            adapter.addAll(demoList.subList(from, demoList.size()));

                        }

                    }

                }}
                // Compares with != : page 9 adds a footer for the next load, while page 10 adds
                // none.
                if (currentPage != TOTAL_PAGES) adapter.addLoadingFooter();

            }

            @Override
            public void onFailure(Call<  OrderN> call, Throwable t) {
                // Only the stack trace is printed here.
                t.printStackTrace();
            }
        });
    }

    /**
     * Assumes a non-null body with a list1 object; both callers hand a null body to onFailure first.
     */
    private List<Items> fetchResults(Response<  OrderN> response) {
        OrderN orderN = response.body();
        return orderN.getList1().getItems();
    }





    /**
     * The query is built from the current fields at call time, so currentPage must be updated
     * before the call; storeid and location are always sent as "1".
     */
    private Call<  OrderN> getOrderAll() {
        Log.d("pge45", String.valueOf(currentPage));
        Map<String, String> parameters=new HashMap<>();
        parameters.put("page", String.valueOf(currentPage));
        parameters.put("uid",uid);
        parameters.put("storeid","1");
        parameters.put("location","1");
        return apiService.getAllOrder(parameters);



    }

}
