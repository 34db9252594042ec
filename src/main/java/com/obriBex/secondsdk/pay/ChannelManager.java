/*
 * Wraps the Facebook SDK for login, logout and link sharing. One CallbackManager is shared by the
 * login and share callbacks, and the host activity must pass its onActivityResult calls to
 * onActivityResult here, or neither callback ever fires. getInstance creates the single instance
 * lazily. init replaces the CallbackManager, so it should run before login or share registers
 * callbacks on it.
 */
package com.obriBex.secondsdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;

/**
 * Facebook 渠道：登录、登出、分享；登录与分享界面的结果经 onActivityResult 交回
 */
public class ChannelManager {

    private static ChannelManager instance;
    /**
     * Also created at construction, so login and share work even if init is never called.
     */
    private CallbackManager callbackManager = CallbackManager.Factory.create();

    public interface ShareCallback {
        void onShareSuccess(String postId);

        void onShareCancel();

        void onShareFail(String error);
    }

    public static ChannelManager getInstance() {
        if (instance == null) {
            instance = new ChannelManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * 调起 Facebook 登录授权
     */
    public void login(Button loginButton, Activity activity, FacebookCallback callback) {
        // The callback is registered before the login screen opens, so the result forwarded
        // through onActivityResult reaches it.
        LoginManager.getInstance().registerCallback(callbackManager, callback);
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
    }

    public void loginWithFacebook(Button button, Activity activity, FacebookCallback<LoginResult> callback) {
        login(button, activity, callback);
    }

    public void logout() {
        LoginManager.getInstance().logOut();
    }

    public void share(Activity activity, String link, String text, final ShareCallback callback) {
        ShareDialog shareDialog = new ShareDialog(activity);
        // Each of the SDK's three outcomes maps onto ShareCallback: success passes the post id,
        // and an error passes only its message.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                callback.onShareSuccess(result.getPostId());
            }

            @Override
            public void onCancel() {
                callback.onShareCancel();
            }

            @Override
            public void onError(FacebookException error) {
                callback.onShareFail(error.getMessage());
            }
        });
        // The link becomes the shared content URL and the text becomes the quote.
        shareDialog.show(new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(link))
                .setQuote(text)
                .build());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
