package res.tm.posto.fragment;

import static org.junit.Assert.assertEquals;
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
import res.tm.posto.activity.MainActivity;
import stub.ShopServer;

public class CartTest extends ShopTestBase {

    @Test
    public void listsMyOrdersAndCancelsALineWithinHalfAnHour() throws Exception {
        String orderId = order("9300300041");
        RecyclerView rows = myOrders(2);
        View first = rows.getChildAt(0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.btn_order_cancel).getVisibility());

        first.findViewById(R.id.btn_order_cancel).performClick();
        waitFor("the cancel", () -> rows.getAdapter().getItemCount() == 1);
        assertEquals("Order Canceled!", ShadowToast.getTextOfLatestToast());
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
        RecyclerView rows = myOrders(2);
        for (int i = 0; i < 2; i++) {
            assertEquals(View.GONE, rows.getChildAt(i).findViewById(R.id.btn_order_cancel).getVisibility());
        }
        String line = ShopCalls.first(ShopCalls.post("myorders_read", "order_id", orderId, "storeid", "1",
                "location", "1")).getAsJsonObject("order").getAsJsonArray("pitems").get(0).getAsJsonObject()
                .getAsJsonObject("details").getAsJsonObject("item").get("id").getAsString();
        assertEquals("0", ShopCalls.post("order_read", "type", "item_cancel", "oid", line)
                .get("totalResults").getAsString());
    }

    /** A logged-in user with an order of two lines placed just now; returns its id. */
    private static String order(String mob) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String uid = ShopCalls.login(app, mob);
        String address = ShopCalls.address(app, uid, "Asha").getMySid();
        String details = "{\"uid\":\"" + uid + "\",\"address_id\":\"" + address + "\",\"products\":["
                + "{\"items\":{\"values\":[{\"skuid\":\"SKU-1\",\"qty\":\"2\"}]}},"
                + "{\"items\":{\"values\":[{\"skuid\":\"SKU-3\",\"qty\":\"1\"}]}}]}";
        return ShopCalls.first(ShopCalls.post("order_entry", "type", "cod", "details", details)).get("id").getAsString();
    }

    /** Opens My orders and waits for the given number of rows. */
    private static RecyclerView myOrders(int count) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final BottomNavigationView bar = activity.findViewById(R.id.bottom_nav);
        // Home's last answer, the popup, has come.
        waitFor("Home", () -> bar.getMenu().getItem(3).isEnabled()
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        bar.setSelectedItemId(R.id.nav_orders);
        waitFor("My orders", () -> activity.findViewById(R.id.re_view_order_item2) != null);
        final RecyclerView rows = activity.findViewById(R.id.re_view_order_item2);
        waitFor("the rows", () -> rows.getChildCount() == count);
        return rows;
    }
}
