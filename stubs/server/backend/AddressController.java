package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Controllers.obj;
import static backend.Controllers.on;

/** Address/*: the service cities and the city a user (or, logged out, a device) is in. */
final class AddressController {

    private AddressController() {
    }

    static void register(Map<String, BackendServer.Action> a, Store s) {
        on(a, "Address/GetCityList", call -> {
            List<JSONObject> all = new ArrayList<>();
            List<JSONObject> hot = new ArrayList<>();
            for (JSONObject city : s.rows("Cities")) {
                all.add(city(city));
                if (city.optBoolean("Hot")) {
                    hot.add(city(city));
                }
            }
            JSONObject current = locationCity(s, call);
            return obj("HotCity", new JSONArray(hot), "AllCity", new JSONArray(all), "CurrentCity", current == null ? JSONObject.NULL : current);
        });
        // The city is named by Pid (a picked city) or by its name (a located one, "成都" or
        // "成都市"); a city that is not served comes back without a Pid.
        on(a, "Address/UploadLocationCity", call -> {
            String name = call.str("CityName");
            JSONObject city = s.find("Cities", "CityPid", call.str("Pid"));
            for (JSONObject row : s.rows("Cities")) {
                if (city == null && !name.isEmpty() && row.getString("CityName").startsWith(name)) {
                    city = row;
                }
            }
            if (city == null) {
                return obj("LocationCity", obj("CityName", name));
            }
            JSONObject owner = owner(s, call);
            owner.put("CityPid", city.getString("CityPid")).put("Address", call.str("DetailsAdrr"));
            return obj("LocationCity", city(city));
        });
        on(a, "Address/GetLocationCity", call -> {
            JSONObject current = locationCity(s, call);
            return obj("LocationCity", current == null ? new JSONObject() : current);
        });
    }

    static JSONObject city(JSONObject row) throws Exception {
        return obj("CityPid", row.getString("CityPid"), "CityName", row.getString("CityName"));
    }

    /** Where the city of the caller is kept: the user's row when logged in, else the device's. */
    static JSONObject owner(Store s, Call call) throws Exception {
        JSONObject user = call.optUser();
        String key = user != null ? user.getString("Pid") : call.head.optString("ClientSID");
        JSONObject owner = s.find("LocationCities", "Owner", key);
        return owner != null ? owner : s.insert("LocationCities", obj("Owner", key));
    }

    static JSONObject locationCity(Store s, Call call) throws Exception {
        JSONObject city = s.find("Cities", "CityPid", owner(s, call).optString("CityPid"));
        return city == null ? null : city(city);
    }
}
