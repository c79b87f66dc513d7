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
 * washcar/* and the parking subsidy swap (Wallet/ParkingMoneyRecharge): each user's fast and
 * standard wash counts (WashAccounts), their records (WashRecords; Type 0 got, 1 used, 2 exchanged,
 * 3 bought) and reviews (WashEvaluations). A wash is used when a store scans the user's wash QR code
 * ({@link #scan}); the user then confirms it (record Status 2 → 1) or doubts it (→ 3), and reviews
 * it (1 → 0).
 */
public final class WashController {

    /** Bill type of a parking subsidy swap paid in part at the cashier (BillInfo.TYPE_EXCHANGE_WITH_PARKING). */
    public static final int BILL_TYPE = 9;

    private WashController() {
    }

    static void register(Map<String, BackendServer.Action> a, Store s) {
        on(a, "washcar/GetFreeInfo_V2", call -> info(s, call.user()));
        on(a, "washcar/GetFreeTimes", call -> info(s, call.user()));
        // A use to confirm asks the user to confirm it on opening the wash screen.
        on(a, "washcar/WashCarConfirmTip", call -> {
            int waiting = 0;
            for (JSONObject r : records(s, call.userPid(), 1)) {
                waiting += r.getInt("Status") == 2 ? 1 : 0;
            }
            return obj("ConfirmTip", waiting == 0 ? "" : "您有" + waiting + "条洗车记录待确认，请确认洗车结果");
        });
        on(a, "washcar/GetCarWashExchangeInfos", call -> list("CarWashExchangeInfos", s.rows("WashExchanges")));
        // An option swaps standard washes for fast ones.
        on(a, "washcar/ExchangeFreeTimes", call -> {
            JSONObject user = call.user();
            JSONObject option = s.get("WashExchanges", "Pid", call.need("ExchangeInfoPid", "兑换项"), "兑换项");
            JSONObject account = account(s, user.getString("Pid"));
            int cost = option.getInt("StandardCost");
            if (account.getInt("WashTimes") < cost) {
                throw new ApiError("精洗次数不足，无法兑换");
            }
            account.put("WashTimes", account.getInt("WashTimes") - cost);
            add(s, user.getString("Pid"), option.getInt("FastGain"), 0, 2, "[兑换]" + option.getString("Desc"));
            return info(s, user);
        });
        on(a, "washcar/GetCarWashRecords", call -> list("CarWashRecords",
                CommonController.page(records(s, call.userPid(), call.num("Type", 1)), call)));
        // Type 0 confirms a use (→ 1, to review), 1 doubts it (→ 3, being checked).
        on(a, "washcar/GetCarWashRecordStatus", call -> {
            JSONObject record = record(s, call, call.need("CarWashRecordPid", "洗车记录"));
            int st = record.getInt("Status");
            if (st != 2 && st != 3) {
                throw new ApiError("该洗车记录已确认");
            }
            int type = call.num("Type", 0);
            if (type == 1 && st == 3) {
                throw new ApiError("已提交疑问，请等待门店核实");
            }
            record.put("Status", type == 0 ? 1 : 3);
            return obj("Status", record.getInt("Status"));
        });
        on(a, "washcar/Evaluation", call -> {
            JSONObject record = record(s, call, call.need("CarWashRecordPid", "洗车记录"));
            if (record.getInt("Status") != 1) {
                throw new ApiError(record.getInt("Status") == 0 ? "该洗车记录已评价" : "请先确认洗车");
            }
            String text = call.need("Suggestion", "评价内容");
            int score = call.num("Scour", 0);
            if (score < 1 || score > 5) {
                throw new ApiError("请评价满意度");
            }
            JSONObject store = s.get("Stores", "StorePid", record.getString("StorePid"), "门店");
            s.insert("WashEvaluations", obj("CarWashRecordPid", record.getString("CarWashRecordPid"),
                    "UserPid", call.userPid(), "StorePid", store.getString("StorePid"),
                    "StoreName", store.getString("StoreName"), "Scour", score, "Suggestion", text,
                    "EvaluationDate", Bills.now()));
            record.put("Status", 0).put("IsEvaluated", true).put("EvaluationScore", String.valueOf(score))
                    .put("EvaluationDesc", text);
            return null;
        });
        on(a, "washcar/GetCarWashEvaluation", call -> {
            JSONObject record = record(s, call, call.need("CarWashRecordPid", "洗车记录"));
            return s.get("WashEvaluations", "CarWashRecordPid", record.getString("CarWashRecordPid"), "评价");
        });
        on(a, "washcar/GetEvaluationListByStore", call -> {
            List<JSONObject> found = s.where("WashEvaluations", "StorePid", call.need("StorePid", "门店"));
            List<JSONObject> newest = new ArrayList<>();
            for (int i = found.size() - 1; i >= 0; i--) {
                newest.add(found.get(i));
            }
            return list("EvaluationInfos", CommonController.page(newest, call));
        });
        // The wash stores (of a city, when one is given).
        on(a, "washcar/GetStoreList", call -> {
            String city = call.str("CityPid");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject store : s.where("Stores", "CanWashCar", true)) {
                if (city.isEmpty() || city.equals(store.getString("CityPid"))) {
                    found.add(store);
                }
            }
            return list("Stores", found);
        });
        on(a, "washcar/GetParkingMoneyExchangeList", call -> obj(
                "RechargeInfos", new JSONArray(s.rows("ParkingExchanges")),
                "Desc", "停车补贴可兑换洗车次数，补贴不足时差额在线支付",
                "ParkingMoney", Bills.wallet(s, call.userPid()).getDouble("ParkingMoney")));
        // The subsidy pays for the option; what it does not cover is a bill for the cashier.
        on(a, "Wallet/ParkingMoneyRecharge", call -> {
            String user = call.userPid();
            JSONObject option = s.get("ParkingExchanges", "Pid", call.need("Pid", "兑换项"), "兑换项");
            JSONObject wallet = Bills.wallet(s, user);
            double subsidy = wallet.getDouble("ParkingMoney");
            double money = option.getDouble("Money");
            if (subsidy >= money) {
                wallet.put("ParkingMoney", BillController.round(subsidy - money));
                gain(s, user, option);
                return null;
            }
            return Bills.create(s, user, BILL_TYPE, BillController.round(money - subsidy),
                    option.getString("Title"), option.getString("Pid"));
        });
        Bills.onPaid(BILL_TYPE, (st, bill) -> {
            JSONObject option = st.get("ParkingExchanges", "Pid", bill.getString("Source"), "兑换项");
            JSONObject wallet = Bills.wallet(st, bill.getString("UserPid"));
            double used = BillController.round(option.getDouble("Money") - bill.getDouble("Money"));
            wallet.put("ParkingMoney", BillController.round(Math.max(0, wallet.getDouble("ParkingMoney") - used)));
            gain(st, bill.getString("UserPid"), option);
        });
    }

    /**
     * The store scans the user's wash QR code (at the store, outside the app): one wash of the code's
     * kind (1 fast, 2 standard) is used and recorded, to be confirmed by the user; the code is done (2).
     */
    public static void scan(Store s, String key, String storePid) throws Exception {
        JSONObject code = s.get("QrCodes", "Key", key, "二维码");
        JSONObject account = account(s, code.getString("UserPid"));
        String field = code.getInt("Type") == 1 ? "FastWashTimes" : "WashTimes";
        if (account.getInt(field) < 1) {
            code.put("State", 3);
            return;
        }
        account.put(field, account.getInt(field) - 1);
        JSONObject store = s.get("Stores", "StorePid", storePid, "门店");
        JSONObject car = s.find("Cars", "UserPid", code.getString("UserPid"));
        String kind = code.getInt("Type") == 1 ? "快洗" : "精洗";
        s.insert("WashRecords", record(s, code.getString("UserPid"), 1, "[" + store.getString("StoreName") + "]" + kind + "1次")
                .put("Status", 2).put("UseDate", Bills.now()).put("StorePid", storePid)
                .put("StoreName", store.getString("StoreName")).put("CarWashType", code.getInt("Type") == 1 ? 0 : 1)
                .put("PlateNO", car == null ? "" : car.getString("PlateNumber")).put("DealCount", 1));
        code.put("State", 2);
    }

    /** Before a wash QR code is made: the user must have a wash of that kind (1 fast, 2 standard) left. */
    static void checkWashLeft(Store s, String userPid, int type) throws Exception {
        if (account(s, userPid).getInt(type == 1 ? "FastWashTimes" : "WashTimes") < 1) {
            throw new ApiError(type == 1 ? "没有可用快洗次数" : "没有可用标洗次数");
        }
    }

    /** Adds washes to the user's account with a record of that type (0 got, 2 exchanged, 3 bought). */
    public static void add(Store s, String userPid, int fast, int standard, int type, String title) throws Exception {
        JSONObject account = account(s, userPid);
        account.put("FastWashTimes", account.getInt("FastWashTimes") + fast);
        account.put("WashTimes", account.getInt("WashTimes") + standard);
        s.insert("WashRecords", record(s, userPid, type, title).put("QuickWashCount", fast)
                .put("StandardWashCount", standard).put("UseDate", Bills.now()).put("DealCount", fast + standard));
    }

    private static void gain(Store s, String userPid, JSONObject option) throws Exception {
        add(s, userPid, option.optInt("FastTimes"), option.optInt("WashTimes"), 0, "[停车补贴]" + option.getString("Title"));
    }

    private static JSONObject record(Store s, String userPid, int type, String title) throws Exception {
        return obj("CarWashRecordPid", s.newId("WR"), "UserPid", userPid, "Type", type, "Title", title,
                "CreateDate", Bills.now(), "Status", -1, "IsEvaluated", false);
    }

    private static JSONObject info(Store s, JSONObject user) throws Exception {
        JSONObject account = account(s, user.getString("Pid"));
        int fast = account.getInt("FastWashTimes");
        int standard = account.getInt("WashTimes");
        boolean noCar = s.find("Cars", "UserPid", user.getString("Pid")) == null;
        return obj("FastWashTimes", fast, "WashTimes", standard, "AvailableRemainderTimes", fast + standard,
                "RemainderTimes", account.getInt("RemainderTimes"),
                "RemainderTimesMonth", account.getInt("RemainderTimesMonth"), "Desc", "本月已领取",
                "InstructionsUrl", s.origin + "/web/wash_help.html", "ShareTitle", "免费洗车",
                "ShareContent", "汽车十一送你免费洗车", "ShareUrl", s.origin + "/web/wash_share.html",
                "UploadVehicleLicenseDesc", noCar ? "上传行驶证再送2次快洗" : "");
    }

    /** The user's wash counts, none at first. */
    private static JSONObject account(Store s, String userPid) throws Exception {
        JSONObject account = s.find("WashAccounts", "UserPid", userPid);
        if (account == null) {
            account = s.insert("WashAccounts", obj("UserPid", userPid, "FastWashTimes", 0, "WashTimes", 0,
                    "RemainderTimes", 0, "RemainderTimesMonth", 0));
        }
        return account;
    }

    private static List<JSONObject> records(Store s, String userPid, int type) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        List<JSONObject> mine = s.where("WashRecords", "UserPid", userPid);
        for (int i = mine.size() - 1; i >= 0; i--) {
            if (mine.get(i).getInt("Type") == type) {
                found.add(mine.get(i));
            }
        }
        return found;
    }

    private static JSONObject record(Store s, Call call, String pid) throws Exception {
        JSONObject record = s.get("WashRecords", "CarWashRecordPid", pid, "洗车记录");
        if (!record.getString("UserPid").equals(call.userPid())) {
            throw new ApiError("洗车记录不存在");
        }
        return record;
    }
}
