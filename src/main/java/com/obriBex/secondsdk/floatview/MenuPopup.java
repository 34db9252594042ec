/*
 * A single shared PopupWindow for the floating icon's menu, set up by chained calls. setLayout
 * inflates and sizes the content and must come before setTitle; the listeners can be set in any
 * order. reset removes the callbacks and clear removes the content. Only menu_item_0 is wired to
 * the item listener, which receives index 0.
 */
package com.obriBex.secondsdk.floatview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obriBex.secondsdk.R;

/**
 * 悬浮图标展开的菜单：布局、标题、菜单项与关闭的回调
 */
public class MenuPopup extends PopupWindow {

    public interface MenuItemListener {
        void onMenuItemSelected(int itemIndex);
    }

    public interface MenuDismissListener {
        void onMenuDismissed();
    }

    private static MenuPopup instance;
    private final Context context;
    private MenuItemListener itemListener;

    private MenuPopup(Context context) {
        super(context);
        this.context = context;
        // Transparent background; together with setOutsideTouchable it lets a touch outside the
        // popup close it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    public static MenuPopup getInstance(Context context) {
        if (instance == null) {
            instance = new MenuPopup(context);
        }
        return instance;
    }

    public MenuPopup setLayout(int layoutId) {
        View content = LayoutInflater.from(context).inflate(layoutId, null);
        content.findViewById(R.id.menu_item_0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at click time, so a listener set after setLayout still applies
                // and one removed by reset is skipped.
                if (itemListener != null) itemListener.onMenuItemSelected(0);
            }
        });
        // Measuring with no constraints gives the content's natural width, which then fixes the
        // popup width while the height wraps.
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        setContentView(content);
        setWidth(content.getMeasuredWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public MenuPopup setTitle(String title) {
        ((TextView) getContentView().findViewById(R.id.menu_title)).setText(title);
        return this;
    }

    public MenuPopup setItemListener(MenuItemListener listener) {
        itemListener = listener;
        return this;
    }

    public MenuPopup setDismissListener(final MenuDismissListener listener) {
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // listener must not be null, or dismissal throws here.
                listener.onMenuDismissed();
            }
        });
        return this;
    }

    /** 去掉回调 */
    public MenuPopup reset() {
        itemListener = null;
        setOnDismissListener(null);
        return this;
    }

    /** 去掉菜单内容 */
    public MenuPopup clear() {
        setContentView(null);
        return this;
    }
}
