package com.obriBex.secondsdk.example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.obriBex.secondsdk.GlobalApplication;
import com.obriBex.secondsdk.Interfaces.SDKExternalInterface;
import com.obriBex.secondsdk.Javabean.SdkLogincallBack;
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

/**
 * Starts the example game under Robolectric, with the game backend stand-in on the port the game's
 * manifest setting names, and logs in a player through the SDK's login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameLauncher {

    @Test
    public void launch() throws Exception {
        GameBackend backend = GameBackend.start(Uri.parse(
                Logger.getMetaData(RuntimeEnvironment.getApplication(), SdkConfig.SERVER_URL_KEY)).getPort());
        System.out.println("[example] application " + GlobalApplication.getContext().getClass().getName()
                + ", backend on " + Logger.getMetaData(GlobalApplication.getContext(), SdkConfig.SERVER_URL_KEY));
        backend.register("player@example.com",
                Logger.md5(Logger.encryptWithSalt("secret1", SdkConstants.PASSWORD_SALT)));

        final ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        idle();
        assertEquals("init success " + ExampleGameActivity.APP_ID, game.results.get(0));

        SDKExternalInterface.getInstance().SDKLogin(game, new SDKLoginListener() {
            @Override
            public void onSuccess(int code, SdkLogincallBack callBack) {
                game.report("login success " + code + " uid " + SdkLogincallBack.uid + " " + SdkLogincallBack.username);
            }

            @Override
            public void onFail(int code, String msg) {
                game.report("login fail " + code + " " + msg);
            }
        });
        com.obriBex.secondsdk.dialog.LoginDialog.getInstance(game, null)
                .login("player@example.com", "secret1", null);
        for (int i = 0; i < 500 && game.results.size() < 2; i++) {
            idle();
            Thread.sleep(10);
        }
        System.out.println("[example] the SDK handed back: " + game.results);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
