/*
 * Holds a response header made of an error code and a message, read from or written to JSON under
 * the keys ErrorCode and Msg.
 */
package com.cybelor.auto11.base.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageResponseHead {
    /**
     * These defaults stay when the JSON constructor gets null or cannot read ErrorCode.
     */
    private int mErrorCode = -1;
    private String mMsg = "";

    public PackageResponseHead() {
    }

    public PackageResponseHead(int errorCode, String msg) {
        super();
        this.mErrorCode = errorCode;
        this.mMsg = msg;
    }

    /**
     * Reads ErrorCode before Msg, so when only Msg is missing the code is taken and the message
     * stays empty. getInt also accepts a number stored as a string.
     */
    public PackageResponseHead(JSONObject packageResponsHead) {
        if (packageResponsHead == null) {
            return;
        }
        try {
            mErrorCode = packageResponsHead.getInt("ErrorCode");
            mMsg = packageResponsHead.getString("Msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getJsonStr() {
        final JSONObject jo = new JSONObject();
        try {
            jo.put("ErrorCode", this.mErrorCode);
            jo.put("Msg", this.mMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    public JSONObject getJsonObject() {
        final JSONObject jo = new JSONObject();
        try {
            jo.put("ErrorCode", this.mErrorCode);
            jo.put("Msg", this.mMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    public int getmErrorCode() {
        return mErrorCode;
    }

    public void setmErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public String getmMsg() {
        return mMsg;
    }

    public void setmMsg(String msg) {
        this.mMsg = msg;
    }
}
