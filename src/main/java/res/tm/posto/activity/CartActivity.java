/*
 * Shows the cart rows stored in the local database in a list, with a rupee total and either a
 * checkout panel or a shop-now panel depending on whether the cart is empty. onCreate loads the
 * rows through DatabaseHandler, hands that same list to CartAdapter, and prints the database's
 * total_price through Money.rupees. The static update_cart_total repeats that total into the
 * static tvTotal, so code holding only a Context can refresh it. Checkout swaps a registration or
 * address fragment into frame_layout_cart depending on the session's login state. Leaving through
 * the toolbar arrow or back returns result code 2 for an empty cart and 3 otherwise.
 */
package res.tm.posto.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import res.tm.posto.R;
import res.tm.posto.adapter.CartAdapter;
import res.tm.posto.fragment.Address;
import res.tm.posto.fragment.RegisterM;
import res.tm.posto.helper.DatabaseHandler;
import res.tm.posto.helper.SessionManeger;
import res.tm.posto.model.Cart;
import res.tm.posto.model.CenterRepository;
import res.tm.posto.model.Prod;
import res.tm.posto.model.entity.Money;

public class CartActivity extends AppCompatActivity {
    RecyclerView reView;
    ArrayList<Prod> prodList = new ArrayList<>();
    List<Cart> cartList;
    CartAdapter cartAdapter;
    DatabaseHandler databaseHandler;
    Toolbar toolbar;

    /**
     * Static so that update_cart_total can reach it without an instance. It holds the view of
     * whichever CartActivity last ran onCreate.
     */
    static TextView tvTotal, tvShopMore;

    Button btnCheckout, btnShopMore;

    LinearLayout liCheck, liShopNow;

    Double totalPrice;

    String getProList;

    SessionManeger session;

    Typeface typeface, typeface2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        typeface = Typeface.createFromAsset(getAssets(), "Roboto.ttf");
        typeface2 = Typeface.createFromAsset(getAssets(), "Century.ttf");

        tvTotal = (TextView) findViewById(R.id.total_amount);
        tvTotal.setTypeface(typeface);
        tvShopMore = (TextView) findViewById(R.id.tvEmptyCart);
        tvTotal.setTypeface(typeface2);
        btnCheckout = (Button) findViewById(R.id.btn_checkout);
        tvTotal.setTypeface(typeface);
        btnShopMore = (Button) findViewById(R.id.btn_shop_now);
        tvTotal.setTypeface(typeface);

        ConnectivityManager connectivityManager =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile or Wi-Fi connected enables both buttons. Otherwise a dialog is shown and both
        // buttons stay disabled for this screen's lifetime.
        if(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null&&connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()== NetworkInfo.State.CONNECTED||connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()== NetworkInfo.State.CONNECTED)
        {

            btnCheckout.setEnabled(true);
            btnShopMore.setEnabled(true);
        }else {
            AlertDialog.Builder ab =new AlertDialog.Builder(this);
            ab.setMessage("Please check your internet connection.").setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            ab.create();
            ab.show();

            btnCheckout.setEnabled(false);
            btnShopMore.setEnabled(false);
        }

        session = new SessionManeger(this);

        //        Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar_add_cart);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Cart");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Lenient parsing is set, but this instance only serialises cartList and the repository
        // list for debug logs.
        final Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        // Reads cartList when the arrow is clicked, not when onCreate runs, so a list emptied by
        // clearCart reports code 2. The result code tells the caller whether the cart ended empty
        // (2) or still holds items (3).
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("crt_lst", gson.toJson(cartList));
                if (cartList.isEmpty()){
                    setResult(2);
                    finish();
                }else {
                    setResult(3);
                    finish();
                }
            }
        });

        databaseHandler = new DatabaseHandler(this);
        cartList = databaseHandler.getAllCart();
        Log.d("crt_lst", gson.toJson(cartList));

        // An empty cart also triggers deleteUsers on a second handler instance. The first handler
        // stays open, because it is still needed for total_price below.
        if (cartList.isEmpty()) {
            DatabaseHandler databaseHandler = new DatabaseHandler(this);
            databaseHandler.deleteUsers();
        }

        Log.d("cent_repo_crt", gson.toJson(CenterRepository.getCenterRepository().getListOfProductsInShoppingList()));

        reView = (RecyclerView) findViewById(R.id.re_view_cart);
        RecyclerView.LayoutManager recyclerLayManager = new LinearLayoutManager(getApplicationContext());
        reView.setLayoutManager(recyclerLayManager);
        reView.setItemAnimator(new DefaultItemAnimator());
        // The adapter receives cartList itself, so clearing that list in clearCart empties the
        // rows shown once the adapter is notified.
        cartAdapter = new CartAdapter (cartList, this, this , getIntent());
        reView.setAdapter(cartAdapter);

        // onCreate already runs on the UI thread, so runOnUiThread executes this runnable
        // immediately rather than queueing it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cartAdapter.notifyDataSetChanged();
            }
        });

//        total
        double total_amm = databaseHandler.total_price();
        databaseHandler.close();

        Log.d("ghjk-polk" , gson.toJson(CenterRepository.getCenterRepository().getListOfProductsInShoppingList()));

        // BigDecimal.valueOf goes through Double.toString, so a total of 149.5 prints from "149.5"
        // rather than from the long binary expansion that new BigDecimal(149.5) would keep.
        tvTotal.setText(Money.rupees(BigDecimal.valueOf(total_amm)));

        liCheck = (LinearLayout) findViewById(R.id.li_checkout);
        liShopNow = (LinearLayout) findViewById(R.id.li_shop_now);
        // Exactly one of the two panels is visible: checkout when rows exist, shop-now when the
        // list is empty.
        if (cartList.isEmpty()){
            liCheck.setVisibility(View.GONE);
            liShopNow.setVisibility(View.VISIBLE);
        }else {
            liCheck.setVisibility(View.VISIBLE);
            liShopNow.setVisibility(View.GONE);
        }

        btnShopMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With CLEAR_TOP, if MainActivity is already in the task, the activities above it,
                // this cart included, are finished instead of a second MainActivity being stacked.
                startActivity(new Intent(CartActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });

        btnCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in gets RegisterM, and a logged-in user gets Address.
                // Both transactions go on the back stack, so back first pops the fragment (see
                // onBackPressed) before the cart itself closes.
                if (session.isLoggedIn() == false) {
                    Fragment fragment = new RegisterM();
                    FragmentManager ffm = getSupportFragmentManager();
                    ffm.beginTransaction().replace(R.id.frame_layout_cart, fragment, "R").addToBackStack("Register").commit();

                } else {
                    Fragment fragment = new Address();
                    FragmentManager ffm = getSupportFragmentManager();
                    ffm.beginTransaction().replace(R.id.frame_layout_cart, fragment, "Ad").addToBackStack("CareActivity").commit();
                }
            }
        });
    }

    /**
     * Precondition: a CartActivity must have run onCreate, or tvTotal is still null when setText
     * is reached. Opens and closes its own handler just to read the summed price.
     */
    public static void update_cart_total(Context context){
        DatabaseHandler databaseHandler = new DatabaseHandler(context);
        double total_amm = databaseHandler.total_price();
        databaseHandler.close();
        tvTotal.setText(Money.rupees(BigDecimal.valueOf(total_amm)));
    }

    static Gson gson = new GsonBuilder().create();

    @Override
    public void onBackPressed() {
        // While a checkout fragment is stacked, back only pops it and the cart stays open with its
        // result unchanged.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            return;
        }
        if (cartList.isEmpty()){
            setResult(2);
            finish();
        }else{
            setResult(3);
            finish();
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home item finishes without setting a result, so the caller receives
                // RESULT_CANCELED (0) rather than 2 or 3.
                finish();
                b = true;
                break;
            default:
                b = super.onOptionsItemSelected(item);
        }
        return b;
    }

    /**
     * Empties only the in-memory list and the displayed rows. The database rows and the total text
     * are left as they were.
     */
    public void clearCart() {
        cartList.clear();
        cartAdapter.notifyDataSetChanged();
    }
}
