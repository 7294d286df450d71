/*
 * Tests My orders in MainActivity's Cart fragment and the Cart2 list placed in LogReg's frame.
 * Cases cover listing, cancelling a line within half an hour, the server's clock moved past that
 * window, paging on scroll, failed answers, and two cancels in flight at once. Orders are placed
 * straight on the server through ShopCalls.post("order_entry") rather than through the screens.
 * myOrders opens MainActivity, waits for Home to finish loading, then switches the bottom bar to
 * the orders tab.
 */
package res.tm.posto.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import res.tm.posto.R;
import res.tm.posto.ShopCalls;
import res.tm.posto.ShopTestBase;
import res.tm.posto.activity.LogReg;
import res.tm.posto.activity.MainActivity;
import stub.ShopServer;

public class CartTest extends ShopTestBase {

    @Test
    public void listsMyOrdersAndCancelsALineWithinHalfAnHour() throws Exception {
        String orderId = order("9300300041");
        // The order has two lines, so the list has two rows.
        RecyclerView rows = myOrders(2);
        View first = rows.getChildAt(0);
        // The cancel button shows on a line placed just now.
        assertEquals(View.VISIBLE, first.findViewById(R.id.btn_order_cancel).getVisibility());

        first.findViewById(R.id.btn_order_cancel).performClick();
        // A cancel that succeeds removes its row from the adapter.
        waitFor("the cancel", () -> rows.getAdapter().getItemCount() == 1);
        assertEquals("Order Canceled!", ShadowToast.getTextOfLatestToast());
        // The order is read back from the server, and exactly one line must carry status "1" after
        // one cancel.
        JsonArray lines = ShopCalls.first(ShopCalls.post("myorders_read", "order_id", orderId, "storeid", "1",
                "location", "1")).getAsJsonObject("order").getAsJsonArray("pitems");
        int cancelled = 0;
        for (int i = 0; i < lines.size(); i++) {
            JsonObject item = lines.get(i).getAsJsonObject().getAsJsonObject("details").getAsJsonObject("item");
            cancelled += item.get("status").getAsString().equals("1") ? 1 : 0;
        }
        assertEquals(1, cancelled);
    }

    @Test
    public void afterHalfAnHourNeitherTheAppNorTheServerCancels() throws Exception {
        String orderId = order("9300300042");
        // Last step: the server's clock moves for the whole test run.
        ShopServer.shiftClock(Duration.ofMinutes(31));
        // Both rows hide their cancel button once the clock has moved 31 minutes.
        RecyclerView rows = myOrders(2);
        for (int i = 0; i < 2; i++) {
            assertEquals(View.GONE, rows.getChildAt(i).findViewById(R.id.btn_order_cancel).getVisibility());
        }
        String line = ShopCalls.first(ShopCalls.post("myorders_read", "order_id", orderId, "storeid", "1",
                "location", "1")).getAsJsonObject("order").getAsJsonArray("pitems").get(0).getAsJsonObject()
                .getAsJsonObject("details").getAsJsonObject("item").get("id").getAsString();
        // A cancel sent straight to the server, bypassing the app, yields zero results.
        assertEquals("0", ShopCalls.post("order_read", "type", "item_cancel", "oid", line)
                .get("totalResults").getAsString());
    }

    @Test
    public void onAWifiOnlyTabletAFailedAnswerStopsTheSpinnerAndFreesTheBar() throws Exception {
        ShopCalls.login(RuntimeEnvironment.getApplication(), "9300321001");
        // Runs without a mobile radio while the orders request fails.
        noMobileRadio();
        ShopServer.down("myorders_read");
        RecyclerView rows = myOrders();
        // The spinner is two parents above the list.
        View spinner = ((View) rows.getParent().getParent()).findViewById(R.id.ord_progress_center2);
        waitFor("the failure", () -> spinner.getVisibility() == View.GONE);
        BottomNavigationView bar = ((MainActivity) rows.getContext()).findViewById(R.id.bottom_nav);
        // The bar's first item must be enabled again after the failure.
        assertTrue(bar.getMenu().getItem(0).isEnabled());
    }

    @Test
    public void scrollEventsAtTheLastRowAskForOnePageAtATime() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String uid = ShopCalls.login(app, "9300321002");
        // One order with ten SKUs gives ten lines, one row each.
        order(uid, ShopCalls.address(app, uid, "Asha").getMySid(),
                "SKU-1", "SKU-2", "SKU-3", "SKU-4", "SKU-5", "SKU-6", "SKU-7", "SKU-8", "SKU-9", "SKU-10");
        RecyclerView rows = myOrders();
        waitFor("the rows", () -> rows.getAdapter().getItemCount() == 10 && rows.getChildCount() > 0);
        Cart cart = (Cart) ((MainActivity) rows.getContext()).getSupportFragmentManager()
                .findFragmentById(R.id.frame_layout);
        // A drag down to the last row and on, past it.
        for (int i = 0; i < 10; i++) {
            // Ten 200-pixel scrolls with short pauses send scroll events at the last row and past
            // it.
            rows.scrollBy(0, 200);
            settle(50);
        }
        settle(1000);
        // Repeated events at the end ask only for page 2, leaving rqstCount at 3, the next page to
        // ask for.
        assertEquals("the next page to ask for", 3, cart.rqstCount);
    }

    @Test
    public void theGsonOrderListShowsEachLineOnceOverTwoPages() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String uid = ShopCalls.login(app, "9300321003");
        String address = ShopCalls.address(app, uid, "Asha").getMySid();
        for (int i = 1; i <= 11; i++) {
            // Eleven orders of one line each, more than one page of ten.
            order(uid, address, "SKU-" + i);
        }
        RecyclerView rows = cart2().getView().findViewById(R.id.re_view_order_item2);
        waitFor("page 1", () -> rows.getAdapter().getItemCount() > 0);
        // The first page of ten lines plus a footer row makes 11 items; after the scroll the
        // second page adds one line, making 12.
        assertEquals("ten lines and the footer", 11, rows.getAdapter().getItemCount());
        rows.scrollBy(0, 10000);
        waitFor("page 2", () -> rows.getAdapter().getItemCount() != 11);
        assertEquals("eleven lines and the footer", 12, rows.getAdapter().getItemCount());
    }

    @Test
    public void theGsonOrderListTakesAFailedAnswerAndOneThatComesAfterItIsLeft() throws Exception {
        // Cart2 takes a failing answer, then the endpoint is restored; the test passes if nothing
        // throws.
        ShopServer.down("myorders_read");
        cart2();
        settle(1000);
        ShopServer.down();
        // Nobody is logged in: the answer is "No Results Found!".
        Cart2 left = cart2();
        // The fragment is removed before its answer comes, and the settle lets that late answer
        // arrive after removal.
        left.getFragmentManager().beginTransaction().remove(left).commitNow();
        settle(1000);
    }

    @Test
    public void aRefusedCancelKeepsItsRowAndTwoCancelsInFlightRemoveTheirOwnRows() throws Exception {
        order("9300300043");
        final RecyclerView rows = myOrders(2);
        // A refused cancel (HTTP 503, no body) keeps the row.
        ShopServer.down("order_read");
        rows.getChildAt(0).findViewById(R.id.btn_order_cancel).performClick();
        settle(500);
        assertEquals(2, rows.getAdapter().getItemCount());
        ShopServer.down();
        // The second cancel is sent before the first one's answer is taken.
        rows.getChildAt(0).findViewById(R.id.btn_order_cancel).performClick();
        // A real sleep, not a settle, so the first cancel is sent before the second click while
        // its answer is still pending.
        Thread.sleep(500);
        rows.getChildAt(1).findViewById(R.id.btn_order_cancel).performClick();
        // Each answer must remove its own row, so both rows go.
        waitFor("both cancels", () -> rows.getAdapter().getItemCount() == 0);
    }

    /** A Cart2 standing in LogReg's frame. */
    private static Cart2 cart2() {
        LogReg activity = Robolectric.buildActivity(LogReg.class).setup().get();
        Cart2 cart = new Cart2();
        // commitNow makes the fragment's view exist by the time the helper returns.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout_full_reg, cart).commitNow();
        return cart;
    }

    /** An order placed just now of one of each SKU; returns its id. */
    private static String order(String uid, String address, String... skus) throws Exception {
        StringBuilder products = new StringBuilder();
        for (String sku : skus) {
            // One item per SKU with quantity 1, joined by commas into the products array.
            products.append(products.length() == 0 ? "" : ",")
                    .append("{\"items\":{\"values\":[{\"skuid\":\"").append(sku).append("\",\"qty\":\"1\"}]}}");
        }
        String details = "{\"uid\":\"" + uid + "\",\"address_id\":\"" + address + "\",\"products\":[" + products + "]}";
        // Placed as "cod"; the id comes from the first result of the answer.
        return ShopCalls.first(ShopCalls.post("order_entry", "type", "cod", "details", details)).get("id").getAsString();
    }

    /** A logged-in user with an order of two lines placed just now; returns its id. */
    private static String order(String mob) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String uid = ShopCalls.login(app, mob);
        String address = ShopCalls.address(app, uid, "Asha").getMySid();
        // Two lines: SKU-1 with quantity 2 and SKU-3 with quantity 1.
        String details = "{\"uid\":\"" + uid + "\",\"address_id\":\"" + address + "\",\"products\":["
                + "{\"items\":{\"values\":[{\"skuid\":\"SKU-1\",\"qty\":\"2\"}]}},"
                + "{\"items\":{\"values\":[{\"skuid\":\"SKU-3\",\"qty\":\"1\"}]}}]}";
        return ShopCalls.first(ShopCalls.post("order_entry", "type", "cod", "details", details)).get("id").getAsString();
    }

    /** Opens My orders and waits for the given number of rows. */
    private static RecyclerView myOrders(int count) throws Exception {
        final RecyclerView rows = myOrders();
        waitFor("the rows", () -> rows.getChildCount() == count);
        return rows;
    }

    /** Opens My orders and returns its list. */
    private static RecyclerView myOrders() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final BottomNavigationView bar = activity.findViewById(R.id.bottom_nav);
        // Home's last answer, the popup, has come.
        waitFor("Home", () -> bar.getMenu().getItem(3).isEnabled()
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        // The orders tab is selected only after Home has finished loading.
        bar.setSelectedItemId(R.id.nav_orders);
        // The orders list exists only once the tab's fragment has been shown.
        waitFor("My orders", () -> activity.findViewById(R.id.re_view_order_item2) != null);
        return activity.findViewById(R.id.re_view_order_item2);
    }
}
