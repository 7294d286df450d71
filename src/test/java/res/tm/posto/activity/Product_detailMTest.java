/*
 * Opens Product_detailM for an item id and checks what it shows: title, brand, number of images,
 * and the offer price for one flat offer and one percent offer.
 */
package res.tm.posto.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import res.tm.posto.R;
import res.tm.posto.ShopTestBase;

public class Product_detailMTest extends ShopTestBase {

    private static Product_detailM open(String itemId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Product_detailM.class).putExtra("key_iid", itemId);
        final Product_detailM screen = Robolectric.buildActivity(Product_detailM.class, intent).setup().get();
        // The centre progress view being hidden marks that the product's answer has been shown.
        waitFor("the product", () -> screen.findViewById(R.id.prd_progress_center).getVisibility() == View.GONE);
        return screen;
    }

    private static String text(Product_detailM screen, int id) {
        return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
    }

    /** Item 20 is Green Tea 500 g, 280 with 20 off now; item 27 Chocolate Biscuits, 50 with 15 % off. */
    @Test
    public void showsTheItemWithItsImagesAndTheOfferPrice() throws Exception {
        Product_detailM flat = open("20");
        // The action bar title is "POSTO", not the product's name.
        assertEquals("POSTO", flat.getSupportActionBar().getTitle().toString());
        assertEquals("Green Tea", text(flat, R.id.tvTitle));
        assertEquals("Greenleaf", text(flat, R.id.tvBrand));
        assertEquals(2, ((ViewPager) flat.findViewById(R.id.pager)).getAdapter().getCount());
        // Flat offer: 280 − 20 = 260.00, with the old rate shown and the percent badge hidden.
        assertEquals("260.00", text(flat, R.id.tv_rate_new));
        assertEquals("280", text(flat, R.id.tv_rate));
        assertEquals(View.VISIBLE, flat.findViewById(R.id.tv_rate).getVisibility());
        assertEquals(View.GONE, flat.findViewById(R.id.re_offer_prd_dtls).getVisibility());

        Product_detailM perc = open("27");
        // Percent offer: 50 × (1 − 0.15) = 42.50, and the badge shows "15" and is visible.
        assertEquals("42.50", text(perc, R.id.tv_rate_new));
        assertEquals("15", text(perc, R.id.tv_offer_prd_dtls));
        assertEquals(View.VISIBLE, perc.findViewById(R.id.re_offer_prd_dtls).getVisibility());
    }
}
