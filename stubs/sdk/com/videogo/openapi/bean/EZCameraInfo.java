/*
 * Stand-in for the EZVIZ open SDK's com.videogo.openapi.bean.EZCameraInfo (not served on Maven
 * Central): one channel of a device. Parcelable, as in the SDK, so that it travels in an Intent.
 */
package com.videogo.openapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only the serial, channel number and name are kept and parcelled; the SDK's class carries more of
 * a channel's data, such as its video quality levels.
 */
public class EZCameraInfo implements Parcelable {

    private String deviceSerial;
    private int cameraNo;
    private String cameraName;

    public EZCameraInfo() {
    }

    protected EZCameraInfo(Parcel in) {
        deviceSerial = in.readString();
        cameraNo = in.readInt();
        cameraName = in.readString();
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getCameraNo() {
        return cameraNo;
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public void setCameraNo(int cameraNo) {
        this.cameraNo = cameraNo;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceSerial);
        dest.writeInt(cameraNo);
        dest.writeString(cameraName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EZCameraInfo> CREATOR = new Creator<EZCameraInfo>() {
        @Override
        public EZCameraInfo createFromParcel(Parcel in) {
            return new EZCameraInfo(in);
        }

        @Override
        public EZCameraInfo[] newArray(int size) {
            return new EZCameraInfo[size];
        }
    };
}
