/*
 * Safely picks one camera (channel) from a video device's camera list by position, returning null
 * instead of throwing.
 */
package com.cybelor.auto11.transfactory.util;

import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.List;

/**
 * 萤石设备的摄像头
 */
public class CameraUtil {

    /**
     * 设备的第index个摄像头（通道）；设备为空或没有该通道时返回null
     */
    public static EZCameraInfo getCameraInfo(EZDeviceInfo deviceInfo, int index) {
        if (deviceInfo == null) {
            return null;
        }
        List<EZCameraInfo> cameras = deviceInfo.getCameraInfoList();
        // Index 0 is the first channel. A null list, a negative index or one at or past the size
        // all give null.
        if (cameras == null || index < 0 || index >= cameras.size()) {
            return null;
        }
        return cameras.get(index);
    }
}
