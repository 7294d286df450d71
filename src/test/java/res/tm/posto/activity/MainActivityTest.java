package res.tm.posto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.FrameLayout;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;

import res.tm.posto.R;
import res.tm.posto.ShopTestBase;
import res.tm.posto.adapter.CatAdapter;
import res.tm.posto.fragment.Category;
import res.tm.posto.fragment.Home;
import res.tm.posto.fragment.LoginM;
import res.tm.posto.fragment.Offer;
import res.tm.posto.model.Cate;

import stub.ShopServer;

public class MainActivityTest extends ShopTestBase {

    @Test
    public void startsOnHomeWithCategoriesSliderAndBannerThenTheBarSwitchesTabs() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final BottomNavigationView bar = activity.findViewById(R.id.bottom_nav);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof Home);

        // The bar is enabled once Home's slider has come.
        waitFor("home data", () -> bar.getMenu().getItem(3).isEnabled()
                && ((RecyclerView) activity.findViewById(R.id.re_view_category)).getAdapter().getItemCount() > 0);
        // The stand-in has more than nine categories; Home shows nine.
        assertEquals(9, ((RecyclerView) activity.findViewById(R.id.re_view_category)).getAdapter().getItemCount());
        assertTrue(((AdapterViewFlipper) activity.findViewById(R.id.avfImageFlipper)).getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_top_offr).getVisibility());

        int[] tabs = {R.id.nav_category, R.id.nav_offer, R.id.nav_orders};
        // Logged out, My orders hands over to the login.
        Class<?>[] fragments = {Category.class, Offer.class, LoginM.class};
        for (int i = 0; i < tabs.length; i++) {
            // Each tab disables the bar until its data has come.
            waitFor("the bar", () -> bar.getMenu().getItem(0).isEnabled());
            bar.setSelectedItemId(tabs[i]);
            settle(100);
            assertTrue(fragments[i].isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout)));
        }
    }

    /** Categories, slider, banner and popup all answer 503: Home hides its spinner and frees the bar. */
    @Test
    public void homeWithItsOperationsDownStillFreesTheBar() throws Exception {
        ShopServer.down("category_read", "extra_read");
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final BottomNavigationView bar = activity.findViewById(R.id.bottom_nav);
        waitFor("the bar", () -> bar.getMenu().getItem(3).isEnabled());
        settle(1000);
        assertEquals(View.GONE, activity.findViewById(R.id.main_progress).getVisibility());
    }

    /** Home is left (the user backs out or turns the device) before its answers come. */
    @Test
    public void leavingHomeBeforeItsAnswersComeIsNoCrash() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the bar", () -> ((BottomNavigationView) activity.findViewById(R.id.bottom_nav)).getMenu().getItem(3).isEnabled());
        settle(1000);
        Home home = new Home();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, home).commitNow();
        activity.getSupportFragmentManager().beginTransaction().remove(home).commitNow();
        settle(3000);
    }

    /** A category sent with an empty picture shows the bundled one, with no spinner over it. */
    @Test
    public void aCategoryWithNoPictureHasNoSpinner() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Cate cate = new Cate();
        cate.setCatname("Grocery");
        cate.setCatimg("");
        RecyclerView.Adapter adapter = new CatAdapter(activity, Collections.singletonList(cate), null);
        RecyclerView.ViewHolder card = adapter.createViewHolder(new FrameLayout(activity), 0);
        adapter.bindViewHolder(card, 0);
        assertEquals(View.GONE, card.itemView.findViewById(R.id.movie_progress).getVisibility());
    }
}
