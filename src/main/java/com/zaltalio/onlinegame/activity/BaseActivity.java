/*
 * Wraps each subclass layout in one shared drawer shell. setContentView puts the subclass layout
 * inside the base layout's content frame. It then wires the toolbar toggle and this activity as
 * the menu listener. onResume re-reads the stored session each time, so it shows either the user
 * group or the visitor group, and the menu follows a login or logout made on another screen. A
 * picked drawer item is turned into a screen through two parallel arrays.
 */
package com.zaltalio.onlinegame.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.zaltalio.onlinegame.R;
import com.zaltalio.onlinegame.utils.SessionManager;

/**
 * The app's navigation drawer around the content that a subclass sets with setContentView: a
 * toolbar with the drawer toggle, and a menu that opens every screen for a signed-in user, or Login
 * and Register for a visitor.
 */
public class BaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Parallel to SCREENS: the menu id at index i opens the activity at the same index, so both
     * arrays must keep the same length and order. Logout has no entry here.
     */
    private static final int[] MENU_ITEMS = {R.id.navGameList, R.id.navMyBiddings, R.id.navMyWins,
            R.id.navWallet, R.id.navGiftCard, R.id.navWithdraw, R.id.navStatement, R.id.navCommission,
            R.id.navRates, R.id.navOldRecords, R.id.navVideos, R.id.navMyProfile, R.id.navEnquiry,
            R.id.navLogin, R.id.navRegister};
    private static final Class<?>[] SCREENS = {GameListActivity.class, MyBiddingsActivity.class,
            MyWinsActivity.class, WalletActivity.class, WalletGiftActivity.class, WithdrawlActivity.class,
            StatementActivity.class, CommissionActivity.class, RatesActivity.class, OldRecordsActivity.class,
            VideosActivity.class, MyProfileActivity.class, EnquiryActivity.class, LoginActivity.class,
            RegisterActivity.class};

    /**
     * Both views are set only inside setContentView, so a subclass must call setContentView before
     * onResume or an item selection reaches these fields.
     */
    DrawerLayout drawerLayout;
    NavigationView navigationView;

    @Override
    public void setContentView(int layoutResID) {
        // The base layout becomes the window content first. Passing true then attaches the
        // subclass layout to flContent at once, so the subclass's own findViewById calls find its
        // views.
        super.setContentView(R.layout.activity_base);
        getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.flContent), true);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawerLayout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // syncState makes the toolbar icon match the drawer's current open or closed state.
        toggle.syncState();

        navigationView = findViewById(R.id.navView);
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read fresh on every resume, so coming back from the login screen switches the menu
        // groups.
        boolean loggedIn = new SessionManager(this).isLoggedIn();
        Menu menu = navigationView.getMenu();
        menu.setGroupVisible(R.id.groupUser, loggedIn);
        menu.setGroupVisible(R.id.groupVisitor, !loggedIn);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The drawer closes before any action, even for an item that matches nothing.
        drawerLayout.closeDrawer(GravityCompat.START);
        // Logout is handled on its own, and this method starts no screen for it.
        if (item.getItemId() == R.id.navLogout) {
            new SessionManager(this).logoutUser();
            return true;
        }
        // A linear search over the ids. For example navWallet sits at index 3, so WalletActivity,
        // also at index 3, opens. An id found nowhere returns false.
        for (int i = 0; i < MENU_ITEMS.length; i++) {
            if (MENU_ITEMS[i] == item.getItemId()) {
                startActivity(new Intent(this, SCREENS[i]));
                return true;
            }
        }
        return false;
    }
}
