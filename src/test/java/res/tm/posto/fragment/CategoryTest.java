/*
 * Robolectric tests for MainActivity's category tab. openTab waits until the bar's category item
 * is enabled, clicks it, and returns once re_view_category2 has been inflated, which is before it
 * holds data. The tests then check the grid and the move to subcategories. They also cover a
 * device without a mobile radio, server operations that are down, and a tab removed before its
 * answers arrive. Each data check first waits for the list to have child views, so it runs only
 * after the answer has been bound.
 */
package res.tm.posto.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;

import res.tm.posto.BrowseTestBase;
import res.tm.posto.R;
import res.tm.posto.activity.MainActivity;

import stub.ShopServer;

public class CategoryTest extends BrowseTestBase {

    @Test
    public void tabListsEveryCategoryAndACardOpensItsSubcategories() throws Exception {
        // openTab hands back the activity it was given, so one line both starts the screen and
        // switches to the tab.
        final MainActivity activity = openTab(startMain());
        // Rows appear only once the categories answer has been bound, so this wait has to come
        // before the count is asserted.
        waitFor("categories", () -> list(activity, R.id.re_view_category2).getChildCount() > 0);
        RecyclerView grid = list(activity, R.id.re_view_category2);
        // All eleven of the stand-in, where Home shows nine; the last one opens too.
        assertEquals(11, grid.getAdapter().getItemCount());
        // Frozen Food is the last of the eleven cards. The click goes to its cat_card view, which
        // opens SubCategoryN.
        row(grid, R.id.tv_category, "Frozen Food").findViewById(R.id.cat_card).performClick();

        waitFor("subcategories", () -> list(activity, R.id.re_view_sub_cat).getChildCount() > 0);
        // The subcategory screen is placed in frame_layout_full, not in frame_layout where the tab
        // lives.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout_full) instanceof SubCategoryN);
        assertEquals(1, list(activity, R.id.re_view_sub_cat).getAdapter().getItemCount());
        // Only the lookup matters here; the returned row is not used.
        row(list(activity, R.id.re_view_sub_cat), R.id.tv_sub_category, "Ice Cream");
    }

    @Test
    public void tabLoadsOnADeviceWithoutAMobileRadio() throws Exception {
        // The radio condition is set before startMain, so the screen is created under it.
        noMobileRadio();
        final MainActivity activity = openTab(startMain());
        // Passing needs no assertion beyond the list filling.
        waitFor("categories", () -> list(activity, R.id.re_view_category2).getChildCount() > 0);
    }

    /** Categories and slider answer 503: the tab hides its spinner and frees the bar. */
    @Test
    public void tabWithItsOperationsDownStillFreesTheBar() throws Exception {
        final MainActivity activity = startMain();
        // The pause lets Home's own requests finish before the two operations go down, so the
        // failures hit the tab's requests rather than Home's.
        settle(1000);
        ShopServer.down("category_read", "extra_read");
        // The tab is opened on the running activity, so the down operations are already in place
        // when it asks.
        openTab(activity);
        // Both must hold at once: the category item is enabled again and the main_progress2
        // spinner is gone.
        waitFor("the bar", () -> activity.findViewById(R.id.nav_category).isEnabled()
                && activity.findViewById(R.id.main_progress2).getVisibility() == View.GONE);
    }

    /** The tab is left (the user backs out or turns the device) before its answers come. */
    @Test
    public void leavingTheTabBeforeItsAnswersComeIsNoCrash() throws Exception {
        final MainActivity activity = startMain();
        settle(1000);
        Category tab = new Category();
        // commitNow runs each transaction at once, so the tab is added and then removed before its
        // answers can come.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, tab).commitNow();
        activity.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
        // No assertion follows: the test passes if the late answers are handled without throwing
        // during the settle.
        settle(3000);
    }

    /**
     * Precondition: a started MainActivity. It returns as soon as the list view exists, so callers
     * still wait for rows themselves.
     */
    private static MainActivity openTab(final MainActivity activity) throws Exception {
        waitFor("the bar", () -> activity.findViewById(R.id.nav_category).isEnabled());
        activity.findViewById(R.id.nav_category).performClick();
        waitFor("the tab", () -> activity.findViewById(R.id.re_view_category2) != null);
        return activity;
    }
}
