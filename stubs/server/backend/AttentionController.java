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

/** Attention/*: the products a user follows (table Attentions). */
final class AttentionController {

    private AttentionController() {
    }

    static void register(Map<String, BackendServer.Action> a, Store s) {
        // Each action calls call.userPid(), so a request without a known UserToken fails with
        // 11001 before anything is read or changed.
        on(a, "Attention/AddAttention", call -> {
            JSONObject p = Catalogue.product(s, call.need("ProductCode", "商品编号"));
            // Following a product twice is refused with ErrorCode 10002, so the store keeps at
            // most one follow per user and product code.
            if (find(s, call.userPid(), p.getString("ProductCode")) != null) {
                throw new ApiError("已关注该商品");
            }
            s.insert("Attentions", obj("UserPid", call.userPid(), "ProductCode", p.getString("ProductCode"),
                    "Time", Bills.now()));
            return new JSONObject();
        });
        on(a, "Attention/DelAttention", call -> {
            JSONArray codes = call.body.optJSONArray("ProductCodes");
            // A missing or empty ProductCodes array is refused; codes the user does not follow are
            // skipped without error.
            if (codes == null || codes.length() == 0) {
                throw new ApiError("请选择商品");
            }
            for (int i = 0; i < codes.length(); i++) {
                JSONObject f = find(s, call.userPid(), codes.getString(i));
                if (f != null) {
                    s.delete("Attentions", f);
                }
            }
            return new JSONObject();
        });
        // The user's followed products, newest first, paged by Start and Length.
        on(a, "Attention/GetAttentionList", call -> {
            List<JSONObject> products = new ArrayList<>();
            for (JSONObject f : s.where("Attentions", "UserPid", call.userPid())) {
                // Inserting at index 0 reverses the order the store gives, e.g. follows A, B, C
                // come out C, B, A; the whole list is built before paging.
                products.add(0, Catalogue.info(s, Catalogue.product(s, f.getString("ProductCode")), 1));
            }
            return list("Products", CommonController.page(products, call));
        });
    }

    static JSONObject find(Store s, String userPid, String code) throws Exception {
        // A linear scan of the user's follows; the first row with the code is returned, or null.
        for (JSONObject f : s.where("Attentions", "UserPid", userPid)) {
            if (f.getString("ProductCode").equals(code)) {
                return f;
            }
        }
        return null;
    }
}
