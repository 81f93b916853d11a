// Stand-in for the game's ad SDK: the interstitial listener, with the methods the activity overrides.
package com.hw.hwadssdk;

public interface HwAdsInterstitialListener {
    void onInterstitialLoaded();

    void onInterstitialFailed();

    void onInterstitialShown();

    void onInterstitialClicked();

    void onInterstitialDismissed(boolean adCompleted);
}
