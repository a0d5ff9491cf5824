/*
 * Runs a login on a background AsyncTask thread. It opens a MinaManager connection to
 * MainActivity2.gameMainServerIp on port 9123, sends a JSON login request and handles the reply in
 * an Observer callback. A rejected reply or a failed connect dismisses the progress dialog and
 * shows an alert through the Activity's UI thread. On success, account and password are replaced
 * by the server's values and passed with isReg to the page's mtest function. The context must be
 * an Activity, because alerts are shown via runOnUiThread.
 */
package com.norvora.game.zjwy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.webkit.WebView;

import com.norvora.mina.MinaManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class LoginRequestTask extends AsyncTask<Void, Void, Void> {
    private Context context;
    private String account, password;
    private ProgressDialog dialog;
    private WebView wv;

    public LoginRequestTask(Context context, String account, String password, ProgressDialog dialog, WebView wv) {
        this.context = context;
        this.account = account;
        this.password = password;
        this.dialog = dialog;
        this.wv = wv;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // The builder is only configured here; showing it is deferred to runOnUiThread in both
        // failure paths because doInBackground runs off the main thread.
        loginByMina(new AlertDialog.Builder(context));
        return null;
    }

    public void loginByMina(final AlertDialog.Builder builder) {
        final MinaManager minaManager = new MinaManager();
        // The address is whatever MainActivity's version check last stored, or the field's initial
        // value if that never ran.
        boolean connected = minaManager.connect(MainActivity2.gameMainServerIp, 9123);

        if (connected) {
            // Produces a body such as {"type":"login","name":...,"password":...}; a HashMap gives
            // no fixed key order in the string.
            Map<String, Object> param = new HashMap<>();
            param.put("type", "login");
            param.put("name", this.account);
            param.put("password", this.password);
            minaManager.writeToServer(new JSONObject(param).toString(), new Observer() {
                @Override
                public void update(Observable o, Object arg) {
                    String result = arg.toString();
                    try {
                        JSONObject json = new JSONObject(result);
                        String state = json.getString("state");
                        // A state of "-1" marks a rejected login and the server's msg text is
                        // shown. If the reply lacks state, msg, user, password or isReg, getString
                        // throws JSONException, which the catch below logs before the session is
                        // closed.
                        if ("-1".equals(state) || state == null) {
                            dialog.dismiss();
                            builder.setTitle("提示：");
                            String msg = json.getString("msg");
                            builder.setMessage(msg);
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            //必须是根据context创建的Activity,否则无法显示
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    builder.show();
                                }
                            });
                            // The return skips the closeSession call at the end of the callback,
                            // so the session is closed here first.
                            minaManager.closeSession();
                            return;
                        } else {
                            // These overwrite the task's fields, so from here on the fields hold
                            // the server's values rather than the ones passed to the constructor.
                            account = json.getString("user");
                            password = json.getString("password");
                            final String isReg = json.getString("isReg");
                            dialog.dismiss();
                            // JSONObject.quote turns each value into a quoted JavaScript string
                            // literal with escapes. For example, a value containing a double quote
                            // becomes \" inside the literal, so the mtest call stays well formed.
                            wv.post(new Runnable() {
                                @Override
                                public void run() {
                                    wv.loadUrl("javascript:mtest(" + JSONObject.quote(account) + "," + JSONObject.quote(password) + "," + JSONObject.quote(isReg) + ");", null);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached after a successful reply and after any exception in the try, so both
                    // paths release the session.
                    minaManager.closeSession();
                }
            });

        } else {
            // The connect failed, so no session was opened and nothing needs closing.
            dialog.dismiss();
            builder.setTitle("提示：");
            builder.setMessage("伺服器連接失敗，請稍後重試");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            //必须是根据context创建的Activity,否则无法显示
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    builder.show();
                }
            });
        }
    }
}
