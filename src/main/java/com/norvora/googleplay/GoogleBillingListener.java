package com.norvora.googleplay;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Billing events as GoogleBillingManager hands them on; each does nothing unless overridden.
 */
public interface GoogleBillingListener {
    default void onProductDetailsSus(List<ProductDetails> list) {
    }

    default void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
    }

    default void onConsumeSus(String purchaseToken) {
    }
}
