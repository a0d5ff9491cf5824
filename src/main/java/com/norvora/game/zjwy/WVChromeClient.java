/*
 * Logs each page-load progress value the WebView reports, from 0 to 100, under the MainActivity
 * tag, after the default handling.
 */
package com.norvora.game.zjwy;

import android.content.Context;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WVChromeClient extends WebChromeClient {
    private Context _context;
    private MainActivity2 _m;

    public WVChromeClient(Context context, MainActivity2 m) {
        super();
        _context = context;
        _m = m;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        Log.d("MainActivity", "newProgress：" + newProgress);
    }
}
