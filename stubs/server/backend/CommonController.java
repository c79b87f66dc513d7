package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Controllers.list;
import static backend.Controllers.obj;
import static backend.Controllers.on;

/** Common/*: what the app asks for on start (patch, version, tab icons, home screen). */
final class CommonController {

    private CommonController() {
    }

    static void register(Map<String, BackendServer.Action> a, Store s) {
        // Hot patch: the newest patch for a version above the one the app has.
        on(a, "Common/Fnctionatch_V2", call -> {
            JSONObject patch = newest(s, "Patches", call.num("VersionNumber", 0));
            return patch == null ? obj("IsUpdate", false)
                    : obj("IsUpdate", true, "VersionNumber", patch.getInt("VersionNumber"),
                    "DownloadPath", patch.getString("DownloadPath"));
        });
        // App update: the newest release above the version the app sends.
        on(a, "Common/CheckVersion", call -> {
            JSONObject version = newest(s, "Versions", call.num("VersionNumber", 0));
            if (version == null) {
                return obj("IsUpdate", false);
            }
            return new JSONObject(version.toString()).put("IsUpdate", true);
        });
        on(a, "Common/GetTabMenuConfigInfo", call -> list("ConfigDatas", s.rows("TabMenus")));
        on(a, "Common/GetHomeModulInfo_V2", call -> obj(
                "CoreFunctionImgs", s.table("CoreFunctionImgs"),
                "ActionImgs", s.table("ActionImgs"),
                "HotAtivityImgs", s.table("HotActivityImgs"),
                "ScrollMessages", obj("IconImg", "", "HomeMsg", s.table("HomeMessages"))));
        on(a, "Activity/GetActivityList_V2", call -> list("Activities", s.rows("Banners")));
        // Products of the home grid, paged by Start and Length.
        on(a, "Common/GetHomeProductsList", call -> {
            List<JSONObject> tiles = new ArrayList<>();
            for (JSONObject product : s.where("Products", "OnHome", true)) {
                tiles.add(obj("ImgUrl", product.optString("ImgUrl"),
                        "PageParam", obj("PageType", "ProductDetail",
                                "Params", obj("productCode", product.getString("ProductCode"))).toString()));
            }
            return list("ProductList", page(tiles, call));
        });
        // Products holding the key words (Type 1: services only), paged by Start and Length.
        on(a, "Common/SearchProduct", call -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject p : Catalogue.matching(s, call.need("Keywords", "搜索内容"))) {
                if (call.num("Type", 2) != 1 || Catalogue.detail(s, p).optInt("Type") == 1) {
                    found.add(Catalogue.info(s, p, 1));
                }
            }
            return list("Products", page(found, call));
        });
        // Stores of a service type (Type) in a city or province (CityPid; none: all), as
        // provinces with their cities and stores.
        on(a, "Common/GetStoreList", call -> {
            String area = call.str("CityPid");
            int type = call.num("Type", 0);
            JSONArray provinces = new JSONArray();
            Map<String, JSONObject> cities = new LinkedHashMap<>();
            for (JSONObject store : s.rows("Stores")) {
                boolean typeFits = type == 0 || Controllers.contains(store.getJSONArray("Types"), type);
                boolean areaFits = area.isEmpty() || area.equals(store.getString("CityPid"))
                        || area.equals(store.getString("ProvincePid"));
                if (!typeFits || !areaFits) {
                    continue;
                }
                JSONObject city = cities.get(store.getString("CityPid"));
                if (city == null) {
                    JSONObject province = null;
                    for (int i = 0; i < provinces.length(); i++) {
                        if (provinces.getJSONObject(i).getString("ProvincePid").equals(store.getString("ProvincePid"))) {
                            province = provinces.getJSONObject(i);
                        }
                    }
                    if (province == null) {
                        province = obj("ProvincePid", store.getString("ProvincePid"),
                                "ProvinceName", store.getString("ProvinceName"), "Cities", new JSONArray());
                        provinces.put(province);
                    }
                    city = obj("CityPid", store.getString("CityPid"), "CityName", store.getString("CityName"),
                            "Stores", new JSONArray());
                    province.getJSONArray("Cities").put(city);
                    cities.put(store.getString("CityPid"), city);
                }
                city.getJSONArray("Stores").put(store);
            }
            return obj("Stores", provinces);
        });
        on(a, "Common/GetAdvs", call -> list("AdvInfos", s.where("Advs", "Type", call.num("Type", 0))));
    }

    /** The row of a table with the highest VersionNumber above the given one, or null. */
    static JSONObject newest(Store s, String table, int above) throws Exception {
        JSONObject best = null;
        for (JSONObject row : s.rows(table)) {
            int number = row.getInt("VersionNumber");
            if (number > above && (best == null || number > best.getInt("VersionNumber"))) {
                best = row;
            }
        }
        return best;
    }

    /** The slice of rows that Start and Length ask for. */
    static List<JSONObject> page(List<JSONObject> rows, Call call) {
        int start = Math.max(0, call.num("Start", 0));
        int length = call.num("Length", rows.size());
        return new ArrayList<>(rows.subList(Math.min(start, rows.size()), Math.min(rows.size(), start + length)));
    }
}
