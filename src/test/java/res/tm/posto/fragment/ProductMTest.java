package res.tm.posto.fragment;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import org.junit.Test;

import res.tm.posto.BrowseTestBase;
import res.tm.posto.R;
import res.tm.posto.activity.MainActivity;
import res.tm.posto.helper.DatabaseHandler;
import res.tm.posto.model.Cart;

public class ProductMTest extends BrowseTestBase {

    /** Two cart rows kept from an earlier visit: the results' cart badge counts them. */
    @Test
    public void badgeCountsTheStoredCart() throws Exception {
        final MainActivity activity = startMain();
        DatabaseHandler db = new DatabaseHandler(activity);
        for (int id = 1; id <= 2; id++) {
            Cart kept = new Cart();
            kept.setId(id);
            kept.setQty(1);
            db.addCart(kept);
        }
        // Opened as Search opens it for a tapped suggestion.
        Bundle bundle = new Bundle();
        bundle.putString("key_prod_name", "Chips");
        bundle.putString("key_from", "search");
        Fragment fragment = new ProductM();
        fragment.setArguments(bundle);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout_full, fragment, "M")
                .addToBackStack("MainActivity").commit();

        waitFor("results", () -> list(activity, R.id.re_view_prd).getChildCount() > 0);
        assertEquals(2, list(activity, R.id.re_view_prd).getAdapter().getItemCount());
        waitFor("the badge", () -> "2".equals(badge(activity)));
    }
}
