// Part of the backend stand-in (see BackendServer): the app's real backend cannot be had here.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Bills: what the cashier pays. Every purchase creates one here and, where
 * paying changes its own records, says what happens when a bill of its type is paid.
 */
public final class Bills {

    public static final int UNPAID = 0;
    public static final int PAID = 1;

    /** What happens to a purchase's records when a bill of a type is paid. */
    public interface PaidHook {
        void paid(Store s, JSONObject bill) throws Exception;
    }

    private static final Map<Integer, PaidHook> HOOKS = new HashMap<>();

    private Bills() {
    }

    public static void onPaid(int type, PaidHook hook) {
        HOOKS.put(type, hook);
    }

    /** A new unpaid bill of the user's; source names the record it pays for (an order code …). */
    public static JSONObject create(Store s, String userPid, int type, double money, String remark,
            String source) throws JSONException {
        JSONObject bill = Controllers.obj("BillCode", s.newId("B"), "UserPid", userPid, "Type", type,
                "Status", UNPAID, "StatusString", "待付款", "Money", money, "Remark", remark, "Source", source,
                "CreateTime", now(), "WalletMax", -1, "RedWalletMax", -1, "ThirdPayMax", -1,
                "ThirdPayType", new JSONArray());
        return s.insert("Bills", bill);
    }

    static void markPaid(Store s, JSONObject bill) throws Exception {
        bill.put("Status", PAID).put("StatusString", "已付款").put("PayTime", now());
        PaidHook hook = HOOKS.get(bill.getInt("Type"));
        if (hook != null) {
            hook.paid(s, bill);
        }
    }

    /** A bill that will not be paid (its order or top-up was cancelled). */
    static void markVoid(JSONObject bill) throws JSONException {
        bill.put("Status", 2).put("StatusString", "已作废");
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The pay password as the app sends it (CommonUtility.encodeWithDomain: MD5 of domain + text). */
    public static String encodePassword(String password) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5")
                .digest(("com.cybelor.auto11" + password).getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    /** The user's wallet, made (not activated) on first use. */
    public static JSONObject wallet(Store s, String userPid) throws JSONException {
        JSONObject wallet = s.find("Wallets", "UserPid", userPid);
        if (wallet == null) {
            wallet = s.insert("Wallets", Controllers.obj("UserPid", userPid, "Status", 0,
                    "WalletMoney", 0.0, "RedWalletMoney", 0.0, "ParkingMoney", 0.0, "PayPassword", ""));
        }
        return wallet;
    }
}
