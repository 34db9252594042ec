/*
 * Exercises the SDKExternalInterface facade under Robolectric against the game activity from
 * SdkTestSupport. Listener callbacks append short strings to events, and each test compares that
 * list, or the logs, toasts and dialogs, with what the facade should produce. JUnit builds a new
 * test instance per method, so events starts empty every time, while the facade is one shared
 * instance.
 */
package com.obriBex.secondsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.facebook.AccessToken;
import com.google.android.gms.ads.reward.RewardItem;
import com.obriBex.secondsdk.Interfaces.SDKExternalInterface;
import com.obriBex.secondsdk.Javabean.ShareInfo;
import com.obriBex.secondsdk.Javabean.UpdateInfo;
import com.obriBex.secondsdk.dialog.BindEmailDialog;
import com.obriBex.secondsdk.dialog.FacebookBindDialog;
import com.obriBex.secondsdk.dialog.ProgressDialog2;
import com.obriBex.secondsdk.dialog.UserAgreementDialog;
import com.obriBex.secondsdk.listener.SDKADSListener;
import com.obriBex.secondsdk.listener.SDKInterfaceLogoutListener;
import com.obriBex.secondsdk.listener.SDKInterfaceShareListener;
import com.obriBex.secondsdk.network.SdkConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacadeTest extends SdkTestSupport {

    private final SDKExternalInterface sdk = SDKExternalInterface.getInstance();
    private final List<String> events = new ArrayList<>();

    private final SDKADSListener adListener = new SDKADSListener() {
        // The reward line includes the reward type, which the ad tests expect to equal the ad unit
        // id.
        public void onRewarded(RewardItem rewardItem) { events.add("rewarded " + rewardItem.getType()); }
        public void onRewardedVideoAdLeftApplication() { events.add("left"); }
        public void onRewardedVideoAdClosed() { events.add("closed"); }
        public void onRewardedVideoAdFailedToLoad(int errorCode) { events.add("failed " + errorCode); }
        public void onRewardedVideoAdLoaded() { events.add("loaded"); }
        public void onRewardedVideoAdOpened() { events.add("opened"); }
        public void onRewardedVideoStarted() { events.add("started"); }
        public void onRewardedVideoCompleted() { events.add("completed"); }
    };

    private final SDKInterfaceShareListener shareListener = new SDKInterfaceShareListener() {
        public void shareSuccess(String msg) { events.add("shared"); }
        public void shareFail(String msg) { events.add("share failed"); }
    };

    @Test
    public void logoutSignsOutOfFacebookAndTellsTheGame() {
        // A current token is set first so the test can show that logging out clears it.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "fb-user"));
        sdk.SDKLogout(new SDKInterfaceLogoutListener() {
            public void logoutSuccess(String msg) { events.add("logout " + msg); }
        }, game, "");
        // Exactly one logout callback is expected, whatever message it carries.
        assertEquals(1, events.size());
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void roleReportsEachLogAnAppEvent() {
        // These are static fields set through the class, so the instance passed below has no
        // separate copies.
        UpdateInfo.uid = "100001";
        UpdateInfo.serverId = "s1";
        UpdateInfo.roleId = "r1";
        UpdateInfo.level = "7";
        UpdateInfo.changeNum = "5";
        UpdateInfo.actionType = "buy";
        // Cleared so that only the logs from the calls below are counted.
        ShadowLog.clear();
        UpdateInfo info = new UpdateInfo();
        sdk.SDKEnterGame(info);
        sdk.SDKRegister(info);
        sdk.SDKLevelFirst(info);
        sdk.SDKVip5(info);
        sdk.SDKAssetChange(info);
        sdk.SDKClickAD(info);
        sdk.SDKRoleLevelUp(info);
        // Seven report calls but six expected log entries: one of these calls must not log an app
        // event.
        assertEquals(6, ShadowLog.getLogsForTag("AppEventsLogger").size());
    }

    @Test
    public void rewardedVideoLoadsThenPlaysToItsReward() {
        sdk.SDKPreLoadGgAd(game, "unit-1", "", adListener);
        idle();
        sdk.SDKShowRewardedVideo();
        idle();
        // The load event comes from preloading; one show then runs the whole playback sequence,
        // ending with the reward and the close.
        assertEquals("[loaded, opened, started, completed, rewarded unit-1, closed]", events.toString());
        // A second show without a new preload must add nothing, so an ad plays only once.
        sdk.SDKShowRewardedVideo();
        idle();
        assertEquals(6, events.size());
    }

    @Test
    public void rewardedVideoWithoutAnAdUnitFailsToLoad() {
        // An empty ad unit id must report a load failure with code 1, and the later show must add
        // nothing.
        sdk.SDKPreLoadGgAd(game, "", "test-device", adListener);
        idle();
        sdk.SDKShowRewardedVideo();
        idle();
        assertEquals("[failed 1]", events.toString());
    }

    @Test
    public void pausedGameShowsNoVideoUntilItResumes() {
        sdk.SDKPreLoadGgAd(game, "unit-2", "", adListener);
        idle();
        // While paused, showing must produce no events beyond the load; after onResume the same ad
        // plays to its reward.
        sdk.onPause(game, "");
        sdk.SDKShowRewardedVideo();
        idle();
        assertEquals("[loaded]", events.toString());
        sdk.onResume(game, "");
        sdk.SDKShowRewardedVideo();
        idle();
        assertTrue(events.contains("rewarded unit-2"));
    }

    @Test
    public void destroyDropsTheAdAndTheProgressDialog() {
        sdk.SDKPreLoadGgAd(game, "unit-3", "", adListener);
        idle();
        ProgressDialog2.showProgress(game, "wait");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Destroy must dismiss the open progress dialog and discard the loaded ad, so the show
        // below adds nothing.
        sdk.onDestroy(game);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        sdk.SDKShowRewardedVideo();
        idle();
        assertEquals("[loaded]", events.toString());
    }

    private void share(int resultCode) {
        // ShareInfo fields are static and are set before the object the facade receives is built.
        ShareInfo.andLink = "https://example.com/invite";
        ShareInfo.dsp = "Join me";
        ShareInfo.uid = "100001";
        ShareInfo.shareId = "invite";
        sdk.SDKFacebookShare(game, new ShareInfo(), shareListener);
        // The share screen is launched for a result; its intent must carry the link as data and
        // the description as EXTRA_TEXT.
        ShadowActivity.IntentForResult screen = shadowOf(game).getNextStartedActivityForResult();
        assertEquals("https://example.com/invite", screen.intent.getDataString());
        assertEquals("Join me", screen.intent.getStringExtra(Intent.EXTRA_TEXT));
        // Delivers the result with a postId extra to the game's onActivityResult, which must route
        // it on to the share listener.
        shadowOf(game).receiveResult(screen.intent, resultCode, new Intent().putExtra("postId", "post-1"));
    }

    @Test
    public void facebookShareReturnsThroughTheGameToItsListener() {
        share(Activity.RESULT_OK);
        // An OK result reaches the listener as success and shows the success toast.
        assertEquals("[shared]", events.toString());
        assertEquals(game.getString(R.string.sdk_share_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledFacebookShareIsAFailure() {
        // Cancelling counts as a failure for the listener and shows its own toast text.
        share(Activity.RESULT_CANCELED);
        assertEquals("[share failed]", events.toString());
        assertEquals(game.getString(R.string.sdk_share_cancel), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountDialogsBelongToTheActivityThatAsksForThem() {
        // A second activity plays the recreated game: each dialog's getInstance must follow the
        // activity passed in, not keep the first one.
        Activity recreated = Robolectric.buildActivity(Activity.class).setup().get();
        BindEmailDialog.getInstance(game);
        FacebookBindDialog.getInstance(game);
        UserAgreementDialog.getInstance(game, null);
        assertSame(recreated, owner(BindEmailDialog.getInstance(recreated)));
        assertSame(recreated, owner(FacebookBindDialog.getInstance(recreated)));
        assertSame(recreated, owner(UserAgreementDialog.getInstance(recreated, null)));
    }

    @Test
    public void destroyWebViewTakesItOffTheScreen() {
        FrameLayout frame = new FrameLayout(game);
        WebView webView = new WebView(game);
        frame.addView(webView);
        // The view must be detached, which leaves its former parent empty.
        sdk.destroyWebView(webView);
        assertNull(webView.getParent());
        assertEquals(0, frame.getChildCount());
    }

    @Test
    public void startLogSwitchesTheSdkLogOnAndOff() {
        ShadowLog.clear();
        // Turning logging off must silence the SDK tag completely; turning it on gives exactly one
        // line for the same call.
        sdk.isStartLog(false);
        sdk.SDKgetCountryCode("p");
        assertTrue(ShadowLog.getLogsForTag(SdkConstants.LOG_TAG).isEmpty());
        sdk.isStartLog(true);
        sdk.SDKgetCountryCode("p");
        assertEquals(1, ShadowLog.getLogsForTag(SdkConstants.LOG_TAG).size());
    }
}
