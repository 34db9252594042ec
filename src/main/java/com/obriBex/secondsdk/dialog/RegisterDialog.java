/*
 * Shows a registration form that checks an email-style account name and a password typed twice,
 * then posts a signed form request. On a zero result code it saves the returned account data to
 * preferences and passes it to the login listener. One static instance is kept per activity
 * through getInstance and cleared in dismiss, so the call after a dismiss builds a fresh dialog.
 * onCreate finds the inputs by tag, and onClick dispatches on those same tags. The screenshot
 * option asks first, then renders the dialog window to a PNG on a background thread and adds it to
 * the media store.
 */
package com.obriBex.secondsdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.adjust.sdk.Adjust;
import com.facebook.appevents.AppEventsLogger;
import com.obriBex.secondsdk.ChangePwdActivity;
import com.obriBex.secondsdk.Javabean.SdkLogincallBack;
import com.obriBex.secondsdk.R;
import com.obriBex.secondsdk.StringCipher;
import com.obriBex.secondsdk.listener.SDKLoginListener;
import com.obriBex.secondsdk.manager.SdkManager;
import com.obriBex.secondsdk.network.EventTracker;
import com.obriBex.secondsdk.network.Logger;
import com.obriBex.secondsdk.network.PrefsUtil;
import com.obriBex.secondsdk.network.ResourceUtil;
import com.obriBex.secondsdk.network.SdkConstants;
import com.obriBex.secondsdk.network.ToastUtil;
import com.obriBex.secondsdk.network.ValidateUtil;
import com.obriBex.secondsdk.pay.SdkConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 用户注册窗口
 */
public class RegisterDialog extends Dialog implements View.OnClickListener {
    /**
     * Private so callers go through getInstance; the theme is a style resource looked up by name
     * through ResourceUtil.
     */
    private RegisterDialog(Activity activity, SDKLoginListener listener) {
        super(activity, ResourceUtil.getStyleId(activity, StringCipher.decode("")));
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Reuses the cached dialog only when it was built for this same activity, otherwise builds one
     * that back presses and outside touches cannot cancel. The listener is stored only when a new
     * instance is built, so a later call for the same activity with another listener keeps the
     * first one.
     */
    public static RegisterDialog getInstance(Activity activity, SDKLoginListener listener) {
        if (instance == null || instance.activity != activity) {
            instance = new RegisterDialog(activity, listener);
            instance.setCanceledOnTouchOutside(false);
            instance.setCancelable(false);
        }
        return instance;
    }

    //常量定义
    public static final String screenshotDir = Environment.getExternalStorageDirectory() + File.separator + StringCipher.decode("");
    /**
     * Saving deletes any existing file with this name in screenshotDir first, so each screenshot
     * replaces the previous one.
     */
    public static final String screenshotFileName = StringCipher.decode("");

    /**
     * Created in onCreate and used by the network success callback, so register must not run
     * before the dialog has been created.
     */
    AppEventsLogger fbLogger;


    /**
     * Set by getInstance and reset to null by dismiss.
     */
    private static RegisterDialog instance = null;
    private Activity activity = null;
    private View contentView;
    EditText accountEditText;
    EditText passwordEditText;
    EditText confirmPasswordEditText;
    CheckBox agreeCheckBox;
    private LinearLayout contentLayout;
    private SDKLoginListener listener;

    private final String appKey = SdkConstants.APP_KEY;
    /**
     * Filled from Logger.getDeviceId at the start of each register call, just before it goes into
     * the signed map.
     */
    String deviceId = "";

    String channelId = SdkConfig.CHANNEL_ID;

    String gameId = SdkConfig.GAME_ID;
    String registerUrl = SdkConfig.REGISTER_URL;
    /**
     * Both are rebuilt on each register call; keyList copies the keys in the LinkedHashMap's
     * insertion order, which fixes the order of the signature string.
     */
    Map<String, String> params;
    List<String> keyList;

    /**
     * Holds the last composed screenshot and is written from the background thread started by
     * saveScreenshotInBackground.
     */
    private Bitmap screenshotBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as the platform rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        fbLogger = AppEventsLogger.newLogger(activity);
        // One of two layouts is chosen by the layout mode, and each is sized from its own pair of
        // dimension resources.
        String mode = ResourceUtil.getLayoutMode(activity);
        if (StringCipher.decode("").equals(mode)) {
            contentView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), StringCipher.decode("")), null);
            setContentView(contentView, new LinearLayout.LayoutParams(ResourceUtil.getDimenPx(getContext(), StringCipher.decode("")),
                    ResourceUtil.getDimenPx(getContext(), StringCipher.decode(""))));
        } else {
            contentView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), StringCipher.decode("")), null);
            setContentView(contentView, new LinearLayout.LayoutParams(ResourceUtil.getDimenPx(getContext(), StringCipher.decode("")),
                    ResourceUtil.getDimenPx(getContext(), StringCipher.decode(""))));
        }

        accountEditText = (EditText) contentView.findViewWithTag(StringCipher.decode(""));
        passwordEditText = (EditText) contentView.findViewWithTag(StringCipher.decode(""));
        confirmPasswordEditText = (EditText) contentView.findViewWithTag(StringCipher.decode(""));
        agreeCheckBox = (CheckBox) contentView.findViewWithTag(StringCipher.decode(""));
        contentView.findViewWithTag(StringCipher.decode("")).setOnClickListener(this);
        contentView.findViewWithTag(StringCipher.decode("")).setOnClickListener(this);
        contentView.findViewWithTag(StringCipher.decode("")).setOnClickListener(this);

        //密码明文开关
        passwordToggle = (ImageView) contentView.findViewWithTag(StringCipher.decode(""));
        passwordToggle.setOnClickListener(this);
        //二次输入密码明文开关
        confirmPasswordToggle = (ImageView) contentView.findViewWithTag(StringCipher.decode(""));
        confirmPasswordToggle.setOnClickListener(this);
    }

    private ImageView passwordToggle;
    private ImageView confirmPasswordToggle;

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the dialog is shown, so the agreement box always starts checked even if
        // the user cleared it before.
        agreeCheckBox.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        // Prompt and title used only by the screenshot confirmation branch below.
        String msg = activity.getString(R.string.register_jietuMsg);
        String alert = activity.getString(R.string.alert);
        if (v.getTag().equals(StringCipher.decode(""))) {
            String username = accountEditText.getText().toString();
            String password = passwordEditText.getText().toString();
            String rePassword = confirmPasswordEditText.getText().toString();

            // An empty account name counts as invalid without calling isEmail.
            boolean isUsername = false;
            if (!TextUtils.isEmpty(username)) {
                isUsername = ValidateUtil.isEmail(username);
            }
            boolean isCheck = agreeCheckBox.isChecked();
            boolean isPassword = ValidateUtil.isValidPassword(password);
            boolean isReInputPwd = password.equals(rePassword);

            // register runs only when all four checks pass.
            if (isUsername && isPassword && isCheck&&isReInputPwd) {
                register(username, password);
            } else {
                // Only the first failing check is shown, in the order password, confirmation,
                // email, agreement; for example a bad email plus a mismatched confirmation shows
                // only the mismatch toast.
                if (!isPassword) {
                    ToastUtil.showToast(activity, R.string.register_user_pwd_error);
                } else if (!isReInputPwd){
                    ToastUtil.showToast(activity, R.string.text_confirm_password_error);
                }
                else if (!isUsername) {
                    //邮箱验证
                    ToastUtil.showToast(activity, R.string.sdk_text_email_error);
                }
                else if (!isCheck) {
                    ToastUtil.showToast(activity, R.string.text_user_agreement1_error);
                }
            }

        } else if (v.getTag().equals(StringCipher.decode(""))) {

                // The screenshot is taken only when the user answers yes; the confirmation dialog
                // dismisses itself first.
                new CommonDialog(activity, R.style.dialog, msg, new CommonDialog.OnSubmitListener() {
                    @Override
                    public void onSubmit(Dialog dialog, boolean isOK) {
                        if (isOK) {
                            dialog.dismiss();
                            saveScreenshotInBackground();
                        }
                    }
                }).setTitleText(alert).show();

                // This dialog and the login dialog for the activity are dismissed right after the
                // confirmation is shown, without waiting for the answer.
                dismiss();
                LoginDialog.getInstance(activity, null).dismiss();
        } else if (v.getTag().equals(StringCipher.decode(""))) {
            dismiss();
        } else if (v.getTag().equals(StringCipher.decode(""))) {
            // Opens ChangePwdActivity with the configured web page URL as an extra.
            String url = SdkConfig.WEB_PAGE_URL;
            Intent intent = new Intent(activity, ChangePwdActivity.class);
            intent.putExtra(StringCipher.decode(""), url);
            activity.startActivity(intent);
        } else if (v.getTag().equals(StringCipher.decode(""))){
            //密码明文开关
            SdkManager.getInstance().togglePasswordVisibility(activity, passwordEditText, passwordToggle);
        } else if (v.getTag().equals(StringCipher.decode(""))){
            //密码明文开关
            SdkManager.getInstance().togglePasswordVisibility(activity, confirmPasswordEditText, confirmPasswordToggle);
        }
    }

    /**
     * Moves the drawing, PNG encoding and file writes off the calling thread.
     */
    private void saveScreenshotInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveScreenshot();
            }
        }).start();
    }

    /**
     * Only the derived pwd is sent: the password is salted through Logger.encryptWithSalt and then
     * md5-hashed. The signature covers the five values in the map; adid and the extra parameter
     * are sent without being signed.
     */
    private void register(String username, String password) {
        String adid = Adjust.getAdid();
        EventTracker.getInstance().trackRegisterRequest();
        deviceId = Logger.getDeviceId(activity);
        String pwd = Logger.md5(Logger.encryptWithSalt(password, SdkConstants.PASSWORD_SALT));
        params = new LinkedHashMap<>();
        params.put(StringCipher.decode(""), username);
        params.put(StringCipher.decode(""), pwd);
        params.put(StringCipher.decode(""), SdkConfig.GAME_ID);
        params.put(StringCipher.decode(""), channelId);
        params.put(StringCipher.decode(""), deviceId);
        keyList = new ArrayList<>();
        for (String key : params.keySet()) {
            keyList.add(key);
        }
        // Each pair is written as key, separator, value, terminator; the five pairs give five
        // segments in the order account, password hash, game id, channel id, device id, and
        // SIGN_KEY is appended before hashing.
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < keyList.size(); i++) {

            String key = keyList.get(i);
            stringBuffer.append(key + StringCipher.decode("") + params.get(key) + StringCipher.decode(""));

        }
        final String sign = ResourceUtil.md5(stringBuffer.toString() + SdkConfig.SIGN_KEY);

        // The body carries the same five signed values, plus the sign, the Adjust id and
        // SdkConfig.EXTRA_PARAM.
        RequestParams request = new RequestParams(registerUrl);
        request.addHeader(StringCipher.decode(""), StringCipher.decode(""));
        request.addBodyParameter(StringCipher.decode(""), username);
        request.addBodyParameter(StringCipher.decode(""), pwd);
        request.addBodyParameter(StringCipher.decode(""), gameId);
        request.addBodyParameter(StringCipher.decode(""), channelId);
        request.addBodyParameter(StringCipher.decode(""), deviceId);
        request.addBodyParameter(StringCipher.decode(""), sign);
        request.addBodyParameter(StringCipher.decode(""), adid);
        request.addBodyParameter(StringCipher.decode(""), SdkConfig.EXTRA_PARAM);
        x.http().post(request, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // This event is logged for every response that reaches onSuccess, before the
                // result code is checked.
                fbLogger.logEvent(StringCipher.decode(""));
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The cast throws if code is not an integer; the catch below then reports the
                    // raw response as a failure.
                    int code = (int) jsonObject.get(StringCipher.decode(""));

                    if (code == 0) {
                        JSONObject obj = (JSONObject) jsonObject.get(StringCipher.decode(""));
                        String firstValue = obj.getString(StringCipher.decode(""));
                        String uid = obj.getString(StringCipher.decode(""));
                        String username = obj.getString(StringCipher.decode(""));
                        String fourthValue = obj.getString(StringCipher.decode(""));
                        String fifthValue = obj.getString(StringCipher.decode(""));
                        String gameSign = obj.getString(StringCipher.decode(""));
                        String loginTime = obj.getString(StringCipher.decode(""));
                        String eighthValue = obj.getString(StringCipher.decode(""));
                        String ninthValue = obj.getString(StringCipher.decode(""));
                        // PrefsUtil.init is called before each put, and the eight values are
                        // stored under their own keys.
                        PrefsUtil.init(activity);
                        PrefsUtil.put(activity, StringCipher.decode(""), eighthValue);
                        PrefsUtil.init(activity);
                        PrefsUtil.put(activity, StringCipher.decode(""), ninthValue);
                        EventTracker.getInstance().trackRegisterSuccess(uid,StringCipher.decode(""));
                        PrefsUtil.init(activity);
                        PrefsUtil.put(activity, StringCipher.decode(""), username);
                        PrefsUtil.init(activity);
                        PrefsUtil.put(activity, StringCipher.decode(""), fifthValue);
                        PrefsUtil.init(activity);
                        PrefsUtil.put(activity, StringCipher.decode(""), uid);
                        PrefsUtil.init(activity);
                        PrefsUtil.put(activity, StringCipher.decode(""), firstValue);
                        PrefsUtil.init(activity);
                        PrefsUtil.put(activity, StringCipher.decode(""), fourthValue);
                        PrefsUtil.init(activity);
                        PrefsUtil.put(activity, StringCipher.decode(""), StringCipher.decode(""));
                        // uid, username, gameSign and loginTime are assigned through the class
                        // name, so they are static and shared by every SdkLogincallBack; the new
                        // object is only what the listener receives.
                        SdkLogincallBack sdkLogincallBack = new SdkLogincallBack();
                        SdkLogincallBack.uid = uid;
                        SdkLogincallBack.username = username;
                        SdkLogincallBack.gameSign = gameSign;
                        SdkLogincallBack.loginTime = loginTime;
                        // The listener gets success code 1 before this dialog and the login dialog
                        // are closed.
                        listener.onSuccess(1, sdkLogincallBack);
                        dismiss();
                        LoginDialog.getInstance(activity, null).dismiss();
                    } else if (code == 100214) {
                        ToastUtil.showToast(activity, R.string.code100214_user_name_error);
                        listener.onFail(-1, result);
                    } else if (code == 100213) {
                        ToastUtil.showToast(activity, R.string.code100213_email_error);
                        listener.onFail(-1, result);
                    } else if (code==100212){ToastUtil.showToast(activity, R.string.code100212_user_name_hasbind);
                    listener.onFail(-1, result);}
                    else {
                        listener.onFail(-1, result);
                    }
                } catch (Exception e) {
                    // Malformed JSON or a missing field is also reported as a failure with the raw
                    // response.
                    e.printStackTrace();
                    listener.onFail(-1, result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport errors show a network toast and pass the exception text to the
                // listener.
                ToastUtil.showToast(activity, R.string.sdk_network_fail);
                listener.onFail(-1, ex.toString());
            }

            // Cancellation and completion need no action, so the dialog stays as it is.
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }


    /**
     * Turns on the drawing cache of the window's decor view and copies its top-left area, the size
     * of contentView, into a new ARGB bitmap. It writes that bitmap as a PNG, inserts it into the
     * media store and broadcasts an intent with the file Uri. The success toast appears only if
     * every step works; any exception is just printed.
     */
    private void saveScreenshot() {
        String message = activity.getString(R.string.register_jietuSeccess);
        //获取窗口的DecorView
        View view = getWindow().getDecorView();
        // 设置是否可以进行绘图缓存
        view.setDrawingCacheEnabled(true);
        // 如果绘图缓存无法，强制构建绘图缓存
        view.buildDrawingCache();
        // 返回这个缓存视图
        Bitmap bitmap = view.getDrawingCache();

        // With no drawing cache, nothing is saved and no message is shown.
        if (bitmap != null) {
            try {
                // With a 600 by 400 content view, the source and target rectangles are both (0, 0,
                // 600, 400), so pixels are copied one to one without scaling.
                screenshotBitmap = Bitmap.createBitmap(contentView.getWidth(), contentView.getHeight(), Bitmap.Config.ARGB_8888);
                // 创建一个画布关联到Bitmap
                Canvas canvas = new Canvas(screenshotBitmap);
                Paint paint = new Paint();
                // 将绘图缓存绘制到画布
                canvas.drawBitmap(bitmap, new Rect(0, 0, contentView.getWidth(), contentView.getHeight()), new Rect(0, 0, contentView.getWidth(), contentView.getHeight()), paint);
                //保存截屏图片
                File dirFile = new File(screenshotDir);
                // mkdir creates only the last directory level, so the parent must already exist.
                if (!dirFile.exists()) {
                    dirFile.mkdir();
                }
                String filename = screenshotFileName;
                File myCaptureFile = new File(dirFile, filename);
                try {
                    // A failure to create the file is only printed; the stream below still tries
                    // to open it and throws into the outer catch if it cannot.
                    if (myCaptureFile.exists()) {
                        myCaptureFile.delete();
                    }
                    myCaptureFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                OutputStream outputStream;
                outputStream = new FileOutputStream(myCaptureFile);
                // PNG is lossless, so the quality value of 100 does not change the output.
                screenshotBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
                MediaStore.Images.Media.insertImage(activity.getContentResolver(), myCaptureFile.getAbsolutePath(), filename, null);
                Intent mediaScanIntent = new Intent(StringCipher.decode(""));
                Uri contentUri = Uri.fromFile(myCaptureFile);
                mediaScanIntent.setData(contentUri);
                activity.sendBroadcast(mediaScanIntent);

                ToastUtil.showToast(activity, message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void dismiss() {
        // Clearing the singleton makes the next getInstance build a new dialog; this runs for the
        // close button, the screenshot branch and a successful registration.
        super.dismiss();
        if (instance != null) {
            instance = null;
        }
    }

}
