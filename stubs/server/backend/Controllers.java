// Part of the backend stand-in (see BackendServer): the app's real backend cannot be had here.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Locale;
import java.util.Map;

/** Registers the actions of every controller, and the small JSON helpers they share. */
final class Controllers {

    private Controllers() {
    }

    static void registerAll(Map<String, BackendServer.Action> actions, Store store) {
        CommonController.register(actions, store);
        UserController.register(actions, store);
        BillController.register(actions, store);
        ServiceController.register(actions, store);
        BoutiqueController.register(actions, store);
        AttentionController.register(actions, store);
        CartController.register(actions, store);
        CarController.register(actions, store);
        TakeCarFlowController.register(actions, store);
        InvitationController.register(actions, store);
        MessageController.register(actions, store);
        AddressController.register(actions, store);
        NewCarController.register(actions, store);
        OrderController.register(actions, store);
        ViolationController.register(actions, store);
        InsurerController.register(actions, store);
        InsuranceController.register(actions, store);
        WashController.register(actions, store);
        FinanceController.register(actions, store);
        ParkingController.register(actions, store);
        CustomerController.register(actions, store);
        ReservationController.register(actions, store);
        ReturnReplaceController.register(actions, store);
        CommentController.register(actions, store);
        WalletController.register(actions, store);
        RechargeController.register(actions, store);
        PhoneChargeController.register(actions, store);
        InstalmentController.register(actions, store);
        EtcController.register(actions, store);
        CouponController.register(actions, store);
    }

    /** Action names are matched without regard to case, as the real server's routes are. */
    static void on(Map<String, BackendServer.Action> actions, String name, BackendServer.Action action) {
        if (actions.put(name.toLowerCase(Locale.ROOT), action) != null) {
            throw new IllegalStateException(name + " is registered twice");
        }
    }

    static boolean contains(JSONArray values, Object value) throws JSONException {
        for (int i = 0; i < values.length(); i++) {
            if (String.valueOf(values.get(i)).equals(String.valueOf(value))) {
                return true;
            }
        }
        return false;
    }

    /** {key: [rows]} */
    static JSONObject list(String key, Collection<JSONObject> rows) throws JSONException {
        return new JSONObject().put(key, new JSONArray(rows));
    }

    /** {k1: v1, k2: v2, …} */
    static JSONObject obj(Object... pairs) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.put((String) pairs[i], pairs[i + 1]);
        }
        return o;
    }
}
