// Part of the backend stand-in (see BackendServer): the app's real backend cannot be had here.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Controllers.list;
import static backend.Controllers.obj;
import static backend.Controllers.on;

/**
 * Recharge/*: oil card top-up. An order (OilOrders) is made with its bill (type 4); paying the
 * bill completes the top-up (Type 2), cancelling an unpaid order voids the bill and gives the
 * coupon back. Order Type: 0 unpaid, 1 processing, 2 done, 3 failed, 4 cancelled. The card numbers
 * used are kept per user and brand (OilCardHistory).
 */
final class RechargeController {

    static final int BILL = 4;

    private RechargeController() {
    }

    static void register(Map<String, BackendServer.Action> a, Store s) {
        on(a, "Recharge/GetOilProList", call -> {
            JSONObject info = new JSONObject(s.rows("OilCardInfo").get(0).toString());
            return info.put("ProductItems", new JSONArray(s.rows("OilBrands")));
        });
        on(a, "Recharge/GetRechargingProList", call -> {
            JSONObject brand = s.get("OilBrands", "Type", call.need("ProductId", "加油卡类型"), "加油卡类型");
            return obj("ServiceUrl", brand.getString("ServiceUrl"), "HelpUrl", brand.getString("HelpUrl"),
                    "CouponUrl", brand.getString("CouponUrl"), "Tips", brand.getString("Tips"),
                    "Products", new JSONArray(s.where("OilProducts", "ProductId", brand.getString("Type"))));
        });
        on(a, "Recharge/RechargeCard", call -> {
            String user = call.userPid();
            JSONObject brand = s.get("OilBrands", "Type", call.need("OilProductPid", "加油卡类型"), "加油卡类型");
            String card = call.need("CardNO", "加油卡卡号");
            if (card.length() != brand.getInt("CardLength")) {
                throw new ApiError("请输入" + brand.getInt("CardLength") + "位" + brand.getString("Title") + "加油卡卡号");
            }
            JSONObject product = s.get("OilProducts", "Pid", call.need("Pid", "充值金额"), "充值面额");
            if (!product.getString("ProductId").equals(brand.getString("Type"))) {
                throw new ApiError("充值面额不存在");
            }
            JSONObject coupon = CouponController.take(s, user, call.str("CouponPid"), CouponController.OIL,
                    product.getDouble("Face"));
            double couponMoney = coupon == null ? 0 : Math.min(coupon.getDouble("Money"), product.getDouble("Money"));
            double pay = BillController.round(product.getDouble("Money") - couponMoney);
            JSONObject order = s.insert("OilOrders", obj("Pid", s.newId("OO"), "UserPid", user,
                    "OrderNO", s.newId("JY"), "Title", brand.getString("Title") + "加油卡充值" + product.getString("Title"),
                    "OilCardNO", card, "Money", money(product.getDouble("Face")),
                    "SaleMoney", money(product.getDouble("Money")), "CouponNO", coupon == null ? "" : coupon.getString("Pid"),
                    "CouponMoney", money(couponMoney), "PayMoney", money(pay), "Type", 0, "Date", Bills.now(),
                    "Reason", ""));
            remember(s, user, brand, card);
            JSONObject bill = Bills.create(s, user, BILL, pay, order.getString("Title"), order.getString("Pid"))
                    .put("TypeString", "加油卡充值");
            order.put("BillCode", bill.getString("BillCode"));
            if (pay <= 0) {
                Bills.markPaid(s, bill);
            }
            return bill;
        });
        on(a, "Recharge/GetOilOrderList", call -> {
            int type = call.num("Type", -1);
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject order : s.where("OilOrders", "UserPid", call.userPid())) {
                if (type < 0 || order.getInt("Type") == type) {
                    found.add(0, order);
                }
            }
            return list("OrderInfo", CommonController.page(found, call));
        });
        on(a, "Recharge/GetOilOrder", call -> obj("OrderInfo", order(s, call)));
        on(a, "Recharge/CancelOilOrder", call -> {
            JSONObject order = order(s, call);
            if (order.getInt("Type") != 0) {
                throw new ApiError("该订单不能取消");
            }
            cancel(s, order);
            return null;
        });
        on(a, "Recharge/GetHistoryOilCard", call -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject row : s.where("OilCardHistory", "UserPid", call.userPid())) {
                if (row.getString("Type").equals(call.str("Pid"))) {
                    found.add(0, row);
                }
            }
            return list("HistoryData", found);
        });
        on(a, "Recharge/DeleteHistoryOilCard", call -> {
            JSONObject row = s.get("OilCardHistory", "Pid", call.need("Pid", "卡号"), "卡号");
            if (!row.getString("UserPid").equals(call.userPid())) {
                throw new ApiError("卡号不存在");
            }
            s.delete("OilCardHistory", row);
            return null;
        });
        Bills.onPaid(BILL, (st, bill) -> st.get("OilOrders", "Pid", bill.getString("Source"), "订单").put("Type", 2));
    }

    /** An unpaid order is cancelled: its bill is voided and its coupon can be used again. */
    static void cancel(Store s, JSONObject order) throws JSONException {
        order.put("Type", 4);
        JSONObject bill = s.find("Bills", "BillCode", order.optString("BillCode"));
        if (bill != null && bill.getInt("Status") == Bills.UNPAID) {
            Bills.markVoid(bill);
        }
        JSONObject coupon = s.find("Coupons", "Pid", order.optString("CouponNO"));
        if (coupon != null) {
            coupon.put("Status", 0);
        }
    }

    private static JSONObject order(Store s, Call call) throws Exception {
        JSONObject order = s.get("OilOrders", "Pid", call.need("Pid", "订单号"), "订单");
        if (!order.getString("UserPid").equals(call.userPid())) {
            throw new ApiError("订单不存在");
        }
        return order;
    }

    private static void remember(Store s, String user, JSONObject brand, String card) throws JSONException {
        for (JSONObject row : s.where("OilCardHistory", "UserPid", user)) {
            if (row.getString("CardNO").equals(card)) {
                return;
            }
        }
        s.insert("OilCardHistory", obj("Pid", s.newId("OH"), "UserPid", user, "Type", brand.getString("Type"),
                "Title", brand.getString("Title"), "CardNO", card));
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }
}
