package backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static backend.Controllers.list;
import static backend.Controllers.obj;
import static backend.Controllers.on;

/**
 * etc/*: ETC cards and their loads ("圈存"). EtcCards are the issued cards: the user a card is bound
 * to, its balance (fen) and online transaction serial, which the card reader stand-in (EtcReader)
 * reads and writes as the card itself. A recharge is an order (EtcOrders) with a bill (type 7) paid
 * at the cashier, then loaded onto the card: the load command carries a MAC over the card number,
 * its serial and the amount, and the card takes it only when they match; the confirm tells from
 * the card's serial whether the load was written. Order Status: -1 unpaid, 0 paid (to load), 1 load
 * failed (to repair), 2 loaded. rc values as the app reads them: 0 success, 1030010 an order to
 * repair first, 1030023 already confirmed, 1030026 nothing left to write.
 */
final class EtcController {

    static final int BILL = 7;
    static final String TERMINAL = "020000000000";
    static final String LOAD = "805200000B";

    private EtcController() {
    }

    static void register(Map<String, BackendServer.Action> a, Store s) {
        on(a, "etc/OCGetBindCards", call -> list("Cards", s.where("EtcCards", "UserPid", call.userPid())));
        on(a, "etc/OCBindCard", call -> {
            JSONObject card = s.find("EtcCards", "CardNo", call.need("CardNo", "ETC卡号"));
            if (card == null) {
                throw new ApiError("ETC卡号不存在");
            }
            if (card.getString("UserPid").equals(call.userPid())) {
                throw new ApiError("该ETC卡已绑定");
            }
            if (!card.getString("UserPid").isEmpty()) {
                throw new ApiError("该ETC卡已被其他用户绑定");
            }
            card.put("UserPid", call.userPid()).put("CarNo", call.need("CarNo", "车牌号"));
            return null;
        });
        on(a, "etc/OCGetChargeList", call -> list("List", s.rows("EtcChargeOptions")));
        on(a, "etc/OCCheckFixOrder", call -> {
            JSONObject order = pending(s, card(s, call, "CardNo").getString("CardNo"));
            return order == null ? new JSONObject() : obj("Bill", order);
        });
        on(a, "etc/OCCommitOrder", call -> {
            JSONObject card = card(s, call, "CardNo");
            double money = call.dbl("Money");
            if (money < 1 || money > 5000) {
                throw new ApiError("单次充值金额须在1至5000元之间");
            }
            JSONObject bill = Bills.create(s, call.userPid(), BILL, money, "ETC卡充值", card.getString("CardNo"))
                    .put("TypeString", "ETC充值");
            return s.insert("EtcOrders", obj("BillCode", bill.getString("BillCode"), "UserPid", call.userPid(),
                    "CardNO", card.getString("CardNo"), "Money", money, "Date", Bills.now(), "Status", -1));
        });
        on(a, "etc/RechargeCheck", call -> {
            JSONObject card = card(s, call, "cardNo");
            JSONObject failed = null;
            for (JSONObject order : s.where("EtcOrders", "CardNO", card.getString("CardNo"))) {
                if (order.getInt("Status") == 1) {
                    failed = order;
                }
            }
            if (failed != null) {
                return obj("rc", 1030010, "orderId", failed.getString("OrderId"), "errorType", 1,
                        "errorId", failed.getString("BillCode"), "errorAmount", fen(failed));
            }
            long amount = call.num("amount", 0);
            if (amount < 100 || amount > 500000) {
                return obj("rc", 1030001, "rmsg", "单次圈存金额须在1至5000元之间");
            }
            return obj("rc", 0, "reqId", s.newId("REQ"));
        });
        on(a, "etc/RechargeRequest", call -> {
            JSONObject card = card(s, call, "cardNo");
            JSONObject order = s.find("EtcOrders", "BillCode", call.str("outTradeNo"));
            if (order == null || !order.getString("CardNO").equals(card.getString("CardNo"))) {
                return obj("rc", 1030002, "rmsg", "充值订单不存在");
            }
            if (order.getInt("Status") != 0) {
                return obj("rc", 1030003, "rmsg", order.getInt("Status") < 0 ? "充值订单未支付" : "该订单已圈存");
            }
            if (call.num("amount", 0) != fen(order)) {
                return obj("rc", 1030004, "rmsg", "圈存金额与订单金额不符");
            }
            return load(order, call.str("rechargeTradeNo"), s.newId("QC"));
        });
        on(a, "etc/RechargeFix", call -> {
            JSONObject order = order(s, call);
            if (order.getInt("Status") != 1) {
                return obj("rc", 1030005, "rmsg", "该订单无需修复");
            }
            if (written(order, call.str("rechargeTradeNo"))) {
                return obj("rc", 1030026, "orderId", order.getString("OrderId"));
            }
            return load(order, call.str("rechargeTradeNo"), order.getString("OrderId"));
        });
        on(a, "etc/RechargeConfirm", call -> {
            JSONObject order = order(s, call);
            if (order.getInt("Status") == 2) {
                return obj("rc", 1030023, "rmsg", "该订单已确认");
            }
            if (!written(order, call.str("rechargeTradeNo"))) {
                order.put("Status", 1);
                return obj("rc", 1030020, "rmsg", "圈存未成功，请在交易明细中修复");
            }
            order.put("Status", 2).put("LoadTime", Bills.now());
            return obj("rc", 0);
        });
        on(a, "etc/OCGetChargeHistory", call -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject order : s.where("EtcOrders", "UserPid", call.userPid())) {
                if (order.getInt("Status") >= 0) {
                    found.add(0, order);
                }
            }
            return list("Bills", CommonController.page(found, call));
        });
        // The card's account (AccountBalance, fen) beside the card balance, by the physical card number.
        on(a, "etc/OCQuerySubAccount", call -> obj("SubAccount", subAccount(s, call)));
        on(a, "etc/OCSubAccountRecharge", call -> {
            JSONObject account = subAccount(s, call);
            long money = call.num("money", 0);
            if (money <= 0 || money > account.getLong("AccountBalance")) {
                throw new ApiError("账户余额不足");
            }
            JSONObject card = s.get("EtcCards", "AccountNo", account.getString("AccountNo"), "账户");
            card.put("AccountBalance", card.optLong("AccountBalance") - money);
            return obj("SubRechargeInfo", subAccount(s, call).put("Money", money).put("PayMethod", 1)
                    .put("BeforeBlance", account.getLong("AccountBalance"))
                    .put("AfterBalance", card.getLong("AccountBalance")).put("ListNo", s.newId("SA")));
        });
        Bills.onPaid(BILL, (st, bill) -> st.get("EtcOrders", "BillCode", bill.getString("BillCode"), "订单").put("Status", 0));
        registerQianTong(a, s);
    }

    /**
     * The cards of the QianTong kind (card class 5201) are loaded by commands the server sends
     * (command) and the card's answers sent back (cosResponse, the answers joined by ","): a
     * detection reads the card (an initialize-for-load of 0), an apply sends initialize-for-load
     * and the load, the "persent" confirms, a repair reads the card again. payOrders is the bill
     * code of the card's paid order; chargeStatus 1 to load it, 2 to repair it.
     */
    private static void registerQianTong(Map<String, BackendServer.Action> a, Store s) {
        on(a, "etc/OCQTRechargeDetection", call -> {
            JSONObject order = pending(s, card(s, call, "cardId").getString("CardNo"));
            JSONObject answer = obj("rc", 0, "rechargeId", s.newId("QT"), "command", read(), "payOrders", "");
            if (order != null) {
                answer.put("payOrders", order.getString("BillCode")).put("orderFee", String.valueOf(fen(order)))
                        .put("chargeStatus", order.getInt("Status") == 0 ? 1 : 2);
            }
            return answer;
        });
        on(a, "etc/OCQTCreateOrder", call -> {
            JSONObject card = card(s, call, "cardNo");
            JSONObject order = s.find("EtcOrders", "BillCode", call.str("outOrderNo"));
            if (order == null) {
                order = pending(s, card.getString("CardNo"));
            }
            if (order == null || !order.getString("CardNO").equals(card.getString("CardNo")) || order.getInt("Status") != 0) {
                return obj("rc", 1030002, "rmsg", "没有已支付的充值订单");
            }
            return obj("rc", 0, "orderNo", order.getString("BillCode"));
        });
        on(a, "etc/OCQTRechargeApply", call -> {
            JSONObject order = s.find("EtcOrders", "BillCode", call.str("payOrders"));
            if (order == null || !order.getString("UserPid").equals(call.userPid())
                    || order.getInt("Status") != (call.num("applyType", 1) == 2 ? 1 : 0)) {
                return obj("rc", 1030002, "rmsg", "没有待圈存的充值订单");
            }
            String serial = serial(call.str("cosResponse"));
            order.put("RechargeId", call.need("rechargeId", "圈存编号")).put("LoadSerial", serial);
            String load = String.format("%08X", fen(order)) + TERMINAL + "," + LOAD
                    + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + mac(order.getString("CardNO"), serial, fen(order));
            return obj("rc", 0, "rechargeId", order.getString("RechargeId"), "command", load, "commandType", 2);
        });
        on(a, "etc/OCQTRechargePersent", call -> {
            JSONObject order = qtOrder(s, call);
            String[] answers = call.str("cosResponse").split(",");
            boolean written = call.str("command").contains(LOAD) && answers[answers.length - 1].endsWith("9000")
                    || written(order, serial(call.str("cosResponse")));
            if (!written) {
                order.put("Status", 1);
                return obj("rc", 1030020, "rmsg", "圈存未成功，请在交易明细中修复");
            }
            order.put("Status", 2).put("LoadTime", Bills.now());
            return obj("rc", 0);
        });
        on(a, "etc/OCQTRechargeRepair", call -> {
            JSONObject order = qtOrder(s, call);
            if (order.getInt("Status") != 1) {
                return obj("rc", 1030005, "rmsg", "该订单无需修复");
            }
            int fix = written(order, serial(call.str("cosResponse"))) ? 2 : 3;
            return obj("rc", 0, "rechargeId", order.getString("RechargeId"), "command", read(), "fixStatus", fix);
        });
    }

    private static JSONObject qtOrder(Store s, Call call) throws Exception {
        JSONObject order = s.find("EtcOrders", "RechargeId", call.need("rechargeId", "圈存编号"));
        if (order == null || !order.getString("UserPid").equals(call.userPid())) {
            throw new ApiError("圈存订单不存在");
        }
        return order;
    }

    /** Reads the card: an initialize-for-load of 0 answers its balance and online serial. */
    private static String read() {
        return "00000000" + TERMINAL;
    }

    /** The card's online serial in the last initialize-for-load answer of a cosResponse. */
    private static String serial(String cosResponse) {
        String serial = "";
        for (String answer : cosResponse.split(",")) {
            if (answer.length() == 36 && answer.endsWith("9000")) {
                serial = answer.substring(8, 12);
            }
        }
        return serial;
    }

    /** The card named by the key, which must be bound to the user. */
    private static JSONObject card(Store s, Call call, String key) throws Exception {
        JSONObject card = s.find("EtcCards", "CardNo", call.need(key, "ETC卡号"));
        if (card == null || !card.getString("UserPid").equals(call.userPid())) {
            throw new ApiError("该ETC卡未绑定，请先在ETC管理中添加");
        }
        return card;
    }

    private static JSONObject subAccount(Store s, Call call) throws Exception {
        String phy = call.need("phyCardNum", "卡号");
        for (JSONObject card : s.where("EtcCards", "UserPid", call.userPid())) {
            if (card.getString("CardNo").endsWith(phy)) {
                card.put("AccountNo", card.optString("AccountNo", "A" + phy));
                return obj("PhyCardNum", phy, "AccountNo", card.getString("AccountNo"),
                        "CardBalance", card.getLong("Balance"), "AccountBalance", card.optLong("AccountBalance"),
                        "LastBalanceTime", Bills.now(), "State", 1, "VehiclePlate", card.getString("CarNo"),
                        "VvehiclePlateColor", 0);
            }
        }
        throw new ApiError("该ETC卡未绑定，请先在ETC管理中添加");
    }

    private static JSONObject order(Store s, Call call) throws Exception {
        JSONObject order = s.find("EtcOrders", "OrderId", call.str("orderId"));
        if (order == null || !order.getString("UserPid").equals(call.userPid())) {
            throw new ApiError("圈存订单不存在");
        }
        return order;
    }

    /** The card's oldest paid order that is not loaded yet (to load or to repair). */
    private static JSONObject pending(Store s, String cardNo) throws JSONException {
        for (JSONObject order : s.where("EtcOrders", "CardNO", cardNo)) {
            if (order.getInt("Status") == 0 || order.getInt("Status") == 1) {
                return order;
            }
        }
        return null;
    }

    /** The load command for the order at the card's current serial. */
    private static JSONObject load(JSONObject order, String serial, String orderId) throws JSONException {
        order.put("OrderId", orderId).put("LoadSerial", serial);
        String writeCmd = LOAD + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                + mac(order.getString("CardNO"), serial, fen(order));
        return obj("rc", 0, "orderId", orderId, "writeCmd", writeCmd);
    }

    /** A load advances the card's online serial past the one it was asked for at. */
    private static boolean written(JSONObject order, String serial) throws JSONException {
        try {
            return Integer.parseInt(serial, 16) > Integer.parseInt(order.optString("LoadSerial", "ffff"), 16);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static long fen(JSONObject order) throws JSONException {
        return Math.round(order.getDouble("Money") * 100);
    }

    /** The MAC that the card and the issuer agree on for a load. */
    static String mac(String cardNo, String serial, long amount) {
        return String.format("%08X", (cardNo + "|" + serial.toUpperCase() + "|" + amount).hashCode());
    }
}
