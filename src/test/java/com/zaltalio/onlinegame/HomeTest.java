/*
 * Checks the home screen: balances, draw results, marquee and image slider as loaded for a
 * signed-in user, the slider paging on its own with its dots following, the slider halting once
 * the activity is destroyed, and the press-back-twice exit.
 */
package com.zaltalio.onlinegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltalio.onlinegame.activity.HomeActivity;
import com.zaltalio.onlinegame.utils.DatabaseNumber;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestCase {

    @Test
    public void homeShowsWhatTheServerHolds() {
        signIn();
        HomeActivity home = launch();
        RecyclerView results = home.findViewById(R.id.rvResults);
        // Results load after launch, so the test waits for the adapter before reading any row or
        // balance.
        waitUntil(() -> results.getAdapter() != null);

        assertEquals("Wallet Balance : 500", text(home, R.id.txtWalletBalance));
        assertEquals("Win Amount : 300", text(home, R.id.txtWinAmount));
        assertEquals("Commission : 25", text(home, R.id.txtCommission));

        list(home, R.id.rvResults);
        assertEquals(3, results.getAdapter().getItemCount());
        View first = results.getChildAt(0);
        // The game cell holds the name and the draw window on two lines.
        assertEquals("Morning Star\n (09:00 AM-11:30 AM)", text(first, R.id.txtGame));
        assertEquals("12:00 PM", text(first, R.id.txtDrawTime));
        assertEquals("128-38-25-5", text(first, R.id.txtNewResult));
        assertEquals("560-12-75-1", text(first, R.id.txtOldResult));

        WebView marquee = home.findViewById(R.id.wvText);
        assertTrue(shadowOf(marquee).getLastLoadDataWithBaseURL().data.contains("Welcome!"));

        ViewPager slider = home.findViewById(R.id.vpSlider);
        LinearLayout dots = home.findViewById(R.id.sliderCountDots);
        assertEquals(2, slider.getAdapter().getCount());
        assertEquals(2, dots.getChildCount());

        // Loading home also fills the local number table kept by DatabaseNumber.
        assertFalse(new DatabaseNumber(RuntimeEnvironment.getApplication()).isEmptyTable());
    }

    @Test
    public void sliderAdvancesByItselfAndItsDotsFollow() {
        HomeActivity home = launch();
        ViewPager slider = home.findViewById(R.id.vpSlider);
        LinearLayout dots = home.findViewById(R.id.sliderCountDots);
        // Without signing in or touching anything, the slider moves from page 0 to 1; the dot
        // images then mark index 1 as selected.
        waitUntil(() -> slider.getCurrentItem() == 1);
        assertEquals(R.drawable.custom_nonselected_dot, dotOf(dots, 0));
        assertEquals(R.drawable.custom_selected_dot, dotOf(dots, 1));
    }

    @Test
    public void closingHomeStopsItsSlider() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        ViewPager slider = controller.get().findViewById(R.id.vpSlider);
        waitUntil(() -> slider.getAdapter() != null);
        controller.pause().stop().destroy();
        // Waits six seconds of wall clock after destroy; the page still at 0 shows the slider was
        // stopped rather than left to advance.
        long end = System.currentTimeMillis() + 6000;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals(0, slider.getCurrentItem());
    }

    private int dotOf(LinearLayout dots, int index) {
        // Returns the drawable resource id the dot's image was created from, so dots are compared
        // by resource rather than by pixels.
        return shadowOf(((ImageView) dots.getChildAt(index)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void backTwiceLeavesTheApp() {
        HomeActivity home = launch();
        home.onBackPressed();
        // The first back press only shows this toast and keeps the screen; the second, right
        // after, finishes it.
        assertEquals("Press again to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
