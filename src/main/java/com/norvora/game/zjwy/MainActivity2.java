package com.norvora.game.zjwy;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.norvora.googleplay.GoogleBillHelper;
import com.norvora.googleplay.GoogleBillingManager;
import com.norvora.ui.LoadingDialog;

import org.json.JSONObject;

public class MainActivity2 extends AppCompatActivity {
    private WebView webView;
    private Button testBtn;
    // MinaServer IP 位址
    public static String gameMainServerIp = "203.0.113.20";

    /**
     * Stays null until loadingShow or loadingShowRes runs, so loadingHide must only be called
     * after one of those.
     */
    private LoadingDialog dialog;
    private GoogleBillHelper googleBillHelper;

    /**
     * Must run after webView is assigned from the layout, as onCreate does.
     */
    private void init() {
        // 設置背景透明
        webView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        // 設置可執行javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // 开启文件权限
        webSettings.setAllowFileAccess(true);
        // 设置允许访问文件数据
        webSettings.setAllowContentAccess(true);
        // 设置JS可以自动打开窗口，如通过window.open()
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 設置自動播放聲音
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);

        // 隱藏縮放按鈕
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setWebContentsDebuggingEnabled(true);
        }

        // 是否可以访问本地文件
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);

        // 根據版號判斷是否更新遊戲資源
        SharedPreferences constantsSp = getSharedPreferences("Constants", Context.MODE_MULTI_PROCESS);
        // MainActivity sets this flag when the server reports a new version. It is reset right
        // after the cache is cleared, so the clear happens once per version change.
        boolean updateGameRes = constantsSp.getBoolean("updateGame", false);
        if (updateGameRes) {
            // 清除緩存
            webView.clearCache(true);
            constantsSp.edit().putBoolean("updateGame", false).commit();
        }

        webView.loadUrl("http://" + gameMainServerIp);

        // 這樣網頁就可以用 jsWebView變數呼叫到有@JavascriptInterface 宣告的方法
        webView.addJavascriptInterface(new JsInterface(this, webView, this), "jsWebView");
        // 開啟繪圖快取
        webView.setDrawingCacheEnabled(true);
        // 設置Web視圖
        webView.setWebViewClient(new WVViewClient());
        webView.setWebChromeClient(new WVChromeClient(this, this));
    }

    private long clickTime = 0; // 記錄第一次點擊的時間

    /**
     * 加上美化進度的對話框.
     */
    public void loadingShow() {
        // create() builds the dialog's content so the findViewById calls below find the layout's
        // views before the first show.
        if (dialog == null) {
            dialog = new LoadingDialog(this);
            dialog.create();
        }

        // A dialog already on screen is dismissed and shown again below, so it switches to the
        // progress state.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog.findViewById(R.id.loadpro).setVisibility(View.VISIBLE);

        ImageView loadImg = dialog.findViewById(R.id.loadImg);
        loadImg.setVisibility(View.GONE);

        TextView loadDesc = dialog.findViewById(R.id.loadDes);
        loadDesc.setText("操作中...");

        // The progress state cannot be dismissed by Back or by touch; only loadingHide or a result
        // state replaces it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 加上美化進度的對話框.
     */
    public void loadingShowSuccess(String msg) {
        loadingShowRes(msg, R.mipmap.load_success);
    }

    public void loadingShowFail(String msg) {
        loadingShowRes(msg, R.mipmap.load_fail);
    }

    /**
     * res is the image shown in place of the spinner; the success and fail wrappers pass their own
     * mipmap icons.
     */
    public void loadingShowRes(String msg, int res) {
        if (dialog == null) {
            dialog = new LoadingDialog(this);
            dialog.create();
        }

        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog.findViewById(R.id.loadpro).setVisibility(View.GONE);

        ImageView loadImg = dialog.findViewById(R.id.loadImg);
        loadImg.setVisibility(View.VISIBLE);
        loadImg.setImageResource(res);

        TextView loadDesc = dialog.findViewById(R.id.loadDes);
        loadDesc.setText(msg);

        // Unlike the progress state, a result can be dismissed by Back or by touching outside.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 隱藏對話框.
     */
    public void loadingHide() {
        // Throws NullPointerException if no show method has created the dialog yet.
        dialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // enableSlowWholeDocumentDraw must be called before any WebView is created, so it precedes
        // setContentView, which inflates the layout's WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }

        setContentView(R.layout.activity_main2);

        // 網路請求時啟動策略(不會防止阻塞網路請求)
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // 裝置橫放
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // 隱藏標題列
        getSupportActionBar().hide();
        // 全螢幕模式
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // init reads webView, so the view must be found first.
        webView = findViewById(R.id.wv_webview);
        init();

        // 啟動Google 支付連線
        GoogleBillingManager.getInstance().createClient(this);
        // Google支付控制器
        googleBillHelper = GoogleBillHelper.getInstance(this);

        // Only the presence of a saved d entry is tested; any stored value triggers check().
        SharedPreferences googlePaySP = getSharedPreferences("charge", Context.MODE_MULTI_PROCESS);
        String d = googlePaySP.getString("d", null);
        if (d != null) {
            googleBillHelper.check();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }

        // Ends the billing connection that createClient opened in onCreate.
        GoogleBillingManager.getInstance().endConn();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * State 1 shows msg as an alert, state 0 shows two fixed failure alerts and any other state
     * does nothing. The work is posted so loadUrl runs on the WebView's thread.
     */
    public void showMsg(final int state, final String msg) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (state == 1) {
                    webView.loadUrl("javascript:alert(" + JSONObject.quote(msg) + ");", null);
                } else if (state == 0) {
                    webView.loadUrl("javascript:alert('購買失敗');alert('如遇到購買問題,請聯繫管理員郵箱support@mail.example');", null);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 5000 is the request code JsInterface.loginGoogle passes to startActivityForResult.
        if (requestCode == 5000) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed, which shows the status code. Any
            // other exception, for example from a null account, reaches the generic catch.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            // account.getIdToken()將傳到server做驗證
            String msg = account.getIdToken();

            // Example account name: GoogleLogin_com.norvora.game.zjwy. The ID token is sent in
            // place of a password.
            String name = "GoogleLogin_" + getPackageName();
            // The task receives this dialog and dismisses it once the server replies or the
            // connect fails.
            ProgressDialog dialog = ProgressDialog.show(MainActivity2.this, "提示", "正在登陸中");

            LoginRequestTask loginRequestTask = new LoginRequestTask(MainActivity2.this, name, msg, dialog, webView);
            loginRequestTask.execute();
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            Log.w("TAG", "signInResult:failed code=" + e.getStatusCode());
            Toast.makeText(MainActivity2.this, "登錄錯誤" + e.getStatusCode() + "，請稍後再試", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(MainActivity2.this, "登錄錯誤，請稍後再試", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Same two-press rule as MainActivity: a second Back within 2000 ms of the first kills the
     * process.
     */
    private void exit() {
        //如果在兩秒大於2秒
        if ((System.currentTimeMillis() - clickTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次Back鍵退出遊戲", Toast.LENGTH_SHORT).show();
            clickTime = System.currentTimeMillis();
        } else {
            Process.killProcess(Process.myPid());
        }
    }
}
