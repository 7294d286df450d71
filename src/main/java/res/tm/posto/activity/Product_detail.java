/*
 * Shows one product's details, lets the user change how many of it are ordered, and copies each
 * change into three places: the shared in-memory shopping list, a local cart database, and the
 * static badge counters of several screens. onCreate finds the product in CenterRepository's
 * category map using the subcategoryKey and pos extras, wires the views and the +/- handlers, then
 * calls getDetails if a mobile or wifi network is connected. getDetails fetches by the key_iid
 * extra, fills the title, brand, price and images, and applies any offer that is active at the
 * server's datetime. If that result is non-empty it chains product_details, which fetches by
 * key_pro_id and fills the String fields the +/- handlers later write into the cart row. Those
 * handlers therefore rely on both responses having arrived. The static itemCount, cart_count and
 * Quantity are shared by every instance and by other screens.
 */
package res.tm.posto.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import res.tm.posto.R;
import res.tm.posto.adapter.ImageSlideAdapter;
import res.tm.posto.adapter.PitemAdapter;
import res.tm.posto.fragment.Product;
import res.tm.posto.fragment.ProductM;
import res.tm.posto.fragment.SubCategoryN;
import res.tm.posto.helper.ApiService;
import res.tm.posto.helper.DatabaseHandler;
import res.tm.posto.helper.LoginHandler;
import res.tm.posto.helper.SessionManeger;
import res.tm.posto.model.Cart;
import res.tm.posto.model.CenterRepository;
import res.tm.posto.model.Pitem;
import res.tm.posto.model.Prod;
import res.tm.posto.model.ProdImage;
import res.tm.posto.model.Units;
import res.tm.posto.model.entity.Money;
import res.tm.posto.notification.NotificationCountSetClass;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Screen state is split between per-instance views and fields filled by the two network responses,
 * plus static counters that other classes update through the static methods at the bottom.
 */
public class Product_detail extends AppCompatActivity {
    /**
     * Static so the static displayIncDec can reach it; it always points at the view of the most
     * recently created instance.
     */
    static TextView Quantity;
    public static final String TAG = "Product_Details";
    TextView title, pack, packSize, packValue, brand, price, priceNew, packRate, rateBottom, tvInc, tvDec, tvBuff, rs;
    LinearLayout liAdd, liInDec;
    public RelativeLayout reOffr;
    public TextView offerPercent;
    RecyclerView reView;
    /**
     * Raw JSON text of the last non-empty core_units array seen by product_details; it is stored
     * verbatim in the cart row.
     */
    String arrayFromJson;
    SessionManeger session;
    ProgressBar progressBar;
    Toolbar toolbar;
    private RecyclerView.LayoutManager mLayoutManager;
    PitemAdapter adapterP;
    Typeface typeface1;
    Typeface typeface2;
    /**
     * Product looked up in onCreate; getDetails reads its order quantity to work out the bottom
     * total.
     */
    Prod tempObj;
    LoginHandler loginHandler;
    private ApiService apiService;
    private double mTotalPrice;
    String subcategoryKey;
    /**
     * Fields that are written into every cart row. Each starts as a placeholder ("NULL" or "0")
     * and keeps it until product_details overwrites it, so a cart write made earlier stores the
     * placeholders.
     */
    String getOfferPerc = "NULL", getProId = "NULL", getStoreId = "NULL", getIID = "NULL", proName = "NULL", catName = "NULL", brndName = "NULL", slug = "NULL"
            , scatName = "NULL", brandID = "NULL", rateD = "0", rateN = "n", pid = "NULL"
            , v1 = "NULL", v2 = "NULL", v3 = "NULL"
            , v4 = "NULL", skuid = "NULL", offrfor = "NULL", offrrate = "0", offrperc = "0", offrcode = "NULL", image = "null", unid = "NULL", attrv = "NULL", attr = "NULL";
    /**
     * getClass and getPos come from the key_from and pos extras; getPos is parsed as an index into
     * the category list.
     */
    String getClass, getPos, percN = "n";
    /**
     * Filled by getDetails and handed to each new ImageSlideAdapter; it is never cleared here.
     */
    ArrayList<ProdImage> imageList;
    ViewPager mPager;
    ImageSlideAdapter adapter2;
    CirclePageIndicator indicator;
    /**
     * Raw JSON text of the last images array seen by product_details, also stored in the cart row.
     */
    String imgArrayJson;
    int pitemID = 0;
    private int mQuantity = 0;
    Gson gson = new GsonBuilder().create();
    String checkLi = "0";
    /**
     * Holds the rate of the last pitem processed by getDetails; the offer calculations read it as
     * a decimal string.
     */
    String rate = "0";
    String scatKey = "";
    List<Pitem> pitemList;
    List<Units> unitsList;
    List<Pitem.CoreUnitsp> coreUnitsList;
    List<Pitem.CoreOffers> coreOffersList;
    String pos = "";
    long startTime, endTime;
    /**
     * Request code used when opening CartActivity; onActivityResult does not branch on it.
     */
    int activityBrequestCode2 = 0;
    StringBuffer stringBuffar, stringBuffer2, stringBuffer3;
    int offrInc = 1;
    OkHttpClient client = new OkHttpClient();
    long fileSize;
    private int POOR_BANDWIDTH = 150;
    private int AVERAGE_BANDWIDTH = 550;
    private int GOOD_BANDWIDTH = 2000;

    /**
     * Views must be bound before the repository lookup and the network call, because both write
     * into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        loginHandler = new LoginHandler(this);
        session = new SessionManeger(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar_pro_del);
        setSupportActionBar(toolbar);
        //fonts
        typeface1 = Typeface.createFromAsset(getAssets(), "OpenSans_r.ttf");
        typeface2 = Typeface.createFromAsset(getAssets(), "OpenSans_sb.ttf");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Seeds the static itemCount from the stored cart rows, so the cart badge drawn in
        // onPrepareOptionsMenu starts from the persisted count.
        DatabaseHandler db = new DatabaseHandler(this);
        itemCount = db.getItemCount();
        db.close();
        progressBar = (ProgressBar) findViewById(R.id.prd_progress_center);
        // Up navigation reports RESULT_OK just as onBackPressed does, so the caller sees the same
        // result either way.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        //get pro id and pos from activity
        Intent intent = getIntent();
        // key_pro_id drives product_details and is the database key for the cart row; key_iid
        // drives getDetails. Both are later parsed as ints for the cart row.
        getProId = intent.getStringExtra("key_pro_id");
        getIID = intent.getStringExtra("key_iid");
        getPos = intent.getStringExtra("pos");
        subcategoryKey = intent.getStringExtra("subcategoryKey");
        getClass = intent.getStringExtra("key_from");
        Log.d("ch_iid0o", getClass);
        title = (TextView) findViewById(R.id.tvTitle);
        brand = (TextView) findViewById(R.id.tvBrand);
        price = (TextView) findViewById(R.id.tv_rate);
        priceNew = (TextView) findViewById(R.id.tv_rate_new);
        pack = (TextView) findViewById(R.id.pack);
        rateBottom = (TextView) findViewById(R.id.tv_rate_bottom);
        pack.setTypeface(typeface1);
        packSize = (TextView) findViewById(R.id.tv_pack_size3);
        packValue = (TextView) findViewById(R.id.tv_pack_value);
        packRate = (TextView) findViewById(R.id.tv_pack_rate);
        liInDec = (LinearLayout) findViewById(R.id.li_in_dec);
        reOffr = (RelativeLayout) findViewById(R.id.re_offer_prd_dtls);
        // Raises the offer badge above sibling views that overlap it in the layout.
        reOffr.bringToFront();
        offerPercent = (TextView) findViewById(R.id.tv_offer_prd_dtls);
        Quantity = (TextView) findViewById(R.id.tv_quantity);
        tvBuff = (TextView) findViewById(R.id.tvStrBuff);
        tvInc = (TextView) findViewById(R.id.tv_inc);
        tvDec = (TextView) findViewById(R.id.tv_dec);
        // Precondition: the map must hold a list for subcategoryKey, and pos must be a valid index
        // into it. Otherwise this line throws before the screen is filled.
        tempObj = CenterRepository.getCenterRepository().getMapOfProductsInCategory().get(subcategoryKey).get(Integer.parseInt(getPos));
        Log.d("hjklop89", subcategoryKey + "/" + gson.toJson(CenterRepository.getCenterRepository().getMapOfProductsInCategory()));
        // String.valueOf turns a null quantity into "null", so this one test treats both null and
        // "0" as nothing ordered and shows 0.
        if (!String.valueOf(tempObj.getOrderQty()).equals("null") && !String.valueOf(tempObj.getOrderQty()).equals("0")) {
            Quantity.setText(tempObj.getOrderQty());
        } else {
            Quantity.setText("0");
        }
        imageList = new ArrayList<>();
        mPager = (ViewPager) findViewById(R.id.pager);
        // Starts the pager on the empty list; getDetails swaps in a new adapter as images arrive.
        mPager.setAdapter(new ImageSlideAdapter(Product_detail.this, this.imageList));
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(mPager);
        final float density = getResources().getDisplayMetrics().density;
        //Set circle indicator radius
        indicator.setRadius(5 * density);

        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(final int pos) {
                // Records the selected page in the static currentPage.
                currentPage = pos;

            }

            @Override
            public void onPageScrolled(final int pos, final float arg1,
                                       final int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(final int pos) {

            }
        });

        // Shared list that product_details appends a Units entry to for each unit it parses.
        unitsList = new ArrayList<Units>();
        // Each tap re-reads the Prod from the repository instead of using the field, so it works
        // on whatever object is stored at that position now.
        tvInc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Prod tempObj = CenterRepository.getCenterRepository().getMapOfProductsInCategory().get(subcategoryKey).get(Integer.parseInt(getPos));
                Log.d("tmpObj4", String.valueOf(tempObj));
                // contains and indexOf rely on Prod's equality to find the product in the shopping
                // list.
                if (CenterRepository.getCenterRepository().getListOfProductsInShoppingList().contains(tempObj)) {
                    int indexOfTempInShopingList = CenterRepository.getCenterRepository().getListOfProductsInShoppingList().indexOf(tempObj);
                    // Parses the quantity string, adds one and stores it back as a string; for
                    // example "2" becomes "3".
                    CenterRepository.getCenterRepository().getListOfProductsInShoppingList().get(indexOfTempInShopingList).setOrderQty(String.valueOf(Integer.valueOf(tempObj.getOrderQty()) + 1));
                    Quantity.setText(tempObj.getOrderQty());
                    // The bottom total is the selling MRP times the new quantity; for example 45.5
                    // × 3 = 136.5, formatted by Money.rupees.
                    rateBottom.setText(Money.rupees(BigDecimal.valueOf(Double.valueOf(CenterRepository.getCenterRepository().getMapOfProductsInCategory().get(subcategoryKey).get(Integer.parseInt(getPos)).getSellMRP()) * Integer.parseInt(tempObj.getOrderQty()))));
                    // The same product is stored as the row total, so the database and the screen
                    // agree.
                    double totMRP = Integer.parseInt(tempObj.getOrderQty()) * Double.valueOf(tempObj.getSellMRP());
                    DatabaseHandler db = new DatabaseHandler(Product_detail.this);
                    // The row is keyed by getProId. An existing row is rewritten in full from the
                    // current fields; otherwise a new Cart is inserted. The price view holds the
                    // raw rate text set by getDetails, so parseDouble expects that response to
                    // have arrived.
                    if (db.isExist1(getProId)) {
                        Log.d("buff8", String.valueOf(attrv));
                        db.updateData(Integer.parseInt(getProId), getProId, getStoreId, proName, brandID, brndName, slug, catName, scatName, Integer.parseInt(getIID), Double.parseDouble(price.getText().toString()), pid, v1, v2, v3, v4, skuid, offrfor, offrrate, offrperc, offrcode, attrv, Integer.parseInt(unid), attrv, attr, image, arrayFromJson, imgArrayJson, Integer.parseInt(tempObj.getOrderQty()), totMRP);
                    } else {
                        db.addCart(new Cart(Integer.parseInt(getProId), getProId, getStoreId, proName, brandID, brndName, slug, catName, scatName, Integer.parseInt(getIID), Double.parseDouble(price.getText().toString()), pid, v1, v2, v3, v4, skuid, offrfor, offrrate, offrperc, offrcode, attrv, Integer.parseInt(unid), attrv, attr, image, arrayFromJson, imgArrayJson, Integer.parseInt(tempObj.getOrderQty()), totMRP));
                        if (Integer.parseInt(tempObj.getOrderQty()) == 0) {
                            //increase
                            SubCategoryN.updateItemCount(true);
                            Product.updateItemCount(true);
                            ProductM.updateItemCount(true);
                            MainActivity.updateItemCount(true);
                            Product_detail.updateItemCount(true);
                            Product_DetailsS.updateItemCount(true);
                        }

                    }
                } else {
                    Toast.makeText(Product_detail.this, "Item has been added, Please check your cart", Toast.LENGTH_LONG).show();
                    tempObj.setOrderQty(String.valueOf(1));
                    Quantity.setText(tempObj.getOrderQty());
                    CenterRepository.getCenterRepository().getListOfProductsInShoppingList().add(tempObj);
                    Log.d("chk_f_prdR", String.valueOf(CenterRepository.getCenterRepository().getMapOfProductsInCategory().get(subcategoryKey).get(Integer.parseInt(getPos)).getSellMRP()));
                    rateBottom.setText(Money.rupees(BigDecimal.valueOf(Double.valueOf(CenterRepository.getCenterRepository().getMapOfProductsInCategory().get(subcategoryKey).get(Integer.parseInt(getPos)).getSellMRP()) * Integer.parseInt(tempObj.getOrderQty()))));
                    double totMRP = Integer.parseInt(tempObj.getOrderQty()) * Double.valueOf(tempObj.getSellMRP());
                    DatabaseHandler db = new DatabaseHandler(Product_detail.this);
                    if (db.isExist1(getProId)) {
                        db.updateData(Integer.parseInt(getProId), getProId, getStoreId, proName, brandID, brndName, slug, catName, scatName, Integer.parseInt(getIID), Double.parseDouble(price.getText().toString()), pid, v1, v2, v3, v4, skuid, offrfor, offrrate, offrperc, offrcode, attrv, Integer.parseInt(unid), attrv, attr, image, arrayFromJson, imgArrayJson, Integer.parseInt(tempObj.getOrderQty()), totMRP);
                    } else {
                        Log.d("chkNull", getProId + "/" + getIID + "/" + price.getText().toString() + "/" + unid + "/" + tempObj.getOrderQty() + "/" + totMRP);
                        // Inserting a new row adds one distinct item to the cart, so every badge
                        // counter is incremented.
                        db.addCart(new Cart(Integer.parseInt(getProId), getProId, getStoreId, proName, brandID, brndName, slug, catName, scatName, Integer.parseInt(getIID), Double.parseDouble(price.getText().toString()), pid, v1, v2, v3, v4, skuid, offrfor, offrrate, offrperc, offrcode, attrv, Integer.parseInt(unid), attrv, attr, image, arrayFromJson, imgArrayJson, Integer.parseInt(tempObj.getOrderQty()), totMRP));
                        MainActivity.updateItemCount(true);
                        SubCategoryN.updateItemCount(true);
                        Product.updateItemCount(true);
                        ProductM.updateItemCount(true);
                        Product_detail.updateItemCount(true);
                        Product_DetailsS.updateItemCount(true);
                    }
                }
            }
        });

        // Decrement acts only when the product is in the shopping list and its quantity is
        // non-zero; at 0, or when it is absent, a tap does nothing.
        tvDec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Prod tempObj = CenterRepository.getCenterRepository().getMapOfProductsInCategory().get(subcategoryKey).get(Integer.parseInt(getPos));
                if (CenterRepository.getCenterRepository().getListOfProductsInShoppingList().contains(tempObj)) {
                    int indexOfTempInShopingList = CenterRepository.getCenterRepository().getListOfProductsInShoppingList().indexOf(tempObj);
                    if (Integer.valueOf(tempObj.getOrderQty()) != 0) {
                        // Parses, subtracts one and stores back; for example "1" becomes "0".
                        CenterRepository.getCenterRepository().getListOfProductsInShoppingList().get(indexOfTempInShopingList).setOrderQty(String.valueOf(Integer.valueOf(tempObj.getOrderQty()) - 1));
                        Quantity.setText(CenterRepository.getCenterRepository().getListOfProductsInShoppingList().get(indexOfTempInShopingList).getOrderQty());
                        // Recomputes the total after the decrement; at quantity 0 it shows a zero
                        // amount.
                        rateBottom.setText(Money.rupees(BigDecimal.valueOf(Double.valueOf(CenterRepository.getCenterRepository().getMapOfProductsInCategory().get(subcategoryKey).get(Integer.parseInt(getPos)).getSellMRP()) * Integer.parseInt(tempObj.getOrderQty()))));
                        // Reaching 0 removes the entry from the shopping list and lowers every
                        // badge. The database write below still runs and stores quantity 0 with
                        // total 0.
                        if (Integer.valueOf(CenterRepository.getCenterRepository().getListOfProductsInShoppingList().get(indexOfTempInShopingList).getOrderQty()) == 0) {
                            CenterRepository.getCenterRepository().getListOfProductsInShoppingList().remove(indexOfTempInShopingList);
                            MainActivity.updateItemCount(false);
                            SubCategoryN.updateItemCount(false);
                            Product.updateItemCount(false);
                            ProductM.updateItemCount(false);
                            Product_detail.updateItemCount(false);
                            Product_DetailsS.updateItemCount(false);
                        }
                        double totMRP = Integer.parseInt(tempObj.getOrderQty()) * Double.valueOf(tempObj.getSellMRP());
                        DatabaseHandler db = new DatabaseHandler(Product_detail.this);
                        if (db.isExist1(getProId)) {
                            db.updateData(Integer.parseInt(getProId), getProId, getStoreId, proName, brandID, brndName, slug, catName, scatName, Integer.parseInt(getIID), Double.parseDouble(price.getText().toString()), pid, v1, v2, v3, v4, skuid, offrfor, offrrate, offrperc, offrcode, attrv, Integer.parseInt(unid), attrv, attr, image, arrayFromJson, imgArrayJson, Integer.parseInt(tempObj.getOrderQty()), totMRP);
                        } else {
                            db.addCart(new Cart(Integer.parseInt(getProId), getProId, getStoreId, proName, brandID, brndName, slug, catName, scatName, Integer.parseInt(getIID), Double.parseDouble(price.getText().toString()), pid, v1, v2, v3, v4, skuid, offrfor, offrrate, offrperc, offrcode, attrv, Integer.parseInt(unid), attrv, attr, image, arrayFromJson, imgArrayJson, Integer.parseInt(tempObj.getOrderQty()), totMRP));
                        }

                    }
                }
            }
        });

        // With the scalars converter each response arrives as a raw String, which getDetails and
        // product_details parse by hand with org.json.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://shop.example/api/views/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        apiService = retrofit.create(ApiService.class);

        ConnectivityManager manager =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // && binds tighter than ||, so this reads as (mobile info present and connected) or (wifi
        // connected). Only the mobile info is null-checked.
        if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
                manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
            getDetails();
        } else {
            // With no connection nothing is fetched. The dialog's button only dismisses it, and
            // the progress bar stays visible.
            AlertDialog.Builder ab = new AlertDialog.Builder(this);
            ab.setMessage("Please check your internet connection.")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            ab.create();
            ab.show();
        }
    }

    public void displayCost(double mTotalPrice) {
    }

    /**
     * Writes the given count straight into the shared quantity view; it does not touch the
     * shopping list or the database.
     */
    public void displayQuantity(int mQuantity) {
        Quantity.setText(String.valueOf(mQuantity));
    }

    public void addToSqlite() {

    }

    /**
     * The first of two chained requests: it fills the visible product views and, on a non-empty
     * result, starts product_details.
     */
    private void getDetails() {
        Call<String> call = apiService.getProductDetails(getIID, "1", "1");
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Retrofit leaves the body null for non-success responses, so these are routed to
                // onFailure with a message such as "HTTP 404".
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // Hidden on any answer with a body, including one that fails to parse. On failure
                // the bar stays visible.
                progressBar.setVisibility(View.GONE);
                try {
                    // Expected shape: list1 holds totalResults, datetime and items; each item
                    // wraps a post1 object with name, brand_name and a pitems array.
                    JSONObject obj = new JSONObject(response.body());
                    JSONObject data_list = obj.getJSONObject("list1");
                    String tot_result = data_list.getString("totalResults");
                    String curr_date2 = data_list.getString("datetime");
                    // totalResults is compared as text, so "0" skips both the screen fill and the
                    // product_details call.
                    if (!tot_result.equals("0")) {
                        JSONArray jarray = data_list.getJSONArray("items");
                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject job1 = jarray.getJSONObject(i);
                            JSONObject job = job1.getJSONObject("post1");
                            Log.d("all-pitem567", job.getString("name"));
                            String name = job.getString("name");
                            // Every item overwrites the title and the toolbar title, so the last
                            // item wins.
                            title.setText(name);
                            title.setTypeface(typeface1);
                            getSupportActionBar().setTitle(name);

                            String brand_s = job.getString("brand_name");
                            brand.setText(brand_s);
                            brand.setTypeface(typeface1);

                            JSONArray jarry = job.getJSONArray("pitems");
                            for (int j = 0; j < jarry.length(); j++) {

                                JSONObject job3 = jarry.getJSONObject(j);

                                // rate and the price views are rewritten for each pitem, leaving
                                // the last pitem's values.
                                rate = job3.getString("rate");
                                price.setText(rate);
                                price.setTypeface(typeface2);
                                packRate.setText(rate);
                                // With a quantity set, the total is rate × quantity; for example
                                // "120" × "2" gives 240. Otherwise it shows the rate for one unit.
                                if (!String.valueOf(tempObj.getOrderQty()).equals("0") && !String.valueOf(tempObj.getOrderQty()).equals("null")) {
                                    rateBottom.setText(Money.rupees(BigDecimal.valueOf(Double.parseDouble(rate) * Integer.parseInt(tempObj.getOrderQty()))));
                                } else {
                                    rateBottom.setText(Money.rupees(BigDecimal.valueOf(Double.parseDouble(rate))));
                                }
                                priceNew.setText(Money.rupees(BigDecimal.valueOf(Double.parseDouble(rate))));
                                // Starts from the no-offer layout, with the struck-through old
                                // price and the badge hidden; the offer loop below may show them
                                // again.
                                price.setVisibility(View.GONE);
                                reOffr.setVisibility(View.GONE);

                                JSONObject job_core_img = job3.getJSONObject("core_images");
                                JSONArray jarray_img = job_core_img.getJSONArray("images");
                                // Each image is appended to imageList and a new adapter is set, so
                                // the pager shows all images collected so far.
                                for (int a = 0; a < jarray_img.length(); a++) {
                                    final ProdImage prodImage = new ProdImage();
                                    JSONObject job_im = jarray_img.getJSONObject(a);
                                    prodImage.setImg(job_im.getString("img"));
                                    imageList.add(prodImage);
                                    adapter2 = new ImageSlideAdapter(Product_detail.this, imageList);
                                    mPager.setAdapter(adapter2);

                                }
                                // core_offers is optional per pitem; without it the no-offer
                                // layout set above stays.
                                if (job3.has("core_offers")) {
                                    JSONArray jarray_core_off = job3.getJSONArray("core_offers");
                                    for (int y = 0; y < jarray_core_off.length(); y++) {
                                        JSONObject jobO = jarray_core_off.getJSONObject(y);
                                        String perc = jobO.getString("perc");
                                        String newRate = jobO.getString("rate");
                                        // The window is judged against the server's datetime from
                                        // list1, not the device clock. Both ends are exclusive, so
                                        // an offer starting exactly at that second does not apply
                                        // yet.
                                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        try {
                                            Date d1 = format.parse(jobO.getString("datefrm"));
                                            Date d2 = format.parse(curr_date2);
                                            Date d3 = format.parse(jobO.getString("dateto"));
                                            if (d2.after(d1) && d2.before(d3)) {
                                                // A non-zero flat rate takes priority over a
                                                // percentage, and it is subtracted from the price;
                                                // for example 200 − 30 = 170.
                                                if (!newRate.equals("0")) {
                                                    Log.d("chki89", "rate");
                                                    String f = new DecimalFormat("0.00").format(Double.parseDouble(rate) - Double.parseDouble(newRate));
                                                    double offerPrice = Double.parseDouble(rate) - Double.parseDouble(newRate);
                                                    Log.d("kilo9", newRate);
                                                    // A null quantity counts as one; any other value,
                                                    // including "0", multiplies the offer price.
                                                    if (String.valueOf(tempObj.getOrderQty()).equals("null")) {
                                                        rateBottom.setText(Money.rupees(BigDecimal.valueOf(1.0 * offerPrice)));
                                                    } else {
                                                        rateBottom.setText(Money.rupees(BigDecimal.valueOf(Integer.parseInt(tempObj.getOrderQty()) * offerPrice)));
                                                    }
                                                    packRate.setText(Money.rupees(BigDecimal.valueOf(1.0 * offerPrice)));
                                                    priceNew.setText(Money.rupees(BigDecimal.valueOf(offerPrice)));
                                                    reOffr.setVisibility(View.GONE);
                                                    price.setText(rate);
                                                    // The strike-through flag is ORed into the existing
                                                    // paint flags, so the old price shows crossed out
                                                    // next to priceNew.
                                                    price.setPaintFlags(price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                                    price.setVisibility(View.VISIBLE);
                                                } else if (!perc.equals("0")) {
                                                    Log.d("chki89", "perc");
                                                    reOffr.setVisibility(View.VISIBLE);
                                                    offerPercent.setText(perc);
                                                    String f = new DecimalFormat("0.00").format(Double.parseDouble(rate) - Double.parseDouble(rate) * Double.parseDouble(perc) / 100);
                                                    double offerPrice = Double.parseDouble(rate) - Double.parseDouble(rate) * Double.parseDouble(perc) / 100;
                                                    Log.d("kilo9", String.valueOf(tempObj.getOrderQty()));
                                                    if (String.valueOf(tempObj.getOrderQty()).equals("null")) {
                                                        rateBottom.setText(Money.rupees(BigDecimal.valueOf(1.0 * offerPrice)));
                                                    } else {
                                                        rateBottom.setText(Money.rupees(BigDecimal.valueOf(Integer.parseInt(tempObj.getOrderQty()) * offerPrice)));
                                                    }
                                                    packRate.setText(Money.rupees(BigDecimal.valueOf(1.0 * offerPrice)));
                                                    priceNew.setText(Money.rupees(BigDecimal.valueOf(offerPrice)));
                                                    price.setText(rate);
                                                    price.setPaintFlags(price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                                    price.setVisibility(View.VISIBLE);
                                                } else {
                                                    Log.d("chki89", "no-offr");
                                                    Log.d("kilo9", String.valueOf(Double.parseDouble(rate) * Integer.parseInt(tempObj.getOrderQty())));
                                                    if (String.valueOf(tempObj.getOrderQty()).equals("null")) {
                                                        rateBottom.setText(Money.rupees(BigDecimal.valueOf(Double.parseDouble(rate) * 1)));
                                                    } else {
                                                        rateBottom.setText(Money.rupees(BigDecimal.valueOf(Double.parseDouble(rate) * Integer.parseInt(tempObj.getOrderQty()))));
                                                    }
                                                    priceNew.setText(Money.rupees(BigDecimal.valueOf(Double.parseDouble(rate))));
                                                    price.setVisibility(View.GONE);
                                                    reOffr.setVisibility(View.GONE);
                                                }
                                            } else {
                                                // Outside the window only the badge is hidden. The
                                                // other views keep whatever the default or an
                                                // earlier offer in this loop set, and later offers
                                                // overwrite earlier ones.
                                                reOffr.setVisibility(View.GONE);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        Log.d("corOffRate", perc);
                                    }
                                }
                            }
                        }
                        // Runs only after this whole response has parsed, so product_details never
                        // starts on an empty or malformed first answer.
                        product_details();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Shows a fixed message whatever the cause, including the HTTP code passed in
                // above.
                Toast.makeText(Product_detail.this, "Some error occurred, Please try again latter! ", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Second request, keyed by getProId. It mainly fills the fields that the +/- handlers write
     * into the cart row, and shows the pack size and value and the quantity controls.
     */
    public void product_details() {
        Call<String> call = apiService.getProductDetails2(getProId, "1", "1");
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Same null-body handling; here onFailure shows the message itself, for example
                // "HTTP 500".
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                try {

                    JSONObject obj = new JSONObject(response.body());
                    JSONObject data_list = obj.getJSONObject("list1");
                    String tot_result = data_list.getString("totalResults");
                    String curr_date = data_list.getString("datetime");
                    Log.d("all-prd999", data_list.getString("datetime"));
                    if (!tot_result.equals("0")) {
                        JSONArray jarray = data_list.getJSONArray("items");
                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject job1 = jarray.getJSONObject(i);
                            JSONObject job = job1.getJSONObject("post1");
                            // The post1 fields overwrite the activity fields for each item, so the
                            // last item's values are what get stored.
                            proName = job.getString("name");
                            getStoreId = job.getString("storeid");
                            catName = job.getString("cat_name");
                            brndName = job.getString("brand_name");
                            scatName = job.getString("scat_name");
                            brandID = job.getString("brand_id");
                            slug = job.getString("slug");

                            JSONArray jarry = job.getJSONArray("pitems");

                            // One Pitem, CoreUnitsp, Units and CoreOffers are created per item and
                            // mutated for every pitem and unit. The lists they are added to
                            // therefore hold repeated references to the same objects.
                            Pitem pitem = new Pitem();
                            Pitem.CoreUnitsp coreUnits = new Pitem.CoreUnitsp();
                            Units units = new Units();
                            Pitem.CoreOffers coreOff = new Pitem.CoreOffers();
                            // With no pitems the models get placeholder values. The activity
                            // fields such as pid and unid keep their earlier values.
                            if (jarry.length() == 0) {
                                pitem.setIidd("NULL");
                                pitem.setPidp("NULL");
                                pitem.setSkuidp("NULL");
                                pitem.setRatep("0");
                                pitem.setV1("NULL");
                                pitem.setV2("NULL");
                                pitem.setV3("NULL");
                                pitem.setV4("NULL");
                                coreUnitsList = new ArrayList<Pitem.CoreUnitsp>();
                                coreUnits.setAttrvp("NULL");
                                units.setAttrv("NULL");
                                unitsList.add(units);
                                coreUnitsList.add(coreUnits);
                                coreOffersList = new ArrayList<Pitem.CoreOffers>();
                                coreOff.setPerc("0");
                                coreOff.setOffrate("0");
                                coreOff.setOffrcode("NULL");
                                coreOff.setDatefrm("NULL");
                                coreOff.setDateto("NULL");
                                coreOff.setOffrfor("NULL");
                                coreOffersList.add(coreOff);
                                pitem.setCoreOffersList(coreOffersList);
                                pitem.setCoreUnitsListp(coreUnitsList);
                            } else {
                                for (int j = 0; j < jarry.length(); j++) { //pitems
                                    JSONObject job3 = jarry.getJSONObject(j);
                                    // The cart-row fields are taken from each pitem in turn, so
                                    // the last one remains.
                                    pid = job3.getString("pid");
                                    v1 = job3.getString("v1");
                                    v2 = job3.getString("v2");
                                    v3 = job3.getString("v3");
                                    v4 = job3.getString("v4");
                                    skuid = job3.getString("skuid");
                                    pitem.setIidd(job3.getString("id"));
                                    pitem.setPidp(job3.getString("pid"));
                                    pitem.setV1(job3.getString("v1"));
                                    pitem.setV2(job3.getString("v2"));
                                    pitem.setV3(job3.getString("v3"));
                                    pitem.setV4(job3.getString("v4"));
                                    pitem.setSkuidp(job3.getString("skuid"));
                                    pitem.setRatep(job3.getString("rate"));
                                    pitem.setSellMRP(job3.getString("rate"));
                                    Log.d("pitem-rate", job3.getString("id"));
                                    //for units
                                    coreUnitsList = new ArrayList<Pitem.CoreUnitsp>();
                                    JSONArray jarray_core = job3.getJSONArray("core_units");
                                    for (int n = 0; n < jarray_core.length(); n++) {
                                        JSONObject job4 = jarray_core.getJSONObject(n);
                                        // Set only inside the loop, so an empty core_units array
                                        // leaves arrayFromJson unchanged.
                                        arrayFromJson = String.valueOf(jarray_core);
                                        // unid, attr and attrv keep the last unit's values, and
                                        // the pack views show the same. unid is later parsed as an
                                        // int for the cart row.
                                        unid = job4.getString("id");
                                        attr = job4.getString("attr_name");
                                        attrv = job4.getString("attrv_name");
                                        Log.d("core-unit789", unid);
                                        packSize.setText(attr);
                                        packValue.setText(attrv);
                                        coreUnits.setUnid(job4.getString("id"));
                                        coreUnits.setAttrp(job4.getString("attr_name"));
                                        coreUnits.setAttrvp(job4.getString("attrv_name"));
                                        units.setId(job4.getString("id"));
                                        units.setAttr(job4.getString("attr_name"));
                                        units.setAttrv(job4.getString("attrv_name"));
                                        unitsList.add(units);
                                        coreUnitsList.add(coreUnits);
                                    }

                                    JSONObject job_core_img = job3.getJSONObject("core_images");
                                    JSONArray jarray_img = job_core_img.getJSONArray("images");
                                    for (int a = 0; a < jarray_img.length(); a++) {
                                        JSONObject job_im = jarray_img.getJSONObject(a);
                                        // image ends as the last img entry; imgArrayJson keeps the
                                        // whole array as text.
                                        image = job_im.getString("img");
                                        imgArrayJson = String.valueOf(jarray_img);

                                    }

                                    // Rebuilt per pitem with a single entry, the shared coreOff,
                                    // added after the offers are read.
                                    coreOffersList = new ArrayList<Pitem.CoreOffers>();
                                    if (job3.has("core_offers")) {
                                        JSONArray jarray_core_off = job3.getJSONArray("core_offers");
                                        for (int z = 0; z < jarray_core_off.length(); z++) {
                                            JSONObject jobO = jarray_core_off.getJSONObject(z);
                                            Log.d("corOff789", String.valueOf(jobO));
                                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                            try {
                                                Date d1 = format.parse(jobO.getString("datefrm"));
                                                Date d2 = format.parse(curr_date);
                                                Date d3 = format.parse(jobO.getString("dateto"));
                                                // Same exclusive window against the server datetime
                                                // as getDetails. Only a matching offer copies its
                                                // values into the activity fields stored in the
                                                // cart; a non-matching one resets coreOff but leaves
                                                // those fields as they were.
                                                if (d2.after(d1) && d2.before(d3)) {
                                                    offrfor = jobO.getString("offrfor");
                                                    offrrate = jobO.getString("rate");
                                                    offrperc = jobO.getString("perc");
                                                    offrcode = jobO.getString("offrcode");
                                                    //setters
                                                    coreOff.setPerc(jobO.getString("perc"));
                                                    coreOff.setOffrate(jobO.getString("rate"));
                                                    coreOff.setOffrcode(jobO.getString("offrcode"));
                                                    coreOff.setDatefrm(jobO.getString("datefrm"));
                                                    coreOff.setDateto(jobO.getString("dateto"));
                                                    coreOff.setOffrfor(jobO.getString("offrfor"));
                                                } else {
                                                    coreOff.setPerc("0");
                                                    coreOff.setOffrate("0");
                                                    coreOff.setOffrcode("NULL");
                                                    coreOff.setDatefrm("NULL");
                                                    coreOff.setDateto("NULL");
                                                    coreOff.setOffrfor("NULL");
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        // Without core_offers the single entry carries placeholder
                                        // values.
                                        coreOff.setPerc("0");
                                        coreOff.setOffrate("0");
                                        coreOff.setOffrcode("NULL");
                                        coreOff.setDatefrm("NULL");
                                        coreOff.setDateto("NULL");
                                        coreOff.setOffrfor("NULL");
                                    }
                                    coreOffersList.add(coreOff);
                                    pitem.setCoreOffersList(coreOffersList);
                                    pitem.setCoreUnitsListp(coreUnitsList);
                                    // The +/- controls and quantity are shown only when the pitem
                                    // has at least one unit.
                                    if (!coreUnitsList.isEmpty()) {
                                        tvDec.setVisibility(View.VISIBLE);
                                        tvInc.setVisibility(View.VISIBLE);
                                        Quantity.setVisibility(View.VISIBLE);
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
                Toast.makeText(Product_detail.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK before finishing, matching the toolbar's up button.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_product, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The cart badge is drawn from the static itemCount, which the updateItemCount calls keep
        // current.
        MenuItem item = menu.findItem(R.id.action_cart_prod);
        NotificationCountSetClass.setAddToCart(Product_detail.this, item, itemCount);
        // The logout entry is shown only while the session reports a logged-in user.
        if (!session.isLoggedIn()) {
            menu.findItem(R.id.logout).setVisible(false);
        } else {
            menu.findItem(R.id.logout).setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.action_cart_prod) {
            // Opens the cart with request code 0; the result is received by onActivityResult.
            Intent intent = new Intent(this, CartActivity.class);
            startActivityForResult(intent, activityBrequestCode2);
            return true;
        }
        if (id == R.id.logout) {
            Toast.makeText(Product_detail.this, "Successfully Logout!", Toast.LENGTH_SHORT).show();
            // Clears the session flag and the stored users. The logout entry is hidden the next
            // time the menu is prepared, and the call then falls through to super.
            session.setLogin(false);
            loginHandler.deleteUsers();
        }

        return super.onOptionsItemSelected(item);
    }

    //shopping count&add to cart count
    private static int itemCount = 0;

    public static void increase() {
        // cart_count is a separate counter from itemCount; notifyIncrease pushes its value out.
        cart_count++;
    }

    public static void notifyIncrease() {
        NotificationCountSetClass.setNotifyCount((cart_count));
    }

    public static void decrease() {
        cart_count--;
    }

    /**
     * Increment always adds one and publishes the result. Decrement never goes below zero: 1
     * becomes 0 and publishes 0, while 0 stays 0 and publishes 0.
     */
    public static void updateItemCount(boolean ifIncrement) {
        Log.d("item-count", String.valueOf(itemCount));
        if (ifIncrement) {
            itemCount++;
            NotificationCountSetClass.setNotifyCount(itemCount);
        } else {
            NotificationCountSetClass.setNotifyCount((itemCount <= 0) ? 0 : --itemCount);
        }
    }

    public static void displayIncDec(int qty) {
        // Writes to the static view, which belongs to the most recently created instance.
        Quantity.setText(String.valueOf(qty));
    }

    //Cart count
    public static int cart_count = 0;
    /**
     * Updated by the pager indicator's page listener.
     */
    private static int currentPage = 0;
    private static int NUM_PAGES = 0;
}
