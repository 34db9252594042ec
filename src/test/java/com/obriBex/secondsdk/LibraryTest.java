/*
 * Tests SDK helper classes one by one under Robolectric: the update prompt and download dialog,
 * the web resource cache, custom views and dialogs, the activity stack, and the NetworkUtils
 * formatting and shell helpers. Asynchronous outcomes are checked through waitFor with a
 * condition, and dialogs through the latest one Robolectric recorded.
 */
package com.obriBex.secondsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.obriBex.secondsdk.dialog.CommonDialog;
import com.obriBex.secondsdk.dialog.KeyboardDismissDialog;
import com.obriBex.secondsdk.dialog.ProgressDialog2;
import com.obriBex.secondsdk.network.ActivityStack;
import com.obriBex.secondsdk.network.NetworkUtils;
import com.obriBex.secondsdk.pay.SoftUpdate;
import com.obriBex.secondsdk.views.CacheWebViewClient;
import com.obriBex.secondsdk.views.MTView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest extends SdkTestSupport {

    @Test
    public void updatePromptOpensTheStorePageForANewVersion() {
        // The latest dialog is recorded so the test can prove that equal versions show no new
        // prompt.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        new SoftUpdate(game, "1.0", "1.0", false).showUpdatePrompt();
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        // The first version appears at the end of the title, and a prompt that is not forced
        // offers a later-update button.
        new SoftUpdate(game, "1.1", "1.0", false).showUpdatePrompt();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.getString(R.string.sdk_version_title) + "1.1", shadowOf(prompt).getTitle().toString());
        assertEquals(game.getString(R.string.sdk_version_later_update),
                prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Accepting must dismiss the prompt and open the store's details page for this app's
        // package.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(prompt.isShowing());
        assertEquals("market://details?id=" + game.getPackageName(),
                shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void forcedUpdateOffersOnlyToLeave() {
        // A forced update changes the negative button's text and makes the prompt non-cancelable,
        // so back can't dismiss it.
        new SoftUpdate(game, "2.0", "1.0", true).showUpdatePrompt();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.getString(R.string.sdk_version_nextTime_update),
                prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertFalse(shadowOf(prompt).isCancelable());
    }

    @Test
    public void failedForcedDownloadClosesItsProgressDialog() throws Exception {
        // The forced download shows a progress dialog that must close by itself once the download
        // fails; the test only waits for it to close.
        new SoftUpdate(game, "2.0", "1.0", true).showProgressDialog();
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> !progress.isShowing());
    }

    @Test
    public void webCacheDownloadsACacheableResourceThenServesIt() throws Exception {
        final AtomicInteger hits = new AtomicInteger();
        // The server listens on the loopback address with port 0, so the system picks a free port;
        // hits counts every request it serves.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            byte[] body = "console.log(1);".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            CacheWebViewClient client = new CacheWebViewClient(game);
            WebView view = new WebView(game);
            // A page request is not intercepted and causes no download, so only certain resources
            // are cached.
            assertNull(client.shouldInterceptRequest(view, base + "/page.html"));
            assertEquals(0, hits.get());

            // nanoTime makes the file name new on each run, so no earlier cached copy can answer.
            String script = base + "/static/app-" + System.nanoTime() + ".js";
            // The first request for a script is not answered from the cache; later requests return
            // the stored copy once the background download is done.
            assertNull(client.shouldInterceptRequest(view, script));
            final WebResourceResponse[] cached = new WebResourceResponse[1];
            waitFor(() -> (cached[0] = client.shouldInterceptRequest(view, script)) != null);
            assertEquals("console.log(1);", read(cached[0].getData()));
            // One hit in total: the first request caused the download, and the cached copy was
            // served without fetching again.
            assertEquals(1, hits.get());
        } finally {
            server.stop(0);
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        // Reads until read reports the end of the stream or zero bytes, then decodes the bytes as
        // UTF-8.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toString("UTF-8");
    }

    @Test
    public void marqueeTextViewAlwaysCountsAsFocused() {
        // A freshly created view has never gained focus, yet isFocused must report true.
        assertTrue(new MTView(game).isFocused());
    }

    @Test
    public void commonDialogShowsItsTextsAndReportsTheSubmit() {
        final Dialog[] submitted = new Dialog[1];
        // The callback gets the dialog and whether the confirm button was pressed; only a confirm
        // is recorded.
        CommonDialog dialog = new CommonDialog(game, R.style.dialog, "Saved?", (diag, isConfirm) -> {
            if (isConfirm) submitted[0] = diag;
        });
        // The setters return the dialog, so they chain before show.
        dialog.setTitleText("Notice").setSubmitText("Yes").show();
        assertEquals("Saved?", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        assertEquals("Notice", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        TextView submit = (TextView) dialog.findViewById(R.id.submit);
        assertEquals("Yes", submit.getText().toString());
        submit.performClick();
        // Clicking submit must pass this same dialog to the callback with isConfirm true.
        assertSame(dialog, submitted[0]);
    }

    @Test
    public void progressDialogShowsItsMessageOnlyOverAnActivity() {
        Dialog before = ShadowDialog.getLatestDialog();
        // With an application context no dialog appears, which the unchanged latest dialog
        // confirms.
        ProgressDialog2.showProgress(RuntimeEnvironment.getApplication(), "Paying");
        assertSame(before, ShadowDialog.getLatestDialog());
        ProgressDialog2.showProgress(game, "Paying");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Paying", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        // dismissProgress takes no argument, yet it must close the dialog opened above.
        ProgressDialog2.dismissProgress();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void touchInsideTheFocusedFieldKeepsTheKeyboard() {
        KeyboardDismissDialog dialog = new KeyboardDismissDialog(game);
        EditText field = new EditText(game);
        dialog.setContentView(field);
        dialog.show();
        field.requestFocus();
        long now = SystemClock.uptimeMillis();
        // A touch-down just past the field's center; touching the focused field must leave it
        // focused.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, field.getWidth() / 2f + 1, field.getHeight() / 2f + 1, 0);
        dialog.dispatchTouchEvent(down);
        assertTrue(field.hasFocus());
    }

    @Test
    public void activityStackFinishesWhatItHolds() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityStack stack = ActivityStack.getInstance();
        stack.push(first);
        stack.push(second);
        // top returns the latest push, and finishTop finishes it and exposes the one below.
        assertSame(second, stack.top());
        stack.finishTop();
        assertTrue(second.isFinishing());
        assertSame(first, stack.top());
        stack.push(game);
        // first is finished by class, but game, pushed last, stays open until finishAll.
        stack.finishActivitiesOf(Activity.class);
        assertTrue(first.isFinishing());
        assertFalse(game.isFinishing());
        stack.finishAll();
        assertTrue(game.isFinishing());
    }

    @Test
    public void byteSizesAreScaledPast900AndSizesPast1000() {
        // 900 stays unscaled; 2048 ÷ 1024 gives 2, and 5 × 1024 × 1024 ÷ 1024 ÷ 1024 gives 5.
        assertEquals("900", NetworkUtils.formatBytes(900));
        assertEquals("2", NetworkUtils.formatBytes(2048));
        assertEquals("5", NetworkUtils.formatBytesWithUnit(5 * 1024 * 1024));
        // At 1000 the size keeps its digits with a thousands separator, while 2048 is scaled to 2;
        // both end in a newline.
        assertEquals("1,000\n", NetworkUtils.formatSizeWithNewline(1000));
        assertEquals("2\n", NetworkUtils.formatSizeWithNewline(2048));
    }

    @Test
    public void commandOutputIsSearchedForItsFirstMatchingLine() {
        // The printf argument yields three lines; the first line matching beta is returned, and
        // null comes back when none matches.
        assertEquals("beta-one", NetworkUtils.runCommandAndFindLine("printf alpha\\nbeta-one\\nbeta-two", "beta"));
        assertNull(NetworkUtils.runCommandAndFindLine("printf alpha", "gamma"));
    }
}
