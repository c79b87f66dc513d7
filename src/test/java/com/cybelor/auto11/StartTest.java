package com.cybelor.auto11;

import android.support.v4.app.Fragment;
import android.widget.GridView;

import com.cybelor.auto11.profile.activity.FragmentProfileHome;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app starts on the home tab filled from the stand-in, and each tab shows its screen. */
public class StartTest extends AppTestCase {

    @Test
    public void homeShowsTheStandInsModulesAndEachTabItsScreen() throws Exception {
        final HomeActivity home = startApp();
        final GridView functions = (GridView) home.findViewById(R.id.core_func_gridview);
        final GridView products = (GridView) home.findViewById(R.id.products_gridview);
        // The wait ends only when both counts match: one item per CoreFunctionImgs row, and one
        // per Products row whose OnHome is true.
        waitUntil("home modules", () -> functions.getAdapter().getCount() == backend.store.rows("CoreFunctionImgs").size()
                && products.getAdapter().getCount() == backend.store.where("Products", "OnHome", true).size());

        // Parallel to screens: index i pairs a radio button with the fragment class it must show,
        // and home comes last so returning to it is checked.
        int[] tabs = {R.id.store_radio, R.id.shopping_cart_radio, R.id.my_profile_radio, R.id.home_radio};
        Class<?>[] screens = {FragmentNavigation.class, FragmentShoppingCart.class, FragmentProfileHome.class,
                FragmentHome.class};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            // Runs the queued fragment transaction before the container is looked up.
            idle();
            Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.container);
            assertEquals(screens[i], shown.getClass());
            assertTrue(shown.isVisible());
        }
    }
}
