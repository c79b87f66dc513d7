// Part of the backend stand-in (see BackendServer): the app's real backend cannot be had here.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import static backend.Controllers.list;
import static backend.Controllers.obj;
import static backend.Controllers.on;

/**
 * Reservation/*: booking a service (dates and times computed from today's date and the slots
 * already booked, areas, the last contact used, commit with or without paying online), the user's
 * reservations (list, cancel, delete) and the service reviews.
 */
final class ReservationController {

    /** Status of a reservation: new (waiting to be paid online), waiting for a store, ended, invalid, quoting. */
    static final int NEW = 0, WAIT_GRAB = 1, END = 6, INVALID = 7, QUOTE = 8;
    /** An order whose services are to be booked (OrderController.RESERVING). */
    static final int ORDER_RESERVING = 3;
    /** The bill type of a reservation paid online (work order consume). */
    static final int BILL_TYPE = 1;

    private ReservationController() {
    }

    static void register(Map<String, BackendServer.Action> a, Store s) {
        Bills.onPaid(BILL_TYPE, (st, bill) -> {
            JSONObject r = st.find("Reservations", "BillCode", bill.getString("BillCode"));
            if (r != null) {
                r.put("Status", WAIT_GRAB);
            }
        });
        on(a, "Reservation/GetReservationStatisticsInfo", call -> obj("Desc",
                "累计预约服务" + s.rows("Reservations").size() + "次"));
        // The service lines of the user's paid orders still to be booked, with the order's store.
        on(a, "Reservation/GetAvailableServiceList_V2", call -> {
            List<JSONObject> services = new ArrayList<>();
            for (JSONObject o : s.where("Orders", "UserPid", call.userPid())) {
                JSONObject store = s.find("Stores", "StorePid", o.optString("StorePid"));
                JSONArray lines = o.optJSONArray("OrderDetail");
                for (int i = 0; o.optInt("Status") == ORDER_RESERVING && lines != null && i < lines.length(); i++) {
                    JSONObject d = lines.getJSONObject(i);
                    if (d.optInt("ProductType") == 1 && d.optInt("Status") == 0 && !d.optBoolean("IsExpire")) {
                        services.add(obj("OrderCode", o.getString("OrderCode"), "OrderDetailPid", d.getString("Pid"),
                                "ProductCode", d.getString("ProductCode"), "ProductPid", d.getString("ProductCode"),
                                "ProductName", d.getString("ProductName"), "ProdcutImage", d.optString("ProductImage"),
                                "ProductPrice", d.getDouble("Price"), "ProductType", 1,
                                "ServiceType", d.getString("ProductName"), "BuyDate", o.optString("OrderTime"),
                                "ExpireDate", d.optString("ExpireDate"), "ServiceArea", o.optString("ServiceArea"),
                                "ServiceAreaPid", o.optString("ServiceAreaPid"),
                                "Store", store == null ? new JSONObject() : store));
                    }
                }
            }
            return list("AvailableServices", services);
        });
        on(a, "Reservation/GetAvailableReservationArea", call ->
                list("Address", s.where("ResvAreas", "ResvType", call.num("ResvType", 0))));
        on(a, "Reservation/GetAvailableReservationDate", call -> {
            JSONObject store = store(s, call.str("StorePid"));
            return list("Date", dates(s, "store", store.getString("StorePid")));
        });
        on(a, "Reservation/GetAvailableMeetDate_V2", call -> {
            area(s, call.body);
            return list("Date", dates(s, "meet", null));
        });
        // The contact of the user's last reservation, to fill the form with; none: an empty object.
        on(a, "Reservation/GetLastReservationInfo_V3", call -> {
            List<JSONObject> mine = mine(s, call);
            if (mine.isEmpty()) {
                return new JSONObject();
            }
            JSONObject last = mine.get(0);
            JSONObject store = s.find("Stores", "StorePid", last.optString("StorePid"));
            return obj("Name", last.optString("Name"), "Phone", last.optString("Phone"),
                    "StorePid", last.optString("StorePid"), "StoreName", last.optString("StoreName"),
                    "CanPickCar", store != null && store.optBoolean("CanPickCar"));
        });
        on(a, "Reservation/CommitReservationInfo_V3", call ->
                commit(s, call, call.body.getJSONObject("ReservationInfo"), call.str("CouponPid")));
        // Booking services bought before (lines of the user's orders): nothing more to pay; the
        // lines are booked then.
        on(a, "Reservation/CommitReservationWithSeviceInfo", call -> {
            JSONArray services = call.body.optJSONArray("ServiceProductInfos");
            if (services == null || services.length() == 0) {
                throw new ApiError("请选择要预约的服务");
            }
            List<JSONObject> lines = new ArrayList<>();
            for (int i = 0; i < services.length(); i++) {
                JSONObject service = services.getJSONObject(i);
                JSONObject o = s.find("Orders", "OrderCode", service.optString("OrderCode"));
                JSONObject line = null;
                JSONArray details = o == null || !o.getString("UserPid").equals(call.userPid()) ? null
                        : o.optJSONArray("OrderDetail");
                for (int j = 0; details != null && j < details.length(); j++) {
                    if (details.getJSONObject(j).getString("Pid").equals(service.optString("OrderDetailPid"))) {
                        line = details.getJSONObject(j);
                    }
                }
                if (line == null || line.optInt("Status") != 0) {
                    throw new ApiError("服务已预约或不存在");
                }
                lines.add(line);
            }
            JSONObject r = record(s, call, call.body, WAIT_GRAB, true);
            for (JSONObject line : lines) {
                line.put("Status", 1).put("ReservationCode", r.getString("ReservationCode"));
            }
            return null;
        });
        // The older form (ReservationInfo): a text content and products as order lines.
        on(a, "Reservation/CommitReservationInfo", call -> {
            JSONObject info = new JSONObject(call.body.toString());
            info.put("ReservationType", info.optBoolean("IsShuttle") ? 0 : 1);
            if (!info.optString("Content").isEmpty()) {
                info.put("ReservationContentType", 1).put("MutilmediaContent", new JSONArray()
                        .put(obj("Type", 1, "TextConntent", info.getString("Content"), "CreateTime", Bills.now())));
            }
            JSONArray lines = info.optJSONArray("Products");
            if (lines != null) {
                JSONArray products = new JSONArray();
                for (int i = 0; i < lines.length(); i++) {
                    JSONObject l = lines.getJSONObject(i);
                    products.put(obj("Pid", l.optString("Pid"), "ProductCode", l.optString("ProductCode"),
                            "Name", l.optString("ProductName"), "ImageSmall", l.optString("ProductImage"),
                            "Price", l.optDouble("RealPrice", 0), "Count", l.optInt("Count", 1)));
                }
                info.put("Products", products);
            }
            record(s, call, info, QUOTE, false);
            return null;
        });
        on(a, "Reservation/GetReservationList_V2", call ->
                list("Reservations", CommonController.page(mine(s, call), call)));
        on(a, "Reservation/CancelReservation", call -> {
            JSONObject r = own(s, call);
            if (r.getInt("Status") != QUOTE && r.getInt("Status") != NEW) {
                throw new ApiError("当前状态不能取消预约");
            }
            r.put("Status", INVALID).put("StatusRemark", "用户已取消");
            return null;
        });
        on(a, "Reservation/DeleteReservation", call -> {
            JSONObject r = own(s, call);
            if (r.getInt("Status") != INVALID) {
                throw new ApiError("只能删除已失效的预约");
            }
            s.delete("Reservations", r);
            return null;
        });
        // Reviews of a service type: Type 0 good ones (4 stars up), 1–4 by stars, 5 with pictures.
        on(a, "Reservation/GetReservationEvaluationList_V2", call -> {
            int type = call.num("Type", 0);
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject e : s.where("ResvEvaluations", "ServiceType", call.num("ServiceType", 0))) {
                int stars = e.getInt("Scour");
                boolean fits = type == 0 ? stars >= 4 : type == 5 ? e.getJSONArray("Images").length() > 0
                        : stars == 5 - type || (type == 4 && stars < 2);
                if (fits) {
                    found.add(e);
                }
            }
            return list("EvaluationInfos", CommonController.page(found, call));
        });
        on(a, "Reservation/GetReservationEvaluationCount", call -> {
            int[] counts = new int[6];
            int pictures = 0;
            List<JSONObject> all = s.where("ResvEvaluations", "ServiceType", call.num("ServiceType", 0));
            for (JSONObject e : all) {
                counts[Math.max(0, Math.min(5, e.getInt("Scour")))]++;
                pictures += e.getJSONArray("Images").length() > 0 ? 1 : 0;
            }
            return obj("AllCount", all.size(), "ShowCount", pictures, "PerfectCount", counts[5],
                    "GoodCount", counts[4], "NormalCount", counts[3], "BadCount", counts[0] + counts[1] + counts[2]);
        });

        // Service lines (ProductType 1) not yet booked (Status 0) and not expired, each with the
        // order's store and service area (AvailableServiceInfo_V2).
        on(a, "Reservation/GetAvailableServiceListByOrder", call -> {
            JSONObject o = OrderController.order(s, call);
            JSONObject store = s.find("Stores", "StorePid", o.optString("StorePid"));
            JSONArray services = new JSONArray();
            JSONArray details = o.getJSONArray("OrderDetail");
            for (int i = 0; o.getInt("Status") == OrderController.RESERVING && i < details.length(); i++) {
                JSONObject d = details.getJSONObject(i);
                if (d.getInt("ProductType") != 1 || d.getInt("Status") != 0 || d.optBoolean("IsExpire")) {
                    continue;
                }
                services.put(obj("OrderCode", o.getString("OrderCode"), "OrderDetailPid", d.getString("Pid"),
                        "ProductCode", d.getString("ProductCode"), "ProductPid", d.getString("ProductCode"),
                        "ProductName", d.getString("ProductName"), "ProdcutImage", d.optString("ProductImage"),
                        "ProductPrice", d.getDouble("Price"), "ProductType", 1, "ServiceType", d.getString("ProductName"),
                        "BuyDate", o.getString("OrderTime"), "ExpireDate", d.optString("ExpireDate"),
                        "ServiceArea", o.optString("ServiceArea"), "ServiceAreaPid", o.optString("ServiceAreaPid"),
                        "Store", store == null ? JSONObject.NULL : store));
            }
            return obj("AvailableServices", services);
        });
    }

    /** A reservation with products, paid online (a bill for the cashier) or at the store. */
    private static Object commit(Store s, Call call, JSONObject info, String couponPid) throws Exception {
        int contentType = info.optInt("ReservationContentType");
        JSONArray products = info.optJSONArray("Products");
        if (contentType == 2 && (products == null || products.length() == 0)) {
            throw new ApiError("请选择预约的服务项目");
        }
        double money = 0;
        for (int i = 0; products != null && i < products.length(); i++) {
            JSONObject line = products.getJSONObject(i);
            JSONObject p = s.get("ServiceProducts", "Pid", line.optString("Pid"), "服务项目");
            line.put("Price", p.getDouble("Price"));
            money += p.getDouble("Price") * Math.max(1, line.optInt("Count", 1));
        }
        JSONObject coupon = null;
        if (!couponPid.isEmpty()) {
            coupon = s.get("Coupons", "Pid", couponPid, "优惠券");
            if (!coupon.getString("UserPid").equals(call.userPid()) || coupon.getInt("Status") != 0
                    || !CouponController.fitsReservation(coupon, info.optString("StorePid"),
                    info.optString("ServiceAreaPid"), products)) {
                throw new ApiError("优惠券不可用");
            }
            money = Math.max(0, money - coupon.getDouble("Money"));
        }
        money = BillController.round(money);
        boolean online = info.optInt("PayType") == 0 && money > 0;
        JSONObject r = record(s, call, info, online ? NEW : info.optInt("PayType") == 0 ? WAIT_GRAB : QUOTE, true);
        r.put("Money", money);
        if (coupon != null) {
            coupon.put("Status", 1).put("UseDate", Bills.now()).put("OrderCodeBind", r.getString("ReservationCode"));
            r.put("CouponPid", couponPid);
        }
        if (!online) {
            return null;
        }
        JSONObject bill = Bills.create(s, call.userPid(), BILL_TYPE, money, "预约服务 " + r.getString("ReservationCode"),
                r.getString("ReservationCode"));
        r.put("BillCode", bill.getString("BillCode"));
        return bill;
    }

    /**
     * Checks the form and keeps it as the user's new reservation; voice notes are kept as files.
     * The older form names no time at the store (the store proposes one with its quote).
     */
    private static JSONObject record(Store s, Call call, JSONObject info, int status, boolean timed)
            throws Exception {
        JSONObject r = new JSONObject(info.toString());
        String archive = r.optString("CarArchivePid");
        if (!archive.isEmpty()) {
            JSONObject car = s.find("Cars", "Pid", archive);
            if (car == null || !car.getString("UserPid").equals(call.userPid())) {
                throw new ApiError("车辆不存在");
            }
            r.put("PlateNumber", car.getString("PlateNumber"));
        } else if (r.optString("PlateNumber").isEmpty()) {
            throw new ApiError(ApiError.NEED_CAR, "请先添加预约的车辆");
        }
        switch (r.optInt("ReservationType", -1)) {
            case 0:
                area(s, r.optJSONObject("MeetAddress"));
                if (timed) {
                    slot(s, "meet", null, r.optString("MeetDate"));
                }
                r.put("StoreName", store(s, r.optString("StorePid")).getString("StoreName"));
                break;
            case 1:
                JSONObject store = store(s, r.optString("StorePid"));
                r.put("StoreName", store.getString("StoreName"));
                if (timed) {
                    slot(s, "store", store.getString("StorePid"), r.optString("Date"));
                }
                break;
            default:
                throw new ApiError("请选择预约方式");
        }
        JSONArray notes = r.optJSONArray("MutilmediaContent");
        if (r.optInt("ReservationContentType") == 1 && (notes == null || notes.length() == 0)) {
            throw new ApiError("请填写预约内容");
        }
        for (int i = 0; notes != null && i < notes.length(); i++) {
            JSONObject note = notes.getJSONObject(i);
            Object audio = note.remove("AudioData");
            note.remove("VoiceFilePath");
            if (audio instanceof String && !((String) audio).isEmpty()) {
                note.put("AudioUrl", s.keepUpload(Base64.getMimeDecoder().decode((String) audio)));
            }
        }
        r.put("ReservationCode", s.newId("R")).put("UserPid", call.userPid()).put("Status", status)
                .put("StatusRemark", "").put("CreateTime", Bills.now());
        return s.insert("Reservations", r);
    }

    /** The user's reservations, newest first. */
    private static List<JSONObject> mine(Store s, Call call) throws Exception {
        List<JSONObject> mine = s.where("Reservations", "UserPid", call.userPid());
        mine.sort((x, y) -> y.optString("CreateTime").compareTo(x.optString("CreateTime")));
        return mine;
    }

    private static JSONObject own(Store s, Call call) throws Exception {
        JSONObject r = s.get("Reservations", "ReservationCode", call.need("ReservationCode", "预约单号"), "预约");
        if (!r.getString("UserPid").equals(call.userPid())) {
            throw new ApiError("预约不存在");
        }
        return r;
    }

    /** A store that takes reservations (Type 2). */
    private static JSONObject store(Store s, String pid) throws Exception {
        if (pid.isEmpty()) {
            throw new ApiError("请选择门店");
        }
        JSONObject store = s.get("Stores", "StorePid", pid, "门店");
        if (!Controllers.contains(store.getJSONArray("Types"), 2)) {
            throw new ApiError("该门店不接受预约");
        }
        return store;
    }

    /** A pick-up address must lie in a district that the pick-up service covers. */
    private static void area(Store s, JSONObject address) throws Exception {
        if (address == null) {
            throw new ApiError("请选择接车地址");
        }
        for (JSONObject area : s.where("ResvAreas", "ResvType", 0)) {
            if (area.getString("CityPid").equals(address.optString("CityPid"))
                    && area.getString("DistPid").equals(address.optString("DistPid"))) {
                return;
            }
        }
        throw new ApiError("该地址暂不在上门接车服务范围内");
    }

    /**
     * The bookable days from today on (a rule's FirstDay to FirstDay + Days), each with the times
     * not yet booked up (Capacity reservations a slot; at a store, or pick-ups anywhere).
     */
    static List<JSONObject> dates(Store s, String kind, String storePid) throws JSONException {
        JSONObject rule = s.find("ResvDateRules", "Kind", kind);
        List<JSONObject> dates = new ArrayList<>();
        for (int d = rule.getInt("FirstDay"); d < rule.getInt("FirstDay") + rule.getInt("Days"); d++) {
            String day = LocalDate.now().plusDays(d).toString();
            JSONArray times = new JSONArray();
            JSONArray all = rule.getJSONArray("Times");
            for (int i = 0; i < all.length(); i++) {
                String slot = day + " " + all.getString(i);
                int booked = 0;
                for (JSONObject r : s.rows("Reservations")) {
                    boolean same = "meet".equals(kind) ? slot.equals(r.optString("MeetDate"))
                            : storePid.equals(r.optString("StorePid")) && slot.equals(r.optString("Date"));
                    booked += same && r.optInt("Status") != INVALID ? 1 : 0;
                }
                if (booked < rule.getInt("Capacity")) {
                    times.put(all.getString(i));
                }
            }
            if (times.length() > 0) {
                dates.add(obj("Date", day, "AvailableTime", times));
            }
        }
        return dates;
    }

    /** The chosen "yyyy-MM-dd HH:mm" must be one of the free slots. */
    private static void slot(Store s, String kind, String storePid, String chosen) throws Exception {
        if (chosen.isEmpty()) {
            throw new ApiError("请选择预约时间");
        }
        for (JSONObject day : dates(s, kind, storePid)) {
            JSONArray times = day.getJSONArray("AvailableTime");
            for (int i = 0; i < times.length(); i++) {
                if (chosen.equals(day.getString("Date") + " " + times.getString(i))) {
                    return;
                }
            }
        }
        throw new ApiError("该时间已约满，请重新选择");
    }
}
