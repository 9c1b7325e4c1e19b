/*
 * Holds the parameters describing the game package and the device in one static map. init fills
 * the package identifiers on every call, keeping any non-empty value already present. It also
 * fills the device and app fields on each call until one with isDeviceInfo true has done so.
 * resetPackInfo and put overwrite single entries afterwards, and get returns every value as a
 * string, so numbers such as cid come back as text.
 */
package cn.evtelix.network.model;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.base.utils.ParamsUtils;
import cn.evtelix.gamesdk.base.utils.permission.PermissionManager;
import cn.evtelix.support.AppUtils;
import cn.evtelix.support.DensityUtils;
import cn.evtelix.support.UUIDUtils;
import cn.evtelix.support.device.DeviceInfoUtils;

import java.util.HashMap;
import java.util.Map;

public class ParamMap {
    private static Map<String, Object> paramMap;
    /**
     * Must be set before init for "screen" to hold the real full-screen resolution; otherwise
     * "0x0" is stored.
     */
    public static Activity mActivity = null;
    /**
     * Set only by an init call with isDeviceInfo true. Until then each init rewrites the device
     * fields, so placeholders stored by an earlier call with false are replaced by a later call
     * with true.
     */
    private static boolean isDefaultInit;

    public synchronized static void init(Context application, boolean isDeviceInfo) {

        Logger.d("ParamMap init ...");

        if (paramMap == null) {
            paramMap = new HashMap<>();
        }

        // Each identifier keeps an earlier non-empty value; e.g. after resetPackInfo(5, ...), cid
        // reads as "5" and survives later init calls. Only missing or empty identifiers are read
        // again from ParamsUtils.
        paramMap.put("gid", !TextUtils.isEmpty(get("gid")) ? get("gid") : ParamsUtils.getGid(application));
        paramMap.put("game_site", !TextUtils.isEmpty(get("game_site")) ? get("game_site") : ParamsUtils.getGameSite(application));
        paramMap.put("cid", !TextUtils.isEmpty(get("cid")) ? get("cid") : ParamsUtils.getCid(application));
        paramMap.put("form_id", !TextUtils.isEmpty(get("form_id")) ? get("form_id") : ParamsUtils.getFromId(application));
        paramMap.put("aid", !TextUtils.isEmpty(get("aid")) ? get("aid") : ParamsUtils.getAid(application));


        if (!isDefaultInit) {
            paramMap.put("operators", isDeviceInfo ? DeviceInfoUtils.getSimOperator(application) : "");
            // imei is "0" rather than "" when device info is off or READ_PHONE_STATE is not
            // granted.
            paramMap.put("imei", isDeviceInfo && PermissionManager.getInstance().checkSelfPermission(application, Manifest.permission.READ_PHONE_STATE) ? DeviceInfoUtils.getImei(application) : "0");
            paramMap.put("imsi", isDeviceInfo ? DeviceInfoUtils.getImsi(application) : "");
            paramMap.put("device_id", isDeviceInfo ? DeviceInfoUtils.getAndroidDeviceId(application) : "");
            paramMap.put("serial_number", isDeviceInfo ? DeviceInfoUtils.getSerialNumber() : "");
            paramMap.put("mac", isDeviceInfo ? noneIfEmpty(DeviceInfoUtils.getMacAddress(application)) : "");
            paramMap.put("uuid", isDeviceInfo ? UUIDUtils.getUUID(application) : "");
            paramMap.put("nat", isDeviceInfo ? DeviceInfoUtils.getNet(application) : "");
            if (mActivity != null) {
                paramMap.put("screen", DensityUtils.getResolutionByFullScreen(mActivity));
            } else {
                paramMap.put("screen", "0x0");
            }
            // The emulator flag, OS, model, brand and version fields are collected even when
            // isDeviceInfo is false.
            if (DeviceInfoUtils.isEmulator(application)) {
                paramMap.put("simulator", "1");
            } else {
                paramMap.put("simulator", "0");
            }

            paramMap.put("os", "android");
            paramMap.put("os_version", Build.VERSION.RELEASE);
            paramMap.put("model", noneIfEmpty(DeviceInfoUtils.getModel()));
            paramMap.put("mfrs", DeviceInfoUtils.getManufacturer());
            paramMap.put("mobile_brand", DeviceInfoUtils.getDeviceBrand());
            paramMap.put("server_version", "1.0.0");
            paramMap.put("client_version", "3.0.0.230321");
            paramMap.put("game_version_code", AppUtils.getVersionCode(application));
            paramMap.put("game_version_name", AppUtils.getVersionName(application));

            if (isDeviceInfo) {
                isDefaultInit = true;
            }
        } else {
            Logger.i("get deviceInfo early");
        }
    }

    /**
     * Returns "" for a missing map, a missing key or a null value, so an empty result can't be
     * told apart from a stored empty string.
     */
    public static String get(String key) {
        if (paramMap == null) {
            return "";
        }
        if (paramMap.containsKey(key)) {
            Object value = paramMap.get(key);
            if (value == null) {
                Logger.e("getKey " + key + " is null");
                return "";
            }
            return String.valueOf(value);
        }
        return "";
    }

    /**
     * Stores cid and form_id as Integers, and does nothing until init or put has created the map.
     */
    public synchronized static void resetPackInfo(int cid, int fromId, String aid) {
        if (paramMap != null) {
            paramMap.put("form_id", fromId);
            paramMap.put("cid", cid);
            paramMap.put("aid", aid);
        }
    }

    public static boolean containsKey(String key) {
        if (paramMap == null) {
            return false;
        }
        return paramMap.containsKey(key);
    }

    /**
     * Creates the map when needed, so values put before init are kept, and init leaves identifier
     * keys alone when they are non-empty.
     */
    public synchronized static void put(String key, Object value) {
        if (paramMap == null) {
            paramMap = new HashMap<>();
        }
        paramMap.put(key, value);
    }

    /**
     * Turns null or empty text into "none", used for mac and model.
     */
    private static String noneIfEmpty(String text) {
        if (TextUtils.isEmpty(text)) {
            return "none";
        }
        return text;
    }
}
