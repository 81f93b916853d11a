// Stand-in for Google Play Billing (see BillingClient): a purchase the store holds.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final List<String> products;
    private final String purchaseToken;
    private final String orderId;
    volatile boolean acknowledged;

    Purchase(String productId, String purchaseToken, String orderId) {
        this.products = Collections.singletonList(productId);
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
    }

    /**
     * Always PURCHASED here; in the library a purchase can also be PENDING.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public List<String> getProducts() {
        return products;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getOrderId() {
        return orderId;
    }
}
