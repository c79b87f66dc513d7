/*
 * Stand-in for the EZVIZ (Hikvision) open SDK's com.videogo.openapi.EZOpenSDK (not served on Maven
 * Central). There is no device cloud here: it keeps the access token it is given, and no device is
 * registered under it, so a device query fails with the SDK's "device does not exist" error
 * (ErrorCode.ERROR_WEB_DEVICE_NOT_EXIT, 120002) and no live stream can be started (see EZPlayer).
 */
package com.videogo.openapi;

import android.util.Log;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;

public class EZOpenSDK {

    private static final String TAG = "EZOpenSDK";

    /** ErrorCode.ERROR_WEB_DEVICE_NOT_EXIT */
    private static final int ERROR_WEB_DEVICE_NOT_EXIT = 120002;

    private static EZOpenSDK sInstance;

    private String mAccessToken;

    private EZOpenSDK() {
    }

    public static synchronized EZOpenSDK getInstance() {
        if (sInstance == null) {
            sInstance = new EZOpenSDK();
        }
        return sInstance;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        Log.w(TAG, "getDeviceInfo " + deviceSerial + ": no device cloud, device not found");
        throw new BaseException("设备不存在", ERROR_WEB_DEVICE_NOT_EXIT);
    }

    /** 创建某设备某通道的播放器 */
    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(deviceSerial, cameraNo);
    }

    public void releasePlayer(EZPlayer player) {
        if (player != null) {
            player.release();
        }
    }
}
