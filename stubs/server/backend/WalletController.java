// Part of the backend stand-in (see BackendServer): the app's real backend cannot be had here.
package backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static backend.Controllers.list;
import static backend.Controllers.obj;
import static backend.Controllers.on;

/**
 * Wallet/* (all but GetWalletInfo_V2, which is the cashier's): statements, activation, red-wallet
 * transfer and the top-up centre. Top-ups make bills paid at the cashier (type 5 online, 8 with
 * washes) that credit the wallet of the account named; a recharge card credits it at once.
 * Statements are the WalletDeals rows: Type 0 wallet, 1 red wallet, 2 parking subsidy.
 */
final class WalletController {

    static final int ONLINE_BILL = 5;
    static final int WASH_BILL = 8;

    private WalletController() {
    }

    static void register(Map<String, BackendServer.Action> a, Store s) {
        on(a, "Wallet/GetDealListByType", call -> list("Deals", CommonController.page(deals(s, call.userPid(), call.num("Type", 0)), call)));
        on(a, "Wallet/GetParkingDealList", call -> list("Deals", CommonController.page(deals(s, call.userPid(), 2), call)));
        on(a, "Wallet/ActivateWallet", call -> {
            JSONObject w = Bills.wallet(s, call.userPid());
            if (w.getInt("Status") != 0) {
                throw new ApiError("钱包已激活");
            }
            String phone = call.need("PayPhone", "手机号");
            String password = call.need("PayPassword", "支付密码");
            s.checkSms(phone, call.str("SMSCode"));
            w.put("Status", 1).put("PayPassword", Bills.encodePassword(password));
            return null;
        });
        on(a, "Wallet/RedWalletTrasfer", call -> {
            JSONObject user = call.user();
            JSONObject w = active(Bills.wallet(s, call.userPid()), "钱包");
            s.checkSms(user.optString("Phone"), call.str("SMSCode"));
            if (!w.getString("PayPassword").equals(Bills.encodePassword(call.str("PayPassword")))) {
                throw new ApiError("支付密码错误");
            }
            String name = call.need("TransfereeName", "收款账号");
            JSONObject to = s.find("Users", "UserName", name);
            if (to == null) {
                to = s.find("Users", "Phone", name);
            }
            if (to == null) {
                throw new ApiError("收款账号不存在");
            }
            if (to == user) {
                throw new ApiError("不能转账给自己");
            }
            double money = BillController.round(call.dbl("Moeny"));
            if (money <= 0) {
                throw new ApiError("请输入正确的转账金额");
            }
            if (money > w.getDouble("RedWalletMoney") + 0.005) {
                throw new ApiError("转账金额超出红包余额");
            }
            JSONObject target = active(Bills.wallet(s, to.getString("Pid")), "对方钱包");
            credit(s, w, 1, -money, "转账给" + name);
            credit(s, target, 1, money, "收到" + user.optString("UserName") + "的转账");
            return null;
        });
        on(a, "Wallet/GetRechargeList", call -> list("RechargeInfo", s.rows("RechargeOptions")));
        on(a, "Wallet/GetWashCarRechargeList", call -> list("RechargeInfo", s.rows("WashRechargeOptions")));
        on(a, "Wallet/OnlineRecharge", call -> topUp(s, call, "RechargeOptions", ONLINE_BILL));
        on(a, "Wallet/WashCarRecharge", call -> topUp(s, call, "WashRechargeOptions", WASH_BILL));
        // The H5 pages' top-ups (JS bridge pay cases 1 and 0) send the same form to the _V2 actions.
        on(a, "Wallet/OnlineRecharge_V2", call -> topUp(s, call, "RechargeOptions", ONLINE_BILL));
        on(a, "Wallet/WashCarRecharge_V2", call -> topUp(s, call, "WashRechargeOptions", WASH_BILL));
        on(a, "Wallet/MembershipCardRecharge", call -> {
            call.userPid();
            JSONObject account = account(s, call.need("UserName", "充值账号"));
            JSONObject card = s.find("RechargeCards", "CardNumber", call.str("CardNumber"));
            if (card == null || !card.getString("Password").equals(call.str("CardPassword"))) {
                throw new ApiError("充值卡卡号或密码错误");
            }
            if (card.getBoolean("Used")) {
                throw new ApiError("该充值卡已使用");
            }
            JSONObject w = active(Bills.wallet(s, account.getString("Pid")), "该账号的钱包");
            card.put("Used", true);
            credit(s, w, 0, card.getDouble("Money"), "充值卡充值");
            return null;
        });
        Bills.onPaid(ONLINE_BILL, (st, bill) -> toppedUp(st, bill, "RechargeOptions"));
        Bills.onPaid(WASH_BILL, (st, bill) -> toppedUp(st, bill, "WashRechargeOptions"));
    }

    /** A top-up bill for the account named; it is paid by a third party only, so no wallet part. */
    private static JSONObject topUp(Store s, Call call, String options, int type) throws Exception {
        String payer = call.userPid();
        JSONObject account = account(s, call.need("Account", "充值账号"));
        JSONObject option = s.get(options, "Pid", call.need("Pid", "充值金额"), "充值项目");
        active(Bills.wallet(s, account.getString("Pid")), "该账号的钱包");
        JSONObject bill = Bills.create(s, payer, type, option.getDouble("Money"), option.getString("Title"),
                account.getString("Pid") + "|" + option.getString("Pid"));
        return bill.put("WalletMax", 0).put("RedWalletMax", 0)
                .put("TypeString", type == ONLINE_BILL ? "钱包充值" : "洗车送充值");
    }

    private static void toppedUp(Store s, JSONObject bill, String options) throws Exception {
        String[] source = bill.getString("Source").split("\\|");
        JSONObject option = s.get(options, "Pid", source[1], "充值项目");
        JSONObject w = Bills.wallet(s, source[0]);
        credit(s, w, 0, option.getDouble("Money"), option.getString("Title"));
        if (option.optDouble("Gift", 0) > 0) {
            credit(s, w, 1, option.getDouble("Gift"), option.getString("Title"));
        }
    }

    private static JSONObject account(Store s, String userName) throws Exception {
        JSONObject user = s.find("Users", "UserName", userName);
        if (user == null) {
            throw new ApiError("充值账号不存在");
        }
        return user;
    }

    /** The wallet when it may be used: not inactive (0), not frozen (3). */
    static JSONObject active(JSONObject w, String whose) throws Exception {
        if (w.getInt("Status") == 0) {
            throw new ApiError(whose + "未激活");
        }
        if (w.getInt("Status") == 3) {
            throw new ApiError(whose + "已冻结");
        }
        return w;
    }

    /** Changes a balance (type 0 wallet, 1 red wallet, 2 parking) and writes the statement line. */
    static void credit(Store s, JSONObject w, int type, double change, String remark) throws JSONException {
        String key = type == 0 ? "WalletMoney" : type == 1 ? "RedWalletMoney" : "ParkingMoney";
        w.put(key, BillController.round(w.getDouble(key) + change));
        deal(s, w.getString("UserPid"), type, change, w.getDouble(key), remark);
    }

    /** One statement line, as the app reads it (DealInfo). */
    static void deal(Store s, String userPid, int type, double change, double remain, String remark)
            throws JSONException {
        s.insert("WalletDeals", obj("UserPid", userPid, "Type", type, "DealCode", s.newId("D"),
                "DealTime", Bills.now(), "MoneyChange", change, "RemainMoney", remain, "Remark", remark));
    }

    /** The user's statement lines of a type, newest first. */
    private static List<JSONObject> deals(Store s, String userPid, int type) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : s.where("WalletDeals", "UserPid", userPid)) {
            if (row.getInt("Type") == type) {
                found.add(0, row);
            }
        }
        return newestFirst(found, "DealTime");
    }

    /** Sorts by a time text, newest first; rows of the same time keep their order. */
    static List<JSONObject> newestFirst(List<JSONObject> rows, String key) {
        Collections.sort(rows, (x, y) -> y.optString(key).compareTo(x.optString(key)));
        return rows;
    }
}
