package com.obriBex.secondsdk.listener;

import com.google.android.gms.ads.reward.RewardItem;

/**
 * 激励视频广告回调
 */
public interface SDKADSListener {
    void onRewarded(RewardItem rewardItem);

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewardedVideoCompleted();
}
