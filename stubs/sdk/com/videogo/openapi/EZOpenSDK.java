/*
 * Stand-in for the EZVIZ (Hikvision) open SDK's com.videogo.openapi.EZOpenSDK (not served on Maven
 * Central). There is no device cloud here: it keeps the access token it is given, and a device query
 * answers with the device of that serial as one camera channel (channel 1); no live stream reaches
 * this build (see EZPlayer).
 */
package com.videogo.openapi;

import android.util.Log;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

public class EZOpenSDK {

    private static final String TAG = "EZOpenSDK";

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
        Log.i(TAG, "getDeviceInfo " + deviceSerial);
        EZCameraInfo camera = new EZCameraInfo();
        camera.setDeviceSerial(deviceSerial);
        camera.setCameraNo(1);
        camera.setCameraName("监控点1");
        EZDeviceInfo device = new EZDeviceInfo();
        device.setDeviceSerial(deviceSerial);
        device.setDeviceName(deviceSerial);
        device.setCameraNum(1);
        device.getCameraInfoList().add(camera);
        return device;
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
