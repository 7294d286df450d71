/*
 * Drives checkout from cart to placed order with Robolectric: a cart row in the local database, an
 * address picked from the cart's address list, Payment placing the order, and OrderItem showing
 * it. It also covers an order the server refuses, an order screen whose request fails, and how
 * DatabaseHandler.sendData maps the cart's columns. Each test first seeds state through ShopCalls:
 * a cart row, a login, and a server address. It then clicks through the screens. ShopTestBase's
 * waitFor and settle let background answers arrive before anything is asserted.
 */
package res.tm.posto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import res.tm.posto.R;
import res.tm.posto.ShopCalls;
import res.tm.posto.ShopTestBase;
import res.tm.posto.helper.AddressHandler;
import res.tm.posto.helper.DatabaseHandler;
import res.tm.posto.model.Addrs;
import stub.ShopServer;
import res.tm.posto.model.Products2;

public class PaymentTest extends ShopTestBase {

    @Test
    public void placesTheCartForTheChosenAddressAndShowsTheOrder() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Two units of rice go into the cart, which is why the order line later shows quantity
        // "2".
        ShopCalls.riceInCart(app, 2);
        // login returns the user id, and address saves an address named "Asha" for that user on
        // the server and in the local address table.
        ShopCalls.address(app, ShopCalls.login(app, "9300300031"), "Asha");

        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        cart.findViewById(R.id.btn_checkout).performClick();
        // Lets the checkout click's fragment change and its address request run before the card
        // list is read.
        settle(100);
        final RecyclerView cards = cart.findViewById(R.id.re_view_address);
        waitFor("the address card", () -> cards.getChildCount() == 1);
        // The card ignores taps in the first second of uptime, which a phone is long past.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        cards.getChildAt(0).findViewById(R.id.card_address).performClick();
        Intent pay = shadowOf(cart).getNextStartedActivity();
        assertEquals(Payment.class.getName(), pay.getComponent().getClassName());
        // The intent must carry the iid of the first locally stored address as key_id, so Payment
        // loads the card that was tapped.
        assertEquals(new AddressHandler(app).getAllAddress().get(0).getIid(), pay.getStringExtra("key_id"));

        // Placed at once, before demoMarge has attached the lines.
        Payment payment = Robolectric.buildActivity(Payment.class, pay).setup().get();
        payment.findViewById(R.id.btn_place_order).performClick();
        // Placing the order is asynchronous, so the test waits until Payment finishes, which marks
        // success, before it reads the cart table.
        waitFor("the order", () -> payment.isFinishing());
        // A placed order empties the local cart table.
        assertEquals(0, new DatabaseHandler(app).getItemCount());
        Intent shown = shadowOf(payment).getNextStartedActivity();
        assertEquals(OrderItem.class.getName(), shown.getComponent().getClassName());

        OrderItem order = Robolectric.buildActivity(OrderItem.class, shown).setup().get();
        // The order screen shows the name of the address chosen at checkout.
        assertEquals("Asha", ((TextView) order.findViewById(R.id.tvName)).getText().toString());
        final RecyclerView lines = order.findViewById(R.id.re_view_order_item);
        waitFor("the order's lines", () -> lines.getChildCount() == 1);
        // All three checks read the order's single line, so the list must hold exactly one row.
        assertEquals("Basmati Rice", ((TextView) lines.getChildAt(0).findViewById(R.id.tv_ord_name)).getText().toString());
        assertEquals("2", ((TextView) lines.getChildAt(0).findViewById(R.id.tv_ord_qty)).getText().toString());
        assertEquals("120", ((TextView) lines.getChildAt(0).findViewById(R.id.tv_ord_price)).getText().toString());
    }

    @Test
    public void anOrderTheServerRefusesKeepsTheCart() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShopCalls.riceInCart(app, 1);
        ShopCalls.login(app, "9300300032");
        // An address the server does not know for this user.
        Addrs stranger = new Addrs();
        stranger.setId("0");
        stranger.setMySid("0");
        stranger.setHouse("1");
        stranger.setRoad("Old Road");
        stranger.setLandmark("Fort");
        stranger.setCiti("Pune");
        stranger.setState("Maharashtra");
        stranger.setPin("411001");
        stranger.setName("Ravi");
        stranger.setPhone("9812345670");
        new AddressHandler(app).addAddress(stranger);

        // Opened straight with key_id "1" rather than through the cart, so Payment uses the
        // locally stored stranger address.
        Payment payment = Robolectric.buildActivity(Payment.class,
                new Intent(app, Payment.class).putExtra("key_id", "1")).setup().get();
        // Unlike the first test, Payment is given time to finish its start-up requests before the
        // order is placed.
        settle(1200);
        payment.findViewById(R.id.btn_place_order).performClick();
        // The order button being enabled and a toast having been shown must hold together, which
        // ends the wait once the refusal has been handled.
        waitFor("the refusal", () -> payment.findViewById(R.id.btn_place_order).isEnabled()
                && ShadowToast.getTextOfLatestToast() != null);
        // After a refusal the cart row stays, no screen is started, and Payment stays open.
        assertEquals(1, new DatabaseHandler(app).getItemCount());
        assertNull(shadowOf(payment).getNextStartedActivity());
        assertTrue(!payment.isFinishing());
    }

    @Test
    public void anOrderAnsweredWithAnErrorKeepsTheOrderScreen() throws Exception {
        // Makes the myorders_read endpoint fail for OrderItem's request.
        ShopServer.down("myorders_read");
        Robolectric.buildActivity(OrderItem.class, new Intent(RuntimeEnvironment.getApplication(), OrderItem.class)
                .putExtra("order_id", "1")).setup();
        // The test passes once OrderItem has logged under the "error" tag without crashing.
        waitFor("the failure", () -> !ShadowLog.getLogsForTag("error").isEmpty());
    }

    /** The cart as sendData reads it: each value from the column of its name. */
    @Test
    public void sendDataReadsTheCartsColumns() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShopCalls.riceInCart(app, 2);
        // sendData builds its product list from the cart row that riceInCart wrote.
        List<Products2> products = new DatabaseHandler(app).sendData();
        settle(1000);
        Products2 rice = products.get(0);
        // Name, brand id and slug are joined with slashes so one assertion checks three columns.
        assertEquals("Basmati Rice/5/basmati-rice", rice.getName() + "/" + rice.getBrandid() + "/" + rice.getSlug());
        // llItems is itself a JSON string, so it is read with getAsString and compared whole,
        // which makes the field order part of the check.
        assertEquals("{\"pid\":\"1\",\"v1\":\"\",\"v2\":\"\",\"v3\":\"\",\"v4\":\"\",\"rate\":\"120\",\"skuid\":\"SKU-1\","
                + "\"offerList\":{\"offercode\":\"NULL\",\"offerfor\":\"NULL\",\"offrrate\":\"0\",\"perc\":\"0\"}}",
                new Gson().toJsonTree(rice).getAsJsonObject().get("llItems").getAsString());
    }
}
