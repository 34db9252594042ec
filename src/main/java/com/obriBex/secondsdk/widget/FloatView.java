/*
 * Shows a draggable floating icon in its own overlay window, with a two-item menu and an auto-hide
 * cycle. init builds the window parameters, inflates the layout, adds the view to WindowManager
 * and hides it. show makes it visible, plays an entry animation and arms timers. Touch handling
 * drags the window and snaps it to the nearer screen edge. Timer tasks run on the Timer thread and
 * only post MSG_HIDE or MSG_HIDE_ANIM to the handler, which makes all view changes. bindFacebook
 * separately posts saved account and Facebook values, signed with a hash, to the bind URL and
 * reports the returned status with toasts. destroy removes the window and stops the timer.
 */
package com.obriBex.secondsdk.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.login.widget.LoginButton;
import com.obriBex.secondsdk.R;
import com.obriBex.secondsdk.StringCipher;
import com.obriBex.secondsdk.pay.ChannelManager;
import com.obriBex.secondsdk.pay.SdkConfig;
import com.obriBex.secondsdk.network.Logger;
import com.obriBex.secondsdk.network.ResUtils;
import com.obriBex.secondsdk.network.SdkConstants;
import com.obriBex.secondsdk.network.ResourceUtil;
import com.obriBex.secondsdk.network.PrefsUtil;
import com.obriBex.secondsdk.network.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 悬浮窗视图
 */
public class FloatView extends FrameLayout implements View.OnTouchListener {

    public static String logTag = SdkConstants.TAG;
    private Context context;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    private ImageView ivIcon;
    private ImageView ivAnimated;
    private LinearLayout menuLayout;
    private TextView menuTextOne;
    private TextView menuTextTwo;
    private FrameLayout container;

    private int screenWidth;   //屏幕宽度
    private int screenHeight;  //屏幕高度
    /**
     * Set when a touch ends; picks the icon image and which side the menu is laid out on.
     */
    private boolean onRight;   //悬浮窗是否在右边
    /**
     * Set by scheduleAutoHide and cleared by the first MSG_HIDE that acts on it, so later periodic
     * ticks do nothing until it is armed again.
     */
    private boolean autoHideArmed;  //自动隐藏启动
    private boolean dragging;  //悬浮窗拖拽
    /**
     * Finger position inside the view, not on screen; it serves as the offset between the raw
     * finger position and the window origin while dragging.
     */
    private float touchStartX; //手指在悬浮窗的横向位置
    private float touchStartY;  //手指在悬浮窗的纵向位置
    /**
     * One Timer thread shared by the auto-hide and animation tasks; destroy cancels it and sets it
     * to null.
     */
    private Timer timer;
    private TimerTask hideTask;

    private final int MSG_HIDE = 100;
    private final int MSG_HIDE_ANIM = 101;

    /**
     * True after hide(); show() replays the entry animation only while this is true.
     */
    private boolean hidden = true; //是否隐藏
    private LoginButton loginButton;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the view must be
     * created on a thread with a Looper (normally the main thread) for the posted view updates to
     * run there.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_HIDE) {
                if (autoHideArmed) {
                    //执行隐藏图标事件

                    autoHideArmed = false;
                    if (onRight) {
                        ivIcon.setImageResource(ResUtils.getDrawableId(context, StringCipher.decode("")));
                    } else {
                        ivIcon.setImageResource(ResUtils.getDrawableId(context, StringCipher.decode("")));
                    }
                    // Dims the docked icon; updateViewLayout is needed because window alpha only
                    // takes effect through WindowManager.
                    layoutParams.alpha = 0.7f;
                    windowManager.updateViewLayout(FloatView.this, layoutParams);
                    updateLayoutGravity(onRight);

                    menuLayout.setVisibility(GONE);
                }
            } else if (msg.what == MSG_HIDE_ANIM) {

                // Runs 3000 ms after show() and ends the entry animation.
                ivAnimated.clearAnimation();
                ivAnimated.setVisibility(GONE);
                hidden = false;
            }
            super.handleMessage(msg);
        }
    };
    private ChannelManager sessionManager = ChannelManager.getInstance();
    String sessionId = "";
    String token= "";
    /**
     * These values are read from SdkConfig once, when the view is constructed; later changes to
     * SdkConfig are not seen.
     */
    String requestUrl= SdkConfig.bindUrl;
    String userName= "";
    String appId= "";
    String deviceId= "";
    private String channelId=SdkConfig.channelId;
    private String signKey=SdkConfig.signKey;
    private String gameId=SdkConfig.gameId;
    /**
     * Built as a LinkedHashMap in bindFacebook so iteration follows insertion order, which fixes
     * the order of fields in the signed string.
     */
    Map<String, String> infoMap;
    List<String> infoKeys;    public AlertDialog dialog;

    /**
     * The window is added during construction, so the app needs the overlay permission before it
     * creates this view, or WindowManager.addView fails.
     */
    public FloatView(Context context) {
        super(context);
        init(context);

        Logger.log(logTag, StringCipher.decode("") + context.toString());

    }


    private void init(Context context) {

        this.context = context;
        windowManager = (WindowManager) context.getSystemService(StringCipher.decode(""));

        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        layoutParams = new WindowManager.LayoutParams();

        // Android O and later only allow TYPE_APPLICATION_OVERLAY for app overlays; older versions
        // use TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input keeps going to the app window underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // With LEFT|TOP gravity, x and y are offsets from the top-left corner; for a 1920 px tall
        // screen, y = 960 puts the icon's top edge at mid-height.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        layoutParams.x = 0;
        layoutParams.y = screenHeight / 2;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The layout is attached to this FrameLayout before the FrameLayout is added to the
        // window.
        addView(inflateView(context));
        windowManager.addView(this, layoutParams);
        timer = new Timer();
        // The view starts hidden; the flag is still false here, so the MSG_HIDE that hide posts
        // changes nothing.
        hide();

    }

    /**
     * Re-reads screen size after rotation. A right-docked window is moved to the new width so it
     * stays on the right edge (for example, x becomes 1920 after turning a 1080×1920 screen to
     * landscape); a left-docked window keeps x and y.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        int x = layoutParams.x;
        int y = layoutParams.y;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT: // 竖屏
                if (onRight) {
                    layoutParams.x = screenWidth;
                    layoutParams.y = y;
                } else {
                    layoutParams.x = x;
                    layoutParams.y = y;
                }
                break;

            case Configuration.ORIENTATION_LANDSCAPE: // 横屏
                if (onRight) {
                    layoutParams.x = screenWidth;
                    layoutParams.y = y;
                } else {
                    layoutParams.x = x;
                    layoutParams.y = y;
                }

                break;
        }
        windowManager.updateViewLayout(this, layoutParams);
    }


    /**
     * Inflates with a null parent because the result is added to this FrameLayout; every view is
     * found through an id that ResUtils resolves from a name.
     */
    private View inflateView(final Context context) {
        View view = LayoutInflater.from(context).inflate(ResUtils.getLayoutId(context, StringCipher.decode("")),
                null);
        container = (FrameLayout) view.findViewById(ResUtils.getId(context, StringCipher.decode("")));
        ivIcon = (ImageView) view.findViewById(ResUtils.getId(context, StringCipher.decode("")));
        ivAnimated = (ImageView) view.findViewById(ResUtils.getId(context, StringCipher.decode("")));
        menuLayout = (LinearLayout) view.findViewById(ResUtils.getId(context, StringCipher.decode("")));
        menuTextOne = (TextView) view.findViewById(ResUtils.getId(context, StringCipher.decode("")));
        // Item one closes the menu before running its action; item two runs its action first.
        menuTextOne.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                menuLayout.setVisibility(GONE);
                onMenuOneClick();
            }
        });
        menuTextTwo = (TextView) view.findViewById(ResUtils.getId(context, StringCipher.decode("")));
        menuTextTwo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onMenuTwoClick();
                menuLayout.setVisibility(GONE);

            }
        });
        view.setOnTouchListener(this);
        // onTouch returns false, so a tap still reaches this listener; the dragging flag stops a
        // drag release from toggling the menu.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {  //悬浮窗被点击
                if (!dragging) {
                    if (menuLayout.getVisibility() == VISIBLE) {
                        menuLayout.setVisibility(GONE);
                    } else {

                        menuLayout.setVisibility(VISIBLE);
                    }
                }
            }
        });
        // Measured with UNSPECIFIED specs so it has a measured size before the window lays it out.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        return view;

    }

    /**
     * 记录起始坐标，移动时横向和纵向的移动量都大于3则认为是拖动，否则按点击处理。 getRawX与getX的区别是： getRawX是获得在整个屏幕内的绝对坐标，而getX是获得在控件内的相对坐标。
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch event cancels a pending auto-hide; release arms it again.
        cancelHideTimer();
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Window x = rawX - touchStartX keeps the finger on the same spot of the icon; a
                // finger 20 px inside the icon at rawX 500 puts the window at x 480.
                touchStartX = event.getX();
                touchStartY = event.getY();
                ivIcon.setImageResource(ResUtils.getDrawableId(context, StringCipher.decode("")));
                layoutParams.alpha = 1.0f;  //当手指按下时恢复不透明
                windowManager.updateViewLayout(this, layoutParams);
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                //如果移动量大于3才移动
                if (Math.abs(touchStartX - moveX) > 3 && Math.abs(touchStartY - moveY) > 3) {
                    dragging = true;
                    layoutParams.x = (int) (x - touchStartX);
                    layoutParams.y = (int) (y - touchStartY);
                    windowManager.updateViewLayout(this, layoutParams);
                    menuLayout.setVisibility(GONE);
                    return false;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the nearer edge: on a 1080 px wide screen, x 600 becomes 1080 with
                // onRight true, and x 300 becomes 0.
                if (layoutParams.x >= screenWidth / 2) {
                    layoutParams.x = screenWidth;
                    onRight = true;
                } else if (layoutParams.x < screenWidth / 2) {
                    onRight = false;
                    layoutParams.x = 0;
                }
                ivIcon.setImageResource(ResUtils.getDrawableId(context, StringCipher.decode("")));
                //更新浮动窗口位置参数
                updateLayoutGravity(onRight);

                // Arms a new auto-hide cycle before the snapped position is pushed to the window.
                scheduleAutoHide();
                windowManager.updateViewLayout(this, layoutParams);  //刷新
                touchStartY = touchStartX = 0;
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * Cancels only the pending task; the Timer thread keeps running.
     */
    private void cancelHideTimer() {
        if (hideTask != null) {
            hideTask.cancel();
            hideTask = null;
        }
    }

    /**
     * removeView throws if the view is not attached; catching it lets destroy go on.
     */
    private void removeFromWindow() {
        try {
            windowManager.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the view, then posts MSG_HIDE, which dims the icon and closes the menu only if
     * auto-hide was armed, and finally drops any pending hide task.
     */
    public void hide() {
        this.setVisibility(GONE);
        hidden = true;
        Message msg = handler.obtainMessage();
        msg.what = MSG_HIDE;
        handler.sendMessage(msg);
        cancelHideTimer();

    }

    /**
     * Does nothing when already visible; the full restore, auto-hide arming and animation happen
     * only when hidden is true.
     */
    public void show() {
        if (this.getVisibility() != VISIBLE) {
            this.setVisibility(VISIBLE);

            if (hidden) {
                ivIcon.setImageResource(ResUtils.getDrawableId(context, StringCipher.decode("")));
                layoutParams.alpha = 1.0f;
                windowManager.updateViewLayout(this, layoutParams); 
                scheduleAutoHide();
                hidden = false;
                Animation anim = AnimationUtils.loadAnimation(context,
                        ResUtils.getAnimId(context, StringCipher.decode("")));
                anim.setInterpolator(new LinearInterpolator());
                ivAnimated.startAnimation(anim);

                // The Timer runs this off the main thread, so it only posts a message and leaves
                // the view changes to the handler.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(MSG_HIDE_ANIM);
                    }
                }, 3000);
            }
        }

    }

    /**
     * Mirrors the layout for the docked side: on the right, the icon and container use RIGHT
     * gravity and each menu item gets 4 dp left and 52 dp right margins; on the left they are
     * swapped. At density 3, 4 dp is 12 px and 52 dp is 156 px, truncated by the int cast.
     */
    private void updateLayoutGravity(boolean onRight) {
        if (onRight) { //悬浮窗跑的是右边的话
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ivIcon.getLayoutParams();
            params.gravity = Gravity.RIGHT;
            ivIcon.setLayoutParams(params);

            params = (FrameLayout.LayoutParams) container.getLayoutParams();
            params.gravity = Gravity.RIGHT;
            container.setLayoutParams(params);
            int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                    context.getResources().getDisplayMetrics());

            int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52,
                    context.getResources().getDisplayMetrics());

            LinearLayout.LayoutParams menuParams = (LinearLayout.LayoutParams) menuTextOne
                    .getLayoutParams();
            menuParams.rightMargin = right;
            menuParams.leftMargin = left;
            menuTextOne.setLayoutParams(menuParams);

            menuParams = (LinearLayout.LayoutParams) menuTextTwo.getLayoutParams();
            menuParams.rightMargin = right;
            menuParams.leftMargin = left;
            menuTextTwo.setLayoutParams(menuParams);

        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ivIcon.getLayoutParams();
            // Only the left branch clears the icon's margins.
            params.setMargins(0, 0, 0, 0);
            params.gravity = Gravity.LEFT;
            ivIcon.setLayoutParams(params);

            params = (FrameLayout.LayoutParams) container.getLayoutParams();
            params.gravity = Gravity.LEFT;
            container.setLayoutParams(params);

            int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                    context.getResources().getDisplayMetrics());
            int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52,
                    context.getResources().getDisplayMetrics());

            LinearLayout.LayoutParams menuParams = (LinearLayout.LayoutParams) menuTextOne
                    .getLayoutParams();
            menuParams.rightMargin = left;
            menuParams.leftMargin = right;
            menuTextOne.setLayoutParams(menuParams);

            menuParams = (LinearLayout.LayoutParams) menuTextTwo.getLayoutParams();
            menuParams.rightMargin = left;
            menuParams.leftMargin = right;
            menuTextTwo.setLayoutParams(menuParams);

        }

    }


    /**
     * A TimerTask can be scheduled only once, so any previous task is cancelled and a new one is
     * created each time. The first tick comes after 6000 ms, then every 3000 ms, but the handler
     * acts only on the first tick because it clears autoHideArmed.
     */
    private void scheduleAutoHide() {
        autoHideArmed = true;
        if (hideTask != null) {
            try {
                hideTask.cancel();
                hideTask = null;
            } catch (Exception e) {
            }
        }
        hideTask = new TimerTask() {
            @Override
            public void run() {

                Message msg = handler.obtainMessage();
                msg.what = MSG_HIDE;
                handler.sendMessage(msg);
            }
        };
        if (autoHideArmed) {
            timer.schedule(hideTask, 6000, 3000);
        }
    }


    private void onMenuOneClick() {
        onMenuOneAction();
    }


    private void onMenuOneAction(){

    }
    /**
     * Reads user name, app id and the Facebook id and name from PrefsUtil (each defaulting to ""),
     * adds the device id and config values, signs them, and posts them as a form. The reply's
     * numeric status selects the toast or message shown.
     */
    public  void   bindFacebook(Context mContext) {
        PrefsUtil.init(mContext);
        userName = (String) PrefsUtil.get(mContext, StringCipher.decode(""),"");

        PrefsUtil.init(mContext);
        appId = (String) PrefsUtil.get(mContext,StringCipher.decode(""),"");
        deviceId =Logger.getDeviceId(mContext);

        PrefsUtil.init(mContext);
        String fbId = (String) PrefsUtil.get(mContext, StringCipher.decode(""),"");

        PrefsUtil.init(mContext);
        String fbName = (String) PrefsUtil.get(mContext, StringCipher.decode(""),"");


        // Insertion order here is the order of the signed string below.
        infoMap = new LinkedHashMap<String, String>();
        infoMap.put(StringCipher.decode(""), gameId);
        infoMap.put(StringCipher.decode(""), userName);
        infoMap.put(StringCipher.decode(""), channelId);
        infoMap.put(StringCipher.decode(""), deviceId);
        infoMap.put(StringCipher.decode(""), fbId);
        infoMap.put(StringCipher.decode(""), fbName);
        infoMap.put(StringCipher.decode(""), appId);



        infoKeys = new ArrayList<String>();
        for (String key : infoMap.keySet()) {
            infoKeys.add(key);
        }

        // For each entry, in order, appends key, a decoded separator, the value and another
        // decoded separator; the whole string plus signKey is then hashed by ResourceUtil.hash.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < infoKeys.size(); i++) {
            String key = infoKeys.get(i);
            sb.append(key + StringCipher.decode("") + infoMap.get(key) + StringCipher.decode(""));
        }
        String sign = ResourceUtil.hash(sb.toString() + signKey);
        Logger.log(logTag, StringCipher.decode("") + sb.toString());

        // The body repeats the same values in the same order, then adds the signature, so the
        // server can rebuild the signed string.
        RequestParams params = new RequestParams(requestUrl);
        params.addHeader(StringCipher.decode(""),StringCipher.decode(""));
        params.addBodyParameter(StringCipher.decode(""), gameId);
        params.addBodyParameter(StringCipher.decode(""), userName);
        params.addBodyParameter(StringCipher.decode(""), channelId);
        params.addBodyParameter(StringCipher.decode(""), deviceId);
        params.addBodyParameter(StringCipher.decode(""), fbId);
        params.addBodyParameter(StringCipher.decode(""), fbName);
        params.addBodyParameter(StringCipher.decode(""), appId);
        params.addBodyParameter(StringCipher.decode(""), sign);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.log(logTag, StringCipher.decode("") + result);
                try {
                    JSONObject jsonObject = new
                            JSONObject(result);
                    // The cast throws if the status is missing or not an integer; the catch below
                    // then shows the network-failure toast.
                    int status = (Integer) jsonObject.get(StringCipher.decode(""));

                    Logger.log(logTag, StringCipher.decode("") + status);
                    // Status 0 stores a flag in prefs and shows success; each listed error code
                    // maps to its own message, and any other status is only logged above.
                    if (status== 0) {
                        PrefsUtil.init(mContext);
                        PrefsUtil.put(mContext, StringCipher.decode(""),StringCipher.decode(""));
                        ToastUtil.show(mContext, R.string.sdk_FBBindSuccess);
                     } else if (status == 100104) {
                        Logger.log(logTag, StringCipher.decode(""));
                        Logger.showMessage(mContext, R.string.code100104_sdk_user_isBindFB);
                    } else if (status == 100103) {

                        ToastUtil.show(mContext, R.string.code100103_sdk_user_dot_exist);
                     } else if (status == 100105) {
                         Logger.log(logTag, StringCipher.decode(""));
                        ToastUtil.show(mContext, R.string.code100105_sdk_user_bindFBfaile);
                    } else if (status == 100106) {
                        ToastUtil.show(mContext, R.string.code100106_sdk_user_invalidFB);
                        Logger.log(logTag, StringCipher.decode(""));
                    } else if (status == 100107) {
                        Logger.log(logTag, StringCipher.decode(""));
                        ToastUtil.show(mContext, R.string.code100107_sdk_user_FBIDHasBind);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.log(logTag, StringCipher.decode(""));
                    ToastUtil.show(mContext, R.string.sdk_network_fail);
                }
            }

            // Transport or HTTP errors log the exception and show the network-failure toast.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.log(logTag, StringCipher.decode("") + ex.toString());
                ToastUtil.show(mContext, R.string.sdk_network_fail);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });
    }
    /**
     * Hides the view, detaches the window, cancels the pending task and the Timer, then removes
     * queued messages so no handler code touches views after removal; with the Timer null, this
     * instance cannot schedule tasks again.
     */
    public void destroy() {
        hide();
        removeFromWindow();
        cancelHideTimer();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        try {
            handler.removeMessages(MSG_HIDE);
            handler.removeMessages(MSG_HIDE_ANIM);
        } catch (Exception e) {
        }


    }

    private void onMenuTwoClick()
    {

    }

}
