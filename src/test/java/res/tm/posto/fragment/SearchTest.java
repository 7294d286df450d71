/*
 * Robolectric test for the Search screen. It opens from the floating button over a product list,
 * and the SearchView's suggestions adapter is read as a Cursor. Tapping a suggestion opens
 * ProductM with that name's results.
 */
package res.tm.posto.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.AutoCompleteTextView;

import org.junit.Test;

import res.tm.posto.BrowseTestBase;
import res.tm.posto.R;
import res.tm.posto.activity.MainActivity;

public class SearchTest extends BrowseTestBase {

    @Test
    public void typedTextSuggestsNamesAndASuggestionOpensItsResults() throws Exception {
        final MainActivity activity = openProducts("Snacks", "Biscuits");
        activity.findViewById(R.id.fab).performClick();
        waitFor("search", () -> activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout_full) instanceof Search);
        final SearchView search = activity.findViewById(R.id.searchView);

        // Suggestions start with the typed text, whatever its case.
        waitFor("suggestions", () -> {
            search.setQuery("bis", false);
            return suggestions(search).getCount() > 0;
        });
        Cursor cursor = suggestions(search);
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            // Lowercase "bis" must yield only rows named Biscuits.
            assertEquals("Biscuits", cursor.getString(cursor.getColumnIndex("name")));
        }

        search.setQuery("Choc", false);
        // "Choc" matches exactly one name. There is no wait because the data loaded above.
        assertEquals(1, suggestions(search).getCount());
        AutoCompleteTextView field = search.findViewById(R.id.search_src_text);
        // The listener is called directly for position 0, with null views, standing in for a tap
        // on the first suggestion.
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);

        waitFor("results", () -> list(activity, R.id.re_view_prd).getChildCount() > 0);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout_full) instanceof ProductM);
        RecyclerView results = list(activity, R.id.re_view_prd);
        assertEquals(1, results.getAdapter().getItemCount());
        // The new price is shown with two decimals in tv_prd_price_new.
        assertEquals("42.50", text(row(results, R.id.tv_prd_name, "Chocolate Biscuits"), R.id.tv_prd_price_new));
    }

    private static Cursor suggestions(SearchView search) {
        return search.getSuggestionsAdapter().getCursor();
    }
}
