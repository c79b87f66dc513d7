// Part of the backend stand-in (see BackendServer): the app's real backend cannot be had here.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static backend.Controllers.list;
import static backend.Controllers.obj;

/**
 * Placing product orders (Order/CheckOrderProduct, SubmitOrder_V2, BuyAgain): what the products
 * cost, the coupons the user can use on them, the new order (table Orders, in the form of the
 * app's OrderInfo / OrderListInfo with UserPid, BillCode and TrackDetail) and its bill (type 2),
 * and what paying that bill does to the order.
 */
final class Checkout {

    /** Bill type of a product order (BillInfo.TYPE_PRODUCT_ORDER_CONSUME). */
    static final int BILL_TYPE = 2;
    /** DistributionMode: delivered to an address / picked up at a store. */
    static final int DELIVERY = 0;
    static final int PICK_UP = 1;

    private Checkout() {
    }

    /** The caller's order named by OrderCode. */
    static JSONObject order(Store s, Call call) throws Exception {
        JSONObject order = s.get("Orders", "OrderCode", call.need("OrderCode", "订单号"), "订单");
        if (!order.getString("UserPid").equals(call.userPid())) {
            throw new ApiError("订单不存在");
        }
        return order;
    }

    /** CheckOrderProductInfo of the lines. */
    static JSONObject check(Store s, String userPid, List<JSONObject> lines) throws Exception {
        if (lines.isEmpty()) {
            throw new ApiError("请选择商品");
        }
        List<JSONObject> products = new ArrayList<>();
        int count = 0;
        double money = 0;
        for (JSONObject line : lines) {
            JSONObject p = line.getJSONObject("Product");
            products.add(Catalogue.info(s, p, line.getInt("Count")));
            count += line.getInt("Count");
            money += p.getDouble("Price") * line.getInt("Count");
        }
        money = BillController.round(money);
        return list("Products", products).put("ProductCount", count).put("ProductMoney", money)
                .put("MemberDiscount", 0).put("Freight", 0).put("RealMoney", money)
                .put("Coupons", new JSONArray(coupons(s, userPid, products, money)));
    }

    /**
     * The user's coupons for the products: mall coupons (ProductType 0, UseType 1) that are unused,
     * activated, not expired, not bound to an order, for the category of one of the products (or
     * for any, SubCatPid empty), whose minimum the products' amount reaches.
     */
    static List<JSONObject> coupons(Store s, String userPid, List<JSONObject> products, double money)
            throws JSONException {
        String today = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
        List<JSONObject> usable = new ArrayList<>();
        for (JSONObject c : s.where("Coupons", "UserPid", userPid)) {
            boolean fits = c.optString("SubCatPid").isEmpty();
            for (JSONObject p : products) {
                fits |= c.optString("SubCatPid").equals(String.valueOf(p.optInt("Category")));
            }
            if (fits && money >= CouponController.minimum(c) && c.optInt("Status") == 0
                    && c.optInt("ProductType") == 0 && c.optInt("UseType") == 1
                    && !c.optBoolean("NeedActivated") && c.optString("OrderCodeBind").isEmpty()
                    && c.optString("ExpiredDate", today).compareTo(today) >= 0) {
                usable.add(c);
            }
        }
        return usable;
    }

    /** SubmitOrderInfoV2 → a new unpaid order and its bill (the BillInfo the cashier opens). */
    static JSONObject submit(Store s, Call call) throws Exception {
        String user = call.userPid();
        JSONObject check = check(s, user, Catalogue.lines(s, call.body.optJSONArray("Products")));
        JSONArray products = check.getJSONArray("Products");
        boolean goods = false;
        for (int i = 0; i < products.length(); i++) {
            JSONObject p = products.getJSONObject(i);
            if (p.getInt("Status") != Catalogue.IN_STOCK || p.getInt("Stock") < p.getInt("Count")) {
                throw new ApiError(p.getString("Name") + "库存不足");
            }
            goods |= p.getInt("Type") == 0;
        }
        String code = s.newId("D");
        int mode = call.num("DistributionMode", DELIVERY);
        JSONObject order = obj("OrderCode", code, "Pid", code, "UserPid", user, "Type", goods ? 0 : 1,
                "Status", 0, "StatusString", "待付款", "OrderTime", Bills.now(), "DistributionMode", mode,
                "ServiceAreaPid", call.str("ServiceAreaPid"), "Remark", call.str("Remark"),
                "ExpireProductCount", 0, "IsCanComment", false, "IsCanBuy", true, "PayWay", "",
                "RealPay", 0, "WalletPay", 0, "RedWalletPay", 0, "RealPayType", 0,
                "TrackDetail", new JSONArray().put(obj("Detail", "订单已提交", "Date", Bills.now())));
        if (goods && mode == PICK_UP) {
            JSONObject store = s.find("Stores", "StorePid", call.str("PickStorePid"));
            if (store == null) {
                throw new ApiError("请选择自提门店");
            }
            order.put("PickStorePid", store.getString("StorePid")).put("PickStoreName", store.getString("StoreName"));
        } else if (goods) {
            JSONObject address = s.find("Addresses", "Pid", call.str("DistributionAddress"));
            if (address == null || !address.optString("UserPid").equals(user)) {
                throw new ApiError("请选择收货地址");
            }
            order.put("Address", address).put("DistributionTime",
                    (call.str("DistributionDate") + " " + call.str("DistributionTime")).trim());
        }
        if (goods) {
            order.put("PickName", call.need("PickName", "联系人姓名")).put("PickPhone", call.need("PickPhone", "联系人电话"))
                    .put("Purchaser", call.str("PickName"));
        }
        double money = check.getDouble("RealMoney");
        if (!call.str("CouponPid").isEmpty()) {
            JSONObject coupon = null;
            List<JSONObject> lines = new ArrayList<>();
            for (int i = 0; i < products.length(); i++) {
                lines.add(products.getJSONObject(i));
            }
            for (JSONObject c : coupons(s, user, lines, check.getDouble("ProductMoney"))) {
                coupon = c.optString("Pid").equals(call.str("CouponPid")) ? c : coupon;
            }
            if (coupon == null) {
                throw new ApiError("优惠券不可用");
            }
            money = Math.max(0, BillController.round(money - coupon.optDouble("Money", 0)));
            coupon.put("OrderCodeBind", code).put("Status", 1)
                    .put("UseDate", new SimpleDateFormat("yyyy.MM.dd").format(new Date()));
            order.put("Coupon", coupon);
        }
        if (Math.abs(money - call.dbl("RealMoney")) > 0.005) {
            throw new ApiError("订单金额有误，请重新下单");
        }
        JSONArray details = new JSONArray();
        JSONArray images = new JSONArray();
        for (int i = 0; i < products.length(); i++) {
            JSONObject p = products.getJSONObject(i);
            details.put(obj("OrderCode", code, "Pid", code + "-" + (i + 1), "Status", 0,
                    "ProductCode", p.getString("ProductCode"), "ProductName", p.getString("Name"),
                    "ProductImage", p.getString("ImageSmall"), "ProductType", p.getInt("Type"),
                    "Count", p.getInt("Count"), "Price", p.getDouble("Price"), "RealPrice", p.getDouble("Price"),
                    "IsCanComment", false, "IsReturn", false, "IsReplace", false));
            images.put(p.getString("ImageSmall"));
            // The stock is taken and the product leaves the cart.
            JSONObject row = Catalogue.product(s, p.getString("ProductCode"));
            row.put("Stock", row.getInt("Stock") - p.getInt("Count"));
            JSONObject d = Catalogue.detail(s, row);
            d.put("SaleCount", d.optInt("SaleCount") + p.getInt("Count"));
            JSONObject cartLine = CartController.line(s, user, p.getString("ProductCode"));
            if (cartLine != null) {
                s.delete("Carts", cartLine);
            }
        }
        JSONObject first = products.getJSONObject(0);
        order.put("OrderMoney", money).put("ProductMoney", check.getDouble("ProductMoney")).put("OrderDetail", details)
                .put("OrderListProduct", obj("IsSingleKind", products.length() == 1, "Name", first.getString("Name"),
                        "ImageSmall", first.getString("ImageSmall"), "Count", first.getInt("Count"),
                        "Images", images, "Counts", check.getInt("ProductCount")));
        JSONObject bill = Bills.create(s, user, BILL_TYPE, money, "商品订单" + code, code);
        order.put("BillCode", bill.getString("BillCode"));
        s.insert("Orders", order);
        return bill;
    }

    /** A paid order goes on: services to be booked, goods to be picked up or shipped. */
    static void paid(Store s, JSONObject bill) throws Exception {
        JSONObject order = s.find("Orders", "OrderCode", bill.getString("Source"));
        if (order == null || order.getInt("Status") != 0) {
            return;
        }
        int status = order.getInt("Type") == 1 ? 3 : order.optInt("DistributionMode") == PICK_UP ? 4 : 1;
        JSONArray track = new JSONArray().put(obj("Detail", "订单已支付", "Date", Bills.now()));
        JSONArray earlier = order.optJSONArray("TrackDetail");
        for (int i = 0; earlier != null && i < earlier.length(); i++) {
            track.put(earlier.get(i));
        }
        order.put("Status", status).put("StatusString", status == 3 ? "待预约" : status == 4 ? "待取货" : "待发货")
                .put("RealPay", bill.getDouble("Money")).put("WalletPay", bill.optDouble("WalletPay", 0))
                .put("RedWalletPay", bill.optDouble("RedWalletPay", 0)).put("RealPayType", 6)
                .put("PayWay", "钱包支付").put("TrackDetail", track);
    }
}
