/*
 * Parses a JSON text into an instance of a class. It wraps the text in a JSONObject and hands it
 * to JsonUtils.parseObject, which performs the field mapping.
 */
package com.cybelor.auto11.utlis;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析JSON文本（如鹰眼轨迹服务的应答）为对象，字段映射规则同JsonUtils。
 */
public class JsonParser {

    /**
     * 文本为空或不是JSON对象时返回null
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        if (json == null) {
            return null;
        }
        try {
            // The JSONObject constructor throws for malformed text or text that is not an object,
            // which is logged and turned into null. parseObject can still return null if cls has
            // no usable no-arg constructor.
            return JsonUtils.parseObject(cls, new JSONObject(json));
        } catch (JSONException e) {
            Log.w("JsonParser", "fromJson, " + e.toString());
            return null;
        }
    }
}
