// Part of the backend stand-in (see BackendServer): the app's real backend cannot be had here.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Controllers.list;
import static backend.Controllers.obj;
import static backend.Controllers.on;

/**
 * PhoneCharge/*: phone top-up. The operator comes from the number's first three digits; an order
 * (PhoneOrders) is made with its bill (type 6), paying it completes the top-up. Order Type: 0 unpaid,
 * 1 processing, 2 done, 3 failed, 4 cancelled.
 */
final class PhoneChargeController {

    static final int BILL = 6;

    private PhoneChargeController() {
    }

    static void register(Map<String, BackendServer.Action> a, Store s) {
        on(a, "PhoneCharge/GetChargePhoneInfo", call -> s.rows("PhoneChargeInfo").get(0));
        on(a, "PhoneCharge/GetRechargingProList", call -> obj("MobileOp", operator(s, call.need("Phone", "手机号")),
                "Products", new JSONArray(s.rows("PhoneProducts"))));
        on(a, "PhoneCharge/RechargePhone", call -> {
            String user = call.userPid();
            String phone = call.need("PhoneNO", "手机号");
            String op = operator(s, phone);
            JSONObject product = s.get("PhoneProducts", "Pid", call.need("Pid", "充值金额"), "充值面额");
            JSONObject coupon = CouponController.take(s, user, call.str("CouponPid"), CouponController.PHONE,
                    product.getDouble("Face"));
            double couponMoney = coupon == null ? 0 : Math.min(coupon.getDouble("Money"), product.getDouble("Money"));
            double pay = BillController.round(product.getDouble("Money") - couponMoney);
            JSONObject order = s.insert("PhoneOrders", obj("Pid", s.newId("PO"), "UserPid", user,
                    "OrderNO", s.newId("HF"), "Title", op + phone + "充值" + product.getString("Title"),
                    "PhoneNO", phone, "Money", RechargeController.money(product.getDouble("Face")),
                    "SaleMoney", RechargeController.money(product.getDouble("Money")),
                    "CouponNO", coupon == null ? "" : coupon.getString("Pid"),
                    "CouponMoney", RechargeController.money(couponMoney), "PayMoney", RechargeController.money(pay),
                    "PayType", "", "Type", 0, "Date", Bills.now(), "Reason", ""));
            JSONObject bill = Bills.create(s, user, BILL, pay, order.getString("Title"), order.getString("Pid"))
                    .put("TypeString", "话费充值");
            order.put("BillCode", bill.getString("BillCode"));
            if (pay <= 0) {
                Bills.markPaid(s, bill);
            }
            return bill;
        });
        on(a, "PhoneCharge/GetOrderList", call -> {
            int type = call.num("Type", -1);
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject order : s.where("PhoneOrders", "UserPid", call.userPid())) {
                if (type < 0 || order.getInt("Type") == type) {
                    found.add(0, order);
                }
            }
            return list("OrderInfo", CommonController.page(found, call));
        });
        on(a, "PhoneCharge/GetOrderDetail", call -> obj("OrderDetail", order(s, call)));
        on(a, "PhoneCharge/CancelOrder", call -> {
            JSONObject order = order(s, call);
            if (order.getInt("Type") != 0) {
                throw new ApiError("该订单不能取消");
            }
            RechargeController.cancel(s, order);
            return null;
        });
        Bills.onPaid(BILL, (st, bill) -> st.get("PhoneOrders", "Pid", bill.getString("Source"), "订单")
                .put("Type", 2).put("PayType", bill.getDouble("Money") > 0 ? "钱包支付" : "优惠券抵扣"));
    }

    /** The operator of a mobile number, from its first three digits. */
    private static String operator(Store s, String phone) throws Exception {
        if (phone.matches("1\\d{10}")) {
            for (JSONObject op : s.rows("PhoneOperators")) {
                for (String prefix : op.getString("Prefixes").split(",")) {
                    if (phone.startsWith(prefix)) {
                        return op.getString("Name");
                    }
                }
            }
        }
        throw new ApiError("请输入正确的手机号码");
    }

    private static JSONObject order(Store s, Call call) throws Exception {
        JSONObject order = s.get("PhoneOrders", "Pid", call.need("Pid", "订单号"), "订单");
        if (!order.getString("UserPid").equals(call.userPid())) {
            throw new ApiError("订单不存在");
        }
        return order;
    }
}
