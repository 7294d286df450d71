/*
 * Reaches Product_detail the way a user does: it opens a product list through
 * BrowseTestBase.openProducts, clicks the named row, and builds the detail screen from the intent
 * the list started for a result. The tests check images, the rendering of percent and flat offers,
 * how + and − change the product's cart row, and the toasts shown when the details requests fail.
 * cartRow is package-visible so that Product_DetailsSTest can read the same table.
 */
package res.tm.posto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import res.tm.posto.BrowseTestBase;
import res.tm.posto.R;
import res.tm.posto.helper.DatabaseHandler;
import stub.ShopServer;

public class Product_detailTest extends BrowseTestBase {

    /** Taps the product's row in its list and opens the detail screen with the intent the list started. */
    private static Product_detail openDetail(String category, String subcategory, String product) throws Exception {
        MainActivity main = openProducts(category, subcategory);
        row(list(main, R.id.re_view_prd), R.id.tv_prd_name, product).performClick();
        // The list starts the detail screen for a result, so its intent is taken from the
        // started-for-result record.
        final Product_detail detail = Robolectric.buildActivity(Product_detail.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        // The second answer fills the unit and what + writes to the cart.
        waitFor("the details", () -> !text(detail.getWindow().getDecorView(), R.id.tv_pack_value).isEmpty());
        return detail;
    }

    /** "quantity/after_off_total" of the cart row of the product. */
    static String cartRow(android.content.Context context, String productId) {
        // The product id is passed as a bound argument, and the query reads only the two columns
        // that cartRow reports.
        Cursor c = new DatabaseHandler(context).getReadableDatabase()
                .rawQuery("SELECT quantity, after_off_total FROM items WHERE id = ?", new String[]{productId});
        // When no row exists the method returns "none", so a missing row fails as a plain
        // mismatch; the total prints as a double, for example "1080.0".
        String row = c.moveToFirst() ? c.getInt(0) + "/" + c.getDouble(1) : "none";
        c.close();
        return row;
    }

    /** Basmati Rice: the list keeps its 5 kg unit, 600 with 10 % off now, two images. */
    @Test
    public void showsTheProductImagesAndOfferPriceAndPlusMinusChangeTheCartRow() throws Exception {
        Product_detail detail = openDetail("Grocery", "Rice", "Basmati Rice");
        View root = detail.getWindow().getDecorView();
        assertEquals("Basmati Rice", text(root, R.id.tvTitle));
        assertEquals("Royal", text(root, R.id.tvBrand));
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.pager)).getAdapter().getCount());
        // 600 less 10 % is 600 × 0.9 = 540.00.
        assertEquals("540.00", text(root, R.id.tv_rate_new));
        assertEquals("600", text(root, R.id.tv_rate));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_rate).getVisibility());
        assertEquals("10", text(root, R.id.tv_offer_prd_dtls));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.re_offer_prd_dtls).getVisibility());
        assertEquals("5 kg", text(root, R.id.tv_pack_value));

        detail.findViewById(R.id.tv_inc).performClick();
        // Only the first + is checked for the toast that confirms the cart row was created.
        assertEquals("Item has been added, Please check your cart", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.tv_inc).performClick();
        assertEquals("2", text(root, R.id.tv_quantity));
        // Two units: 2 × 540 = 1080.00 on screen and 1080.0 in the cart row.
        assertEquals("1080.00", text(root, R.id.tv_rate_bottom));
        assertEquals("2/1080.0", cartRow(detail, "1"));
        detail.findViewById(R.id.tv_dec).performClick();
        assertEquals("1", text(root, R.id.tv_quantity));
        assertEquals("540.00", text(root, R.id.tv_rate_bottom));
        assertEquals("1/540.0", cartRow(detail, "1"));
    }

    /** Toned Milk: the list keeps its 1 l unit, 54 with 5 off now. */
    @Test
    public void aFlatOfferIsTakenOffTheRateWithoutAPercentBadge() throws Exception {
        Product_detail detail = openDetail("Dairy", "Milk", "Toned Milk");
        View root = detail.getWindow().getDecorView();
        assertEquals("49.00", text(root, R.id.tv_rate_new));
        // The pack rate shows the same offer price as the main rate.
        assertEquals("49.00", text(root, R.id.tv_pack_rate));
        // The pre-offer rate is drawn with the strike-through paint flag.
        assertTrue((((TextView) detail.findViewById(R.id.tv_rate)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(View.GONE, detail.findViewById(R.id.re_offer_prd_dtls).getVisibility());
        detail.findViewById(R.id.tv_inc).performClick();
        assertEquals("49.00", text(root, R.id.tv_rate_bottom));
        assertEquals("1/49.0", cartRow(detail, "9"));
    }

    /** Either details request answered with an error shows a toast; a Wi-Fi-only tablet opens the screen. */
    @Test
    public void anErrorAnswerShowsAToastAndNoMobileRadioStillOpens() throws Exception {
        Product_detail detail = openDetail("Dairy", "Milk", "Toned Milk");
        // With the screen already loaded, product_read is made to fail and the details request is
        // sent again, which shows the HTTP status as a toast.
        ShopServer.down("product_read");
        detail.product_details();
        waitFor("the second request's toast", () -> "HTTP 503".equals(ShadowToast.getTextOfLatestToast()));
        // Without a mobile radio, a fresh screen built from the same intent still opens, and its
        // first request's failure shows a toast beginning "Some error occurred".
        noMobileRadio();
        Robolectric.buildActivity(Product_detail.class, detail.getIntent()).setup();
        waitFor("the first request's toast", () -> ShadowToast.getTextOfLatestToast().startsWith("Some error occurred"));
    }
}
