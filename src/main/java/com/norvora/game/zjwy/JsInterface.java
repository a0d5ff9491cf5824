/*
 * Exposes three methods to the page's JavaScript. test logs a message and calls the page's
 * cbMessage function back. pay stores the user and area on the shared GoogleBillHelper, then
 * starts a purchase of the product. loginGoogle launches Google sign-in, and its result comes back
 * to MainActivity2.onActivityResult under request code 5000.
 */
package com.norvora.game.zjwy;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.norvora.googleplay.GoogleBillHelper;

public class JsInterface {
    private Context _context;
    private final WebView _webview;
    private MainActivity2 _m;

    public JsInterface(Context context, WebView webView, MainActivity2 m) {
        _context = context;
        _webview = webView;
        _m = m;
    }

    @JavascriptInterface
    public void test(String msg) {
        Log.i("test", msg);
        // JavascriptInterface methods run on a WebView background thread, so the loadUrl call is
        // posted to run on the view's own thread.
        _webview.post(new Runnable() {
            @Override
            public void run() {
                _webview.loadUrl("javascript:cbMessage('message');", null);
            }
        });
    }

    @JavascriptInterface
    public void pay(String uid, String areaId, String productId) {
        GoogleBillHelper googleBillHelper = GoogleBillHelper.getInstance(_context);
        googleBillHelper.setUid(uid);
        googleBillHelper.setAreaId(areaId);
        googleBillHelper.pay(productId);
    }

    @JavascriptInterface
    public void loginGoogle() {
        // Asks for an ID token addressed to server_client_id plus the email. MainActivity2 later
        // sends that token to the game server as the login password.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(_context.getString(R.string.server_client_id))
                .requestEmail().build();
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(_context, gso);

        // The cast fails with ClassCastException unless _context is a MainActivity2. The code 5000
        // must match the value MainActivity2.onActivityResult tests for.
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        ((MainActivity2) _context).startActivityForResult(signInIntent, 5000);
    }
}
