/*
 * Hosts the shop's tab screens and the full-screen screens laid over them, and keeps the options
 * menu and cart badge in step with whichever is showing. A back stack listener shows or hides the
 * overlay container and puts this activity's toolbar back once the overlay is empty. The bottom
 * bar swaps tabs through loadFragment, which disables the bar until a tab re-enables its item
 * through the static enableItem methods. The cart count sits in a static field that the database
 * refreshes on each resume and that updateItemCount moves by one in between.
 */
package res.tm.posto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import res.tm.posto.R;
import res.tm.posto.fragment.Cart;
import res.tm.posto.fragment.Category;
import res.tm.posto.fragment.Home;
import res.tm.posto.fragment.Offer;
import res.tm.posto.helper.DatabaseHandler;
import res.tm.posto.helper.LoginHandler;
import res.tm.posto.helper.SessionManeger;
import res.tm.posto.notification.NotificationCountSetClass;

/**
 * The launcher. Its bottom bar switches the four tabs in frame_layout; deeper screens (subcategories,
 * products, search) are put over everything in frame_layout_full. The bar items stay disabled while a
 * tab loads, until the tab calls enableItem1..4.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Static so the static enableItem methods can reach it; it holds the bar of the MainActivity
     * whose onCreate ran last.
     */
    private static BottomNavigationView bottomNavigationView;
    /**
     * Badge count shared by every instance; onResume overwrites it from the database, and
     * updateItemCount changes it by one between resumes.
     */
    private static int itemCount = 0;
    Toolbar toolbar;
    View frameLayoutFull;
    SessionManeger session;
    LoginHandler loginHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        session = new SessionManeger(this);
        loginHandler = new LoginHandler(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("POSTO");

        frameLayoutFull = findViewById(R.id.frame_layout_full);
        final FragmentManager fm = getSupportFragmentManager();
        // The listener runs after every push and pop, so the overlay container is hidden only
        // after its last fragment has gone.
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The full-screen fragments make their own toolbar the action bar; once they are
                // gone, this screen's toolbar and menu come back.
                boolean full = fm.findFragmentById(R.id.frame_layout_full) != null;
                frameLayoutFull.setVisibility(full ? View.VISIBLE : View.GONE);
                if (!full) {
                    setSupportActionBar(toolbar);
                    getSupportActionBar().setTitle("POSTO");
                }
                // The menu is rebuilt in both cases, because onCreateOptionsMenu inflates the cart
                // menu only while no overlay is showing.
                invalidateOptionsMenu();
            }
        });

        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_nav);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                Fragment fragment;
                // Any other id, the home item included, falls through to Home.
                switch (item.getItemId()) {
                    case R.id.nav_category:
                        fragment = new Category();
                        break;
                    case R.id.nav_offer:
                        fragment = new Offer();
                        break;
                    case R.id.nav_orders:
                        fragment = new Cart();
                        break;
                    default:
                        fragment = new Home();
                }
                loadFragment(fragment);
                return true;
            }
        });
        // After recreation the fragment manager restores the current tab itself, and loading Home
        // here would replace it.
        if (savedInstanceState == null) {
            loadFragment(new Home());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart may have changed on another screen.
        DatabaseHandler db = new DatabaseHandler(this);
        itemCount = db.getItemCount();
        db.close();
        // Redraws the badge through onPrepareOptionsMenu with the refreshed count.
        invalidateOptionsMenu();
    }

    private void loadFragment(Fragment fragment) {
        // Every item is disabled before the swap, so a further tap cannot start another replace
        // while the new tab loads; nothing here re-enables the items, which is left to
        // enableItem1..4.
        Menu menu = bottomNavigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setEnabled(false);
        }
        // No back stack entry is added, so Back does not return to the previous tab.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, fragment).commit();
    }

    /**
     * enableItem1..4 map to menu positions 0..3, in the bar's menu order.
     */
    public static void enableItem1() {
        enableItem(0);
    }

    public static void enableItem2() {
        enableItem(1);
    }

    public static void enableItem3() {
        enableItem(2);
    }

    public static void enableItem4() {
        enableItem(3);
    }

    private static void enableItem(int index) {
        // Null only before the first onCreate; calls made then are dropped.
        if (bottomNavigationView != null) {
            bottomNavigationView.getMenu().getItem(index).setEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A full-screen fragment brings its own cart menu and handles it.
        if (showsOwnMenu()) {
            getMenuInflater().inflate(R.menu.menu_product, menu);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_cart_prod);
        // While an overlay shows, its fragment also inflates menu_product and fills the badge
        // itself, so this method leaves it alone.
        if (item != null && showsOwnMenu()) {
            NotificationCountSetClass.setAddToCart(this, item, itemCount);
            // logout is looked up with no null check, so menu_product must contain it alongside
            // action_cart_prod.
            menu.findItem(R.id.logout).setVisible(session.isLoggedIn());
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // While an overlay shows, its fragment handles the same ids, so this method hands the item
        // on.
        if (!showsOwnMenu()) {
            return super.onOptionsItemSelected(item);
        }
        if (id == R.id.action_cart_prod) {
            startActivity(new Intent(MainActivity.this, CartActivity.class));
            return true;
        }
        if (id == R.id.logout) {
            Toast.makeText(this, "Successfully Logout!", Toast.LENGTH_SHORT).show();
            // Logging out clears the session flag and the stored user rows, then redraws the menu
            // so that logout is hidden.
            session.setLogin(false);
            loginHandler.deleteUsers();
            invalidateOptionsMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean showsOwnMenu() {
        // True when the overlay container holds no fragment, that is, when a tab is on top.
        return getSupportFragmentManager().findFragmentById(R.id.frame_layout_full) == null;
    }

    /**
     * Pushes the new count to NotificationCountSetClass. Example: with a count of 2, a decrement
     * gives 1; with a count of 0, it stays 0.
     */
    public static void updateItemCount(boolean ifIncrement) {
        Log.d("item-countM", String.valueOf(ifIncrement));
        if (ifIncrement) {
            ++itemCount;
            NotificationCountSetClass.setNotifyCount(itemCount);
        } else {
            // The count never goes below 0.
            NotificationCountSetClass.setNotifyCount(itemCount <= 0 ? 0 : --itemCount);
        }
    }
}
