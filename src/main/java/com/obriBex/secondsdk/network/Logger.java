/*
 * Static helpers shared across the SDK: a switchable debug log, manifest meta-data lookup, device
 * and network facts, and password encryption. encrypt and encode are meant to run in sequence, as
 * encryptWithSalt does, with the ISO-8859-1 string carrying the raw cipher bytes between them. The
 * other helpers stand alone: update launching, file-name and cache-directory building, and a
 * message dialog.
 */
package com.obriBex.secondsdk.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 日志与常用工具：日志开关、配置读取、设备信息、加密
 */
public class Logger {

    /**
     * Off by default, so log prints nothing until setEnabled(true).
     */
    private static boolean enabled = false;

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            // String.valueOf turns a null message into the text null.
            Log.d(tag, String.valueOf(msg));
        }
    }

    /**
     * 读取宿主 AndroidManifest.xml 中 application 的 meta-data，不存在时为 null
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Manifest values may be numbers or booleans as well as strings, and each is turned
            // into its string form; a missing meta-data bundle or key gives null.
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getConfigValue(Context context, String key) {
        return getMetaData(context, key);
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to 0 when the package cannot be found.
            return 0;
        }
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** 当前网络的 ConnectivityManager 类型，无网络时为 -1 */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Gives -1 when there is no ConnectivityManager, no active network, or the network is not
        // connected; otherwise a ConnectivityManager TYPE_ constant.
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    public static String md5(String data) {
        return ResourceUtil.sign(data);
    }

    /** AES 加密，密文的每个字节对应结果中的一个字符 */
    public static String encrypt(String data, String key) {
        try {
            // The key's UTF-8 bytes are cut or zero-padded to exactly 16, giving AES-128, so keys
            // that differ only after byte 16 act the same.
            byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            // ISO-8859-1 maps each byte 0–255 to one char and back unchanged, which lets encode
            // recover the exact cipher bytes. A seven-byte input such as secret1 pads to one
            // 16-byte block.
            return new String(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.ISO_8859_1);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 把 encrypt 的结果编码为可传输的 Base64 */
    public static String encode(String encrypted) {
        // NO_WRAP keeps the output on one line; 16 cipher bytes become 24 Base64 characters.
        return Base64.encodeToString(encrypted.getBytes(StandardCharsets.ISO_8859_1), Base64.NO_WRAP);
    }

    public static String encryptWithSalt(String data, String salt) {
        return encode(encrypt(data, salt));
    }

    public static void showMessage(Context context, int resId) {
        new AlertDialog.Builder(context).setMessage(resId).setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * 前往更新：打开下载地址，未给出时打开应用商店中本应用的页面
     */
    public static void startUpdate(Context context, String url) {
        // A null url falls back to the store page of this package.
        Uri uri = Uri.parse(url != null ? url : "market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 由网址得到可作文件名的字符串 */
    public static String toFileName(String url) {
        return url.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /** 缓存目录下的子目录路径，以分隔符结尾 */
    public static String getDirPath(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        // The mkdirs result is not checked. The trailing separator lets callers append a file name
        // directly, as ResourceUtils does.
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
