/*
 * Holds an error's numeric code, kind, message and detail, and builds one either from an HTTP
 * status or from a parsed response header.
 */
package com.cybelor.auto11.base;

import com.cybelor.auto11.base.entity.PackageResponseHead;

/**
 * 异常信息类
 */
public class ErrorInfo {

    /**
     * This field holds the value read by getCode and written by setCode, while kind is what
     * getType and setType use.
     */
    private int type;  // 错误代码

    private String msg; // 错误描述

    private int kind; // 错误种类

    private String detail;

    public int getType() {
        return kind;
    }

    public void setType(int type) {
        this.kind = type;
    }

    public int getCode() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.type = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public static ErrorInfo fromHttpStatus(int statusCode) {
        ErrorInfo info = new ErrorInfo();
        // Each listed status maps to its own app code; every other status, 200 included, gets
        // 1000000.
        switch (statusCode) {
            case 500:
                info.setCode(400003);
                break;
            case 403:
                info.setCode(400004);
                break;
            case 404:
                info.setCode(400006);
                break;
            case 503:
                info.setCode(400005);
                break;
            default:
                info.setCode(1000000);
                break;
        }
        return info;
    }

    public static ErrorInfo fromResponseHead(PackageResponseHead head) {
        if (head == null) {
            return null;
        }
        // Error code 10000 in the header means success, so null tells the caller there is nothing
        // to raise. A null head gives null as well.
        if (10000 == head.getmErrorCode()) {
            // No error at all;
            return null;
        }

        ErrorInfo info = new ErrorInfo();
        info.setCode(head.getmErrorCode());
        info.setMsg(head.getmMsg());
        // The header's message fills both msg and detail.
        info.setDetail(head.getmMsg());
        return info;
    }
}
