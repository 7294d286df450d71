package res.tm.posto.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import res.tm.posto.R;
import res.tm.posto.ShopTestBase;

public class TESTTest extends ShopTestBase {

    @Test
    public void thePopupOpensAndClosesFromItsOwnButton() throws Exception {
        TEST activity = Robolectric.buildActivity(TEST.class).setup().get();
        activity.findViewById(R.id.showPopupBtn).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.ic_delet).performClick();
        assertFalse(popup.isShowing());
    }
}
