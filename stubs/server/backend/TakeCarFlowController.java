// Part of the backend stand-in (see BackendServer): the app's real backend cannot be had here.
package backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Controllers.list;
import static backend.Controllers.obj;
import static backend.Controllers.on;

/**
 * TakeCarFlow/*: the "transparent factory", a car of the user's under repair (picked up, repaired,
 * brought back): its progress steps, the suggested repairs, the photos and the workshop camera.
 */
final class TakeCarFlowController {

    private TakeCarFlowController() {
    }

    static void register(Map<String, BackendServer.Action> a, Store s) {
        // The service is open to a logged-in user with a car in a repair flow.
        on(a, "TakeCarFlow/IsEnable", call -> {
            JSONObject user = call.optUser();
            return obj("Enable", user != null && !s.where("TakeCarFlows", "UserPid", user.getString("Pid")).isEmpty());
        });
        on(a, "TakeCarFlow/GetTakeCarFlowList", call -> {
            List<JSONObject> flows = new ArrayList<>();
            for (JSONObject flow : s.where("TakeCarFlows", "UserPid", call.userPid())) {
                flows.add(obj("Pid", flow.getString("Pid"), "PlateNumber", flow.getString("PlateNumber"),
                        "Status", flow.getInt("Status"), "ResvTime", flow.getString("ResvTime"),
                        "ResvNo", flow.getString("ResvNo")));
            }
            return list("FlowInfos", CommonController.page(flows, call));
        });
        on(a, "TakeCarFlow/DeleteTakeCarFlow", call -> {
            s.delete("TakeCarFlows", flow(s, call));
            return null;
        });
        on(a, "TakeCarFlow/GetTakeCarFlowDetailInfo", call -> {
            JSONObject flow = flow(s, call);
            return obj("PlateNumber", flow.getString("PlateNumber"), "Status", flow.getInt("Status"),
                    "ResvTime", flow.getString("ResvTime"), "ResvNo", flow.getString("ResvNo"),
                    "FlowStatusInfos", flow.getJSONArray("FlowStatusInfos"),
                    "IsSuggestPro", flow.getJSONArray("SuggestProInfos").length() > 0);
        });
        on(a, "TakeCarFlow/GetTakeCarSuggestProList", call ->
                obj("SuggestProInfos", flow(s, call).getJSONArray("SuggestProInfos")));
        on(a, "TakeCarFlow/GetTakeCarFlowImageInfo", call -> obj("Images", flow(s, call).getJSONArray("Images")));
        // The workshop camera that films the car, and the repair it shows.
        on(a, "TakeCarFlow/GetCameraInfo", call -> {
            JSONObject camera = flow(s, call).optJSONObject("Camera");
            if (camera == null) {
                throw new ApiError("该车辆暂无视频");
            }
            return camera;
        });
    }

    /** The user's flow with the Pid of the body. */
    static JSONObject flow(Store s, Call call) throws Exception {
        String user = call.userPid();
        for (JSONObject flow : s.where("TakeCarFlows", "Pid", call.str("Pid"))) {
            if (flow.getString("UserPid").equals(user)) {
                return flow;
            }
        }
        throw new ApiError("取车信息不存在");
    }
}
