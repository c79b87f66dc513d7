// Part of the backend stand-in (see BackendServer): the app's real backend cannot be had here.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static backend.Controllers.list;
import static backend.Controllers.obj;
import static backend.Controllers.on;

/**
 * Car/*: the user's cars (one table, read as the car list and as the service archive) and the work
 * orders of their maintenance history.
 */
final class CarController {

    private CarController() {
    }

    static void register(Map<String, BackendServer.Action> a, Store s) {
        on(a, "Car/GetCarListV2", call -> list("Cars", s.where("Cars", "UserPid", call.userPid())));
        on(a, "Car/GetCarArchiveList", call -> list("CarArchive", s.where("Cars", "UserPid", call.userPid())));
        // Brands (Type 1, with the hot ones), the types of a brand (2) or the styles of a type (3).
        on(a, "Car/GetCarBrandList", call -> {
            int level = call.num("Type", 1);
            List<JSONObject> found = new ArrayList<>();
            List<JSONObject> hot = new ArrayList<>();
            for (JSONObject b : s.where("CarBrands", "Level", level)) {
                if (level == 1 || b.getString("ParentPid").equals(call.str("ParentPid"))) {
                    found.add(b);
                    if (b.optBoolean("Hot")) {
                        hot.add(b);
                    }
                }
            }
            return list("BrandInfo", found).put("HotBrand", new JSONArray(hot));
        });
        // The full car form sends the whole car here: a body with a plate number adds that car
        // (to be reviewed) before the list is answered.
        on(a, "Car/GetCarList", call -> {
            String pid = call.userPid();
            if (!call.str("PlateNumber").isEmpty()) {
                s.insert("Cars", new JSONObject(call.body.toString()).put("Pid", s.newId("CAR")).put("UserPid", pid).put("Status", 0)
                        .put("CreateDate", today()));
            }
            return list("Cars", s.where("Cars", "UserPid", pid));
        });
        // A car added from the photo of its registration: kept for review (status 0) with the photo.
        on(a, "Car/AddCarInfo_V4", call -> {
            String photo = call.need("VehicleLicensImgUrl", "行驶证照片");
            JSONObject car = s.insert("Cars", obj("Pid", s.newId("CAR"), "UserPid", call.userPid(),
                    "Status", 0, "VehicleLicensImgeUrl", photo, "CreateDate", today(), "Desc", ""));
            return obj("CarPid", car.getString("Pid"));
        });
        on(a, "Car/DelCar", call -> {
            s.delete("Cars", car(s, call.str("CarPid"), call.userPid()));
            return null;
        });
        // The work orders of a car, newest first, paged by Start and Length.
        on(a, "Car/GetMaintenanceHistoryList", call -> {
            JSONObject car = car(s, call.str("CarArchivePid"), call.userPid());
            List<JSONObject> records = new ArrayList<>();
            for (JSONObject order : s.where("WorkOrders", "CarPid", car.getString("Pid"))) {
                records.add(obj("Pid", order.getString("Pid"), "Date", order.getString("Date"),
                        "Mileage", order.getString("Mileage"), "Project", order.getString("Project")));
            }
            records.sort((x, y) -> y.optString("Date").compareTo(x.optString("Date")));
            return list("Records", CommonController.page(records, call));
        });
        // A work order of the user's, by its pid or (from a work-order bill) by its bill code.
        on(a, "Car/GetWorkOrderDetail", call -> {
            String key = call.need("MaintenanceHistoryPid", "工单号");
            JSONObject order = s.find("WorkOrders", "Pid", key);
            if (order == null) {
                order = s.find("WorkOrders", "BillCode", key);
            }
            if (order == null || !order.getString("UserPid").equals(call.userPid())) {
                throw new ApiError("工单不存在");
            }
            return order;
        });
    }

    /** The user's car with the pid. */
    static JSONObject car(Store s, String carPid, String userPid) throws Exception {
        for (JSONObject car : s.where("Cars", "Pid", carPid)) {
            if (car.getString("UserPid").equals(userPid)) {
                return car;
            }
        }
        throw new ApiError("车辆不存在");
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }
}
