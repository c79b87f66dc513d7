/*
 * Stand-in for the EZVIZ (Hikvision) open SDK's com.videogo.errorlayer.ErrorInfo (not served on
 * Maven Central): the error that a player reports with MSG_REALPLAY_PLAY_FAIL, its code and its
 * description.
 */
package com.videogo.errorlayer;

public class ErrorInfo {

    /** 错误码 */
    public int errorCode;

    /** 错误描述 */
    public String description;

    public ErrorInfo(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }
}
