/*
 * Static helpers that query TelephonyManager, Settings.Secure, Build, WifiManager and
 * ConnectivityManager for device facts. The telephony, Wi-Fi, serial and network lookups wrap
 * their calls in try/catch, so a denied permission or a missing service ends the lookup instead of
 * reaching the caller. The Build getters return the system values unchanged.
 */
package cn.evtelix.support.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device facts for the common request parameters; "" where the system gives none or refuses.
 */
public class DeviceInfoUtils {

    /**
     * May be null when the device has no telephony service; callers guard with a null check or a
     * catch.
     */
    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getSimOperator(Context context) {
        TelephonyManager tm = telephony(context);
        // Checks for both a missing manager and a null operator string before returning the
        // operator.
        return tm == null || tm.getSimOperator() == null ? "" : tm.getSimOperator();
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        // A SecurityException without phone-state permission, or a null manager, is caught and
        // gives "".
        try {
            String imei = telephony(context).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi(Context context) {
        try {
            String imsi = telephony(context).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidDeviceId(Context context) {
        // ANDROID_ID needs no runtime permission; a null result is mapped to "".
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSerialNumber() {
        // Build.getSerial exists from API 26 on and needs phone-state permission; any failure
        // gives "".
        try {
            return Build.getSerial();
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The active network's type name, such as "WIFI" or "MOBILE".
     */
    @SuppressLint("MissingPermission")
    public static String getNet(Context context) {
        // Uses only the active network; with no connection, getActiveNetworkInfo is null and "" is
        // returned.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info == null || info.getTypeName() == null ? "" : info.getTypeName();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isEmulator(Context context) {
        // True as soon as any one of these markers in the fingerprint, model or hardware matches;
        // a device showing none of them gives false.
        return Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
