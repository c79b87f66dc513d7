// Part of the backend stand-in (see BackendServer): the app's real backend cannot be had here.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static backend.Controllers.list;
import static backend.Controllers.obj;
import static backend.Controllers.on;

/**
 * Insurer/*: extended warranty. A plan (WarrantyPlans) offers items (WarrantyItems); applying makes
 * an order to be evaluated (0); the insurer's evaluation ({@link #evaluate}) quotes it and makes
 * its bill (1, to pay); paying the bill makes it valid (2) for a year, after which it is overdue
 * (4); a rejected order (5) can be deleted; orders to evaluate or to pay can be cancelled (3).
 * Repairs are claimed against a valid order.
 */
public final class InsurerController {

    /** Bill type of a warranty bill (the cashier is opened with pay-type 1004). */
    public static final int BILL_TYPE = 12;

    private InsurerController() {
    }

    static void register(Map<String, BackendServer.Action> a, Store s) {
        on(a, "Insurer/GetInsurerList", call -> {
            JSONObject plan = s.get("WarrantyPlans", "Pid", call.need("Pid", "延保方案"), "延保方案");
            return obj("HelpUrl", plan.optString("HelpUrl"), "EnsureMoney", plan.getJSONArray("EnsureMoney"),
                    "Insurers", new JSONArray(s.where("WarrantyItems", "PlanPid", plan.getString("Pid"))));
        });
        on(a, "Insurer/ApplyInsurer", call -> {
            String user = call.userPid();
            String plate = call.need("PlateNum", "车牌号");
            String phone = call.need("Phone", "联系电话");
            JSONObject store = s.get("Stores", "StorePid", call.need("StorePid", "评估门店"), "门店");
            JSONArray pids = call.body.optJSONArray("InsurePids");
            if (pids == null || pids.length() == 0) {
                throw new ApiError("请选择延保项目");
            }
            JSONArray items = new JSONArray();
            double money = 0;
            for (int i = 0; i < pids.length(); i++) {
                JSONObject item = s.get("WarrantyItems", "Pid", pids.getString(i), "延保项目");
                items.put(item);
                money += item.getDouble("Money");
            }
            JSONObject plan = s.get("WarrantyPlans", "Pid", items.getJSONObject(0).getString("PlanPid"), "延保方案");
            s.insert("InsurerOrders", obj("Pid", s.newId("IO"), "UserPid", user, "OrderNum", s.newId("EW2025"),
                    "PlateNum", plate, "Phone", phone, "Status", 0, "ApplyDate", Bills.now(),
                    "PayExpireDate", day(7), "ApplyMoney", BillController.round(money),
                    "EnsureMoney", ensureMoney(plan, items.length()), "InsurerNum", items.length(),
                    "Insurers", items, "Store", store, "RepairNum", 0,
                    "ServicePhone", plan.optString("ServicePhone")));
            return obj("message", "申请已提交|门店将在3个工作日内完成车辆评估，请保持电话畅通");
        });
        // Status 0–2 lists those orders; 3 lists them all (cancelled ones are gone).
        on(a, "Insurer/GetInsurerOderList", call -> {
            int status = call.num("Status", 3);
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject order : s.where("InsurerOrders", "UserPid", call.userPid())) {
                if (order.getInt("Status") == 2 && order.getString("EndDate").compareTo(day(0)) < 0) {
                    order.put("Status", 4);
                }
                int st = order.getInt("Status");
                if (st != 3 && (status == 3 || st == status)) {
                    found.add(order);
                }
            }
            return list("InsurerOrder", CommonController.page(found, call));
        });
        on(a, "Insurer/CancelInsurerReason", call -> {
            JSONArray reasons = new JSONArray();
            for (JSONObject r : s.rows("WarrantyCancelReasons")) {
                reasons.put(r.getString("Reason"));
            }
            return obj("Reason", reasons);
        });
        on(a, "Insurer/CancelInsurerOder", call -> {
            JSONObject order = order(s, call, call.need("OrderPid", "订单"));
            int st = order.getInt("Status");
            if (st != 0 && st != 1) {
                throw new ApiError("该订单不能取消");
            }
            if (st == 1) {
                Bills.markVoid(s.get("Bills", "BillCode", order.getString("BillCode"), "账单"));
            }
            order.put("Status", 3).put("CancelReason", call.need("Reason", "取消原因"));
            return null;
        });
        on(a, "Insurer/DeleteInsurerOder", call -> {
            JSONObject order = order(s, call, call.need("Pid", "订单"));
            if (order.getInt("Status") != 5) {
                throw new ApiError("该订单不能删除");
            }
            s.delete("InsurerOrders", order);
            return null;
        });
        on(a, "Insurer/ApplyRepair", call -> {
            JSONObject order = order(s, call, call.need("InsurerOderPid", "延保订单"));
            if (order.getInt("Status") != 2 || order.getDouble("EnsureMoney") <= 0) {
                throw new ApiError("该延保不在保障期内");
            }
            call.need("Phone", "联系电话");
            JSONObject store = s.get("Stores", "StorePid", call.need("StorePid", "维修门店"), "门店");
            String remark = call.str("Remark").trim();
            s.insert("RepairOrders", obj("Pid", s.newId("RO"), "InsurerOrderPid", order.getString("Pid"),
                    "OrderNum", s.newId("WX2025"), "Status", 0, "ReportDate", Bills.now(),
                    "RepairItems", remark.isEmpty() ? "待门店检测" : remark, "RepairMoney", "待定",
                    "RejectReason", "", "StoreName", store.getString("StoreName")));
            order.put("RepairNum", order.getInt("RepairNum") + 1);
            return obj("message", "申请已提交，" + store.getString("StoreName") + "将尽快与您联系");
        });
        on(a, "Insurer/GetRepairOderList", call -> {
            JSONObject order = order(s, call, call.need("InsurerOderPid", "延保订单"));
            return list("Orders", CommonController.page(
                    s.where("RepairOrders", "InsurerOrderPid", order.getString("Pid")), call));
        });
        // Only a claim not yet taken up by the store (0) can be withdrawn.
        on(a, "Insurer/CancelRepairOder", call -> {
            JSONObject repair = s.get("RepairOrders", "Pid", call.need("OrderPid", "维修单"), "维修单");
            JSONObject order = order(s, call, repair.getString("InsurerOrderPid"));
            if (repair.getInt("Status") != 0) {
                throw new ApiError("门店已受理，不能取消");
            }
            s.delete("RepairOrders", repair);
            order.put("RepairNum", order.getInt("RepairNum") - 1);
            return obj("message", "维修申请已取消");
        });
        // A paid warranty bill makes the order valid for a year from today.
        Bills.onPaid(BILL_TYPE, (st, bill) -> st.get("InsurerOrders", "Pid", bill.getString("Source"), "延保订单")
                .put("Status", 2).put("PayDate", bill.getString("PayTime"))
                .put("BeginDate", day(0)).put("EndDate", day(365)));
    }

    /**
     * The insurer's evaluation of an order to be evaluated (done at the store, outside the app): the
     * quote is the items' sum, payable within 7 days by the bill made here.
     */
    public static void evaluate(Store s, String orderPid) throws Exception {
        JSONObject order = s.get("InsurerOrders", "Pid", orderPid, "延保订单");
        JSONObject bill = Bills.create(s, order.getString("UserPid"), BILL_TYPE, order.getDouble("ApplyMoney"),
                "延保 " + order.getString("PlateNum"), orderPid);
        order.put("Status", 1).put("EvalutDate", Bills.now()).put("PayExpireDate", day(7))
                .put("BillCode", bill.getString("BillCode"));
    }

    private static JSONObject order(Store s, Call call, String pid) throws Exception {
        JSONObject order = s.get("InsurerOrders", "Pid", pid, "延保订单");
        if (!order.getString("UserPid").equals(call.userPid())) {
            throw new ApiError("延保订单不存在");
        }
        return order;
    }

    /** The cover for so many items: the plan's "count,amount" entry of that count, else 0. */
    private static double ensureMoney(JSONObject plan, int count) throws JSONException {
        JSONArray table = plan.getJSONArray("EnsureMoney");
        for (int i = 0; i < table.length(); i++) {
            String[] entry = table.getString(i).split(",");
            if (entry[0].equals(String.valueOf(count))) {
                return Double.parseDouble(entry[1]);
            }
        }
        return 0;
    }

    /** The date so many days from today, yyyy-MM-dd. */
    static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }
}
