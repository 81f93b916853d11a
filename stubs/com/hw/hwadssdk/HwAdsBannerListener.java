// Stand-in for the game's ad SDK: the banner listener, with the methods the activity overrides.
package com.hw.hwadssdk;

public interface HwAdsBannerListener {
    void onBannerLoadSuccess();

    void onBannerLoadFailed();
}
