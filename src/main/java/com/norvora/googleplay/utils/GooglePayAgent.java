/*
 * Connects to Google Play Billing, starts in-app purchases, and reports each purchase Play returns
 * to the game server before consuming it. initialize builds the client and starts the connection,
 * and a successful setup then calls queryPurchases so purchases still owned are sent again. pay
 * looks up the product and launches the billing flow, and Play reports the outcome to
 * onPurchasesUpdated, which passes each purchase to giveGoodsByMina. That method contacts the
 * server on its own thread, and here only a reply with state 1 leads to consumePurchase, whose
 * result reaches onConsumeResponse to show a message.
 */
package com.norvora.googleplay.utils;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.norvora.game.zjwy.MainActivity2;
import com.norvora.mina.MinaManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object is registered as the listener for purchase updates, consume results, connection state
 * and purchase queries, so every billing callback comes back into this class.
 */
public class GooglePayAgent implements PurchasesUpdatedListener, ConsumeResponseListener, BillingClientStateListener, PurchasesResponseListener
{
    private static GooglePayAgent instance;
    /**
     * Set true only when setup reports OK, and set false on disconnect or on any failed setup. It
     * is public, but nothing else in this class reads it.
     */
    public boolean isBillingSetupFinished = false;

    /**
     * Stays null until initialize runs. It is replaced by a new client each time initialize is
     * called again, including on the reconnect paths.
     */
    private BillingClient billingClient;
    private Activity act;

    /**
     * Sent with each purchase report in giveGoodsByMina. Set it through setUid and setAreaId
     * before a purchase can arrive.
     */
    private String uid;
    private String areaId;

    private String TAG = "Google Pay";

    /**
     * Synchronized so that two threads calling at the same time cannot each create an instance.
     */
    public static synchronized GooglePayAgent getInstance() {
        if (instance == null) {
            instance = new GooglePayAgent();
        }
        return instance;
    }

    /**
     * Must run before pay, consumePurchase, queryPurchases or any server report, because they all
     * use billingClient or act. Every call builds a new client. The connection starts
     * asynchronously, and its outcome arrives at onBillingSetupFinished or
     * onBillingServiceDisconnected.
     */
    public void initialize(Activity act) {
        this.act = act;
        billingClient = BillingClient.newBuilder(act)
                .setListener(this)     // 设置PurchasesUpdatedListener以获取来自谷歌支付的网络交易更新，需要在build() 前调用
                .enablePendingPurchases()
                .build();

        Log.d(TAG, "billingClient: " + billingClient.isReady());

        if (!billingClient.isReady()) {
            Log.d(TAG, "BillingClient: Start connection...");
            billingClient.startConnection(this);

        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        String msg = billingResult.getDebugMessage();
        Log.d(TAG, "onBillingSetupFinished: "+ responseCode +" "+ msg);
        // After a successful setup, queryPurchases picks up purchases Play still holds, so any
        // whose server delivery or consumption did not finish are processed again.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            Log.d(TAG, "onBillingSetupFinished");
            this.isBillingSetupFinished = true;
            JSONObject json = new JSONObject();
            try {
                json.put("type", "init");
                json.put("ok", true);
                json.put("msg", msg);
            }
            catch (Exception e) {
                Log.e(TAG + " onBillingSetupFinished", e.getMessage(), e);
            }

            queryPurchases();
        }
        else if(responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED){
            this.isBillingSetupFinished = false;
            initialize(act);

            JSONObject json = new JSONObject();
            try {
                json.put("type", "init");
                json.put("ok", false);
                json.put("msg", "Google IAB Init diSConnected");
            }
            catch (Exception e) {
                Log.e(TAG + " onBillingSetupFinished", e.getMessage(), e);
            }
        }
        else {
            this.isBillingSetupFinished = false;
            Log.e(TAG, "onBillingSetupFinished Fail: " + msg);
        }
    }

    /**
     * 谷歌后台服务断开时调用此方法
     */
    @Override
    public void onBillingServiceDisconnected() {
        Log.e(TAG, "onBillingServiceDisconnected");
        this.isBillingSetupFinished = false;
        // The catch stops an exception thrown while rebuilding the client from escaping the
        // library callback. The agent is then left disconnected.
        try {
            initialize(act);
        }
        catch (Exception e) {
            Log.e(TAG + "BillingDisconnected: ", e.getMessage(), e);
            e.printStackTrace();
        }
    }

    /**
     * 有一次新的购买开始 活动将自动回调到此处
     * @param billingResult 结果
     * @param list          交易列表
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        int responseCode = billingResult.getResponseCode();
        String msg = billingResult.getDebugMessage();
        Log.d(TAG, String.format("onPurchasesUpdated: %s %s", responseCode, msg));

        // Every purchase in an OK result is passed to giveGoodsByMina. Consumption waits for the
        // server's reply, so nothing is consumed here.
        if (responseCode == BillingResponseCode.OK && list != null) {
            // 如果用户购买成功
            for (Purchase purchase : list) {
                JSONObject json = new JSONObject();
                try {
                    json.put("type", "purchase");
                    json.put("ok", true);
                    json.put("msg", msg);
                    if (purchase != null) {
                        json.put("originalJson", purchase.getOriginalJson());
                        json.put("signature", purchase.getSignature());
                        json.put("sku", purchase.getPurchaseToken());
                    }
                }
                catch (JSONException js) {
                    Log.e("google pay callback", js.getMessage(), js);
                }

                giveGoodsByMina(purchase);
            }
        }
        else if (billingResult.getResponseCode() == BillingResponseCode.USER_CANCELED) {
            // 用户取消了购买流程
            Log.d(TAG, "onPurchasesUpdated: User canceled the purchase");
        }
        else if (billingResult.getResponseCode() == BillingResponseCode.ITEM_ALREADY_OWNED) {
            // 用户已拥有物品
            Log.d(TAG, "onPurchasesUpdated: The user already owns this item");
            // An owned item must be consumed before it can be bought again. Re-querying sends the
            // owned purchases to the server, and a reply with state 1 then consumes them.
            queryPurchases();
        }
        else if (billingResult.getResponseCode() == BillingResponseCode.DEVELOPER_ERROR) {
            // 开发者配置错误
            Log.e(TAG, "onPurchasesUpdated: Developer error means that Google Play " +
                    "does not recognize the configuration. If you are just getting started, " +
                    "make sure you have configured the application correctly in the " +
                    "Google Play Console. The SKU product ID must match and the APK you " +
                    "are using must be signed with release keys."
            );
        }
        else {
            // 处理任何其他错误代码 在这里
            Log.e(TAG, "onPurchasesUpdated: other error");
        }
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
        int code = billingResult.getResponseCode();
        // With any code other than OK nothing is resent. purchaseList is assumed non-null here.
        if (code == BillingResponseCode.OK) {
            // Each purchase gets its own giveGoodsByMina call and therefore its own thread and
            // server connection.
            for(int i=0; i<purchaseList.size(); i++) {
                giveGoodsByMina(purchaseList.get(i));
            }
        }
    }

    /**
     * 使用谷歌支付查询商品并开始支付流程
     * @param productId
     */
    public void pay(String productId)
    {
        // Asks Play for the details of the single INAPP product id. The billing flow can only be
        // launched from the SkuDetails that come back in the callback below.
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();

        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        if (billingResult.getResponseCode() != BillingResponseCode.OK) {
                            // 处理错误
                            Log.e("Google pay", "Unsuccessful query ."
                                    + "Error code:" + billingResult.getResponseCode());
                            return;
                        }
                        if (skuDetailsList != null && skuDetailsList.size() > 0) {
                            for (SkuDetails details : skuDetailsList) {
                                Log.e(TAG, "google pay skuDetailsList: " + details.toString());
                                String sku = details.getSku();
                                // Only a returned entry whose SKU equals productId opens the
                                // purchase screen. The code logged here covers only that launch;
                                // the purchase result arrives later in onPurchasesUpdated.
                                if (productId.equals(sku)) {
                                    BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(details).build();
                                    int responseCode = billingClient.launchBillingFlow(act, params).getResponseCode();
                                    Log.e(TAG, "google pay launchBillingFlow responseCode: " + responseCode);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 消费交易令牌
     *
     * @param purchaseToken
     */
    public void consumePurchase (String purchaseToken) {
        // Exits quietly for a null token. Otherwise the consume request is sent asynchronously,
        // and its result comes to onConsumeResponse.
        if (purchaseToken == null || purchaseToken == "") {
            Log.d(TAG, "ConsumePurchase: purchaseToken null");
            return;
        }

        try {
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchaseToken)
                    .build();

            billingClient.consumeAsync(consumeParams, this);
            Log.d(TAG, "ConsumePurchase");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String s) {
        // Only an OK result shows a message, and any other code returns without one. The cast
        // means act must be a MainActivity2, or a ClassCastException is thrown.
        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
            if (billingResult == null) {
                Log.d(TAG, "onConsumeResponse: null BillingResult");
                return;
            }

            int responseCode = billingResult.getResponseCode();
            if (responseCode == BillingResponseCode.OK) {
                ((MainActivity2) act).showMsg(1, "購買成功");
            }
            else {
                ((MainActivity2) act).showMsg(0, "購買失败");
            }
        }
    }

    /**
     * When the client is not ready, initialize replaces it and starts a new connection, and the
     * query is then issued on that new client. Results arrive at onQueryPurchasesResponse.
     */
    public void queryPurchases () {
        if (!billingClient.isReady()) {
            Log.e(TAG, "queryPurchases: BillingClient is not ready");
            initialize(act);
        }
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, this);
    }

    /**
     * Does nothing if initialize was never called or the client is not connected.
     */
    public void disConnect() {
        if (billingClient != null) {
            if (billingClient.isReady()) {
                billingClient.endConnection();
            }
        }
    }

    /**
     *  在新线程中提交支付结果给服务器端
     */
    public synchronized void giveGoodsByMina(Purchase purchase) {
        // synchronized covers only creating and starting the thread. The network work runs on a
        // new thread for each call, so replies for several purchases can come back in any order.
        // It connects to MainActivity2.gameMainServerIp on port 9123. If the connection fails, a
        // failure message is shown and nothing is sent.
        new Thread() {
            @Override
            public void run() {
                MinaManager sm = new MinaManager();
                if (sm.connect(MainActivity2.gameMainServerIp, 9123)) {
                    Map<String, String> dy = new HashMap<>();
                    dy.put("uuid", uid);
                    dy.put("purchaseToken", purchase.getPurchaseToken());
                    dy.put("areaId", areaId);
                    // Only the first product id of the purchase is sent.
                    dy.put("productId", purchase.getProducts().get(0));
                    dy.put("pkg", act.getPackageName());

                    String dyStr = new JSONObject(dy).toString();

                    // The JSON text is reversed, encoded as URL-safe Base64 from its UTF-8 bytes,
                    // then reversed again. For example, "ab" becomes "ba", whose encoding contains
                    // YmE=, and that text ends up as =EmY. Only the URL-safe alphabet flag is set,
                    // so padding and wrapping follow the encoder's defaults.
                    byte[] dByte = Base64.encode((new StringBuffer(dyStr)
                            .reverse()
                            .toString())
                            .getBytes(StandardCharsets.UTF_8),
                            Base64.URL_SAFE);

                    String dStr = new String(dByte);
                    String d = new StringBuffer(dStr).reverse().toString();

                    // The outer message carries the type "giveGoods" and the encoded payload under
                    // "d".
                    Map<String, String> data = new HashMap<>();
                    data.put("type", "giveGoods");
                    data.put("d", d);

                    sm.writeToServer(new JSONObject(data).toString(), new Observer() {
                        // 服务器端返回结果时回调
                        @Override
                        public void update(Observable o, Object arg) {
                            String msg = arg.toString();
                            // msg 为JSON字符串, state 为 1 表示成功
                            int state = 0;
                            try {
                                JSONObject json = new JSONObject(msg);
                                state = json.getInt("state");
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }


                            // A state other than 1 or 0 shows nothing and leaves the purchase
                            // unconsumed, so the next queryPurchases sends it again.
                            if (state == 1) {
                                consumePurchase(purchase.getPurchaseToken());
                            }
                            else if (state == 0) {
                                ((MainActivity2) act).showMsg(0, "購買失败");
                            }

                            // The session is closed after every reply, whatever the state.
                            sm.closeSession();
                        }
                    });
                }
                else {
                    ((MainActivity2) act).showMsg(0, "購買失败");
                }
            }
        }.start();
    }

    public String getUid() {
        return uid;
    }

    /**
     * uid is read when the delivery thread runs, not when the purchase arrives, so a later change
     * affects reports still in flight.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

}
