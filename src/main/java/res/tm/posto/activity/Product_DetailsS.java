/*
 * Shows one product fetched from the server and lets the user raise or lower its order quantity.
 * The quantity is kept in step in two places: the shopping list held by CenterRepository and the
 * local cart table reached through DatabaseHandler. onCreate reads the intent extras, binds the
 * views, and installs the image pager and the plus and minus handlers, then starts getProdDetails.
 * Its response handler fills the views, sets the fields later written into cart rows, and stores
 * the parsed product list in the repository under its subcategory name. The handlers read that
 * entry back through subcategoryKey, so the key passed in the intent is expected to match that
 * name. The static itemCount is the cart badge count, and this screen and others change it through
 * updateItemCount.
 */
package res.tm.posto.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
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

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.viewpagerindicator.CirclePageIndicator;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import res.tm.posto.R;
import res.tm.posto.adapter.ImageSlideAdapter;
import res.tm.posto.fragment.Product;
import res.tm.posto.fragment.ProductM;
import res.tm.posto.fragment.SubCategoryN;
import res.tm.posto.helper.DatabaseHandler;
import res.tm.posto.helper.LoginHandler;
import res.tm.posto.helper.SessionManeger;
import res.tm.posto.model.Cart;
import res.tm.posto.model.CenterRepository;
import res.tm.posto.model.Pitem;
import res.tm.posto.model.PitemS;
import res.tm.posto.model.ProdImage;
import res.tm.posto.model.entity.Money;
import res.tm.posto.model.entity.Money2;
import res.tm.posto.notification.NotificationCountSetClass;

/**
 * The class extends AppCompatActivity, so the toolbar installed in onCreate can act as the support
 * action bar with an up arrow.
 */
public class Product_DetailsS extends AppCompatActivity{

    Toolbar toolbar;

    TextView brand,rs,rateBottom,pack, priceNew;
    TextView title,price,Quantity,tvBuff;
    TextView tvInc,tvDec;
    LinearLayout liInDec,liAdd;
    String getOfferPerc="NULL";
    StringBuffer stringBuffar,stringBuffer2,stringBuffer3;
    public RelativeLayout reOffr;
    /**
     * Static counter that only decrease() changes. Being static, one value is shared by every
     * instance of this screen.
     */
    public static int cart_count=0;
    public TextView offerPercent;
    /**
     * Cart badge count. It is static so that the static updateItemCount, called from other screens
     * as well, can change it. onCreate seeds it from the database and onPrepareOptionsMenu draws
     * it.
     */
    private static int itemCount=0;
    /**
     * keyUnit comes from the intent. imgArrayJson and arrayFromJson hold the raw JSON text of the
     * last image array and core-unit array parsed, and every cart row written here stores both.
     */
    String keyUnit,imgArrayJson,arrayFromJson;
    String keyValue;
    TextView tvPackSize,tvPackValue,tvPckRate;
    /**
     * The string fields from here on start as placeholders until the response overwrites them. The
     * handlers pass them into each cart row and parse getProId, getIID and unid as integers, so
     * those must hold numbers by the time a button is pressed.
     */
    String getProId="NULL";
    String getStoreId="NULL";
    String getIID="NULL";
    String proName="NULL";
    String catName="NULL";
    String brndName="NULL";
    String slug="NULL";
    String scatName="NULL";
    String brandID="NULL";
    String rateD="0";
    String rateN="n";
    String pid="NULL";
    String v1="NULL";
    String v2="NULL";
    String v3="NULL";
    String v4="NULL";
    String skuid="NULL";
    String offrfor="NULL";
    String offrrate="0";
    String offrperc="0";
    String offrcode="NULL";
    String image="null";
    String unid="NULL";
    String attrv="NULL";
    String attr="NULL";
    String percN="n";
    /**
     * Key under which the response stores the parsed product list in the repository map. It starts
     * empty and takes the subcategory name of each item parsed.
     */
    String scat_name="";
    /**
     * Extra from the intent that the plus and minus handlers use to find this product in the
     * repository map.
     */
    String subcategoryKey;
    Typeface typeface1,typeface2;
    ProgressBar progressBar;
    RequestQueue queue;
    SessionManeger session;
    LoginHandler loginHandler;
    ImageSlideAdapter adapter2;
    // Swipe Layout
    ViewPager mPager;
    CirclePageIndicator indicator;
    /**
     * Set by the pager listener to the page last selected. No other shown code reads it.
     */
    private static int currentPage = 0;
    private static int NUM_PAGES = 0;
    /**
     * The one list handed to each ImageSlideAdapter. The response appends to it, so it grows for
     * as long as this screen lives.
     */
    ArrayList<ProdImage> imageList;

    String getPos,prodPos, name;
    List<Pitem.CoreUnitsp> coreUnitsList;
    List<Pitem.CoreOffers> coreOffersList;
    List<Cart> cartList;
    ArrayList<Pitem> pitemList;
    /**
     * Collects every PitemS built by the response. The whole list becomes the value stored in the
     * repository map.
     */
    ArrayList<PitemS> pitemSList;
    Pitem tempObj;
    PitemS tempObj1;
    /**
     * One list shared by every PitemS the response builds. Each parsed variant is appended here,
     * and the same list is set on each product.
     */
    ArrayList<PitemS.ItemS> itemSList ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product__details_s);
        loginHandler=new LoginHandler(this);
        session = new SessionManeger(this);
        toolbar= findViewById(R.id.toolbar_pro_del);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Seeds the badge count from the database before the options menu is first drawn. The
        // handler is closed straight after reading.
        DatabaseHandler db = new DatabaseHandler(this);
        itemCount=db.getItemCount();
        db.close();

        // The up arrow finishes this activity instead of navigating to a parent screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        progressBar = findViewById(R.id.prd_progress_center);

        // getStringExtra returns null for any extra the caller left out, and these values are then
        // used as they are.
        Intent intent =getIntent();
        getProId =intent.getStringExtra("key_pro_id");
        getIID =intent.getStringExtra("key_iid");
        getPos =intent.getStringExtra("pos");
        subcategoryKey= intent.getStringExtra("subcategoryKey");

        keyUnit = intent.getStringExtra("key_unit");
        keyValue = intent.getStringExtra("key_value");
        prodPos = intent.getStringExtra("key_prod_pos");
        Log.d("ch_ol9",prodPos+"/"+getPos);


        typeface1 = Typeface.createFromAsset(getAssets(),"OpenSans_r.ttf");
        typeface2=Typeface.createFromAsset(getAssets(),"OpenSans_sb.ttf");

        title=findViewById(R.id.tvTitle);
        brand=findViewById(R.id.tvBrand);
        price=findViewById(R.id.tv_rate);
        priceNew=findViewById(R.id.tv_rate_new);
        pack=findViewById(R.id.pack);
        tvPackSize=findViewById(R.id.tv_pack_size3);
        rateBottom=findViewById(R.id.tv_rate_bottom);
        tvPackValue=findViewById(R.id.tv_pack_value);
        tvPckRate=findViewById(R.id.tv_pack_rate);
        pack.setTypeface(typeface1);
        liInDec=findViewById(R.id.li_in_dec);
        reOffr=findViewById(R.id.re_offer_prd_dtls);
        // Raises the offer badge above its siblings so the pager images cannot cover it.
        reOffr.bringToFront();
        offerPercent=findViewById(R.id.tv_offer_prd_dtls);
        Quantity=findViewById(R.id.tv_quantity);
        tvBuff=findViewById(R.id.tvStrBuff);

        tvInc=findViewById(R.id.tv_inc);
        tvDec=findViewById(R.id.tv_dec);

        // The pack size labels come straight from the intent. The response never changes them.
        tvPackSize.setText(keyUnit);
        tvPackValue.setText(keyValue);

        Log.d("order_call78",String.valueOf(getPos));

        //swipe layout

        imageList = new ArrayList<>();
        mPager = findViewById(R.id.pager);
        // The pager starts with an empty adapter. The response sets a new adapter as each image
        // arrives.
        mPager.setAdapter(new ImageSlideAdapter(this,imageList));
        indicator = findViewById(R.id.indicator);
        indicator.setViewPager(mPager);
        // The listener is set on the indicator rather than the pager because the indicator takes
        // the pager's page-change events and passes them on.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {
            }
            @Override
            public void onPageScrollStateChanged(int pos) {
            }
            @Override
            public void onPageSelected(int position) {
                currentPage = position;

            }
        });

        //ends of swipe layout

        pitemList=new ArrayList<>();
        pitemSList=new ArrayList<>();
        itemSList =new ArrayList<>();


        tvInc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first product stored under subcategoryKey and its first variant are
                // edited. The lookup needs the response to have stored a list under that key.
                PitemS tempObj1 = CenterRepository.getCenterRepository().getMapOfProductsInCategoryM().get(subcategoryKey).get(0);
                PitemS.ItemS tempObj = CenterRepository.getCenterRepository().getMapOfProductsInCategoryM().get(subcategoryKey).get(0).getItemSSList().get(0);
                Gson gson = new GsonBuilder().create();
                Log.d("cklo32", gson.toJson(tempObj1));
                // Membership is tested with PitemS equality, and the matching index is then used
                // to edit the list's own element.
                boolean isProductInShoppingList = CenterRepository.getCenterRepository().getListOfProductsInShoppingListM().contains(tempObj1);
                if (isProductInShoppingList) {
                    int indexOfTempInShopingList = CenterRepository.getCenterRepository().getListOfProductsInShoppingListM().indexOf(tempObj1);
                    Log.d("chk_res78", String.valueOf(tempObj.getOrderQty()));
                    // The quantity is stored as a string. It is parsed, raised by one and written
                    // back, so "2" becomes "3".
                    CenterRepository.getCenterRepository().getListOfProductsInShoppingListM().get(indexOfTempInShopingList).getItemSSList().get(0).setOrderQty(String.valueOf(Integer.valueOf(tempObj1.getItemSSList().get(0).getOrderQty()) + 1));
                    Log.d("chkCentr0", String.valueOf(tempObj1.getItemSSList().get(0).getOrderQty()));
                    Quantity.setText(tempObj1.getItemSSList().get(0).getOrderQty());
                    Log.d("sellMrp1", String.valueOf(CenterRepository.getCenterRepository().getMapOfProductsInCategoryM().get(subcategoryKey).get(0).getItemSSList().get(0).getSellMRP()));
                    // The bottom line shows the line total, sell price times quantity. For
                    // example, a sell price of 45.00 at quantity 3 shows 135.00.
                    rateBottom.setText(Money.rupees(BigDecimal.valueOf(Double.valueOf(CenterRepository.getCenterRepository().getMapOfProductsInCategoryM().get(subcategoryKey).get(0).getItemSSList().get(0).getSellMRP()) * Integer.parseInt(tempObj1.getItemSSList().get(0).getOrderQty()))));
                    double totMRP = Integer.parseInt(tempObj.getOrderQty()) * Double.valueOf(tempObj.getSellMRP());
                    DatabaseHandler db = new DatabaseHandler(Product_DetailsS.this);
                    // One cart row per product id: an existing row is updated, otherwise a new one
                    // is inserted.
                    boolean itemPresent = db.isExist1(getProId);
                    if (itemPresent) {
                        // The unit price is parsed back from the price view's text, which holds
                        // the raw rate from the response. In this call the intent's unit label and
                        // value fill the two positions that addCart fills with the attribute
                        // names.
                        db.updateData(Integer.parseInt(getProId), getProId, getStoreId, proName, brandID, brndName, slug, catName,
                                scatName, Integer.parseInt(getIID), Double.parseDouble(price.getText().toString()), pid, v1, v2, v3, v4,
                                skuid, offrfor, offrrate, offrperc, offrcode, keyUnit, Integer.parseInt(unid), keyUnit, keyValue, image, arrayFromJson, imgArrayJson, Integer.parseInt(tempObj.getOrderQty()), totMRP);
                    } else {
                        db.addCart(new Cart(Integer.parseInt(getProId), getProId, getStoreId, proName, brandID, brndName, slug, catName,
                                scatName, Integer.parseInt(getIID), Double.parseDouble(price.getText().toString()), pid, v1, v2, v3, v4,
                                skuid, offrfor, offrrate, offrperc, offrcode, keyUnit, Integer.parseInt(unid), attrv, attr, image, arrayFromJson, imgArrayJson, Integer.parseInt(tempObj.getOrderQty()), totMRP));
                        // The badge counters of the listed screens are raised here only when the
                        // variant's quantity reads 0 at this point.
                        if (Integer.parseInt(tempObj.getOrderQty()) == 0) {
                            SubCategoryN.updateItemCount(true);
                            Product.updateItemCount(true);
                            ProductM.updateItemCount(true);
                            MainActivity.updateItemCount(true);
                            Product_detail.updateItemCount(true);
                            Product_DetailsS.updateItemCount(true);
                        }
                    }
                } else {
                    // First press for this product: it joins the shopping list with quantity 1.
                    CenterRepository.getCenterRepository().getListOfProductsInShoppingListM().add(tempObj1);
                    tempObj1.getItemSSList().get(0).setOrderQty(String.valueOf(1));
                    Log.d("chk_res78", String.valueOf(tempObj.getOrderQty()));
                    // Only MainActivity's badge is raised at once. The other screens' badges are
                    // raised below, and only when the cart row is new.
                    MainActivity.updateItemCount(true);
                    Quantity.setText(tempObj1.getItemSSList().get(0).getOrderQty());
                    Log.d("sellMrp0", String.valueOf(CenterRepository.getCenterRepository().getMapOfProductsInCategoryM().get(subcategoryKey).get(0).getItemSSList().get(0).getSellMRP()));
                    rateBottom.setText(Money.rupees(BigDecimal.valueOf(Double.valueOf(CenterRepository.getCenterRepository().getMapOfProductsInCategoryM().get(subcategoryKey).get(0).getItemSSList().get(0).getSellMRP()) * Integer.parseInt(tempObj1.getItemSSList().get(0).getOrderQty()))));
                    double totMRP = Integer.parseInt(tempObj.getOrderQty()) * Double.valueOf(tempObj.getSellMRP());
                    DatabaseHandler db = new DatabaseHandler(Product_DetailsS.this);
                    boolean itemPresent = db.isExist1(getProId);
                    if (itemPresent) {
                        db.updateData(Integer.parseInt(getProId), getProId, getStoreId, proName, brandID, brndName, slug, catName,
                                scatName, Integer.parseInt(getIID), Double.parseDouble(price.getText().toString()), pid, v1, v2, v3, v4,
                                skuid, offrfor, offrrate, offrperc, offrcode, keyUnit, Integer.parseInt(unid), keyUnit, keyValue, image, arrayFromJson, imgArrayJson, Integer.parseInt(tempObj.getOrderQty()), totMRP);
                    } else {
                        db.addCart(new Cart(Integer.parseInt(getProId), getProId, getStoreId, proName, brandID, brndName, slug, catName,
                                scatName, Integer.parseInt(getIID), Double.parseDouble(price.getText().toString()), pid, v1, v2, v3, v4, skuid,
                                offrfor, offrrate, offrperc, offrcode, keyUnit, Integer.parseInt(unid), attrv, attr,
                                image, arrayFromJson, imgArrayJson, Integer.parseInt(tempObj.getOrderQty()), totMRP));
                        // A new cart row raises every listed screen's badge and tells the user the
                        // item was added.
                        SubCategoryN.updateItemCount(true);
                        Product.updateItemCount(true);
                        ProductM.updateItemCount(true);
                        Product_detail.updateItemCount(true);
                        Product_DetailsS.updateItemCount(true);
                        Toast.makeText(Product_DetailsS.this, "Item has been added, Please check your cart", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        tvDec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens unless the product is already in the shopping list and its
                // quantity is above 0, so the quantity cannot go below 0.
                PitemS tempObj1 = CenterRepository.getCenterRepository().getMapOfProductsInCategoryM().get(subcategoryKey).get(0);
                boolean isProductInShoppingList = CenterRepository.getCenterRepository().getListOfProductsInShoppingListM().contains(tempObj1);
                if (isProductInShoppingList) {
                    int indexOfTempInShopingList = CenterRepository.getCenterRepository().getListOfProductsInShoppingListM().indexOf(tempObj1);
                    if (Integer.valueOf(tempObj1.getItemSSList().get(0).getOrderQty()) != 0) {
                        // Lowers the stored string quantity by one, for example "1" becomes "0".
                        // The line total is then recomputed from the new quantity.
                        CenterRepository.getCenterRepository().getListOfProductsInShoppingListM().get(indexOfTempInShopingList).getItemSSList().get(0).setOrderQty(String.valueOf(Integer.valueOf(tempObj1.getItemSSList().get(0).getOrderQty()) - 1));
                        Quantity.setText(CenterRepository.getCenterRepository().getListOfProductsInShoppingListM().get(indexOfTempInShopingList).getItemSSList().get(0).getOrderQty());
                        rateBottom.setText(Money.rupees(BigDecimal.valueOf(Double.valueOf(CenterRepository.getCenterRepository().getMapOfProductsInCategoryM().get(subcategoryKey).get(0).getItemSSList().get(0).getSellMRP()) * Integer.parseInt(tempObj1.getItemSSList().get(0).getOrderQty()))));
                        // Reaching 0 removes the product from the shopping list and lowers the
                        // badges on every listed screen. The cart row is still written below with
                        // quantity 0 rather than deleted.
                        if (Integer.valueOf(CenterRepository.getCenterRepository().getListOfProductsInShoppingListM().get(indexOfTempInShopingList).getItemSSList().get(0).getOrderQty()) == 0) {
                            CenterRepository.getCenterRepository().getListOfProductsInShoppingListM().remove(indexOfTempInShopingList);
                            MainActivity.updateItemCount(false);
                            SubCategoryN.updateItemCount(false);
                            Product.updateItemCount(false);
                            ProductM.updateItemCount(false);
                            Product_detail.updateItemCount(false);
                            Product_DetailsS.updateItemCount(false);
                        }
                        // The product object keeps its variant after being removed from the list,
                        // so this reads the quantity just lowered.
                        PitemS.ItemS tempObj = tempObj1.getItemSSList().get(0);
                        // Line total for the cart row. For example, a quantity of 2 at 45.00 gives
                        // 90.0, and a quantity of 0 gives 0.0.
                        double totMRP = Integer.parseInt(tempObj.getOrderQty()) * Double.valueOf(tempObj.getSellMRP());
                        DatabaseHandler db = new DatabaseHandler(Product_DetailsS.this);
                        boolean itemPresent = db.isExist1(getProId);
                        // If item doesn't exists then add to cart table
                        if (itemPresent) {
                            // Unlike the increment handler, this update passes the attribute names
                            // attrv and attr in the unit positions.
                            db.updateData(Integer.parseInt(getProId), getProId, getStoreId, proName, brandID, brndName, slug, catName,
                                    scatName, Integer.parseInt(getIID), Double.parseDouble(price.getText().toString()), pid, v1, v2, v3, v4, skuid,
                                    offrfor, offrrate, offrperc, offrcode, keyUnit, Integer.parseInt(unid), attrv, attr, image, arrayFromJson, imgArrayJson, Integer.parseInt(tempObj.getOrderQty()), totMRP);
                        } else {
                            db.addCart(new Cart(Integer.parseInt(getProId), getProId, getStoreId, proName, brandID, brndName, slug, catName,
                                    scatName, Integer.parseInt(getIID), Double.parseDouble(price.getText().toString()), pid, v1, v2, v3, v4, skuid,
                                    offrfor, offrrate, offrperc, offrcode, keyUnit, Integer.parseInt(unid), attrv, attr, image, arrayFromJson, imgArrayJson, Integer.parseInt(tempObj.getOrderQty()), totMRP));
                        }
                    }
                }
            }
        });

        // The request starts last, so the views and listeners the response touches already exist.
        getProdDetails();
    }

    /**
     * Posts the item id with fixed store and location values, then parses the reply into the
     * views, the cart fields and the repository map.
     */
    private void getProdDetails() {
        String REQUEST_URL = "https://shop.example/api/views/product_read.php";

        // Volley delivers both the response and the error callbacks on the main thread, so they
        // can change views directly.
        StringRequest req = new StringRequest(Request.Method.POST, REQUEST_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d("chu89", response);
                        // The spinner is hidden before parsing, so it also goes away when the JSON
                        // turns out to be malformed.
                        progressBar.setVisibility(View.GONE);
                        try {
                            // The expected shape is list1 holding totalResults, datetime and
                            // items. Each item holds post1 with the product fields and a pitems
                            // array of variants.
                            JSONObject obj = new JSONObject(response);
                        JSONObject data_list = obj.getJSONObject("list1");
                            String tot_result = data_list.getString("totalResults");
                            // The server's datetime, not the device clock, decides whether an
                            // offer window is open.
                            String curr_date2 = data_list.getString("datetime");

                            // totalResults is compared as the string "0", and in that case the
                            // list is left unparsed.
                            if (!tot_result.equals("0")) {
                                JSONArray jarray = data_list.getJSONArray("items");

                                for (int i = 0; i < jarray.length(); i++) {
                                    PitemS pitemS=new PitemS();
                                    // A fresh map per item. Because each item replaces the
                                    // repository map at the end, the map after the loop is the
                                    // last item's, holding the accumulated pitemSList.
                                    ConcurrentHashMap<String,ArrayList<PitemS>> productMapM = new ConcurrentHashMap<>();

                                    JSONObject job1=jarray.getJSONObject(i);

                                    JSONObject job = job1.getJSONObject("post1");

                                    // The title, action bar title and brand are set per item, so
                                    // with several items the last one parsed is what the screen
                                    // shows.
                                    name = job.getString("name");
                                    title.setText(name);
                                    title.setTypeface(typeface1);
                                    getSupportActionBar().setTitle(name);

                                    String brand_s = job.getString("brand_name");

                                    brand.setText(brand_s);
                                    brand.setTypeface(typeface1);

                                    // These fields go into every cart row the handlers write.
                                    proName=job.getString("name");

                                    getStoreId=job.getString("storeid");

                                    catName=job.getString("cat_name");
                                    brndName=job.getString("brand_name");
                                    scatName=job.getString("scat_name");
                                    brandID=job.getString("brand_id");
                                    slug=job.getString("slug");

                                    pitemS.setId(job.getString("id"));
                                    pitemS.setStoreid(job.getString("storeid"));
                                    // The product's own id also fills master_pid.
                                    pitemS.setMaster_pid(job.getString("id"));
                                    pitemS.setPrdname(job.getString("name"));
                                    pitemS.setBrandname(job.getString("brand_name"));
                                    pitemS.setCatname(job.getString("cat_name"));
                                    pitemS.setScatname(job.getString("scat_name"));
                                    pitemS.setBrandid(job.getString("brand_id"));
                                    pitemS.setSlug(job.getString("slug"));

                                    scat_name=job.getString("scat_name");

                                    JSONArray jarry=job.getJSONArray("pitems");
                                    PitemS.ItemS itemS = null;
                                    // Each variant overwrites pid, v1 to v4, skuid and the shown
                                    // prices, so the handlers use the last variant's values.
                                    for (int j = 0; j < jarry.length(); j++){
                                        itemS = new PitemS.ItemS();
                                        JSONObject job3=jarry.getJSONObject(j);

                                        pid=job3.getString("pid");
                                        v1=job3.getString("v1");
                                        v2=job3.getString("v2");
                                        v3=job3.getString("v3");
                                        v4=job3.getString("v4");
                                        skuid=job3.getString("skuid");

                                        String rate=job3.getString("rate");
                                        // The price view keeps the plain rate string so the
                                        // handlers can parse it back as the cart unit price.
                                        price.setText(rate);
                                        price.setTypeface(typeface2);
                                        // Default no-offer display, with the struck price and the
                                        // offer badge hidden. An active offer below can override
                                        // it.
                                        rateBottom.setText(Money.rupees(BigDecimal.valueOf(Double.parseDouble(rate))));
                                        priceNew.setText(Money.rupees(BigDecimal.valueOf(Double.parseDouble(rate))));
                                        tvPckRate.setText(Money.rupees(BigDecimal.valueOf(Double.parseDouble(rate))));
                                        price.setVisibility(View.GONE);
                                        reOffr.setVisibility(View.GONE);



                                        itemS.setIidd(job3.getString("id"));
                                        itemS.setPid(job3.getString("pid"));
                                        itemS.setSkuidp(job3.getString("skuid"));
                                        itemS.setRatep(job3.getString("rate"));
                                        itemS.setV1(job3.getString("v1"));
                                        itemS.setV2(job3.getString("v2"));
                                        itemS.setV3(job3.getString("v3"));
                                        itemS.setV4(job3.getString("v4"));
                                        // The sell price starts as the base rate. An active offer
                                        // replaces it with the discounted value.
                                        itemS.setSellMRP(job3.getString("rate"));

                                        coreUnitsList = new ArrayList<>();
                                        JSONArray jarray_core=job3.getJSONArray("core_units");
                                        // Only the last unit's id and attribute names survive the
                                        // loop. arrayFromJson keeps the whole array text.
                                        for (int n = 0; n < jarray_core.length(); n++) {
                                            JSONObject job4=jarray_core.getJSONObject(n);
                                            arrayFromJson= String.valueOf(jarray_core);
                                            unid=job4.getString("id");
                                            attr=job4.getString("attr_name");
                                            attrv=job4.getString("attrv_name");

                                        }


                                        // core_images is required. If it is missing, getJSONObject
                                        // throws and the rest of the response is abandoned through
                                        // the outer catch.
                                        JSONObject job_core_img=job3.getJSONObject("core_images");
                                        JSONArray jarray_img=job_core_img.getJSONArray("images");
                                        for (int a = 0; a < jarray_img.length(); a++) {
                                            ProdImage prodImage = new ProdImage();
                                            JSONObject job_im=jarray_img.getJSONObject(a);
                                            prodImage.setImg(job_im.getString("img"));

                                            image=job_im.getString("img");
                                            imgArrayJson=String.valueOf(jarray_img);

                                            // A new adapter is set after each image, so once the
                                            // loop ends the pager shows every image collected so
                                            // far.
                                            imageList.add(prodImage);
                                            adapter2 = new ImageSlideAdapter(Product_DetailsS.this,imageList);
                                            mPager.setAdapter(adapter2);
                                        }

                                        coreOffersList =new ArrayList<>();
                                        // core_offers is optional. Without it the default display
                                        // set above stays.
                                        if (job3.has("core_offers")) {
                                            JSONArray jarray_core_off=job3.getJSONArray("core_offers");
                                            for (int y = 0; y < jarray_core_off.length(); y++) {

                                                JSONObject jobO=jarray_core_off.getJSONObject(y);


                                                String perc=jobO.getString("perc");
                                                String newRate=jobO.getString("rate");
                                                Log.d("off_prt0",perc);

                                                // Offer dates and the server datetime must all
                                                // follow the pattern yyyy-MM-dd HH:mm:ss. A parse
                                                // failure lands in the catch below and skips just
                                                // this offer.
                                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                Date d1 = null;
                                                Date d2 = null;
                                                Date d3 = null;

                                                try {
                                                    d1 = format.parse(jobO.getString("datefrm"));
                                                    d2 = format.parse(curr_date2);
                                                    d3 = format.parse(jobO.getString("dateto"));

                                                    // Check if present date is greater than start date and less than end date
                                                    if (d2.after(d1) && d2.before(d3)){


                                                        // The active offer's fields are kept for the cart
                                                        // rows the handlers write.
                                                        offrfor=jobO.getString("offrfor");
                                                        offrrate=jobO.getString("rate");
                                                        offrperc=jobO.getString("perc");
                                                        offrcode=jobO.getString("offrcode");

                                                        // A flat rate discount wins over a percentage. For
                                                        // example, a rate of 120 with an offer rate of 20
                                                        // gives 100.00.
                                                        if (!newRate.equals("0")) {

                                                            DecimalFormat df = new DecimalFormat("0.00");
                                                            Log.d("off-check","rate-offr");
                                                            double offerPrice=Double.parseDouble(rate)-Double.parseDouble(newRate);
                                                            rateBottom.setText(Money.rupees(BigDecimal.valueOf(offerPrice)));
                                                            priceNew.setText(Money.rupees(BigDecimal.valueOf(offerPrice)));
                                                            tvPckRate.setText(Money.rupees(BigDecimal.valueOf(offerPrice)));
                                                            // The handlers parse the sell price with
                                                            // Double.valueOf, so Money2 must yield a plain
                                                            // numeric string here.
                                                            itemS.setSellMRP(Money2.rupees(BigDecimal.valueOf(offerPrice)));
                                                            reOffr.setVisibility(View.GONE);
                                                            price.setText(rate);
                                                            // The base rate stays visible with a strike-through
                                                            // next to the discounted price.
                                                            price.setPaintFlags(price.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
                                                            price.setVisibility(View.VISIBLE);
                                                        } else if (!perc.equals("0")) {

                                                                reOffr.setVisibility(View.VISIBLE);
                                                                offerPercent.setText(perc);
                                                                DecimalFormat df = new DecimalFormat("0.00");
                                                                Log.d("off-check","perc-offr");
                                                                // Percentage discount, for example a rate of 200 at
                                                                // 15 percent gives 200 - 30 = 170.00. The percent
                                                                // label is shown in the offer badge.
                                                                double offerPrice=Double.parseDouble(rate)-(Double.parseDouble(rate)*Double.parseDouble(perc)/100);
                                                                rateBottom.setText(Money.rupees(BigDecimal.valueOf(offerPrice)));
                                                                priceNew.setText(Money.rupees(BigDecimal.valueOf(offerPrice)));
                                                                itemS.setSellMRP(Money2.rupees(BigDecimal.valueOf(offerPrice)));
                                                                tvPckRate.setText(Money.rupees(BigDecimal.valueOf(offerPrice)));
                                                                price.setText(rate);
                                                                price.setPaintFlags(price.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
                                                                price.setVisibility(View.VISIBLE);

                                                        } else {
                                                            // An open window with zero rate and zero percent
                                                            // shows the base rate alone.
                                                            Log.d("off-check","no-offr");
                                                            rateBottom.setText(Money.rupees(BigDecimal.valueOf(Double.parseDouble(rate))));
                                                            priceNew.setText(Money.rupees(BigDecimal.valueOf(Double.parseDouble(rate))));
                                                            tvPckRate.setText(Money.rupees(BigDecimal.valueOf(Double.parseDouble(rate))));
                                                            price.setVisibility(View.GONE);
                                                            reOffr.setVisibility(View.GONE);
                                                        }
                                                    } else {
                                                        // When the offer is outside its window, the
                                                        // price line keeps the base rate shown earlier.
                                                        priceNew.setVisibility(View.VISIBLE);
                                                        reOffr.setVisibility(View.GONE);
                                                    }

                                                } catch (Exception e) {
                                                    // Errors here are only printed, so a bad offer
                                                    // leaves the display from earlier steps untouched.
                                                    e.printStackTrace();
                                                }


                                            }
                                        }
                                        // The variant joins the shared list, and the product gets
                                        // that same list again after each variant.
                                        itemSList.add(itemS);
                                        pitemS.setItemSSList(itemSList);
                                        Log.d("chpiTemS", String.valueOf(pitemS));

                                    }
                                    // The product list is stored under the latest subcategory
                                    // name, and the whole repository map is replaced by this one.
                                    pitemSList.add(pitemS);
                                    if (!pitemSList.isEmpty()) {
                                        productMapM.put(scat_name,pitemSList);

                                        CenterRepository.getCenterRepository().setMapOfProductsInCategoryM(productMapM);
                                    }

                                }

                            }

                        } catch (JSONException e) {
                            // JSON errors are only printed. Anything set on screen before the
                            // failing field stays as it is.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request shows only a toast. The views keep their layout defaults.
                Toast.makeText(Product_DetailsS.this, "Some error occurred, Please try again latter!",
                        Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();

                params.put("item_id", getIID);
                params.put("storeid", "1");
                params.put("location", "1");

                return params;
            }
        };
        // A new queue is made for each call. It is kept in the field so onDestroy can stop it.
        queue = Volley.newRequestQueue(this);
        queue.add(req);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The screen's queue ends its dispatcher threads with the screen.
        queue.stop();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_product, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Draws the badge from itemCount as it stands when the menu is prepared.
        MenuItem item = menu.findItem(R.id.action_cart_prod);
        NotificationCountSetClass.setAddToCart(this,item, itemCount);
        //Logout Button / Login Button

        if(!session.isLoggedIn()){
            MenuItem item1=menu.findItem(R.id.logout);
            item1.setVisible(false);
        }else{
            MenuItem item1=menu.findItem(R.id.logout);
            item1.setVisible(true);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The cart entry opens CartActivity and consumes the click.
        if (id== R.id.action_cart_prod) {
            Intent intent =new Intent(this, CartActivity.class);
            startActivity(intent);
            return true;

        } else if(id==R.id.logout){
            // Logout clears the session flag and the stored users, then passes the item on to the
            // superclass. This screen stays open.
            Toast.makeText(Product_DetailsS.this,"Successfully Logout!",Toast.LENGTH_SHORT).show();
            session.setLogin(false);
            loginHandler.deleteUsers();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Lowers the static cart_count by one with no lower bound.
     */
    public static void decrease()
    {
        cart_count--;
    }
    /**
     * Raises or lowers the static badge count and pushes the new value to
     * NotificationCountSetClass. Other screens call it too. A decrement stops at 0: from 3 it
     * gives 2, from 0 it stays 0 and reports 0.
     */
    public static void updateItemCount(boolean ifIncrement){
        Log.d("item-count",String.valueOf(itemCount));
        if(ifIncrement){
            itemCount++;

            NotificationCountSetClass.setNotifyCount(itemCount);
        }else{
            int count;
            if(itemCount<=0){
                count=0;
            }else{
                itemCount--;
                count=itemCount;
            }

            NotificationCountSetClass.setNotifyCount(count);
        }
    }

}
