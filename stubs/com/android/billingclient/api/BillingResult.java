/* Part of the Google Play Billing stand-in (see BillingClient): a response code with its message. */
package com.android.billingclient.api;

public class BillingResult {
    private int responseCode;
    private final String debugMessage = "";

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingResult result = new BillingResult();

        public Builder setResponseCode(int responseCode) {
            result.responseCode = responseCode;
            return this;
        }

        public BillingResult build() {
            return result;
        }
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
