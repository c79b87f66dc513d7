package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

import static backend.Controllers.obj;
import static backend.Controllers.on;

/** Reservation/*: the services of a paid order that can still be booked. */
final class ReservationController {

    private ReservationController() {
    }

    static void register(Map<String, BackendServer.Action> a, Store s) {
        // Service lines (ProductType 1) not yet booked (Status 0) and not expired, each with the
        // order's store and service area (AvailableServiceInfo_V2).
        on(a, "Reservation/GetAvailableServiceListByOrder", call -> {
            JSONObject o = OrderController.order(s, call);
            JSONObject store = s.find("Stores", "StorePid", o.optString("StorePid"));
            JSONArray services = new JSONArray();
            JSONArray details = o.getJSONArray("OrderDetail");
            for (int i = 0; o.getInt("Status") == OrderController.RESERVING && i < details.length(); i++) {
                JSONObject d = details.getJSONObject(i);
                if (d.getInt("ProductType") != 1 || d.getInt("Status") != 0 || d.optBoolean("IsExpire")) {
                    continue;
                }
                services.put(obj("OrderCode", o.getString("OrderCode"), "OrderDetailPid", d.getString("Pid"),
                        "ProductCode", d.getString("ProductCode"), "ProductPid", d.getString("ProductCode"),
                        "ProductName", d.getString("ProductName"), "ProdcutImage", d.optString("ProductImage"),
                        "ProductPrice", d.getDouble("Price"), "ProductType", 1, "ServiceType", d.getString("ProductName"),
                        "BuyDate", o.getString("OrderTime"), "ExpireDate", d.optString("ExpireDate"),
                        "ServiceArea", o.optString("ServiceArea"), "ServiceAreaPid", o.optString("ServiceAreaPid"),
                        "Store", store == null ? JSONObject.NULL : store));
            }
            return obj("AvailableServices", services);
        });
    }
}
