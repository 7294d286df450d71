/*
 * Tests the cart screen against the shop server: lines added from the product list, prices after
 * offers, the total, + and −, removal through the confirm dialog, the empty cart, checkout's
 * sign-up, and the quantities and badge the list shows on return. The helpers act as a user would.
 * cartIcon opens the cart for a result and stores its request code in a static field that back
 * later hands to the list. remove confirms a delete and follows the cart into the new instance it
 * starts of itself.
 */
package res.tm.posto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import res.tm.posto.BrowseTestBase;
import res.tm.posto.R;
import res.tm.posto.ShopCalls;
import res.tm.posto.fragment.RegisterM;
import res.tm.posto.fragment.RegisterMTest;
import res.tm.posto.helper.DatabaseHandler;
import res.tm.posto.helper.SessionManeger;
import res.tm.posto.model.Cart;

public class CartActivityTest extends BrowseTestBase {

    /** Taps + (or −) on the rows of the list, named as product, times in turn. */
    private static void tapRow(MainActivity main, int button, String... products) throws Exception {
        // Each name is looked up again for each tap, so a repeated name taps that row once more; a
        // name with no laid-out row fails in row.
        for (String product : products) {
            row(list(main, R.id.re_view_prd), R.id.tv_prd_name, product).findViewById(button).performClick();
        }
    }

    /** The cart screen started by intent, or as the launcher would with null. */
    private static CartActivity openCart(Intent intent) throws Exception {
        final CartActivity cart = Robolectric.buildActivity(CartActivity.class, intent).setup().get();
        // The rows load later, so this waits until every adapter item is laid out; it holds at
        // once for an empty cart, only while all rows fit the screen, and a missing adapter throws
        // and is retried.
        waitFor("the cart", () -> list(cart, R.id.re_view_cart).getAdapter().getItemCount() == list(cart, R.id.re_view_cart).getChildCount());
        return cart;
    }

    /** Taps Yes on the row's delete; the cart then starts itself again with the rows left. */
    private static CartActivity remove(CartActivity cart, String product) throws Exception {
        row(list(cart, R.id.re_view_cart), R.id.tv_prd_nameC, product).findViewById(R.id.img_delete).performClick();
        // The latest dialog is the delete confirmation just shown, and its positive button is Yes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(50);
        return restarted(cart);
    }

    /** The cart screen that the cart started in its own place; it answers the list in the old one's place. */
    private static CartActivity restarted(CartActivity cart) throws Exception {
        Intent again = shadowOf(cart).getNextStartedActivity();
        // FLAG_ACTIVITY_FORWARD_RESULT hands the new cart's result to whoever started the old one,
        // which is why back reads the result from the restarted cart.
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        // The old cart must be finishing, so the restart replaces it rather than stacking a second
        // cart.
        assertTrue(cart.isFinishing());
        return openCart(again);
    }

    /**
     * Holds the request code of the latest cartIcon for back; each cartIcon overwrites it before
     * back uses it.
     */
    private static int request;

    /** Taps the cart icon of the product list's toolbar and opens the cart it starts for a result. */
    private static CartActivity cartIcon(MainActivity main) throws Exception {
        ((Toolbar) main.findViewById(R.id.toolbar_prd)).getMenu().performIdentifierAction(R.id.action_cart_prod, 0);
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        // Drops any other queued intents, so the next cartIcon reads the intent of its own tap.
        shadowOf(main).clearNextStartedActivities();
        request = opened.requestCode;
        return openCart(opened.intent);
    }

    /** Back from the cart: the list gets the cart's result under the code it asked with. */
    private static void back(MainActivity main, CartActivity cart) throws Exception {
        cart.onBackPressed();
        // The cart's result is handed to the list by hand, with the code the list asked with and
        // no data.
        shadowOf(main).callOnActivityResult(request, shadowOf(cart).getResultCode(), null);
        settle(100);
    }

    private static String quantity(MainActivity main, String product) {
        return text(row(list(main, R.id.re_view_prd), R.id.tv_prd_name, product), R.id.tv_quantity);
    }

    @Test
    public void leavingTheCartOpenedFromTheListShowsTheCartOnTheRowsAndBadge() throws Exception {
        final MainActivity main = openProducts("Snacks", "Biscuits");
        String a = "Butter Cookies", b = "Chocolate Biscuits", c = "Cream Crackers";
        tapRow(main, R.id.add_item, a, a, b, c);
        // Taps a, a, b, c give three lines, so the badge counts lines, not units.
        waitFor("the badge", () -> "3".equals(badge(main)));

        // Checkout signs a new number up in the cart, which then starts itself again.
        final CartActivity guest = cartIcon(main);
        guest.findViewById(R.id.btn_checkout).performClick();
        settle(100);
        RegisterMTest.signUp((RegisterM) guest.getSupportFragmentManager().findFragmentById(R.id.frame_layout_cart), "9300300041");
        waitFor("login", () -> new SessionManeger(guest).isLoggedIn());
        CartActivity cart = restarted(guest);
        // Taps − on a, taking it from 2 to 1; b is then removed, which restarts the cart again.
        row(list(cart, R.id.re_view_cart), R.id.tv_prd_nameC, a).findViewById(R.id.remove_itemC).performClick();
        cart = remove(cart, b);
        back(main, cart);
        // Back on the list: a has 1, b has 0 and c has 1, so the badge shows 2 lines.
        assertEquals("1", quantity(main, a));
        assertEquals("0", quantity(main, b));
        assertEquals("1", quantity(main, c));
        waitFor("the badge", () -> "2".equals(badge(main)));
        tapRow(main, R.id.add_item, a, b);
        assertEquals("2/80.0", Product_detailTest.cartRow(main, "16"));
        waitFor("the badge", () -> "3".equals(badge(main)));

        // Emptied, every row shows 0 and a + counts one line.
        cart = remove(remove(remove(cartIcon(main), a), b), c);
        back(main, cart);
        assertEquals("0", quantity(main, a));
        assertEquals("0", quantity(main, c));
        // With the cart empty, one + on c makes a single line of quantity 1.
        tapRow(main, R.id.add_item, c);
        waitFor("the badge", () -> "1".equals(badge(main)));
        // A round trip through the cart keeps c at 1.
        back(main, cartIcon(main));
        assertEquals("1", quantity(main, c));

        // The list's menu logs out.
        ((Toolbar) main.findViewById(R.id.toolbar_prd)).getMenu().performIdentifierAction(R.id.logout, 0);
        assertFalse(new SessionManeger(main).isLoggedIn());
    }

    private static String total(CartActivity cart) {
        return text(cart.getWindow().getDecorView(), R.id.total_amount);
    }

    /** Basmati Rice 600 with 10 % off now; Brown Rice 140, no offer. */
    @Test
    public void showsRowsAndTotalPlusMinusChangeALineAndYesRemovesARow() throws Exception {
        tapRow(openProducts("Grocery", "Rice"), R.id.add_item, "Basmati Rice", "Basmati Rice", "Brown Rice");
        final CartActivity cart = openCart(null);
        RecyclerView rows = list(cart, R.id.re_view_cart);
        // Three taps give two rows, because both Basmati taps fall on one line of quantity 2.
        assertEquals(2, rows.getChildCount());
        View basmati = row(rows, R.id.tv_prd_nameC, "Basmati Rice");
        assertEquals("2", text(basmati, R.id.tv_quantityC));
        // Each unit costs 600 less 10 %, which is 540, and the row shows the line total: 2 × 540 =
        // 1080.00.
        assertEquals("1080.00", text(basmati, R.id.tv_prd_priceC));
        assertEquals("10", text(basmati, R.id.tv_offerC));
        View brown = row(rows, R.id.tv_prd_nameC, "Brown Rice");
        assertEquals("140.00", text(brown, R.id.tv_prd_priceC));
        assertEquals(View.GONE, brown.findViewById(R.id.re_offerC).getVisibility());
        // The total is the sum of the lines: 1080 + 140.
        assertEquals("1220.00", total(cart));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.li_checkout).getVisibility());

        basmati.findViewById(R.id.add_itemC).performClick();
        assertEquals("3", text(basmati, R.id.tv_quantityC));
        // After + the total is 3 × 540 + 140 = 1760.00, and the stored line matches at 3/1620.0.
        assertEquals("1760.00", total(cart));
        assertEquals("3/1620.0", Product_detailTest.cartRow(cart, "1"));
        basmati.findViewById(R.id.remove_itemC).performClick();
        assertEquals("2", text(basmati, R.id.tv_quantityC));
        assertEquals("1220.00", total(cart));

        CartActivity again = remove(cart, "Brown Rice");
        assertEquals("none", Product_detailTest.cartRow(cart, "2"));
        // The finished cart's own total has already dropped by Brown Rice's 140, to 1080.00.
        assertEquals("1080.00", total(cart));
        assertEquals(1, list(again, R.id.re_view_cart).getChildCount());
    }

    /** Toned Milk's 1 l unit costs 54 with 5 off now. */
    @Test
    public void aFlatOfferIsTakenOffTheCartLine() throws Exception {
        tapRow(openProducts("Dairy", "Milk"), R.id.add_item, "Toned Milk");
        CartActivity cart = openCart(null);
        View milk = row(list(cart, R.id.re_view_cart), R.id.tv_prd_nameC, "Toned Milk");
        // The price is 54 − 5 = 49, and re_offerC stays hidden for this flat offer, while the
        // percentage row above shows its figure.
        assertEquals("49.00", text(milk, R.id.tv_prd_priceC));
        assertEquals(View.GONE, milk.findViewById(R.id.re_offerC).getVisibility());
        milk.findViewById(R.id.add_itemC).performClick();
        // After + the total is 2 × 49 = 98.00.
        assertEquals("98.00", total(cart));
        // The offer price is kept in whole rupees, as getQty parses it back.
        assertEquals(49, new DatabaseHandler(cart).getQty("9").get(0).getRate(), 0);
    }

    /** A rice of 120.50 in the cart, as a list stores a product of that price: its paise stay. */
    @Test
    public void aLineKeepsItsPaise() throws Exception {
        ShopCalls.riceInCart(RuntimeEnvironment.getApplication(), 1);
        // Rewrites both prices of every stored line, here only the rice, to 120.5.
        new DatabaseHandler(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .execSQL("UPDATE items SET rate = 120.5, after_off_total = 120.5");
        CartActivity cart = openCart(null);
        assertEquals("120.50", text(row(list(cart, R.id.re_view_cart), R.id.tv_prd_nameC, "Basmati Rice"), R.id.tv_prd_priceC));
        Cart line = new DatabaseHandler(cart).getQty("1").get(0);
        // The stored rate and line total both come back as 120.5, not rounded.
        assertEquals("120.5/120.5", line.getRate() + "/" + line.getmTotalPrice());
    }

    @Test
    public void anEmptyCartShowsShopNowAndDropsLeftoverRowsOfQuantityZero() throws Exception {
        MainActivity main = openProducts("Dairy", "Milk");
        tapRow(main, R.id.add_item, "Toned Milk");
        tapRow(main, R.id.remove_item, "Toned Milk");
        // Pressing + and then − leaves the stored line at quantity 0, so one row is still counted.
        assertEquals(1, new DatabaseHandler(main).getItemCount());

        CartActivity cart = openCart(null);
        assertEquals(0, list(cart, R.id.re_view_cart).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.li_shop_now).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.li_checkout).getVisibility());
        assertEquals("0.00", total(cart));
        // Opening the cart deletes that quantity-0 row, so the list and the database are both
        // empty.
        assertEquals(0, new DatabaseHandler(cart).getItemCount());

        cart.findViewById(R.id.btn_shop_now).performClick();
        Intent home = shadowOf(cart).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Shop now returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP set.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** A Wi-Fi-only tablet opens the cart; back from checkout's sign-up comes back to the cart. */
    @Test
    public void backFromCheckoutReturnsToTheCartOnWifiAlone() throws Exception {
        ShopCalls.riceInCart(RuntimeEnvironment.getApplication(), 1);
        noMobileRadio();
        CartActivity cart = openCart(null);
        // With only Wi-Fi connected, checkout must still be enabled.
        assertTrue(cart.findViewById(R.id.btn_checkout).isEnabled());
        cart.findViewById(R.id.btn_checkout).performClick();
        settle(100);
        assertTrue(cart.getSupportFragmentManager().findFragmentById(R.id.frame_layout_cart) instanceof RegisterM);
        cart.onBackPressed();
        // The first back only pops RegisterM from the cart's frame and leaves the cart open.
        assertFalse(cart.isFinishing());
        assertNull(cart.getSupportFragmentManager().findFragmentById(R.id.frame_layout_cart));
        cart.onBackPressed();
        assertTrue(cart.isFinishing());
        assertEquals(3, shadowOf(cart).getResultCode());
    }

    /** A stored line of one, rate 200, with the given flat and percentage offers. */
    private static void line(CartActivity cart, int id, String name, String flat, String perc) {
        // Each line has quantity 1, rate 200 and total 200; the id is used both as a number and as
        // a string.
        new DatabaseHandler(cart).addCart(new Cart(id, "" + id, "1", name, "5", "Royal", "x", "Grocery", "Rice", id, 200,
                "1", "", "", "", "", "SKU-" + id, "NULL", flat, perc, "NULL", "1 kg", 1, "1 kg", "Weight",
                "https://shop.example/pics/products/rice.png", "[]", "[]", 1, 200));
    }

    /** As on the lists and in +, a flat offer wins over a percentage one; a percentage "NULL" is none. */
    @Test
    public void aRowShowsTheOfferItsTapsUseAndAPercentageOfNullIsNoOffer() throws Exception {
        CartActivity empty = openCart(null);
        line(empty, 1, "Both", "25", "10");
        line(empty, 2, "None", "0", "NULL");
        final CartActivity cart = openCart(null);
        RecyclerView rows = list(cart, R.id.re_view_cart);
        View both = row(rows, R.id.tv_prd_nameC, "Both");
        // The flat 25 is applied rather than the 10 %: 200 − 25 = 175, where 10 % off would give
        // 180.
        assertEquals("175.00", text(both, R.id.tv_prd_priceC));
        both.findViewById(R.id.add_itemC).performClick();
        // + uses the same offer, giving 2 × 175 = 350.
        assertEquals("2/350.0", Product_detailTest.cartRow(cart, "1"));
        row(rows, R.id.tv_prd_nameC, "None").findViewById(R.id.add_itemC).performClick();
        // With a flat offer of "0" and a percentage of "NULL" no offer applies, so + gives 2 × 200
        // = 400.
        assertEquals("2/400.0", Product_detailTest.cartRow(cart, "2"));
    }
}
