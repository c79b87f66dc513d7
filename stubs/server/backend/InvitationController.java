// Part of the backend stand-in (see BackendServer): the app's real backend cannot be had here.
package backend;

import org.json.JSONObject;

import java.util.Map;

import static backend.Controllers.obj;
import static backend.Controllers.on;

/**
 * Invitation/*: every user has an invitation code (Users.InvitationCode); a user may bind one other
 * user's code once (Users.InviterPid). The texts come from the table InvitationSettings.
 */
final class InvitationController {

    private InvitationController() {
    }

    static void register(Map<String, BackendServer.Action> a, Store s) {
        on(a, "Invitation/VerifyInvitationCode", call -> {
            if (s.find("Users", "InvitationCode", call.need("InvitationCode", "邀请码")) == null) {
                throw new ApiError("邀请码无效");
            }
            return null;
        });
        on(a, "Invitation/GetInvitationRewardInfo", call -> {
            call.user();
            JSONObject t = settings(s);
            return obj("BindRewardDesc", t.getString("BindRewardDesc"),
                    "InvitationRewardDesc", t.getString("InvitationRewardDesc"));
        });
        on(a, "Invitation/BindInvitationCode", call -> {
            JSONObject user = call.user();
            String code = call.need("InvitationCode", "邀请码");
            JSONObject inviter = null;
            for (JSONObject other : s.rows("Users")) {
                inviter = code.equalsIgnoreCase(other.optString("InvitationCode")) ? other : inviter;
            }
            if (inviter == null) {
                throw new ApiError("邀请码不存在");
            }
            if (inviter == user) {
                throw new ApiError("不能填写自己的邀请码");
            }
            if (!user.optString("InviterPid").isEmpty()) {
                throw new ApiError("您已绑定过邀请码");
            }
            user.put("InviterPid", inviter.getString("Pid"));
            return obj("AddCarRewardDesc", settings(s).getString("AddCarRewardDesc"));
        });
        // The user's own code and how many friends have bound it.
        on(a, "Invitation/GetInvitationCodeInfo", call -> {
            JSONObject user = call.user();
            if (user.optString("InvitationCode").isEmpty()) {
                user.put("InvitationCode", s.newId("IV"));
            }
            int invited = s.where("Users", "InviterPid", user.getString("Pid")).size();
            JSONObject t = settings(s);
            return obj("InvitationCode", user.getString("InvitationCode"),
                    "Description", "您已成功邀请" + invited + "位好友",
                    "ShareTitle", t.getString("ShareTitle"),
                    "ShareInfoDesc", String.format(t.getString("ShareInfoDesc"), user.getString("InvitationCode")));
        });
    }

    static JSONObject settings(Store s) throws Exception {
        return s.rows("InvitationSettings").get(0);
    }
}
