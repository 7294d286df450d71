/*
 * Checks the TEST activity's popup. showPopupBtn opens a PopupWindow whose picture loads in the
 * background and logs "onSuccess" under tag "tag", and the popup's ic_delet button closes it. With
 * two popups open, closing one must leave the other showing.
 */
package res.tm.posto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import res.tm.posto.R;
import res.tm.posto.ShopTestBase;

public class TESTTest extends ShopTestBase {

    @Test
    public void thePopupShowsItsPictureAndClosesFromItsOwnButton() throws Exception {
        TEST activity = Robolectric.buildActivity(TEST.class).setup().get();
        activity.findViewById(R.id.showPopupBtn).performClick();
        // The popup is fetched from the application's shadow, which keeps the most recently shown
        // one.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ImageView picture = popup.getContentView().findViewById(R.id.pop_img);
        // The picture loads asynchronously, so the success log entry is the signal to check the
        // bitmap.
        waitFor("the picture", () -> ShadowLog.getLogsForTag("tag").size() > 0);
        assertEquals("onSuccess", ShadowLog.getLogsForTag("tag").get(0).msg);
        // The stand-in's popup picture is 128 x 64.
        assertEquals(128, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        assertEquals(64, ((BitmapDrawable) picture.getDrawable()).getBitmap().getHeight());
        popup.getContentView().findViewById(R.id.ic_delet).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void eachPopupClosesFromItsOwnButton() throws Exception {
        TEST activity = Robolectric.buildActivity(TEST.class).setup().get();
        activity.findViewById(R.id.showPopupBtn).performClick();
        // Each popup is fetched straight after its own click, because the next click makes the
        // second one the latest.
        PopupWindow first = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        activity.findViewById(R.id.showPopupBtn).performClick();
        PopupWindow second = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        first.getContentView().findViewById(R.id.ic_delet).performClick();
        assertFalse(first.isShowing());
        // The second popup still showing proves that each close button is tied to its own window.
        assertTrue(second.isShowing());
    }
}
