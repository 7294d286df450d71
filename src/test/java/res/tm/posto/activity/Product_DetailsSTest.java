/*
 * Opens Product_DetailsS with the intent that CustomListViewDialogTest.pickUnit builds for a
 * chosen unit, then checks a flat-offer price. It also checks what + and − write to the cart's
 * items table: quantity, total and the unit labels. Quantity and total are read back through
 * Product_detailTest.cartRow, and the unit labels through the local units query.
 */
package res.tm.posto.activity;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import res.tm.posto.BrowseTestBase;
import res.tm.posto.R;
import res.tm.posto.helper.DatabaseHandler;
import res.tm.posto.others.CustomListViewDialogTest;

public class Product_DetailsSTest extends BrowseTestBase {

    /** Toned Milk's 1 l unit (the dialog's second row) costs 54 with 5 off now. */
    @Test
    public void aFlatOfferLowersThePriceShownAndWrittenToTheCart() throws Exception {
        final Product_DetailsS details = Robolectric.buildActivity(Product_DetailsS.class,
                CustomListViewDialogTest.pickUnit("Dairy", "Milk", "Toned Milk", 1)).setup().get();
        final View screen = details.getWindow().getDecorView();
        // The screen fills in asynchronously, so the title appearing marks that the unit has
        // loaded.
        waitFor("the unit", () -> text(screen, R.id.tvTitle).equals("Toned Milk"));
        // With a flat offer, 54 − 5 = 49.00 is shown to two decimals, the old rate stays visible,
        // and the percent badge is hidden.
        assertEquals("49.00", text(screen, R.id.tv_rate_new));
        assertEquals("54", text(screen, R.id.tv_rate));
        assertEquals(View.VISIBLE, details.findViewById(R.id.tv_rate).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.re_offer_prd_dtls).getVisibility());

        details.findViewById(R.id.tv_inc).performClick();
        // After the first +, both unit columns of the cart row hold the chosen unit "1 l".
        assertEquals("1 l/1 l", units(details));
        details.findViewById(R.id.tv_inc).performClick();
        assertEquals("2", text(screen, R.id.tv_quantity));
        // Two units at 49 give 98.00 on screen, and the cart row stores 98.0.
        assertEquals("98.00", text(screen, R.id.tv_rate_bottom));
        assertEquals("2/98.0", Product_detailTest.cartRow(details, "9"));
        details.findViewById(R.id.tv_dec).performClick();
        // − brings the row back to one unit at 49.0 and leaves the unit labels as they were.
        assertEquals("1/49.0", Product_detailTest.cartRow(details, "9"));
        assertEquals("1 l/1 l", units(details));
    }

    /** "attrv/string_buffar" of Toned Milk's cart row: the chosen unit, as the cart shows it. */
    private static String units(Product_DetailsS details) {
        // Cart row 9 is Toned Milk's row, the same id passed to cartRow in the test above.
        Cursor c = new DatabaseHandler(details).getReadableDatabase()
                .rawQuery("SELECT attrv, string_buffar FROM items WHERE id = 9", null);
        c.moveToFirst();
        String units = c.getString(0) + "/" + c.getString(1);
        c.close();
        return units;
    }
}
