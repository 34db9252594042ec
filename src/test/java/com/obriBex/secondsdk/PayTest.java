package com.obriBex.secondsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.BillingService;
import com.obriBex.secondsdk.Interfaces.SDKExternalInterface;
import com.obriBex.secondsdk.Javabean.SdkPayInfo;
import com.obriBex.secondsdk.Javabean.UserInfo;
import com.obriBex.secondsdk.listener.BaseListener;
import com.obriBex.secondsdk.manager.SdkManager;
import com.obriBex.secondsdk.util.IabBroadcastReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends SdkTestSupport {

    @Before
    public void order() {
        // Runs after SdkTestSupport's @Before, since JUnit runs a superclass's @Before first. The
        // fields are static, so the empty new SdkPayInfo() that the tests pass still carries them:
        // productId becomes the screen's sku and extra its developer payload.
        SdkPayInfo.productId = "gem_60";
        SdkPayInfo.serverId = "s1";
        SdkPayInfo.uid = "100001";
        SdkPayInfo.shopId = "60";
        SdkPayInfo.roleId = "r1";
        SdkPayInfo.amount = "0.99";
        SdkPayInfo.level = "10";
        SdkPayInfo.extra = "chest";
    }

    private static Bundle purchases() {
        return BillingService.getPurchases(RuntimeEnvironment.getApplication().getPackageName(), "inapp");
    }

    /** SDKPay's Google Play branch up to the store's purchase screen, which comes back through the game */
    private void payThroughTheStore() throws Exception {
        SDKExternalInterface.getInstance().SDKPay(game, new SdkPayInfo(), "");
        // The store request comes only after the looper has run, so poll; 10001 is the request
        // code the result must be returned under.
        waitFor(() -> shadowOf(game).getLastIntentSenderRequest() != null);
        ShadowActivity.IntentSenderRequest request = shadowOf(game).getLastIntentSenderRequest();
        assertEquals(10001, request.requestCode);
        // The purchase screen's intent, carrying the sku and payload that
        // BillingService.getBuyIntent put on it.
        Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("gem_60", screen.getStringExtra("sku"));
        assertEquals("chest", screen.getStringExtra("developerPayload"));
        Intent data = BillingService.purchase(screen);
        // purchase gives null while unpaid, which is sent back as RESULT_CANCELED; otherwise the
        // purchase data comes back with RESULT_OK.
        shadowOf(game).callOnActivityResult(request.requestCode, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
    }

    private String lastResult() {
        // Throws if the game has recorded nothing yet.
        return game.results.get(game.results.size() - 1);
    }

    /** a paid purchase that the game has not consumed (made before, or outside the game) */
    private void buyOutsideTheGame() throws Exception {
        // Goes to BillingService directly, never through the SDK, so the purchase is owned but
        // unconsumed; paid is reset in finally because it is static and would make later purchases
        // in the process go through.
        PendingIntent screen = BillingService.getBuyIntent(game, "gem_60", "inapp", "")
                .getParcelable(BillingService.BUY_INTENT);
        BillingService.setPaid(true);
        try {
            BillingService.purchase(shadowOf(screen).getSavedIntent());
        } finally {
            BillingService.setPaid(false);
        }
    }

    @Test
    public void unpaidPurchaseScreenIsACancelledPayment() throws Exception {
        payThroughTheStore();
        // A cancelled screen reports fail with code -2 and an empty message after the space, while
        // UserInfo has still kept the product being bought.
        assertEquals("pay fail -2 ", lastResult());
        assertEquals("gem_60", UserInfo.getUserinfoInstance().getProductId());
    }

    @Test
    public void paidPurchaseIsHandedToTheGameAndConsumed() throws Exception {
        BillingService.setPaid(true);
        try {
            payThroughTheStore();
        } finally {
            BillingService.setPaid(false);
        }
        String orderId = UserInfo.getUserinfoInstance().getGoogleOrderId();
        assertTrue(orderId, orderId.startsWith("GPA."));
        assertEquals("pay success 0 " + orderId, lastResult());
        // Consumption follows the success report, so wait for the owned list to empty.
        waitFor(() -> purchases().getStringArrayList(BillingService.INAPP_PURCHASE_DATA_LIST).isEmpty());
    }

    @Test
    public void aPurchaseLeftUnconsumedIsConsumedInsteadOfBuyingAgain() throws Exception {
        buyOutsideTheGame();
        // Exactly one owned purchase before paying, so the emptied list below proves that one was
        // consumed.
        assertEquals(1, purchases().getStringArrayList(BillingService.INAPP_PURCHASE_DATA_LIST).size());

        SDKExternalInterface.getInstance().SDKPay(game, new SdkPayInfo(), "");
        waitFor(() -> purchases().getStringArrayList(BillingService.INAPP_PURCHASE_DATA_LIST).isEmpty());
        // No store screen was opened: the leftover was consumed instead of a second buy.
        assertNull(shadowOf(game).getLastIntentSenderRequest());
    }

    @Test
    public void aPurchaseTheStoreAnnouncesLaterIsConsumed() throws Exception {
        // The first pay runs unpaid and is cancelled; the purchase made afterwards outside the
        // game is only found once the broadcast tells the SDK that purchases changed.
        payThroughTheStore();
        buyOutsideTheGame();
        game.sendBroadcast(new Intent(IabBroadcastReceiver.ACTION));
        waitFor(() -> purchases().getStringArrayList(BillingService.INAPP_PURCHASE_DATA_LIST).isEmpty());
    }

    @Test
    public void payloadIsSignedByTheBillingServiceOnceItIsSetUp() throws Exception {
        SDKExternalInterface.getInstance().SDKPay(game, new SdkPayInfo(), "");
        // Waiting for the store request makes sure billing setup has finished before anything is
        // signed.
        waitFor(() -> shadowOf(game).getLastIntentSenderRequest() != null);
        String signed = SDKExternalInterface.getInstance().SDKgetCountryCode("payload-1");
        assertEquals(BillingService.sign("payload-1"), signed);
        // A different payload gives a different signature, so the result is not a fixed value.
        assertNotEquals(signed, SDKExternalInterface.getInstance().SDKgetCountryCode("payload-2"));
    }

    @Test
    public void failedPaymentSubmissionIsRetriedThreeTimesThenFails() throws Exception {
        List<String> results = new ArrayList<>();
        BaseListener listener = new BaseListener() {
            public void onSuccess(int code, String msg) { results.add("success"); }
            public void onFail(int code, String msg) { results.add("fail " + code); }
        };
        // Requests made before this step, such as during init, are counted out.
        int before = Collections.frequency(backend.requests(), "/log/event");
        SdkManager.getInstance().submitPayment(game, "Gems", "gem_60", "USD", "0.99", "token", "sig", "",
                "1", "google", "", listener);
        // Attempt 1 is the first submission and attempts 2 to 4 are the three retries; each
        // failure logs one /log/event, and moving the main looper's clock 15 seconds lets a retry
        // posted with a delay come due.
        for (int attempt = 1; attempt <= 4; attempt++) {
            int failures = attempt;
            waitFor(() -> Collections.frequency(backend.requests(), "/log/event") - before == failures);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        }
        // Exactly one callback, fail with code -1, only after the last attempt; no success and no
        // earlier failure.
        assertEquals("[fail -1]", results.toString());
    }

    @Test
    public void shippingSyncIsPostedToTheBackendSetting() throws Exception {
        // Index before is then the first request made after the call.
        int before = backend.requests().size();
        SDKExternalInterface.getInstance().SDKShippingSuc(game);
        waitFor(() -> backend.requests().size() > before);
        assertEquals("/order/sync", backend.requests().get(before));
    }
}
