/*
 * Builds the JSON envelope that the API calls send: the package head under "Head", then the call's
 * body under "Body". A JSONException is only printed, and the partly filled envelope is still
 * returned.
 */
package com.cybelor.auto11.base.api;

import com.cybelor.auto11.base.entity.PackageHead;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * API请求包打包器
 */
public class RequestPackager {

    /**
     * 请求结果包装处理（请求时使用）
     */
    public static JSONObject wrap(PackageHead head, JSONObject body) {
        JSONObject root = new JSONObject();
        try {
            root.put("Head", head.getJsonObject());
            root.put("Body", body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

}
