// Part of the backend stand-in (see BackendServer): the app's real backend cannot be had here.
package backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Base64;
import java.util.Map;

import static backend.Controllers.obj;
import static backend.Controllers.on;

/** User/*: accounts, sessions and the user's own data. */
final class UserController {

    private UserController() {
    }

    static void register(Map<String, BackendServer.Action> a, Store s) {
        on(a, "User/Login", call -> {
            JSONObject user = byName(s, call.need("UserName", "用户名"));
            if (user == null || !user.getString("Password").equals(call.need("Password", "密码"))) {
                throw new ApiError("用户名或密码错误");
            }
            return session(s, user);
        });
        on(a, "User/Logout", call -> {
            s.logout(call.head.optString("UserToken"));
            return null;
        });
        // Phone and SMS code; a phone that no account has yet becomes a new account (no password).
        on(a, "User/LoginByPhone", call -> {
            String phone = phone(call, "Phone");
            s.checkSms(phone, call.str("SMSCode"));
            JSONObject user = s.find("Users", "Phone", phone);
            if (user == null) {
                user = s.insert("Users", obj("Pid", s.newId("U"), "UserName", phone, "Password", "",
                        "Phone", phone, "NickName", "", "InvitationCode", s.newId("I")));
            }
            return session(s, user);
        });
        // SMS or voice code for a phone; Type says what for: 0 register, 1 forgotten password,
        // 2 pay password, 4 bound phone, 5 a phone to bind, 6 login.
        BackendServer.Action smsCode = call -> {
            String phone = phone(call, "Phone");
            int type = call.num("Type", -1);
            boolean taken = s.find("Users", "Phone", phone) != null;
            if (type == 0 && taken) {
                throw new ApiError("该手机号已注册");
            }
            if (type == 5 && taken) {
                throw new ApiError("该手机号已被其他账号绑定");
            }
            if (type == 1 && !taken) {
                throw new ApiError("该手机号未注册");
            }
            s.issueSms(phone);
            return null;
        };
        on(a, "User/GetSMSCode", smsCode);
        on(a, "User/GetSMSCodeByCall", smsCode);
        on(a, "User/VerifySMSCode", call -> {
            s.checkSms(phone(call, "Phone"), call.str("SMSCode"));
            return null;
        });
        // The user name is the phone; the code must be the one the phone got.
        on(a, "User/Register_V2", call -> {
            String phone = phone(call, "UserName");
            if (s.find("Users", "Phone", phone) != null || s.find("Users", "UserName", phone) != null) {
                throw new ApiError("该手机号已注册");
            }
            s.checkSms(phone, call.str("SMSCode"));
            String invitation = call.str("InvitationCode");
            if (!invitation.isEmpty() && s.find("Users", "InvitationCode", invitation) == null) {
                throw new ApiError("邀请码无效");
            }
            JSONObject user = s.insert("Users", obj("Pid", s.newId("U"), "UserName", phone,
                    "Password", call.need("Password", "密码"), "Phone", phone, "NickName", "",
                    "InvitationCode", s.newId("I"), "InvitedBy", invitation));
            return session(s, user);
        });
        // Who an account is (by user name or phone), for the forgotten password.
        on(a, "User/GetVerifyInfo", call -> {
            JSONObject user = byName(s, call.need("UserName", "手机号"));
            if (user == null) {
                throw new ApiError("该账号不存在");
            }
            if (user.optString("Phone").isEmpty()) {
                throw new ApiError("该账号未绑定手机，请联系客服");
            }
            return obj("VerifyPhone", user.getString("Phone"), "VerifyEmail", "",
                    "CustomerName", user.optString("CustomerName"));
        });
        // Type 1: the login password of the account of UserName; type 2: the pay password of the
        // logged-in user's wallet (sent encoded). Both need the code sent to the account's phone.
        on(a, "User/ResetPassword", call -> {
            String password = call.need("Password", "密码");
            if (call.num("Type", 0) == 2) {
                JSONObject user = call.user();
                s.checkSms(user.optString("Phone"), call.str("SMSCode"));
                Bills.wallet(s, user.getString("Pid")).put("PayPassword", password);
                return null;
            }
            JSONObject user = byName(s, call.need("UserName", "用户名"));
            if (user == null) {
                throw new ApiError("该账号不存在");
            }
            s.checkSms(user.optString("Phone"), call.str("SMSCode"));
            user.put("Password", password);
            return null;
        });
        on(a, "User/ModifyPassword", call -> {
            JSONObject user = call.user();
            if (!user.optString("Password").equals(call.str("OldPassword"))) {
                throw new ApiError("原密码错误");
            }
            user.put("Password", call.need("Password", "新密码"));
            return null;
        });
        on(a, "User/CreatePassword", call -> {
            call.user().put("Password", call.need("Password", "密码"));
            return null;
        });
        // The app keeps this as its user info whole: it carries the session's token too.
        on(a, "User/GetUserInfo", call -> info(call.user()).put("UserToken", call.head.getString("UserToken")));
        on(a, "User/ModifyNickName", call -> {
            call.user().put("NickName", call.need("Nickname", "昵称"));
            return null;
        });
        // The cropped picture, Base64 in Data; kept and served as the user's avatar.
        on(a, "User/UploadAvatar", call -> {
            JSONObject user = call.user();
            byte[] picture = Base64.getMimeDecoder().decode(call.need("Data", "图片"));
            user.put("Avatar", s.keepUpload(picture));
            return obj("Avatar", user.getString("Avatar"));
        });
        // Binds a phone to an account that has none (after a user name login) and logs it in.
        on(a, "User/AccountBindingPhone", call -> {
            JSONObject user = s.get("Users", "UserName", call.need("Account", "账号"), "账号");
            String phone = phone(call, "Phone");
            JSONObject owner = s.find("Users", "Phone", phone);
            if (owner != null && owner != user) {
                throw new ApiError("该手机号已被其他账号绑定");
            }
            s.checkSms(phone, call.str("SMSCode"));
            user.put("Phone", phone);
            return session(s, user);
        });
        // Moves the logged-in user to a new phone: codes of the bound phone and of the new one.
        on(a, "User/ModifyBindingPhone", call -> {
            JSONObject user = call.user();
            if (!user.optString("Phone").equals(call.str("BindingPhone"))) {
                throw new ApiError("原手机号不正确");
            }
            s.checkSms(user.getString("Phone"), call.str("BindingSmsCode"));
            String phone = phone(call, "NewPhone");
            if (s.find("Users", "Phone", phone) != null) {
                throw new ApiError("该手机号已被其他账号绑定");
            }
            s.checkSms(phone, call.str("SMSCode"));
            user.put("Phone", phone);
            return null;
        });
        on(a, "User/CancelAccount", call -> {
            s.delete("Users", call.user());
            s.logout(call.head.optString("UserToken"));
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

    /** The account of a user name, or else of a phone. */
    static JSONObject byName(Store s, String name) throws JSONException {
        JSONObject user = s.find("Users", "UserName", name);
        return user != null ? user : s.find("Users", "Phone", name);
    }

    /** A phone number of the body, which must be one. */
    static String phone(Call call, String key) throws ApiError {
        String phone = call.need(key, "手机号");
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError("手机号格式不正确");
        }
        return phone;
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
