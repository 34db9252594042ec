/*
 * Stand-in for the Facebook SDK's share dialog (not served): starts the share screen for a result;
 * OK is a share (its post id comes back in the result), a cancelled screen a cancel, anything else an error.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    public static final int SHARE_REQUEST_CODE = 64207;
    public static final String EXTRA_POST_ID = "postId";

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerHandler(SHARE_REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra(EXTRA_POST_ID)));
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(new FacebookException("Facebook share failed"));
                }
            }
        });
    }

    /**
     * Starts a plain intent for a result, where the SDK chooses between the Facebook app and a web
     * or feed dialog.
     */
    public void show(ShareLinkContent content) {
        Intent intent = new Intent("com.facebook.SHARE");
        intent.setData(content.getContentUrl());
        intent.putExtra(Intent.EXTRA_TEXT, content.getQuote());
        activity.startActivityForResult(intent, SHARE_REQUEST_CODE);
    }
}
