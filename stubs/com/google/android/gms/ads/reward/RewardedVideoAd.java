/*
 * Stand-in for Google Mobile Ads' rewarded video (not served). No ad network: loading an ad unit
 * succeeds for any non-empty unit id, showing a loaded ad plays it through to its reward and close.
 * Every callback is posted to the main thread, as the real service does.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private String loadedUnit;
    private boolean paused;
    private boolean destroyed;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * The request is ignored and only an empty unit id fails, where the real service can also fail
     * for network errors or no fill.
     */
    public void loadAd(final String adUnitId, AdRequest request) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) return;
                if (TextUtils.isEmpty(adUnitId)) {
                    listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                } else {
                    loadedUnit = adUnitId;
                    listener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loadedUnit != null && !destroyed;
    }

    public void show() {
        if (!isLoaded() || paused) return;
        final String unit = loadedUnit;
        loadedUnit = null;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                listener.onRewardedVideoCompleted();
                // The reward type is the unit id and the amount is always 1; real rewards come
                // from the ad unit's settings.
                listener.onRewarded(new RewardItem() {
                    @Override
                    public String getType() {
                        return unit;
                    }

                    @Override
                    public int getAmount() {
                        return 1;
                    }
                });
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    public void resume(Context context) {
        paused = false;
    }

    public void pause(Context context) {
        paused = true;
    }

    public void destroy(Context context) {
        destroyed = true;
        listener = null;
    }
}
