/*
 * Keeps one BillingClient for the whole process and routes its events: createClient builds the
 * client with this object as its purchase listener, then starts connecting with this object as the
 * setup listener. Purchase updates go to whichever GoogleBillingListener was set last, and setup
 * and disconnection are only logged.
 */
package com.norvora.googleplay;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * Holds the app's BillingClient and hands its purchase updates to the listener last set.
 */
public class GoogleBillingManager implements PurchasesUpdatedListener, BillingClientStateListener {
    /**
     * Built when the class loads, so every caller of getInstance shares one client and one
     * listener slot.
     */
    private static final GoogleBillingManager instance = new GoogleBillingManager();
    private BillingClient billingClient;
    private GoogleBillingListener billingListener;

    public static GoogleBillingManager getInstance() {
        return instance;
    }

    public void createClient(Context context) {
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(this);
    }

    /**
     * False before createClient has run, and false until the connection it started has finished
     * setting up.
     */
    public boolean isReady() {
        return billingClient != null && billingClient.isReady();
    }

    public BillingClient getBillingClient() {
        return billingClient;
    }

    public void setBillingListener(GoogleBillingListener billingListener) {
        this.billingListener = billingListener;
    }

    public void endConn() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // With no listener set, the update is dropped, not kept for later.
        if (billingListener != null) {
            billingListener.onPurchasesUpdated(billingResult, list);
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        Log.d(GoogleBillHelper.TAG, "onBillingSetupFinished: " + billingResult.getResponseCode());
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.e(GoogleBillHelper.TAG, "onBillingServiceDisconnected");
    }
}
