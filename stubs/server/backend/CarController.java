package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Controllers.list;
import static backend.Controllers.on;

/** Car/*: the user's cars (one table, read as the car list and as the service archive). */
final class CarController {

    private CarController() {
    }

    static void register(Map<String, BackendServer.Action> a, Store s) {
        on(a, "Car/GetCarList_V2", call -> list("Cars", s.where("Cars", "UserPid", call.userPid())));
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
    }
}
