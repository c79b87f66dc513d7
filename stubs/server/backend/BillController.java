// Part of the backend stand-in (see BackendServer): the app's real backend cannot be had here.
package backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Controllers.list;
import static backend.Controllers.obj;
import static backend.Controllers.on;

/** Bill/* and Wallet/GetWalletInfo_V2: the cashier and the bill list. */
final class BillController {

    private BillController() {
    }

    static void register(Map<String, BackendServer.Action> a, Store s) {
        registerList(a, s);
        on(a, "Bill/GetBillByCode", call -> bill(s, call));
        // The user's bills of one status (0 unpaid, 1 paid, 2 voided), newest first, paged.
        on(a, "Bill/GetBillListByStatus", call -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject b : s.where("Bills", "UserPid", call.userPid())) {
                if (b.getInt("Status") == call.num("StatusId", 0)) {
                    found.add(info(b));
                }
            }
            found.sort((x, y) -> y.optString("CreateTime").compareTo(x.optString("CreateTime")));
            return list("Bills", CommonController.page(found, call));
        });
        on(a, "Wallet/GetWalletInfo_V2", call -> {
            JSONObject w = Bills.wallet(s, call.userPid());
            double wallet = w.getDouble("WalletMoney");
            double red = w.getDouble("RedWalletMoney");
            return obj("Status", w.getInt("Status"), "Phone", call.user().optString("Phone"),
                    "Money", wallet + red, "WalletMoney", wallet, "RedWalletMoney", red,
                    "ParkingMoney", w.getDouble("ParkingMoney"),
                    "CouponNum", s.where("Coupons", "UserPid", call.userPid()).size());
        });
        // Pays a bill: the wallet parts are taken when the bill is settled in full; a part left
        // for a third party goes to that party, which here never pays.
        on(a, "Bill/PayBill", call -> {
            JSONObject bill = bill(s, call);
            if (bill.getInt("Status") != Bills.UNPAID) {
                throw new ApiError("该账单已支付");
            }
            double walletPay = call.dbl("WalletPay");
            double redPay = call.dbl("RedWalletPay");
            double realPay = call.dbl("RealPay");
            if (walletPay < 0 || redPay < 0 || realPay < 0
                    || Math.abs(walletPay + redPay + realPay - bill.getDouble("Money")) > 0.005) {
                throw new ApiError("支付金额与账单金额不符");
            }
            JSONObject w = Bills.wallet(s, call.userPid());
            if (walletPay + redPay > 0) {
                if (w.getInt("Status") == 0) {
                    throw new ApiError("钱包未激活");
                }
                if (w.getInt("Status") == 3) {
                    throw new ApiError("钱包已冻结");
                }
                if (!w.getString("PayPassword").equals(call.str("PayPassword"))) {
                    throw new ApiError("支付密码错误");
                }
                if (walletPay > w.getDouble("WalletMoney") + 0.005
                        || redPay > w.getDouble("RedWalletMoney") + 0.005) {
                    throw new ApiError("余额不足");
                }
            }
            if (realPay > 0.005) {
                return thirdParty(s, bill, call.num("PaymentType", 0));
            }
            if (walletPay > 0) {
                WalletController.credit(s, w, 0, -walletPay, bill.optString("Remark"));
            }
            if (redPay > 0) {
                WalletController.credit(s, w, 1, -redPay, bill.optString("Remark"));
            }
            bill.put("WalletPay", walletPay).put("RedWalletPay", redPay);
            Bills.markPaid(s, bill);
            return new JSONObject();
        });
    }

    /** Bill/* of the bill list (MyBillListActivity): all, by status, the status types, delete. */
    private static void registerList(Map<String, BackendServer.Action> a, Store s) {
        on(a, "Bill/GetBillList", call -> bills(s, call, -1));
        on(a, "Bill/GetBillListByType", call -> bills(s, call, call.num("Type", -1)));
        on(a, "Bill/GetBillTypeList", call -> list("Types", s.rows("BillStatusTypes")));
        on(a, "Bill/DeleteBill", call -> {
            JSONObject bill = bill(s, call);
            if (bill.getInt("Status") != 2) {
                throw new ApiError("只能删除已作废的账单");
            }
            bill.put("Deleted", true);
            return null;
        });
    }

    /** The user's bills (of a status, or all for -1), newest first, as the app reads them. */
    private static JSONObject bills(Store s, Call call, int status) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject bill : s.where("Bills", "UserPid", call.userPid())) {
            if (!bill.optBoolean("Deleted") && (status < 0 || bill.getInt("Status") == status)) {
                found.add(0, info(bill));
            }
        }
        return list("Bills", CommonController.page(WalletController.newestFirst(found, "CreateTime"), call));
    }

    /** The bill as the app reads it (BillInfo), with the name of its type. */
    static JSONObject info(JSONObject bill) throws JSONException {
        String[] names = {"工单代办", "工单消费", "商品订单", "", "代销金额", "虚实商品订单", "充值代扣", "代他人付款"};
        int type = bill.getInt("Type");
        return new JSONObject(bill.toString()).put("TypeString",
                bill.optString("TypeString", type >= 0 && type < names.length ? names[type] : "账单"));
    }

    static JSONObject bill(Store s, Call call) throws Exception {
        JSONObject bill = s.get("Bills", "BillCode", call.need("BillCode", "账单号"), "账单");
        if (!bill.getString("UserPid").equals(call.userPid())) {
            throw new ApiError("账单不存在");
        }
        return bill;
    }

    /** What the app hands to the payment party of the type chosen. */
    private static JSONObject thirdParty(Store s, JSONObject bill, int type) throws JSONException, ApiError {
        String code = bill.getString("BillCode");
        bill.put("ThirdPayType", type);
        switch (type) {
            case 1:
                // The order string holds only the trade number and the amount, with no app id,
                // method or signature, so it falls short of the signed order string that Alipay's
                // app payment expects and cannot open a real payment.
                return obj("AlipayOrderString", "out_trade_no=" + code + "&total_amount=" + bill.get("Money"));
            case 5:
                // The prepay id is just the bill code, and the partner id is a fixed value. The
                // payload also has no nonce, timestamp or sign, all of which WeChat Pay's app
                // payment needs, so the app cannot complete a WeChat payment with it.
                return obj("WXPayInfo", obj("Appid", "YOUR_WECHAT_APP_ID", "Partnerid", "stand-in",
                        "Prepayid", code, "Package", "Sign=WXPay"));
            case 9:
                return obj("UnionOrderInfo", code);
            case 2:
            case 11:
                return obj("PaymentUrl", s.origin + "/pay/web?BillCode=" + code);
            default:
                throw new ApiError("请选择支付方式");
        }
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
