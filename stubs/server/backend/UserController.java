package backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import static backend.Controllers.obj;
import static backend.Controllers.on;

/** User/*: accounts, sessions and the user's own data. */
final class UserController {

    private UserController() {
    }

    static void register(Map<String, BackendServer.Action> a, Store s) {
        on(a, "User/Login", call -> {
            String name = call.need("UserName", "用户名");
            JSONObject user = s.find("Users", "UserName", name);
            if (user == null) {
                user = s.find("Users", "Phone", name);
            }
            if (user == null || !user.getString("Password").equals(call.str("Password"))) {
                throw new ApiError("用户名或密码错误");
            }
            return session(s, user);
        });
        on(a, "User/Logout", call -> {
            s.logout(call.head.optString("UserToken"));
            return null;
        });
        // No SMS is sent: the code is printed (Store.issueSms) and kept for the phone.
        on(a, "User/GetSMSCode", call -> {
            s.issueSms(call.need("Phone", "手机号"));
            return null;
        });
        // Who owns an account (the top-up centre shows it masked before money goes to it).
        on(a, "User/GetLoginUserVerifyInfo", call -> {
            JSONObject user = s.find("Users", "UserName", call.need("UserName", "账号"));
            if (user == null) {
                throw new ApiError("账号不存在");
            }
            return obj("CustomerName", user.optString("CustomerName", user.optString("NickName")),
                    "VerifyPhone", user.optString("Phone"), "VerifyEmail", user.optString("Email"));
        });
        // A device registers for push before and after login; a logged-in user's record keeps it.
        on(a, "Push/PushRegId", call -> {
            JSONObject owner = call.optUser();
            if (owner == null) {
                owner = s.insert("Devices", obj("ClientSID", call.head.optString("ClientSID")));
            }
            owner.put("PushRegId", call.str("PushRegId")).put("PushCategory", call.num("PushCategory", 0));
            return null;
        });
    }

    /** The user's info as the app keeps it (UserInfo), with a new session token. */
    static JSONObject session(Store s, JSONObject user) throws JSONException {
        return info(user).put("UserToken", s.login(user));
    }

    static JSONObject info(JSONObject user) throws JSONException {
        return obj("Pid", user.getString("Pid"), "UserName", user.optString("UserName"),
                "Phone", user.optString("Phone"), "NickName", user.optString("NickName"),
                "CustomerName", user.optString("CustomerName"), "Avatar", user.optString("Avatar"),
                "Score", user.optInt("Score"), "NeedSetPassword", user.optString("Password").isEmpty());
    }
}
