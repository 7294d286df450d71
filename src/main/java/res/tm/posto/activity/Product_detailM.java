/*
 * Shows one product's detail screen. onCreate sets up the toolbar and fonts, reads the item id
 * from the launching Intent, attaches an image pager to a circle page indicator, and then posts a
 * form request for the product. The response handler fills in the name, brand and price. It adds
 * each image to the list behind the pager and applies any offer whose date window contains the
 * server's timestamp, showing a flat or percentage discounted price with the base rate struck
 * through. The Volley queue created for the request is kept in a field so onDestroy can stop it.
 */
package res.tm.posto.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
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
import com.viewpagerindicator.CirclePageIndicator;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import res.tm.posto.R;
import res.tm.posto.adapter.ImageSlideAdapter;
import res.tm.posto.helper.DatabaseHandler;
import res.tm.posto.helper.LoginHandler;
import res.tm.posto.helper.SessionManeger;
import res.tm.posto.model.ProdImage;
import res.tm.posto.model.entity.Money;

/**
 * Every view field is found in onCreate before getProdDetails runs, so the Volley response handler
 * can write to them directly on the main thread.
 */
public class Product_detailM extends AppCompatActivity {

    public RelativeLayout reOffr;
    /**
     * Static, so it is shared by every instance and readable without one; each onCreate refreshes
     * it from the local database's item count.
     */
    public static int cart_count = 0;
    LinearLayout liInDec, liAdd;
    String getPos;
    ProgressBar progressBar;
    RequestQueue requestQueue;

    ImageSlideAdapter adapter2;
    /**
     * Static and written only by the indicator's page listener, so it holds the last selected
     * pager page across instances of this screen.
     */
    private static int currentPage = 0;
    TextView title, brand, price, priceNew, pack, rateBottom, Quantity, offerPercent,
            rs, tvBuff, tvInc, tvDec;
    CirclePageIndicator indicator;
    StringBuffer stringBuffar;
    StringBuffer stringBuffer2;
    Typeface typeface1, typeface2;
    ViewPager mPager;
    Toolbar toolbar;
    LoginHandler loginHandler;
    SessionManeger session;
    String getOfferPerc = "NULL";
    /**
     * getProId and getIID are overwritten in onCreate by getStringExtra, which returns null when
     * the extra is absent, so their "NULL" text defaults do not survive onCreate.
     */
    String getProId = "NULL", getStoreId = "NULL", getIID = "NULL";
    StringBuffer stringBuffer3;
    ArrayList<ProdImage> imageList;
    String proName = "NULL", catName = "NULL", brndName = "NULL",
            slug = "NULL", scatName = "NULL", brandID = "NULL";
    String rateD = "0", rateN = "n";
    String pid = "NULL";
    String v1 = "NULL";
    String v2 = "NULL";
    String v3 = "NULL", v4 = "NULL", skuid = "NULL", offrfor = "NULL", offrrate = "0", offrperc = "0";
    String offrcode = "NULL", image = "null";
    String unid = "NULL";
    String subcategoryKey;
    String attrv = "NULL";
    String attr = "NULL", percN = "n";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product__details_s);
        loginHandler = new LoginHandler(this);
        session = new SessionManeger(this);
        toolbar = findViewById(R.id.toolbar_pro_del);

        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar above, so these
        // calls must come after it.
        getSupportActionBar().setTitle("POSTO");

        typeface1 = Typeface.createFromAsset(getAssets(), "OpenSans_r.ttf");
        typeface2 = Typeface.createFromAsset(getAssets(), "OpenSans_sb.ttf");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The handler is opened just long enough to read the cart size and closed at once.
        DatabaseHandler db = new DatabaseHandler(Product_detailM.this);
        cart_count = db.getItemCount();
        db.close();
        progressBar = findViewById(R.id.prd_progress_center);


        // The up arrow reports RESULT_OK to the caller before finishing, whatever happened on the
        // screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });

        Intent intent = getIntent();
        // Of these extras only getIID reaches the server, as the item_id form field.
        getProId = intent.getStringExtra("key_pro_id");
        getIID = intent.getStringExtra("key_iid");
        getPos = intent.getStringExtra("pos");
        subcategoryKey = intent.getStringExtra("subcategoryKey");

        title = (TextView) findViewById(R.id.tvTitle);
        brand = (TextView) findViewById(R.id.tvBrand);
        price = (TextView) findViewById(R.id.tv_rate);
        priceNew = (TextView) findViewById(R.id.tv_rate_new);
        pack = (TextView) findViewById(R.id.pack);
        rateBottom = (TextView) findViewById(R.id.tv_rate_bottom);

        pack.setTypeface(typeface1);
        liInDec = findViewById(R.id.li_in_dec);

        reOffr = (RelativeLayout) findViewById(R.id.re_offer_prd_dtls);

        // Raises the offer badge above its siblings in the same parent so it is drawn over them,
        // such as the image pager.
        reOffr.bringToFront();
        offerPercent = (TextView) findViewById(R.id.tv_offer_prd_dtls);
        Quantity = (TextView) findViewById(R.id.tv_quantity);

        tvBuff = (TextView) findViewById(R.id.tvStrBuff);
        tvInc = (TextView) findViewById(R.id.tv_inc);
        tvDec = (TextView) findViewById(R.id.tv_dec);
        // The pager gets an adapter over the still-empty list before the indicator is bound. The
        // ViewPagerIndicator library's setViewPager rejects a pager that has no adapter.
        imageList = new ArrayList<>();
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(new ImageSlideAdapter(Product_detailM.this, imageList));
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);

        indicator.setViewPager(mPager);

        // Converts dp to pixels: at density 2.0 the radius is 5 × 2.0 = 10 px.
        final float density = getResources().getDisplayMetrics().density;

//Set circle indicator radius
        indicator.setRadius(5 * density);

        // The listener is set on the indicator, which has taken over the pager's page-change
        // callbacks, so only onPageSelected has work to do.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int pos) {
            }
        });


        tvInc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        tvDec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // Runs last so every view and the image list exist before a response can arrive.
        getProdDetails();


    }


    /**
     * Posts item_id with fixed store and location values to the product endpoint and builds the
     * screen from the JSON reply. It expects list1 to hold totalResults, datetime and items. Each
     * item carries post1 with name, brand_name and pitems. Each pitem has rate, core_units,
     * core_images.images[].img and an optional core_offers list.
     */
    private void getProdDetails() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://shop.example/api/views/product_read.php",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("chu89", response);
                        // Hidden before parsing, so the spinner is gone even if the JSON turns out
                        // to be malformed.
                        progressBar.setVisibility(View.GONE);
                        try {
                            // Any missing key makes getJSONObject or getString throw
                            // JSONException, caught at the bottom. Views already set by then keep
                            // their values.
                            JSONObject obj = new JSONObject(response);
                            JSONObject data_list = obj.getJSONObject("list1");
                            String tot_result = data_list.getString("totalResults");
                            String curr_date2 = data_list.getString("datetime");
                            // The count is compared as text, so only the exact string "0" skips
                            // the items.
                            if (!tot_result.equals("0")) {
                                JSONArray jarray = data_list.getJSONArray("items");
                                // Each item overwrites the same title and brand views, so with
                                // several items the last one is displayed.
                                for (int i = 0; i < jarray.length(); i++) {

                                    JSONObject job1 = jarray.getJSONObject(i);
                                    JSONObject job = job1.getJSONObject("post1");

                                    String name = job.getString("name");
                                    title.setText(name);
                                    title.setTypeface(typeface1);

                                    String brand_s = job.getString("brand_name");
                                    brand.setText(brand_s);
                                    brand.setTypeface(typeface1);

                                    JSONArray jarry = job.getJSONArray("pitems");
                                    // Each pitem resets the display to the plain rate: both price
                                    // lines show Money.rupees of the rate, and the strike-through
                                    // price and offer badge are hidden until an offer below
                                    // applies.
                                    for (int j = 0; j < jarry.length(); j++) {

                                        JSONObject job3 = jarry.getJSONObject(j);

                                        String rate = job3.getString("rate");
                                        price.setText(rate);

                                        price.setTypeface(typeface2);
                                        rateBottom.setText(Money.rupees(BigDecimal.valueOf(Double.parseDouble(rate))));
                                        priceNew.setText(Money.rupees(BigDecimal.valueOf(Double.parseDouble(rate))));
                                        price.setVisibility(View.GONE);
                                        reOffr.setVisibility(View.GONE);

                                        JSONArray jarray_core = job3.getJSONArray("core_units");
                                        for (int n = 0; n < jarray_core.length(); n++) {
                                            jarray_core.getJSONObject(n);
                                        }

                                        JSONObject job_core_img = job3.getJSONObject("core_images");
                                        JSONArray jarray_img = job_core_img.getJSONArray("images");
                                        // Images are appended to the one shared list, so they
                                        // accumulate across all pitems and items. A fresh adapter
                                        // over that list is set after each append, so the pager
                                        // shows every image added so far.
                                        for (int k = 0; k < jarray_img.length(); k++) {
                                            ProdImage prodImage = new ProdImage();

                                                JSONObject job_im = jarray_img.getJSONObject(k);
                                                String imgv1 = job_im.getString("img");
                                                prodImage.setImg(imgv1);

                                                imageList.add(prodImage);
                                                adapter2 = new ImageSlideAdapter(Product_detailM.this, imageList);
                                                mPager.setAdapter(adapter2);

                                        }


                                            // core_offers is optional, so has() guards it; without
                                            // it the plain rate set above stays.
                                            if (job3.has("core_offers")) {
                                                JSONArray jarray_core_off = job3.getJSONArray("core_offers");
                                                Log.d("off_prt01","core offers");
                                                // Each offer writes to the same views, so when
                                                // several offers apply, the last one in the array
                                                // decides what is shown.
                                                for (int y = 0; y < jarray_core_off.length(); y++) {

                                                    JSONObject jobO = jarray_core_off.getJSONObject(y);

                                                    String perc = jobO.getString("perc");
                                                    String newRate = jobO.getString("rate");

                                                    // The pattern must match both the offer dates and
                                                    // the server's datetime. A ParseException goes to
                                                    // the catch below, which skips only this offer.
                                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                    try {
                                                        //Dates to compare
                                                        Date d1 = format.parse(jobO.getString("datefrm"));
                                                        Date d2 = format.parse(curr_date2);
                                                        Date d3 = format.parse(jobO.getString("dateto"));

                                                        // Both comparisons are strict, so an offer is live
                                                        // only strictly between datefrm and dateto. A server
                                                        // time exactly equal to either bound counts as
                                                        // outside the window.
                                                        if (d2.after(d1) && d2.before(d3)) {
                                                            // A flat discount wins over a percentage. For
                                                            // example, rate 120 with offer rate 20 shows 100.
                                                            // The test is on text, so "0.00" counts as non-zero.
                                                            if (!newRate.equals("0")) {
                                                                Log.d("off-check4","rate-offr");
                                                                DecimalFormat precision = new DecimalFormat("0.00");
                                                                precision.format(Double.parseDouble(rate) - Double.parseDouble(newRate));
                                                                double offerPrice = Double.parseDouble(rate) - Double.parseDouble(newRate);
                                                                priceNew.setText(Money.rupees(BigDecimal.valueOf(offerPrice)));


                                                                reOffr.setVisibility(View.GONE);
                                                                price.setText(rate);
                                                                // OR-ing keeps the view's existing paint flags and
                                                                // adds only the strike-through.
                                                                price.setPaintFlags(price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                                                price.setVisibility(View.VISIBLE);
                                                            } else if (!perc.equals("0")) {
                                                                Log.d("off-check4","perc-offr");
                                                                reOffr.setVisibility(View.VISIBLE);
                                                                offerPercent.setText(perc);
                                                                DecimalFormat precision = new DecimalFormat("0.00");

                                                                precision.format(Double.parseDouble(rate) - (Double.parseDouble(rate) * Double.parseDouble(perc)) / 100);
                                                                double offerPrice = Double.parseDouble(rate) - ((Double.parseDouble(rate) * Double.parseDouble(perc)) / 100);
                                                                priceNew.setText(Money.rupees(BigDecimal.valueOf(offerPrice)));

                                                                price.setText(rate);
                                                                price.setPaintFlags(price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                                                price.setVisibility(View.VISIBLE);
                                                            } else{
                                                                // Both values are "0", so the offer carries no
                                                                // discount and the plain rate and hidden badge are
                                                                // restored.
                                                                Log.d("off-check4","no-offr");

                                                                priceNew.setText(Money.rupees(BigDecimal.valueOf(Double.parseDouble(rate))));
                                                                price.setVisibility(View.GONE);
                                                                reOffr.setVisibility(View.GONE);
                                                            }
                                                        } else {
                                                            // Outside the window the price line keeps the
                                                            // rate shown above, as rateBottom does.
                                                            priceNew.setVisibility(View.VISIBLE);
                                                            reOffr.setVisibility(View.GONE);

                                                        }

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }


                                                }


                                        }


                                    }
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {


                                        }
                                    }, 500);


                                }


                            }

                        } catch (JSONException e) {
                            // Ends parsing at the first bad key; the screen keeps whatever was
                            // filled in before it.
                            e.printStackTrace();
                        }


                    }
                },


                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or server failures only show a short toast; the views keep their
                        // initial contents.
                        Toast.makeText(Product_detailM.this, "Some error occurred, Please try again latter!", Toast.LENGTH_SHORT).show();

                    }
                }) {
            // Volley sends these pairs as a form-encoded POST body. The store and location values
            // are fixed, and only item_id comes from the Intent.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("item_id", getIID);
                params.put("storeid", "1");
                params.put("location", "1");
                return params;
            }
        };

        // Volley.newRequestQueue builds and starts a queue for this call; keeping it in the field
        // lets onDestroy stop the same queue.
        requestQueue = Volley.newRequestQueue(Product_detailM.this);
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The screen's queue ends its dispatcher threads with the screen.
        requestQueue.stop();
    }

}
