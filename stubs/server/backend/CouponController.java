package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static backend.Controllers.list;
import static backend.Controllers.on;

/** Coupon/*: the user's coupons that a reservation can use. */
final class CouponController {

    private CouponController() {
    }

    static void register(Map<String, BackendServer.Action> a, Store s) {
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
    }

    /**
     * A reservation coupon (ProductType 0, UseType 0) not expired, of the store and area booked
     * (none named: any) and, when it names a service, with that service among the products.
     */
    static boolean fitsReservation(JSONObject c, String storePid, String areaPid, JSONArray products)
            throws JSONException {
        if (c.optInt("ProductType") != 0 || c.optInt("UseType") != 0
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
}
