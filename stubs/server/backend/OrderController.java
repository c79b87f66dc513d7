// Part of the backend stand-in (see BackendServer): the app's real backend cannot be had here.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static backend.Controllers.list;
import static backend.Controllers.obj;
import static backend.Controllers.on;

/**
 * Order/*: the user's orders (table Orders, rows in OrderInfo's form with UserPid, Deleted and the
 * tracking lines TrackDetail): lists by status, detail, tracking, cancel, receipt, delete, the bill
 * that pays an order, and the counts the profile badges show.
 */
final class OrderController {

    static final int UNPAID = 0, SHIPPING = 1, RECEIVING = 2, RESERVING = 3, DONE = 6, CANCELLED = 7,
            DELIVERED = 8;
    /** The bill type of a product order (BillInfo.TYPE_PRODUCT_ORDER_CONSUME). */
    static final int BILL_TYPE = 2;

    /** The times of day a store hands goods over. */
    static final String[] TIMES = {"09:00-12:00", "14:00-18:00"};
    /** ErrorCode the app answers by reloading the list: the order is gone. */
    static final int NO_ORDER = 10001;

    private OrderController() {
    }

    static void register(Map<String, BackendServer.Action> a, Store s) {
        // Status 99: all; 2: waiting for receipt (shipped or delivered); others: that status.
        on(a, "Order/GetOrderList_V2", call -> {
            int status = call.num("OrderStatus", 99);
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject o : orders(s, call.userPid())) {
                int st = o.getInt("Status");
                if (status == 99 || st == status || (status == RECEIVING && st == DELIVERED)) {
                    found.add(listInfo(o));
                }
            }
            return list("Orders", CommonController.page(found, call));
        });
        on(a, "Order/GetOrderInfo_V2", call -> {
            JSONObject o = find(s, call);
            if (o == null) {
                throw new ApiError(NO_ORDER, "订单不存在");
            }
            return obj("Orders", listInfo(o));
        });
        on(a, "Order/GetOrderDetail", call -> detail(order(s, call)));
        on(a, "Order/GetOrderDetailByBillCode", call -> {
            JSONObject bill = BillController.bill(s, call);
            JSONObject o = s.find("Orders", "OrderCode", bill.optString("Source"));
            if (o == null || o.optBoolean("Deleted")) {
                throw new ApiError("订单不存在");
            }
            return detail(o);
        });
        on(a, "Order/CancelOrder", call -> {
            JSONObject o = order(s, call);
            if (o.getInt("Status") != UNPAID) {
                throw new ApiError("该订单不能取消");
            }
            call.need("Reason", "取消原因");
            o.put("Status", CANCELLED);
            JSONObject bill = bill(s, o, Bills.UNPAID);
            if (bill != null) {
                Bills.markVoid(bill);
            }
            track(o, "订单已取消");
            return null;
        });
        on(a, "Order/ConfirmReceipt", call -> {
            JSONObject o = order(s, call);
            int st = o.getInt("Status");
            if (st != RECEIVING && st != DELIVERED) {
                throw new ApiError("该订单不能确认收货");
            }
            o.put("Status", DONE).put("IsCanComment", true);
            JSONArray details = o.getJSONArray("OrderDetail");
            for (int i = 0; i < details.length(); i++) {
                details.getJSONObject(i).put("IsCanComment", true);
            }
            track(o, "已确认收货，订单完成");
            return null;
        });
        on(a, "Order/DeleteOrder", call -> {
            JSONObject o = order(s, call);
            int st = o.getInt("Status");
            if (st != CANCELLED && st != DONE) {
                throw new ApiError("该订单不能删除");
            }
            o.put("Deleted", true);
            return null;
        });
        // The bill that pays an unpaid order: the one made with it, or a new one; for a paid order,
        // the bill that paid it (a bill's detail reloads by its order after paying).
        on(a, "Order/GetBillInfoByOrderCode", call -> {
            JSONObject o = order(s, call);
            if (o.getInt("Status") != UNPAID) {
                JSONObject paid = bill(s, o, Bills.PAID);
                if (paid != null) {
                    return BillController.info(paid);
                }
                throw new ApiError("该订单无需支付");
            }
            JSONObject bill = bill(s, o, Bills.UNPAID);
            if (bill == null) {
                bill = Bills.create(s, o.getString("UserPid"), BILL_TYPE, o.getDouble("OrderMoney"),
                        "商品订单" + o.getString("OrderCode"), o.getString("OrderCode"));
            }
            return BillController.info(bill);
        });
        on(a, "Order/GetOrderTrack", call -> {
            JSONObject o = order(s, call);
            return obj("DistributionMode", o.optInt("DistributionMode") == 0 ? "快递配送" : "门店自提",
                    "LogisticsCompany", o.optString("ExpressName"), "WaybillNumber", o.optString("ExpressNO"),
                    "TrackDetail", o.has("TrackDetail") ? o.getJSONArray("TrackDetail") : new JSONArray());
        });
        on(a, "Order/GetOrderStatusCount", call -> {
            int unpaid = 0, receiving = 0, reserving = 0, returns = 0, bills = 0;
            for (JSONObject o : orders(s, call.userPid())) {
                int st = o.getInt("Status");
                unpaid += st == UNPAID ? 1 : 0;
                receiving += st == RECEIVING || st == DELIVERED ? 1 : 0;
                reserving += st == RESERVING ? 1 : 0;
            }
            for (JSONObject r : s.where("ReturnReplaces", "UserPid", call.userPid())) {
                returns += r.getInt("Status") == ReturnReplaceController.DONE ? 0 : 1;
            }
            for (JSONObject b : s.where("Bills", "UserPid", call.userPid())) {
                bills += b.getInt("Status") == Bills.UNPAID ? 1 : 0;
            }
            return obj("UnpaidCount", unpaid, "Unreceived", receiving, "WaitingReservCount", reserving,
                    "CarTrackCount", 0, "ReturnCount", returns, "UnpaidBillCount", bills);
        });
        // A paid order goes on: goods to be shipped, services to be booked.
        Bills.onPaid(BILL_TYPE, Checkout::paid);
        on(a, "Order/GetAvailableDistributionDate", call -> {
            JSONArray dates = new JSONArray();
            for (String date : dates()) {
                dates.put(obj("Date", date, "AvailableTime", new JSONArray(TIMES)));
            }
            return obj("Date", dates);
        });

        // What the products [{ProductCode, Count}] cost, and the coupons the user can use.
        on(a, "Order/CheckOrderProduct", call ->
                Checkout.check(s, call.userPid(), Catalogue.lines(s, call.body.optJSONArray("Products"))));
        on(a, "Order/BuyAgain", call -> Checkout.check(s, call.userPid(),
                Catalogue.lines(s, Checkout.order(s, call).getJSONArray("OrderDetail"))));
        on(a, "Order/SubmitOrder_V2", call -> Checkout.submit(s, call));
    }

    /** The user's orders that are not deleted, newest first. */
    static List<JSONObject> orders(Store s, String userPid) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject o : s.where("Orders", "UserPid", userPid)) {
            if (!o.optBoolean("Deleted")) {
                found.add(o);
            }
        }
        found.sort((x, y) -> y.optString("OrderTime").compareTo(x.optString("OrderTime")));
        return found;
    }

    /** The caller's order named by OrderCode, or null. */
    static JSONObject find(Store s, Call call) throws Exception {
        JSONObject o = s.find("Orders", "OrderCode", call.need("OrderCode", "订单号"));
        return o == null || o.optBoolean("Deleted") || !o.getString("UserPid").equals(call.userPid()) ? null : o;
    }

    static JSONObject order(Store s, Call call) throws Exception {
        JSONObject o = find(s, call);
        if (o == null) {
            throw new ApiError("订单不存在");
        }
        return o;
    }

    /** The order's line that has the given Pid (OrderDetailInfo), with its order, or null. */
    static JSONObject[] line(Store s, String userPid, String pid) throws JSONException {
        for (JSONObject o : orders(s, userPid)) {
            JSONArray details = o.getJSONArray("OrderDetail");
            for (int i = 0; i < details.length(); i++) {
                if (details.getJSONObject(i).getString("Pid").equals(pid)) {
                    return new JSONObject[]{o, details.getJSONObject(i)};
                }
            }
        }
        return null;
    }

    /** OrderListInfo: the order with the summary of its products. */
    static JSONObject listInfo(JSONObject o) throws JSONException {
        JSONArray details = o.getJSONArray("OrderDetail");
        JSONObject first = details.getJSONObject(0);
        JSONArray images = new JSONArray();
        int counts = 0, expired = 0;
        for (int i = 0; i < details.length(); i++) {
            JSONObject d = details.getJSONObject(i);
            images.put(d.optString("ProductImage"));
            counts += d.getInt("Count");
            expired += d.optBoolean("IsExpire") ? d.getInt("Count") : 0;
        }
        JSONObject product = obj("IsSingleKind", details.length() == 1, "Name", first.optString("ProductName"),
                "ImageSmall", first.optString("ProductImage"), "Count", first.getInt("Count"),
                "Images", images, "Counts", counts);
        return obj("OrderCode", o.getString("OrderCode"), "Type", o.getInt("Type"), "Status", o.getInt("Status"),
                "OrderMoney", o.getDouble("OrderMoney"), "OrderListProduct", product,
                "IsCanComment", o.optBoolean("IsCanComment"), "ExpireProductCount", expired,
                "IsCanBuy", o.optBoolean("IsCanBuy"));
    }

    /** OrderInfo: the stored order with its status name and the summary. */
    static JSONObject detail(JSONObject o) throws JSONException {
        JSONObject info = new JSONObject(o.toString());
        info.remove("UserPid");
        info.remove("TrackDetail");
        if (!info.has("Address")) {
            // Picked up at a store: the receiver is the contact given with the order.
            info.put("Address", obj("ConsigneeName", o.optString("PickName", o.optString("Purchaser")),
                    "Phone", o.optString("PickPhone"), "IsDefaultAddress", false));
        }
        JSONObject summary = listInfo(o);
        return info.put("OrderListProduct", summary.get("OrderListProduct"))
                .put("ExpireProductCount", summary.get("ExpireProductCount"));
    }

    /** The order's bill in that status, or null. */
    static JSONObject bill(Store s, JSONObject o, int status) throws JSONException {
        for (JSONObject bill : s.where("Bills", "Source", o.getString("OrderCode"))) {
            if (bill.getInt("Status") == status) {
                return bill;
            }
        }
        return null;
    }

    /** Adds a tracking line, newest first. */
    static void track(JSONObject o, String what) throws JSONException {
        JSONArray old = o.optJSONArray("TrackDetail");
        JSONArray lines = new JSONArray().put(obj("Detail", what, "Date", Bills.now()));
        for (int i = 0; old != null && i < old.length(); i++) {
            lines.put(old.get(i));
        }
        o.put("TrackDetail", lines);
    }

    /** The next seven days from tomorrow. */

    static List<String> dates() {
        List<String> dates = new java.util.ArrayList<>();
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < 7; i++) {
            day.add(Calendar.DAY_OF_MONTH, 1);
            dates.add(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()));
        }
        return dates;
    }

    /** Whether a chosen "date time" (as the picker shows it) is one that is offered. */

    static boolean offers(String dateTime) {
        for (String date : dates()) {
            for (String time : TIMES) {
                if (dateTime.equals(date + " " + time)) {
                    return true;
                }
            }
        }
        return false;
    }
}
