/*
 * A text view whose isFocused always returns true, so TextView behaviour that runs only while
 * focused, such as marquee scrolling, runs even when the view does not hold focus.
 */
package com.obriBex.secondsdk.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class MTView extends android.support.v7.widget.AppCompatTextView {
    public MTView(Context context) {
        super(context);
    }

    public MTView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MTView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MTView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
