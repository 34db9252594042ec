/*
 * Shared setup for the Robolectric tests: before each test it starts the backend on the port of
 * the server URL that the app's meta-data configures. It then builds the example game through its
 * full lifecycle and runs the main looper dry. Subclass @Before methods run after this, so they
 * find the game and backend ready. waitFor bridges the backend's replies on another thread and the
 * main looper, which only advances when idled.
 */
package com.obriBex.secondsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.Looper;

import com.obriBex.secondsdk.example.ExampleGameActivity;
import com.obriBex.secondsdk.network.Logger;
import com.obriBex.secondsdk.pay.SdkConfig;

import gamebackend.GameBackend;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The example game started on the backend stand-in, as each job's test begins. */
public abstract class SdkTestSupport {

    protected GameBackend backend;
    protected ExampleGameActivity game;

    @Before
    public void startGame() throws Exception {
        // The port comes from the SDK's configured server URL, so the SDK's requests reach this
        // backend.
        backend = GameBackend.start(Uri.parse(
                Logger.getMetaData(RuntimeEnvironment.getApplication(), SdkConfig.SERVER_URL_KEY)).getPort());
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        idle();
    }

    /** the activity a dialog was made for */
    protected static Context owner(Dialog dialog) {
        // Assumes the dialog's context is a ContextWrapper around the activity; any other context
        // throws ClassCastException.
        return ((ContextWrapper) dialog.getContext()).getBaseContext();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** runs the main looper until the condition holds (the backend answers on another thread) */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds of idling plus a 10 ms sleep, about five seconds, before giving up.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.call()) return;
            Thread.sleep(10);
        }
        // Checks once more so a condition met during the last sleep still passes; otherwise the
        // test fails with timed out.
        assertTrue("timed out", condition.call());
    }
}
