// Stand-in for Google Play Billing. There is no store: one in-process store, like a device's, answers unpaid. The
// connection is OK, but no product is on sale and every payment ends USER_CANCELED, unless a test's own call put
// products on sale (putOnSale) or approved payments (approvePayments). An approved payment answers the
// PurchasesUpdatedListener with one PURCHASED, unacknowledged purchase with a fresh token and order id, and the store
// holds it as owned: buying it again answers ITEM_ALREADY_OWNED, consumeAsync frees it, acknowledgePurchase marks it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    private static final Map<String, ProductDetails> onSale = new LinkedHashMap<>();
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static boolean paymentsApproved;
    private static int orders;

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static synchronized void putOnSale(String productId, String formattedPrice, String currencyCode) {
        onSale.put(productId, new ProductDetails(productId, formattedPrice, currencyCode));
    }

    public static synchronized void approvePayments(boolean approved) {
        paymentsApproved = approved;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Answers OK before returning, on the caller's thread, and never reports a disconnect; the
     * library binds to the Play Store service and answers later.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void endConnection() {
    }

    /**
     * Answers before returning, on the caller's thread; the library answers asynchronously.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (QueryProductDetailsParams.Product product : params.productList) {
                if (onSale.containsKey(product.productId)) {
                    found.add(onSale.get(product.productId));
                }
            }
        }
        responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
    }

    /**
     * Shows no purchase screen and calls the listener before returning; in the library, launching
     * returns first and the listener hears the outcome after the user acts.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        Purchase purchase = null;
        int code;
        synchronized (BillingClient.class) {
            if (owned.containsKey(productId)) {
                code = BillingResponseCode.ITEM_ALREADY_OWNED;
            } else if (paymentsApproved) {
                orders++;
                purchase = new Purchase(productId, "token-" + orders, "GPA.0000-" + orders);
                owned.put(productId, purchase);
                code = BillingResponseCode.OK;
            } else {
                code = BillingResponseCode.USER_CANCELED;
            }
        }
        listener.onPurchasesUpdated(new BillingResult(code), purchase == null ? null : Collections.singletonList(purchase));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        Purchase purchase = ownedWithToken(params.purchaseToken);
        synchronized (BillingClient.class) {
            if (purchase != null) {
                owned.values().remove(purchase);
            }
        }
        responseListener.onConsumeResponse(result(purchase), params.purchaseToken);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase = ownedWithToken(params.purchaseToken);
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        responseListener.onAcknowledgePurchaseResponse(result(purchase));
    }

    /**
     * The product type is ignored and every owned purchase is listed; the library lists only
     * purchases of the requested type.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> purchases;
        synchronized (BillingClient.class) {
            purchases = new ArrayList<>(owned.values());
        }
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), purchases);
    }

    private static synchronized Purchase ownedWithToken(String purchaseToken) {
        for (Purchase purchase : owned.values()) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    private static BillingResult result(Purchase purchase) {
        return new BillingResult(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener purchasesUpdatedListener) {
            listener = purchasesUpdatedListener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
