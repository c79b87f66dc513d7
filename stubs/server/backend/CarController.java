package backend;

import org.json.JSONObject;

import java.util.Map;

import static backend.Controllers.list;
import static backend.Controllers.on;

/** Car/*: the user's cars (one table, read as the car list and as the service archive). */
final class CarController {

    private CarController() {
    }

    static void register(Map<String, BackendServer.Action> a, Store s) {
        on(a, "Car/GetCarList_V2", call -> list("Cars", s.where("Cars", "UserPid", call.userPid())));
        on(a, "Car/GetCarArchiveList", call -> list("CarArchive", s.where("Cars", "UserPid", call.userPid())));
    }
}
