/*
 * Null-tolerant readers for org.json objects. Each takes a possibly null object and a key and
 * calls the throwing getter. When the key is missing or the value has the wrong type, it logs a
 * warning and returns null or the caller's default instead of throwing.
 */
package com.cybelor.auto11.utlis;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
    public static JSONArray optJsonArray(JSONObject json, String key) {
        if (json == null) {
            return null;
        }
        JSONArray data = null;
        try {
            // Throws when the key is absent or its value is not an array, which leaves data null.
            data = json.getJSONArray(key);
        } catch (JSONException e) {
            Log.w("JsonData", "getJSONArray(" + key + "), " + e.toString());
        }
        return data;
    }

    public static JSONObject optJsonObject(JSONObject json, String key) {
        if (json == null) {
            return null;
        }
        JSONObject data = null;
        try {
            data = json.getJSONObject(key);
        } catch (JSONException e) {
            Log.w("JsonData", "getJSONObject(" + key + "), " + e.toString());
        }
        return data;
    }

    public static long optLong(JSONObject json, String key, long defaultValue) {
        long data = defaultValue;
        if (json == null) {
            return data;
        }
        try {
            // getLong also converts numeric strings, so "42" yields 42; text such as "abc" falls
            // back to the default with a warning.
            data = json.getLong(key);
        } catch (JSONException e) {
            Log.w("JsonData", "getLong(" + key + "), " + e.toString());
        }
        return data;
    }

    // Empty strings and the literal "null" fall back to the default value.
    public static String optString(JSONObject json, String key, String defaultValue) {
        String data = defaultValue;
        if (json == null) {
            return data;
        }
        try {
            // A number value comes back as its text, e.g. 5 becomes "5"; a missing key leaves the
            // default in data.
            data = json.getString(key);
        } catch (JSONException e) {
            Log.w("JsonData", "getString(" + key + "), " + e.toString());
        }
        // Example: for {"name":""} the empty string is replaced by the default; a null default is
        // then returned unchanged.
        if (data != null && data.length() == 0) {
            data = defaultValue;
        }
        if (data != null) {
            data = data.equals("null") ? defaultValue : data;
        }
        return data;
    }

    public static int optInt(JSONObject json, String key, int defaultValue) {
        int data = defaultValue;
        if (json == null) {
            return data;
        }
        try {
            // Like getLong, getInt accepts numeric strings and truncates fractions, e.g. 3.7 gives
            // 3.
            data = json.getInt(key);
        } catch (JSONException e) {
            Log.w("JsonData", "getInt(" + key + "), " + e.toString());
        }
        return data;
    }
}
