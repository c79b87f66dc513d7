package backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Controllers.list;
import static backend.Controllers.obj;
import static backend.Controllers.on;

/**
 * Comment/*: product comments (table Comments: ProductPid, ProductCode, ProductName, UserName,
 * UserLevel, Satisfaction 1 不满意 … 4 非常满意, Content, BuyDate, Date, IsShow, Images).
 */
final class CommentController {

    private CommentController() {
    }

    static void register(Map<String, BackendServer.Action> a, Store s) {
        on(a, "Comment/GetCommentCount", call -> {
            List<JSONObject> all = s.where("Comments", "ProductPid", call.need("ProductPid", "商品"));
            int[] bySatisfaction = new int[5];
            int shown = 0;
            for (JSONObject c : all) {
                bySatisfaction[Math.max(1, Math.min(4, c.getInt("Satisfaction")))]++;
                shown += c.optBoolean("IsShow") ? 1 : 0;
            }
            return obj("AllCount", all.size(), "ShowCount", shown, "PerfectCount", bySatisfaction[4],
                    "GoodCount", bySatisfaction[3], "NormalCount", bySatisfaction[2], "BadCount", bySatisfaction[1]);
        });
        // A product's comments, newest first, of a Type (1–4: that satisfaction, 5: shown with
        // pictures, none: all), paged by Start and Length.
        on(a, "Comment/GetCommentList", call -> {
            int type = call.num("Type", 0);
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject c : s.where("Comments", "ProductPid", call.need("ProductPid", "商品"))) {
                if (type == 0 || (type == 5 ? c.optBoolean("IsShow") : c.getInt("Satisfaction") == type)) {
                    found.add(c);
                }
            }
            found.sort((x, y) -> y.optString("Date").compareTo(x.optString("Date")));
            return list("Comments", CommonController.page(found, call));
        });
    }
}
