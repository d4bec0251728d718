package com.zaltalio.onlinegame;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.zaltalio.onlinegame.activity.HomeActivity;
import com.zaltalio.onlinegame.activity.LoginActivity;
import com.zaltalio.onlinegame.utils.SessionManager;

import gameserver.GameServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test gets a fresh game-server stand-in on 127.0.0.1, and the app is pointed at it. Screens
 * are opened the way a user opens them: from the launcher and its drawer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected GameServer server;

    @Before
    public void startServer() throws Exception {
        // Android creates the app's content providers at start; Robolectric leaves that to tests.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.zaltalio.onlinegame.firebaseinitprovider");
        server = GameServer.start();
        System.setProperty("onlinegame.server", server.url());
        setDeviceId("device-1");
    }

    @After
    public void stopServer() {
        System.clearProperty("onlinegame.server");
        server.stop();
    }

    protected void setDeviceId(String deviceId) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId(deviceId);
    }

    protected SessionManager session() {
        return new SessionManager(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs the main looper, its clock moving on in small steps, until the condition holds, while
     * the app's requests are answered.
     */
    protected void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time; snackbar: " + snackbarShown + ", toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Lets the requests under way finish. */
    protected void settle() {
        long end = System.currentTimeMillis() + 400;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    @SuppressWarnings("unchecked")
    protected <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the screen that the activity asked for last. */
    protected <T extends Activity> T startNext(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        return start(intent);
    }

    protected HomeActivity launch() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        return home;
    }

    /** Opens the launcher, then the drawer item. */
    protected <T extends Activity> T openFromDrawer(int itemId) {
        HomeActivity home = launch();
        NavigationView navigationView = home.findViewById(R.id.navView);
        navigationView.getMenu().performIdentifierAction(itemId, 0);
        return startNext(home);
    }

    /** Signs in the seeded user 1 through the login screen. */
    protected void signIn() {
        LoginActivity login = openFromDrawer(R.id.navLogin);
        type(login, R.id.etMobileNo, "9000000001");
        type(login, R.id.etPassword, "pass123");
        click(login, R.id.btnLogin);
        waitUntil(() -> session().isLoggedIn());
        settle();
    }

    protected void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected CharSequence error(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    private String snackbarShown;

    /** Waits for the screen to show this text in a snackbar. */
    protected void waitForSnackbar(Activity activity, String text) {
        waitUntil(() -> {
            TextView view = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
            snackbarShown = view == null ? null : view.getText().toString();
            return text.equals(snackbarShown);
        });
    }

    protected void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the screen to ask for another screen, and starts it. */
    protected <T extends Activity> T waitForNext(Activity from) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return startNext(from);
    }

    /** Waits for the list's adapter, then lays out all its rows. */
    protected RecyclerView list(Activity activity, int id) {
        RecyclerView recyclerView = activity.findViewById(id);
        waitUntil(() -> recyclerView.getAdapter() != null);
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 1080, 10000);
        return recyclerView;
    }

    /** Posts to the game-server stand-in directly, to set up its state. */
    protected String post(String endpoint, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "/onlinegame_17/" + endpoint + "/").openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
