/*
 * Robolectric tests for ProductM, the search results list. results builds the fragment with the
 * arguments Search passes, and openResults puts it in frame_layout_full on the back stack and
 * waits for rows. The tests check the cart badge against stored cart rows, a device without a
 * mobile radio, coming back from a product's detail screen and an empty name.
 */
package res.tm.posto.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import res.tm.posto.BrowseTestBase;
import res.tm.posto.R;
import res.tm.posto.activity.MainActivity;
import res.tm.posto.activity.Product_detail;
import res.tm.posto.helper.DatabaseHandler;
import res.tm.posto.model.Cart;

public class ProductMTest extends BrowseTestBase {

    /** Two cart rows kept from an earlier visit: the results' cart badge counts them. */
    @Test
    public void badgeCountsTheStoredCart() throws Exception {
        final MainActivity activity = startMain();
        // Cart rows are written to the local database before the results open, so the badge can
        // read them when the list loads.
        DatabaseHandler db = new DatabaseHandler(activity);
        // Two rows with ids 1 and 2 and quantity 1 each; the badge is expected to read 2.
        for (int id = 1; id <= 2; id++) {
            Cart kept = new Cart();
            kept.setId(id);
            kept.setQty(1);
            db.addCart(kept);
        }
        openResults(activity, "Chips");
        // Chips matches two products.
        assertEquals(2, list(activity, R.id.re_view_prd).getAdapter().getItemCount());
        waitFor("the badge", () -> "2".equals(badge(activity)));
    }

    @Test
    public void resultsOpenOnADeviceWithoutMobileRadio() throws Exception {
        noMobileRadio();
        openResults(startMain(), "Chips");
    }

    /** Cheese Slices, Salted Butter, then Butter Cookies of another subcategory: back from Salted Butter's details. */
    @Test
    public void backFromTheDetailsOfAnyResult() throws Exception {
        MainActivity activity = startMain();
        openResults(activity, "Butter");
        row(list(activity, R.id.re_view_prd), R.id.tv_prd_name, "Salted Butter").performClick();
        // This captures the intent the row click started for a result, so the detail activity can
        // be built from it by hand.
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        Product_detail detail = Robolectric.buildActivity(Product_detail.class, opened.intent).setup().get();
        detail.onBackPressed();
        // The detail's result code is delivered to the list by hand, with no data intent.
        shadowOf(activity).callOnActivityResult(opened.requestCode, shadowOf(detail).getResultCode(), null);
        settle(100);
        // All three Butter results are still shown after returning, including the one from another
        // subcategory.
        assertEquals(3, list(activity, R.id.re_view_prd).getChildCount());
    }

    @Test
    public void anEmptyNameSaysSo() throws Exception {
        // Here the fragment is committed without a back stack entry; an empty name must still end
        // in the error toast.
        startMain().getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_layout_full, results(""), "M").commit();
        waitFor("the toast", () -> "Something went's wrong, Please try again!".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opened as Search opens it for a tapped suggestion. */
    private static Fragment results(String name) {
        // key_prod_name carries the searched name, and key_from set to "search" marks the list as
        // opened from Search.
        Bundle bundle = new Bundle();
        bundle.putString("key_prod_name", name);
        bundle.putString("key_from", "search");
        Fragment fragment = new ProductM();
        fragment.setArguments(bundle);
        return fragment;
    }

    private static void openResults(final MainActivity activity, String name) throws Exception {
        // The transaction goes on the back stack, so back leaves the results. Waiting for child
        // views lets callers assert on loaded rows.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout_full, results(name), "M")
                .addToBackStack("MainActivity").commit();
        waitFor("results", () -> list(activity, R.id.re_view_prd).getChildCount() > 0);
    }
}
