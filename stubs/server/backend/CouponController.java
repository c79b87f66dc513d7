// Part of the backend stand-in (see BackendServer): the app's real backend cannot be had here.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.Controllers.list;
import static backend.Controllers.obj;
import static backend.Controllers.on;
import org.json.JSONException;

/**
 * Coupon/*: the offers by category (table CouponActivities, CouponActivityInfo's form with CatPid,
 * Total, Got and the use page UsePage) and the coupons users hold (table Coupons, CouponInfo's form
 * with UserPid and ActivityPid; Status 0 unused, 1 used, 2 expired).
 */
final class CouponController {

    static final int UNUSED = 0, USED = 1, EXPIRED = 2;

    /** What a coupon is for (its UseFor): phone or oil-card top-ups. */
    static final String PHONE = "phone";
    static final String OIL = "oil";

    /** How a coupon's text states the amount it asks for. */
    private static final Pattern MINIMUM = Pattern.compile("满(\\d+(\\.\\d+)?)元");

    private CouponController() {
    }

    static void register(Map<String, BackendServer.Action> a, Store s) {
        // The user's coupons of one state (Type), with the count of each state.
        on(a, "Coupon/GetCouponList", call -> {
            int[] counts = new int[3];
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject c : s.where("Coupons", "UserPid", call.userPid())) {
                int state = state(c);
                counts[state]++;
                if (state == call.num("Type", UNUSED)) {
                    found.add(new JSONObject(c.toString()).put("Status", state));
                }
            }
            return list("Coupons", found).put("NumUnuse", counts[0]).put("NumUsed", counts[1])
                    .put("NumExp", counts[2]);
        });
        on(a, "Coupon/GetCouponCatList", call -> obj("CouponCat", s.table("CouponCats"),
                "ActivityInfos", s.table("CouponAds")));
        // The offers of a category and kind (Type: 0 ordinary, 1 oil card; CatType of the offer),
        // each saying whether the user holds one already.
        on(a, "Coupon/GetCouponListByCat", call -> {
            JSONObject user = call.optUser();
            JSONArray offers = new JSONArray();
            for (JSONObject offer : s.where("CouponActivities", "CatPid", call.str("CatPid"))) {
                if (offer.optInt("CatType", 0) != call.num("Type", 0)) {
                    continue;
                }
                JSONObject held = user == null ? null : held(s, user.getString("Pid"), offer.getString("Pid"));
                offers.put(new JSONObject(offer.toString())
                        .put("GotPercent", offer.getInt("Got") * 100 / Math.max(1, offer.getInt("Total")))
                        .put("IsGot", held != null).put("CouponPid", held == null ? "" : held.getString("Pid"))
                        .put("OrderCodeBind", held == null ? "" : held.optString("OrderCodeBind")));
            }
            return obj("Coupons", offers);
        });
        // Claims one coupon of an offer: one per user, while the offer lasts.
        on(a, "Coupon/TakeCoupon", call -> {
            String userPid = call.userPid();
            JSONObject offer = s.get("CouponActivities", "Pid", call.need("CouponPid", "优惠券"), "优惠券");
            if (held(s, userPid, offer.getString("Pid")) != null) {
                throw new ApiError("您已领取过该优惠券");
            }
            if (offer.getInt("Got") >= offer.getInt("Total")) {
                throw new ApiError("优惠券已领完");
            }
            offer.put("Got", offer.getInt("Got") + 1);
            JSONObject coupon = new JSONObject();
            for (String key : new String[]{"Title", "Money", "MoneyDesc", "Desc", "ProductType", "UseType",
                    "SubCatPid", "Type", "StoreDesc", "StorePid", "StoreName", "ServiceAreaPid", "ServiceAreaName",
                    "Latitude", "Longitude", "CanPickCar", "StartDate", "ExpiredDate", "NeedActivated"}) {
                coupon.put(key, offer.get(key));
            }
            coupon.put("Pid", s.newId("CP")).put("UserPid", userPid).put("ActivityPid", offer.getString("Pid"))
                    .put("Status", UNUSED).put("SerialNum", "No." + System.currentTimeMillis() % 100000000)
                    .put("UseDate", "").put("ExpiredDesc", "").put("OrderCodeBind", "").put("WillExpired", false);
            s.insert("Coupons", coupon);
            return obj("CouponPid", coupon.getString("Pid"));
        });
        // Where a coupon (the user's, or an offer) is used: a page route.
        on(a, "Coupon/GetCouponUsePage", call -> {
            String pid = call.need("CouponPid", "优惠券");
            JSONObject coupon = s.find("Coupons", "Pid", pid);
            JSONObject offer = s.get("CouponActivities", "Pid",
                    coupon == null ? pid : coupon.optString("ActivityPid"), "优惠券");
            return obj("JsonStr", offer.optString("UsePage"));
        });

        on(a, "Coupon/GetCouponListByResvInfo", call -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject c : s.where("Coupons", "UserPid", call.userPid())) {
                if (c.getInt("Status") == 0 && fitsReservation(c, call.str("StorePid"),
                        call.str("ServiceAreaPid"), call.body.optJSONArray("Products"))) {
                    found.add(c);
                }
            }
            return list("Coupons", found);
        });
        on(a, "Coupon/GetCouponListByOilCard", call -> {
            List<JSONObject> coupons = usable(s, call.userPid(), OIL);
            return list("Coupons", coupons).put("CouponCatPid",
                    coupons.isEmpty() ? "" : coupons.get(0).optString("CatPid"));
        });
        on(a, "Coupon/GetAvaCouponListByType", call -> list("Coupons",
                usable(s, call.userPid(), call.num("Type", 0) == 0 ? PHONE : "")));
    }

    /** The user's coupon of an offer, or null. */
    static JSONObject held(Store s, String userPid, String offerPid) throws Exception {
        for (JSONObject c : s.where("Coupons", "UserPid", userPid)) {
            if (offerPid.equals(c.optString("ActivityPid"))) {
                return c;
            }
        }
        return null;
    }

    /** Unused, used, or expired (an unused coupon past its date counts as expired). */
    static int state(JSONObject c) throws Exception {
        int status = c.getInt("Status");
        String today = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
        return status == UNUSED && c.optString("ExpiredDate").compareTo(today) < 0 ? EXPIRED : status;
    }

    /**
     * A reservation coupon (ProductType 0, UseType 0) not expired, of the store and area booked
     * (none named: any) and, when it names a service, with that service among the products.
     */

    static boolean fitsReservation(JSONObject c, String storePid, String areaPid, JSONArray products)
            throws JSONException {
        if (c.optInt("ProductType", -1) != 0 || c.optInt("UseType", -1) != 0
                || c.optString("ExpiredDate").compareTo(new SimpleDateFormat("yyyy.MM.dd").format(new Date())) < 0) {
            return false;
        }
        if (!c.optString("StorePid").isEmpty() && !c.optString("StorePid").equals(storePid)
                || !c.optString("ServiceAreaPid").isEmpty() && !c.optString("ServiceAreaPid").equals(areaPid)) {
            return false;
        }
        if (c.optString("SubCatPid").isEmpty()) {
            return true;
        }
        for (int i = 0; products != null && i < products.length(); i++) {
            if (c.getString("SubCatPid").equals(products.getJSONObject(i).optString("SubCatPid"))) {
                return true;
            }
        }
        return false;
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

    /** The amount a coupon asks for, as its text states it ("满300元可用"); 0 when it states none. */
    static double minimum(JSONObject c) {
        Matcher m = MINIMUM.matcher(c.optString("Desc"));
        return m.find() ? Double.parseDouble(m.group(1)) : 0;
    }

    /** Uses the user's coupon of the pid (none for an empty pid) on a top-up of the face value. */

    static JSONObject take(Store s, String user, String pid, String useFor, double face) throws Exception {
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
        if (face < minimum(coupon)) {
            throw new ApiError("未满足优惠券使用条件");
        }
        coupon.put("Status", 1).put("UseDate", new java.text.SimpleDateFormat("yyyy.MM.dd").format(new java.util.Date()));
        return coupon;
    }
}
