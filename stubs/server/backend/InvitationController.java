package backend;

import java.util.Map;

import static backend.Controllers.on;

/** Invitation/*: invitation codes (every user has one). */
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
    }
}
