/*
 * Public-field record for a camera tied to a repair, holding device credentials, the repair
 * details and engineer contact data.
 */
package com.cybelor.auto11.base.entity;

import java.io.Serializable;

/**
 * <p>
 * Title: TakeCarCameraInfo.java
 * </p>
 * 
 * @description 摄像头的接口
 */
public class TakeCarCameraInfo implements Serializable {

    /**
     * Fixed serialization version for this record.
     */
    private static final long serialVersionUID = 1L;
    public String mDeviceSerial;
    public String mAccessToken;
    public String mReason;
    public String mDesc;
    public String mRepairItem;
    public String mEngineerName;
    public String mEngineerPhone;
}
