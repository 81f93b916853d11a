/*
 * Buys products through payMoney against the in-process store and checks what the game was told.
 * Each test puts its products on sale, approves payments only when it wants them paid, launches,
 * then reads the last message of a kind with message or counts them with logs. Product ids differ
 * between tests because what one test lists or leaves owned stays in the store.
 */
package com.unity3d.player;

import static com.unity3d.player.GameHost.launch;
import static com.unity3d.player.GameHost.logs;
import static com.unity3d.player.GameHost.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The store is one per process: each test puts its own products on sale. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * Product ids are this plus three digits, and the game's price keys reuse the same digits, so
     * 002 is priced under ShopItem002.
     */
    private static final String ID = "com.uuyu.imafiremannew.";

    @After
    public void refusePayments() {
        // Runs even when a test fails, so approval never carries over into the next test.
        BillingClient.approvePayments(false);
    }

    @Test
    public void shopPricesComeFromTheStoreWhenItListsProducts() throws Exception {
        BillingClient.putOnSale(ID + "002", "€1.89", "EUR");
        BillingClient.putOnSale(ID + "016", "€2.79", "EUR");
        launch();
        JSONObject prices = new JSONObject(message("shopdata"));
        assertEquals("€1.89", prices.getString("ShopItem002"));
        assertEquals("€2.79", prices.getString("ShopItem016"));
        // 003 is not on sale, so the last shopdata message has no key for it.
        assertFalse(prices.has("ShopItem003"));
    }

    @Test
    public void paidProductIsConsumedOrAcknowledgedThenDelivered() {
        BillingClient.putOnSale(ID + "015", "$1.99", "USD");
        BillingClient.putOnSale(ID + "001", "$6.99", "USD");
        BillingClient.approvePayments(true);
        UnityPlayerActivity activity = launch().get();

        activity.payMoney(ID + "015");
        assertEquals(ID + "015", message("payCb"));
        assertTrue(String.join("\n", logs("HwAds")).matches(
                "(?s).*HwAnalyticsPurchaseSecondVerify HwPurchase 1\\.99 USD token-\\d+ " + ID + "015 0 GPA.*"));
        // Delivered a second time only because the first 015 was consumed; a product still owned
        // would get ITEM_ALREADY_OWNED.
        activity.payMoney(ID + "015");
        assertEquals(2, logs("UnityPlayer").stream().filter(m -> m.equals("AdvManager.payCb(" + ID + "015)")).count());

        activity.payMoney(ID + "001");
        assertEquals(ID + "001", message("payCb"));
    }

    @Test
    public void unknownRefusedOrOwnedProductIsNotDelivered() {
        BillingClient.putOnSale(ID + "013", "$2.99", "USD");
        BillingClient.putOnSale(ID + "014", "$2.99", "USD");
        UnityPlayerActivity activity = launch().get();

        // 099 is not on sale, so payfail carries an empty argument.
        activity.payMoney(ID + "099");
        assertEquals("", message("payfail"));
        activity.payMoney(ID + "013");
        assertEquals(2, logs("UnityPlayer").stream().filter(m -> m.equals("AdvManager.payfail()")).count());

        BillingClient.approvePayments(true);
        activity.payMoney(ID + "014");
        assertEquals(ID + "014", message("payCb"));
        // The first 014 stayed owned, so this answers payowned instead of delivering again.
        activity.payMoney(ID + "014");
        assertEquals(ID + "014", message("payowned"));
    }
}
