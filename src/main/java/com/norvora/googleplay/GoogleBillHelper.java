/*
 * Runs a Google Play in-app purchase for one product and passes each paid purchase to a game
 * server for delivery. pay first calls check, which tests the server connection and, if an
 * undelivered order is stored under key d in the charge preferences, offers to resend it instead
 * of starting a new payment. Otherwise pay queries product details, and onProductDetailsSus opens
 * the billing flow for the first result. onPurchasesUpdated keeps each PURCHASED item in
 * purchaseMap by token and consumes it; onConsumeSus encodes it with genD, and giveGoodsByMina
 * stores and sends the order. ctx is cast to Activity and MainActivity2, so it must be that
 * activity.
 */
package com.norvora.googleplay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.norvora.game.zjwy.MainActivity2;
import com.norvora.mina.MinaManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class GoogleBillHelper implements GoogleBillingListener, PurchasesResponseListener {
    /**
     * One shared helper for the process; getInstance swaps its ctx on later calls, so callbacks
     * use the most recently supplied context.
     */
    private static GoogleBillHelper instance;
    private Context ctx;
    /**
     * Lets onConsumeSus recover the full Purchase from the token that the consume callback
     * reports.
     */
    private Map<String,Purchase> purchaseMap=new HashMap<>();
    /**
     * uid and areaId come from their setters and are written into every order that genD encodes,
     * so they should be set before a purchase completes.
     */
    private String uid;
    private String areaId;
    public static final String TAG="GoogleBillHelper";

    /**
     * The first call creates the instance and later calls only replace ctx; synchronized stops two
     * first calls from creating two helpers.
     */
    public static synchronized GoogleBillHelper getInstance(Context ctx){
        if(instance==null){
            instance=new GoogleBillHelper(ctx);
        }else{
            instance.ctx=ctx;
        }

        return instance;
    }

    public GoogleBillHelper(Context ctx){
        this.ctx=ctx;
    }


    public void pay(String ...productId){
        //判断有无未完成的订单
        if(!check()) return;
        //每次调用前要先判断，商品ID的集合是否为空，或者Google Play 连接是否成功建立
        if(productId == null || productId.length == 0 || !GoogleBillingManager.getInstance().isReady()){
            return;
        }

        //拼接商品列表
        List<QueryProductDetailsParams.Product> list = new ArrayList<>();
        // Every requested id is queried as a one-time in-app product.
        for(String id : productId){
            list.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(BillingClient.ProductType.INAPP).build());
        }
        //在进行查询时，封装请求
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(list).build();

        //执行查询任务
        GoogleBillingManager.getInstance().getBillingClient().queryProductDetailsAsync(queryProductDetailsParams,(billingResult, list1) -> {
            // This callback runs asynchronously; on success onProductDetailsSus buys only the
            // first returned product, even if several ids were passed.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                //查询成功
                onProductDetailsSus(list1);
            }else{
                //查询失败的情况
                Log.e("TAG","code : " + billingResult.getResponseCode() + " message : " + billingResult.getDebugMessage());
            }
        });

    }





    /**
     * 在获得商品信息之后，执行 Google Play 支付流程
     * 第一个参数：强转为Activity
     * 第二个参数：查询到的商品信息
     */
    public void onOpenGooglePlay(Activity activity, ProductDetails details){
        // A null details does nothing and opens no flow.
        if(details == null){
            return;
        }
        //封装参数
        List<BillingFlowParams.ProductDetailsParams> paramsList = new ArrayList<>();
        paramsList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build());
        //开启Google play 的参数
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(paramsList).build();
        //开启 Google play 支付流程
        BillingResult billingResult = GoogleBillingManager.getInstance().getBillingClient().launchBillingFlow(activity, billingFlowParams);

        // The helper is registered as listener only after an OK launch, so a failed launch leaves
        // the existing listener unchanged.
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
            //设置监听
            GoogleBillingManager.getInstance().setBillingListener(this);
        }
    }

    /**
     * 消耗商品的方法
     * 消耗成功之后，回调 listener.onConsumeSus
     * @param consumeParams 当前需要消耗的商品凭证
     */
    public void onConsumeAsync(GoogleBillingListener listener,Purchase consumeParams){

        // If the client is not ready, the consume is skipped with no log, and no order is sent for
        // that purchase.
        if(!GoogleBillingManager.getInstance().isReady()) return;

        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(consumeParams.getPurchaseToken()).build();
        // Only an OK result reaches the listener with the token; the error log in the else branch
        // runs when OK arrives with no listener, and non-OK results produce no callback.
        ConsumeResponseListener consumeResponseListener = (billingResult, s) -> {
            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                //消耗成功 通知监听者
                if(listener!=null) {
                    listener.onConsumeSus(s);
                }else{
                    Log.e(TAG,"消费失败 code : " + billingResult.getResponseCode() + " message : " + billingResult.getDebugMessage());
                }
            }
        };

        // 真正的消耗  进入Google Play 的操作
        GoogleBillingManager.getInstance().getBillingClient().consumeAsync(params,consumeResponseListener);
    }

    /**
     * 查询到商品信息的回调
     * @param skuDetailsList  商品的详细列表
     */
    @Override
    public void onProductDetailsSus(List<ProductDetails> skuDetailsList) {
        GoogleBillingListener.super.onProductDetailsSus(skuDetailsList);
        // An empty or null list logs and stops; otherwise the first product opens the flow with
        // ctx cast to Activity.
        if(skuDetailsList == null || skuDetailsList.size() <= 0){
            Log.e("TAG","没有查询到相关产品~~~~");
            return;
        }
        onOpenGooglePlay((Activity) ctx,skuDetailsList.get(0));
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {
        GoogleBillingListener.super.onPurchasesUpdated(billingResult, list);
        // Results count only when the list is non-empty and the code is OK; pending or otherwise
        // unfinished purchases are filtered out below.
        if( list == null || list.size()==0) return;
        if(billingResult == null || billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
        List<Purchase> purchased = new ArrayList<>();
        for (Purchase p:list) {
            if(p != null && p.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                purchased.add(p);
            }
        }
        // With nothing purchased, no loading indicator is shown.
        if(purchased.isEmpty()) return;
        ((MainActivity2)ctx).loadingShow();
        for (Purchase p:purchased) {
            // Stored before consuming so the token can be mapped back; two purchased items give
            // two entries, two consume calls and two separate deliveries.
            purchaseMap.put(p.getPurchaseToken(),p);
            onConsumeAsync(this,p);
        }
    }

    @Override
    public void onConsumeSus(String purchaseToken) {
        GoogleBillingListener.super.onConsumeSus(purchaseToken);
        Log.e("TAG","消费结束，处理自己的业务逻辑~~~");
        // Uses the Purchase recorded in onPurchasesUpdated under the consumed token to build the
        // encoded order string that is sent for delivery.
        String order= genD(purchaseMap.get(purchaseToken));
        //把订单记录在本地，将订单发送给mina服务器发货
        giveGoodsByMina(order);
    }

    /**
     * 检查服务器是否可连接，以及本地是否有未完成的订单；有的话提示用户并重新发货
     * 可以继续支付时返回 true
     */
    public synchronized boolean check(){
        final AlertDialog.Builder ab = new AlertDialog.Builder(ctx);
        ab.setTitle("提示：");
        // A fresh MinaManager checks that the server at gameMainServerIp on port 9123 accepts a
        // connection before any payment starts.
        boolean f = new MinaManager().connect(MainActivity2.gameMainServerIp, 9123);
        if(f){
            SharedPreferences sp=ctx.getSharedPreferences("charge", Context.MODE_MULTI_PROCESS);
            final String order=sp.getString("d",null);
            // No stored order means payment may go ahead; this is the only path that returns true.
            if(order==null){return true;}
            // A stored order blocks new payments: the dialog offers to resend it, and pay returns
            // before querying any products.
            ab.setMessage("您有訂單未完成！");
            ab.setPositiveButton("確定",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    ((MainActivity2)ctx).loadingShow();
                    // Resends the exact stored string, so the server receives the same encoded
                    // order again.
                    giveGoodsByMina(order);
                }
            });
            ab.show();
        }else{
            ab.setMessage("遠程伺服器無響應，請稍後再試");
            ab.setPositiveButton("確定",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            ab.show();
        }
        // Both the pending-order case and the unreachable-server case return false, so pay stops
        // either way.
        return false;
    }

    public synchronized String genD(Purchase p){
        // Only the first product of the purchase goes into the order; pay opens a flow for a
        // single product.
        String productId=p.getProducts().get(0);
        //订单参数封装成json，反转后base64编码，再反转一次
        Map<String,String> m=new HashMap<>();
        m.put("uuid",this.uid);
        m.put("purchaseToken",p.getPurchaseToken());
        m.put("areaId",this.areaId);
        m.put("productId",productId);
        m.put("pkg",this.ctx.getPackageName());
        String json=new JSONObject(m).toString();
        // Order of steps: reverse the JSON text, encode it as UTF-8, Base64-encode it without line
        // breaks, then reverse the Base64 text. For example, the JSON {"a":"b"} becomes }"b":"a"{
        // before encoding. To decode, undo the steps backwards: reverse, Base64-decode, reverse.
        String base64=new StringBuffer(new String(Base64.encode(new StringBuffer(json).reverse().toString().getBytes(StandardCharsets.UTF_8),Base64.NO_WRAP))).reverse().toString();
        return base64;
    }



    /**
     * 连接mina服务器进行发货，发货成功后移除本地记录的订单
     */
    public synchronized void giveGoodsByMina(String order){
        final SharedPreferences sp=this.ctx.getSharedPreferences("charge", Context.MODE_MULTI_PROCESS);
        // commit writes the order before sending, so if delivery fails or the process ends, check
        // finds it under key d and offers a resend.
        sp.edit().putString("d",order).commit();
        new Thread(){
            public void run(){
                final MinaManager minaManager = new MinaManager();
                // Runs on the background thread; a failed connect reports failure but keeps the
                // stored order for a later check.
                boolean f = minaManager.connect(MainActivity2.gameMainServerIp,9123);
                if(!f){
                    ((MainActivity2)ctx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((MainActivity2)ctx).loadingShowFail("購買失败");
                        }
                    });
                    return;
                }
                Map<String,String> m=new HashMap<>();
                m.put("type","giveGoods");
                m.put("d", order);
                // The server's reply reaches this Observer, and its JSON state field decides the
                // outcome.
                minaManager.writeToServer(new JSONObject(m).toString(), new Observer() {
                    @Override
                    public void update(Observable observable, Object o) {
                        String data=o.toString();
                        // state defaults to 0, so a reply that cannot be parsed or has no state is
                        // treated as failure.
                        int state=0;
                        try{
                            state=new JSONObject(data).getInt("state");
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        final int finalState = state;
                        ((MainActivity2)ctx).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((MainActivity2)ctx).loadingHide();
                                // Only state 1 clears the stored order; state 0 reports failure
                                // and keeps it, and any other value just hides the indicator and
                                // keeps the order.
                                if(finalState ==1){
                                    sp.edit().remove("d").commit();
                                    ((MainActivity2)ctx).loadingShowSuccess("購買成功");
                                }else if(finalState ==0){
                                    ((MainActivity2)ctx).loadingShowFail("購買失败");
                                }
                            }
                        });
                        // The session is closed after the UI update is posted, whatever the state.
                        minaManager.closeSession();

                    }
                });
            }
        }.start();

    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    /**
     * Left empty: purchase-query results are not used here.
     */
    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> billingList) {

    }
}
