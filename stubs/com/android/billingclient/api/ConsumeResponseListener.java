// Stand-in for Google Play Billing (see BillingClient): told when a purchase is consumed.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
