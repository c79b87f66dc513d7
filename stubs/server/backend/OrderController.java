package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static backend.Controllers.obj;
import static backend.Controllers.on;

/** Order/*: the order counts of the home screen and the dates goods can be handed over. */
final class OrderController {

    /** The times of day a store hands goods over. */
    static final String[] TIMES = {"09:00-12:00", "14:00-18:00"};

    private OrderController() {
    }

    static void register(Map<String, BackendServer.Action> a, Store s) {
        on(a, "Order/GetOrderStatusCount", call -> {
            int unpaidBills = 0;
            for (JSONObject bill : s.where("Bills", "UserPid", call.userPid())) {
                if (bill.getInt("Status") == Bills.UNPAID) {
                    unpaidBills++;
                }
            }
            return obj("UnpaidBillCount", unpaidBills);
        });
        on(a, "Order/GetAvailableDistributionDate", call -> {
            JSONArray dates = new JSONArray();
            for (String date : dates()) {
                dates.put(obj("Date", date, "AvailableTime", new JSONArray(TIMES)));
            }
            return obj("Date", dates);
        });
    }

    /** The next seven days from tomorrow. */
    static List<String> dates() {
        List<String> dates = new java.util.ArrayList<>();
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < 7; i++) {
            day.add(Calendar.DAY_OF_MONTH, 1);
            dates.add(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()));
        }
        return dates;
    }

    /** Whether a chosen "date time" (as the picker shows it) is one that is offered. */
    static boolean offers(String dateTime) {
        for (String date : dates()) {
            for (String time : TIMES) {
                if (dateTime.equals(date + " " + time)) {
                    return true;
                }
            }
        }
        return false;
    }
}
