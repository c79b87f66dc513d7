/*
 * Builds strings that describe the device: IMEI, IMSI, ANDROID_ID, an OS/maker/model line and the
 * screen size in pixels. The two telephony readers share getTelephonyManager, which yields null
 * unless READ_PHONE_STATE is granted. Because of this, both readers return "" when the permission
 * is missing, when the value is null, or when the read throws SecurityException. The remaining
 * readers need no permission and also turn a null value into "".
 */
package com.cybelor.auto11.utlis;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * 设备信息（支付扩展信息、金融页请求用）。读取IMEI/IMSI需要READ_PHONE_STATE权限，
 * 没有权限或系统不允许读取时返回空字符串。
 */
public class DeviceUtils {

    /**
     * 设备IMEI
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        // A null manager here mostly means READ_PHONE_STATE is not granted, but it is also null if
        // the system has no telephony service.
        TelephonyManager tm = getTelephonyManager(context);
        if (tm == null) {
            return "";
        }
        try {
            String imei = tm.getDeviceId();
            // A null id becomes "" so callers can concatenate or compare the result without a null
            // check.
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            // From Android 10 only privileged apps may read the device id.
            return "";
        }
    }

    /**
     * SIM卡IMSI
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi(Context context) {
        TelephonyManager tm = getTelephonyManager(context);
        if (tm == null) {
            return "";
        }
        // Same permission, null and SecurityException handling as getImei, applied to the
        // subscriber id.
        try {
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * 客户端环境信息：系统|版本|厂商|型号，如“Android|9|Xiaomi|MI 8”
     */
    public static String getTerminalInfo() {
        // Each part is read from Build at call time and joined with "|" in a fixed order, so a
        // reader can split the string on "|".
        return "Android|" + Build.VERSION.RELEASE + "|" + Build.MANUFACTURER + "|" + Build.MODEL;
    }

    /**
     * android设备唯一编号（ANDROID_ID）
     */
    @SuppressLint("HardwareIds")
    public static String getClientUuid(Context context) {
        // ANDROID_ID is read through the content resolver; it needs no runtime permission.
        String id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * 屏幕信息：宽*高（像素），如“1080*1920”
     */
    public static String getScreenInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The size comes from the context's current display metrics, so it follows the metrics at
        // the time of the call; widths 1080 and 1920 give "1080*1920".
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        // The check runs before the service is fetched, so neither telephony reader calls
        // getDeviceId or getSubscriberId without the permission.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
