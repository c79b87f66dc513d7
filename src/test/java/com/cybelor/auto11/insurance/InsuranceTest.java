/*
 * Drives the extended warranty, car insurance and insurance record screens through AppTestCase
 * helpers. The backend store both seeds the data and is read back to check what the app sent. The
 * purchase test opens product selection through a web page's JavaScript bridge, submits an
 * application and has InsurerController evaluate it directly in the store. It then pays at the
 * cashier and claims a repair. Other tests renew, cancel and delete warranties, page the list ten
 * at a time, open the car insurance pages and the older form, and read policies and claim records.
 * myWarranties and pickStore are shared steps; pickStore expects the store picker dialog to be
 * open already.
 */
package com.cybelor.auto11.insurance;

import android.Manifest;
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
import com.cybelor.auto11.insurance.activity.InsuranceInfoActivity;
import com.cybelor.auto11.insurance.activity.InsuranceInfoHurt;
import com.cybelor.auto11.insurance.activity.InsuranceInfoNoHurt;
import com.cybelor.auto11.insurance.activity.InsuranceMainActivity;
import com.cybelor.auto11.insurance.activity.InsuranceSingleActivity;
import com.cybelor.auto11.insurance.activity.InsuranceSingleNewActivity;
import com.cybelor.auto11.insurance.activity.MyInsuranceActivity;
import com.cybelor.auto11.profile.activity.MyInsuranceRecordActivity;
import com.cybelor.auto11.profile.activity.MyInsuranceRecordDetailActivity;
import com.cybelor.auto11.wxapi.WXPayEntryActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Bills;
import backend.InsurerController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Extended warranty, car insurance pages, my insurance records. */
public class InsuranceTest extends AppTestCase {

    /** Buy from the warranty page, the insurer evaluates, pay at the cashier, claim a repair. */
    @Test
    public void buyPayAndClaimWarranty() throws Exception {
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        openTile(home, "warranty.html");
        ActivityInfoDetailActivity page = follow(home, ActivityInfoDetailActivity.class);
        // The bridge is the object the page's WebView exposes to JavaScript under the name
        // JSBridgeFunction. The WebView is the first child of the detail container, not the
        // container itself.
        Object bridge = shadowOf((android.webkit.WebView) ((ViewGroup) page.findViewById(R.id.activity_detail_webview))
                .getChildAt(0)).getJavascriptInterface("JSBridgeFunction");
        // JsJumpPageInfo is invoked by reflection with a type string and a JSON payload naming
        // product EWP1, and setAccessible lets the call through even if the bridge's class is not
        // public.
        java.lang.reflect.Method jump = bridge.getClass().getMethod("JsJumpPageInfo", String.class, String.class);
        jump.setAccessible(true);
        jump.invoke(bridge, "4", "{\"Pid\":\"EWP1\"}");
        ExwarrSelectProductActivity select = follow(page, ExwarrSelectProductActivity.class);
        GridView products = (GridView) select.findViewById(R.id.exwarr_select_gridview);
        // The product grid loads asynchronously; all four items must be present before position 1
        // is clicked.
        waitUntil("the warranty items", () -> products.getAdapter().getCount() == 4);
        products.performItemClick(null, 1, 1);
        // Selecting the second item sets the total to 466.00, the same figure the store later
        // holds as ApplyMoney.
        assertTrue(texts(select.findViewById(R.id.exwarr_select_total_textview)).get(0).contains("466.00"));
        select.findViewById(R.id.exwarr_select_confirm).performClick();
        ExwarrFillInfoActivity fill = follow(select, ExwarrFillInfoActivity.class);
        ((EditText) fill.findViewById(R.id.belongs_number)).setText("A12345");
        fill.findViewById(R.id.exw_fillinfo_store_edit_view).performClick();
        pickStore();
        // Submitting shows a confirmation dialog. Its OK button sends the application and opens
        // the list of orders waiting for evaluation.
        fill.findViewById(R.id.exw_fillinfo_commit_btn).performClick();
        dialogView(R.id.exw_dlg_ok_btn).performClick();
        InsureListActivity list = follow(fill, InsureListActivity.class);
        ListView list0 = (ListView) list.findViewById(R.id.my_order_content);
        // The list wraps its adapter to add header and footer views, so counts and items are read
        // from the wrapped adapter to leave those out.
        android.widget.Adapter orders = ((android.widget.HeaderViewListAdapter) list0.getAdapter()).getWrappedAdapter();
        waitUntil("the order to evaluate", () -> orders.getCount() == 1);
        // The fourth InsurerOrders row is taken as the new application, and its ApplyMoney must
        // match the total shown on screen.
        JSONObject order = backend.store.rows("InsurerOrders").get(3);
        assertEquals(466.0, order.getDouble("ApplyMoney"), 0.001);

        // the store evaluates it; the list of orders to pay shows it with its bill
        InsurerController.evaluate(backend.store, order.getString("Pid"));
        list.orderStatusClick(list.findViewById(R.id.btn_tobe_pay));
        // In the to-pay list the order must carry status 1, not only be present.
        waitUntil("the order to pay", () -> orders.getCount() == 1 && ((InsurerOrder) orders.getItem(0)).mStatus == 1);
        View row = orders.getView(0, null, list0);
        row.findViewById(R.id.car_info_view).performClick();
        InsureDetailActivity detail = follow(list, InsureDetailActivity.class);
        // the service line asks for the phone permission first (declined: no call), then calls
        detail.findViewById(R.id.contact_service).performClick();
        waitUntil("the phone permission asked", () -> dialogTexts().contains("拨打客服电话，i车i生活需要申请您的电话权限。"));
        dialogView(R.id.custom_dlg_btn_cancel).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.contact_service).performClick();
        assertEquals("tel:4000000000", shadowOf(detail).getNextStartedActivity().getDataString());
        detail.findViewById(R.id.pay_btn).performClick();
        // The cashier starts asynchronously after the pay tap, so the test waits until an activity
        // is queued before following it.
        waitUntil("the cashier", () -> shadowOf(detail).peekNextStartedActivity() != null);
        WXPayEntryActivity cashier = follow(detail, WXPayEntryActivity.class);
        payWithWallet(cashier);
        // Polls order, the row read from the store earlier, until its status becomes 2. The bill
        // with its BillCode must then be PAID.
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
        // Committing the claim finishes its screen, and the test waits for that before opening the
        // repair records from the same detail.
        claim.findViewById(R.id.commit_btn).performClick();
        waitUntil("the claim", claim::isFinishing);
        validDetail.findViewById(R.id.repair_record_layout).performClick();
        InsureRepairRecordActivity records = follow(validDetail, InsureRepairRecordActivity.class);
        ListView recordList = (ListView) records.findViewById(R.id.repair_listview);
        // The records list must be visible and contain the remark typed into the claim.
        waitUntil("the claim in the records", () -> recordList.isShown() && texts(recordList).contains("变速箱异响"));
    }

    /** From the profile: renew an overdue warranty, cancel the new application, delete a rejected one. */
    @Test
    public void renewCancelAndDeleteWarranty() throws Exception {
        // The user has three warranties here; the one at position 1 is overdue and the one at
        // position 2 rejected, and both are asserted by status before use.
        InsureListActivity list = myWarranties();
        ListView listView = (ListView) list.findViewById(R.id.my_order_content);
        android.widget.Adapter orders = ((android.widget.HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
        waitUntil("my warranties", () -> orders.getCount() == 3);
        // the one past its end date is overdue; renewing it applies again for its items
        assertEquals(InsurerOrder.STATUS_OVER_DUE, ((InsurerOrder) orders.getItem(1)).mStatus);
        orders.getView(1, null, listView).findViewById(R.id.car_info_view).performClick();
        InsureDetailActivity overdue = follow(list, InsureDetailActivity.class);
        // Renewing goes through the same fill-in form, store pick and confirmation as a new
        // purchase, and ends on the list of orders to evaluate.
        overdue.findViewById(R.id.extend_insure_btn).performClick();
        ExwarrFillInfoActivity fill = follow(overdue, ExwarrFillInfoActivity.class);
        ((EditText) fill.findViewById(R.id.belongs_number)).setText("A12345");
        fill.findViewById(R.id.exw_fillinfo_store_edit_view).performClick();
        pickStore();
        fill.findViewById(R.id.exw_fillinfo_commit_btn).performClick();
        dialogView(R.id.exw_dlg_ok_btn).performClick();
        InsureListActivity toEvaluate = follow(fill, InsureListActivity.class);
        ListView evalView = (ListView) toEvaluate.findViewById(R.id.my_order_content);
        android.widget.Adapter evalOrders = ((android.widget.HeaderViewListAdapter) evalView.getAdapter()).getWrappedAdapter();
        waitUntil("the renewal to evaluate", () -> evalOrders.getCount() == 1);
        // The renewal is looked up as the InsurerOrders row with Status 0, and its amount must be
        // 298.0, the sum for the overdue order's items.
        JSONObject renewal = backend.store.find("InsurerOrders", "Status", 0);
        assertEquals(298.0, renewal.getDouble("ApplyMoney"), 0.001);
        // its detail cancels it for a reason
        evalOrders.getView(0, null, evalView).findViewById(R.id.car_info_view).performClick();
        InsureDetailActivity detail = follow(toEvaluate, InsureDetailActivity.class);
        // Cancelling opens a dialog of reasons. Tapping one cancels the order and finishes the
        // detail, after which the store row holds STATUS_CANCEL and that reason in CancelReason.
        detail.findViewById(R.id.cancel_apply_btn).performClick();
        waitUntil("the reasons", () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("价格太高"));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "价格太高");
        waitUntil("the cancel", detail::isFinishing);
        assertEquals(InsurerOrder.STATUS_CANCEL, renewal.getInt("Status"));
        assertEquals("价格太高", renewal.getString("CancelReason"));
        // a rejected application is deleted from the list
        assertEquals(InsurerOrder.STATUS_REJECT, ((InsurerOrder) orders.getItem(2)).mStatus);
        // The delete button sits in the row itself, so the row view is built from the adapter and
        // its button clicked. The list then drops from three to two, and the store no longer has
        // IO3.
        orders.getView(2, null, listView).findViewById(R.id.del_insure_btn).performClick();
        waitUntil("the delete", () -> orders.getCount() == 2);
        assertEquals(null, backend.store.find("InsurerOrders", "Pid", "IO3"));
    }

    /** My warranties ten at a time: pulling up adds the next page, pulling down reloads the first. */
    @Test
    public void warrantyListPages() throws Exception {
        // Nine copies of IO1 with Pids IOP0 to IOP8 give the user twelve warranties. The first
        // page shows ten, loading more adds the last two, and the final one is IOP8 at index 11.
        JSONObject mine = backend.store.find("InsurerOrders", "Pid", "IO1");
        for (int i = 0; i < 9; i++) {
            backend.store.insert("InsurerOrders", new JSONObject(mine.toString()).put("Pid", "IOP" + i));
        }
        InsureListActivity list = myWarranties();
        ListView listView = (ListView) list.findViewById(R.id.my_order_content);
        android.widget.Adapter orders = ((android.widget.HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
        waitUntil("the first page", () -> orders.getCount() == 10);
        // onLoadMore and onRefresh are called directly instead of through pull gestures. A refresh
        // must replace the list with the first page, not append to it.
        list.onLoadMore();
        waitUntil("the second page", () -> orders.getCount() == 12);
        assertEquals("IOP8", ((InsurerOrder) orders.getItem(11)).mPid);
        list.onRefresh();
        waitUntil("the first page again", () -> orders.getCount() == 10);
    }

    /** The insurance tile; the single-car quote page comes from the stand-in; the claim guides. */
    @Test
    public void carInsurancePages() throws Exception {
        HomeActivity home = startApp();
        openTile(home, "InsuranceMain");
        InsuranceMainActivity main = follow(home, InsuranceMainActivity.class);
        assertTrue(texts(main.findViewById(R.id.insurance_mutil_vehicle_linearLayout)).contains("车队保险"));
        main.findViewById(R.id.insurance_single_linearLayout).performClick();
        InsuranceSingleNewActivity quote = follow(main, InsuranceSingleNewActivity.class);
        // The quote page is a WebView whose last loaded URL must be the backend origin plus the
        // insurance HTML path. That URL is then fetched over HTTP to check that the page is really
        // served.
        String url = shadowOf((android.webkit.WebView) quote.findViewById(R.id.WebView)).getLastLoadedUrl();
        assertEquals(backend.origin() + "/Web/phone/Insure/Insurance.html", url);
        try (java.io.InputStream page = new java.net.URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("单车保险"));
        }
        main.findViewById(R.id.insurance_linearLayout).performClick();
        InsuranceInfoActivity info = follow(main, InsuranceInfoActivity.class);
        // The info screen first shows one string resource. The right radio button switches the
        // section, after which the hurt and no-hurt rows each open their own screen.
        assertTrue(texts(info.findViewById(R.id.container)).contains(info.getString(R.string.insurance_info_bicycle_4_content)));
        info.findViewById(R.id.bg_radiobutton_right_insurance).performClick();
        idle();
        info.findViewById(R.id.insurance_info_hurt_relative).performClick();
        InsuranceInfoHurt hurt = follow(info, InsuranceInfoHurt.class);
        assertTrue(texts(hurt.getWindow().getDecorView()).contains(hurt.getString(R.string.insurance_info_bicycle_5_hurt_content)));
        info.findViewById(R.id.insurance_info_no_hurt_relative).performClick();
        follow(info, InsuranceInfoNoHurt.class);
    }

    /** The older insurance form, reached by its route: the owner's name fills its summary; no pick-up swaps the pick-up rows for the store's. */
    @Test
    public void olderInsuranceForm() throws Exception {
        HomeActivity home = startApp();
        openTile(home, "InsuranceSingle");
        InsuranceSingleActivity form = follow(home, InsuranceSingleActivity.class);
        EditText name = (EditText) form.findViewById(R.id.insurance_person_edit);
        name.setText("张三");
        // The summary updates when the name field loses focus, so its focus listener is called
        // directly with false.
        name.getOnFocusChangeListener().onFocusChange(name, false);
        assertTrue(texts(form.findViewById(R.id.insurance_accordion_view)).contains("张三"));
        assertTrue(form.findViewById(R.id.meet_row).isShown());
        // Choosing no pick-up hides the meeting row and shows the store name row instead.
        form.findViewById(R.id.no_take_car).performClick();
        assertTrue(!form.findViewById(R.id.meet_row).isShown() && form.findViewById(R.id.insurance_shop_name).isShown());
    }

    /** The older form: the photo picker comes back OK but with no picture; the form stays open. */
    @Test
    public void olderFormPhotoPickedWithoutData() throws Exception {
        HomeActivity home = startApp();
        openTile(home, "InsuranceSingle");
        InsuranceSingleActivity form = follow(home, InsuranceSingleActivity.class);
        form.findViewById(R.id.yes_is_photo).performClick();
        form.findViewById(R.id.insurance_photo_add_but).performClick();
        // The picker's result is delivered by hand as RESULT_OK with a null Intent. After idle,
        // the form must still be open.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), android.app.Activity.RESULT_OK, null);
        idle();
        assertTrue(!form.isFinishing());
    }

    /** My insurance policies, with the expired one marked; my claim records and a record's photos. */
    @Test
    public void myInsurances() throws Exception {
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        home.findViewById(R.id.my_profile_radio).performClick();
        idle();
        home.findViewById(R.id.profile_my_insurance).performClick();
        MyInsuranceActivity mine = follow(home, MyInsuranceActivity.class);
        ListView policies = (ListView) mine.findViewById(R.id.my_insurance_content);
        // The user has two policies. The second row must show its insurer's name and the string
        // resource that marks an expired policy.
        waitUntil("my policies", () -> policies.getAdapter().getCount() == 2);
        List<String> expired = texts(policies.getAdapter().getView(1, null, policies));
        assertTrue(expired.contains("平安产险"));
        assertTrue(expired.contains(mine.getString(R.string.my_buy_insurance_date_imged)));
        // the claim records of demo's phone, newest first; a row shows that record's own photos
        mine.findViewById(R.id.title_rightBtn).performClick();
        MyInsuranceRecordActivity records = follow(mine, MyInsuranceRecordActivity.class);
        ListView claims = (ListView) records.findViewById(R.id.my_insurance_record_content);
        waitUntil("my claim records", () -> claims.getAdapter().getCount() == 2);
        // Claim records come newest first, and each row shows number, time, plate and state in
        // that order. The older record is then opened, and it must load exactly two photos.
        assertEquals(List.of("R90002", "2025-09-02 15:00", "川A67890", "处理中"), texts(claims.getAdapter().getView(0, null, claims)));
        assertEquals(List.of("R90001", "2025-06-18 10:30", "川A12345", "已完成"), texts(claims.getAdapter().getView(1, null, claims)));
        claims.performItemClick(null, 1, 1);
        MyInsuranceRecordDetailActivity detail = follow(records, MyInsuranceRecordDetailActivity.class);
        ViewGroup photos = (ViewGroup) detail.findViewById(R.id.my_insurance_detail_image_linear);
        waitUntil("its two photos", () -> photos.getChildCount() == 2);
    }

    /** Signs in as demo and opens my warranties from the profile. */
    private InsureListActivity myWarranties() throws Exception {
        // Starts the app and signs in on every call, so each test using it begins from a fresh
        // start with a signed-in user on the profile tab.
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        home.findViewById(R.id.my_profile_radio).performClick();
        idle();
        home.findViewById(R.id.profile_acyb).performClick();
        return follow(home, InsureListActivity.class);
    }

    /** Takes the store the store picker shows first. */
    private static void pickStore() throws Exception {
        // Clicks the dialog's OK, which confirms the store the picker has selected first.
        dialogView(R.id.bottom_2wheel_dalog_ok).performClick();
    }
}
