// Stand-in for the game's ad SDK. It shows no ads and reaches no network: after initSDK every kind of ad counts as
// loaded (unless a test's own call to setFill turned fill off), a loaded banner is reported to its listener on the
// main looper, a rewarded video plays started, completed, closed, an interstitial is shown, then dismissed. What is
// shown is logged under the tag "HwAds".
package com.hw.hwadssdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class HwAdsInterface {
    private static final String TAG = "HwAds";
    private static boolean initialized;
    private static boolean fill = true;
    private static HwAdsRewardVideoListener rewardListener;
    private static HwAdsInterstitialListener interstitialListener;
    private static HwAdsBannerListener bannerListener;

    private HwAdsInterface() {
    }

    public static void setFill(boolean adsAvailable) {
        fill = adsAvailable;
    }

    public static void initSDK(Activity activity, String gameBrainId, String appToken, String a, String b, String c) {
        Log.i(TAG, "initSDK " + gameBrainId);
        initialized = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (bannerListener != null && isBannerLoad()) {
                bannerListener.onBannerLoadSuccess();
            }
        });
    }

    public static void setHwAdsRewardedVideoListener(HwAdsRewardVideoListener listener) {
        rewardListener = listener;
    }

    public static void setHwAdsInterstitialListener(HwAdsInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setHwAdsBannerListener(HwAdsBannerListener listener) {
        bannerListener = listener;
    }

    public static boolean isRewardLoad() {
        return initialized && fill;
    }

    public static boolean isInterLoad() {
        return initialized && fill;
    }

    public static boolean isBannerLoad() {
        return initialized && fill;
    }

    public static void showReward(String placement) {
        Log.i(TAG, "showReward " + placement);
        rewardListener.onRewardedVideoStarted();
        rewardListener.onRewardedVideoCompleted();
        rewardListener.onRewardedVideoClosed();
    }

    public static void showInter() {
        if (!isInterLoad()) {
            interstitialListener.onInterstitialFailed();
            return;
        }
        Log.i(TAG, "showInter");
        interstitialListener.onInterstitialShown();
        interstitialListener.onInterstitialDismissed(true);
    }

    public static void showBanner() {
        Log.i(TAG, "showBanner");
    }

    public static boolean isPrivacySettingsButtonEnabled() {
        return initialized;
    }

    public static void presentCMPForm() {
        Log.i(TAG, "presentCMPForm");
    }

    public static void HwAnalyticsPurchaseSecondVerify(String event, String money, String currency, String token,
            String productId, int type, String transactionId, String extra) {
        Log.i(TAG, "HwAnalyticsPurchaseSecondVerify " + event + " " + money + " " + currency + " " + token + " "
                + productId + " " + type + " " + transactionId + " " + extra);
    }
}
