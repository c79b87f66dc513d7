// Part of the backend stand-in (see BackendServer): the app's real backend cannot be had here.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Base64;
import java.util.Map;

import static backend.Controllers.obj;
import static backend.Controllers.on;
import java.util.ArrayList;
import java.util.List;
import static backend.Controllers.list;

/**
 * Comment/*: reviews of bought products (table Comments, rows in CommentInfo's form with
 * ProductPid, OrderDetailPid and UserPid), their photos and the poor-comment tags.
 */
final class CommentController {

    private CommentController() {
    }

    static void register(Map<String, BackendServer.Action> a, Store s) {
        // A photo for a review, sent as Base64 text; answered with the URL it is served at.
        on(a, "Comment/PostCommentImage", call -> {
            OrderController.line(s, call.userPid(), call.need("OrderDetailPid", "商品"));
            byte[] data;
            try {
                data = Base64.getMimeDecoder().decode(call.need("ImageData", "图片"));
            } catch (IllegalArgumentException e) {
                throw new ApiError("图片数据有误");
            }
            return obj("ImageUrl", s.keepUpload(data));
        });
        on(a, "Comment/GetAllPoorComment", call -> s.table("PoorComments"));
        on(a, "Comment/AddComment", call -> {
            JSONObject user = call.user();
            JSONObject[] line = ReturnReplaceController.line(s, call, "OrderDetailPid");
            JSONObject o = line[0], d = line[1];
            if (!d.optBoolean("IsCanComment")) {
                throw new ApiError("该商品已评价或不能评价");
            }
            String content = call.need("Content", "评价内容");
            int satisfaction = call.num("Satisfaction", 0);
            if (satisfaction < 1 || satisfaction > 4) {
                throw new ApiError("请选择满意度");
            }
            JSONArray images = new JSONArray();
            JSONArray urls = call.body.optJSONArray("Images");
            for (int i = 0; urls != null && i < urls.length(); i++) {
                String url = urls.optString(i);
                images.put(obj("ImageSmall", url, "ImageMiddle", url, "ImageOriginal", url));
            }
            JSONArray poor = new JSONArray();
            JSONArray chosen = call.body.optJSONArray("PoorComment");
            for (JSONObject group : s.rows("PoorComments")) {
                JSONArray subs = new JSONArray();
                JSONArray all = group.getJSONArray("SubPoorComment");
                for (int i = 0; satisfaction == 1 && chosen != null && i < all.length(); i++) {
                    if (Controllers.contains(chosen, all.getJSONObject(i).getString("Pid"))) {
                        subs.put(new JSONObject(all.getJSONObject(i).toString()).put("IsChack", true));
                    }
                }
                if (subs.length() > 0) {
                    poor.put(obj("SubPoorComment", subs));
                }
            }
            s.insert("Comments", obj("ProductCode", d.getString("ProductCode"), "ProductPid", d.getString("ProductCode"),
                    "OrderDetailPid", d.getString("Pid"), "UserPid", user.getString("Pid"),
                    "UserName", user.optString("NickName", user.optString("UserName")), "UserLevel", 1,
                    "ProductName", d.getString("ProductName"), "BuyDate", o.getString("OrderTime"),
                    "Satisfaction", satisfaction, "Content", content, "Date", Bills.now(),
                    "IsShow", images.length() > 0, "Images", images, "PoorComment", poor));
            d.put("IsCanComment", false);
            boolean more = false;
            JSONArray details = o.getJSONArray("OrderDetail");
            for (int i = 0; i < details.length(); i++) {
                more |= details.getJSONObject(i).optBoolean("IsCanComment");
            }
            o.put("IsCanComment", more);
            return null;
        });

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
