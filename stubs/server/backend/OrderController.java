package backend;

import java.util.Map;

import static backend.Controllers.on;

/** Order/*: placing product orders (see Checkout); a paid order's bill moves the order on. */
final class OrderController {

    private OrderController() {
    }

    static void register(Map<String, BackendServer.Action> a, Store s) {
        // What the products [{ProductCode, Count}] cost, and the coupons the user can use.
        on(a, "Order/CheckOrderProduct", call ->
                Checkout.check(s, call.userPid(), Catalogue.lines(s, call.body.optJSONArray("Products"))));
        on(a, "Order/BuyAgain", call -> Checkout.check(s, call.userPid(),
                Catalogue.lines(s, Checkout.order(s, call).getJSONArray("OrderDetail"))));
        on(a, "Order/SubmitOrder_V2", call -> Checkout.submit(s, call));
        Bills.onPaid(Checkout.BILL_TYPE, Checkout::paid);
    }
}
