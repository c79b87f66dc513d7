/*
 * Parses a JSON response string into a header object and a body, which may be an object or an
 * array; the getters give results only after loadFromString runs.
 */
package com.cybelor.auto11.base.entity;

import com.cybelor.auto11.utlis.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 响应数据内容对象
 */
public class ResponseData {

    public static final String PROPERTY_KEY_HEADER = "Head";

    public static final String PROPERTY_KEY_CONTENT = "Body";

    private Object mHeader;

    private Object mContent;

    public void loadFromString(final String data) {
        try {
            JSONObject jsonObj = new JSONObject(data);
            this.mHeader = JsonHelper.optJsonObject(jsonObj, PROPERTY_KEY_HEADER);

            this.mContent = JsonHelper.optJsonObject(jsonObj, PROPERTY_KEY_CONTENT);

            // The body lookup as an object comes first; if that gives null, the same key is read
            // as an array, so getContent may return either type or null.
            if (this.mContent == null) {
                this.mContent = JsonHelper.optJsonArray(jsonObj, PROPERTY_KEY_CONTENT);
            }
        } catch (JSONException e) {
            // Malformed input is only printed, so fields not yet assigned keep their earlier
            // values, which are null on a fresh instance.
            e.printStackTrace();
        }
    }

    public Object getHeader() {
        return this.mHeader;
    }

    public Object getContent() {
        return this.mContent;
    }
}
