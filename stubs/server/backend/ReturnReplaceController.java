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
 * ReturnReplace/*: requests to return (Type 1) or replace (Type 2) an order line (table
 * ReturnReplaces, rows in ReturnReplaceDetailInfo's form with UserPid and OrderDetailPid, and the
 * ReturnWay and StorePid that the applicant chose).
 */
final class ReturnReplaceController {

    /** Request statuses (return_status_id): 1 waiting for review … 6 return done. */
    static final int WAITING = 1, DONE = 6;
    /** Order line statuses (OrderDetailInfo): returning. */
    static final int LINE_RETURNING = 6;

    private ReturnReplaceController() {
    }

    static void register(Map<String, BackendServer.Action> a, Store s) {
        // What a return of the line gives back: its paid price for the whole count.
        on(a, "ReturnReplace/GetReturnReplaceInfo", call -> {
            JSONObject[] line = line(s, call, "Pid");
            JSONObject d = line[1];
            boolean coupon = line[0].optJSONObject("Coupon") != null;
            return obj("Money", BillController.round(d.getDouble("RealPrice") * d.getInt("Count")),
                    "Desc", coupon ? "订单使用的优惠券不予退还" : "");
        });
        on(a, "ReturnReplace/CommitReturnReplace", call -> {
            JSONObject[] line = line(s, call, "OrderDetailPid");
            JSONObject o = line[0], d = line[1];
            int type = call.num("Type", 1);
            int count = call.num("Count", 1);
            if (d.getInt("Status") != 0 || !(type == 1 ? d.optBoolean("IsReturn") : d.optBoolean("IsReplace"))) {
                throw new ApiError(type == 1 ? "该商品不能退货" : "该商品不能换货");
            }
            if (count < 1 || count > d.getInt("Count")) {
                throw new ApiError("数量有误");
            }
            String reason = call.need("Reason", "申请原因");
            if (call.str("Remark").trim().length() < 10) {
                throw new ApiError("问题描述不能少于10个字");
            }
            JSONObject request = obj("ReturnReplaceCode", s.newId("R"), "UserPid", call.userPid(),
                    "OrderCode", o.getString("OrderCode"), "OrderDetailPid", d.getString("Pid"), "Type", type,
                    "Status", WAITING, "ApplyTime", Bills.now(), "ProductCode", d.getString("ProductCode"),
                    "ProductImage", d.optString("ProductImage"), "ProductName", d.getString("ProductName"),
                    "ProductType", d.getInt("ProductType"), "Count", count,
                    "RealPrice", BillController.round(d.getDouble("RealPrice") * count),
                    "ReturnMoeny", type == 1 ? BillController.round(d.getDouble("RealPrice") * count) : 0,
                    "Reason", reason, "Remark", call.str("Remark"), "AuditOpinion", "", "Images", new JSONArray(),
                    "ReturnWay", call.num("ReturnWay", 0), "StorePid", call.str("StorePid"));
            s.insert("ReturnReplaces", request);
            d.put("Status", LINE_RETURNING).put("IsReturn", false).put("IsReplace", false);
            OrderController.track(o, (type == 1 ? "已申请退货：" : "已申请换货：") + d.getString("ProductName"));
            return null;
        });
        on(a, "ReturnReplace/GetReturnReplaceList", call -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject r : s.where("ReturnReplaces", "UserPid", call.userPid())) {
                found.add(0, r);
            }
            return list("ReturnReplace", CommonController.page(found, call));
        });
        on(a, "ReturnReplace/GetReturnReplaceDetail", call -> {
            JSONObject r = s.get("ReturnReplaces", "ReturnReplaceCode", call.need("ReturnReplaceCode", "申请单号"),
                    "申请单");
            if (!r.getString("UserPid").equals(call.userPid())) {
                throw new ApiError("申请单不存在");
            }
            return r;
        });
    }

    /** The caller's order and order line named by the body's key. */
    static JSONObject[] line(Store s, Call call, String key) throws Exception {
        JSONObject[] line = OrderController.line(s, call.userPid(), call.need(key, "商品"));
        if (line == null) {
            throw new ApiError("商品不存在");
        }
        return line;
    }
}
