// Part of the backend stand-in (see BackendServer): the app's real backend cannot be had here.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Controllers.list;
import static backend.Controllers.obj;
import static backend.Controllers.on;

/**
 * Service/*: the service catalogue (categories, sub-categories and the service products that fit a
 * car) and the quick-buy offer made from the user's last finished reservation.
 */
final class ServiceController {

    private ServiceController() {
    }

    static void register(Map<String, BackendServer.Action> a, Store s) {
        // Categories of a type (2 maintenance, 3 beauty), each with its sub-categories.
        // Categories with their sub-categories: the mall's (Type 1), or the services of a Type.
        on(a, "Service/GetCategory", call -> {
            List<JSONObject> categories = new ArrayList<>();
            if (call.num("Type", 0) == 1) {
                for (JSONObject c : s.rows("Categories")) {
                    categories.add(obj("Pid", c.getString("CategoryId"), "Name", c.getString("Name"), "SubCategory",
                            new JSONArray(s.where("SubCategories", "CategoryId", c.getString("CategoryId")))));
                }
            }
            for (JSONObject c : s.where("ServiceCategories", "Type", call.num("Type", 0))) {
                categories.add(obj("Pid", c.getString("Pid"), "Name", c.getString("Name"),
                        "SubCategory", new JSONArray(subCategories(s, c.getString("Pid")))));
            }
            return list("Category", categories);
        });
        // Categories bookable with a reservation type, their sub-categories grouped.
        on(a, "Service/GetCategoryWithResvType", call -> {
            List<JSONObject> categories = new ArrayList<>();
            for (JSONObject c : s.rows("ServiceCategories")) {
                if (!Controllers.contains(c.getJSONArray("ResvTypes"), call.num("ResvType", 0))) {
                    continue;
                }
                Map<String, JSONArray> groups = new LinkedHashMap<>();
                for (JSONObject sub : s.where("ServiceSubCategories", "CategoryPid", c.getString("Pid"))) {
                    String group = sub.getString("Group");
                    if (!groups.containsKey(group)) {
                        groups.put(group, new JSONArray());
                    }
                    groups.get(group).put(subCategory(sub));
                }
                JSONArray grouped = new JSONArray();
                for (Map.Entry<String, JSONArray> g : groups.entrySet()) {
                    grouped.put(obj("Name", g.getKey(), "SubCategory", g.getValue()));
                }
                categories.add(obj("Name", c.getString("Name"), "SubCategory", grouped));
            }
            return list("Category", categories);
        });
        on(a, "Service/GetServiceList_V2", call -> serviceList(s, call));
        on(a, "Service/GetServiceList_V3", call -> serviceList(s, call));
        // All products of one sub-category that fit the car, paged by Start and Length.
        on(a, "Service/GetServiceListCategoryPid", call -> {
            String style = carStyle(s, call);
            List<JSONObject> products = fitting(s, call.need("SubCategoryPid", "服务分类"), style);
            return list("Products", CommonController.page(products, call));
        });
        // What the user can buy again at once: the services of the last finished reservation of
        // each of the user's cars, as maintenance and beauty items; none gives the plain form.
        on(a, "Service/GetLatestService", call -> {
            List<JSONObject> cars = s.where("Cars", "UserPid", call.userPid());
            if (cars.isEmpty()) {
                throw new ApiError(ApiError.NEED_CAR, "请先添加您的车辆");
            }
            JSONArray services = new JSONArray();
            for (JSONObject car : cars) {
                JSONObject last = null;
                for (JSONObject r : s.where("Reservations", "UserPid", call.userPid())) {
                    if (r.optInt("Status") == 6 && car.getString("PlateNumber").equals(r.optString("PlateNumber"))
                            && r.optJSONArray("Products") != null) {
                        last = r;
                    }
                }
                if (last == null) {
                    continue;
                }
                JSONArray maintenance = new JSONArray();
                JSONArray beauty = new JSONArray();
                JSONArray bought = last.getJSONArray("Products");
                for (int i = 0; i < bought.length(); i++) {
                    JSONObject p = s.find("ServiceProducts", "Pid", bought.getJSONObject(i).optString("Pid"));
                    if (p == null) {
                        continue;
                    }
                    JSONObject sub = s.find("ServiceSubCategories", "Pid", p.getString("SubCatPid"));
                    JSONObject cat = s.find("ServiceCategories", "Pid", sub.getString("CategoryPid"));
                    (cat.getInt("Type") == 3 ? beauty : maintenance).put(product(p));
                }
                services.put(obj("PlateNumber", car.getString("PlateNumber"),
                        "Maintenance", maintenance, "Beauty", beauty));
            }
            return obj("IsReservation", true, "CarServiceInfo", services, "Products", new JSONArray());
        });
        on(a, "Service/GetProductDetail", call -> {
            JSONObject p = Catalogue.product(s, call.need("ProductCode", "商品编号"));
            JSONObject d = Catalogue.detail(s, p);
            String code = p.getString("ProductCode");
            JSONObject user = call.optUser();
            boolean followed = false;
            if (user != null) {
                for (JSONObject f : s.where("Attentions", "ProductCode", code)) {
                    followed |= f.getString("UserPid").equals(user.getString("Pid"));
                }
            }
            String image = p.optString("ImgUrl");
            JSONObject detail = Catalogue.info(s, p, 1);
            detail.put("RatingCount", s.where("Comments", "ProductPid", code).size())
                    .put("Rating", Catalogue.rating(s, code))
                    .put("SaleCount", d.optInt("SaleCount")).put("ServiceCount", d.optInt("ServiceCount"))
                    .put("IntroduceURL", s.origin + "/web/product/" + code + ".html")
                    .put("IsAttention", followed).put("Desc", d.optString("Desc"))
                    .put("Actives", d.optJSONArray("Actives") == null ? new JSONArray() : d.getJSONArray("Actives"))
                    .put("ImageURLs", new JSONArray().put(obj("ImageSmall", image, "ImageMiddle", image,
                            "ImageOriginal", image)));
            return detail;
        });
        // The specs of a product's spec group: every attribute with its values, every product of
        // the group with the values it has, and the asked product's own entry.
        on(a, "Service/GetProductCategory", call -> {
            JSONObject p = Catalogue.product(s, call.need("ProductCode", "商品编号"));
            String group = Catalogue.detail(s, p).optString("SpecGroup");
            JSONArray support = new JSONArray();
            JSONObject own = null;
            if (!group.isEmpty()) {
                for (JSONObject d : s.where("ProductDetails", "SpecGroup", group)) {
                    JSONArray pids = new JSONArray();
                    for (int i = 0; i < d.getJSONArray("SpecPids").length(); i++) {
                        pids.put(obj("SubPid", d.getJSONArray("SpecPids").getString(i)));
                    }
                    JSONObject entry = obj("ProductPid", d.getString("ProductCode"),
                            "ProductCode", d.getString("ProductCode"), "CategoryPids", pids);
                    support.put(entry);
                    if (d.getString("ProductCode").equals(p.getString("ProductCode"))) {
                        own = entry;
                    }
                }
            }
            return obj("AllCategory", new JSONArray(group.isEmpty() ? new ArrayList<JSONObject>()
                    : s.where("SpecAttributes", "Group", group)), "SupportCategory", support,
                    "TheCategory", own == null ? JSONObject.NULL : own);
        });
        on(a, "Service/GetProductInfoByCategory", call ->
                obj("BaseInfo", Catalogue.info(s, Catalogue.product(s, call.need("ProductPid", "商品")), 1)));
    }

    /** For each sub-category asked for (Categories), the products that fit the car. */
    private static JSONObject serviceList(Store s, Call call) throws Exception {
        String style = carStyle(s, call);
        JSONArray asked = call.body.optJSONArray("Categories");
        List<JSONObject> services = new ArrayList<>();
        for (int i = 0; asked != null && i < asked.length(); i++) {
            JSONObject sub = s.find("ServiceSubCategories", "Pid", asked.getString(i));
            if (sub == null) {
                continue;
            }
            List<JSONObject> products = fitting(s, sub.getString("Pid"), style);
            services.add(obj("Count", String.valueOf(products.size()), "SubCategoryInfo", subCategory(sub),
                    "Products", new JSONArray(products)));
        }
        return list("Products", services);
    }

    /** The style of the car asked for: the archive car's (CarArchivePid) or CarStylePid; neither: 11002. */
    static String carStyle(Store s, Call call) throws Exception {
        String archive = call.str("CarArchivePid");
        if (!archive.isEmpty()) {
            JSONObject car = s.find("Cars", "Pid", archive);
            if (car == null || !car.getString("UserPid").equals(call.userPid())) {
                throw new ApiError("车辆不存在");
            }
            return car.optString("CarStylePid");
        }
        if (call.str("CarStylePid").isEmpty()) {
            throw new ApiError(ApiError.NEED_CAR, "请先选择车辆");
        }
        return call.str("CarStylePid");
    }

    /** Products of a sub-category that fit a car style (no styles listed: every car). */
    static List<JSONObject> fitting(Store s, String subCatPid, String style) throws JSONException {
        List<JSONObject> products = new ArrayList<>();
        for (JSONObject p : s.where("ServiceProducts", "SubCatPid", subCatPid)) {
            JSONArray styles = p.getJSONArray("CarStylePids");
            if (styles.length() == 0 || Controllers.contains(styles, style)) {
                products.add(product(p));
            }
        }
        return products;
    }

    static JSONObject product(JSONObject p) throws JSONException {
        return obj("Pid", p.getString("Pid"), "ProductCode", p.getString("ProductCode"),
                "SubCatPid", p.getString("SubCatPid"), "Name", p.getString("Name"),
                "ImageSmall", p.getString("ImageSmall"), "Price", p.getDouble("Price"), "Count", 1,
                "Stock", p.getInt("Stock"), "Type", 1, "Status", p.getInt("Stock") > 0 ? 100 : 1);
    }

    private static List<JSONObject> subCategories(Store s, String categoryPid) throws JSONException {
        List<JSONObject> subs = new ArrayList<>();
        for (JSONObject sub : s.where("ServiceSubCategories", "CategoryPid", categoryPid)) {
            subs.add(subCategory(sub));
        }
        return subs;
    }

    private static JSONObject subCategory(JSONObject sub) throws JSONException {
        return obj("Pid", sub.getString("Pid"), "Name", sub.getString("Name"), "Desc", sub.optString("Desc"),
                "ImageURL", sub.optString("ImageURL"), "Enable", true);
    }
}
