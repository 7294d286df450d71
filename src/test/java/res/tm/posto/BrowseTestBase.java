package res.tm.posto;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;

import res.tm.posto.activity.MainActivity;

/**
 * Walks the shop as a user does: the launcher's Home, a category card, a subcategory card.
 */
public abstract class BrowseTestBase extends ShopTestBase {

    protected static MainActivity startMain() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("home categories", () -> list(activity, R.id.re_view_category).getChildCount() > 0);
        return activity;
    }

    protected static RecyclerView list(Activity activity, int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    /** The laid-out row of the list whose text view textId shows text. */
    protected static View row(RecyclerView list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (((TextView) child.findViewById(textId)).getText().toString().equals(text)) {
                return child;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The count drawn on the cart icon of the product list's toolbar ("" when none). */
    protected static String badge(Activity activity) throws Exception {
        MenuItem cart = ((Toolbar) activity.findViewById(R.id.toolbar_prd)).getMenu().findItem(R.id.action_cart_prod);
        Drawable badge = ((LayerDrawable) cart.getIcon()).getDrawable(1);
        Field text = badge.getClass().getDeclaredField("text");
        text.setAccessible(true);
        return (String) text.get(badge);
    }

    /** Taps the category's card on Home, then the subcategory's card, and waits for the products. */
    protected static MainActivity openProducts(String category, String subcategory) throws Exception {
        final MainActivity activity = startMain();
        row(list(activity, R.id.re_view_category), R.id.tv_category, category).findViewById(R.id.cat_card).performClick();
        waitFor("subcategories", () -> list(activity, R.id.re_view_sub_cat).getChildCount() > 0);
        row(list(activity, R.id.re_view_sub_cat), R.id.tv_sub_category, subcategory).findViewById(R.id.card_subCat).performClick();
        waitFor("products", () -> list(activity, R.id.re_view_prd).getChildCount() > 0);
        return activity;
    }
}
