/*
 * Keeps one FloatView per activity in a WeakHashMap, creating it on the first show and reusing it
 * afterwards. hide only touches a view that show has already made. The map holds activities
 * weakly, so entries can go once an activity is collected.
 */
package com.obriBex.secondsdk.floatingview;

import android.app.Activity;

import com.obriBex.secondsdk.widget.FloatView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 游戏界面上的悬浮球：每个 Activity 一个 {@link FloatView}，随 Activity 的 onStart/onStop 显示和隐藏
 */
public class FloatingBall {

    private static FloatingBall instance;
    private final Map<Activity, FloatView> views = new WeakHashMap<>();

    public static FloatingBall getInstance() {
        if (instance == null) {
            instance = new FloatingBall();
        }
        return instance;
    }

    public void show(Activity activity) {
        try {
            FloatView view = views.get(activity);
            if (view == null) {
                view = new FloatView(activity);
                views.put(activity, view);
            }
            view.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hide(Activity activity) {
        FloatView view = views.get(activity);
        if (view != null) {
            view.hide();
        }
    }
}
