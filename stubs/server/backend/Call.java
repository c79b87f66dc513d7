// Part of the backend stand-in (see BackendServer): the app's real backend cannot be had here.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** One request: its name (Controller/Action), Head, Body and uploaded files. */
public class Call {

    public final String name;
    public final JSONObject head;
    public final JSONObject body;
    /** Set when the Body is a JSON array. */
    public final JSONArray bodyArray;
    public final Map<String, byte[]> files;
    private final Store store;

    Call(String name, JSONObject head, JSONObject body, JSONArray bodyArray, Map<String, byte[]> files,
            Store store) {
        this.name = name;
        this.head = head;
        this.body = body;
        this.bodyArray = bodyArray;
        this.files = files;
        this.store = store;
    }

    public String str(String key) {
        Object v = body.opt(key);
        return v == null || v == JSONObject.NULL ? "" : String.valueOf(v);
    }

    public int num(String key, int fallback) {
        String v = str(key);
        try {
            return v.isEmpty() ? fallback : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public double dbl(String key) {
        String v = str(key);
        try {
            return v.isEmpty() ? 0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A body value that must be there. */
    public String need(String key, String what) throws ApiError {
        String v = str(key).trim();
        if (v.isEmpty()) {
            throw new ApiError(what + "不能为空");
        }
        return v;
    }

    /** The logged-in user, or null when the head carries no token. */
    public JSONObject optUser() throws ApiError, JSONException {
        String token = head.optString("UserToken", "");
        if (token.isEmpty()) {
            return null;
        }
        JSONObject user = store.userByToken(token);
        if (user == null) {
            throw new ApiError(ApiError.TOKEN_EXPIRED, "登录已过期，请重新登录");
        }
        return user;
    }

    /** The logged-in user; a call without a known token answers 11001. */
    public JSONObject user() throws ApiError, JSONException {
        JSONObject user = optUser();
        if (user == null) {
            throw new ApiError(ApiError.TOKEN_EXPIRED, "请先登录");
        }
        return user;
    }

    public String userPid() throws ApiError, JSONException {
        return user().getString("Pid");
    }
}
