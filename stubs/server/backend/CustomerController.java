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

/**
 * Customer/* (easy parking): the parking subsidy account (the wallet's ParkingMoney) and its
 * statements (ParkingDeals), the bank card the subsidy is paid to (BankCards, one per user), the
 * user's cars as easy parking shows them, and the texts and guide pages.
 */
final class CustomerController {

    private CustomerController() {
    }

    static void register(Map<String, BackendServer.Action> a, Store s) {
        on(a, "Customer/GetParkingAccountInfo", call -> {
            JSONObject guide = ParkingController.guide(s);
            return obj("Money", Bills.wallet(s, call.userPid()).getDouble("ParkingMoney"),
                    "GuideUrl", guide.getString("GuideUrl"), "MakeMoneyDescUrl", guide.getString("MakeMoneyDescUrl"));
        });
        // Type 99: every deal; otherwise the deals of the type. Newest first.
        on(a, "Customer/GetParkingDealList", call -> {
            int type = call.num("Type", 99);
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject deal : s.where("ParkingDeals", "UserPid", call.userPid())) {
                if (type == 99 || deal.getInt("Type") == type) {
                    found.add(deal);
                }
            }
            found.sort((x, y) -> y.optString("DealTime").compareTo(x.optString("DealTime")));
            return list("Deals", CommonController.page(found, call));
        });
        on(a, "Customer/GetBankList", call -> {
            JSONArray names = new JSONArray();
            for (JSONObject bank : s.rows("Banks")) {
                names.put(bank.getString("Name"));
            }
            return names;
        });
        // No card bound: an empty object (the app reads an empty account number as "none").
        on(a, "Customer/GetBindBankInfo_V2", call -> {
            JSONObject card = s.find("BankCards", "UserPid", call.userPid());
            return card == null ? new JSONObject() : card;
        });
        // Binds the card, in place of the one bound before.
        on(a, "Customer/ModifyBankAccountInfo", call -> {
            String pid = call.userPid();
            String number = call.need("AccountNumber", "银行卡号");
            String holder = call.need("Holder", "持卡人");
            JSONObject bank = s.get("Banks", "Name", call.need("DepositBank", "开户银行"), "开户银行");
            String sub = call.need("SubBank", "开户支行");
            JSONObject old = s.find("BankCards", "UserPid", pid);
            if (old != null) {
                s.delete("BankCards", old);
            }
            s.insert("BankCards", obj("UserPid", pid, "AccountNumber", number, "Holder", holder,
                    "DepositBank", bank.getString("Name"), "BankLogo", bank.getString("Logo"), "SubBank", sub));
            return null;
        });
        on(a, "Customer/DeleteBindBankCard", call -> {
            JSONObject card = s.find("BankCards", "UserPid", call.userPid());
            if (card == null || !card.getString("AccountNumber").equals(call.str("AccountNumber"))) {
                throw new ApiError("未绑定该银行卡");
            }
            s.delete("BankCards", card);
            return null;
        });
        // The user's cars; the review's reason is the car's Desc.
        on(a, "Customer/GetCarList_V2", call -> {
            List<JSONObject> cars = new ArrayList<>();
            for (JSONObject car : s.where("Cars", "UserPid", call.userPid())) {
                cars.add(new JSONObject(car.toString()).put("Remark", car.optString("Desc")));
            }
            return list("Cars", cars);
        });
        // A car added from the photo of its registration, kept for review (status 0).
        on(a, "Customer/AddCarInfo_V2", call -> {
            String photo = call.need("VehicleLicensImgUrl", "行驶证照片");
            JSONObject car = s.insert("Cars", obj("Pid", s.newId("CAR"), "UserPid", call.userPid(),
                    "Status", 0, "VehicleLicensImgeUrl", photo, "CreateDate", CarController.today(), "Desc", ""));
            return obj("CarPid", car.getString("Pid"));
        });
        on(a, "Customer/DeleteCar", call -> {
            s.delete("Cars", CarController.car(s, call.str("CarPid"), call.userPid()));
            return null;
        });
        // Type 1: the upload rules; 2: the text shared before a ticket upload; 3: the text shared from easy parking.
        on(a, "Customer/GetDescStr", call -> obj("Desc",
                s.get("ParkingTexts", "Type", call.num("Type", 0), "说明").getString("Desc")));
        on(a, "Customer/GetAppGuide", call -> ParkingController.guide(s));
    }
}
