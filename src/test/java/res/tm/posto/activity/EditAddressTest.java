/*
 * Checks that EditAddress refuses an empty city and a phone that is not ten digits, showing each
 * error on the field's TextInputLayout, and that the stored address stays unchanged. A user is
 * logged in and an address is saved on the server and locally. The editor is then opened with that
 * address's local and server ids and waits until the fields are loaded.
 */
package res.tm.posto.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import res.tm.posto.R;
import res.tm.posto.ShopCalls;
import res.tm.posto.ShopTestBase;
import res.tm.posto.helper.AddressHandler;
import res.tm.posto.model.Addrs;

public class EditAddressTest extends ShopTestBase {

    @Test
    public void refusesAnEmptyCityOrAPhoneThatIsNotTenDigits() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String uid = ShopCalls.login(app, "9300300051");
        Addrs saved = ShopCalls.address(app, uid, "Asha");
        EditAddress editor = Robolectric.buildActivity(EditAddress.class, new Intent(app, EditAddress.class)
                .putExtra("key_id", saved.getId()).putExtra("key_sid", saved.getMySid())).setup().get();
        final EditText city = editor.findViewById(R.id.et_citi);
        waitFor("the loaded address", () -> "Pune".equals(city.getText().toString()));

        city.setText("");
        editor.findViewById(R.id.btnSubmit).performClick();
        // Submitting with an empty city sets err_msg_citi on the city's layout.
        assertEquals(editor.getString(R.string.err_msg_citi), error(editor, R.id.input_lay_citi));
        city.setText("Mumbai");
        // Typing re-checks the phone itself.
        ((EditText) editor.findViewById(R.id.et_phone)).setText("981234567");
        // Nine digits are flagged while typing, before any submit.
        assertEquals(editor.getString(R.string.err_msg_phone), error(editor, R.id.input_lay_phone));
        ((EditText) editor.findViewById(R.id.et_phone)).setText("98123456ab");
        // Ten characters that include letters are still refused on submit.
        editor.findViewById(R.id.btnSubmit).performClick();
        assertEquals(editor.getString(R.string.err_msg_phone), error(editor, R.id.input_lay_phone));

        settle(300);
        // After 300 ms nothing has been saved: the stored city is still Pune, not Mumbai.
        assertEquals("Pune", new AddressHandler(app).getAllAddress().get(0).getCiti());
    }

    private static String error(EditAddress editor, int layout) {
        CharSequence error = ((TextInputLayout) editor.findViewById(layout)).getError();
        // Returns null when the layout shows no error, so a missing message fails the assertEquals
        // against the expected text.
        return error == null ? null : error.toString();
    }
}
