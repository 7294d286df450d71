/*
 * Shows one order's delivery address and its line items. onCreate reads the user id from the login
 * cursor, copies the address fields from the launching Intent into the text views and sets up the
 * list. When an order id is present, it shows a spinner and starts an asynchronous fetch. The
 * callback in checkCancelOrder parses the JSON reply into Order2 objects in order2List and hands
 * that list to a CurrentOrder adapter. The up arrow, the OK button and the back key all finish
 * this screen and return to MainActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package res.tm.posto.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import res.tm.posto.R;
import res.tm.posto.adapter.CurrentOrder;
import res.tm.posto.helper.ApiService;
import res.tm.posto.helper.LoginHandler;
import res.tm.posto.model.Order2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class OrderItem extends AppCompatActivity {

    private ApiService apiService;
    private RecyclerView.LayoutManager mLayoutManager;
    CurrentOrder adapter;
    Toolbar toolbar;
    RecyclerView reView;
    TextView tvName, tvPhone, tvRoad, tvLand, tvCiti, tvState;
    ProgressBar progressBar;
    Button btnOk;

    LoginHandler loginHandler;

    List<Order2> order2List;
    /**
     * Each field starts as the literal "NULL". onCreate overwrites most of them, and the check
     * before the fetch compares getOrderId against that literal.
     */
    String getOrderId = "NULL", uid = "NULL", getIID = "NULL", getName = "NULL", getPhone = "NULL", getRoad = "NULL", getLand = "NULL", getCiti = "NULL", getState = "NULL";

    Gson gson = new GsonBuilder()
            .create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_item);

        loginHandler = new LoginHandler(this);
        // The loop overwrites uid on every row, so the value in column 1 of the last row wins;
        // with no rows uid keeps "NULL".
        Cursor c = loginHandler.getData();
        if (c.moveToFirst()) {
            do {
                uid = c.getString(1);
            } while (c.moveToNext());
        }
        // Only the string is kept, so the cursor can be closed as soon as it has been read.
        c.close();
        Log.d("user-new-idOR", uid);

        toolbar = (Toolbar)findViewById(R.id.toolbar_order);
        setSupportActionBar(toolbar);
        Intent intent = getIntent();
        // These extras replace the "NULL" defaults; an extra that the caller did not put yields
        // null from getStringExtra.
        getOrderId = intent.getStringExtra("order_id");
        getIID = intent.getStringExtra("key_iid");
        getName = intent.getStringExtra("key_name");
        getRoad = intent.getStringExtra("key_road");
        getLand = intent.getStringExtra("key_land");
        getPhone = intent.getStringExtra("key_phone");
        getCiti = intent.getStringExtra("key_citi");
        getState = intent.getStringExtra("key_state");

        Log.d("dzfh", getOrderId);

        getSupportActionBar().setTitle("Order");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // finish removes this screen, and CLEAR_TOP brings an existing MainActivity in the task
        // forward instead of stacking a new copy on top of it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                startActivity(new Intent(OrderItem.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });

        progressBar = (ProgressBar)findViewById(R.id.ord_progress_center);
        tvName = (TextView)findViewById(R.id.tvName);
        tvPhone = (TextView)findViewById(R.id.tvPhone);
        tvRoad = (TextView)findViewById(R.id.tvRoad);
        tvLand = (TextView)findViewById(R.id.tvLand);
        tvCiti = (TextView)findViewById(R.id.tvCiti);
        tvState = (TextView)findViewById(R.id.tvState);
        btnOk = (Button)findViewById(R.id.btn_ok);
        tvName.setText(getName);
        tvPhone.setText(getPhone);
        tvRoad.setText(getRoad);
        tvLand.setText(getLand);
        tvCiti.setText(getCiti);
        tvState.setText(getState);

        // The list starts empty here so the callback can append to it later; it is filled only
        // once, by the single fetch.
        order2List = new ArrayList<>();
        reView = (RecyclerView)findViewById(R.id.re_view_order_item);
        mLayoutManager = new LinearLayoutManager(this);
        reView.setLayoutManager(mLayoutManager);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                startActivity(new Intent(OrderItem.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });

        Log.d("order_id5", getOrderId);

        // The scalars converter makes each call yield the raw response body as a String, which the
        // callback parses by hand with org.json.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://store.example/api/views/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        apiService = retrofit.create(ApiService.class);

        // The fetch runs only when the Intent supplied an order id different from the "NULL"
        // default; otherwise only a toast is shown and the list stays without an adapter.
        if (getOrderId.equals("NULL")) {
            Toast.makeText(this, "Something went's wrong! Please try again latter.", Toast.LENGTH_LONG).show();
        }else {
            checkCancelOrder();
            // The callback runs later on the main thread, so the spinner shown here is hidden in
            // onResponse once an answer with a body arrives.
            progressBar.setVisibility(View.VISIBLE);
        }

    }

    private void checkCancelOrder() {

        Call<String> call = apiService.getRecentOrder(getOrderId,"1","1");

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Retrofit calls onResponse even for HTTP error statuses, where body() is null;
                // such replies go to onFailure with the status code, so a 404 logs
                // "java.io.IOException: HTTP 404".
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }

                progressBar.setVisibility(View.GONE);

                try {

                    // Expected shape: list1 holds totalResults, datetime and items. Each item's
                    // post1.order.pitems array holds entries whose details object carries the
                    // product fields and whose details.item object carries the order-line fields.
                    JSONObject obj = new JSONObject(response.body());
                    JSONObject data_list = obj.getJSONObject("list1");
                    String tot_result = data_list.getString("totalResults");
                    String curr_date = data_list.getString("datetime");

                    // totalResults is compared as text, so only the exact string "0" skips
                    // parsing; otherwise the loop is bounded by the items array's own length.
                    if (!tot_result.equals("0")) {

                        JSONArray jarray = data_list.getJSONArray("items");
                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject job1 = jarray.getJSONObject(i);
                            JSONObject job = job1.getJSONObject("post1");

                            // job is turned into a string and parsed again, producing a separate
                            // JSONObject to read order from.
                            JSONObject obj2 = new JSONObject(String.valueOf(job));
                            JSONObject data_list2 = obj2.getJSONObject("order");
                            JSONArray jsonArray = data_list2.getJSONArray("pitems");

                            Log.d("order-response2", String.valueOf(data_list2));

                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject job2 = jsonArray.getJSONObject(j);
                                JSONObject job3 = job2.getJSONObject("details");
                                JSONObject job4 = job3.getJSONObject("item");

                                // One Order2 is built per pitems entry; every entry gets the same
                                // datetime from list1 as its current date.
                                Order2 order2 = new Order2();
                                order2.setId(job3.getString("id"));
                                order2.setName(job3.getString("name"));
                                order2.setBrand_name(job3.getString("brand_name"));

                                order2.setId2(job4.getString("id"));
                                order2.setOid(job4.getString("oid"));
                                order2.setRate(job4.getString("rate"));
                                order2.setQty(job4.getString("qty"));
                                order2.setAttr(job4.getString("attr_name"));
                                order2.setAttrv(job4.getString("attrv_name"));

                                order2.setCurdate(curr_date);
                                order2.setCreated_date(job3.getString("orderdate"));

                                JSONObject job6 = job3.getJSONObject("images");
                                JSONObject job7 = job6.getJSONObject("core_images");
                                JSONArray jArrayIm = job7.getJSONArray("images");
                                // Only the first image is used; an empty images array makes
                                // getJSONObject(0) throw a JSONException.
                                JSONObject job8 = jArrayIm.getJSONObject(0);
                                order2.setImg(job8.getString("img"));

                                order2List.add(order2);
                            }
                        }

                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }

                // The adapter is set after parsing in every case, including zero results or an
                // exception, so an empty list shows an empty RecyclerView.
                adapter = new CurrentOrder(OrderItem.this, order2List);
                reView.setAdapter(adapter);

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                // A failure is only logged; the list stays without an adapter.
                Log.d("error", t.toString());

            }
        });
    }

    @Override
    public void onBackPressed() {

        finish();
        startActivity(new Intent(OrderItem.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

    }

}
