/*
 * Shows a draggable icon in an application window above an Activity, docks it to the left or right
 * edge (or the top edge in landscape) after each release, and opens a side menu when a docked icon
 * is tapped. The constructor reads the saved position, onTouch handles dragging and tap detection,
 * snapToEdge picks an edge, and slideToEdge moves the window there on a Timer before saving the
 * position and scheduling the idle animation. Timer tasks run off the UI thread and post every
 * view change through the Activity, so context must be an Activity. The volatile moveActive and
 * idleActive flags let a pending task see that it has been stopped. The portrait and landscape
 * edge rule is repeated in showView, onTouch, snapToEdge and both menu callbacks, so a change to
 * it must be made in all five places.
 */
package com.obriBex.secondsdk.floatview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obriBex.secondsdk.R;
import com.obriBex.secondsdk.StringCipher;
import com.obriBex.secondsdk.dialog.FacebookBindDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 可拖动并吸附到屏幕边缘的悬浮图标
 */
public class FloatView extends FrameLayout implements View.OnTouchListener, MenuPopup.MenuItemListener, MenuPopup.MenuDismissListener {
    /**
     * Kept from the first getInstance call and later cast to Activity for runOnUiThread and the
     * dialog; contexts passed to later getInstance calls are ignored until dismiss clears the
     * singleton.
     */
    private Context context = null;
    private static FloatView instance;

    private WindowManager windowManager;
    /**
     * One LayoutParams object is reused for every addView and updateViewLayout call, so with
     * LEFT|TOP gravity its x and y always hold the window's current offset from the screen's
     * top-left corner.
     */
    private WindowManager.LayoutParams layoutParams;

    /**
     * Start position from getStartPosition, copied into layoutParams by the constructor.
     */
    private int startX;
    private int startY;
    /**
     * 按下时触摸点相对于视图的偏移量
     */
    private float touchOffsetX;
    private float touchOffsetY;

    /**
     * Raw screen point of ACTION_DOWN, compared with later move and up points to tell a tap from a
     * drag.
     */
    private float downRawX;
    private float downRawY;

    /**
     * Holds the icon's current animation; each new animation first ends and cancels the running
     * one, so two sets never drive the icon at once.
     */
    private volatile AnimatorSet animatorSet = null;
    private ImageView iconView; // 小图表
    /**
     * Chosen by getSizeForDensity from the display dpi; the icon itself is sized from 58 dp in
     * createIconView.
     */
    private int iconSize;
    /**
     * Latest raw finger position from ACTION_MOVE, read by updatePosition.
     */
    private float moveRawX;
    private float moveRawY;
    // 每次移动的步长（像素）
    private int stepSize = 10;
    /**
     * Ticks left in the current slide, set to distance / stepSize by slideToEdge and decremented
     * by each timer tick; during a slide the window sits stepsLeft * stepSize px from the target
     * edge.
     */
    private int stepsLeft = 0;

    /**
     * screenWidth and screenHeight must be set before getStartPosition, because its default y is
     * half the screen height. The flags keep the window from taking focus and let touches outside
     * it reach the Activity below.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public FloatView(Context context) {
        super(context);
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(StringCipher.decode(""));

        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        iconSize = getSizeForDensity(metrics.densityDpi);

        screenWidth = ScreenUtil.getScreenWidth(context);
        screenHeight = ScreenUtil.getScreenHeight(context);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        ;

        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        getStartPosition();
        layoutParams.x = startX;
        layoutParams.y = startY;
        // The child view is measured inside createIconView, so iconView's measured width, which
        // sets the hide offset in every animation, is known before the window lays it out.
        addView(createIconView(context));
        // The view listens to its own touches; onTouch always returns false.
        setOnTouchListener(this);
    }

    /**
     * Lazy singleton with double-checked locking. Only the first caller's context is used, and
     * after dismiss sets instance to null the next call builds a fresh view.
     */
    public static FloatView getInstance(Context context) {
        if (instance == null) {
            synchronized (FloatView.class) {
                if (instance == null) {
                    instance = new FloatView(context);
                }
            }
        }
        return instance;
    }

    /**
     * Reads the position saved by slideToEdge, two integers joined by a decoded separator, and
     * falls back to the left edge at half screen height. If a part is not a number, both values
     * reset to the default. If the value has no second part, point[1] throws an index exception
     * that the outer catch handles, leaving startX parsed and startY at the default.
     */
    private void getStartPosition() {
        try {
            String pointF = context.getSharedPreferences(StringCipher.decode(""), Context.MODE_PRIVATE).getString(StringCipher.decode(""), "");
            // Defaults are set before parsing, so any failure below still leaves a usable
            // position.
            startX = 0;
            startY = screenHeight / 2;
            if (!pointF.equals("")) {
                String point[] = pointF.split(StringCipher.decode(""));
                try {
                    startX = Integer.parseInt(point[0]);
                    startY = Integer.parseInt(point[1]);
                } catch (NumberFormatException e) {
                    startX = 0;
                    startY = screenHeight / 2;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the layout, sets the logo and forces the icon to 58 dp square. It then measures the
     * inflated view with unspecified specs so sizes are available before the first layout pass.
     */
    private View createIconView(Context context) {
        // 通过infler去构建View
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.float_view, null);
        iconView = view.findViewById(R.id.iv_floatview);
        iconView.setImageResource(R.drawable.pj_image_float_logo);
        ViewGroup.LayoutParams params = iconView.getLayoutParams();
        params.width = DensityUtil.dpToPx(context, 58);
        params.height = DensityUtil.dpToPx(context, 58);
        iconView.setLayoutParams(params);
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return view;
    }

    /**
     * 显示悬浮图标
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showView() {
        if (!isSdkSupported()) return;
        // isShown is true only while the view is attached and visible, so a second call does not
        // add the same view twice.
        if (isShown())
            return;
        if (windowManager != null) {
            windowManager.addView(this, layoutParams);
        }
        // Picks the idle edge from the stored layoutParams position. Portrait: left when x is left
        // of screenWidth / 2 minus half the view width, otherwise right. Landscape: top when
        // screenWidth / 4 < x < 3 * screenWidth / 4 and y < screenHeight / 2; right when x >
        // screenWidth / 2 and either x >= 3 * screenWidth / 4 or y >= screenHeight / 2; left
        // otherwise.
        if (screenWidth < screenHeight) {
            if (layoutParams.x < screenWidth / 2 - getMeasuredWidth() / 2) {
                startIdleAnimation(EDGE_LEFT, 3000);
            } else {
                startIdleAnimation(EDGE_RIGHT, 3000);
            }
        } else {
            if (layoutParams.x > screenWidth / 4 && (layoutParams.y < screenHeight / 2 || layoutParams.x > screenWidth / 2)) {
                if (layoutParams.x < screenWidth * 3 / 4 && (layoutParams.y < screenHeight / 2 || layoutParams.x <= screenWidth / 2)) {
                    startIdleAnimation(EDGE_TOP, 3000);
                } else {
                    startIdleAnimation(EDGE_RIGHT, 3000);
                }
            } else {
                startIdleAnimation(EDGE_LEFT, 3000);
            }
        }
    }

    /**
     * The flags are cleared before the timers are cancelled so a task already running exits at its
     * check. removeViewImmediate detaches the window synchronously, and clearing instance lets
     * getInstance create a new view.
     */
    public void dismiss() {
        moveActive = false;
        idleActive = false;
        if (moveTimer != null) {
            moveTimer.cancel();
        }
        if (idleTimer != null) {
            idleTimer.cancel();
        }
        if (this.isShown() && windowManager != null) {
            windowManager.removeViewImmediate(this);
        }
        instance = null;
    }

    /**
     * Determines if the SDK version is supported.
     *
     * @return true if the SDK is supported.
     */
    public boolean isSdkSupported() {
        // True for API 14 and above; showView does nothing below that.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * ACTION_DOWN stops any slide or idle animation and brings the icon back into view.
     * ACTION_MOVE drags once a distance or long-press threshold is passed. ACTION_UP or
     * ACTION_CANCEL either handles a tap, showing the menu and snapping with a 5000 ms idle delay,
     * or ends a drag and snaps with 3000 ms.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // touching guards the MOVE and UP branches so events without a preceding DOWN are
                // ignored. It also stops the idle runnable from dimming the icon while a finger is
                // on it.
                touching = true;
                // 这里开启停止动画线程
                if (moveTimer != null) {
                    moveActive = false;
                    moveTimer.cancel();
                    moveTimer = null;
                }
                // 开始移动的时候，停止闲置定时器
                if (idleTimer != null) {
                    idleActive = false;
                    idleTimer.cancel();
                    idleTimer = null;
                }
                // getX and getY are relative to the view, so this is the grab point inside the
                // icon; updatePosition subtracts it so the icon does not jump under the finger.
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();

                // 停止与FloatView*动画,需调用end()和cancel()

                if (animatorSet != null && (animatorSet.isStarted() || animatorSet.isRunning())) {
                    animatorSet.end();
                    animatorSet.cancel();
                    animatorSet = null;
                }
                // 按下操作后让图标变得不透明
                iconView.setAlpha(1f);

                // Uses the same edge rule as showView but on the real screen location. The
                // zero-duration animation returns the icon at once from its idle offset of two
                // thirds of the view width to 0: the offset is negative for left and top and
                // positive for right.
                v.getLocationOnScreen(screenLocation);
                if (screenWidth < screenHeight) {
                    if (screenLocation[0] < screenWidth / 2 - getMeasuredWidth() / 2) {
                        ObjectAnimator translation = ObjectAnimator.ofFloat(iconView, StringCipher.decode(""), -v.getMeasuredWidth() * 2 / 3, 0);
                        animatorSet = new AnimatorSet();
                        animatorSet.playTogether(translation);
                        animatorSet.setDuration(0);
                        animatorSet.start();
                    } else {
                        ObjectAnimator translation = ObjectAnimator.ofFloat(iconView, StringCipher.decode(""), v.getMeasuredWidth() * 2 / 3, 0);
                        animatorSet = new AnimatorSet();
                        animatorSet.playTogether(translation);
                        animatorSet.setDuration(0);
                        animatorSet.start();
                    }
                } else {
                    if (screenLocation[0] > screenWidth / 4 && (screenLocation[1] < screenHeight / 2 || screenLocation[0] > screenWidth / 2)) {
                        if (screenLocation[0] < screenWidth * 3 / 4 && (screenLocation[1] < screenHeight / 2 || screenLocation[0] <= screenWidth / 2)) {
                            ObjectAnimator translation = ObjectAnimator.ofFloat(iconView, StringCipher.decode(""), -v.getMeasuredWidth() * 2 / 3, 0);
                            animatorSet = new AnimatorSet();
                            animatorSet.playTogether(translation);
                            animatorSet.setDuration(0);
                            animatorSet.start();
                        } else {
                            ObjectAnimator translation = ObjectAnimator.ofFloat(iconView, StringCipher.decode(""), v.getMeasuredWidth() * 2 / 3, 0);
                            animatorSet = new AnimatorSet();
                            animatorSet.playTogether(translation);
                            animatorSet.setDuration(0);
                            animatorSet.start();
                        }
                    } else {
                        ObjectAnimator translation = ObjectAnimator.ofFloat(iconView, StringCipher.decode(""), -v.getMeasuredWidth() * 2 / 3, 0);
                        animatorSet = new AnimatorSet();
                        animatorSet.playTogether(translation);
                        animatorSet.setDuration(0);
                        animatorSet.start();
                    }
                }

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // CANCEL is handled like UP, so an interrupted gesture still snaps to an edge.
                if (!touching) return false;
                upRawX = event.getRawX();
                upRawY = event.getRawY();

                v.getLocationOnScreen(screenLocation);
                // Tap test: not yet dragged, and the Manhattan distance from the down point is
                // under a third of the view's width plus height. Example: a 150 x 150 view gives a
                // 100 px limit, so a release 40 px right and 30 px down (70) counts as a tap.
                if (!dragged && (Math.abs(upRawX - downRawX) + Math.abs(upRawY - downRawY)) < (v.getMeasuredWidth() + v.getMeasuredHeight()) / 3) {
                    v.getLocationOnScreen(screenLocation);
                    if (screenWidth < screenHeight) {
                        // In portrait the menu opens only when the icon sits exactly on the left
                        // edge (x 0) or the right edge (screenWidth minus the view width); a tap
                        // during a slide opens nothing but still snaps.
                        if (screenLocation[0] == 0 || screenLocation[0] == screenWidth - getMeasuredWidth()) {
                            if (screenLocation[0] < screenWidth / 2 - getMeasuredWidth() / 2) { //收回目录到左侧
                                MenuPopup.getInstance(context).setLayout(R.layout.float_left_menu_view).setTitle("")
                                .setItemListener(this)
                                .setDismissListener(this)
                                        .showAtLocation(v, Gravity.NO_GRAVITY, v.getLeft(), v.getTop());
                            } else {
                                // The right-hand menu is placed at the icon's right side minus the
                                // popup width, so it ends where the icon ends.
                                MenuPopup.getInstance(context).setLayout(R.layout.float_right_menu_view).setTitle("")
                                        .setItemListener(this)
                                        .setDismissListener(this)
                                        .showAtLocation(v, Gravity.NO_GRAVITY, v.getRight() - MenuPopup.getInstance(context).getWidth(), v.getTop());
                            }
                        }
                    } else {
                        // 不在左右边缘时，只有贴在顶部才弹出菜单
                        if (screenLocation[0] != 0 && screenLocation[0] != screenWidth - getMeasuredWidth()
                                || screenLocation[0] > screenWidth / 4 && (screenLocation[1] < screenHeight / 2 || screenLocation[0] > screenWidth / 2)) {
                            // Off both side edges, both conditions hold, so a menu needs y 0,
                            // docked on top: left layout when x is at most half the width, right
                            // layout otherwise. Docked at x 0, the outer test fails and the final
                            // else opens the left menu. Docked at the right edge, x is past three
                            // quarters of the width when the icon is narrower than a quarter of
                            // the screen, so the inner else opens the right menu.
                            if (screenLocation[0] != 0 && screenLocation[0] != screenWidth - getMeasuredWidth()
                                    || screenLocation[0] < screenWidth * 3 / 4 && (screenLocation[1] < screenHeight / 2 || screenLocation[0] <= screenWidth / 2)) {
                                if (screenLocation[1] == 0) {
                                    if (screenLocation[0] <= screenWidth / 2) {
                                        MenuPopup.getInstance(context).setLayout(R.layout.float_left_menu_view).setTitle("")
                                        .setItemListener(this)
                                        .setDismissListener(this)
                                                .showAtLocation(v, Gravity.NO_GRAVITY, v.getLeft(), v.getTop());
                                    } else {
                                        MenuPopup.getInstance(context).setLayout(R.layout.float_right_menu_view).setTitle("")
                                        .setItemListener(this)
                                        .setDismissListener(this)
                                                .showAtLocation(v, Gravity.NO_GRAVITY, v.getRight() - MenuPopup.getInstance(context).getWidth(), v.getTop());
                                    }
                                }
                            } else { // 展开目录到右侧
                                MenuPopup.getInstance(context).setLayout(R.layout.float_right_menu_view).setTitle("")
                                        .setItemListener(this)
                                        .setDismissListener(this)
                                        .showAtLocation(v, Gravity.NO_GRAVITY, v.getRight() - MenuPopup.getInstance(context).getWidth(), v.getTop());
                            }
                        } else { //收回目录到左侧
                            MenuPopup.getInstance(context).setLayout(R.layout.float_left_menu_view).setTitle("")
                                    .setItemListener(this)
                                    .setDismissListener(this)
                                    .showAtLocation(v, Gravity.NO_GRAVITY, v.getLeft(), v.getTop());
                        }
                    }
                    // After a tap the idle wait is 5000 ms rather than 3000. The idle task in
                    // slideToEdge dismisses MenuPopup when it fires, so this is how long an opened
                    // menu stays before the icon dims.
                    snapToEdge(v, 5000);
                } else {
                    snapToEdge(v, 3000);
                }
                // Per-gesture flags are reset for the next touch.
                dragged = false;
                longPressed = false;
                touching = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (!touching) return false;
                moveRawX = event.getRawX();
                moveRawY = event.getRawY();
                if (!longPressed) {
                    // Long press: once at least 1000 ms separate the down time from this move
                    // event, dragging starts even for a tiny movement. It is checked only on move
                    // events.
                    longPressed = isTimeElapsed(event.getDownTime(), event.getEventTime(), 1000L);
                }
                // Once dragged is true it stays true until UP, so the icon keeps following the
                // finger even if it returns near the start point.
                if (dragged
                        || longPressed
                        || (Math.abs(moveRawX - downRawX) + Math.abs(moveRawY - downRawY) >= (v.getMeasuredWidth() + v.getMeasuredHeight()) / 3)
                        ) {
                    dragged = true;
                    updatePosition();
                }
                break;
        }
        return false;
    }

    private void updatePosition() {
        // Keeps the grabbed point under the finger. Example: grab at (20, 30) inside the view with
        // the finger at raw (500, 800) puts the window origin at (480, 770).
        layoutParams.x = (int) (moveRawX - touchOffsetX);
        layoutParams.y = (int) (moveRawY - touchOffsetY);
        windowManager.updateViewLayout(this, layoutParams);
    }

    /**
     * 将悬浮图标吸附到最近的屏幕边缘
     */
    private void snapToEdge(final View view, int delay) {
        if (view == null) {
            return;
        }
        view.getLocationOnScreen(screenLocation);
        if (screenWidth < screenHeight) {
            if (screenLocation[0] < screenWidth / 2 - view.getMeasuredWidth() / 2) {
                slideToEdge(EDGE_LEFT, delay);
            } else {
                slideToEdge(EDGE_RIGHT, delay);
            }
        } else {
            if (screenLocation[0] > screenWidth / 4 && (screenLocation[1] < screenHeight / 2 || screenLocation[0] > screenWidth / 2)) {
                if (screenLocation[0] < screenWidth * 3 / 4 && (screenLocation[1] < screenHeight / 2 || screenLocation[0] <= screenWidth / 2)) {
                    slideToEdge(EDGE_TOP, delay);
                } else {
                    slideToEdge(EDGE_RIGHT, delay);
                }
            } else {
                slideToEdge(EDGE_LEFT, delay);
            }
        }
    }

    /**
     * Written on the UI thread and read by Timer threads, hence volatile. Cancelling a Timer does
     * not stop a task that is already running, so clearing these flags is what makes pending slide
     * and idle work exit.
     */
    private volatile boolean moveActive = false;
    private volatile boolean idleActive = true;
    /**
     * Each slide and each idle wait creates its own Timer, and so its own thread.
     */
    private Timer moveTimer;
    private Timer idleTimer = null;

    // 屏幕宽度，高度
    private int screenWidth;
    private int screenHeight;

    /**
     * Edge codes passed to slideToEdge and startIdleAnimation; their switches handle left, right
     * and top.
     */
    private static final int EDGE_LEFT = 0;
    private static final int EDGE_RIGHT = 1;
    private static final int EDGE_TOP = 3;
    private static final int EDGE_BOTTOM = 4;
    /**
     * Last toast built by showToast.
     */
    private Toast toast = null;

    /**
     * 闲置动画
     */
    private void startIdleAnimation(final int edge, final int delay) {

        final TimerTask idleTask = new TimerTask() {
            @Override
            public void run() {
                if (!idleActive) {
                    if (idleTimer != null) {
                        idleTimer.cancel();
                        idleTimer = null;
                    }
                    this.cancel();
                    return;
                }
                ((Activity) context).runOnUiThread(new Runnable() {
                    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    @Override
                    public void run() {
                        if (!idleActive) return;
                        // 闲置情况下半透明
                        iconView.setAlpha(0.7f);
                        ObjectAnimator rotation = null, translation = null;
                        if (animatorSet != null && (animatorSet.isStarted() || animatorSet.isRunning())) {
                            animatorSet.end();
                            animatorSet.cancel();
                            animatorSet = null;
                        }
                        switch (edge) {
                            case EDGE_LEFT:
                                translation = ObjectAnimator.ofFloat(iconView, StringCipher.decode(""), 0, -iconView.getMeasuredWidth() * 2 / 3);
                                rotation = ObjectAnimator.ofFloat(iconView, StringCipher.decode(""), 0, -360f);
                                break;
                            case EDGE_RIGHT:
                                translation = ObjectAnimator.ofFloat(iconView, StringCipher.decode(""), 0, iconView.getMeasuredWidth() * 2 / 3);
                                rotation = ObjectAnimator.ofFloat(iconView, StringCipher.decode(""), 0, 360f);
                                break;
                            case EDGE_TOP:
                                translation = ObjectAnimator.ofFloat(iconView, StringCipher.decode(""), 0, -iconView.getMeasuredWidth() * 2 / 3);
                                rotation = ObjectAnimator.ofFloat(iconView, StringCipher.decode(""), 0, -360f);
                                break;
                        }
                        animatorSet = new AnimatorSet();
                        animatorSet.playTogether(translation, rotation);
                        animatorSet.setDuration(1000);
                        animatorSet.start();
                    }
                });
            }
        };
        // Set before scheduling so the new task is not taken as cancelled.
        idleActive = true;
        idleTimer = new Timer();
        idleTimer.schedule(idleTask, delay);
    }

    /**
     * Requires screenLocation to hold the current position, as snapToEdge and onTouch leave it. It
     * then moves the window toward the edge one step every 15 ms, docks it exactly on the edge,
     * saves the position and schedules the idle animation after delay ms.
     */
    public void slideToEdge(final int edge, final int delay) {

        // Left and right slides in landscape use 15 px steps, others 10 px, so the longer
        // horizontal trips take fewer ticks.
        if (edge != EDGE_TOP) {
            if (screenWidth > screenHeight) {
                stepSize = 15;
            } else {
                stepSize = 10;
            }
        } else {
            stepSize = 10;
        }

        int distanceToSlide = 0;
        switch (edge) {
            case EDGE_LEFT:
                distanceToSlide = screenLocation[0];
                break;
            case EDGE_RIGHT:
                distanceToSlide = screenWidth - getMeasuredWidth() - screenLocation[0];
                break;
            case EDGE_TOP:
                distanceToSlide = screenLocation[1];
                break;
        }
        // Integer division. Example: 95 px with 10 px steps gives 9, so the ticks place the window
        // at 80, 70 … 0, and the tenth tick finishes. A distance under one step gives 0, so the
        // first tick finishes at once.
        stepsLeft = distanceToSlide / stepSize;

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (!moveActive) {
                    if (moveTimer != null) {
                        moveTimer.cancel();
                        moveTimer = null;
                    }
                    this.cancel();
                    return;
                }
                // The decrement comes before the check, so the first tick already moves one step
                // plus the division remainder.
                stepsLeft--;
                if (stepsLeft >= 0) {
                    switch (edge) {
                        case EDGE_LEFT:
                            // For the right edge the offset counts back from screenWidth minus the
                            // view width, the docked x.
                            layoutParams.x = stepsLeft * stepSize;
                            break;
                        case EDGE_RIGHT:
                            layoutParams.x = screenWidth - getMeasuredWidth() - stepsLeft * stepSize;
                            break;
                        case EDGE_TOP:
                            layoutParams.y = stepsLeft * stepSize;
                            break;
                    }
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!moveActive) return;
                            windowManager.updateViewLayout(FloatView.this, layoutParams);
                        }
                    });
                } else {
                    // Final tick: stop the timer, place the window exactly on the edge, save the
                    // position, then schedule the idle animation.
                    moveActive = false;
                    if (moveTimer != null) {
                        moveTimer.cancel();
                    }
                    switch (edge) {
                        case EDGE_LEFT:
                            layoutParams.x = 0;
                            break;
                        case EDGE_RIGHT:
                            layoutParams.x = screenWidth - getMeasuredWidth();
                            break;
                        case EDGE_TOP:
                            layoutParams.y = 0;
                            break;
                    }
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            windowManager.updateViewLayout(FloatView.this, layoutParams);
                            // Saved in the format getStartPosition parses; commit writes
                            // synchronously on the UI thread.
                            SharedPreferences.Editor editor = context.getSharedPreferences(StringCipher.decode(""), Context.MODE_PRIVATE).edit();
                            editor.putString(StringCipher.decode(""), layoutParams.x + StringCipher.decode("") + layoutParams.y);
                            editor.commit();
                        }
                    });

                    // Works like startIdleAnimation, but also skips while a finger is down and
                    // first dismisses MenuPopup, so a menu opened by a tap closes when the icon
                    // dims.
                    final TimerTask idleTask = new TimerTask() {
                        @Override
                        public void run() {
                            if (!idleActive) {
                                if (idleTimer != null) {
                                    idleTimer.cancel();
                                    idleTimer = null;
                                }
                                this.cancel();
                                return;
                            }
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                                @Override
                                public void run() {
                                    if (!idleActive || touching) return;
                                    // 闲置情况下半透明
                                    iconView.setAlpha(0.7f);
                                    final MenuPopup menuPopup = MenuPopup.getInstance(context);
                                    menuPopup.reset().clear().dismiss();
                                    ObjectAnimator rotation = null, translation = null;
                                    // The ended set is replaced a few lines below rather than set
                                    // to null here.
                                    if (animatorSet != null && (animatorSet.isStarted() || animatorSet.isRunning())) {
                                        animatorSet.end();
                                        animatorSet.cancel();
                                    }
                                    switch (edge) {
                                        case EDGE_LEFT:
                                            translation = ObjectAnimator.ofFloat(iconView, StringCipher.decode(""), 0, -iconView.getMeasuredWidth() * 2 / 3);
                                            rotation = ObjectAnimator.ofFloat(iconView, StringCipher.decode(""), 0, -360f);
                                            break;
                                        case EDGE_RIGHT:
                                            translation = ObjectAnimator.ofFloat(iconView, StringCipher.decode(""), 0, iconView.getMeasuredWidth() * 2 / 3);
                                            rotation = ObjectAnimator.ofFloat(iconView, StringCipher.decode(""), 0, 360f);
                                            break;
                                        case EDGE_TOP:
                                            translation = ObjectAnimator.ofFloat(iconView, StringCipher.decode(""), 0, -iconView.getMeasuredWidth() * 2 / 3);
                                            rotation = ObjectAnimator.ofFloat(iconView, StringCipher.decode(""), 0, -360f);
                                            break;
                                    }
                                    animatorSet = new AnimatorSet();
                                    animatorSet.playTogether(translation, rotation);
                                    animatorSet.setDuration(1000);
                                    animatorSet.start();
                                }
                            });
                        }
                    };
                    idleActive = true;
                    idleTimer = new Timer();
                    idleTimer.schedule(idleTask, delay);
                }
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                    }
                });
            }
        };
        // The flag is set before scheduling; the first tick runs immediately, then every 15 ms.
        moveActive = true;
        moveTimer = new Timer();
        moveTimer.schedule(timerTask, 0, 15);
    }

    /**
     * Stops any slide or idle work, resets and closes the menu, then restarts the idle animation
     * after 3000 ms on the edge picked by the shared rule from the current screen location.
     */
    @Override
    public void onMenuDismissed() {
        if (moveTimer != null) {
            moveActive = false;
            moveTimer.cancel();
            moveTimer = null;
        }
        if (idleTimer != null) {
            idleActive = false;
            idleTimer.cancel();
            idleTimer = null;
        }

        final MenuPopup menuPopup = MenuPopup.getInstance(context);
        menuPopup.reset().clear().dismiss();
        getLocationOnScreen(screenLocation);
        if (screenWidth < screenHeight) {
            if (screenLocation[0] < screenWidth / 2 - getMeasuredWidth() / 2) {
                startIdleAnimation(EDGE_LEFT, 3000);
            } else {
                startIdleAnimation(EDGE_RIGHT, 3000);
            }
        } else {
            if (screenLocation[0] > screenWidth / 4 && (screenLocation[1] < screenHeight / 2 || screenLocation[0] > screenWidth / 2)) {
                if (screenLocation[0] < screenWidth * 3 / 4 && (screenLocation[1] < screenHeight / 2 || screenLocation[0] <= screenWidth / 2)) {
                    startIdleAnimation(EDGE_TOP, 3000);
                } else {
                    startIdleAnimation(EDGE_RIGHT, 3000);
                }
            } else {
                startIdleAnimation(EDGE_LEFT, 3000);
            }
        }

    }

    /**
     * Same stop-and-close sequence as onMenuDismissed, but the idle animation starts without
     * delay. Item index 0 then shows the singleton dialog on the UI thread; other indices only
     * close the menu. Exceptions from the post are printed.
     */
    @Override
    public void onMenuItemSelected(final int itemIndex) {
        if (moveTimer != null) {
            moveActive = false;
            moveTimer.cancel();
            moveTimer = null;
        }
        if (idleTimer != null) {
            idleActive = false;
            idleTimer.cancel();
            idleTimer = null;
        }

        final MenuPopup menuPopup = MenuPopup.getInstance(context);
        menuPopup.reset().clear().dismiss();
        getLocationOnScreen(screenLocation);
        if (screenWidth < screenHeight) {
            if (screenLocation[0] < screenWidth / 2 - getMeasuredWidth() / 2) {
                startIdleAnimation(EDGE_LEFT, 0);
            } else {
                startIdleAnimation(EDGE_RIGHT, 0);
            }
        } else {
            if (screenLocation[0] > screenWidth / 4 && (screenLocation[1] < screenHeight / 2 || screenLocation[0] > screenWidth / 2)) {
                if (screenLocation[0] < screenWidth * 3 / 4 && (screenLocation[1] < screenHeight / 2 || screenLocation[0] <= screenWidth / 2)) {
                    startIdleAnimation(EDGE_TOP, 0);
                } else {
                    startIdleAnimation(EDGE_RIGHT, 0);
                }
            } else {
                startIdleAnimation(EDGE_LEFT, 0);
            }
        }

        try {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (itemIndex == 0) {
                        FacebookBindDialog.getInstance((Activity) context).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭悬浮窗
     */
    private void closeView() {
        dismiss();
    }

    /**
     * 自定义Toast
     */
    private void showToast(Context context, String text, int gravity, int duration) {
        //创建布局管理器
        RelativeLayout relativeLayout = new RelativeLayout(context);
        //创建提示框样式文本
        TextView textView = new TextView(context);
        // White 18 sp text with 10 dp padding on each side, inside a RelativeLayout whose
        // background colour comes from Color.parseColor on a decoded string.
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setPadding(DensityUtil.dpToPx(context, 10), DensityUtil.dpToPx(context, 10), DensityUtil.dpToPx(context, 10), DensityUtil.dpToPx(context, 10));

        //在布局管理器中预加自定义文本框样式
        relativeLayout.addView(textView);

        //设置文本框背景颜色
        relativeLayout.setBackgroundColor(Color.parseColor(StringCipher.decode("")));
        // A Toast with a custom view, the given gravity at zero offset and the caller's duration.
        toast = new Toast(context);
        toast.setGravity(gravity, 0, 0);
        toast.setDuration(duration);
        toast.setView(relativeLayout);
        if (toast != null) {
            toast.show();
        }
    }

    /**
     * Gesture flags set in onTouch and reset on UP. touching is also read by the idle runnable so
     * an icon under the finger is not dimmed.
     */
    private volatile boolean touching;
    private volatile boolean dragged;
    // 在长按时是否拖动
    private volatile boolean longPressed;
    /**
     * Shared buffer for getLocationOnScreen, filled by onTouch, snapToEdge and the menu callbacks.
     * slideToEdge uses whatever the last fill left here.
     */
    private int[] screenLocation = new int[2];

    /**
     * Raw release point, compared with the down point in the tap test.
     */
    private float upRawX;
    private float upRawY;

    private boolean isTimeElapsed(long downTime, long evtTime, long criticalTime) {
        // Event times are in milliseconds. Example: down 1000 and event 2050 give 1050, at least
        // 1000, so the result is true.
        return evtTime - downTime >= criticalTime;
    }

    /**
     * 加载指定设备像素密度的合适尺寸
     *
     * @param density 屏幕的dpi。
     * @return 所需大小
     */
    private int getSizeForDensity(int density) {
        // Thresholds are the DisplayMetrics constants 120, 160, 240 and 320 dpi. Examples: 213 dpi
        // gives 72, 320 gives 96, 480 gives 108.
        if (density <= DisplayMetrics.DENSITY_LOW) {
            return 36;
        } else if (density <= DisplayMetrics.DENSITY_MEDIUM) {
            return 48;
        } else if (density <= DisplayMetrics.DENSITY_HIGH) {
            return 72;
        } else if (density <= DisplayMetrics.DENSITY_XHIGH) {
            return 96;
        } else {
            return 108;
        }
    }
}
