package com.norvora.game.zjwy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.norvora.googleplay.GoogleBillingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {
    private GameServer gameServer;
    private MainActivity2 activity;
    private ShadowWebView web;

    @Before
    public void startGameScreen() throws Exception {
        gameServer = new GameServer(9123);
        MainActivity2.gameMainServerIp = "127.0.0.1";
        activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        web = shadowOf((WebView) activity.findViewById(R.id.wv_webview));
    }

    @After
    public void stopGameServer() {
        // Tests that stop the server themselves set the field to null, so it is not stopped a
        // second time here.
        if (gameServer != null) {
            gameServer.stop();
        }
    }

    private JsInterface bridge() {
        return (JsInterface) web.getJavascriptInterface("jsWebView");
    }

    @Test
    public void opensFullScreenWebGameWithBridgeAndBilling() {
        WebView webView = activity.findViewById(R.id.wv_webview);
        assertEquals("http://127.0.0.1", web.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        assertTrue(web.getWebViewClient() instanceof WVViewClient);
        assertTrue(web.getWebChromeClient() instanceof WVChromeClient);
        assertFalse(activity.getSupportActionBar().isShowing());
        // isReady being true shows that the billing connection was started and that its setup
        // callback already ran on the main looper during setup.
        assertTrue(GoogleBillingManager.getInstance().isReady());
        // Setup alone must not clear the cache; only the updateGame flag triggers that.
        assertFalse(web.wasClearCacheCalled());
    }

    @Test
    public void newGameVersionClearsCacheOnce() {
        SharedPreferences constants = activity.getSharedPreferences("Constants", Context.MODE_PRIVATE);
        // commit rather than apply, so the flag is written before the next activity reads it.
        constants.edit().putBoolean("updateGame", true).commit();

        MainActivity2 updated = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // The first screen built after the flag is set clears the WebView cache and stores
        // updateGame as false.
        assertTrue(shadowOf((WebView) updated.findViewById(R.id.wv_webview)).wasClearCacheCalled());
        // The default of true means the key must be stored as false; a removed key would fail this
        // check.
        assertFalse(constants.getBoolean("updateGame", true));

        MainActivity2 again = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // A screen built after that finds the flag false and leaves the cache alone, so the
        // clearing happens once per version change.
        assertFalse(shadowOf((WebView) again.findViewById(R.id.wv_webview)).wasClearCacheCalled());
    }

    @Test
    public void bridgeTestCallsPageBack() {
        bridge().test("hello");
        // Runs the work the bridge posted to the main thread before the loaded URL is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("javascript:cbMessage('message');", web.getLastLoadedUrl());
    }

    static String alertMessage() {
        // Reads the newest AlertDialog's message through its shadow; PurchaseTest uses this too.
        // String.valueOf turns a null message into the text null, so a Wait.until comparison just
        // fails and retries.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private void signIn(Intent result) {
        bridge().loginGoogle();
        // loginGoogle must have started the sign-in screen for a result with request code 5000.
        // The test then hands back RESULT_OK with the given intent, which reaches the screen's
        // result handling.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(5000, signIn.requestCode);
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, result);
    }

    @Test
    public void googleLoginLogsInOnGameServer() throws Exception {
        signIn(new Intent().putExtra(GoogleSignIn.ID_TOKEN, "token-1"));

        // The game server login runs off the main thread, so the test waits until the page is
        // called with mtest. The pattern accepts, for example,
        // javascript:mtest("user42","a1b2","1");.
        Wait.until(() -> web.getLastLoadedUrl().startsWith("javascript:mtest("));
        assertTrue(web.getLastLoadedUrl().matches("javascript:mtest\\(\"user\\d+\",\"\\w+\",\"1\"\\);"));
    }

    @Test
    public void googleLoginFailuresAreShown() throws Exception {
        signIn(new Intent());
        // A result without an ID token gives a toast whose text carries
        // GoogleSignIn.SIGN_IN_CANCELLED.
        assertEquals("登錄錯誤" + GoogleSignIn.SIGN_IN_CANCELLED + "，請稍後再試", ShadowToast.getTextOfLatestToast());

        signIn(new Intent().putExtra(GoogleSignIn.ID_TOKEN, ""));
        ProgressDialog signingIn = (ProgressDialog) ShadowDialog.getLatestDialog();
        Wait.until(() -> "登錄憑證無效".equals(alertMessage()));
        // With an empty token, a progress dialog shows first; once the invalid-credential alert
        // appears, that progress dialog must be closed.
        assertFalse(signingIn.isShowing());

        gameServer.stop();
        gameServer = null;
        // The server is stopped and the field set to null, so this login fails to connect and the
        // connection-failure alert is shown.
        signIn(new Intent().putExtra(GoogleSignIn.ID_TOKEN, "token-2"));
        Wait.until(() -> "伺服器連接失敗，請稍後重試".equals(alertMessage()));
    }

    @Test
    public void sslErrorCancelsLoading() {
        WebView webView = activity.findViewById(R.id.wv_webview);
        SslError error = new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://127.0.0.1");
        // Both buttons are tried: whichever is pressed, the request is cancelled and never told to
        // proceed.
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            // A fresh handler each round, so the cancel seen comes from this round's dialog only.
            SslErrorHandler handler = new SslErrorHandler();
            web.getWebViewClient().onReceivedSslError(webView, handler, error);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("SSL認證失敗，已取消訪問", alertMessage());

            dialog.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(shadowOf(handler).wasProceedCalled());
            assertTrue(shadowOf(handler).wasCancelCalled());
        }
    }

    @Test
    public void loadingDialogShowsProgressThenResult() {
        activity.loadingShow();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // loadingShow shows the spinner, hides the result image and shows 操作中...; the dialog
        // cannot be dismissed by the user while it runs.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.loadpro).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.loadImg).getVisibility());
        assertEquals("操作中...", ((TextView) dialog.findViewById(R.id.loadDes)).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());

        activity.loadingShowSuccess("done");
        // The same dialog and ImageView are reused for success and failure, so the image is looked
        // up once.
        ImageView image = dialog.findViewById(R.id.loadImg);
        assertEquals(View.GONE, dialog.findViewById(R.id.loadpro).getVisibility());
        assertEquals(R.mipmap.load_success, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals("done", ((TextView) dialog.findViewById(R.id.loadDes)).getText().toString());
        // A result makes the dialog cancelable again, unlike the in-progress state.
        assertTrue(shadowOf(dialog).isCancelable());

        activity.loadingShowFail("failed");
        assertEquals(R.mipmap.load_fail, shadowOf(image.getDrawable()).getCreatedFromResId());

        activity.loadingHide();
        assertFalse(dialog.isShowing());
    }
}
