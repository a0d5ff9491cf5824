/*
 * Splash screen that runs a version check on a worker thread. It asks an update server for the
 * game server address, the resource version and an ir flag, stores them in the Constants
 * preferences and sets MainActivity2.gameMainServerIp. On any failure it falls back to the saved
 * address. The same thread then waits for the progress view to reach 99 percent, starts
 * MainActivity2 and finishes this activity. Meanwhile main-thread handlers start the progress
 * animation and change the info text after a random delay.
 */
package com.norvora.game.zjwy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norvora.googleplay.utils.HttpConnect;
import com.norvora.ui.HorizontalProgressView;

import java.util.Random;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Refers to this activity so the worker thread can read package info, start MainActivity2 and
     * call finish.
     */
    private Context ctx = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // 裝置橫放
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // 隱藏標題列
        getSupportActionBar().hide();
        // 全螢幕模式
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        final HorizontalProgressView horizontalProgressBar = findViewById(R.id.progressBar);
        // MainActivity2 opens the same Constants file and reads updateGame from it to decide
        // whether to clear the WebView cache.
        final SharedPreferences constantsSp = getSharedPreferences("Constants", Context.MODE_MULTI_PROCESS);
        new Thread() {
            @Override
            public void run() {
                try {
                    // 連接server 查檢版號
                    HttpConnect connect = new HttpConnect();
                    connect.setUrl("http://www.update-server.example:9090/g/server/sdt.json?pkg=com.norvora.game.zjwy" +
                            "&clientVcName=" + ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName);
                    // Any exception from the request, the JSON parse or a missing url, version or
                    // ir key jumps to the catch. The editor is then never committed, so none of
                    // the new values are saved.
                    String content = connect.getResponseAsString(5000, 5000, true);
                    JSONObject json = new JSONObject(content);
                    String url = json.getString("url");
                    String version = json.getString("version");
                    String ir = json.getString("ir");

                    SharedPreferences.Editor editor = constantsSp.edit();
                    // 更新伺服器IP位址
                    editor.putString("serverIp", url);

                    String vc = constantsSp.getString("vc", "");
                    // On first run vc is empty, so any version counts as new. Example: saved "3",
                    // server "4" stores "4" and sets updateGame; MainActivity2 resets updateGame
                    // after clearing its cache.
                    if (!vc.equals(version)) {
                        editor.putString("vc", version);
                        editor.putBoolean("updateGame", true);
                    }

                    if ("1".equals(ir)) {
                        editor.putBoolean("ir", true);
                    } else {
                        editor.putBoolean("ir", false);
                    }

                    // commit writes synchronously, so the values are stored before MainActivity2
                    // is started further down.
                    editor.commit();
                    MainActivity2.gameMainServerIp = url;
                } catch (Exception e) {
                    // Uses the last address saved by a successful check, or the literal default if
                    // none was ever saved.
                    MainActivity2.gameMainServerIp = constantsSp.getString("serverIp", "203.0.113.10");
                }

                // Polls every 100 ms and leaves only when getPercent() returns exactly 99. The
                // thread does not start MainActivity2 until then.
                while (true) {
                    if (horizontalProgressBar.getPercent() == 99)
                        break;
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                Intent intent = new Intent(ctx, MainActivity2.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ctx.startActivity(intent);
                ((MainActivity) ctx).finish();
            }
        }.start();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                horizontalProgressBar.start();
            }
        }, 100);

        // nextInt(3000) yields 0 to 2999, so the text changes between 2000 and 4999 ms after
        // onCreate.
        int time = 2000 + new Random().nextInt(3000);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((TextView) findViewById(R.id.infoTv)).setText("正在检查更新资源...");
            }
        }, time);
    }

    /**
     * Starts at 0, so the first Back press always counts as a first press: the current time minus
     * 0 far exceeds 2000.
     */
    private long clickTime = 0; // 記錄第一次點擊的時間

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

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
