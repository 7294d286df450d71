/*
 * Robolectric tests for MainActivity's offers tab. openOffers starts the screen, waits for the
 * bar's offer item, clicks it, waits for grid rows and then pauses. The tests check the count, the
 * flat and percentage prices, the set of products on offer, a device without a mobile radio and a
 * failed request. offered reads ids from CenterRepository's "offer" list, the shared state the
 * detail screen uses. ShopServer.shiftClock moves the server's time so the offer window can be
 * tested.
 */
package res.tm.posto.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

import res.tm.posto.BrowseTestBase;
import res.tm.posto.R;
import res.tm.posto.activity.MainActivity;
import res.tm.posto.model.CenterRepository;
import res.tm.posto.model.Prod;

import stub.ShopServer;

public class OfferTest extends BrowseTestBase {

    @Test
    public void tabListsOnlyTheOffersActiveNow() throws Exception {
        final MainActivity activity = openOffers();
        RecyclerView grid = list(activity, R.id.re_view_offr);
        // Six products have an offer active now; the next line names their ids.
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals(set("2", "15", "20", "27", "39", "45"), offered());
        // Green Tea 280 less a flat 20; Basmati Rice 600 less 10 %.
        View flat = row(grid, R.id.tv_brand_name, "Green Tea");
        // Flat offer: 280.00 - 20 = 260.00, with the old price shown beside it.
        assertEquals("260.00", text(flat, R.id.tv_rs));
        assertEquals("280.00", text(flat, R.id.tv_rs_old));
        View perc = row(grid, R.id.tv_brand_name, "Basmati Rice");
        // Percentage offer: 600.00 × (1 - 10/100) = 540.00, and the percentage appears without a
        // sign.
        assertEquals("540.00", text(perc, R.id.tv_rs));
        assertEquals("10", text(perc, R.id.tv_ofr_perc));
    }

    /** Cheese Slices' 15 % ended in 2021: at a server time of mid-2020 it is on offer again. */
    @Test
    public void theOfferWindowIsJudgedAtTheServersTime() throws Exception {
        // back is negative: the span from now to the fixed moment written in this line.
        Duration back = Duration.between(LocalDateTime.now(), LocalDateTime.of(2020, 6, 1, 12, 0));
        ShopServer.shiftClock(back);
        // The finally block shifts the clock forward by the same span, so later tests see normal
        // time even if an assertion fails.
        try {
            final MainActivity activity = openOffers();
            // Item 16 joins the six because its window includes the shifted time.
            assertEquals(set("2", "15", "16", "20", "27", "39", "45"), offered());
        } finally {
            ShopServer.shiftClock(back.negated());
        }
    }

    @Test
    public void tabLoadsOnADeviceWithoutAMobileRadio() throws Exception {
        noMobileRadio();
        final MainActivity activity = openOffers();
        // Without a mobile radio the same six offers load.
        assertEquals(6, list(activity, R.id.re_view_offr).getAdapter().getItemCount());
    }

    /** The offers answer 503: the tab hides its spinner and frees the bar. */
    @Test
    public void tabWithItsOperationDownStillFreesTheBar() throws Exception {
        final MainActivity activity = startMain();
        waitFor("the bar", () -> activity.findViewById(R.id.nav_offer).isEnabled());
        // The operation goes down only after the bar is ready, so the tab's request is the one
        // that fails.
        ShopServer.down("product_read");
        activity.findViewById(R.id.nav_offer).performClick();
        waitFor("the bar", () -> activity.findViewById(R.id.nav_offer).isEnabled()
                && activity.findViewById(R.id.progress_center).getVisibility() == View.GONE);
    }

    private static MainActivity openOffers() throws Exception {
        final MainActivity activity = startMain();
        waitFor("the bar", () -> activity.findViewById(R.id.nav_offer).isEnabled());
        activity.findViewById(R.id.nav_offer).performClick();
        waitFor("offers", () -> list(activity, R.id.re_view_offr).getChildCount() > 0);
        // The pause gives the tab time to finish after the first rows show, before the tests read
        // CenterRepository.
        settle(1500);
        return activity;
    }

    /** The pitem ids of the listed offers, as the detail screen finds them. */
    private static Set<String> offered() {
        // A TreeSet orders the ids as strings and drops duplicates, so a product listed twice
        // counts once.
        Set<String> ids = new TreeSet<>();
        for (Prod prod : CenterRepository.getCenterRepository().getMapOfProductsInCategory().get("offer")) {
            ids.add(prod.getIid());
        }
        return ids;
    }

    private static Set<String> set(String... ids) {
        // A TreeSet makes equals compare contents whatever the order the ids are given in.
        return new TreeSet<>(java.util.Arrays.asList(ids));
    }
}
