/*
 * Stand-in for the Facebook SDK's login button (not served): a plain Button.
 */
package com.facebook.login.widget;

import android.content.Context;
import android.widget.Button;

/**
 * A plain Button that starts no login.
 */
public class LoginButton extends Button {
    public LoginButton(Context context) {
        super(context);
    }
}
