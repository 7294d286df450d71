/*
 * Lists the products whose name matches the text passed in the fragment's arguments. It posts that
 * text with Volley, parses the nested JSON reply into Prod objects in prodList, and shows them
 * through ProdAdapter in a RecyclerView. For each product, the sale price starts at the list rate
 * and is lowered only by an offer that is active at the server's reported datetime. Tapping a row
 * opens Product_detail for a result, and on return the adapter is rebuilt with that product's
 * order quantity, found again through CenterRepository. The static counters cart_count and
 * itemCount are shared by all instances, feed the cart badge and are changed through the static
 * methods at the end.
 */
package res.tm.posto.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import res.tm.posto.R;
import res.tm.posto.activity.CartActivity;
import res.tm.posto.activity.MainActivity;
import res.tm.posto.activity.Product_detail;
import res.tm.posto.adapter.ProdAdapter;
import res.tm.posto.helper.DatabaseHandler;
import res.tm.posto.helper.LoginHandler;
import res.tm.posto.helper.SessionManeger;
import res.tm.posto.model.CenterRepository;
import res.tm.posto.model.Prod;
import res.tm.posto.model.entity.Money2;
import res.tm.posto.notification.NotificationCountSetClass;

/**
 * The arguments must hold non-null "key_prod_name" and "key_from" strings, because both are
 * compared with equals. The host must be a MainActivity, because the adapter constructor casts
 * getActivity() to it.
 */
public class ProductM extends Fragment {

    RecyclerView reViewPrd;
    RecyclerView.LayoutManager layoutManager;
    ArrayList<Prod> prodList;
    ProdAdapter adapter;
    String getName, getFrom;
    SessionManeger session;
    Toolbar toolbar;
    AppCompatActivity activity;
    ProgressBar progressBarB;
    ProgressBar progressBarC;
    LoginHandler loginHandler;
    public static final String TAG = "Product";
    RequestQueue requestQueue;
    int rqstCount = 1;
    /**
     * The "0" values mean no row has been tapped yet. onActivityResult skips its repository lookup
     * while both still hold "0".
     */
    String scatKey = "0", pos = "0", scat_name = "";
    Prod tempObj;
    /**
     * Static, so every instance of this fragment and every static caller share one value.
     * onCreateView seeds it from the stored cart, and increase and decrease2 change it.
     */
    static int cart_count = 0;
    /**
     * Seeded together with cart_count but kept apart from it afterwards. This is the value the
     * cart badge in onPrepareOptionsMenu shows, and updateItemCount never lets it drop below zero.
     */
    private static int itemCount = 0;
    Gson gson = new GsonBuilder().create();
    /**
     * The same request code is used when opening Product_detail and CartActivity, so
     * onActivityResult cannot tell their results apart by code and handles both the same way.
     */
    int activityBrequestCode2 = 0;
    long startTime;
    long endTime;
    long fileSize;
    OkHttpClient client = new OkHttpClient();
    private int POOR_BANDWIDTH = 150;
    private int AVERAGE_BANDWIDTH = 550;
    private int GOOD_BANDWIDTH = 2000;

    public ProductM() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_product, container, false);

        setHasOptionsMenu(true);

        getName = getArguments().getString("key_prod_name");
        getFrom = getArguments().getString("key_from");
        session = new SessionManeger(getActivity());
        loginHandler = new LoginHandler(getActivity());

        progressBarB = rootView.findViewById(R.id.progress_bottom);
        progressBarC = (ProgressBar) rootView.findViewById(R.id.progress_center);
        progressBarB.setVisibility(View.GONE);

        //Toolbar
        toolbar = rootView.findViewById(R.id.toolbar_prd);
        activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        // An empty name puts a fixed title on the toolbar. Any other name is parsed as HTML, so
        // entities such as &amp; show as plain characters.
        if (getName.equals("")) {
            activity.getSupportActionBar().setTitle("POSTO");
        } else {
            activity.getSupportActionBar().setTitle(Html.fromHtml(getName));
        }
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the fragment was opened from "main", the whole activity is finished and a
                // fresh MainActivity is started. Otherwise only this fragment is popped off the
                // back stack.
                if (getFrom.equals("main")) {
                    getActivity().finish();
                    startActivity(new Intent(getActivity(), MainActivity.class));
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });

        // Seeds the shared cart count, which the badge shows, from the stored cart each time the
        // view is built.
        DatabaseHandler db = new DatabaseHandler(getActivity());
        cart_count = itemCount = db.getItemCount();
        db.close();

        reViewPrd = (RecyclerView) rootView.findViewById(R.id.re_view_prd);
        reViewPrd.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        reViewPrd.setLayoutManager(layoutManager);

        prodList = new ArrayList<>();

        requestQueue = Volley.newRequestQueue(getActivity());

        // The adapter holds prodList itself, not a copy, so rows added later appear after
        // notifyDataSetChanged. The third argument is an order-quantity string; it starts as "0"
        // here and onActivityResult later passes the real quantity in the same place.
        adapter = new ProdAdapter(getActivity(), prodList, "0", (MainActivity) getActivity());

        adapter.SetOnItemClickListener(new ProdAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                Prod prod = prodList.get(position);
                Log.d("iid78", String.valueOf(position) + "/" + prod.getScatname());
                // The sub-category and row position are saved so onActivityResult can find the
                // same Prod again through the repository map.
                scatKey = prod.getScatname();
                pos = String.valueOf(position);

                Intent intent = new Intent(getActivity(), Product_detail.class);
                intent.putExtra("pos", String.valueOf(position));
                intent.putExtra("subcategoryKey", prod.getScatname());
                intent.putExtra("key_iid", prod.getIid());
                intent.putExtra("key_pro_id", prod.getId());
                intent.putExtra("key_from", "search");
                startActivityForResult(intent, activityBrequestCode2);

            }
        });

        reViewPrd.setAdapter(adapter);

        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The mobile network info is null-checked before its state is read. A request goes out
        // only when mobile or Wi-Fi reports CONNECTED; otherwise a dialog is shown and nothing is
        // fetched.
        if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
                cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {

            getProducts();
        } else {
            AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
            ab.setMessage("Please check your internet connection.")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });
            ab.create();
            ab.show();
        }
        return rootView;
    }

    private void getProducts() {
        // The POST body comes from getParams below, and Volley delivers the reply on the main
        // thread. The reply is expected to hold "list1" with "totalResults", "datetime" and an
        // "items" array, where each item wraps a "post1" product object that has a "pitems" array.
        StringRequest request = new StringRequest(Request.Method.POST, "https://store.example/api/views/product_read.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("responsepM25",response);

                String tot_result;
                String curr_date;
                JSONObject obj, data_list;
                try {
                    obj = new JSONObject(response);

                    data_list = obj.getJSONObject("list1");

                    tot_result = data_list.getString("totalResults");
                    curr_date = data_list.getString("datetime");
                    Log.d("all-prd", tot_result);

                    // totalResults is compared as text. When it is "0", only the spinners are
                    // hidden and no rows are added, although notifyDataSetChanged still runs at
                    // the end.
                    if (tot_result.equals("0")) {
                        progressBarB.setVisibility(View.GONE);
                        progressBarC.setVisibility(View.GONE);
                    }else {

                        JSONArray jarray = data_list.getJSONArray("items");
                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject job1, job2, job3, job;
                            Prod prod = new Prod();
                            ConcurrentHashMap<String, ArrayList<Prod>> productMap = new ConcurrentHashMap<>(CenterRepository.getCenterRepository().getMapOfProductsInCategory());
                            job1 = jarray.getJSONObject(i);
                            job = job1.getJSONObject("post1");
                            job.getString("id");
                            Log.d("prd_name", job.getString("name"));

                            // The spinners are hidden as soon as the first item is reached, so
                            // later items fill in behind a visible list.
                            progressBarB.setVisibility(View.GONE);
                            progressBarC.setVisibility(View.GONE);

                            prod.setId(job.getString("id"));
                            prod.setStoreid(job.getString("storeid"));
                            prod.setMaster_pid(job.getString("id"));
                            prod.setPrdname(job.getString("name"));
                            prod.setBrandname(job.getString("brand_name"));
                            prod.setCatname(job.getString("cat_name"));
                            prod.setScatname(job.getString("scat_name"));
                            prod.setBrandid(job.getString("brand_id"));
                            prod.setSlug(job.getString("slug"));
                            scat_name = job.getString("scat_name");
                            Log.d("brnd-pl0", job.getString("cat_name"));

                            JSONArray jarry = job.getJSONArray("pitems");
                            // Every entry of pitems writes into the same Prod, so id, rate, skuid
                            // and the other fields end up with the last entry's values. sattrvname
                            // is always read from entry 0, whatever the pass.
                            for (int j = 0; j < jarry.length(); j++) {
                                job3 = jarry.getJSONObject(j);
                                job2 = jarry.getJSONObject(0);

                                job2.getString("attrv_name");
                                Log.d("attr-n", job3.getString("rate"));
                                prod.setSattrvname(job2.getString("attrv_name"));

                                prod.setIid(job3.getString("id"));
                                prod.setPid(job3.getString("pid"));
                                prod.setSkuid(job3.getString("skuid"));
                                prod.setRate(job3.getString("rate"));
                                prod.setV1(job3.getString("v1"));
                                prod.setV2(job3.getString("v2"));
                                prod.setV3(job3.getString("v3"));
                                prod.setV4(job3.getString("v4"));


                                // The sale price starts at the list rate. It is changed below only
                                // when an offer's window contains the server datetime.
                                prod.setSellMRP(job3.getString("rate"));

                                String rate = job3.getString("rate");

                                // When there are several core_units, each one overwrites the unit
                                // fields, so the last one wins. The whole array is also kept as
                                // text in unitarray. Without the key, attrvname is set to the
                                // literal string "NULL".
                                if (job3.has("core_units")) {
                                    JSONArray jarray_core = job3.getJSONArray("core_units");
                                    for (int n = 0; n < jarray_core.length(); n++) {
                                        JSONObject job4_cor = jarray_core.getJSONObject(n);
                                        Log.d("corn1112", String.valueOf(jarray_core));
                                        prod.setUnid(job4_cor.getString("id"));
                                        prod.setAttrvname(job4_cor.getString("attrv_name"));
                                        prod.setAttrname(job4_cor.getString("attr_name"));
                                        prod.setUnitarray(String.valueOf(jarray_core));
                                    }
                                } else {
                                    prod.setAttrvname("NULL");
                                }


                                // Each offer's fields are copied onto the Prod before its dates
                                // are checked, and a later offer overwrites an earlier one.
                                if (job3.has("core_offers")) {
                                    JSONArray jarray_core_off = job3.getJSONArray("core_offers");
                                    for (int y = 0; y < jarray_core_off.length(); y++) {
                                        JSONObject job4_corOff = jarray_core_off.getJSONObject(y);
                                        prod.setPerc(job4_corOff.getString("perc"));
                                        prod.setOffrate(job4_corOff.getString("rate"));
                                        prod.setOffrcode(job4_corOff.getString("offrcode"));
                                        prod.setDatefrm(job4_corOff.getString("datefrm"));
                                        prod.setDateto(job4_corOff.getString("dateto"));
                                        prod.setOffrfor(job4_corOff.getString("offrfor"));

                                        Log.d("corOff78", job4_corOff.getString("rate"));

                                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        Date d1, d2, d3;
                                        try {
                                            // A parse failure here, or a bad number or missing key
                                            // further down, is caught by the inner catch. That
                                            // leaves the fields as copied above and does not stop
                                            // the parse of the rest of the reply.
                                            d1 = format.parse(job4_corOff.getString("datefrm"));
                                            d2 = format.parse(curr_date);
                                            d3 = format.parse(job4_corOff.getString("dateto"));

                                            // Both bounds are exclusive: a server datetime equal
                                            // to datefrm or dateto counts as outside the window.
                                            if (d2.after(d1) && d2.before(d3)) {
                                                prod.setPerc(job4_corOff.getString("perc"));
                                                prod.setOffrate(job4_corOff.getString("rate"));
                                                prod.setOffrcode(job4_corOff.getString("offrcode"));
                                                prod.setDatefrm(job4_corOff.getString("datefrm"));
                                                prod.setDateto(job4_corOff.getString("dateto"));
                                                prod.setOffrfor(job4_corOff.getString("offrfor"));

                                                String perc = job4_corOff.getString("perc");
                                                String newrate = job4_corOff.getString("rate");

                                                // A flat offer amount takes priority over a
                                                // percentage. For example, rate 200 with offer rate
                                                // 30 gives 170. The values are compared as text, so
                                                // "0.00" counts as non-zero.
                                                if (!newrate.equals("0")) {
                                                    Log.d("ch_run", "RATE");
                                                    prod.setSellMRP(Money2.rupees(BigDecimal.valueOf(Double.parseDouble(rate) - Double.parseDouble(newrate))));
                                                } else if (!perc.equals("0")) {

                                                    // Percentage discount. For example, rate 200 with
                                                    // perc 10 gives 200 - (200*10)/100 = 180.
                                                    double rateCalculate = (Double.parseDouble(rate) - ((Double.parseDouble(rate) * Double.parseDouble(perc)) / 100));

                                                    Log.d("ch_run5545", String.valueOf(rateCalculate));
                                                    prod.setSellMRP(Money2.rupees(BigDecimal.valueOf(rateCalculate)));
                                                } else {
                                                    Log.d("ch_run", "NO");
                                                    prod.setSellMRP(rate);
                                                }
                                            } else {
                                                // An offer outside its window resets the offer
                                                // fields. sellMRP, however, keeps any price an
                                                // earlier active offer in the same list already set.
                                                prod.setPerc("0");
                                                prod.setOffrate("0");
                                                prod.setOffrcode("NULL");
                                                prod.setDatefrm("NULL");
                                                prod.setDateto("NULL");
                                                prod.setOffrfor("NULL");
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                } else {
                                    prod.setPerc("0");
                                    prod.setOffrate("0");
                                    prod.setOffrcode("NULL");
                                    prod.setDatefrm("NULL");
                                    prod.setDateto("NULL");
                                    prod.setOffrfor("NULL");
                                }

                                // core_images is required. If it is missing, a JSONException jumps
                                // to the outer catch, which stops parsing the remaining items
                                // while keeping the rows already added.
                                JSONObject job_core_img = job3.getJSONObject("core_images");

                                JSONArray jarray_img = job_core_img.getJSONArray("images");
                                for (int imgIndex = 0; imgIndex < jarray_img.length(); imgIndex++) {
                                    JSONObject job_im = jarray_img.getJSONObject(imgIndex);
                                    // Each image overwrites img, so the last image in the array is
                                    // the one kept, and the full array is stored as text in
                                    // imgarray.
                                    prod.setImg(job_im.getString("img"));

                                    prod.setImgarray(String.valueOf(jarray_img));
                                }

                            }
                            // productMap is created per item as a copy of the repository's map and
                            // adds the current scat_name, mapped to the whole shared prodList. The
                            // repository's map is replaced on every item, so after the loop every
                            // listed sub-category leads to prodList.
                            prodList.add(prod);
                            if (!prodList.isEmpty()) {
                                productMap.put(scat_name, prodList);
                                CenterRepository.getCenterRepository().setMapOfProductsInCategory(productMap);
                            }

                            // Only logs the map half a second later, on the thread that runs this
                            // callback. It has no effect on the list.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d("jgkil0", scat_name + "/" + gson.toJson(productMap));
                                }
                            }, 500);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after a full parse and after a JSONException alike, so any rows added
                // before a failure are still shown.
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error, the spinners are hidden and the list stays as it
                // was.
                Log.d("error_volley", error.toString());
                progressBarB.setVisibility(View.GONE);
                progressBarC.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();

                // With an empty name, no parameters are sent and only a toast is shown. Volley
                // calls this on its network thread, so the views are changed on the main thread.
                if (getName.equals("")) {
                    progressBarC.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBarC.setVisibility(View.GONE);
                            Toast.makeText(activity, "Something went's wrong, Please try again!", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    // The store and location are always sent as "1"; only the search text varies.
                    params.put("str", getName);
                    params.put("storeid", "1");
                    params.put("location", "1");

                }
                return checkParams(params);
            }

            private Map<String, String> checkParams(Map<String, String> map) {
                Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> pairs = it.next();
                    if (pairs.getValue() == null) {
                        map.put(pairs.getKey(), "id");
                        map.put(pairs.getKey(), "storeid");
                        map.put(pairs.getKey(), "location");
                        map.put(pairs.getKey(), "page");

                    }
                }
                return map;
            }
        };


        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With the shared request code, this branch handles results from both the detail screen
        // and the cart screen.
        if (requestCode == activityBrequestCode2) {
            if (resultCode == Activity.RESULT_OK) {
                if (scatKey.equals("0") && pos.equals("0")) {
                } else {

                    // Every key in the repository map leads to prodList, as noted where the map is
                    // filled. So, for example, a tap on row 3 with sub-category "Rice" gives
                    // map.get("Rice").get(3), which is the tapped Prod, and its order quantity
                    // goes to the new adapter.
                    tempObj = CenterRepository.getCenterRepository().getMapOfProductsInCategory().get(scatKey).get(Integer.parseInt(pos));
                    adapter = new ProdAdapter(getActivity(), prodList, String.valueOf(tempObj.getOrderQty()),
                            (MainActivity) getActivity());
                    reViewPrd.setAdapter(adapter);
                }
                // Returning here keeps an OK result from also reaching the result-code-2 check
                // below.
                return;
            }
        }
        // Reached for a result code of 2, or for any other non-OK result that falls through from
        // above. A 2 sets every product's order quantity back to "0" and refreshes the list.
        if (resultCode == 2) {
            for (int i = 0; i < prodList.size(); i++) {
                prodList.get(i).setOrderQty("0");
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_product, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        MenuItem item = menu.findItem(R.id.action_cart_prod);
        NotificationCountSetClass.setAddToCart(getContext(), item, itemCount);

        if (!session.isLoggedIn()) {

            menu.findItem(R.id.logout).setVisible(false);
        } else {

            menu.findItem(R.id.logout).setVisible(true);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The cart opens with the same request code as the detail screen, so its result is handled
        // by the same onActivityResult branches.
        if (id == R.id.action_cart_prod) {

            Intent intent = new Intent(getActivity(), CartActivity.class);
            startActivityForResult(intent, activityBrequestCode2);
            return true;
        }

        // Logout clears the session flag and deletes the stored users. The event still goes on to
        // the superclass instead of being marked as handled.
        if (id == R.id.logout) {

            Toast.makeText(getActivity(), "Successfully Logout!", Toast.LENGTH_SHORT).show();
            session.setLogin(false);
            loginHandler.deleteUsers();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only changes the shared counter; notifyIncrease must be called to push the new value to the
     * badge.
     */
    public static void increase() {
        cart_count = cart_count + 1;
    }

    public static void notifyIncrease() {
        NotificationCountSetClass.setNotifyCount(cart_count);
    }

    /**
     * Unlike updateItemCount, this does not stop at zero.
     */
    public static void decrease2() {
        cart_count = cart_count - 1;
    }

    /**
     * Increments, or decrements with a floor at zero, and then publishes the new value. For
     * example, 3 becomes 2 on a decrement, while 0 stays 0.
     */
    public static void updateItemCount(boolean ifIncrement) {
        Log.d("item-count", String.valueOf(itemCount));
        if (ifIncrement) {
            itemCount = itemCount + 1;
            NotificationCountSetClass.setNotifyCount(itemCount);
        } else {
            itemCount = itemCount <= 0 ? 0 : itemCount - 1;
            NotificationCountSetClass.setNotifyCount(itemCount);
        }
    }
}
