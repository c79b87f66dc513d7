// Part of the backend stand-in (see BackendServer): the app's real backend cannot be had here.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Controllers.list;
import static backend.Controllers.obj;
import static backend.Controllers.on;

/** Cart/*: the user's shopping cart (table Carts: UserPid, ProductCode, Count). */
final class CartController {

    /** AddToCart_V2 Type: add the products to the cart / the products are the whole cart. */
    static final int ADD = 1;
    static final int REPLACE = 2;

    private CartController() {
    }

    static void register(Map<String, BackendServer.Action> a, Store s) {
        on(a, "Cart/AddToCart_V2", call -> {
            String user = call.userPid();
            int type = call.num("Type", ADD);
            List<JSONObject> lines = Catalogue.lines(s, call.body.optJSONArray("Products"));
            if (type == REPLACE) {
                for (JSONObject row : s.where("Carts", "UserPid", user)) {
                    s.delete("Carts", row);
                }
            } else if (type != ADD || lines.isEmpty()) {
                throw new ApiError("请选择商品");
            }
            for (JSONObject line : lines) {
                String code = line.getJSONObject("Product").getString("ProductCode");
                JSONObject row = line(s, user, code);
                if (row == null) {
                    s.insert("Carts", obj("UserPid", user, "ProductCode", code, "Count", line.getInt("Count")));
                } else {
                    row.put("Count", row.getInt("Count") + line.getInt("Count"));
                }
            }
            return obj("Count", count(s, user));
        });
        on(a, "Cart/CheckUserCart_V2", call -> {
            List<JSONObject> products = new ArrayList<>();
            for (JSONObject row : s.where("Carts", "UserPid", call.userPid())) {
                products.add(Catalogue.info(s, Catalogue.product(s, row.getString("ProductCode")), row.getInt("Count")));
            }
            return list("Products", products);
        });
        // A logged-out user's cart, kept by the app: the products of the codes, in their order.
        on(a, "Cart/CheckCart", call -> {
            JSONArray codes = call.body.optJSONArray("Products");
            List<JSONObject> products = new ArrayList<>();
            for (int i = 0; codes != null && i < codes.length(); i++) {
                JSONObject p = s.find("Products", "ProductCode", codes.getString(i));
                if (p != null) {
                    products.add(Catalogue.info(s, p, 1));
                }
            }
            return list("Products", products);
        });
        on(a, "Cart/CheckUserCartCount_V2", call -> obj("Count", count(s, call.userPid())));
    }

    static JSONObject line(Store s, String userPid, String code) throws Exception {
        for (JSONObject row : s.where("Carts", "UserPid", userPid)) {
            if (row.getString("ProductCode").equals(code)) {
                return row;
            }
        }
        return null;
    }

    /** Number of items in the user's cart (sum of the counts). */
    static int count(Store s, String userPid) throws Exception {
        int count = 0;
        for (JSONObject row : s.where("Carts", "UserPid", userPid)) {
            count += row.getInt("Count");
        }
        return count;
    }
}
