/*
 * Robolectric tests of the path from a home category card to its subcategory grid and of how that
 * grid pages. Each test starts MainActivity, clicks a category card and waits for grid rows to be
 * drawn. answers() counts log entries under the tag chkSubRes, and the paging test reads that
 * count as the number of subcategory pages answered so far.
 */
package res.tm.posto.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import res.tm.posto.BrowseTestBase;
import res.tm.posto.R;
import res.tm.posto.activity.MainActivity;

public class SubCategoryNTest extends BrowseTestBase {

    @Test
    public void homeCategoryCardOpensItsSubcategories() throws Exception {
        final MainActivity activity = startMain();
        row(list(activity, R.id.re_view_category), R.id.tv_category, "Snacks").findViewById(R.id.cat_card).performClick();

        waitFor("subcategories", () -> list(activity, R.id.re_view_sub_cat).getChildCount() > 0);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout_full) instanceof SubCategoryN);
        assertEquals("Snacks", activity.getSupportActionBar().getTitle().toString());
        RecyclerView grid = list(activity, R.id.re_view_sub_cat);
        // Two rows in the adapter right after the first rows are drawn means both Snacks
        // subcategories came in the first answer.
        assertEquals(2, grid.getAdapter().getItemCount());
        row(grid, R.id.tv_sub_category, "Biscuits");
        row(grid, R.id.tv_sub_category, "Chips");
    }

    /** On a short screen the third card of Grocery is below the fold, so scrolling asks for page 2. */
    @Test
    @Config(qualifiers = "w360dp-h200dp")
    public void pagingStopsAfterAnEmptyPageAndStartsAgainWhenComingBack() throws Exception {
        final MainActivity activity = startMain();
        row(list(activity, R.id.re_view_category), R.id.tv_category, "Grocery").findViewById(R.id.cat_card).performClick();
        waitFor("subcategories", () -> list(activity, R.id.re_view_sub_cat).getChildCount() > 0);
        // Waits so that any further request would already be logged; a count of 1 then means
        // opening the grid asked only for page 1.
        settle(300);
        assertEquals(1, answers());

        RecyclerView grid = list(activity, R.id.re_view_sub_cat);
        // On the 200dp-high screen, scrolling 2000 pixels reaches the end of the grid, and that is
        // what asks for page 2.
        grid.scrollBy(0, 2000);
        waitFor("page 2", () -> answers() == 2);
        // Still 3 rows after page 2 is answered: that page added nothing.
        assertEquals(3, grid.getAdapter().getItemCount());
        // Page 2 was empty: scrolling to the end again asks for nothing.
        grid.scrollBy(0, -2000);
        // Reaching the end a second time must not ask again, so after the 500 ms wait the count is
        // still 2.
        grid.scrollBy(0, 2000);
        settle(500);
        assertEquals(2, answers());

        // Back from a subcategory's products, the list starts again at page 1.
        row(grid, R.id.tv_sub_category, "Pulses").findViewById(R.id.card_subCat).performClick();
        waitFor("products", () -> list(activity, R.id.re_view_prd).getChildCount() > 0);
        activity.onBackPressed();
        // Coming back makes a third request, and 3 rows (not 6) show the list was rebuilt from
        // page 1 rather than extended.
        waitFor("subcategories again", () -> answers() == 3 && list(activity, R.id.re_view_sub_cat).getChildCount() > 0);
        assertEquals(3, list(activity, R.id.re_view_sub_cat).getAdapter().getItemCount());
    }

    /**
     * Counts every chkSubRes entry logged so far in the test, not just those since the last check.
     */
    private static int answers() {
        return ShadowLog.getLogsForTag("chkSubRes").size();
    }
}
