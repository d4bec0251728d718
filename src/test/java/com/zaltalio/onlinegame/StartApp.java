package com.zaltalio.onlinegame;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.zaltalio.onlinegame.activity.HomeActivity;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the game-server stand-in on 127.0.0.1, opens the launcher
 * screen as a phone would on first start, and prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        GameServer server = GameServer.start();
        System.setProperty("onlinegame.server", server.url());
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.zaltalio.onlinegame.firebaseinitprovider");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView results = home.findViewById(R.id.rvResults);
        long end = System.currentTimeMillis() + 10000;
        while (results.getAdapter() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        results.measure(0, 0);
        results.layout(0, 0, 1080, 4000);

        System.out.println("== Home screen, from the game server at " + server.url());
        for (int id : new int[]{R.id.txtWalletBalance, R.id.txtWinAmount, R.id.txtCommission}) {
            System.out.println(((TextView) home.findViewById(id)).getText());
        }
        System.out.println("Slides: " + ((LinearLayout) home.findViewById(R.id.sliderCountDots)).getChildCount());
        System.out.println("Marquee: " + shadowOf((WebView) home.findViewById(R.id.wvText)).getLastLoadDataWithBaseURL().data);
        System.out.println("Game | Draw time | Previous result | Result");
        for (int i = 0; i < results.getChildCount(); i++) {
            View row = results.getChildAt(i);
            StringBuilder line = new StringBuilder();
            for (int id : new int[]{R.id.txtGame, R.id.txtDrawTime, R.id.txtOldResult, R.id.txtNewResult}) {
                line.append(line.length() > 0 ? " | " : "")
                        .append(((TextView) row.findViewById(id)).getText().toString().replace("\n", ""));
            }
            System.out.println(line);
        }
        server.stop();
    }
}
