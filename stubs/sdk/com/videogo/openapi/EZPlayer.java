/*
 * Stand-in for the EZVIZ (Hikvision) open SDK's com.videogo.openapi.EZPlayer (not served on Maven
 * Central): the live-view player of one camera channel. No device's stream reaches this build, so
 * startRealPlay reports MSG_REALPLAY_PLAY_FAIL to the player's handler with the SDK's "device is
 * not online" error (ErrorCode.ERROR_WEB_DEVICE_NOT_ONLINE, 120007), as the SDK does from its own
 * thread.
 */
package com.videogo.openapi;

import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;

public class EZPlayer {

    private static final String TAG = "EZPlayer";

    /** ErrorCode.ERROR_WEB_DEVICE_NOT_ONLINE */
    private static final int ERROR_WEB_DEVICE_NOT_ONLINE = 120007;

    private final String mDeviceSerial;
    private final int mCameraNo;
    private Handler mHandler;
    private SurfaceHolder mSurfaceHolder;

    EZPlayer(String deviceSerial, int cameraNo) {
        mDeviceSerial = deviceSerial;
        mCameraNo = cameraNo;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public boolean setSurfaceHold(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        return true;
    }

    /**
     * Starts the live view asynchronously; the outcome arrives at the handler.
     */
    public boolean startRealPlay() {
        Log.w(TAG, "startRealPlay " + mDeviceSerial + "/" + mCameraNo
                + ": no stream, device not online");
        if (mHandler != null) {
            mHandler.obtainMessage(EZConstants.EZRealPlayConstants.MSG_REALPLAY_PLAY_FAIL,
                    new ErrorInfo(ERROR_WEB_DEVICE_NOT_ONLINE, "设备不在线")).sendToTarget();
        }
        return true;
    }

    public boolean stopRealPlay() {
        return true;
    }

    void release() {
        mHandler = null;
        mSurfaceHolder = null;
    }
}
