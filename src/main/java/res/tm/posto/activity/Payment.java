/*
 * Shows the delivery address and the cart total, then sends the cart to the server as a cash on
 * delivery order. onCreate reads the logged-in uid, the address row named by key_id and the cart
 * list. placeOrder retries every 100 ms until the last cart entry has its items, then posts the
 * uid, the address's server id and the products as one JSON string. A reply with results empties
 * the cart and passes the address and the new order id to OrderItem. An empty reply shows the
 * server's message and re-enables the button.
 */
package res.tm.posto.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import res.tm.posto.R;
import res.tm.posto.fragment.Product;
import res.tm.posto.helper.AddressHandler;
import res.tm.posto.helper.ApiService;
import res.tm.posto.helper.DatabaseHandler;
import res.tm.posto.helper.LoginHandler;
import res.tm.posto.model.Addrs;
import res.tm.posto.model.Products3;
import res.tm.posto.model.entity.Money;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Places the order for the address chosen in the Address fragment (extra key_id, the address's local
 * row id): cash on delivery, the cart as DatabaseHandler.demoMarge builds it. On success the cart is
 * emptied and OrderItem shows the new order.
 */
public class Payment extends AppCompatActivity {

    private ApiService apiService;
    Toolbar toolbar;
    TextView tvName, tvPhone, tvRoad, tvLand, tvCiti, tvState, tvTotal;
    Button btnPlaceOrder;
    ProgressBar progressBar;
    Addrs addrs;
    List<Products3> products;
    /**
     * Stays "NULL" when LoginHandler has no rows, and that text is then sent as the uid.
     */
    String uid = "NULL";
    Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        toolbar = (Toolbar) findViewById(R.id.toolbar_payment);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Payment");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Cursor c = new LoginHandler(this).getData();
        // Column 1 of each row is read in turn, so the value from the last row wins.
        if (c.moveToFirst()) {
            do {
                uid = c.getString(1);
            } while (c.moveToNext());
        }
        // get(0) needs at least one row with this id, or it throws.
        addrs = new AddressHandler(this).getSingleAddress(getIntent().getStringExtra("key_id")).get(0);

        tvName = (TextView) findViewById(R.id.tvName);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvRoad = (TextView) findViewById(R.id.tvRoad);
        tvLand = (TextView) findViewById(R.id.tvLand);
        tvCiti = (TextView) findViewById(R.id.tvCiti);
        tvState = (TextView) findViewById(R.id.tvState);
        tvTotal = (TextView) findViewById(R.id.total_amount);
        progressBar = (ProgressBar) findViewById(R.id.progress_payment);
        btnPlaceOrder = (Button) findViewById(R.id.btn_place_order);

        // Html.fromHtml renders any markup stored in these fields; the phone is set as plain text.
        tvName.setText(Html.fromHtml(addrs.getName()));
        tvPhone.setText(addrs.getPhone());
        tvRoad.setText(Html.fromHtml(addrs.getHouse() + ", " + addrs.getRoad()));
        tvLand.setText(Html.fromHtml(addrs.getLandmark()));
        tvCiti.setText(Html.fromHtml(addrs.getCiti() + " " + addrs.getPin()));
        tvState.setText(Html.fromHtml(addrs.getState()));

        DatabaseHandler databaseHandler = new DatabaseHandler(this);
        // The total is computed once here and does not follow later changes to the cart while this
        // screen is open.
        tvTotal.setText(Money.rupees(BigDecimal.valueOf(databaseHandler.total_price())));
        // demoMarge attaches the items and offers about a second later; placeOrder waits for them.
        products = databaseHandler.demoMarge();

        // With the scalars converter, each call yields the raw response body as a String, which is
        // parsed below with org.json.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://shop.example/api/views/")
                .addConverterFactory(ScalarsConverterFactory.create()).build();
        apiService = retrofit.create(ApiService.class);

        btnPlaceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeOrder();
            }
        });
    }

    private void placeOrder() {
        // The last product's items act as the sign that demoMarge has finished filling the list,
        // and an empty cart skips the wait and sends an empty products array. Example: with three
        // products whose third still has null items, the button is disabled and placeOrder runs
        // again 100 ms later, repeating until that list is set.
        if (!products.isEmpty() && products.get(products.size() - 1).getItemsList() == null) {
            // Disabled so taps during the wait cannot queue further retries.
            btnPlaceOrder.setEnabled(false);
            btnPlaceOrder.postDelayed(new Runnable() {
                @Override
                public void run() {
                    placeOrder();
                }
            }, 100);
            return;
        }
        JsonObject details = new JsonObject();
        details.addProperty("uid", uid);
        details.addProperty("address_id", addrs.getMySid());
        // Gson serializes each Products3, with its attached items, as it stands at this moment.
        details.add("products", gson.toJsonTree(products));
        Log.d("order-details", details.toString());

        btnPlaceOrder.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        // The button stays disabled until a reply or a failure arrives, so a second tap cannot
        // send a second order.
        apiService.getPayment("cod", details.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressBar.setVisibility(View.GONE);
                try {
                    JSONObject obj = new JSONObject(response.body());
                    JSONObject list1 = obj.getJSONObject("list1");
                    // totalResults is compared as text: "0" means no order was made, and
                    // response.msg gives the server's reason.
                    if (list1.getString("totalResults").equals("0")) {
                        Toast.makeText(Payment.this, obj.getJSONObject("response").getString("msg"), Toast.LENGTH_LONG).show();
                        btnPlaceOrder.setEnabled(true);
                        return;
                    }
                    // The new order's id is post1.id of the first item.
                    String orderId = list1.getJSONArray("items").getJSONObject(0).getJSONObject("post1").getString("id");

                    // The order is the cart now: empty it and its badges.
                    new DatabaseHandler(Payment.this).deleteUsers();
                    Product.updateItem();

                    // OrderItem receives the order id, the address's iid and the address as
                    // display strings joined the same way as on this screen.
                    startActivity(new Intent(Payment.this, OrderItem.class)
                            .putExtra("order_id", orderId)
                            .putExtra("key_iid", addrs.getIid())
                            .putExtra("key_name", addrs.getName())
                            .putExtra("key_road", addrs.getHouse() + ", " + addrs.getRoad())
                            .putExtra("key_land", addrs.getLandmark())
                            .putExtra("key_phone", addrs.getPhone())
                            .putExtra("key_citi", addrs.getCiti() + " " + addrs.getPin())
                            .putExtra("key_state", addrs.getState()));
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not the expected JSON leaves the cart in place and lets the
                    // user try again.
                    btnPlaceOrder.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                btnPlaceOrder.setEnabled(true);
                Toast.makeText(Payment.this, "Some error occurred! please try again latter.", Toast.LENGTH_LONG).show();
            }
        });
    }
}
