/*
 * Stand-in for the EZVIZ (Hikvision) open SDK's com.videogo.exception.BaseException (not served on
 * Maven Central): an SDK failure with the SDK's error code.
 */
package com.videogo.exception;

public class BaseException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int mErrorCode;

    public BaseException(String msg, int errorCode) {
        super(msg);
        this.mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
