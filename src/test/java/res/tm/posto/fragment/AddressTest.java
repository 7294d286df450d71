/*
 * Covers the Address fragment that checkout opens over the cart. A guest gets RegisterM instead, a
 * logged-in user saves two addresses, and each card's edit and delete act on that card's own
 * address. The remaining card still opens Payment with its own address. A second test checks which
 * field error the form shows first. checkout, fill and error are the shared steps: open the
 * fragment, fill all eight fields, and read a TextInputLayout error.
 */
package res.tm.posto.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import res.tm.posto.R;
import res.tm.posto.ShopCalls;
import res.tm.posto.ShopTestBase;
import res.tm.posto.activity.CartActivity;
import res.tm.posto.activity.EditAddress;
import res.tm.posto.activity.Payment;
import res.tm.posto.helper.AddressHandler;
import res.tm.posto.model.Addrs;

public class AddressTest extends ShopTestBase {

    @Test
    public void checkoutAddsEditsAndDeletesAnAddress() throws Exception {
        ShopCalls.riceInCart(RuntimeEnvironment.getApplication(), 2);
        CartActivity guest = Robolectric.buildActivity(CartActivity.class).setup().get();
        guest.findViewById(R.id.btn_checkout).performClick();
        settle(100);
        // A guest who taps checkout gets the RegisterM fragment in the cart's frame.
        assertTrue(guest.getSupportFragmentManager().findFragmentById(R.id.frame_layout_cart) instanceof RegisterM);

        ShopCalls.login(guest, "9300300021");
        // A fresh CartActivity is built after login so that it starts in the logged-in state.
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        Address address = checkout(cart);
        final AddressHandler places = new AddressHandler(cart);
        String[][] people = {{"Lake Road", "Kiran Rao"}, {"Hill Road", "Meera Sen"}};
        for (int i = 0; i < people.length; i++) {
            fill(address.getView(), people[i][0], people[i][1], "9812345678");
            address.getView().findViewById(R.id.btnSubmit).performClick();
            final int stored = i + 1;
            // Each submit waits for its address to be stored, so the second one starts only after
            // the first has landed, and the local order stays Kiran, then Meera.
            waitFor("the saved address", () -> places.getAllAddress().size() == stored);
        }
        Addrs kiran = places.getAllAddress().get(0);
        // The saved address has a server id filled in.
        assertNotNull(kiran.getMySid());
        assertEquals("Lake Road", kiran.getRoad());
        RecyclerView list = address.getView().findViewById(R.id.re_view_address);
        waitFor("the cards", () -> list.getChildCount() == 2);

        // Each card's edit loads and saves its own address.
        list.getChildAt(0).findViewById(R.id.img_a_edit).performClick();
        Intent edit = shadowOf(cart).getNextStartedActivity();
        assertEquals(EditAddress.class.getName(), edit.getComponent().getClassName());
        // The edit intent carries both the local id and the server id of the tapped card's
        // address.
        assertEquals(kiran.getId(), edit.getStringExtra("key_id"));
        assertEquals(kiran.getMySid(), edit.getStringExtra("key_sid"));
        EditAddress editor = Robolectric.buildActivity(EditAddress.class, edit).setup().get();
        EditText road = editor.findViewById(R.id.et_road);
        // EditAddress loads the address asynchronously, so the test waits for the road field to
        // fill before changing it.
        waitFor("the loaded address", () -> "Lake Road".equals(road.getText().toString()));
        road.setText("Park Road");
        editor.findViewById(R.id.btnSubmit).performClick();
        waitFor("the update", () -> "Park Road".equals(places.getAllAddress().get(0).getRoad()));
        assertEquals("Hill Road", places.getAllAddress().get(1).getRoad());
        // Only the first address changes, and it keeps its server id.
        assertEquals(kiran.getMySid(), places.getAllAddress().get(0).getMySid());
        assertTrue(editor.isFinishing());
        // Saving closes the editor and returns to CartActivity.
        assertEquals(CartActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        // Delete removes that card's address alone; the other still opens Payment with its own.
        list.getChildAt(0).findViewById(R.id.img_a_delete).performClick();
        // Delete asks for confirmation, and only the positive button removes the address.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        // The adapter, the local address table and the visible cards all drop to one.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, places.getAllAddress().size());
        assertEquals(1, list.getChildCount());
        View meera = list.getChildAt(0);
        assertEquals("Meera Sen", ((TextView) meera.findViewById(R.id.tv_a_name)).getText().toString());
        // As in PaymentTest, uptime is moved past the card's first-second tap guard.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        meera.findViewById(R.id.card_address).performClick();
        Payment payment = Robolectric.buildActivity(Payment.class, shadowOf(cart).getNextStartedActivity()).setup().get();
        // Payment shows Meera's name, so the intent carried the remaining card's address.
        assertEquals("Meera Sen", ((TextView) payment.findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void showsTheMessageOfTheFirstFieldThatFails() throws Exception {
        ShopCalls.riceInCart(RuntimeEnvironment.getApplication(), 1);
        ShopCalls.login(RuntimeEnvironment.getApplication(), "9300300022");
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        View form = checkout(cart).getView();

        // Empty form: the road, the first field checked, reports its error.
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals(cart.getString(R.string.err_msg_road), error(form, R.id.input_lay_road));
        fill(form, "Lake Road", "", "9812345678");
        form.findViewById(R.id.btnSubmit).performClick();
        // Once the road is valid its error clears and the name error is shown.
        assertNull(error(form, R.id.input_lay_road));
        assertEquals(cart.getString(R.string.err_msg_name), error(form, R.id.input_lay_name));
        // Nine digits and a number containing letters must both fail the phone check.
        for (String phone : new String[]{"981234567", "98123456ab"}) {
            fill(form, "Lake Road", "Asha", phone);
            form.findViewById(R.id.btnSubmit).performClick();
            // The phone value is the assertion message, so a failure names the case that failed.
            assertEquals(phone, cart.getString(R.string.err_msg_phone), error(form, R.id.input_lay_phone));
        }
        settle(300);
        // No invalid submit stored an address.
        assertEquals(0, new AddressHandler(cart).getAllAddress().size());
    }

    /** Logged in, Checkout opens the Address fragment over the cart. */
    static Address checkout(CartActivity cart) throws Exception {
        cart.findViewById(R.id.btn_checkout).performClick();
        settle(100);
        return (Address) cart.getSupportFragmentManager().findFragmentById(R.id.frame_layout_cart);
    }

    /**
     * House, landmark, city, state and pincode are always valid fixed values, so only road, name
     * and phone decide validation.
     */
    private static void fill(View form, String road, String name, String phone) {
        ((EditText) form.findViewById(R.id.et_house)).setText("12");
        ((EditText) form.findViewById(R.id.et_road)).setText(road);
        ((EditText) form.findViewById(R.id.et_landmark)).setText("Near the park");
        ((EditText) form.findViewById(R.id.et_citi)).setText("Pune");
        ((EditText) form.findViewById(R.id.et_state)).setText("Maharashtra");
        ((EditText) form.findViewById(R.id.et_pincode)).setText("411001");
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_phone)).setText(phone);
    }

    private static String error(View form, int layout) {
        CharSequence error = ((TextInputLayout) form.findViewById(layout)).getError();
        // Returns null when no error is shown, which lets assertNull check a cleared field.
        return error == null ? null : error.toString();
    }
}
