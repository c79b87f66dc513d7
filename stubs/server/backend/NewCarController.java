// Part of the backend stand-in (see BackendServer): the app's real backend cannot be had here.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

import static backend.Controllers.obj;
import static backend.Controllers.on;

/** NewCar/*: the gift package a new car's owner picks up at a store (Status 0 = not yet, 1 = booked). */
final class NewCarController {

    /** Bill type of the gift's fitting fee. */
    static final int BILL_TYPE = 3;

    private NewCarController() {
    }

    static void register(Map<String, BackendServer.Action> a, Store s) {
        // The gift not yet picked up, with its products; none: an empty product list.
        on(a, "NewCar/GetGiftInfo", call -> {
            JSONObject gift = gift(s, call.userPid());
            JSONArray products = new JSONArray();
            if (gift == null) {
                return obj("Products", products);
            }
            JSONArray items = gift.getJSONArray("Products");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                JSONObject product = s.get("Products", "ProductCode", item.getString("ProductCode"), "商品");
                products.put(obj("Pid", product.getString("ProductCode"), "ProductCode", product.getString("ProductCode"),
                        "Name", product.getString("Name"), "Price", product.getDouble("Price"),
                        "ImageSmall", product.optString("ImgUrl"), "Count", item.getInt("Count")));
            }
            return obj("CityPid", gift.getString("CityPid"), "CityName", gift.getString("CityName"),
                    "Products", products);
        });
        // Books the pick-up at a store of the gift's city on an offered date; the fitting fee is
        // a bill for the cashier.
        on(a, "NewCar/PickUpGift", call -> {
            String user = call.userPid();
            JSONObject gift = gift(s, user);
            if (gift == null) {
                throw new ApiError("您没有可领取的礼包");
            }
            JSONObject store = s.find("Stores", "StorePid", call.need("StorePid", "提货门店"));
            if (store == null || !store.getString("CityPid").equals(gift.getString("CityPid"))
                    || !Controllers.contains(store.getJSONArray("Types"), 3)) {
                throw new ApiError("该门店不能提取礼包");
            }
            String date = call.need("Date", "提货时间");
            if (!OrderController.offers(date)) {
                throw new ApiError("提货时间不可预约");
            }
            String remark = "";
            JSONArray content = call.body.optJSONArray("MutilmediaContent");
            if (content != null && content.length() > 0) {
                remark = content.getJSONObject(0).optString("TextConntent");
            }
            String code = s.newId("R");
            s.insert("GiftReservations", obj("ReservationCode", code, "UserPid", user,
                    "StorePid", store.getString("StorePid"), "Date", date, "Remark", remark,
                    "Products", gift.getJSONArray("Products")));
            gift.put("Status", 1);
            JSONObject bill = Bills.create(s, user, BILL_TYPE, gift.getDouble("Fee"), "新车礼包安装费", code);
            return obj("ReservationCode", code, "BillInfo", bill);
        });
    }

    static JSONObject gift(Store s, String userPid) throws Exception {
        for (JSONObject gift : s.where("NewCarGifts", "UserPid", userPid)) {
            if (gift.getInt("Status") == 0) {
                return gift;
            }
        }
        return null;
    }
}
