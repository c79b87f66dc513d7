package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

import static backend.Controllers.obj;
import static backend.Controllers.on;

/** Service/*: the mall's categories, a product's detail and its specs. */
final class ServiceController {

    private ServiceController() {
    }

    static void register(Map<String, BackendServer.Action> a, Store s) {
        // Categories with their sub-categories.
        on(a, "Service/GetCategory", call -> {
            JSONArray categories = new JSONArray();
            for (JSONObject c : s.rows("Categories")) {
                categories.put(obj("Pid", c.getString("CategoryId"), "Name", c.getString("Name"),
                        "SubCategory", new JSONArray(s.where("SubCategories", "CategoryId", c.getString("CategoryId")))));
            }
            return obj("Category", categories);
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
}
