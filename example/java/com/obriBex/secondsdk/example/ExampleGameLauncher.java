/*
 * Runs an end-to-end login under Robolectric. It reads the server URL from the host's manifest
 * meta-data, starts GameBackend on that URL's port and registers an account. It then builds
 * ExampleGameActivity and fills in and submits the SDK login dialog. Results are checked through
 * game.results: the first entry must be the init report and the second the login outcome.
 */
package com.obriBex.secondsdk.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.obriBex.secondsdk.Interfaces.SDKExternalInterface;
import com.obriBex.secondsdk.Javabean.SdkLogincallBack;
import com.obriBex.secondsdk.R;
import com.obriBex.secondsdk.listener.SDKLoginListener;
import com.obriBex.secondsdk.network.Logger;
import com.obriBex.secondsdk.network.SdkConstants;
import com.obriBex.secondsdk.pay.SdkConfig;

import gamebackend.GameBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the example game under Robolectric with the game backend stand-in on the port that the game's
 * manifest setting names, then a player logs in through the SDK's login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameLauncher {

    @Test
    public void launch() throws Exception {
        String server = Logger.getMetaData(RuntimeEnvironment.getApplication(), SdkConfig.SERVER_URL_KEY);
        GameBackend backend = GameBackend.start(Uri.parse(server).getPort());
        // The stored password is derived exactly as LoginDialog.login derives it (salted AES, then
        // Base64, then MD5), so the login below sends a matching value.
        backend.register("player@example.com", Logger.md5(Logger.encryptWithSalt("secret1", SdkConstants.PASSWORD_SALT)));
        System.out.println("[example] game backend stand-in on " + server);

        final ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        // setup() runs create, start and resume. Idling the main looper then runs any posted work,
        // so the init callback is recorded before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("init success " + ExampleGameActivity.APP_ID, game.results.get(0));

        SDKExternalInterface.getInstance().SDKLogin(game, new SDKLoginListener() {
            @Override
            public void onSuccess(int code, SdkLogincallBack callBack) {
                game.report("login success " + code + ": uid " + SdkLogincallBack.uid + ", " + SdkLogincallBack.username);
            }

            @Override
            public void onFail(int code, String msg) {
                game.report("login fail " + code + ": " + msg);
            }
        });
        // The dialog that SDKLogin showed, found as the most recently shown one.
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.login_account)).setText("player@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("secret1");
        login.findViewById(R.id.login_submit).performClick();
        // Polls at most 500 times with 10 ms sleeps, about five seconds in all. It idles the main
        // looper each time so callbacks posted to it run, and stops as soon as a second result
        // appears.
        for (int i = 0; i < 500 && game.results.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // LoginDialog reports success with code 1; on failure the assertion message is the result
        // text itself.
        assertTrue(game.results.get(1), game.results.get(1).startsWith("login success 1"));
    }
}
