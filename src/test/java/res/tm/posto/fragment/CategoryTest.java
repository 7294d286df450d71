package res.tm.posto.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import res.tm.posto.BrowseTestBase;
import res.tm.posto.R;
import res.tm.posto.activity.MainActivity;

public class CategoryTest extends BrowseTestBase {

    @Test
    public void tabListsEveryCategoryAndACardOpensItsSubcategories() throws Exception {
        final MainActivity activity = startMain();
        waitFor("the bar", () -> activity.findViewById(R.id.nav_category).isEnabled());
        activity.findViewById(R.id.nav_category).performClick();
        waitFor("categories", () -> list(activity, R.id.re_view_category2).getChildCount() > 0);
        RecyclerView grid = list(activity, R.id.re_view_category2);
        // All eleven of the stand-in, where Home shows nine; the last one opens too.
        assertEquals(11, grid.getAdapter().getItemCount());
        row(grid, R.id.tv_category, "Frozen Food").findViewById(R.id.cat_card).performClick();

        waitFor("subcategories", () -> list(activity, R.id.re_view_sub_cat).getChildCount() > 0);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout_full) instanceof SubCategoryN);
        assertEquals(1, list(activity, R.id.re_view_sub_cat).getAdapter().getItemCount());
        row(list(activity, R.id.re_view_sub_cat), R.id.tv_sub_category, "Ice Cream");
    }
}
