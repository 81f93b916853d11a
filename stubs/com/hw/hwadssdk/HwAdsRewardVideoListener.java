// Stand-in for the game's ad SDK: the rewarded video listener, with the methods the activity overrides.
package com.hw.hwadssdk;

public interface HwAdsRewardVideoListener {
    void onRewardedVideoStarted();

    void onRewardedVideoPlaybackError();

    void onRewardedVideoLoadSuccess();

    void onRewardedVideoLoadFailure();

    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();

    void onRewardedVideoClicked();
}
