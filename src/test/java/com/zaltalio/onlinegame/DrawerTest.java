/*
 * Checks the navigation drawer on the home screen in both sign-in states: a visitor sees only the
 * login and register entries, while a signed-in user sees every screen entry, each of which starts
 * its own activity, and a logout entry that ends the session and returns to login. Each test reads
 * the drawer's Menu from the NavigationView and drives items through performIdentifierAction
 * rather than by touch.
 */
package com.zaltalio.onlinegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.Menu;

import com.zaltalio.onlinegame.activity.CommissionActivity;
import com.zaltalio.onlinegame.activity.EnquiryActivity;
import com.zaltalio.onlinegame.activity.GameListActivity;
import com.zaltalio.onlinegame.activity.HomeActivity;
import com.zaltalio.onlinegame.activity.LoginActivity;
import com.zaltalio.onlinegame.activity.MyBiddingsActivity;
import com.zaltalio.onlinegame.activity.MyProfileActivity;
import com.zaltalio.onlinegame.activity.MyWinsActivity;
import com.zaltalio.onlinegame.activity.OldRecordsActivity;
import com.zaltalio.onlinegame.activity.RatesActivity;
import com.zaltalio.onlinegame.activity.StatementActivity;
import com.zaltalio.onlinegame.activity.VideosActivity;
import com.zaltalio.onlinegame.activity.WalletActivity;
import com.zaltalio.onlinegame.activity.WalletGiftActivity;
import com.zaltalio.onlinegame.activity.WithdrawlActivity;

import org.junit.Test;

public class DrawerTest extends AppTestCase {

    @Test
    public void visitorIsOfferedLoginAndRegister() {
        // No signIn() call comes first, so the home screen is built for a visitor; wallet and
        // logout are checked as the items a visitor must not see.
        Menu menu = ((NavigationView) launch().findViewById(R.id.navView)).getMenu();
        assertTrue(menu.findItem(R.id.navLogin).isVisible());
        assertTrue(menu.findItem(R.id.navRegister).isVisible());
        assertFalse(menu.findItem(R.id.navWallet).isVisible());
        assertFalse(menu.findItem(R.id.navLogout).isVisible());
    }

    @Test
    public void eachItemOpensItsScreenAndLogoutSignsOut() {
        signIn();
        HomeActivity home = launch();
        Menu menu = ((NavigationView) home.findViewById(R.id.navView)).getMenu();
        assertFalse(menu.findItem(R.id.navLogin).isVisible());
        // Parallel to screens below: items[i] must open screens[i], so a new drawer entry needs a
        // matching entry at the same index in both arrays, or the loop reports the wrong class or
        // runs off the shorter array.
        int[] items = {R.id.navGameList, R.id.navMyBiddings, R.id.navMyWins, R.id.navWallet, R.id.navGiftCard,
                R.id.navWithdraw, R.id.navStatement, R.id.navCommission, R.id.navRates, R.id.navOldRecords,
                R.id.navVideos, R.id.navMyProfile, R.id.navEnquiry};
        Class<?>[] screens = {GameListActivity.class, MyBiddingsActivity.class, MyWinsActivity.class,
                WalletActivity.class, WalletGiftActivity.class, WithdrawlActivity.class, StatementActivity.class,
                CommissionActivity.class, RatesActivity.class, OldRecordsActivity.class, VideosActivity.class,
                MyProfileActivity.class, EnquiryActivity.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(menu.findItem(items[i]).isVisible());
            menu.performIdentifierAction(items[i], 0);
            // getNextStartedActivity takes the oldest queued intent off the queue, so each tap
            // must start exactly one activity for the next iteration to read its own.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }

        // Logout runs last, after every other item has been tapped while signed in.
        menu.performIdentifierAction(R.id.navLogout, 0);
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(session().isLoggedIn());
        // After logout the stored user id reads as an empty string, not null.
        assertEquals("", session().getUserDetails().get("id"));
    }
}
