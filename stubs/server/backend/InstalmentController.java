// Part of the backend stand-in (see BackendServer): the app's real backend cannot be had here.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Controllers.obj;
import static backend.Controllers.on;

/**
 * Instalment/*: the user's instalment orders (InstalmentOrders) and their instalments
 * (Instalments; Status 0 to pay, 1 paid). Paying selected instalments makes one bill (type 10);
 * when it is paid they are marked paid.
 */
final class InstalmentController {

    static final int BILL = 10;

    private InstalmentController() {
    }

    static void register(Map<String, BackendServer.Action> a, Store s) {
        on(a, "Instalment/GetInstalmentList", call -> {
            boolean paid = call.num("Status", 0) != 0;
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject row : s.where("Instalments", "UserPid", call.userPid())) {
                if ((row.getInt("Status") != 0) == paid) {
                    found.add(row);
                }
            }
            JSONObject intro = s.rows("InstalmentIntro").get(0);
            return obj("Url", intro.getString("Url"), "ShowIntroduceUrl", intro.getBoolean("ShowIntroduceUrl"),
                    "Instalments", new JSONArray(CommonController.page(found, call)));
        });
        on(a, "Instalment/GetInstalmentDetail", call -> {
            JSONObject order = s.get("InstalmentOrders", "OrderNum", call.need("OrderNumber", "分期订单号"), "分期订单");
            if (!order.getString("UserPid").equals(call.userPid())) {
                throw new ApiError("分期订单不存在");
            }
            JSONObject detail = new JSONObject(order.toString());
            return obj("Detail", detail.put("Instalments", new JSONArray(s.where("Instalments", "OrderNum",
                    order.getString("OrderNum")))));
        });
        on(a, "Instalment/PayInstalments", call -> {
            JSONArray pids = call.body.optJSONArray("Pids");
            if (pids == null || pids.length() == 0) {
                throw new ApiError("请选择要还款的分期");
            }
            double money = 0;
            for (int i = 0; i < pids.length(); i++) {
                JSONObject row = s.get("Instalments", "Pid", pids.getString(i), "分期");
                if (!row.getString("UserPid").equals(call.userPid()) || row.getInt("Status") != 0) {
                    throw new ApiError(row.getString("Desc") + "不需还款");
                }
                money += row.getDouble("Money");
            }
            return obj("Bill", Bills.create(s, call.userPid(), BILL, BillController.round(money),
                    "分期还款" + pids.length() + "期", pids.join(",").replace("\"", "")).put("TypeString", "分期还款"));
        });
        Bills.onPaid(BILL, (st, bill) -> {
            for (String pid : bill.getString("Source").split(",")) {
                st.get("Instalments", "Pid", pid, "分期").put("Status", 1).put("Date", bill.getString("PayTime").substring(0, 10));
            }
        });
    }
}
