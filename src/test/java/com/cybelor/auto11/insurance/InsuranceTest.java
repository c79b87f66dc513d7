package com.cybelor.auto11.insurance;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.cybelor.auto11.ActivityInfoDetailActivity;
import com.cybelor.auto11.AppTestCase;
import com.cybelor.auto11.HomeActivity;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.InsurerOrder;
import com.cybelor.auto11.extendedwarranty.activity.ExwarrFillInfoActivity;
import com.cybelor.auto11.extendedwarranty.activity.ExwarrSelectProductActivity;
import com.cybelor.auto11.extendedwarranty.activity.InsureApplyRepairActivity;
import com.cybelor.auto11.extendedwarranty.activity.InsureDetailActivity;
import com.cybelor.auto11.extendedwarranty.activity.InsureListActivity;
import com.cybelor.auto11.extendedwarranty.activity.InsureRepairRecordActivity;
import com.cybelor.auto11.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Bills;
import backend.InsurerController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 37–39: extended warranty, car insurance pages, my insurance records. */
public class InsuranceTest extends AppTestCase {

    /** Job 37: buy from the warranty page, the insurer evaluates, pay at the cashier, claim a repair. */
    @Test
    public void buyPayAndClaimWarranty() throws Exception {
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        openTile(home, "warranty.html");
        ActivityInfoDetailActivity page = follow(home, ActivityInfoDetailActivity.class);
        Object bridge = shadowOf((android.webkit.WebView) ((ViewGroup) page.findViewById(R.id.activity_detail_webview))
                .getChildAt(0)).getJavascriptInterface("JSBridgeFunction");
        java.lang.reflect.Method jump = bridge.getClass().getMethod("JsJumpPageInfo", String.class, String.class);
        jump.setAccessible(true);
        jump.invoke(bridge, "4", "{\"Pid\":\"EWP1\"}");
        ExwarrSelectProductActivity select = follow(page, ExwarrSelectProductActivity.class);
        GridView products = (GridView) select.findViewById(R.id.exwarr_select_gridview);
        waitUntil("the warranty items", () -> products.getAdapter().getCount() == 4);
        products.performItemClick(null, 1, 1);
        assertTrue(texts(select.findViewById(R.id.exwarr_select_total_textview)).get(0).contains("466.00"));
        select.findViewById(R.id.exwarr_select_confirm).performClick();
        ExwarrFillInfoActivity fill = follow(select, ExwarrFillInfoActivity.class);
        ((EditText) fill.findViewById(R.id.belongs_number)).setText("A12345");
        fill.findViewById(R.id.exw_fillinfo_store_edit_view).performClick();
        pickStore();
        fill.findViewById(R.id.exw_fillinfo_commit_btn).performClick();
        dialogView(R.id.exw_dlg_ok_btn).performClick();
        InsureListActivity list = follow(fill, InsureListActivity.class);
        ListView list0 = (ListView) list.findViewById(R.id.my_order_content);
        android.widget.Adapter orders = ((android.widget.HeaderViewListAdapter) list0.getAdapter()).getWrappedAdapter();
        waitUntil("the order to evaluate", () -> orders.getCount() == 1);
        JSONObject order = backend.store.rows("InsurerOrders").get(3);
        assertEquals(466.0, order.getDouble("ApplyMoney"), 0.001);

        // the store evaluates it; the list of orders to pay shows it with its bill
        InsurerController.evaluate(backend.store, order.getString("Pid"));
        list.orderStatusClick(list.findViewById(R.id.btn_tobe_pay));
        waitUntil("the order to pay", () -> orders.getCount() == 1 && ((InsurerOrder) orders.getItem(0)).mStatus == 1);
        View row = orders.getView(0, null, list0);
        row.findViewById(R.id.car_info_view).performClick();
        InsureDetailActivity detail = follow(list, InsureDetailActivity.class);
        detail.findViewById(R.id.pay_btn).performClick();
        waitUntil("the cashier", () -> shadowOf(detail).peekNextStartedActivity() != null);
        WXPayEntryActivity cashier = follow(detail, WXPayEntryActivity.class);
        payWithWallet(cashier);
        waitUntil("the payment", () -> order.getInt("Status") == 2);
        assertEquals(Bills.PAID, backend.store.find("Bills", "BillCode", order.getString("BillCode")).getInt("Status"));

        // paid: the valid orders list it; a repair is claimed at a store and shows in its records
        dialogView(R.id.custom_dlg_btn_ok).performClick();
        InsureListActivity valid = follow(cashier, InsureListActivity.class);
        ListView validList = (ListView) valid.findViewById(R.id.my_order_content);
        android.widget.Adapter validOrders = ((android.widget.HeaderViewListAdapter) validList.getAdapter()).getWrappedAdapter();
        waitUntil("the valid orders", () -> validOrders.getCount() == 2);
        validOrders.getView(1, null, validList).findViewById(R.id.car_info_view).performClick();
        InsureDetailActivity validDetail = follow(valid, InsureDetailActivity.class);
        validDetail.findViewById(R.id.repair_apply_btn).performClick();
        InsureApplyRepairActivity claim = follow(validDetail, InsureApplyRepairActivity.class);
        ((EditText) claim.findViewById(R.id.remark_edit)).setText("变速箱异响");
        claim.findViewById(R.id.store_edit_view).performClick();
        pickStore();
        claim.findViewById(R.id.commit_btn).performClick();
        waitUntil("the claim", claim::isFinishing);
        validDetail.findViewById(R.id.repair_record_layout).performClick();
        InsureRepairRecordActivity records = follow(validDetail, InsureRepairRecordActivity.class);
        ListView recordList = (ListView) records.findViewById(R.id.repair_listview);
        waitUntil("the claim in the records", () -> recordList.isShown() && texts(recordList).contains("变速箱异响"));
    }

    /** Takes the store the store picker shows first. */
    private static void pickStore() throws Exception {
        dialogView(R.id.bottom_2wheel_dalog_ok).performClick();
    }

    /** Pays the bill from the wallet and red wallet, as the cashier fills them in, with the pay password. */
    private static void payWithWallet(WXPayEntryActivity cashier) throws Exception {
        shadowOf(cashier.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        waitUntil("the wallet", () -> ((EditText) cashier.findViewById(R.id.pay_order_ewallet_money_edit)).length() > 0);
        cashier.findViewById(R.id.pay_submit_btn).performClick();
        ((EditText) dialogView(R.id.custom_dlg_edit)).setText("123456");
        dialogView(R.id.custom_dlg_btn_ok).performClick();
    }
}
