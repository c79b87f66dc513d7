// Part of the backend stand-in (see BackendServer): the app's real backend cannot be had here.
package backend;

import org.json.JSONArray;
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
 * Parking/* (easy parking): logging a stop where the user parks, the stops (ParkingInfos, status 0
 * not uploaded, 1 uploaded, 2 approved, 3 credited, 4 rejected), the ticket photo of a stop
 * (TrafficViolations), the user's parking rights and the rules page.
 */
final class ParkingController {

    private ParkingController() {
    }

    static void register(Map<String, BackendServer.Action> a, Store s) {
        // A stop is logged only while the user holds a parking right in force.
        on(a, "Parking/DoParking", call -> {
            String pid = call.userPid();
            if (validRight(s, pid) == null) {
                return obj("IsCanPark", false, "ParkingTipsType", 0, "ParkingTips", "您还没有生效的停车权益，购买停车服务后即可记录停车");
            }
            String address = call.need("AddressStr", "停车位置");
            s.insert("ParkingInfos", obj("Pid", s.newId("PK"), "UserPid", pid, "Status", 0, "Money", 0.0,
                    "Latitude", call.dbl("Latitude"), "Lontitude", call.dbl("Lontitude"),
                    "Radius", String.valueOf(call.dbl("Radius")), "AddressStr", address, "Date", Bills.now(),
                    "Remark", "", "SARemark", call.str("Remark")));
            return obj("IsCanPark", true, "ParkingTipsType", 0,
                    "ParkingTips", "已记录您在" + address + "的停车，如收到罚单，请在停车记录中上传罚单照片");
        });
        // Status -1: all stops; 1: uploaded and not yet credited (1, 2, 4); 3: credited. Newest first.
        on(a, "Parking/GetParkingHistory", call -> {
            int status = call.num("Status", -1);
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject stop : s.where("ParkingInfos", "UserPid", call.userPid())) {
                int st = stop.getInt("Status");
                if (status == -1 || st == status || (status == 1 && (st == 2 || st == 4))) {
                    found.add(stop);
                }
            }
            found.sort((x, y) -> y.optString("Date").compareTo(x.optString("Date")));
            return list("ParkingInfos", CommonController.page(found, call));
        });
        // The ticket photo of a stop that is not uploaded or was rejected; the stop is then under review.
        on(a, "Parking/UploadTrafficViolationV2", call -> {
            String pid = call.userPid();
            JSONObject stop = stop(s, call.str("ParkingInfoPID"), pid);
            if (stop.getInt("Status") != 0 && stop.getInt("Status") != 4) {
                throw new ApiError("该停车记录已上传罚单");
            }
            CarController.car(s, call.need("CarInfoPid", "车辆"), pid);
            String image = call.need("ImageUrl", "罚单照片");
            JSONObject ticket = s.find("TrafficViolations", "ParkingInfoPID", stop.getString("Pid"));
            if (ticket == null) {
                ticket = s.insert("TrafficViolations", obj("ParkingInfoPID", stop.getString("Pid"), "UserPid", pid));
            }
            ticket.put("CarInfoPid", call.str("CarInfoPid")).put("ImgUrl", image).put("Status", 1)
                    .put("Remark", call.str("Remark")).put("UpdateDate", Bills.now());
            stop.put("Status", 1).put("Remark", "");
            return null;
        });
        on(a, "Parking/GetTrafficViolationInfoByPPID", call -> {
            JSONObject stop = stop(s, call.str("ParkingInfoPID"), call.userPid());
            JSONObject ticket = s.find("TrafficViolations", "ParkingInfoPID", stop.getString("Pid"));
            if (ticket == null) {
                throw new ApiError("该停车记录还没有上传罚单");
            }
            return obj("Info", ticket);
        });
        // The user's rights, each with whether it is in force now.
        on(a, "Parking/GetUserRights", call -> {
            long now = System.currentTimeMillis();
            JSONArray rights = new JSONArray();
            String des = "您还没有停车权益";
            SimpleDateFormat day = new SimpleDateFormat("yyyy年MM月dd日");
            for (JSONObject r : s.where("ParkingRights", "UserPid", call.userPid())) {
                rights.put(new JSONObject(r.toString()).put("IsValid", inForce(r, now))
                        .put("IsExpiry", r.getLong("ExpiryDate") <= now));
                des = "权益期限：" + day.format(new Date(r.getLong("ValidDate"))) + "至"
                        + day.format(new Date(r.getLong("ExpiryDate")));
            }
            return obj("UserRights", rights, "ValidDateDes", des);
        });
        on(a, "Parking/GetParkingRuleDesc", call -> obj("DescUrl", guide(s).getString("DescUrl")));
    }

    static JSONObject guide(Store s) throws Exception {
        return s.rows("ParkingGuide").get(0);
    }

    private static boolean inForce(JSONObject right, long now) throws Exception {
        return right.getLong("ValidDate") <= now && now < right.getLong("ExpiryDate");
    }

    private static JSONObject validRight(Store s, String userPid) throws Exception {
        for (JSONObject r : s.where("ParkingRights", "UserPid", userPid)) {
            if (inForce(r, System.currentTimeMillis())) {
                return r;
            }
        }
        return null;
    }

    /** The user's stop with the pid. */
    private static JSONObject stop(Store s, String pid, String userPid) throws Exception {
        JSONObject stop = s.find("ParkingInfos", "Pid", pid);
        if (stop == null || !stop.getString("UserPid").equals(userPid)) {
            throw new ApiError("停车记录不存在");
        }
        return stop;
    }
}
