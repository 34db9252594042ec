/*
 * Stand-in for Google Mobile Ads (not served): an ad service with no network. MobileAds hands out the
 * rewarded-video ad the SDK drives; see reward/RewardedVideoAd.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    /** no ad network to sign in to */
    public static void initialize(Context context, String appId) {
    }

    /**
     * A new ad each call; Google's returns a singleton.
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
