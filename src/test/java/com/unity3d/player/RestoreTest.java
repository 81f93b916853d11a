/*
 * Checks restoring purchases across launches: the store outlives each activity, so a product
 * bought in one launch is reported by recoveryMoney in the next.
 */
package com.unity3d.player;

import static com.unity3d.player.GameHost.launch;
import static com.unity3d.player.GameHost.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RestoreTest {
    @Test
    public void restoreReportsEachOwnedProductOnceTheStoreSaysSo() {
        String id = "com.uuyu.imafiremannew.005";
        UnityPlayerActivity activity = launch().get();
        activity.recoveryMoney();
        // Null means no recoveryMoney message was sent at all while nothing is owned.
        assertNull(message("recoveryMoney"));

        BillingClient.putOnSale(id, "$2.99", "USD");
        BillingClient.approvePayments(true);
        launch().get().payMoney(id);
        assertEquals(id, message("payCb"));

        // Reported only because the game left 005 owned instead of consuming it.
        launch().get().recoveryMoney();
        assertEquals(id, message("recoveryMoney"));
    }
}
