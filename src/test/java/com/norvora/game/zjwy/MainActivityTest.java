/*
 * Robolectric tests of the splash screen, MainActivity. It asks an update server, here a local one
 * on port 9090, for the game server's address and version, stores them in the Constants
 * preferences and sets MainActivity2.gameMainServerIp. It then starts MainActivity2 and finishes.
 * The launch helper seeds the stored values, runs the screen until that hand-off and checks that
 * the progress bar has reached 99 first. Back pressed twice ending the process is checked on both
 * screens.
 */
package com.norvora.game.zjwy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.norvora.ui.HorizontalProgressView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.GameServer;
import server.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private UpdateServer updateServer;
    private GameServer gameServer;
    private final SharedPreferences constants = RuntimeEnvironment.getApplication()
            .getSharedPreferences("Constants", Context.MODE_PRIVATE);

    @After
    public void stopServers() {
        if (updateServer != null) {
            updateServer.stop();
        }
        if (gameServer != null) {
            gameServer.stop();
        }
    }

    /** Launches the splash screen and runs it until it starts the game screen; none is started before the bar reaches 99. */
    private MainActivity launch(String storedIp, String storedVersion) throws Exception {
        constants.edit().putString("serverIp", storedIp).putString("vc", storedVersion).commit();
        // Cleared so that a value left by an earlier test cannot satisfy the checks on it.
        MainActivity2.gameMainServerIp = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HorizontalProgressView bar = activity.findViewById(R.id.progressBar);
        Wait.until(() -> {
            Intent started = shadowOf(activity).peekNextStartedActivity();
            // On every poll, no screen may have been started yet unless the bar already reads 99.
            assertTrue(started == null || bar.getPercent() == 99);
            // Stops once MainActivity2 has been started and the splash is finishing.
            return started != null && activity.isFinishing();
        });
        return activity;
    }

    @Test
    public void launchAsksUpdateServerAndGoesOnToGameScreen() throws Exception {
        updateServer = new UpdateServer(9090, "com.norvora.game.zjwy", "127.0.0.1", "2", "1");
        gameServer = new GameServer(9123);
        MainActivity splash = launch("127.0.0.2", "1");
        Intent intent = shadowOf(splash).getNextStartedActivity();

        assertEquals("127.0.0.1", MainActivity2.gameMainServerIp);
        assertEquals("127.0.0.1", constants.getString("serverIp", null));
        assertEquals("2", constants.getString("vc", null));
        assertTrue(constants.getBoolean("updateGame", false));
        assertTrue(constants.getBoolean("ir", false));
        assertEquals(MainActivity2.class.getName(), intent.getComponent().getClassName());

        MainActivity2 game = Robolectric.buildActivity(MainActivity2.class, intent).setup().get();
        String loaded = shadowOf((WebView) game.findViewById(R.id.wv_webview)).getLastLoadedUrl();
        System.out.println("Game screen loaded: " + loaded);
        assertEquals("http://127.0.0.1", loaded);

        // Three more seconds of main looper time; the info text still shows the checking message
        // afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("正在检查更新资源...", ((TextView) splash.findViewById(R.id.infoTv)).getText().toString());
    }

    @Test
    public void sameVersionLeavesGameResourcesAlone() throws Exception {
        updateServer = new UpdateServer(9090, "com.norvora.game.zjwy", "127.0.0.1", "2", "0");
        // The stored version 2 equals the server's, so neither flag is set.
        launch("127.0.0.1", "2");

        assertFalse(constants.getBoolean("updateGame", false));
        // The default of true means ir must be stored as false, not just left absent.
        assertFalse(constants.getBoolean("ir", true));
    }

    @Test
    public void updateServerDownFallsBackToStoredServerIp() throws Exception {
        // No update server runs in this test, so the splash uses the stored address and keeps the
        // stored version 1.
        launch("127.0.0.1", "1");

        assertEquals("127.0.0.1", MainActivity2.gameMainServerIp);
        assertEquals("1", constants.getString("vc", null));
    }

    @Test
    public void backTwiceWithinTwoSecondsEndsTheProcess() {
        constants.edit().putString("serverIp", "127.0.0.1").commit();
        MainActivity2.gameMainServerIp = "127.0.0.1";
        for (Class<? extends Activity> screen : new Class[]{MainActivity.class, MainActivity2.class}) {
            // Clears the kill recorded for the previous screen, so each screen's check starts
            // clean.
            ShadowProcess.reset();
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

            activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            assertEquals("再按一次Back鍵退出遊戲", ShadowToast.getTextOfLatestToast());
            // The first back press only shows the toast and leaves the process alive.
            assertFalse(ShadowProcess.wasKilled(Process.myPid()));

            activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            // A second press right after the first kills the app's own process.
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        }
    }
}
