/*
 * Checks the product list's rows in MainActivity: prices under the offer active now, what the +
 * and − buttons on a row write to the cart table, and the cart badge. A last test moves a row the
 * way a drag does and checks that the moved row still edits its own product.
 */
package res.tm.posto.adapter;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import org.junit.Test;

import res.tm.posto.BrowseTestBase;
import res.tm.posto.R;
import res.tm.posto.activity.MainActivity;
import res.tm.posto.helper.DatabaseHandler;
import res.tm.posto.model.Cart;

public class ProdAdapterTest extends BrowseTestBase {

    /** Toned Milk's last unit (pitem 15, 54) has a flat offer of 5 active now. */
    @Test
    public void plusAndMinusOnARowWriteTheCartAndMoveTheBadge() throws Exception {
        final MainActivity activity = openProducts("Dairy", "Milk");
        View row = row(list(activity, R.id.re_view_prd), R.id.tv_prd_name, "Toned Milk");
        // On list rows both prices have two decimals: 54 − 5 = 49.00 beside 54.00.
        assertEquals("49.00", text(row, R.id.tv_prd_price_new));
        assertEquals("54.00", text(row, R.id.tv_prd_price));
        row.findViewById(R.id.add_item).performClick();
        row.findViewById(R.id.add_item).performClick();
        assertEquals("2", text(row, R.id.tv_quantity));
        List<Cart> cart = new DatabaseHandler(activity).getAllCart();
        assertEquals(1, cart.size());
        // The cart row holds the unit's pitem id 15, not the product's id.
        assertEquals(15, cart.get(0).getPitemid());
        assertEquals(2, cart.get(0).getQty());
        // 2 × 49 = 98.
        assertEquals(98, cart.get(0).getmTotalPrice(), 0);
        // The badge updates asynchronously and shows "1", the number of cart rows, even though the
        // quantity is 2.
        waitFor("the badge", () -> "1".equals(badge(activity)));

        row.findViewById(R.id.remove_item).performClick();
        assertEquals(49, new DatabaseHandler(activity).getAllCart().get(0).getmTotalPrice(), 0);
        row.findViewById(R.id.remove_item).performClick();
        assertEquals("0", text(row, R.id.tv_quantity));
        // Going down to zero deletes the cart row rather than storing a quantity of 0, and the
        // badge then turns empty.
        assertEquals(0, new DatabaseHandler(activity).getAllCart().size());
        waitFor("no badge", () -> "".equals(badge(activity)));
    }

    /** Chocolate Biscuits (50) has 15 % off now; Butter Cookies (40) no offer. */
    @Test
    public void rowsShowThePriceOfTheOfferActiveNow() throws Exception {
        final MainActivity activity = openProducts("Snacks", "Biscuits");
        View offer = row(list(activity, R.id.re_view_prd), R.id.tv_prd_name, "Chocolate Biscuits");
        // 50 less 15 % is 42.50.
        assertEquals("42.50", text(offer, R.id.tv_prd_price_new));
        assertEquals("50.00", text(offer, R.id.tv_prd_price));
        assertEquals("15", text(offer, R.id.tv_offer));
        View plain = row(list(activity, R.id.re_view_prd), R.id.tv_prd_name, "Butter Cookies");
        assertEquals("40.00", text(plain, R.id.tv_prd_price_new));
        // Without an offer, the old price and the offer badge are both hidden.
        assertEquals(View.GONE, plain.findViewById(R.id.tv_prd_price).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.re_offer).getVisibility());

        // The cart keeps whole rupees (Money2), rounded half up.
        offer.findViewById(R.id.add_item).performClick();
        // One unit at 42.50 is stored as 43.
        assertEquals(43, new DatabaseHandler(activity).getAllCart().get(0).getmTotalPrice(), 0);
    }

    /** A row moved (as a drag does) still edits the product it shows. */
    @Test
    public void aMovedRowEditsItsOwnProduct() throws Exception {
        final MainActivity activity = openProducts("Snacks", "Biscuits");
        RecyclerView rows = list(activity, R.id.re_view_prd);
        ((ProdAdapter) rows.getAdapter()).onItemMove(0, 1);
        settle(100);
        // The row is found by its name, not its position, so the click lands on Chocolate Biscuits
        // wherever it moved, and 43 shows that its own product was written.
        row(rows, R.id.tv_prd_name, "Chocolate Biscuits").findViewById(R.id.add_item).performClick();
        assertEquals(43, new DatabaseHandler(activity).getAllCart().get(0).getmTotalPrice(), 0);
    }
}
