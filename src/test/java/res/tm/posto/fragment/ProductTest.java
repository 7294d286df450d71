/*
 * Robolectric tests for a subcategory's Product list. It is opened either through the base's
 * openProducts or through openList, which builds the fragment with a subcategory id. The tests
 * check the title and first page, loading a further page on scroll, a device without a mobile
 * radio, an error status and an answer that arrives after leaving. answers counts log entries
 * under the chkProRes tag, which the tests use as the number of page answers received. Paging is
 * judged by that count together with the adapter's size.
 */
package res.tm.posto.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import res.tm.posto.BrowseTestBase;
import res.tm.posto.R;
import res.tm.posto.activity.MainActivity;
import stub.ShopServer;

public class ProductTest extends BrowseTestBase {

    @Test
    public void subcategoryCardOpensItsProductsAndScrollingLoadsTheNextPage() throws Exception {
        // The first page holds ten products, and the action bar takes the subcategory's name.
        final MainActivity activity = openProducts("Snacks", "Biscuits");
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout_full) instanceof Product);
        assertEquals("Biscuits", activity.getSupportActionBar().getTitle().toString());
        final RecyclerView products = list(activity, R.id.re_view_prd);
        assertEquals(10, products.getAdapter().getItemCount());
        row(products, R.id.tv_prd_name, "Butter Cookies");

        // The last row stays in sight while more scroll events come: one page is asked for.
        products.scrollBy(0, 100000);
        // The one-pixel nudges send further scroll events while the last row is still in sight.
        // Only one more page may be requested, giving 13 items and two answers.
        products.scrollBy(0, -1);
        products.scrollBy(0, 1);
        waitFor("page 2", () -> products.getAdapter().getItemCount() == 13);
        settle(1500);
        // The two answers are the first page and page two; a repeated request would make this 3.
        assertEquals(2, answers());
        products.scrollBy(0, 100000);
        waitFor("the last row", () -> "Honey Biscuits".equals(
                text(products.getChildAt(products.getChildCount() - 1), R.id.tv_prd_name)));

        // A page past the end adds nothing.
        int asked = answers();
        // Scrolling away and back reaches the end again and asks for a third page, which holds no
        // products.
        products.scrollBy(0, -100000);
        products.scrollBy(0, 100000);
        waitFor("page 3", () -> answers() > asked);
        settle(300);
        // Still 13: the empty page leaves the list unchanged.
        assertEquals(13, products.getAdapter().getItemCount());
    }

    /** A Wi-Fi-only tablet opens the list as any phone does. */
    @Test
    public void listOpensOnADeviceWithoutMobileRadio() throws Exception {
        noMobileRadio();
        final MainActivity activity = openList("11");
        waitFor("products", () -> list(activity, R.id.re_view_prd).getChildCount() > 0);
    }

    /** The server answers the page with an error status: the spinner goes. */
    @Test
    public void anErrorStatusEndsTheSpinner() throws Exception {
        // The operation goes down before the list opens, so its very first page request fails.
        ShopServer.down("product_read");
        final MainActivity activity = openList("11");
        waitFor("no spinner", () -> activity.findViewById(R.id.progress_center).getVisibility() == View.GONE);
    }

    /** Back before the answer of a subcategory without products comes. */
    @Test
    public void anAnswerAfterLeavingIsDropped() throws Exception {
        MainActivity activity = openList("99");
        // Subcategory 99 has no products. The fragment is popped at once, and the settle lets its
        // answer arrive after it is gone. The test passes if nothing throws.
        activity.getSupportFragmentManager().popBackStackImmediate();
        settle(1500);
    }

    /** The list opened as a subcategory card opens it. */
    private static MainActivity openList(String subcategoryId) throws Exception {
        MainActivity activity = startMain();
        Bundle bundle = new Bundle();
        // key_id picks the subcategory to load. key_name sets the title, which is Biscuits
        // whatever the id.
        bundle.putString("key_id", subcategoryId);
        bundle.putString("key_name", "Biscuits");
        Fragment fragment = new Product();
        fragment.setArguments(bundle);
        // The back stack entry lets popBackStackImmediate remove the fragment.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout_full, fragment, "S")
                .addToBackStack("SubCategory").commit();
        return activity;
    }

    private static int answers() {
        // The count covers every entry Robolectric has logged under the chkProRes tag.
        return ShadowLog.getLogsForTag("chkProRes").size();
    }
}
