// Part of the backend stand-in (see BackendServer): the app's real backend cannot be had here.
package backend;

import java.util.Map;

import static backend.Controllers.list;
import static backend.Controllers.on;

/** Violation/*: the traffic violations recorded for a plate (the seed stands for the traffic police's records). */
final class ViolationController {

    private ViolationController() {
    }

    static void register(Map<String, BackendServer.Action> a, Store s) {
        // A lookup needs the plate and the engine number; a plate with no record answers an empty list.
        on(a, "Violation/GetViolationList", call -> {
            String plate = call.need("PlateNumber", "车牌号");
            call.need("EngineNumber", "发动机号");
            return list("Violations", s.where("Violations", "PlateNumber", plate));
        });
    }
}
