/*
 * Checks one host duty of the activity per test: what it tells the game at start, forwarding of
 * lifecycle and keys, ads, consent, vibration, analytics, device and signing details, and
 * unloading. Every test launches its own activity and judges only by log lines, Robolectric
 * shadows and the activity's public fields. The ad stub's fill switch and isloadbraner are set
 * back in finally blocks so a failing assertion does not change later tests.
 */
package com.unity3d.player;

import static com.unity3d.player.GameHost.launch;
import static com.unity3d.player.GameHost.logs;
import static com.unity3d.player.GameHost.message;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.hw.hwadssdk.HwAdsInterface;
import com.tencent.bugly.proguard.aa;

import java.time.Duration;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

    @Test
    public void startSendsVersionPrivacyStateAndDefaultPrices() throws Exception {
        UnityPlayerActivity activity = launch().get();

        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
        assertEquals("1.0", message("Version"));
        // where Bugly keeps the version it is given: its getAppVer answers only once initialised with an app id
        assertEquals("1.0", aa.a(activity).o);
        assertEquals("yes", message("isPrivacySettingsButtonEnabled"));
        JSONObject prices = new JSONObject(message("shopdata"));
        // Without store prices the game gets 22 entries; only 001 and 022 are checked by value.
        assertEquals(22, prices.length());
        assertEquals("$6.99", prices.getString("ShopItem001"));
        assertEquals("$12.99", prices.getString("ShopItem022"));
    }

    @Test
    public void lifecycleAndInputReachThePlayerAndAdjust() {
        ActivityController<UnityPlayerActivity> controller = launch();
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        controller.pause().stop().destroy();

        String player = String.join("\n", logs("UnityPlayer"));
        // The key event the test dispatched is handed to the player's injectEvent.
        assertTrue(player.contains("injectEvent KeyEvent { action=ACTION_DOWN, keyCode=" + KeyEvent.KEYCODE_VOLUME_UP));
        // The pattern needs two resume lines in a row, later two pause lines, and destroy as the
        // last UnityPlayer line.
        assertTrue(player.matches("(?s).*resume\nresume\n.*pause\npause\ndestroy"));
        String adjust = String.join("\n", logs("Adjust"));
        assertTrue(adjust.contains("onResume") && adjust.contains("onPause"));
    }

    @Test
    public void rewardIsTheTargetAfterTheVideoElseError() {
        UnityPlayerActivity activity = launch().get();
        activity.showReward("coins");
        // The ad stub runs started, completed and closed before showReward returns; idling lets
        // any posted reply reach the log before it is read.
        GameHost.idle();
        assertEquals("coins", message("adRewardCb"));

        // With fill off the stub reports no rewarded ad, so the game gets error; fill is static,
        // so the finally block restores it.
        HwAdsInterface.setFill(false);
        try {
            activity.showReward("coins");
            GameHost.idle();
            assertEquals("error", message("adRewardCb"));
        } finally {
            HwAdsInterface.setFill(true);
        }
    }

    @Test
    public void interstitialShowsAndReadinessIsReported() throws InterruptedException {
        UnityPlayerActivity activity = launch().get();
        activity.showInter();
        GameHost.idle();
        assertTrue(logs("HwAds").contains("showInter"));
        // The stub's dismissed(true) reaches the activity, and this line under AppSigning shows
        // it.
        assertTrue(logs("AppSigning").contains("onInterstitialDismissed: FacebookInter true"));
        assertTrue(activity.InterIsLoad());
        HwAdsInterface.setFill(false);
        assertFalse(activity.InterIsLoad());
        HwAdsInterface.setFill(true);

        activity.checkInter();
        // The answer to checkInter is waited for in real time, polling every 200 ms for up to 12
        // s; if none comes, message gives null and the assertion fails.
        long deadline = System.currentTimeMillis() + 12_000;
        while (message("adsNowRead") == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(200);
        }
        assertEquals("yes", message("adsNowRead"));
    }

    @Test
    public void loadedBannerIsShownOnlyWhenTheGameAllowsIt() {
        try {
            UnityPlayerActivity.isloadbraner = true;
            // launch idles the looper, so the banner load callback posted by initSDK has already
            // run.
            launch();
            assertTrue(logs("HwAds").contains("showBanner"));

            // Cleared so the second launch is judged by its own log lines only.
            ShadowLog.clear();
            UnityPlayerActivity.isloadbraner = false;
            launch();
            // Shows the ad SDK was still set up, so the missing showBanner comes from the switch
            // and not from a missing load.
            assertTrue(logs("HwAds").contains("initSDK YOUR_GAME_BRAIN_ID"));
            assertFalse(logs("HwAds").contains("showBanner"));
        } finally {
            UnityPlayerActivity.isloadbraner = false;
        }
    }

    @Test
    public void bannerMayLoadAMinuteAfterTheFirstStartAndAtOnceLater() {
        UnityPlayerActivity.isbranerCanLoadad = false;
        launch();
        // 59 s of looper time are not enough; the 60th second sets the flag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(UnityPlayerActivity.isbranerCanLoadad);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(UnityPlayerActivity.isbranerCanLoadad);

        UnityPlayerActivity.isbranerCanLoadad = false;
        // A second launch, after a first start in the same process, sets the flag with no wait.
        launch();
        assertTrue(UnityPlayerActivity.isbranerCanLoadad);
    }

    @Test
    public void privacySettingOpensTheConsentForm() {
        launch().get().OpenPrivacySetting();
        assertTrue(logs("HwAds").contains("presentCMPForm"));
    }

    @Test
    public void vibrationShortPatternAndCancel() {
        UnityPlayerActivity activity = launch().get();
        ShadowVibrator vibrator = shadowOf(activity.vibrator);
        activity.vibratorCall();
        assertTrue(vibrator.isVibrating());
        assertEquals(50, vibrator.getMilliseconds());

        activity.LongVibrator();
        assertArrayEquals(new long[] {20, 5}, vibrator.getPattern());
        // Repeat index 0 replays the 20 ms wait and 5 ms buzz from the start until cancelled.
        assertEquals(0, vibrator.getRepeat());

        activity.VibratorCancel();
        assertTrue(vibrator.isCancelled());
    }

    @Test
    public void eventsReachFirebaseAndAdjust() {
        UnityPlayerActivity activity = launch().get();
        activity.FirebaseEvent("level_up");
        activity.AdjustEvent("abc123");
        GameHost.idle();
        assertTrue(logs("FirebaseAnalytics").contains("logEvent level_up Bundle[{}]"));
        assertTrue(String.join("\n", logs("Adjust")).contains("trackEvent"));
    }

    @Test
    public void deviceDetails() {
        UnityPlayerActivity activity = launch().get();
        Locale before = Locale.getDefault();
        try {
            // The script subtag survives, so GetLanguage gives the full language tag, not just
            // language and country.
            Locale.setDefault(Locale.forLanguageTag("zh-Hant-TW"));
            assertEquals("zh-Hant-TW", activity.GetLanguage());
        } finally {
            // The default locale is shared by the whole JVM, so it is put back.
            Locale.setDefault(before);
        }
        assertEquals("1.0", activity.getAppVersionName(activity));

        // Gives the package a fixed signature so the digests below are the same on every run.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[] {new Signature("a1b2c3")};
        // Digests are uppercase hex pairs joined by colons: 20 bytes for SHA-1, 16 for MD5, 32 for
        // SHA-256.
        assertEquals("8F:57:AC:B5:CD:33:51:77:35:2A:C5:7B:5D:D4:D6:CA:8B:33:E1:24", UnityPlayerActivity.getSha1(activity));
        assertEquals("02:BB:C8:3C:F5:CA:1F:13:CF:44:5E:2B:5D:F7:BA:99",
                UnityPlayerActivity.getSignInfo(activity, UnityPlayerActivity.MD5).get(0));
        assertEquals("D0:9B:D8:79:27:EA:59:83:58:45:77:DC:F8:84:46:2E:5B:4E:A0:55:BD:D1:D5:22:4E:FC:CF:9E:77:61:2B:B9",
                UnityPlayerActivity.getSignInfo(activity, UnityPlayerActivity.SHA256).get(0));
        // A null context gives null rather than an empty list.
        assertNull(UnityPlayerActivity.getSignInfo(null, UnityPlayerActivity.MD5));
    }

    @Test
    public void unloadedPlayerMovesTheTaskToTheBack() {
        UnityPlayerActivity activity = launch().get();
        activity.onUnityPlayerUnloaded();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }
}
