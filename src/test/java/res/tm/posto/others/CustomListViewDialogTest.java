/*
 * Robolectric tests of the unit dialog that opens from a product row's unit area, and of the unit
 * screen that one of its rows opens. openUnits taps the unit area, takes the dialog ShadowDialog
 * saw last and waits until its list has rows with height. tapUnit sends that list a down and up
 * touch at the middle of a row. pickUnit chains these after openProducts and returns the intent
 * the tap started for a result. The tests check the dialog's rows, the extras of that intent, what
 * Product_DetailsS shows, and that no extra NetworkDispatcher threads stay alive.
 */
package res.tm.posto.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.android.volley.NetworkDispatcher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import res.tm.posto.BrowseTestBase;
import res.tm.posto.R;
import res.tm.posto.activity.MainActivity;
import res.tm.posto.activity.Product_DetailsS;

public class CustomListViewDialogTest extends BrowseTestBase {

    /** Taps the product's unit area in the list and waits for the dialog's laid-out unit rows. */
    static Dialog openUnits(MainActivity main, String product) throws Exception {
        row(list(main, R.id.re_view_prd), R.id.tv_prd_name, product).findViewById(R.id.li_amm_holder).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        final RecyclerView units = dialog.findViewById(R.id.recycler_view);
        // tapUnit aims at the middle of a row from its height, so a row not yet laid out (height
        // 0) would be hit at its top edge.
        waitFor("the units", () -> units.getChildCount() > 0 && units.getChildAt(0).getHeight() > 0);
        return dialog;
    }

    /** Taps (down, up) the middle of unit row unit of the dialog's list. */
    static void tapUnit(Dialog dialog, int unit) {
        RecyclerView units = dialog.findViewById(R.id.recycler_view);
        View row = units.getChildAt(unit);
        // getX and getY are relative to the parent, here the RecyclerView, so the point is already
        // in the coordinates its dispatchTouchEvent expects. For example, a row at y 96 with
        // height 48 is tapped at y 120.
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Both events share the downTime now and so form one gesture. The up comes 50 ms later,
        // well short of the long-press timeout, so the list's own touch handling reads it as a tap
        // on the row under the point.
        units.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        units.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The intent a tap on the product's unit row starts. */
    public static Intent pickUnit(String category, String subcategory, String product, int unit) throws Exception {
        MainActivity main = openProducts(category, subcategory);
        tapUnit(openUnits(main, product), unit);
        // If the tap started nothing for a result, Robolectric gives null here and reading intent
        // throws a NullPointerException.
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    /** The dialog's request queue ends its threads once the units have come. */
    @Test
    public void theUnitsLeaveNoThreadsRunning() throws Exception {
        MainActivity main = openProducts("Grocery", "Rice");
        // Counted before the dialog opens, so dispatchers left by earlier requests in the test are
        // not charged to the dialog.
        int before = dispatchers();
        openUnits(main, "Basmati Rice");
        settle(500);
        // Passes only if, after the 500 ms wait, every dispatcher the dialog's queue started has
        // ended.
        assertTrue(dispatchers() <= before);
    }

    private static int dispatchers() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only live threads of Volley's NetworkDispatcher type count, so ended threads that
            // are still listed do not count.
            count += thread instanceof NetworkDispatcher && thread.isAlive() ? 1 : 0;
        }
        return count;
    }

    /** Basmati Rice has a 1 kg unit (120) and a 5 kg unit (600, 10 % off now). */
    @Test
    public void unitAreaListsTheUnitsAndARowOpensThatUnit() throws Exception {
        MainActivity main = openProducts("Grocery", "Rice");
        Dialog dialog = openUnits(main, "Basmati Rice");
        // Checks the exact class, so a subclass of CustomListViewDialog would fail.
        assertEquals(CustomListViewDialog.class, dialog.getClass());
        assertEquals("Basmati Rice", text(dialog.getWindow().getDecorView(), R.id.tv_title));
        RecyclerView units = dialog.findViewById(R.id.recycler_view);
        assertEquals(2, units.getChildCount());
        // The unit label carries a trailing comma and space, and the rate shows no decimals.
        assertEquals("1 kg, ", text(units.getChildAt(0), R.id.textView));
        assertEquals("120", text(units.getChildAt(0), R.id.tv_rate));
        assertEquals("5 kg, ", text(units.getChildAt(1), R.id.textView));

        // Index 1 is the 5 kg row. The tap must both close the dialog and start the unit screen.
        tapUnit(dialog, 1);
        assertFalse(dialog.isShowing());
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Product_DetailsS.class.getName(), intent.getComponent().getClassName());
        // Every extra is a String, so the checks compare against "2", "1" and "0" rather than
        // numbers.
        assertEquals("2", intent.getStringExtra("key_iid"));
        assertEquals("1", intent.getStringExtra("key_pro_id"));
        assertEquals("Rice", intent.getStringExtra("subcategoryKey"));
        assertEquals("0", intent.getStringExtra("key_prod_pos"));

        // The unit screen shows the picked unit from the extras and its offer price.
        final Product_DetailsS details = Robolectric.buildActivity(Product_DetailsS.class, intent).setup().get();
        final View screen = details.getWindow().getDecorView();
        // The title is filled in after setup returns, so the test waits for it before reading the
        // other fields.
        waitFor("the unit", () -> text(screen, R.id.tvTitle).equals("Basmati Rice"));
        assertEquals("5 kg", text(screen, R.id.tv_pack_size3));
        assertEquals("Weight", text(screen, R.id.tv_pack_value));
        // Offer price for the 5 kg unit: 600 less 10 % (60) is 540, shown with two decimals.
        assertEquals("540.00", text(screen, R.id.tv_rate_new));
        assertEquals("10", text(screen, R.id.tv_offer_prd_dtls));
    }
}
