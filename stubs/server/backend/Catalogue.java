// Part of the backend stand-in (see BackendServer): the app's real backend cannot be had here.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static backend.Controllers.obj;

/**
 * The mall's products as the app reads them: a Products row (code, name, prices, category, stock)
 * joined with its ProductDetails row (sub-category, type, delivery, texts, tags, specs).
 */
final class Catalogue {

    /** ProductInfo.mStatus: in stock; 1 = sold out. */
    static final int IN_STOCK = 100;
    static final int SOLD_OUT = 1;

    private Catalogue() {
    }

    /** A mall product or a service product (ServiceProducts, bought to be booked at a store). */
    static JSONObject product(Store s, String code) throws ApiError, JSONException {
        JSONObject service = s.find("ServiceProducts", "ProductCode", code);
        return service != null ? service : s.get("Products", "ProductCode", code, "商品");
    }

    static JSONObject detail(Store s, JSONObject product) throws JSONException {
        JSONObject detail = s.find("ProductDetails", "ProductCode", product.getString("ProductCode"));
        return detail == null ? new JSONObject() : detail;
    }

    static int status(JSONObject product) throws JSONException {
        return product.getInt("Stock") > 0 ? IN_STOCK : SOLD_OUT;
    }

    /** ProductInfo: what lists, the cart and the order screens show of a product. */
    static JSONObject info(Store s, JSONObject p, int count) throws JSONException {
        if (p.has("CarStylePids")) { // a service product: it names the car styles it fits
            return ServiceController.product(p).put("Count", count);
        }
        JSONObject d = detail(s, p);
        String code = p.getString("ProductCode");
        return obj("Pid", code, "ProductCode", code, "SubCatPid", d.optString("SubCatPid"),
                "Name", p.getString("Name"), "ImageSmall", p.optString("ImgUrl"),
                "Type", d.optInt("Type"), "Category", p.optInt("CategoryId"), "DisptType", d.optInt("DisptType"),
                "Price", p.getDouble("Price"),
                "AttentionCount", String.valueOf(s.where("Attentions", "ProductCode", code).size()),
                "Count", count, "Stock", p.getInt("Stock"), "Status", status(p),
                "IsReturnRedWallet", d.optBoolean("IsReturnRedWallet"), "ReturnRedWallet", d.optString("ReturnRedWallet"));
    }

    /** BoutiqueProductInfo: a row of the mall's lists. */
    static JSONObject listItem(Store s, JSONObject p) throws JSONException {
        JSONObject d = detail(s, p);
        String code = p.getString("ProductCode");
        return obj("Pid", code, "ProductCode", code, "Name", p.getString("Name"),
                "ImageSmall", p.optString("ImgUrl"), "Type", d.optInt("Type"), "Status", status(p),
                "Price", p.getDouble("Price"), "OriginalPrice", p.optDouble("MarketPrice", p.getDouble("Price")),
                "Rating", rating(s, code), "SaleCount", d.optInt("SaleCount"),
                "Actives", d.optJSONArray("Actives") == null ? new JSONArray() : d.getJSONArray("Actives"));
    }

    /**
     * Share of a product's comments that are satisfied (Satisfaction 3 满意 or 4 非常满意 of 1–4),
     * e.g. "67%"; "暂无" without comments.
     */
    static String rating(Store s, String code) throws JSONException {
        List<JSONObject> comments = s.where("Comments", "ProductPid", code);
        if (comments.isEmpty()) {
            return "暂无";
        }
        int good = 0;
        for (JSONObject c : comments) {
            good += c.getInt("Satisfaction") >= 3 ? 1 : 0;
        }
        return Math.round(good * 100.0 / comments.size()) + "%";
    }

    /** Products whose text fields hold the key word (all when it is empty). */
    static List<JSONObject> matching(Store s, String keyword) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : s.rows("Products")) {
            if (keyword.isEmpty() || p.getString("Name").contains(keyword)
                    || detail(s, p).optString("Desc").contains(keyword)) {
                found.add(p);
            }
        }
        return found;
    }

    /** The products and counts of a request's Products array [{ProductCode, Count}]. */
    static List<JSONObject> lines(Store s, JSONArray products) throws ApiError, JSONException {
        List<JSONObject> lines = new ArrayList<>();
        for (int i = 0; products != null && i < products.length(); i++) {
            JSONObject line = products.getJSONObject(i);
            int count = line.optInt("Count");
            if (count <= 0) {
                throw new ApiError("商品数量有误");
            }
            lines.add(obj("Product", product(s, line.optString("ProductCode")), "Count", count));
        }
        return lines;
    }
}
