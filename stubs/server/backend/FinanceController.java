// Part of the backend stand-in (see BackendServer): the app's real backend cannot be had here.
package backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Controllers.list;
import static backend.Controllers.obj;
import static backend.Controllers.on;

/** Finance/*: the Tianfu finance entries (the tabs of the finance screen), each a page of the Pages table. */
final class FinanceController {

    private FinanceController() {
    }

    static void register(Map<String, BackendServer.Action> a, Store s) {
        // The entries of the seed with their pages; where the app sends the device's place, the
        // pages get it to show the nearest offices.
        on(a, "Finance/GetTianfuFinanceInfo", call -> {
            String place = call.str("Latitude").isEmpty() ? ""
                    : "?lat=" + call.str("Latitude") + "&lng=" + call.str("Longitude");
            List<JSONObject> infos = new ArrayList<>();
            for (JSONObject entry : s.rows("FinanceEntries")) {
                infos.add(obj("Id", entry.getString("Id"), "Name", entry.getString("Name"),
                        "Url", entry.getString("Url") + place));
            }
            return list("FinanceInfo", infos);
        });
    }
}
