package backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Controllers.list;
import static backend.Controllers.on;

/**
 * Coupon/*: the coupons that the oil card and phone top-ups offer: the user's rows of Coupons
 * (Status 0 unused, 1 used) that are for them (UseFor "oil" or "phone"; the phone page asks for
 * Type 0).
 */
final class CouponController {

    static final String PHONE = "phone";
    static final String OIL = "oil";

    private CouponController() {
    }

    static void register(Map<String, BackendServer.Action> a, Store s) {
        on(a, "Coupon/GetCouponListByOilCard", call -> {
            List<JSONObject> coupons = usable(s, call.userPid(), OIL);
            return list("Coupons", coupons).put("CouponCatPid",
                    coupons.isEmpty() ? "" : coupons.get(0).optString("CatPid"));
        });
        on(a, "Coupon/GetAvaCouponListByType", call -> list("Coupons",
                usable(s, call.userPid(), call.num("Type", 0) == 0 ? PHONE : "")));
    }

    private static List<JSONObject> usable(Store s, String user, String useFor) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject coupon : s.where("Coupons", "UserPid", user)) {
            if (coupon.getInt("Status") == 0 && coupon.optString("UseFor").equals(useFor)) {
                found.add(coupon);
            }
        }
        return found;
    }

    /** Uses the user's coupon of the pid (none for an empty pid). */
    static JSONObject take(Store s, String user, String pid, String useFor) throws Exception {
        if (pid.isEmpty()) {
            return null;
        }
        JSONObject coupon = s.find("Coupons", "Pid", pid);
        if (coupon == null || !coupon.getString("UserPid").equals(user) || !coupon.optString("UseFor").equals(useFor)) {
            throw new ApiError("优惠券不可用");
        }
        if (coupon.getInt("Status") != 0) {
            throw new ApiError("优惠券已使用");
        }
        coupon.put("Status", 1).put("UseDate", new java.text.SimpleDateFormat("yyyy.MM.dd").format(new java.util.Date()));
        return coupon;
    }
}
