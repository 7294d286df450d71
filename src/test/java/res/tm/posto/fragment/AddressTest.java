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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import res.tm.posto.R;
import res.tm.posto.ShopCalls;
import res.tm.posto.ShopTestBase;
import res.tm.posto.activity.CartActivity;
import res.tm.posto.activity.EditAddress;
import res.tm.posto.helper.AddressHandler;
import res.tm.posto.model.Addrs;

public class AddressTest extends ShopTestBase {

    @Test
    public void checkoutAddsEditsAndDeletesAnAddress() throws Exception {
        ShopCalls.riceInCart(RuntimeEnvironment.getApplication(), 2);
        CartActivity guest = Robolectric.buildActivity(CartActivity.class).setup().get();
        guest.findViewById(R.id.btn_checkout).performClick();
        settle(100);
        assertTrue(guest.getSupportFragmentManager().findFragmentById(R.id.frame_layout_cart) instanceof RegisterM);

        String uid = ShopCalls.login(guest, "9300300021");
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        Address address = checkout(cart);
        fill(address.getView(), "Lake Road", "Asha", "9812345678");
        address.getView().findViewById(R.id.btnSubmit).performClick();
        final AddressHandler places = new AddressHandler(cart);
        waitFor("the saved address", () -> places.getAllAddress().size() == 1);
        Addrs saved = places.getAllAddress().get(0);
        assertEquals(uid, saved.getId());
        assertNotNull(saved.getMySid());
        assertEquals("Lake Road", saved.getRoad());
        RecyclerView list = address.getView().findViewById(R.id.re_view_address);
        waitFor("the card", () -> list.getChildCount() == 1);

        list.getChildAt(0).findViewById(R.id.img_a_edit).performClick();
        Intent edit = shadowOf(cart).getNextStartedActivity();
        assertEquals(EditAddress.class.getName(), edit.getComponent().getClassName());
        assertEquals(uid, edit.getStringExtra("key_id"));
        assertEquals(saved.getMySid(), edit.getStringExtra("key_sid"));
        EditAddress editor = Robolectric.buildActivity(EditAddress.class, edit).setup().get();
        EditText road = editor.findViewById(R.id.et_road);
        waitFor("the loaded address", () -> "Lake Road".equals(road.getText().toString()));
        road.setText("Hill Road");
        editor.findViewById(R.id.btnSubmit).performClick();
        waitFor("the update", () -> "Hill Road".equals(places.getAllAddress().get(0).getRoad()));
        assertEquals(saved.getMySid(), places.getAllAddress().get(0).getMySid());
        assertTrue(editor.isFinishing());
        assertEquals(CartActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        list.getChildAt(0).findViewById(R.id.img_a_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        assertEquals(0, places.getAllAddress().size());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void showsTheMessageOfTheFirstFieldThatFails() throws Exception {
        ShopCalls.riceInCart(RuntimeEnvironment.getApplication(), 1);
        ShopCalls.login(RuntimeEnvironment.getApplication(), "9300300022");
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        View form = checkout(cart).getView();

        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals(cart.getString(R.string.err_msg_road), error(form, R.id.input_lay_road));
        fill(form, "Lake Road", "", "9812345678");
        form.findViewById(R.id.btnSubmit).performClick();
        assertNull(error(form, R.id.input_lay_road));
        assertEquals(cart.getString(R.string.err_msg_name), error(form, R.id.input_lay_name));
        for (String phone : new String[]{"981234567", "98123456ab"}) {
            fill(form, "Lake Road", "Asha", phone);
            form.findViewById(R.id.btnSubmit).performClick();
            assertEquals(phone, cart.getString(R.string.err_msg_phone), error(form, R.id.input_lay_phone));
        }
        settle(300);
        assertEquals(0, new AddressHandler(cart).getAllAddress().size());
    }

    /** Logged in, Checkout opens the Address fragment over the cart. */
    static Address checkout(CartActivity cart) throws Exception {
        cart.findViewById(R.id.btn_checkout).performClick();
        settle(100);
        return (Address) cart.getSupportFragmentManager().findFragmentById(R.id.frame_layout_cart);
    }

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
        return error == null ? null : error.toString();
    }
}
