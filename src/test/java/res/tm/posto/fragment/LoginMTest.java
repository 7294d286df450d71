/*
 * Robolectric test of the login fragment reached from My orders while logged out. It registers a
 * number on the server through ShopCalls and opens LoginM via openLogin. It then walks a malformed
 * number, an unknown number, a wrong SMS code and the right one, restarts MainActivity and logs
 * out from its menu. Login state is read back through SessionManeger, LoginHandler and
 * AddressHandler, and the OTP dialog is driven through RegisterMTest.codeIn. The steps depend on
 * each other's order, since each one reuses the fragment and the toasts left by the one before.
 */
package res.tm.posto.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.support.design.widget.BottomNavigationView;
import android.widget.EditText;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import res.tm.posto.R;
import res.tm.posto.ShopCalls;
import res.tm.posto.ShopTestBase;
import res.tm.posto.activity.MainActivity;
import res.tm.posto.helper.AddressHandler;
import res.tm.posto.helper.LoginHandler;
import res.tm.posto.helper.SessionManeger;

public class LoginMTest extends ShopTestBase {

    @Test
    public void logsInFromMyOrdersWithTheSmsCodeAndOutFromTheMenu() throws Exception {
        // The number is registered on the server first, so the later login finds it. The id in the
        // first result row is what LoginHandler must end up storing.
        String uid = ShopCalls.first(ShopCalls.post("user_read", "mob", "9300300011", "type", "user-registration"))
                .get("id").getAsString();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginM login = openLogin(activity);
        EditText phone = login.getView().findViewById(R.id.et_phone);

        // A ten-digit number starting with 5 is refused before any request is made, so its toast
        // is asserted without waiting.
        phone.setText("5300300011");
        login.getView().findViewById(R.id.btnLogin).performClick();
        assertEquals("Please enter a valid 10 digit mobile number.", ShadowToast.getTextOfLatestToast());

        // This number has a valid form but was never registered. Its refusal comes back
        // asynchronously, so the test waits for the toast.
        phone.setText("9300300019");
        login.getView().findViewById(R.id.btnLogin).performClick();
        waitFor("the toast", () -> "You are not registered! Register first.".equals(ShadowToast.getTextOfLatestToast()));

        phone.setText("9300300011");
        login.getView().findViewById(R.id.btnLogin).performClick();
        waitFor("the OTP dialog", () -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Adding one and taking the result modulo 10000 differs from any code in 0..9999. For
        // example, a code of 9999 becomes 0, not 10000.
        RegisterMTest.codeIn(ShadowAlertDialog.getLatestAlertDialog(), String.valueOf((login.random + 1) % 10000));
        assertEquals("OTP Don't match", ShadowToast.getTextOfLatestToast());
        assertFalse(new SessionManeger(activity).isLoggedIn());

        // This clears the recorded dialogs, so getLatestAlertDialog can only return the one shown
        // after the next click.
        ShadowAlertDialog.reset();
        login.getView().findViewById(R.id.btnLogin).performClick();
        waitFor("the OTP dialog", () -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The matching code logs the user in, stores the user row and starts MainActivity again.
        RegisterMTest.codeIn(ShadowAlertDialog.getLatestAlertDialog(), String.valueOf(login.random));
        assertTrue(new SessionManeger(activity).isLoggedIn());
        Cursor user = new LoginHandler(activity).getData();
        assertTrue(user.moveToFirst());
        // Column 1 of the stored user row holds the server's id for the number.
        assertEquals(uid, user.getString(1));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

        // Logged in, the restarted screen offers Logout, which leaves no address for the next account.
        ShopCalls.address(activity, uid, "Anjali Desai");
        // The current popup serves as a marker: the restarted Home has loaded once a different
        // popup is the latest.
        PopupWindow firstPopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The new activity is built from the intent the login started, as the app itself would
        // restart.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        waitFor("Home", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != firstPopup);
        assertTrue(shadowOf(again).clickMenuItem(R.id.logout));
        assertEquals("Successfully Logout!", ShadowToast.getTextOfLatestToast());
        assertFalse(new SessionManeger(again).isLoggedIn());
        // Logout empties the login table and also the address table, so the address saved just
        // above does not carry over.
        assertFalse(new LoginHandler(again).getData().moveToFirst());
        assertEquals(0, new AddressHandler(again).getAllAddress().size());
    }

    /** My orders while logged out hands over to LoginM. */
    static LoginM openLogin(MainActivity activity) throws Exception {
        // Menu item 3 enabled and a popup shown together mark Home as fully loaded before My
        // orders is selected.
        final BottomNavigationView bar = activity.findViewById(R.id.bottom_nav);
        // Home's last answer, the popup, has come.
        waitFor("Home", () -> bar.getMenu().getItem(3).isEnabled()
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        // Selecting My orders while logged out puts LoginM in frame_layout and shows the login
        // prompt toast.
        bar.setSelectedItemId(R.id.nav_orders);
        waitFor("LoginM", () -> activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof LoginM);
        assertEquals("You are not Logged in! Login first.", ShadowToast.getTextOfLatestToast());
        // The cast holds because the wait above confirmed the fragment's type.
        return (LoginM) activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }
}
