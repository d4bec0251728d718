/*
 * Launches home without signing in, reads the balance lines, slide count, marquee HTML and each
 * laid-out result row from the views, and prints them after the server's URL; it makes no
 * assertions.
 */
package com.zaltalio.onlinegame;

import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.zaltalio.onlinegame.activity.HomeActivity;

import org.junit.Test;

/**
 * The README's start command: starts the game-server stand-in on 127.0.0.1, opens the launcher
 * screen as a phone would on first start, and prints what the home screen shows.
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() {
        HomeActivity home = launch();
        RecyclerView results = list(home, R.id.rvResults);

        System.out.println("== Home screen, from the game server at " + server.url());
        System.out.println(text(home, R.id.txtWalletBalance));
        System.out.println(text(home, R.id.txtWinAmount));
        System.out.println(text(home, R.id.txtCommission));
        System.out.println("Slides: " + ((LinearLayout) home.findViewById(R.id.sliderCountDots)).getChildCount());
        System.out.println("Marquee: " + shadowOf((WebView) home.findViewById(R.id.wvText)).getLastLoadDataWithBaseURL().data);
        System.out.println("Game | Draw time | Previous result | Result");
        // Loops over attached child views, not the adapter's item count, so only rows laid out on
        // screen are printed.
        for (int i = 0; i < results.getChildCount(); i++) {
            View row = results.getChildAt(i);
            // The game cell's newline between name and draw window is dropped to keep one printed
            // line per row.
            System.out.println(text(row, R.id.txtGame).replace("\n", "") + " | " + text(row, R.id.txtDrawTime)
                    + " | " + text(row, R.id.txtOldResult) + " | " + text(row, R.id.txtNewResult));
        }
    }
}
