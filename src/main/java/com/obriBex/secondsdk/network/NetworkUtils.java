/*
 * Reports facts about the device's network from Android system services: whether Wi-Fi or any
 * network is connected, a MAC address, the mobile operator, a telephony summary string, a coarse
 * network type name and whether a SIM is ready. It also formats byte counts. Most methods read the
 * application-wide context from GlobalApplication, while getMacAddress and isNetworkConnected use
 * the Context the caller passes in. getMacAddress tries the Wi-Fi manager only when
 * isWifiConnected is true, then falls back to a shell command run through runCommandAndFindLine;
 * getNetworkTypeName goes through getNetworkTypeCode, which reduces the raw type with
 * mapNetworkType. The only shared state is the static numberFormat used by the three formatting
 * methods.
 */
package com.obriBex.secondsdk.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.obriBex.secondsdk.GlobalApplication;
import com.obriBex.secondsdk.StringCipher;
import com.obriBex.secondsdk.pay.SdkConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.DecimalFormat;

public class NetworkUtils {

    public static final int	NETWORK_CLASS_0	= 0;
    public static final int	NETWORK_CLASS_1	= 1;
    public static final int	NETWORK_CLASS_2	= 2;
    public static final int	NETWORK_CLASS_3	= 3;
    public static final int	NETWORK_CLASS_4	= 4;
    public static final int	NETWORK_CLASS_5	= 5;
    public static final int	NETWORK_CLASS_6	= 6;
    public static final int	NETWORK_CLASS_7	= 7;
    public static final int	NETWORK_CLASS_8	= 8;
    public static final int	NETWORK_CLASS_9	= 9;
    public static final int	NETWORK_CLASS_10= 10;
    public static final int	NETWORK_CLASS_11= 11;
    public static final int	NETWORK_CLASS_12= 12;
    public static final int	NETWORK_CLASS_13= 13;
    public static final int	NETWORK_CLASS_14= 14;
    public static final int	NETWORK_CLASS_15= 15;


    /**
     * Marks "no active connection" in getNetworkTypeCode. It stays apart from WIFI_CODE and from 0
     * to 3, so mapNetworkType can pass it through unchanged.
     */
    private static final int NETWORK_NONE_CODE = -1;

    /**
     * Negative so it cannot clash with the TelephonyManager network type values that
     * mapNetworkType also receives, which are never negative.
     */
    private static final int WIFI_CODE = -101;
    private static final int WIFI_CODE_ALT = -101;

    private static final int UNAVAILABLE_CODE = -1;
    /**
     * The coarse classes mapNetworkType produces. UNKNOWN_CODE (0) also equals
     * TelephonyManager.NETWORK_TYPE_UNKNOWN, so a raw unknown type and an unrecognised type both
     * end up as 0.
     */
    private static final int UNKNOWN_CODE = 0;
    private static final int MOBILE_2G_CODE = 1;
    private static final int MOBILE_3G_CODE = 2;
    private static final int MOBILE_4G_CODE = 3;

    /**
     * Built once from a decoded pattern and reused by formatBytes, formatBytesWithUnit and
     * formatSizeWithNewline.
     */
    private static DecimalFormat numberFormat = new DecimalFormat(StringCipher.decode(""));

    /**
     * True only when there is an active network, it reports connected and its type is TYPE_WIFI.
     * It uses the global context, not the Context handed to getMacAddress.
     */
    public static boolean isWifiConnected() {
        ConnectivityManager conn = (ConnectivityManager) GlobalApplication.getContext()
                .getSystemService(StringCipher.decode(""));
        NetworkInfo activeNetInfo = conn.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            return activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return false;
    }

    /**
     * A null context gives the empty string. The Wi-Fi path runs only while Wi-Fi is the active
     * connection, and a null or empty result falls through to the command path. Either result gets
     * the same decoded replace and is lower-cased. When the command path finds nothing, null is
     * returned.
     */
    public static String getMacAddress(Context context) {
        if (null == context) {
            return "";
        }

        String s = null;
        if (isWifiConnected()) {
            s = getWifiMacAddress(context);
        }
        if (s != null && s.length() > 0) {
            return s.replace(StringCipher.decode(""), StringCipher.decode("")).toLowerCase();
        }

        s = getMacAddressFromCommand();
        if (s != null) {
            return s.replace(StringCipher.decode(""), StringCipher.decode("")).toLowerCase();
        } else {
            return s;
        }
    }


    /**
     * Reads the MAC from WifiInfo only while Wi-Fi is enabled. Any exception is printed and gives
     * null, which sends getMacAddress on to the command path.
     */
    private static String getWifiMacAddress(Context context) {
        String mac = null;
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(StringCipher.decode(""));
            WifiInfo info = wifi.getConnectionInfo();
            if (wifi.isWifiEnabled()) {
                mac = info.getMacAddress();
                if (mac != null) {
                    return mac.replace(StringCipher.decode(""), StringCipher.decode("")).toLowerCase();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Keeps the first output line of a decoded command that contains a decoded filter text. Null
     * or empty output gives null, and that includes the empty string runCommandAndFindLine returns
     * after an exception.
     */
    private static String getMacAddressFromCommand() {
        String command = StringCipher.decode("");
        String filter = StringCipher.decode("");

        String mac = runCommandAndFindLine(command, filter);

        if (mac == null || mac.length() <= 0) {
            return null;
        }

        Logger.log(SdkConfig.LOG_TAG, StringCipher.decode("") + mac);
        if (mac.length() > 0) {
            if (mac.contains(StringCipher.decode(""))) {
                // Takes the text from six characters past the start of the marker up to, but not
                // including, the line's last character. For example, a 20-character line with the
                // marker at index 4 keeps indices 10 to 18.
                String extracted = mac.substring(mac.indexOf(StringCipher.decode("")) + 6, mac.length() - 1);

                // An extract of one character or fewer is dropped, and the whole matched line is
                // returned instead.
                if (1 < extracted.length()) {

                    mac = extracted.replaceAll(" ", "");
                }
            }
        }
        return mac;
    }

    /**
     * Reads the command's standard output line by line and stops at the first line that contains
     * filterStr. The empty string comes back only when exec or reading throws, and in that case
     * the reader is not closed and the process is not destroyed.
     */
    public static String runCommandAndFindLine(String command, String filterStr) {
        String result = "";
        try {
            Process process = Runtime.getRuntime().exec(command);
            InputStreamReader inputReader = new InputStreamReader(process.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(inputReader);

            String line;
            for (; (line = bufferedReader.readLine()) != null; ) {
                if (line.contains(filterStr)) {
                    break;
                }
            }
            bufferedReader.close();
            process.destroy();
            // null when no line matched
            return line;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns true only for an active network that is connected and in State.CONNECTED. A missing
     * manager shows its own toast and returns. Every other failure, including an exception caught
     * in the try, reaches the toast call at the end.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(StringCipher.decode(""));
            if (mConnectivityManager == null) {
                ToastUtil.show(context,StringCipher.decode(""));
                return false;
            } else {
                NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
                    if (mNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ToastUtil.show(context,StringCipher.decode(""));
        return false;
    }


    /**
     * Divides by 1024 at most four times, one step for each time the value is still above 900, and
     * moves to the next decoded unit at each step. For example, 1,500,000 becomes 1464.8 after one
     * step, then about 1.43 after the second, and stops. Values from 901 to 1023 come out below 1
     * in the next unit, e.g. 1000 becomes about 0.98.
     */
    public static String formatBytes(long totalBytes) {
        float b = totalBytes;
        String unit = StringCipher.decode("");

        if (b > 900) {
            b = b / 1024;
            unit = StringCipher.decode("");
        }
        if (b > 900) {
            b = b / 1024;
            unit = StringCipher.decode("");
        }
        if (b > 900) {
            b = b / 1024;
            unit = StringCipher.decode("");
        }
        if (b > 900) {
            b = b / 1024;
            unit = StringCipher.decode("");
        }

        return numberFormat.format(b) + unit;
    }

    /**
     * Scales exactly like formatBytes, then appends one more decoded suffix after the unit.
     */
    public static String formatBytesWithUnit(long totalBytes) {
        float b = totalBytes;
        String unit = StringCipher.decode("");

        if (b > 900) {
            b = b / 1024;
            unit = StringCipher.decode("");
        }
        if (b > 900) {
            b = b / 1024;
            unit = StringCipher.decode("");
        }
        if (b > 900) {
            b = b / 1024;
            unit = StringCipher.decode("");
        }
        if (b > 900) {
            b = b / 1024;
            unit = StringCipher.decode("");
        }
        return numberFormat.format(b) + unit + StringCipher.decode("");
    }

    /**
     * Uses a threshold of 1000 and at most three steps, nested so each division happens only after
     * the one before it. A newline separates the number from the unit, so 2048 gives the formatted
     * 2, a newline, the unit and a decoded suffix.
     */
    public static String formatSizeWithNewline(long size) {
        String convertSize;
        float convertFloat = size;
        String units = StringCipher.decode("");

        if (convertFloat > 1000) {
            convertFloat /= 1024;
            units = StringCipher.decode("");
            if (convertFloat > 1000) {
                convertFloat /= 1024;
                units = StringCipher.decode("");
                if (convertFloat > 1000) {
                    convertFloat /= 1024;
                    units = StringCipher.decode("");
                }
            }
        }

        convertSize = numberFormat.format(convertFloat);

        return convertSize + "\n" + units + StringCipher.decode("");
    }

    /**
     * Starts from a decoded default and returns it unchanged when nothing matches or an exception
     * is caught. A non-null subscriber ID is matched by prefix against three groups, and the first
     * match wins. Otherwise the SIM operator code is checked for equality against the same three
     * groups, but only while the SIM state is READY.
     */
    public static String getMobileOperator() {
        String operator = StringCipher.decode("");

        try {
            TelephonyManager tm = (TelephonyManager) GlobalApplication.getContext()
                    .getSystemService(StringCipher.decode(""));

            String imsi = tm.getSubscriberId();

            Log.v(StringCipher.decode(""), StringCipher.decode("") + imsi);





            if (null != imsi) {
                if (imsi.startsWith(StringCipher.decode("")) || imsi.startsWith(StringCipher.decode(""))
                        || imsi.startsWith(StringCipher.decode(""))) {
                    operator = StringCipher.decode("");
                } else if (imsi.startsWith(StringCipher.decode(""))) {
                    operator = StringCipher.decode("");
                } else if (imsi.startsWith(StringCipher.decode(""))) {
                    operator = StringCipher.decode("");
                }
            } else {
                if (TelephonyManager.SIM_STATE_READY == tm.getSimState()) {
                    String simOperatorId = tm.getSimOperator();
                    Log.v(StringCipher.decode(""), StringCipher.decode("") + simOperatorId);

                    if (null != simOperatorId) {
                        if (simOperatorId.equals(StringCipher.decode(""))
                                || simOperatorId.equals(StringCipher.decode(""))
                                || simOperatorId.equals(StringCipher.decode(""))) {
                            operator = StringCipher.decode("");
                        } else if (simOperatorId.equals(StringCipher.decode(""))) {
                            operator = StringCipher.decode("");
                        } else if (simOperatorId.equals(StringCipher.decode(""))) {
                            operator = StringCipher.decode("");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return operator;

    }

        /**
         * Joins six TelephonyManager readings into one string, each after its own decoded label;
         * getNetworkType and getDataState add raw integers. Any exception gives the empty string,
         * not a partial result.
         */
        public static String getNetworkInfoString() {
            try {
                TelephonyManager tm = (TelephonyManager) GlobalApplication.getContext()
                        .getSystemService(StringCipher.decode(""));

                String info = StringCipher.decode("") + tm.getSimCountryIso();
                info = info + StringCipher.decode("") + tm.getNetworkOperator();
                info = info + StringCipher.decode("") + tm.getNetworkOperatorName();
                info = info + StringCipher.decode("") + tm.getNetworkCountryIso();
                info = info + StringCipher.decode("") + tm.getNetworkType();
                return info + StringCipher.decode("") + tm.getDataState();

            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        /**
         * mapNetworkType yields only the six codes listed here, so the decoded default set before
         * the switch survives only through the empty default branch.
         */
        public static String getNetworkTypeName() {
            int code = getNetworkTypeCode();
            String networkType = StringCipher.decode("");

            switch (code) {
                case NETWORK_NONE_CODE:
                    networkType = StringCipher.decode("");
                    break;
                case WIFI_CODE:
                    networkType = StringCipher.decode("");
                    break;
                case MOBILE_4G_CODE:
                    networkType = StringCipher.decode("");
                    break;
                case MOBILE_3G_CODE:
                    networkType = StringCipher.decode("");
                    break;
                case MOBILE_2G_CODE:
                    networkType = StringCipher.decode("");
                    break;
                case UNKNOWN_CODE:
                    networkType = StringCipher.decode("");
                    break;
                default:
                    break;
            }
            return networkType;
        }

        /**
         * Builds a raw type: WIFI_CODE for Wi-Fi, TelephonyManager's network type for mobile, 0
         * for other transports, and NETWORK_NONE_CODE when no active network is both available and
         * connected. An exception keeps whatever was last assigned, normally the initial 0, which
         * maps to UNKNOWN_CODE.
         */
        private static int getNetworkTypeCode() {
            int result = 0;
            try {
                ConnectivityManager connMgr = (ConnectivityManager)GlobalApplication.getContext()
                        .getSystemService(StringCipher.decode(""));
                NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();

                if (activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected()) {
                    int type = activeNetworkInfo.getType();

                    if (type == ConnectivityManager.TYPE_WIFI) {
                        result = WIFI_CODE;
                    } else if (type == ConnectivityManager.TYPE_MOBILE) {
                        TelephonyManager m = (TelephonyManager)GlobalApplication.getContext()
                                .getSystemService(StringCipher.decode(""));
                        result = m.getNetworkType();
                    } else {
                        // Other transports get 0, which is the same as NETWORK_TYPE_UNKNOWN, so
                        // they are reported as UNKNOWN_CODE.
                        result = 0;
                    }
                } else {
                    result = NETWORK_NONE_CODE;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return mapNetworkType(result);
        }

    // Groups TelephonyManager network types into classes 1 to 3; wifi and "no network" pass through.
    private static int mapNetworkType(int activeNetworkType) {
        // For example, a raw HSPAP (15) becomes MOBILE_3G_CODE. Types not listed, such as GSM,
        // TD_SCDMA or NR, fall through to UNKNOWN_CODE.
        switch (activeNetworkType) {
            case WIFI_CODE:
                return WIFI_CODE;
            case NETWORK_NONE_CODE:
                return NETWORK_NONE_CODE;


            case TelephonyManager.NETWORK_TYPE_GPRS:

            case TelephonyManager.NETWORK_TYPE_EDGE:

            case TelephonyManager.NETWORK_TYPE_CDMA:

            case TelephonyManager.NETWORK_TYPE_1xRTT:

            case TelephonyManager.NETWORK_TYPE_IDEN:
                return MOBILE_2G_CODE;



            case TelephonyManager.NETWORK_TYPE_UMTS:

            case TelephonyManager.NETWORK_TYPE_EVDO_0:

            case TelephonyManager.NETWORK_TYPE_EVDO_A:

            case TelephonyManager.NETWORK_TYPE_HSDPA:

            case TelephonyManager.NETWORK_TYPE_HSUPA:

            case TelephonyManager.NETWORK_TYPE_HSPA:

            case TelephonyManager.NETWORK_TYPE_EVDO_B:

            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return MOBILE_3G_CODE;


            case TelephonyManager.NETWORK_TYPE_LTE:
                return MOBILE_4G_CODE;

            default:
                return UNKNOWN_CODE;
        }
    }

    /**
     * Only ABSENT and UNKNOWN count as not ready. States such as PIN_REQUIRED or NETWORK_LOCKED
     * still return true.
     */
    public static boolean isSimReady(){
        TelephonyManager telephonyManager = (TelephonyManager)GlobalApplication.getContext().getSystemService(StringCipher.decode(""));
        if(telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT || telephonyManager.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN){
            return false;
        }
        return true;
    }

    }
