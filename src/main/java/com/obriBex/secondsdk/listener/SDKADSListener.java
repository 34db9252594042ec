package com.obriBex.secondsdk.listener;

import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * 激励视频广告回调：与广告 SDK 的回调相同，由 SdkManager 逐一转交给游戏
 */
public interface SDKADSListener extends RewardedVideoAdListener {
}
