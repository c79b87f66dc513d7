/*
 * Tests the mall against the backend: browsing and search, product detail, the cart badge, cart
 * sync on login, orders with pick-up or delivery and coupons, payment from the wallets, failing
 * third-party channels, and error paths. The static helpers chain together. tapTile finds a home
 * tile by its page parameter, confirmOrder goes from that tile through buy now and the spec dialog
 * to the order screen, submit fills pick-up and builds the cashier from the intent that screen
 * starts, and checkout joins both. The dialog helpers all act on ShadowDialog's latest dialog.
 * Results are read from backend.store JSON rows, which some tests also edit in place to force
 * errors.
 */
package com.cybelor.auto11;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cybelor.auto11.base.cache.HomeInfoPrefs;
import com.cybelor.auto11.base.cache.ShoppingCartCache;
import com.cybelor.auto11.base.entity.BillInfo;
import com.cybelor.auto11.base.entity.HomeModulInfo_V2;
import com.cybelor.auto11.boutique.activity.BoutiqueCommentActivity;
import com.cybelor.auto11.boutique.activity.BoutiqueDetailActivity;
import com.cybelor.auto11.boutique.activity.BoutiqueHomeActivity;
import com.cybelor.auto11.boutique.activity.BoutiqueNavigationActivity;
import com.cybelor.auto11.coupon.activity.CouponSelectActivity;
import com.cybelor.auto11.order.activity.MyOrderActivity;
import com.cybelor.auto11.order.activity.OrderConfirmActivity;
import com.cybelor.auto11.pay.activity.PayWebActivity;
import com.cybelor.auto11.profile.activity.AddressActivity;
import com.cybelor.auto11.profile.activity.MyAttentionActivity;
import com.cybelor.auto11.promotion.activity.PromoProductListActivity;
import com.cybelor.auto11.viewimage.ImagePagerActivity;
import com.cybelor.auto11.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.unionpay.uppay.PayActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.Bills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mall, product detail, cart, order and cashier. */
public class ShopTest extends AppTestCase {

    /** The user lets the app locate: the home screen takes the city, which the order screen's service area needs. */
    @Before
    public void allowLocation() {
        // Granted before each test starts the app, so the home screen can locate and fetch the
        // city.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }


    /** Categories, a category's products, search with its local history, promotions. */
    @Test
    public void browseAndSearch() throws Exception {
        HomeActivity home = startApp();
        tapTile(home, "BoutiqueNavigation");
        BoutiqueNavigationActivity nav = follow(home, BoutiqueNavigationActivity.class);
        // The categories load from the backend, so the check waits for one of them.
        waitUntil("categories", () -> texts(nav.getWindow().getDecorView()).contains("机油"));
        assertTrue(texts(nav.getWindow().getDecorView()).containsAll(Arrays.asList("保养用品", "轮胎", "滤清器")));
        AdapterView<?> grid = nav.findViewById(R.id.child_view);
        // Taps the first child category with a freshly built cell view; its product list must then
        // hold the two oil products and not the air filter.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        BoutiqueHomeActivity list = follow(nav, BoutiqueHomeActivity.class);
        waitUntil("products", () -> texts(list.getWindow().getDecorView()).contains("全合成机油 5W-30 1L"));
        assertTrue(texts(list.getWindow().getDecorView()).containsAll(Arrays.asList("¥298.00", "¥88.00")));
        assertFalse(texts(list.getWindow().getDecorView()).contains("空气滤清器"));

        // The navigation screen's title opens search.
        nav.findViewById(R.id.title_text).performClick();
        SearchActivity search = follow(nav, SearchActivity.class);
        ((EditText) search.findViewById(R.id.search_text)).setText("机油");
        // The search button sends 机油; the results must include the 4L oil and leave out the dash
        // camera.
        search.findViewById(R.id.search_rightBtn).performClick();
        waitUntil("results", () -> texts(search.getWindow().getDecorView()).contains("全合成机油 5W-30 4L"));
        assertFalse(texts(search.getWindow().getDecorView()).contains("行车记录仪"));
        nav.findViewById(R.id.title_text).performClick();
        SearchActivity again = follow(nav, SearchActivity.class);
        // A second search screen shows 机油 again from the kept history.
        assertTrue(texts(again.getWindow().getDecorView()).contains("机油"));

        tapTile(home, "PromoProductList");
        PromoProductListActivity promo = follow(home, PromoProductListActivity.class);
        // The promotions screen loads its list, so the check waits for the dash camera.
        waitUntil("promotions", () -> texts(promo.getWindow().getDecorView()).contains("行车记录仪"));
        assertTrue(texts(promo.getWindow().getDecorView()).contains("精致洗车套餐"));
        assertFalse(texts(promo.getWindow().getDecorView()).contains("空气滤清器"));
    }

    /** Detail, comments, follow and unfollow, a spec with a quantity into the cart. */
    @Test
    public void productDetail() throws Exception {
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        // Tile P0001 opens the 4L oil's detail.
        tapTile(home, "P0001");
        BoutiqueDetailActivity detail = follow(home, BoutiqueDetailActivity.class);
        View page = detail.getWindow().getDecorView();
        waitUntil("detail", () -> texts(page).contains("全合成机油 5W-30 4L"));
        assertTrue(texts(page).containsAll(Arrays.asList("298.00", "有货", "126", "3")));

        page.findViewById(R.id.boutique_dtl_all_evaluation_linear).performClick();
        BoutiqueCommentActivity comments = follow(detail, BoutiqueCommentActivity.class);
        waitUntil("comments", () -> texts(comments.getWindow().getDecorView()).contains("发动机安静了不少，物流也快"));
        // The comment summary shows counts per rating; then the bad-rating area filters the list.
        assertTrue(texts(comments.getWindow().getDecorView()).containsAll(Arrays.asList("非常满意", "1", "一般", "0")));
        comments.findViewById(R.id.boutique_type_btn_bad_area).performClick();
        waitUntil("bad comments", () -> texts(comments.getWindow().getDecorView()).contains("包装有点漏油"));
        assertFalse(texts(comments.getWindow().getDecorView()).contains("发动机安静了不少，物流也快"));

        // The same button follows and unfollows; each result is read from the message dialog.
        page.findViewById(R.id.boutique_dtl_check_attention).performClick();
        waitUntil("followed", () -> "关注成功".equals(dialogText()));
        tapTile(home, "MyAttention");
        // The followed list is opened from home while the detail screen stays alive, so page still
        // refers to its views.
        MyAttentionActivity followed = follow(home, MyAttentionActivity.class);
        waitUntil("followed list", () -> texts(followed.getWindow().getDecorView()).contains("全合成机油 5W-30 4L"));
        page.findViewById(R.id.boutique_dtl_check_attention).performClick();
        waitUntil("unfollowed", () -> "已取消关注".equals(dialogText()));
        // After unfollowing, the user has no Attentions rows left.
        assertTrue(backend.store.where("Attentions", "UserPid", "U1001").isEmpty());

        page.findViewById(R.id.boutique_detail_add_cart).performClick();
        // The spec dialog is searched for a view that shows exactly 1L, the spec to pick.
        waitUntil("specs", () -> shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "1L") != null);
        View specs = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        shows(specs, "1L").performClick();
        // Picking 1L changes the shown price to ¥88.0.
        waitUntil("1L", () -> texts(specs).contains("¥88.0"));
        // One plus tap takes the quantity from 1 to 2.
        specs.findViewById(R.id.number_add_textview).performClick();
        specs.findViewById(R.id.attrselect_icon).performClick();
        // The spec image opens the viewimage ImagePagerActivity.
        assertEquals(ImagePagerActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        specs.findViewById(R.id.attrselect_confirm).performClick();
        waitUntil("in cart", () -> backend.store.find("Carts", "ProductCode", "P0007") != null);
        // The 1L spec is stored under its own product code, P0007, with Count 2.
        assertEquals(2, backend.store.find("Carts", "ProductCode", "P0007").getInt("Count"));
    }

    /** Logged out, two of a product into the cart: the detail page's cart badge counts both. */
    @Test
    public void cartBadgeCountsQuantity() throws Exception {
        // Logged out, so the two items stay in the local cart.
        BoutiqueDetailActivity detail = addTwoToCart(startApp());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // The badge shows 2 for a single line of quantity 2, so it counts units, not lines.
        assertEquals("2", badge(decor(detail)));
    }

    /** The user taps share while the product detail has not come (the network is down): the page stays. */
    @Test
    public void shareBeforeDetail() throws Exception {
        HomeActivity home = startApp();
        tapTile(home, "P0003");
        // The backend stops after the tile is tapped but before the detail screen is taken, so the
        // detail request fails.
        backend.stop();
        BoutiqueDetailActivity detail = follow(home, BoutiqueDetailActivity.class);
        // Write-storage is granted so share gets past its permission check while no detail is
        // loaded.
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.findViewById(R.id.boutique_dtl_check_share).performClick();
        idle();
        // The detail screen must still be open after the share tap.
        assertFalse(detail.isFinishing());
    }

    /** From the home screen's product tile, two of the product into the cart; the detail page stays open. */
    static BoutiqueDetailActivity addTwoToCart(HomeActivity home) throws Exception {
        tapTile(home, "P0003");
        BoutiqueDetailActivity detail = follow(home, BoutiqueDetailActivity.class);
        // The detail must have loaded before add to cart, or the spec dialog has nothing to offer.
        waitUntil("detail", () -> texts(detail.getWindow().getDecorView()).contains("行车记录仪"));
        detail.findViewById(R.id.boutique_detail_add_cart).performClick();
        // Waits for a dialog that has the confirm button, so an earlier unrelated dialog does not
        // pass.
        waitUntil("spec dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.attrselect_confirm) != null);
        View specs = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // One plus tap takes the quantity from 1 to 2; the caller waits for whatever result it
        // checks.
        specs.findViewById(R.id.number_add_textview).performClick();
        specs.findViewById(R.id.attrselect_confirm).performClick();
        return detail;
    }

    /** The text of the badge under root, or null. */
    static String badge(View root) {
        // The badge is cast to TextView, and its text is returned as shown.
        if (root instanceof com.cybelor.auto11.base.BadgeView) {
            return ((TextView) root).getText().toString();
        }
        // Depth-first, children in order; views that are not groups end the loop at once, and the
        // first badge found wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            String found = badge(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Kept locally while logged out, synced on login, quantity changed, selected, removed. */
    @Test
    public void cart() throws Exception {
        HomeActivity home = startApp();
        BoutiqueDetailActivity detail = addTwoToCart(home);
        // Logged out, the cart lives in ShoppingCartCache: one line with count 2.
        assertEquals(2, ShoppingCartCache.getItems().get(0).getmCount());

        home.selectTab(R.id.shopping_cart_radio);
        View cart = home.findViewById(R.id.container);
        waitUntil("local cart", () -> texts(cart).contains("行车记录仪"));
        // The local cart shows x 2 and a 登录 prompt.
        assertTrue(texts(cart).containsAll(Arrays.asList("x 2", "登录")));

        signIn(home, "demo", "demo123");
        // Leaving the cart tab and coming back after sign-in lets it sync and reload.
        home.selectTab(R.id.home_radio);
        idle();
        home.selectTab(R.id.shopping_cart_radio);
        // Sync moves the line to the server and empties the local cache; the server row keeps
        // Count 2.
        waitUntil("synced", () -> ShoppingCartCache.getItems().isEmpty());
        assertEquals(2, backend.store.find("Carts", "ProductCode", "P0003").getInt("Count"));
        // The server cart is shown once no 登录 prompt remains.
        waitUntil("server cart", () -> texts(cart).contains("行车记录仪") && !texts(cart).contains("登录"));

        // The title button enters edit mode here and, pressed again, saves the edit.
        cart.findViewById(R.id.title_rightBtn).performClick();
        idle();
        // ＋ is the full-width plus; it raises the line to 3.
        shows(cart, "＋").performClick();
        ListAdapter lines = ((ListView) cart.findViewById(R.id.shopping_cart_listView)).getAdapter();
        // The current line object is kept so the reload can be told apart by a new object.
        Object edited = lines.getItem(0);
        cart.findViewById(R.id.title_rightBtn).performClick();
        waitUntil("count 3", () -> backend.store.find("Carts", "ProductCode", "P0003").getInt("Count") == 3);
        // "x 3" shows before the reload, so the test waits for the server's new line.
        waitUntil("cart reloaded", () -> lines.getItem(0) != edited && texts(cart).contains("x 3"));
        cart.findViewById(R.id.service_market_product_radio).performClick();
        // With the line selected, the total and 结算(3) count all three units.
        assertTrue(texts(cart).containsAll(Arrays.asList("¥1197.00", "结算(3)")));

        // Edit mode again, then delete, confirmed with OK.
        cart.findViewById(R.id.title_rightBtn).performClick();
        idle();
        cart.findViewById(R.id.shopping_cart_delete_but).performClick();
        ok();
        waitUntil("emptied", () -> backend.store.where("Carts", "UserPid", "U1001").isEmpty());
        // The empty-cart message shows once the server cart is empty.
        waitUntil("empty cart", () -> texts(cart).contains("购物车还是空的，去逛逛吧"));
    }

    /** Buy now, pick-up store and contact, submit: the order and its bill open in the cashier. */
    @Test
    public void placeOrder() throws Exception {
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        OrderConfirmActivity confirm = confirmOrder(home, "P0001");
        // the demo user's 满300 coupon is not offered on 298
        assertEquals("298.00", ((TextView) confirm.findViewById(R.id.order_confirm_sum_TextView)).getText().toString());
        confirm.findViewById(R.id.shoppingcart_order_boutique_list).performClick();
        // The product-list entry opens a screen that lists the ordered product.
        ActivityOrderList items = follow(confirm, ActivityOrderList.class);
        assertTrue(texts(items.getWindow().getDecorView()).contains("全合成机油 5W-30 4L"));
        WXPayEntryActivity cashier = submit(confirm).get();
        JSONObject bill = bill(cashier);
        // The bill's Source is the order's OrderCode, which links the two rows.
        JSONObject order = backend.store.find("Orders", "OrderCode", bill.getString("Source"));
        assertEquals(0, order.getInt("Status"));
        assertEquals(298.0, order.getDouble("ProductMoney"), 0.001);
        // The bill charges exactly the order total.
        assertEquals(bill.getDouble("Money"), order.getDouble("OrderMoney"), 0.001);
        // The first store on the wheel and the contact come from fillPickUp.
        assertEquals("汽车十一武侯店", order.getString("PickStoreName"));
        assertEquals("张三", order.getString("PickName"));
        // The cashier shows the bill money with two decimals, e.g. 298.0 would read ¥298.00.
        assertEquals(String.format("¥%.2f", bill.getDouble("Money")),
                ((TextView) cashier.findViewById(R.id.pay_order_money_text)).getText().toString());
    }

    /** A pick-up order refused at the server (sold out meanwhile) is submitted again once in stock. */
    @Test
    public void resubmitPickUp() throws Exception {
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        OrderConfirmActivity confirm = confirmOrder(home, "P0001");
        JSONObject product = backend.store.find("Products", "ProductCode", "P0001");
        int stock = product.getInt("Stock");
        // Stock is set to 0 on the backend's own row object, so the next submit is refused.
        product.put("Stock", 0);
        fillPickUp(confirm);
        confirm.findViewById(R.id.order_confirm_account_but).performClick();
        // The refusal names the product followed by 库存不足.
        waitUntil("refused", () -> "全合成机油 5W-30 4L库存不足".equals(dialogText()));
        ok();
        // Stock restored, the same screen submits again without refilling the form.
        product.put("Stock", stock);
        confirm.findViewById(R.id.order_confirm_account_but).performClick();
        waitUntil("submitted", () -> "订单提交成功".equals(dialogText()));
    }

    /** Delivery to an address picked from the book, the coupon changed at checkout, the order placed. */
    @Test
    public void deliverWithCoupon() throws Exception {
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        OrderConfirmActivity confirm = confirmOrder(home, "P0001", 2);
        TextView sum = confirm.findViewById(R.id.order_confirm_sum_TextView);
        // Two at 298.00 make 596.00; with the 30 coupon applied, 566.00.
        assertEquals("566.00", sum.getText().toString()); // the 30 yuan mall coupon comes applied
        // Delivery mode; the address row then opens the address book.
        confirm.findViewById(R.id.dispatching_button).performClick();
        confirm.findViewById(R.id.address_itme_4).performClick();
        AddressActivity book = follow(confirm, AddressActivity.class);
        ListView addresses = book.findViewById(R.id.profile_address_list);
        waitUntil("addresses", () -> rows(addresses).contains("示例用户"));
        // Only the user's own addresses are listed.
        assertFalse(rows(addresses).contains("建设路55号"));
        // Picks row 0 with no view; returnResult carries the choice back to the order screen.
        addresses.performItemClick(null, 0, 0);
        returnResult(confirm, book);
        assertEquals("[默认]四川省成都市武侯区火车南站街道天府大道北段1700号环球中心",
                ((TextView) confirm.findViewById(R.id.address_text)).getText().toString());
        // Row 0 is tapped twice across the loop: first it deselects the applied coupon (596.00),
        // then selects it again (566.00).
        for (String total : new String[] {"596.00", "566.00"}) { // the coupon taken off, then picked again
            confirm.findViewById(R.id.order_confirm_coupon_item).performClick();
            // The coupon screen is built from the intent the order screen started, passed through
            // parceled.
            CouponSelectActivity coupons = Robolectric.buildActivity(CouponSelectActivity.class,
                    parceled(started(confirm, CouponSelectActivity.class))).setup().get();
            ((ListView) coupons.findViewById(R.id.coupon_content)).performItemClick(null, 0, 0);
            coupons.findViewById(R.id.coupon_confirm).performClick();
            returnResult(confirm, coupons);
            assertEquals(total, sum.getText().toString());
        }
        confirm.findViewById(R.id.order_confirm_account_but).performClick();
        waitUntil("submitted", () -> "订单提交成功".equals(dialogText()));
        ok();
        // The cashier is built from the intent started after the success dialog.
        WXPayEntryActivity cashier = Robolectric.buildActivity(WXPayEntryActivity.class,
                shadowOf(confirm).getNextStartedActivity()).setup().get();
        JSONObject order = backend.store.find("Orders", "OrderCode", bill(cashier).getString("Source"));
        // The order keeps address A1001, the address's contact, coupon CP1001 and the 566.00
        // total.
        assertEquals("A1001", order.getJSONObject("Address").getString("Pid"));
        assertEquals("示例用户", order.getString("PickName"));
        assertEquals("CP1001", order.getJSONObject("Coupon").getString("Pid"));
        assertEquals(566.0, order.getDouble("OrderMoney"), 0.001);
        assertEquals("¥566.00", ((TextView) cashier.findViewById(R.id.pay_order_money_text)).getText().toString());
    }

    /** Wallet and red wallet with the pay password; Alipay, UnionPay, web pay and WeChat do not pay. */
    @Test
    public void payBill() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        // The wallet row is the backend's own object, so it shows the payment once it is made.
        JSONObject wallet = backend.store.find("Wallets", "UserPid", "U1001");
        double money = wallet.getDouble("WalletMoney"), red = wallet.getDouble("RedWalletMoney");
        WXPayEntryActivity cashier = checkout(home, "P0001").get();
        JSONObject bill = bill(cashier);
        cashier.findViewById(R.id.pay_submit_btn).performClick();
        enterPassword("123456");
        waitUntil("paid", () -> "支付成功".equals(dialogText()));
        // The red wallet pays first, up to the bill; the wallet pays the rest. E.g. red 20 on a
        // bill of 298 leaves red 0 and takes 278 from the wallet.
        double fromRed = Math.min(red, bill.getDouble("Money"));
        assertEquals(red - fromRed, wallet.getDouble("RedWalletMoney"), 0.001);
        assertEquals(money - (bill.getDouble("Money") - fromRed), wallet.getDouble("WalletMoney"), 0.001);
        // A paid pick-up order reads 待取货.
        assertEquals("待取货", backend.store.find("Orders", "OrderCode", bill.getString("Source")).getString("StatusString"));
        ok();
        // After OK the cashier opens the order list.
        assertEquals(MyOrderActivity.class.getName(), shadowOf(cashier).getNextStartedActivity().getComponent().getClassName());

        // The wallet after the first payment; every failed channel below must leave it unchanged.
        double left = wallet.getDouble("WalletMoney");
        ActivityController<WXPayEntryActivity> second = checkout(home, "P0002");
        WXPayEntryActivity pay = second.get();
        JSONObject unpaid = bill(pay);
        // The wallet box is cleared and Alipay chosen instead.
        pay.findViewById(R.id.pay_ewallet_select_checkbox).performClick();
        pay.findViewById(R.id.pay_alipay_select_checkbox).performClick();
        pay.findViewById(R.id.pay_submit_btn).performClick();
        waitUntil("alipay", () -> "支付失败".equals(dialogText()));
        ok();
        second.pause().resume(); // Alipay's screen covered the cashier
        pay.findViewById(R.id.pay_union_select_checkbox).performClick();
        pay.findViewById(R.id.pay_submit_btn).performClick();
        // The UnionPay screen is taken from the intents the cashier started, built, and its result
        // returned through returnFrom.
        Intent toUnionPay = started(pay, PayActivity.class);
        // Whatever result PayActivity holds after setup makes the cashier show 支付失败.
        returnFrom(second, toUnionPay, Robolectric.buildActivity(PayActivity.class, toUnionPay).setup().get());
        assertEquals("支付失败", dialogText());
        ok();
        pay.findViewById(R.id.pay_tianfu_select_checkbox).performClick();
        pay.findViewById(R.id.pay_submit_btn).performClick();
        Intent toWebPay = started(pay, PayWebActivity.class);
        PayWebActivity web = Robolectric.buildActivity(PayWebActivity.class, toWebPay).setup().get();
        WebView page = web.findViewById(R.id.pay_web_view);
        // The web pay page must come from the backend's /pay/web.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(backend.origin() + "/pay/web"));
        // The stand-in's pay page sends the browser on to its result address (Robolectric runs no script).
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, backend.origin() + "/pay/done?pay-web-result=unpaid");
        // The page's result goes back to the cashier as the UnionPay result did.
        returnFrom(second, toWebPay, web);
        assertEquals("支付失败", dialogText());
        ok();
        pay.findViewById(R.id.pay_wechart_select_checkbox).performClick();
        pay.findViewById(R.id.pay_submit_btn).performClick();
        // Waits for the backend's bill row to read ThirdPayType 5 before the answer is delivered.
        waitUntil("wechat", () -> unpaid.optInt("ThirdPayType") == 5);
        // No WeChat app here: its answer (not paid) reaches the cashier as the WeChat SDK hands it on.
        PayResp notPaid = new PayResp();
        notPaid.errCode = BaseResp.ErrCode.ERR_COMM;
        // ERR_COMM is handed straight to the cashier's onResp.
        pay.onResp(notPaid);
        assertEquals("支付失败", dialogText());
        // The bill stays unpaid and the wallet holds the same amount as before.
        assertEquals(Bills.UNPAID, unpaid.getInt("Status"));
        assertEquals(left, wallet.getDouble("WalletMoney"), 0.001);
    }

    /** Errors: empty cart, no delivery address, wrong pay password, wallet short at the server. */
    @Test
    public void errorPaths() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        home.selectTab(R.id.shopping_cart_radio);
        View cart = home.findViewById(R.id.container);
        waitUntil("empty cart", () -> texts(cart).contains("购物车还是空的，去逛逛吧"));
        cart.findViewById(R.id.title_rightBtn).performClick();
        // On an empty cart the title button only shows a toast.
        assertEquals("购物车是空的", ShadowToast.getTextOfLatestToast());

        home.selectTab(R.id.home_radio);
        OrderConfirmActivity confirm = confirmOrder(home, "P0001");
        confirm.findViewById(R.id.dispatching_button).performClick();
        confirm.findViewById(R.id.order_confirm_account_but).performClick();
        // Delivery with no address chosen is stopped before submitting.
        assertEquals("请选择收货地址", dialogText());
        ok();
        // Switches to pick-up so submit can fill the store and contact.
        confirm.findViewById(R.id.arayacak_button).performClick();
        WXPayEntryActivity cashier = submit(confirm).get();
        JSONObject wallet = backend.store.find("Wallets", "UserPid", "U1001");
        double red = wallet.getDouble("RedWalletMoney");
        cashier.findViewById(R.id.pay_submit_btn).performClick();
        // A wrong pay password fails at the server.
        enterPassword("654321");
        waitUntil("wrong password", () -> "支付密码错误".equals(dialogText()));
        ok();
        // The wallet row is cut to 10 on the backend, so the next payment runs short.
        wallet.put("WalletMoney", 10.0); // spent meanwhile
        cashier.findViewById(R.id.pay_submit_btn).performClick();
        enterPassword("123456");
        waitUntil("short wallet", () -> "余额不足".equals(dialogText()));
        assertEquals(Bills.UNPAID, bill(cashier).getInt("Status"));
        // The failed payment leaves the bill unpaid and the red wallet untouched.
        assertEquals(red, wallet.getDouble("RedWalletMoney"), 0.001);
    }

    /** From the home tile of a product through buy now, the spec dialog as it comes, to the order screen. */
    static OrderConfirmActivity confirmOrder(HomeActivity home, String tile) throws Exception {
        // One unit, with no plus taps.
        return confirmOrder(home, tile, 1);
    }

    static OrderConfirmActivity confirmOrder(HomeActivity home, String tile, int count) throws Exception {
        tapTile(home, tile);
        BoutiqueDetailActivity detail = follow(home, BoutiqueDetailActivity.class);
        // The product name filling in means the detail has loaded.
        waitUntil("detail", () -> ((TextView) detail.findViewById(R.id.boutique_detail_text_name)).length() > 0);
        detail.findViewById(R.id.boutique_detail_buy_now).performClick();
        // The dialog must also be showing, so a dismissed spec dialog does not pass.
        waitUntil("spec dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.attrselect_confirm) != null
                && ShadowDialog.getLatestDialog().isShowing());
        // count - 1 plus taps from the default of 1, e.g. count 2 taps once.
        for (int i = 1; i < count; i++) {
            ShadowDialog.getLatestDialog().findViewById(R.id.number_add_textview).performClick();
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.attrselect_confirm).performClick();
        OrderConfirmActivity confirm = follow(detail, OrderConfirmActivity.class);
        // The order screen is ready once the sum shows and the product count has text.
        waitUntil("order products", () -> confirm.findViewById(R.id.order_confirm_sum_TextView).isShown()
                && ((TextView) confirm.findViewById(R.id.order_productcount_textView)).length() > 0);
        // The service area comes from the located city (Address/GetLocationCity, as on the home screen); an
        // error in locating it is confirmed as the user would.
        waitUntil("service area", () -> !TextUtils.isEmpty(HomeInfoPrefs.getAreaPid()) || dialogText() != null);
        // An error dialog is confirmed so the order screen can be used.
        if (dialogText() != null) {
            ok();
        }
        return confirm;
    }

    /** Pick-up at the first store, the contact filled in. */
    static void fillPickUp(OrderConfirmActivity confirm) throws Exception {
        // Opens the store wheel; its OK takes the first store, 汽车十一武侯店 in placeOrder.
        confirm.findViewById(R.id.arayacak_address_itme_3).performClick();
        waitUntil("stores", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.bottom_2wheel_dalog_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_2wheel_dalog_ok).performClick();
        ((EditText) confirm.findViewById(R.id.name_pick)).setText("张三");
        ((EditText) confirm.findViewById(R.id.pick_phone)).setText("13800000001");
    }

    /** Pick-up at the first store, the contact filled in, the order submitted: the cashier opens. */
    static ActivityController<WXPayEntryActivity> submit(OrderConfirmActivity confirm) throws Exception {
        // Pick-up is filled before submitting; on success the cashier is started.
        fillPickUp(confirm);
        confirm.findViewById(R.id.order_confirm_account_but).performClick();
        waitUntil("submitted", () -> "订单提交成功".equals(dialogText()));
        ok();
        // The cashier is built from the intent the order screen started after OK.
        ActivityController<WXPayEntryActivity> cashier = Robolectric.buildActivity(WXPayEntryActivity.class,
                shadowOf(confirm).getNextStartedActivity()).setup();
        // A wallet balance text means the cashier has loaded its data.
        waitUntil("wallet", () -> ((TextView) cashier.get().findViewById(R.id.pay_order_ewallet_balance_text)).length() > 0);
        // The controller is returned so callers can pause and resume the cashier around other
        // screens.
        return cashier;
    }

    static ActivityController<WXPayEntryActivity> checkout(HomeActivity home, String tile) throws Exception {
        // Buy now on the tile, then pick-up and submit: the cashier for one unit.
        return submit(confirmOrder(home, tile));
    }

    /** Taps the home tile (shortcut row or core function grid) whose route names the page. */
    static void tapTile(HomeActivity home, String pageType) throws Exception {
        // Both grids must hold items before any tile is searched.
        waitUntil("home tiles", () -> ((AdapterView<?>) home.findViewById(R.id.core_func_gridview)).getCount() > 0
                && ((AdapterView<?>) home.findViewById(R.id.products_gridview)).getCount() > 0);
        ViewGroup shortcuts = home.findViewById(R.id.home_small_shortcut_recycler_view);
        for (int i = 0; i < shortcuts.getChildCount(); i++) {
            View tile = shortcuts.getChildAt(i).findViewById(R.id.sshortcut_layout);
            // The page type is matched with its quotes, so "P0001" matches the tile for P0001 and
            // not one whose parameter merely contains P0001 as part of a longer value.
            if (((HomeModulInfo_V2) tile.getTag()).getmPageParam().contains("\"" + pageType + "\"")) {
                tile.performClick();
                return;
            }
        }
        // The shortcut row is searched first, then each grid's cells, built through getView with
        // their data under the R.drawable.def tag key.
        for (int id : new int[] {R.id.core_func_gridview, R.id.products_gridview}) {
            AdapterView<?> grid = home.findViewById(id);
            for (int i = 0; i < grid.getCount(); i++) {
                View tile = ((ListAdapter) grid.getAdapter()).getView(i, null, grid);
                if (((HomeModulInfo_V2) tile.getTag(R.drawable.def)).getmPageParam().contains("\"" + pageType + "\"")) {
                    grid.performItemClick(tile, i, 0);
                    return;
                }
            }
        }
        // No tile names the page type.
        throw new AssertionError("no tile " + pageType);
    }

    /** The screen of the type that `from` started (other starts passed over). */
    static Intent started(Activity from, Class<? extends Activity> type) throws Exception {
        // A one-slot array, because the lambda cannot assign a local.
        Intent[] found = new Intent[1];
        waitUntil(type.getSimpleName(), () -> {
            // Started intents are taken in order and those of other types are discarded; the loop
            // stops at the first match or an empty queue.
            for (Intent next = shadowOf(from).getNextStartedActivity(); next != null && found[0] == null;
                    next = shadowOf(from).getNextStartedActivity()) {
                found[0] = type.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The started screen finished: the cashier comes back and takes its result. */
    static void returnFrom(ActivityController<WXPayEntryActivity> cashier, Intent request, Activity started) {
        // Pause, result, then resume: the order the framework uses when a started screen returns.
        cashier.pause();
        shadowOf(cashier.get()).receiveResult(request, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        cashier.resume();
        idle();
    }

    /** The stand-in's record of the bill that the cashier shows. */
    JSONObject bill(WXPayEntryActivity cashier) throws Exception {
        // The bill code from the cashier's intent extra finds the backend's row.
        BillInfo shown = (BillInfo) cashier.getIntent().getSerializableExtra("pay-bill-info");
        return backend.store.find("Bills", "BillCode", shown.getmBillCode());
    }

    /** Types the pay password into the password dialog and confirms. */
    static void enterPassword(String password) throws Exception {
        // Waits for the password dialog's edit field, then types and confirms.
        waitUntil("password dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.custom_dlg_edit) != null);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dlg_edit)).setText(password);
        ok();
    }

    /** Confirms the dialog on show. */
    static void ok() {
        // Expects the latest dialog to hold the OK button.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dlg_btn_ok).performClick();
        idle();
    }

    /** The view under root that shows the text (the first found), or null. */
    static View shows(View root, String text) {
        // Exact text match, searched depth-first with children in order; the first match wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shows(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The message of the custom dialog on show, or null. */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when there is no dialog, it is no longer showing, or it has no custom_dlg_msg, so a
        // dismissed dialog's old message never counts.
        TextView message = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.custom_dlg_msg);
        return message == null ? null : message.getText().toString();
    }
}
