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

/** Message/*: the user's messages by category; Status 0 = unread, 1 = read. */
final class MessageController {

    private MessageController() {
    }

    static void register(Map<String, BackendServer.Action> a, Store s) {
        // Each category with its newest message and the count of unread ones.
        on(a, "Message/GetMessageCategoryList", call -> {
            List<JSONObject> categories = new ArrayList<>();
            for (JSONObject category : s.rows("MessageCategories")) {
                List<JSONObject> messages = messages(s, call.userPid(), category.getString("Pid"));
                JSONObject newest = messages.isEmpty() ? new JSONObject() : messages.get(0);
                categories.add(obj("Pid", category.getString("Pid"), "Title", category.getString("Title"),
                        "IconUrl", category.optString("IconUrl"), "Content", newest.optString("Title"),
                        "Time", newest.optString("Time"), "UnreadCount", unread(messages)));
            }
            return list("Messages", categories);
        });
        on(a, "Message/GetUnreadCount", call -> obj("Count", unread(messages(s, call.userPid(), null))));
        on(a, "Message/GetMessageList", call -> list("Messages",
                CommonController.page(messages(s, call.userPid(), call.str("CategoryPid")), call)));
        on(a, "Message/ReadMessages", call -> {
            JSONArray pids = call.body.optJSONArray("Messages");
            for (JSONObject message : messages(s, call.userPid(), null)) {
                if (pids != null && Controllers.contains(pids, message.getString("Pid"))) {
                    message.put("Status", 1);
                }
            }
            return null;
        });
        on(a, "Message/ReadMessagesOfCategory", call -> {
            for (JSONObject message : messages(s, call.userPid(), call.need("CategoryId", "消息分类"))) {
                message.put("Status", 1);
            }
            return null;
        });
    }

    /** The user's messages of a category (all when category is null or empty), newest first. */
    static List<JSONObject> messages(Store s, String userPid, String category) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject message : s.where("Messages", "UserPid", userPid)) {
            if (category == null || category.isEmpty() || category.equals(message.getString("CategoryPid"))) {
                found.add(message);
            }
        }
        found.sort((x, y) -> y.optString("Time").compareTo(x.optString("Time")));
        return found;
    }

    static int unread(List<JSONObject> messages) {
        int count = 0;
        for (JSONObject message : messages) {
            if (message.optInt("Status") == 0) {
                count++;
            }
        }
        return count;
    }
}
