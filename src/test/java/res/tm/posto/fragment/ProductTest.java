package res.tm.posto.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import res.tm.posto.BrowseTestBase;
import res.tm.posto.R;
import res.tm.posto.activity.MainActivity;

public class ProductTest extends BrowseTestBase {

    @Test
    public void subcategoryCardOpensItsProductsAndScrollingLoadsTheNextPage() throws Exception {
        final MainActivity activity = openProducts("Snacks", "Biscuits");
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout_full) instanceof Product);
        assertEquals("Biscuits", activity.getSupportActionBar().getTitle().toString());
        final RecyclerView products = list(activity, R.id.re_view_prd);
        assertEquals(10, products.getAdapter().getItemCount());
        row(products, R.id.tv_prd_name, "Butter Cookies");

        products.scrollBy(0, 100000);
        waitFor("page 2", () -> products.getAdapter().getItemCount() == 13);
        products.scrollBy(0, 100000);
        waitFor("the last row", () -> "Honey Biscuits".equals(
                text(products.getChildAt(products.getChildCount() - 1), R.id.tv_prd_name)));

        // A page past the end adds nothing.
        int asked = answers();
        products.scrollBy(0, -100000);
        products.scrollBy(0, 100000);
        waitFor("page 3", () -> answers() > asked);
        settle(300);
        assertEquals(13, products.getAdapter().getItemCount());
    }

    private static int answers() {
        return ShadowLog.getLogsForTag("chkProRes").size();
    }
}
