/*
 * Shows one category's products as a paged list. onCreateView reads the category id and title from
 * the arguments and wires the toolbar, list, search button and scroll listener. It then requests
 * page 1, but only if a mobile or Wi-Fi network reports CONNECTED. dataFromServer fetches each
 * page through Retrofit as a raw JSON string and builds one Prod per item from its variant, unit,
 * offer and image data. Each Prod is appended to the static prodList the adapter shows, and the
 * list is handed to CenterRepository keyed by subcategory name. The loading flag and rqstCount
 * keep scroll-triggered pages in order without overlap, and onActivityResult reconciles order
 * quantities when Product_detail or CartActivity returns.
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
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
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
import res.tm.posto.helper.ApiService;
import res.tm.posto.helper.DatabaseHandler;
import res.tm.posto.helper.LoginHandler;
import res.tm.posto.helper.SessionManeger;
import res.tm.posto.model.Cart;
import res.tm.posto.model.CenterRepository;
import res.tm.posto.model.Prod;
import res.tm.posto.model.Units;
import res.tm.posto.model.entity.Money2;
import res.tm.posto.notification.NotificationCountSetClass;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class Product extends Fragment {
    /**
     * Both come from the fragment arguments "key_id" and "key_name". getId is sent with every page
     * request, and getName becomes the toolbar title.
     */
    String getId, getName;
    public static final String TAG = "Product";
    private ApiService apiService;
    Toolbar toolbar;
    AppCompatActivity activity;
    FloatingActionButton Fab;
    RecyclerView reViewPrd;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Static, so the static updateItem can reach it. onCreateView replaces it with a new empty
     * list, and every loaded page is appended to it in order, so adapter positions index straight
     * into it.
     */
    static ArrayList<Prod> prodList;
    ProdAdapter adapter;
    ProgressBar progressBarC, progressBarB;
    /**
     * Holds the "totalResults" text of the latest response; the string "0" means the server
     * reported no items.
     */
    String tot_result;
    String scat_name = "";
    SessionManeger session;
    LoginHandler loginHandler;
    /**
     * Number of the next page to request. It starts at 1, and getProducts sends it, then
     * increments it.
     */
    int rqstCount = 1;
    int numberItem = 0;
    int diffMinutes = 0, diffHours = 0, diffDays = 0, diffSeconds = 0;
    /**
     * Set when a row is tapped. The pair "0" and "0" means no row has been tapped yet, and
     * onActivityResult then skips the repository lookup.
     */
    String scatKey = "0", pos = "0";
    /**
     * Both codes are 0, so results from Product_detail and from CartActivity both match
     * activityBrequestCode. A RESULT_OK from either one takes the first branch of onActivityResult
     * and returns there.
     */
    int activityBrequestCode = 0, activityBrequestCode2 = 0;
    Prod tempObj;
    /**
     * Collects a Units entry for every core_units element parsed on every page. Only onCreateView
     * resets it.
     */
    List<Units> unitList;
    Gson gson = new GsonBuilder().create();
    /**
     * Changed only through increase and decrease, and shown only when notifyIncrease passes it on.
     */
    static int cart_count = 0;
    OkHttpClient client = new OkHttpClient();
    long fileSize, startTime, endTime;
    private int POOR_BANDWIDTH = 150;
    private int AVERAGE_BANDWIDTH = 550;
    private int GOOD_BANDWIDTH =  2000;
    /**
     * Count shown on the cart badge. It is read from DatabaseHandler in onCreateView, then
     * adjusted by updateItemCount, which keeps it from going below 0.
     */
    private static int itemCount = 0;
    /**
     * True from the moment a scroll schedules a page until that response or failure arrives, so
     * further scrolls cannot schedule another page. The first request from onCreateView does not
     * set it.
     */
    boolean loading = false;

    /**
     * Builds the screen and requests the first page only when a network is connected. Otherwise it
     * shows a dialog. The adapter is then empty, and isLastItemDisplaying returns false for an
     * empty adapter, so scrolling cannot start paging either.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.fragment_product, container, false);
        setHasOptionsMenu(true);
        // The caller must supply both strings: getName is dereferenced right below, and getId is
        // logged and sent with each request.
        getId = getArguments().getString("key_id");
        getName = getArguments().getString("key_name");
        session = new SessionManeger(getActivity());
        loginHandler = new LoginHandler(getActivity());
        // The badge count is reloaded from the stored cart each time the view is built, so it
        // starts from persisted data rather than from a leftover static value.
        DatabaseHandler db = new DatabaseHandler(getActivity());
        itemCount = db.getItemCount();
        db.close();
        Log.d("itm_cnt8",getId);
        progressBarB = (ProgressBar)rootView.findViewById(R.id.progress_bottom);
        progressBarC = (ProgressBar)rootView.findViewById(R.id.progress_center);
        progressBarB.setVisibility(View.GONE);

        toolbar = (Toolbar)rootView.findViewById(R.id.toolbar_prd);
        activity = (AppCompatActivity)getActivity();
        activity.setSupportActionBar(toolbar);
        // An empty name falls back to the fixed title. Any other name is parsed as HTML, so
        // entities in it display as characters.
        if(getName.equals(""))
        {
            activity.getSupportActionBar().setTitle("POSTO");
        }
        else{
            activity.getSupportActionBar().setTitle(Html.fromHtml(getName));
        }
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Pops the fragment back stack, returning to the previous fragment instead of
                // finishing the activity.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        Fab = (FloatingActionButton)rootView.findViewById(R.id.fab);
        reViewPrd = (RecyclerView)rootView.findViewById(R.id.re_view_prd);
        reViewPrd.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        reViewPrd.setLayoutManager(layoutManager);
        // A rebuilt view starts from an empty list. This is also what happens when the Search
        // fragment is popped and this fragment's view is created again.
        prodList = new ArrayList<>();

        reViewPrd.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // This fires whenever the last row is completely visible. The next page is
                // requested one second later through getProducts, unless a page is still on its
                // way.
                if (isLastItemDisplaying(recyclerView) && !loading) {
                    // Load the next page
                    loading = true;
                    progressBarB.setVisibility(View.VISIBLE);
                    // Created on the main thread during scrolling, so getProducts runs there one
                    // second later. loading stays true until the callback clears it.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getProducts();
                        }
                    }, 1000);

                }
            }
        });

        // Given prodList, which dataFromServer appends to before calling notifyDataSetChanged.
        adapter = new ProdAdapter(getActivity(), prodList,"0",(MainActivity) getActivity());
        adapter.SetOnItemClickListener(new ProdAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter position indexes prodList directly, since that is the list the
                // adapter was built with.
                Prod prod = prodList.get(position);

                Log.d("iid78",String.valueOf(position));
                // Remembered so onActivityResult can find this product again in the repository map
                // by subcategory and position.
                scatKey = prod.getScatname();
                pos = String.valueOf(position);
                Intent intent = new Intent(getActivity(),Product_detail.class);
                intent.putExtra("pos", String.valueOf(position));
                intent.putExtra("subcategoryKey", prod.getScatname());
                intent.putExtra("key_iid", prod.getIid());
                intent.putExtra("key_pro_id", prod.getId());
                intent.putExtra("key_from","product");
                startActivityForResult(intent, activityBrequestCode);
            }
        });
        reViewPrd.setAdapter(adapter);
        unitList = new ArrayList<>();

        Fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting the page counter matters because this fragment instance returns from
                // the back stack with a fresh empty list. The first request after that asks for
                // page 1 again instead of continuing where paging stopped.
                rqstCount =1;
                Fragment fragment = new Search();
                FragmentManager ffm = getActivity().getSupportFragmentManager();
                ffm.beginTransaction().replace(R.id.frame_layout_full, fragment, "Pr").addToBackStack("Product").commit();
            }
        });

        // The scalars converter hands back the body as a plain String, which dataFromServer parses
        // with org.json.
        Retrofit retrofit=new Retrofit.Builder().baseUrl("https://shop.example/api/views/")
                .addConverterFactory(ScalarsConverterFactory.create()).build();
        apiService = retrofit.create(ApiService.class);

        final ConnectivityManager connectivityManager = ((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE));
        // Mobile info is null-checked before its state is read. Either network in CONNECTED state
        // is enough to load.
        if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
                connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED ) {

            getProducts();
        } else {
            //notify user you are not online
            AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
            ab.setMessage("Please check your internet connection.")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            ab.create();
            ab.show();
        }

        return rootView;
    }
    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("chkRes0",String.valueOf(Activity.RESULT_OK)+"/"+ String.valueOf(requestCode)+"/"+data);
        // Both request codes are 0, so this branch handles RESULT_OK from either started activity.
        if (requestCode == activityBrequestCode)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                // Skipped until a row has been tapped.
                if (!(scatKey.equals("0") && pos.equals("0")))
                {
                    // Reads the tapped product back from the repository map by subcategory name
                    // and list position. The adapter is then rebuilt with that product's order
                    // quantity as its third argument. This relies on scatKey being a key of the
                    // map most recently handed to the repository.
                    tempObj = CenterRepository.getCenterRepository().getMapOfProductsInCategory().get(scatKey).get(Integer.parseInt(pos));
                    adapter = new ProdAdapter(getActivity(),prodList,String.valueOf(tempObj.getOrderQty()),(MainActivity) getActivity());
                    reViewPrd.setAdapter(adapter);
                }
                // Returning here keeps a RESULT_OK away from the result-code 2 and 3 handling
                // below.
                return;
            }
        }
        // Result 2 zeroes every listed order quantity and takes the products off the shopping
        // list, so a + adds them anew. Result 3 re-reads quantities from the stored cart.
        if (resultCode == 2)
        {
            for (int i=0; i < prodList.size();i++)
            {
                prodList.get(i).setOrderQty("0");
                CenterRepository.getCenterRepository().getListOfProductsInShoppingList().remove(prodList.get(i));
                // Runs once per product, so a list of 20 rows triggers 20 refreshes.
                adapter.notifyDataSetChanged();
            }
        }
        else if (resultCode == 3)
        {
            synchronizedData();
        }
    }

    /**
     * Each listed product whose iid equals a cart item's pitemid, compared as text, takes that
     * cart quantity. Products not in the cart leave the shopping list, so their rows show 0. An
     * empty cart changes nothing. The adapter is rebuilt once per product and cart pair.
     */
    private void synchronizedData()
    {
        List<Prod> prodList1 = new ArrayList<>();
        DatabaseHandler databaseHandler = new DatabaseHandler(getActivity());
        List<Cart> cartList = databaseHandler.getAllCart();

        for (int k = 0;k < prodList.size(); k++)
        {
            boolean inCart = false;
            for(int o = 0; o < cartList.size(); o++)
            {
                // A new one-entry map is built on every inner pass and handed to the repository,
                // keyed by this product's subcategory and holding the whole list.
                ConcurrentHashMap<String, ArrayList<Prod>> productMap = new ConcurrentHashMap<>();
                String s_cat = prodList.get(k).getScatname();
                // The cart item id is turned into text before comparing, so an iid of "42" matches
                // a pitemid of 42.
                if (prodList.get(k).getIid().equals(String.valueOf(cartList.get(o).getPitemid())))
                {
                    prodList.get(k).setOrderQty(String.valueOf(cartList.get(o).getQty()));
                    inCart = true;
                }

                Log.d("kgfv",gson.toJson(prodList));
                if(!prodList.isEmpty()){
                    productMap.put(s_cat, prodList);
                    CenterRepository.getCenterRepository().setMapOfProductsInCategory(productMap);
                    // A cart line's quantity is never "0", which would show every row as 0.
                    adapter = new ProdAdapter(getActivity(),prodList,String.valueOf(cartList.get(o).getQty()),(MainActivity) getActivity());
                    reViewPrd.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
            if (!inCart && !cartList.isEmpty())
            {
                CenterRepository.getCenterRepository().getListOfProductsInShoppingList().remove(prodList.get(k));
            }
        }
    }
    /**
     * Sends the current page number, then advances it. The increment happens when the request is
     * queued, not when it succeeds, so the next call asks for the following page even if this one
     * fails.
     */
    private void getProducts()
    {
        dataFromServer(rqstCount);
        rqstCount++;
    }
    /**
     * The parameter shadows the field of the same name and carries the page number. The request
     * also sends getId and two fixed "1" strings.
     */
    private void dataFromServer(int rqstCount)
    {
        Call<String> call = apiService.getProduct(String.valueOf(rqstCount),getId,"1","1");
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Cleared before any early return, so paging is re-enabled whatever the outcome.
                loading = false;
                // A detached fragment has no activity, so the response is dropped before touching
                // views or Toasts.
                if (getActivity() == null) {
                    return;
                }
                // Retrofit leaves the body null for non-success responses. Those are routed to
                // onFailure with the HTTP code, which also hides both progress bars.
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                Log.d("chkProRes",response.body());

                JSONObject job, job2, jobO;
                JSONObject obj;
                try {

                    // Expects a root object "list1" holding "totalResults", "datetime" and
                    // "items". A missing key throws JSONException, which ends parsing of this
                    // page, but products added before the throw stay in the list.
                    obj = new JSONObject(response.body());
                    JSONObject data_list = obj.getJSONObject("list1");
                    tot_result = data_list.getString("totalResults");
                    Log.d("chk_tot57",tot_result);
                    final String  curr_date = data_list.getString("datetime");
                    // A total of "0" only shows a toast and hides both bars, adding nothing to the
                    // list.
                    if (tot_result.equals("0")) {
                        Log.d("ch_res67","Called");
                        progressBarB.setVisibility(View.GONE);
                        progressBarC.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "No Item Found!", Toast.LENGTH_LONG).show();
                    } else {

                        Log.d("ch_res67","Not Called");
                        JSONArray jarray = data_list.getJSONArray("items");
                        for (int i = 0; i < jarray.length(); i++) {
                            Prod prod = new Prod();
                            final ConcurrentHashMap<String, ArrayList<Prod>> productMap = new ConcurrentHashMap<>();
                            JSONObject job1 = jarray.getJSONObject(i);
                            job = job1.getJSONObject("post1");
                            job.getString("id");
                            Log.d("prd_name5",job.getString("id"));
                            // The toast does not stop the loop: this item is still parsed and
                            // added below.
                            if (job.getString("id").equals(""))
                            {
                                progressBarB.setVisibility(View.GONE);
                                progressBarC.setVisibility(View.GONE);
                                Toast.makeText(getActivity(),"No Item Found!",Toast.LENGTH_LONG).show();
                            }

                            final Handler handler = new Handler();
                            // Both bars are hidden as soon as an item is reached, so the centre
                            // spinner disappears on the first page that has items.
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

                            // Keeps the latest item's subcategory. This becomes the key when the
                            // list is published below.
                            scat_name = job.getString("scat_name");
                            Log.d("brnd-idd67",job.getString("scat_name"));
                            JSONArray jarry = job.getJSONArray("pitems");

                            Log.d("pitem-length",String.valueOf(jarry.length()));

                            // With no pitems, the variant, offer and image fields get "NULL" or
                            // "0" text. sattrvname, sellMRP and the unit fields stay unset in this
                            // case.
                            if (jarry.length() == 0)
                            {
                                prod.setIid("NULL");
                                prod.setPid("NULL");
                                prod.setSkuid("NULL");
                                prod.setRate("0");
                                prod.setV1("NULL");
                                prod.setV2("NULL");
                                prod.setV3("NULL");
                                prod.setV4("NULL");
                                prod.setAttrvname("NULL");
                                prod.setPerc("0");
                                prod.setOffrate("0");
                                prod.setOffrcode("NULL");
                                prod.setDatefrm("NULL");
                                prod.setDateto("NULL");
                                prod.setOffrfor("NULL");
                                prod.setImg("NULL");
                                prod.setImgarray("NULL");

                            }
                            else {

                                // Every pass overwrites the same setters, so the last pitem's id,
                                // rate and other values win. sattrvname is the exception: it
                                // always comes from index 0. With 3 pitems, iid comes from the
                                // third and sattrvname from the first.
                                for (int j = 0; j < jarry.length(); j++)
                                {
                                    JSONObject job3 = jarry.getJSONObject(j);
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
                                    // The plain rate is the selling price unless an offer active
                                    // at the server's "datetime" replaces it below.
                                    prod.setSellMRP(job3.getString("rate"));
                                    Log.d("ch_run5522",job3.getString("rate"));
                                    final String rate = job3.getString("rate");

                                    // For each unit the same Prod fields are overwritten, so the
                                    // last unit's id and names remain. unitarray holds the whole
                                    // core_units array as text.
                                    if (job3.has("core_units"))
                                    {
                                        JSONArray jarray_core = job3.getJSONArray("core_units");
                                        Units unit = new Units();
                                        for (int n = 0; n < jarray_core.length(); n++)
                                        {
                                            JSONObject job4 = jarray_core.getJSONObject(n);
                                            Log.d("corn1177", String.valueOf(jarray.length()));
                                            prod.setUnid(job4.getString("id"));
                                            prod.setAttrvname(job4.getString("attrv_name"));
                                            prod.setAttrname(job4.getString("attr_name"));
                                            prod.setUnitarray(String.valueOf(jarray_core));

                                            unit.setId(job4.getString("id"));
                                            unit.setAttr(job4.getString("attrv_name"));
                                            unit.setAttrv(job4.getString("attr_name"));
                                            unitList.add(unit);
                                        }
                                    }
                                    else {
                                        prod.setAttrvname("NULL");
                                    }

                                    // The offer fields are first copied from each offer in turn,
                                    // so the last offer processed decides them. sellMRP changes
                                    // only when an offer passes the date check.
                                    if (job3.has("core_offers"))
                                    {
                                        JSONArray jarray_core_off = job3.getJSONArray("core_offers");
                                        for (int y = 0; y < jarray_core_off.length(); y++)
                                        {
                                            jobO = jarray_core_off.getJSONObject(y);

                                            prod.setPerc(jobO.getString("perc"));
                                            prod.setOffrate(jobO.getString("rate"));
                                            prod.setOffrcode(jobO.getString("offrcode"));
                                            prod.setDatefrm(jobO.getString("datefrm"));
                                            prod.setDateto(jobO.getString("dateto"));
                                            prod.setOffrfor(jobO.getString("offrfor"));
                                            Log.d("corOff78",jobO.getString("rate"));
                                            // Offer dates and the server's "datetime" share this
                                            // pattern. A string that fails to parse lands in the
                                            // catch below, leaving this offer's raw fields set and
                                            // sellMRP unchanged.
                                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                            try {
                                                Date d1 = format.parse(jobO.getString("datefrm"));
                                                Date d2 = format.parse(curr_date);
                                                Date d3 = format.parse(jobO.getString("dateto"));

                                                // The bounds are strict. An offer whose start equals
                                                // the server time is not active yet, and one whose
                                                // end equals it is no longer active.
                                                if (d2.after( d1) && d2.before( d3))
                                                {

                                                    prod.setPerc(jobO.getString("perc"));
                                                    prod.setOffrate(jobO.getString("rate"));
                                                    prod.setOffrcode(jobO.getString("offrcode"));
                                                    prod.setDatefrm(jobO.getString("datefrm"));
                                                    prod.setDateto(jobO.getString("dateto"));
                                                    prod.setOffrfor(jobO.getString("offrfor"));

                                                    final String perc = jobO.getString("perc");
                                                    final String newRate = jobO.getString("rate");

                                                    // A non-zero offer rate is a flat discount: rate 500
                                                    // with offer rate 50 gives 450, formatted by
                                                    // Money2.rupees. A non-numeric value throws
                                                    // NumberFormatException, which the catch below
                                                    // absorbs.
                                                    if (!newRate.equals("0")) {
                                                        Log.d("ch_run","RATE");
                                                        prod.setSellMRP(Money2.rupees(BigDecimal.valueOf(Double.parseDouble(rate) - Double.parseDouble(newRate))));
                                                    }
                                                    else if (!perc.equals("0"))
                                                    {
                                                        // A percentage discount: rate 500 with perc 10 gives
                                                        // 500 − 500 × 10 / 100 = 450.0.
                                                        double offerPrice = Double.parseDouble(rate) - Double.parseDouble(rate) * Double.parseDouble(perc) / 100;
                                                        Log.d("ch_run5545",String.valueOf(offerPrice));
                                                        prod.setSellMRP(Money2.rupees(BigDecimal.valueOf(offerPrice)));
                                                    }
                                                    else {
                                                        Log.d("ch_run","NO");
                                                        // With both offer values "0", the plain rate is kept
                                                        // as text without going through Money2.
                                                        prod.setSellMRP(rate);
                                                    }

                                                }
                                                else {
                                                    // Outside the window the offer fields are cleared,
                                                    // but sellMRP keeps its earlier value: the plain
                                                    // rate, or a price set by an earlier offer in this
                                                    // loop.
                                                    prod.setPerc("0");
                                                    prod.setOffrate("0");
                                                    prod.setOffrcode("NULL");
                                                    prod.setDatefrm("NULL");
                                                    prod.setDateto("NULL");
                                                    prod.setOffrfor("NULL");
                                                }

                                            }
                                            catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    else {
                                        prod.setPerc("0");
                                        prod.setOffrate("0");
                                        prod.setOffrcode("NULL");
                                        prod.setDatefrm("NULL");
                                        prod.setDateto("NULL");
                                        prod.setOffrfor("NULL");
                                    }

                                    // Each pitem must have "core_images" with an "images" array,
                                    // or the JSONException ends the page. An empty array leaves
                                    // img and imgarray unset.
                                    JSONObject job_core_img = job3.getJSONObject("core_images");

                                    JSONArray jarray_img = job_core_img.getJSONArray("images");
                                    for (int a = 0; a < jarray_img.length(); a++) {
                                        JSONObject job_im = jarray_img.getJSONObject(a);
                                        // The last image in the array ends up as img, and imgarray
                                        // holds the whole array as text.
                                        prod.setImg(job_im.getString("img"));
                                        prod.setImgarray(String.valueOf(jarray_img));
                                        Log.d("core-img-arr", String.valueOf(jarray_img));
                                    }
                                }

                            }

                            // The product is added even when its id was empty or when offer
                            // parsing failed.
                            prodList.add(prod);
                            if (!prodList.isEmpty()) {
                                // Each item hands the repository a new one-entry map. After a
                                // page, that map's key is the last item's subcategory, and its
                                // value is the entire loaded list.
                                productMap.put(scat_name, prodList);
                                CenterRepository.getCenterRepository().setMapOfProductsInCategory(productMap);
                            }

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d("chList9",gson.toJson(productMap));
                                }
                            }, 500);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A page whose "items" array is empty never reaches the hide calls inside the
                // loop. This timer hides the bottom bar five seconds later in that case as well.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBarB.setVisibility(View.GONE);
                    }
                }, 5000);

                // Runs after the catch too, so products parsed before a JSON error still appear.
                adapter.notifyDataSetChanged();
            }
            // No retry is made. Since rqstCount already moved on, the next scroll asks for the
            // page after the failed one.
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                loading = false;
                Log.d("error_volley", t.toString());
                progressBarB.setVisibility(View.GONE);
                progressBarC.setVisibility(View.GONE);
            }
        });
    }

    /**
     * True only when the adapter has rows and the last completely visible position is the final
     * index. With 10 rows, a last visible index of 9 gives true and 8 gives false. NO_POSITION
     * (-1) is excluded, and the cast relies on the LinearLayoutManager set in onCreateView.
     */
    private boolean isLastItemDisplaying(RecyclerView recyclerView) {
        if (recyclerView.getAdapter().getItemCount() != 0) {
            final int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1) {
                return true;
            }
            Log.d("position222",String.valueOf(recyclerView.getAdapter().getItemCount()));
        }
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_product, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The badge takes the static itemCount at the time the menu is prepared. The logout item shows
     * only while the session reports a login.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        MenuItem item = menu.findItem(R.id.action_cart_prod);
        NotificationCountSetClass.setAddToCart(getContext(), item, itemCount);
        if (!session.isLoggedIn())
        {
            menu.findItem(R.id.logout).setVisible(false);
        }
        else {
            menu.findItem(R.id.logout).setVisible(true);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == R.id.action_cart_prod)
        {
            Log.d("jhkjll",gson.toJson(prodList));
            Intent intent = new Intent(getActivity(),CartActivity.class);
            // Uses code 0, the same as the detail screen, so a RESULT_OK from the cart also takes
            // the detail branch of onActivityResult.
            startActivityForResult(intent, activityBrequestCode2);
            return true;
        }
        // Logout clears the session flag and stored users, then falls through to the superclass
        // result rather than returning true. The logout item's visibility is recomputed only when
        // onPrepareOptionsMenu runs again.
        if(id == R.id.logout)
        {
            Toast.makeText(getActivity(),"Successfully Logout!",Toast.LENGTH_SHORT).show();
            session.setLogin(false);
            loginHandler.deleteUsers();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * increase and decrease change cart_count without publishing it. decrease has no floor, so the
     * count can go negative.
     */
    public static void increase(){
        cart_count++;
    }
    public static void notifyIncrease(){
        NotificationCountSetClass.setNotifyCount(cart_count);
    }

    public static void decrease(){
        cart_count--;
    }

    /**
     * Incrementing publishes the new count. Decrementing publishes 0 and leaves the count alone
     * when it is already 0 or less; otherwise it lowers the count first. From 1 it publishes 0 and
     * stores 0.
     */
    public static void updateItemCount(boolean ifIncrement)
    {
        Log.d("item-count8",String.valueOf(ifIncrement));
        if (ifIncrement) {
            ++itemCount;
            Log.d("chk_call9","True");
            NotificationCountSetClass.setNotifyCount(itemCount);

        }
        else {
            Log.d("chk_call9","False");
            NotificationCountSetClass.setNotifyCount(itemCount <=0 ? 0 : --itemCount);
        }

    }
    /**
     * Zeroes the badge count held here without publishing it through NotificationCountSetClass.
     */
    public static void updateItem()
    {
        itemCount = 0;
        CenterRepository.getCenterRepository().getListOfProductsInShoppingList().remove(prodList);
    }
}
