// Part of the backend stand-in (see BackendServer): the app's real backend cannot be had here.
package backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import static backend.Controllers.list;
import static backend.Controllers.on;

/** Boutique/*: the mall's product lists. */
final class BoutiqueController {

    private BoutiqueController() {
    }

    static void register(Map<String, BackendServer.Action> a, Store s) {
        // Products of a category or sub-category (CategoryId), holding the key words (KeyWords),
        // sorted by SortType (0 catalogue order, 1 price, 2 sales) in SortOrder (1 rising,
        // 0 falling), paged by Start and Length.
        on(a, "Boutique/GetBoutiqueProductsList", call -> {
            String category = call.str("CategoryId");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject p : Catalogue.matching(s, call.str("KeyWords").trim())) {
                if (category.isEmpty() || category.equals(p.getString("CategoryId"))
                        || category.equals(Catalogue.detail(s, p).optString("SubCatPid"))) {
                    found.add(p);
                }
            }
            int sortType = call.num("SortType", 0);
            if (sortType == 1 || sortType == 2) {
                Map<JSONObject, Double> key = new IdentityHashMap<>();
                for (JSONObject p : found) {
                    key.put(p, sortType == 1 ? p.getDouble("Price") : Catalogue.detail(s, p).optInt("SaleCount"));
                }
                Comparator<JSONObject> order = Comparator.comparingDouble(key::get);
                found.sort(call.num("SortOrder", 0) == 1 ? order : order.reversed());
            } else if (call.num("SortOrder", 1) == 0) {
                Collections.reverse(found);
            }
            return products(s, CommonController.page(found, call));
        });
        // Products on promotion (with promotion tags), paged by Start and Length.
        on(a, "Boutique/GetPromotionProductsList", call -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject p : s.rows("Products")) {
                JSONObject d = Catalogue.detail(s, p);
                if (d.optJSONArray("Actives") != null && d.getJSONArray("Actives").length() > 0) {
                    found.add(p);
                }
            }
            return products(s, CommonController.page(found, call));
        });
    }

    static JSONObject products(Store s, List<JSONObject> rows) throws Exception {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject p : rows) {
            items.add(Catalogue.listItem(s, p));
        }
        return list("Products", items);
    }
}
