/*
 * Shows the logged-in user's order items in a list that grows one page at a time, and times a
 * sample image download to warn about a slow connection. onCreateView reads the user id from
 * LoginHandler and attaches OrderAdapter over order2List to the RecyclerView. When a network is
 * connected, it requests the first page through getAllOrder. Later pages are requested from the
 * scroll listener once the last row is fully visible; getAllOrder passes rqstCount to
 * dataFromServer and then advances it. dataFromServer parses the JSON text answer, appends rows to
 * the shared order2List and refreshes the adapter, while isLoading stops a second scroll-triggered
 * request while one is pending.
 */
package res.tm.posto.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import res.tm.posto.R;
import res.tm.posto.activity.MainActivity;
import res.tm.posto.adapter.OrderAdapter;
import res.tm.posto.helper.ApiService;
import res.tm.posto.helper.LoginHandler;
import res.tm.posto.model.Order2;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class Cart extends Fragment {


    public static final String TAG = "Cart";
    /**
     * startTime, endTime and fileSize are written by onCreateView and the download callback to
     * compute the speed figures, and they hold only the last measurement.
     */
    long startTime;
    long endTime;
    long fileSize;

    RecyclerView reView;
    OrderAdapter adapter;
     List<Order2> order2List;
    private RecyclerView.LayoutManager mLayoutManager;
    ProgressBar progressBar,progressBarBott;
    /**
     * "NULL" marks that no login is stored; it stays so when the LoginHandler cursor has no rows,
     * and the check after the adapter setup relies on it.
     */
    String uid="NULL";
    LoginHandler loginHandler;
    LinearLayout liNoOrder;
    /**
     * Page number the next getAllOrder call sends; it starts at 1 and rises by one per request,
     * whether or not that request succeeds.
     */
    int rqstCount=1;
    /**
     * True from when a scroll schedules the next page until its answer or failure arrives.
     */
    boolean isLoading;
    OkHttpClient client;
    private ApiService apiService;
    /**
     * Threshold for the kilobyte-per-second figure; at or below it the slow-connection toast
     * appears.
     */
    private int POOR_BANDWIDTH=150;
    private int AVERAGE_BANDWIDTH=550;
    private int GOOD_BANDWIDTH=2000;


    /**
     * This OkHttpClient is used only for the timed image download; order requests go through
     * Retrofit.
     */
    public Cart() {
        this.client=new OkHttpClient();

    }
    Gson gson = new GsonBuilder().create();

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_cart, container, false);


        // The cursor loop keeps column 1 of the last row, so with several stored rows the last one
        // wins.
        loginHandler = new LoginHandler(getActivity());
        Cursor c= loginHandler.getData();
        if (c.moveToFirst()) {
            do {
                uid=(c.getString(1));
            } while (c.moveToNext());
        }
        c.close();
        Log.d("user-new-idOR", uid);
        progressBar=(ProgressBar) rootView.findViewById(R.id.ord_progress_center2);
        progressBarBott=(ProgressBar) rootView.findViewById(R.id.order_progress_bott);
        progressBarBott.setVisibility(View.GONE);
        liNoOrder=(LinearLayout) rootView.findViewById(R.id.li_no_order);

        reView=(RecyclerView) rootView.findViewById(R.id.re_view_order_item2);
        ViewCompat.setNestedScrollingEnabled(reView, false);

        mLayoutManager = new LinearLayoutManager(getActivity());
        reView.setLayoutManager(mLayoutManager);

        // This is the same list handed to OrderAdapter, so new rows appear by appending here and
        // calling notifyDataSetChanged.
        order2List = new ArrayList<>();

        reView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A scroll event that arrives while the last row is fully visible schedules
                // getAllOrder 500 ms later, unless a page is already on its way.
                if (!isLoading && isLastItemDisplaying(recyclerView)) {
                    isLoading = true;
                    progressBarBott.setVisibility(View.VISIBLE);
                    // Load the next page of orders
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getAllOrder();
                        }
                    }, 500);

                }
            }
        });
        adapter = new OrderAdapter(getActivity(),order2List,(MainActivity)getActivity());
        reView.setAdapter(adapter);
        // With no stored user, the fragment is replaced by LoginM and put on the back stack under
        // "cart". The method still carries on, so the connectivity check and the order request
        // below run with uid "NULL".
        if(uid.equals("NULL")) {
            Toast.makeText(getActivity(),"You are not Logged in! Login first.", Toast.LENGTH_LONG).show();
            Fragment fragment=new LoginM();
            FragmentManager ffm = getActivity().getSupportFragmentManager();
            ffm.beginTransaction().replace(R.id.frame_layout, fragment,"C").addToBackStack("cart").commit();
            // The same four enableItem calls recur on the no-network branch, in the outcomes of
            // dataFromServer and in its onFailure.
            MainActivity.enableItem1();
            MainActivity.enableItem2();
            MainActivity.enableItem3();
            MainActivity.enableItem4();

        }

        // The scalars converter returns the response body as a raw String, which dataFromServer
        // then parses itself with org.json.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://shop.example/api/views/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        apiService = retrofit.create(ApiService.class);

        ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The app counts as online when mobile data exists and is connected, or when Wi-Fi is
        // connected; && binds tighter than ||, so the null check guards only the mobile part.
        if (conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED || conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
            // The first page is requested here without setting isLoading or showing the bottom
            // spinner.
            getAllOrder();
            Request request = new Request.Builder()
                    .url("http://shop.example/pics/slider/99996-500-320new.jpg")
                    .build();

            // The start time is taken before enqueueing, so the measured span includes queueing,
            // connection setup and headers as well as the body transfer.
            startTime = System.currentTimeMillis();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A non-success status throws out of the callback before anything is timed, so
                    // no speed is computed or logged.
                    if (!response.isSuccessful())
                        throw new IOException("Unexpected code " + response);


                    Headers responseHeaders = response.headers();
                    for (int i = 0, size = responseHeaders.size(); i < size; i++) {
                        Log.d(TAG, responseHeaders.name(i) + ": " + responseHeaders.value(i));
                    }
                    InputStream input = response.body().byteStream();
                    try {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        // The body is copied in 1024-byte chunks, and only its total length,
                        // fileSize, is used afterwards.
                        byte[] buffer = new byte[1024];

                        int read;
                        while ((read = input.read(buffer)) != -1) {
                            bos.write(buffer, 0, read);
                        }
                        byte[] docBuffer = bos.toByteArray();
                        fileSize = bos.size();

                    } finally {
                        input.close();
                    }

                    endTime = System.currentTimeMillis();

                    //duration of download in millisecond
                    double timeTakenMills = Math.floor(endTime - startTime);

                    double timeTakenSecs = timeTakenMills / 1000;  // divide by 1000 to get time in seconds

                    // A fixed 1024 is divided by the elapsed seconds, not fileSize. A 2 s download
                    // gives 512, while an 8 s one gives 128, which is at or below POOR_BANDWIDTH
                    // (150) and raises the toast.
                    int kilobyteperSec = (int) Math.round(1024 / timeTakenSecs);
                    if(kilobyteperSec<=POOR_BANDWIDTH){
                        // This callback runs off the main thread
                        final FragmentActivity activity = getActivity();
                        // getActivity returns null once the fragment is detached, and the toast is
                        // then dropped.
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity,"Slow internet connection. Please wait.",Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                    // This is bytes per millisecond: 51200 bytes in 400 ms gives 128.0. The value
                    // is only logged.
                    double speed = fileSize / (timeTakenMills);



                    Log.d(TAG, "Time taken in secs: " + timeTakenSecs);
                    Log.d(TAG, "kilobyte per sec: " + kilobyteperSec);
                    Log.d(TAG, "Download Speed: " + speed);
                    Log.d(TAG, "File size: " + fileSize);

                }
            });

        } else {
            // Without a connection no order request is made, so the list stays empty and rqstCount
            // stays at 1. Because isLastItemDisplaying is false for an empty list, scrolling
            // cannot start a load either.
            AlertDialog.Builder ab=new AlertDialog.Builder(getActivity());
            ab.setMessage("Please check your internet connection.")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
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



        return rootView;
    }


    /**
     * The post-increment means the first call sends page 1 and the next sends page 2. The counter
     * moves on as soon as the request is queued, not when it answers.
     */
    private void getAllOrder(){

        dataFromServer(rqstCount);
        rqstCount++;

    }
    private void dataFromServer(final int rqstCount){

        retrofit2.Call<String> call= apiService.getAllOrders(String.valueOf(rqstCount),uid,"1","1");
        call.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                // A response without a body, such as one with an error status, is handled exactly
                // like a network failure.
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // Both spinners are hidden on any answer with a body, whether or not it carries orders.
                progressBar.setVisibility(View.GONE);
                progressBarBott.setVisibility(View.GONE);
                // Clearing isLoading here lets the next scroll to the bottom request the following
                // page.
                isLoading = false;
                Log.d("rthst", response.body());

                try {
                    JSONObject obj=new JSONObject(response.body());
                    JSONObject data_list=obj.getJSONObject("list1");

                    // totalResults is read as text and compared with "0". Any other value goes to
                    // the item loop, even when items is empty.
                    String tot_result=data_list.getString("totalResults");
                    String curr_date=data_list.getString("datetime");
                    Log.d("iugs", curr_date);
                    if(tot_result.equals("0")){
                        liNoOrder.setVisibility(View.VISIBLE);
                        MainActivity.enableItem1();
                        MainActivity.enableItem2();
                        MainActivity.enableItem3();
                        MainActivity.enableItem4();
                    }else{
                        JSONArray jarray = data_list.getJSONArray("items");
                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject job1 = jarray.getJSONObject(i);
                            JSONObject job = job1.getJSONObject("post1");
                            // A separate JSONObject is built from the text of job, and the order
                            // fields are read from that copy.
                            JSONObject obj2= new JSONObject(String.valueOf(job));
                            JSONObject data_list2=obj2.getJSONObject("order");
                            JSONArray jsonArray=data_list2.getJSONArray("pitems");
                            for (int j = 0; j < jsonArray.length(); j++) {

                                JSONObject job2=jsonArray.getJSONObject(j);
                                JSONObject job3=job2.getJSONObject("details");
                                JSONObject job4=job3.getJSONObject("item");
                                Log.d("pitmStt7",job4.getString("status"));
                                // Only items whose status is "0" become rows. Any other status
                                // shows the empty-state view while no row is listed.
                                if(job4.getString("status").equals("0")){

                                Order2 order2 = new Order2();

                                order2.setId(job3.getString("id"));
                                order2.setName(job3.getString("name"));
                                order2.setBrand_name(job3.getString("brand_name"));
                                order2.setId2(job4.getString("id"));
                                order2.setOid(job4.getString("oid"));
                                order2.setRate(job4.getString("rate"));
                                order2.setQty(job4.getString("qty"));
                                // Every row from one response gets the same datetime from list1.
                                order2.setCurdate(curr_date);
                                order2.setCreated_date(job3.getString("orderdate"));
                                JSONObject job6=job3.getJSONObject("images");
                                JSONObject job7=job6.getJSONObject("core_images");
                                JSONArray jArrayIm=job7.getJSONArray("images");
                                // Only the first image is used. An empty images array gives the
                                // "null" that OrderAdapter shows as no image.
                                JSONObject job8=jArrayIm.optJSONObject(0);
                                order2.setImg(job8 == null ? "null" : job8.getString("img"));
                                Log.d("order_itme78", String.valueOf(jArrayIm));

                                order2List.add(order2);
                                // This is always true just after the add, so each added row hides
                                // the empty-state view.
                                if(!order2List.isEmpty()) {
                                    liNoOrder.setVisibility(View.GONE);
                                    MainActivity.enableItem1();
                                    MainActivity.enableItem2();
                                    MainActivity.enableItem3();
                                    MainActivity.enableItem4();
                                }}
                                else{
                                        MainActivity.enableItem1();
                                        MainActivity.enableItem2();
                                        MainActivity.enableItem3();
                                        MainActivity.enableItem4();
                                        if (order2List.isEmpty()) {
                                            liNoOrder.setVisibility(View.VISIBLE);
                                        }

                                    }

                            }
                        }
                    }




                } catch (JSONException e) {
                    // A missing key stops parsing of the rest of this
                    // response. Rows added before that point stay in the list.
                    e.printStackTrace();
                }
                // The refresh runs both after full parsing and after a JSON error, so partial
                // results still show.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                progressBarBott.setVisibility(View.GONE);
                isLoading = false;
                MainActivity.enableItem1();
                MainActivity.enableItem2();
                MainActivity.enableItem3();
                MainActivity.enableItem4();
                Log.d("error", t.toString());
            }
        });
    }

    /**
     * Returns true only when the adapter has rows and the last completely visible position is the
     * last index: with 5 rows, position 4 gives true and 3 gives false. An empty list gives false.
     * The cast relies on the LinearLayoutManager set in onCreateView.
     */
    private boolean isLastItemDisplaying(RecyclerView recyclerView) {
        if (recyclerView.getAdapter().getItemCount() != 0) {
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1)
                return true;
            else{
                Log.d("positionUUU", String.valueOf(lastVisibleItemPosition));
            }
        }
        return false;
    }

}
