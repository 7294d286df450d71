/*
 * Robolectric tests for RegisterM, the sign-up fragment that LogReg hosts. A number is typed and
 * Register tapped, the server checks it, an SMS code dialog opens, and entering the code held in
 * register.random completes sign-up. askForCode, codeIn and signUp are shared helpers, and
 * LoginMTest reuses codeIn for its own dialog. The tests cover success, refused numbers, a wrong
 * code, a known number, server failures at each step and leaving before the SMS goes out. Results
 * are read back through SessionManeger, LoginHandler and ShopCalls queries.
 */
package res.tm.posto.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import res.tm.posto.R;
import res.tm.posto.ShopCalls;
import res.tm.posto.ShopTestBase;
import res.tm.posto.activity.LogReg;
import res.tm.posto.helper.LoginHandler;
import res.tm.posto.helper.SessionManeger;
import stub.ShopServer;

public class RegisterMTest extends ShopTestBase {

    @Test
    public void registersANewNumberWithTheCodeFromTheSms() throws Exception {
        LogReg activity = Robolectric.buildActivity(LogReg.class).setup().get();
        // LogReg starts with RegisterM in frame_layout_full_reg.
        RegisterM register = (RegisterM) activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout_full_reg);

        signUp(register, "9300300001");
        // Login follows asynchronously once the code is accepted.
        waitFor("login", () -> new SessionManeger(activity).isLoggedIn());

        Cursor user = new LoginHandler(activity).getData();
        assertTrue(user.moveToFirst());
        // The user-check query returns the server's id for the number. It must equal column 1 of
        // the stored row, and column 2 holds the number itself.
        String serverId = ShopCalls.first(ShopCalls.post("user_read", "mob", "9300300001", "type", "user-check"))
                .get("id").getAsString();
        assertEquals(serverId, user.getString(1));
        assertEquals("9300300001", user.getString(2));
        // The host restarts with its own intent.
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LogReg.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void refusesNumbersOffThePatternAWrongCodeAndAKnownNumberWhichGoesToLogin() throws Exception {
        LogReg activity = Robolectric.buildActivity(LogReg.class).setup().get();
        RegisterM register = (RegisterM) activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout_full_reg);
        EditText phone = register.getView().findViewById(R.id.et_phone);

        // The three are a number starting with 5, one with nine digits, and a +91 form that is not
        // ten plain digits. None of them may open a dialog.
        for (String bad : new String[]{"5300300002", "930030000", "+919300300"}) {
            phone.setText(bad);
            register.getView().findViewById(R.id.btnRegister).performClick();
            settle(300);
            // The bad number is passed as the message, so a failure names its input.
            assertEquals(bad, "Please enter a valid 10 digit mobile number.", ShadowToast.getTextOfLatestToast());
            assertEquals(bad, null, ShadowAlertDialog.getLatestAlertDialog());
        }

        AlertDialog otp = askForCode(register, "9300300002");
        // One more than the code, modulo 10000, never matches a code in 0..9999.
        codeIn(otp, String.valueOf((register.random + 1) % 10000));
        assertEquals(" Don't match", ShadowToast.getTextOfLatestToast());
        assertFalse(new SessionManeger(activity).isLoggedIn());
        // After the wrong code the number stays unknown to the server: user-check finds 0 results.
        assertEquals("0", ShopCalls.post("user_read", "mob", "9300300002", "type", "user-check")
                .get("totalResults").getAsString());

        // Registering this number straight on the server makes it a known number for the next tap.
        ShopCalls.post("user_read", "mob", "9300300003", "type", "user-registration");
        // This clears the dialog recorded above, so the null check below concerns this tap only.
        ShadowAlertDialog.reset();
        phone.setText("9300300003");
        register.getView().findViewById(R.id.btnRegister).performClick();
        waitFor("the toast", () -> "User already exist! Login..".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        // A known number goes to the login, in the same frame.
        register.getView().findViewById(R.id.login_link).performClick();
        // The short settle lets the fragment transaction run before the frame is inspected.
        settle(100);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout_full_reg) instanceof LoginM);
    }

    @Test
    public void aServerErrorAtEachStepIsToldAndNeverShownAsASentSms() throws Exception {
        LogReg activity = Robolectric.buildActivity(LogReg.class).setup().get();
        RegisterM register = (RegisterM) activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout_full_reg);
        String error = "Some error occurred! please try again latter.";
        // With user_read down, the number check fails and shows the error toast.
        ShopServer.down("user_read");
        ((EditText) register.getView().findViewById(R.id.et_phone)).setText("9300321004");
        register.getView().findViewById(R.id.btnRegister).performClick();
        waitFor("the check's failure", () -> error.equals(ShadowToast.getTextOfLatestToast()));

        // With the SMS operation failing, no code dialog may appear.
        ShopServer.down("otp_read");
        register.getView().findViewById(R.id.btnRegister).performClick();
        settle(1000);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        // This call takes no names and comes before the code is asked for. askForCode then waits
        // for the dialog, so both earlier steps must succeed here.
        ShopServer.down();
        AlertDialog otp = askForCode(register, "9300321004");
        // Toasts are cleared so the wait below cannot match the earlier error.
        ShadowToast.reset();
        // user_read goes down only once the dialog is showing, so the failure hits the sign-up
        // call made after the code is entered.
        ShopServer.down("user_read");
        codeIn(otp, String.valueOf(register.random));
        waitFor("the sign-up's failure", () -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new SessionManeger(activity).isLoggedIn());
    }

    @Test
    public void leavingBeforeTheSmsIsSentShowsNoCodeDialog() throws Exception {
        LogReg activity = Robolectric.buildActivity(LogReg.class).setup().get();
        RegisterM register = (RegisterM) activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout_full_reg);
        ((EditText) register.getView().findViewById(R.id.et_phone)).setText("9300321005");
        register.getView().findViewById(R.id.btnRegister).performClick();
        // Back is pressed straight after the tap, before the SMS answer. The settle then lets that
        // answer arrive, and no dialog may have been shown.
        activity.onBackPressed();
        settle(1000);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Types the number, taps Register and returns the OTP dialog. */
    static AlertDialog askForCode(RegisterM register, String mob) throws Exception {
        ((EditText) register.getView().findViewById(R.id.et_phone)).setText(mob);
        // It waits until the dialog is showing, so callers can type into it at once.
        register.getView().findViewById(R.id.btnRegister).performClick();
        waitFor("the OTP dialog", () -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Signs mob up with the code that the SMS the stand-in received carries. */
    public static void signUp(RegisterM register, String mob) throws Exception {
        // register.random is read after askForCode returns, so it is the code sent for this
        // dialog.
        codeIn(askForCode(register, mob), String.valueOf(register.random));
    }

    /** Enters the code in the OTP dialog and taps Ok. */
    static void codeIn(AlertDialog otp, String code) throws Exception {
        ((EditText) shadowOf(otp).getView()).setText(code);
        // The dialog's view is the EditText itself, and Ok is its positive button.
        otp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The settle lets the answer to the code be handled before callers check toasts or login
        // state.
        settle(200);
    }
}
