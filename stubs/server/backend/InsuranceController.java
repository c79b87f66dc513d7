// Part of the backend stand-in (see BackendServer): the app's real backend cannot be had here.
package backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Controllers.list;
import static backend.Controllers.on;

/** Insurance/*: the car insurance policies of the user's cars, with their state from the expiry date; claim records. */
final class InsuranceController {

    private InsuranceController() {
    }

    static void register(Map<String, BackendServer.Action> a, Store s) {
        // Status 0 in force, 1 expiring within three months, 2 expired.
        on(a, "Insurance/GetInsuranceList", call -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject policy : s.where("Insurances", "UserPid", call.userPid())) {
                String expire = policy.getString("ExpireDate");
                int status = expire.compareTo(InsurerController.day(0)) < 0 ? 2
                        : expire.compareTo(InsurerController.day(90)) < 0 ? 1 : 0;
                found.add(new JSONObject(policy.toString()).put("Status", status));
            }
            return list("Insurances", found);
        });
        // Claim records of a phone, newest first (only one plate's when a plate is given), and one record.
        on(a, "Insurance/GetInsuranceRecordList", call -> {
            String plate = call.str("PlateNumber");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject record : s.where("InsuranceRecords", "PersonPhone", call.str("Phone"))) {
                if (plate.isEmpty() || plate.equals(record.optString("PlateNumber"))) {
                    found.add(record);
                }
            }
            found.sort((x, y) -> y.optString("ReservationDate").compareTo(x.optString("ReservationDate")));
            return list("InsuranceRecords", found);
        });
        on(a, "Insurance/GetInsuranceRecord", call -> {
            for (JSONObject record : s.where("InsuranceRecords", "PlateNumber", call.str("PlateNumber"))) {
                if (record.optString("PersonPhone").equals(call.str("Phone"))) {
                    return record;
                }
            }
            throw new ApiError("理赔记录不存在");
        });
    }
}
