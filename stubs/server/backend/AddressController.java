// Part of the backend stand-in (see BackendServer): the app's real backend cannot be had here.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Controllers.list;
import static backend.Controllers.on;
import static backend.Controllers.obj;

/**
 * Address/*: the user's address book (table Addresses, AddressInfo's form with UserPid and Type: 0
 * receiving, 1 take-car) and the regions it is picked from (table Regions: Pid, Name, RegionType 1
 * province … 4 street, ParentPid).
 */
final class AddressController {

    private AddressController() {
    }

    static void register(Map<String, BackendServer.Action> a, Store s) {
        // The user's addresses of a type, the default one first.
        on(a, "Address/GetAddressList", call -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject addr : s.where("Addresses", "UserPid", call.userPid())) {
                if (addr.getInt("Type") == call.num("Type", 0)) {
                    found.add(addr.optBoolean("IsDefaultAddress") ? 0 : found.size(), addr);
                }
            }
            return list("Address", found);
        });
        // EditType 0 adds the Address, 1 replaces the user's address of the same Pid.
        on(a, "Address/EditAddress", call -> {
            String userPid = call.userPid();
            int type = call.num("Type", 0);
            JSONObject given = call.body.optJSONObject("Address");
            if (given == null) {
                throw new ApiError("地址不能为空");
            }
            if (type == 0 && given.optString("ConsigneeName").trim().isEmpty()) {
                throw new ApiError("收货人不能为空");
            }
            if (type == 0 && given.optString("Phone").trim().isEmpty()) {
                throw new ApiError("联系电话不能为空");
            }
            if (s.find("Regions", "Pid", given.optString("CityPid")) == null
                    || s.find("Regions", "Pid", given.optString("DistPid")) == null) {
                throw new ApiError("请选择所在地区");
            }
            if (given.optString("DetailAddress").trim().isEmpty()) {
                throw new ApiError("详细地址不能为空");
            }
            JSONObject addr;
            if (call.num("EditType", 0) == 0) {
                addr = s.insert("Addresses", new JSONObject().put("Pid", s.newId("A")).put("UserPid", userPid));
            } else {
                addr = own(s, userPid, given.optString("Pid"));
            }
            JSONArray keys = given.names();
            for (int i = 0; i < keys.length(); i++) {
                String key = keys.getString(i);
                if (!key.equals("Pid") && !key.equals("UserPid")) {
                    addr.put(key, given.get(key));
                }
            }
            addr.put("Type", type);
            boolean first = true;
            for (JSONObject other : s.where("Addresses", "UserPid", userPid)) {
                first &= other == addr || other.getInt("Type") != type;
            }
            // The first address of a type is the default; a new default takes over from the old.
            if (first || addr.optBoolean("IsDefaultAddress")) {
                for (JSONObject other : s.where("Addresses", "UserPid", userPid)) {
                    if (other.getInt("Type") == type) {
                        other.put("IsDefaultAddress", other == addr);
                    }
                }
            }
            return null;
        });
        on(a, "Address/DelAddress", call -> {
            String userPid = call.userPid();
            JSONObject addr = own(s, userPid, call.need("AddressPid", "地址"));
            s.delete("Addresses", addr);
            if (addr.optBoolean("IsDefaultAddress")) {
                for (JSONObject other : s.where("Addresses", "UserPid", userPid)) {
                    if (other.getInt("Type") == addr.getInt("Type")) {
                        other.put("IsDefaultAddress", true);
                        break;
                    }
                }
            }
            return null;
        });
        // The regions of a level under a parent (none for the provinces).
        on(a, "Address/GetRegionList", call -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject region : s.where("Regions", "RegionType", call.num("RegionType", 1))) {
                if (region.getString("ParentPid").equals(call.str("ParentPid"))) {
                    found.add(region);
                }
            }
            return list("Regions", found);
        });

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

    static JSONObject own(Store s, String userPid, String pid) throws Exception {
        JSONObject addr = s.find("Addresses", "Pid", pid);
        if (addr == null || !addr.getString("UserPid").equals(userPid)) {
            throw new ApiError("地址不存在");
        }
        return addr;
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
