/*
 * Checks application start, SDK init and the login screen against the local backend. Tests
 * register accounts on the backend with the password hash the login is expected to send. logIn
 * then opens the screen through SDKLogin, fills and submits it, and waits for the listener. Every
 * listener call is recorded in results as text, so assertions compare strings, and the login
 * dialog is dismissed after each test.
 */
package com.obriBex.secondsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.obriBex.secondsdk.Interfaces.SDKExternalInterface;
import com.obriBex.secondsdk.Javabean.SdkLogincallBack;
import com.obriBex.secondsdk.dialog.LoginDialog;
import com.obriBex.secondsdk.example.ExampleGameActivity;
import com.obriBex.secondsdk.listener.SDKLoginListener;
import com.obriBex.secondsdk.network.Logger;
import com.obriBex.secondsdk.network.SdkConstants;
import com.obriBex.secondsdk.pay.SdkConfig;

import gamebackend.GameBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest extends SdkTestSupport {

    /**
     * Fresh for each test instance; success entries hold code, uid, username and login time,
     * failures hold code and message.
     */
    private final List<String> results = new ArrayList<>();
    private final SDKLoginListener loginListener = new SDKLoginListener() {
        @Override
        public void onSuccess(int code, SdkLogincallBack callBack) {
            // Reads SdkLogincallBack's static fields, not the callBack argument.
            results.add(code + " " + SdkLogincallBack.uid + " " + SdkLogincallBack.username + " " + SdkLogincallBack.loginTime);
        }

        @Override
        public void onFail(int code, String msg) {
            results.add(code + " " + msg);
        }
    };

    @After
    public void closeLogin() {
        // Dismisses the dialog LoginDialog.getInstance returns for the game, so no login screen
        // stays open past the test.
        LoginDialog.getInstance(game, null).dismiss();
    }

    private static String hash(String password) {
        // Salted with PASSWORD_SALT, then md5: the test registers this form so that the backend
        // accepts the plain password typed into the screen.
        return Logger.md5(Logger.encryptWithSalt(password, SdkConstants.PASSWORD_SALT));
    }

    private void logIn(String account, String password) throws Exception {
        SDKExternalInterface.getInstance().SDKLogin(game, loginListener);
        Dialog login = ShadowDialog.getLatestDialog();
        // The screen must be up before its fields are filled.
        assertTrue(login.isShowing());
        ((EditText) login.findViewById(R.id.login_account)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_submit).performClick();
        // The reply comes on another thread, so wait for the first listener call.
        waitFor(() -> !results.isEmpty());
    }

    @Test
    public void applicationStartsAndInitHandsBackTheAppId() {
        assertSame(RuntimeEnvironment.getApplication(), GlobalApplication.getContext());
        // The game's first recorded result is the init callback carrying its app id.
        assertEquals("init success " + ExampleGameActivity.APP_ID, game.results.get(0));
        assertEquals(ExampleGameActivity.SDK_SECRET, SdkConfig.signKey);
        // Endpoints point at the loopback backend.
        assertTrue(SdkConfig.syncOrderUrl.startsWith("http://127.0.0.1:"));
    }

    @Test
    public void loginScreenLogsInWithTheRegisteredPassword() throws Exception {
        GameBackend.Account account = backend.register("login-ok@example.com", hash("abc123"));
        logIn("login-ok@example.com", "abc123");
        // Success is code 1, then uid and account; the login time varies, so only the prefix is
        // compared.
        assertTrue(results.get(0), results.get(0).startsWith("1 " + account.uid + " login-ok@example.com "));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The backend's account now holds a session token.
        assertTrue(account.token != null);
    }

    @Test
    public void wrongPasswordIsRefusedAndTheScreenStays() throws Exception {
        backend.register("login-bad@example.com", hash("abc123"));
        logIn("login-bad@example.com", "abc124");
        // Failure is code -1 with a message containing the backend's WRONG_PASSWORD code.
        assertTrue(results.get(0), results.get(0).startsWith("-1 ") && results.get(0).contains("" + GameBackend.WRONG_PASSWORD));
        assertEquals(game.getString(R.string.sdk_login_fail), ShadowToast.getTextOfLatestToast());
        // The screen stays up so the player can retry.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loginScreenShowsOverTheRecreatedGame() {
        SDKExternalInterface.getInstance().SDKLogin(game, loginListener);
        // A second game activity, built while the first one's login screen exists.
        ExampleGameActivity recreated = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        SDKExternalInterface.getInstance().SDKLogin(recreated, loginListener);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The screen shown belongs to the newer activity, not the first.
        assertSame(recreated, owner(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void unreachableBackendIsALoginFailure() throws Exception {
        String url = SdkConfig.loginUrl;
        // A loopback port nothing is expected to listen on, so the request fails to connect.
        SdkConfig.loginUrl = "http://127.0.0.1:1/user/login";
        try {
            logIn("anyone@example.com", "abc123");
        } finally {
            // loginUrl is static, so it is restored in finally for later tests.
            SdkConfig.loginUrl = url;
        }
        assertTrue(results.get(0), results.get(0).startsWith("-1 "));
        // Shows the network-failure text rather than the login-failure one.
        assertEquals(game.getString(R.string.sdk_network_fail), ShadowToast.getTextOfLatestToast());
    }
}
