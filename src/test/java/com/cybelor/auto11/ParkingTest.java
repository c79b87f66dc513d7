/*
 * Drives the easy-parking screens under Robolectric against the backend, signed in as demo:
 * recording a stop, uploading a ticket for it, the subsidy balance, statement and bank card, the
 * cars list, rights and help, plus a recreated statement and the refusal paths. Each test starts
 * at openParking, which returns the host screen; park, menu, list, tap and pickPhoto then act on
 * that host or on the screens it starts, and follow takes each started screen in turn. Outcomes
 * are checked both on screen and in backend.store rows. The location property that one test sets
 * is cleared after every test, so the others see the default fix.
 */
package com.cybelor.auto11;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.support.v4.app.FragmentActivity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationSetting;
import com.cybelor.auto11.base.WebViewActivity;
import com.cybelor.auto11.base.entity.ActivityInfo;
import com.cybelor.auto11.easyparking.HorzScrollWithImageActivity;
import com.cybelor.auto11.easyparking.account.activity.AccountBindingActivity;
import com.cybelor.auto11.easyparking.account.activity.AddBankCardActivity;
import com.cybelor.auto11.easyparking.account.activity.UserRightsActivity;
import com.cybelor.auto11.easyparking.activity.AccountDetailsActivity;
import com.cybelor.auto11.easyparking.activity.AddCarRegistrationActivity;
import com.cybelor.auto11.easyparking.activity.ImagePagerActivity;
import com.cybelor.auto11.easyparking.activity.MyCarsActivity;
import com.cybelor.auto11.easyparking.activity.ParkingSubsidyActivity;
import com.cybelor.auto11.easyparking.park.activity.ParkRecordActivity;
import com.cybelor.auto11.easyparking.upload.activity.UploadedActivity;
import com.cybelor.auto11.easyparking.user.activity.HelpActivity;
import com.cybelor.auto11.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.List;

import static com.cybelor.auto11.StoreMapTest.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Easy parking — park here, the records and a ticket upload, the subsidy and its bank card, cars, rights, help. */
public class ParkingTest extends AppTestCase {

    /**
     * Runs after each test, passed or failed, so the "0,0" location setting cannot carry over into
     * the next test in the same JVM.
     */
    @After
    public void resetLocation() {
        System.clearProperty(LocationSetting.PROPERTY);
    }

    /** Home › the easy-parking tile, as the demo user. */
    private HorzScrollWithImageActivity openParking() throws Exception {
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        // Storage permissions are granted before the tile opens; pickPhoto later writes picture
        // files under the public Pictures directory and hands them to the upload and registration
        // screens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openTile(home, "EasyParking");
        return follow(home, HorzScrollWithImageActivity.class);
    }

    /** 我停这里, once the location stand-in's fix is shown; the dialog with the stand-in's answer. */
    private static Dialog park(HorzScrollWithImageActivity host) throws Exception {
        TextView where = (TextView) host.findViewById(R.id.home_location);
        // Pressing the big button before a fix only shows a still-locating message, as the
        // no-location test checks, so the helper first waits for the location text to fill.
        waitUntil("location", () -> where.getText().length() > 0);
        // The current latest dialog is remembered, so the wait below accepts only a dialog opened
        // by this click and not one left from an earlier park.
        Dialog before = ShadowDialog.getLatestDialog();
        host.findViewById(R.id.home_big_button).performClick();
        // Either outcome ends the wait: the success prompt (park_prompt_tip) or a custom message
        // dialog (custom_dlg_msg) such as the no-right notice. Both tests can therefore use this
        // helper and inspect the dialog it returns.
        waitUntil("answer", () -> ShadowDialog.getLatestDialog() != before && (ShadowDialog.getLatestDialog()
                .findViewById(R.id.park_prompt_tip) != null || ShadowDialog.getLatestDialog().findViewById(R.id.custom_dlg_msg) != null));
        return ShadowDialog.getLatestDialog();
    }

    /** The user menu (the title's user button) › its row. */
    private static <T extends Activity> T menu(HorzScrollWithImageActivity host, int row, Class<T> type) {
        // The title button is pressed only while the menu is closed, so a second menu call on the
        // same host, with the menu still open, goes straight to the row.
        if (!host.getSlidingMenu().isMenuOpen) {
            host.findViewById(R.id.title_rightBtn).performClick();
        }
        // Rows as the tests use them: 0 records, 1 rights, 2 subsidy, 3 cars, 4 help.
        tap((ListView) host.findViewById(R.id.user_center_listview), row);
        return follow(host, type);
    }

    private static void tap(ListView list, int i) {
        // The clicked view is a fresh one from row(), with position and id both set to i; idle()
        // then lets the click's work run before the caller looks.
        list.performItemClick(row(list, i), i, i);
        idle();
    }

    /** The rows of a list (without the pull-to-refresh header and footer of the easy-parking lists). */
    private static ListAdapter rows(ListView list) {
        // Easy-parking lists wrap their adapter in a HeaderViewListAdapter for the header and
        // footer. Unwrapping makes index 0 the first data row and makes getCount count records
        // only, so a list of two records counts 2 and not the extra views.
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static View row(ListView list, int i) {
        // getView is called with no view to recycle, so the row is a new view built from the
        // adapter's current data. Its texts and any listeners set in getView match the list's
        // data, even for rows not laid out on screen.
        return rows(list).getView(i, null, list);
    }

    /** The list of a screen (page < 0) or of a page of its pager, once it holds n rows. */
    private static ListView list(Activity screen, int page, int id, int n) throws Exception {
        // The lookup is redone on each call because the pager's fragment views and the list's
        // adapter may not exist yet; a page's root stays null until its fragment has created its
        // view.
        Callable<ListView> find = () -> {
            // A negative page searches the activity's whole window. Otherwise page indexes the
            // support fragment manager's fragments, e.g. 0 for all records and 1 for the uploaded
            // tab of ParkRecordActivity.
            View root = page < 0 ? screen.getWindow().getDecorView()
                    : ((FragmentActivity) screen).getSupportFragmentManager().getFragments().get(page).getView();
            return root == null ? null : (ListView) root.findViewById(id);
        };
        // Waits for exactly n data rows, not at least n, so a list that is still loading does not
        // pass. For example, records must show 2 rows (the new stop and the credited one) before
        // any row is read.
        waitUntil(n + " rows", () -> find.call() != null && find.call().getAdapter() != null && rows(find.call()).getCount() == n);
        // Looked up once more after the wait, so the caller gets the list as it stands now.
        return find.call();
    }

    /** The picker hands back a picture file that the test provides. */
    private static File pickPhoto(Activity screen, String name) throws Exception {
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // The screen must have started a pick for result; that request intent goes back with the
        // answer so the screen can match it to its request.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        // The Pictures directory may not exist yet. Files.copy without options fails if the target
        // already exists, so each name is used once per test (ticket.png, registration.png).
        photo.getParentFile().mkdirs();
        // The project's own drawable PNG serves as the picture; the relative path resolves against
        // the working directory of the test run.
        Files.copy(new File("src/main/res/drawable-xhdpi/wzfd_pic.png").toPath(), photo.toPath());
        // The picker's answer is RESULT_OK with a file Uri to the copied picture, delivered to the
        // screen's result handling.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Returned so the caller can compare these bytes with what the backend received.
        return photo;
    }

    @Test
    public void parkUploadTicketSubsidyBankCard() throws Exception {
        HorzScrollWithImageActivity host = openParking();
        Dialog parked = park(host);
        assertTrue(texts(parked.getWindow().getDecorView()).containsAll(List.of("停车成功",
                "已记录您在四川省成都市武侯区天府大道北段1700号的停车，如收到罚单，请在停车记录中上传罚单照片")));
        // Closed so the host takes the menu clicks that follow.
        parked.findViewById(R.id.park_prompt_close).performClick();

        // 停车记录: the new stop (not uploaded) above the credited one; upload its ticket.
        ParkRecordActivity records = menu(host, 0, ParkRecordActivity.class);
        // Page 0 of the records pager holds all stops; two rows are expected, with the new one
        // first.
        ListView all = list(records, 0, R.id.park_listview, 2);
        assertTrue(texts(row(all, 0)).containsAll(List.of("四川省成都市武侯区天府大道北段1700号", "未上传")));
        assertTrue(texts(row(all, 1)).containsAll(List.of("2024-03-05 09:30", "已到账", "+50.0元")));
        // Clicked on the row view built by row(); the button's listener comes from getView, so it
        // acts for this stop even though the view is not on screen.
        row(all, 0).findViewById(R.id.park_record_uploaded_btn).performClick();
        UploadedActivity upload = follow(records, UploadedActivity.class);
        upload.findViewById(R.id.image_select_car).performClick();
        MyCarsActivity cars = follow(upload, MyCarsActivity.class);
        tap(list(cars, -1, R.id.my_car_content, 1), 0);
        // The cars screen was started for result from the upload screen. Its result (the one car,
        // row 0) is handed back by hand, with the cars screen's own intent as the request.
        shadowOf(upload).receiveResult(cars.getIntent(), Activity.RESULT_OK, shadowOf(cars).getResultIntent());
        upload.findViewById(R.id.image_select_traffic).performClick();
        upload.findViewById(R.id.uploaded_photo).performClick();
        File ticket = pickPhoto(upload, "ticket.png");
        upload.findViewById(R.id.confirm_upload).performClick();
        // Sharing comes first; WeChat reports the share done, then the photo goes up.
        waitUntil("share", () -> ShadowDialog.getLatestDialog().findViewById(R.id.wechat_f) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.wechat_f).performClick();
        // Tapping the WeChat target starts an activity in the WeChat package, which nothing
        // answers here.
        assertEquals("com.tencent.mm", shadowOf(upload).getNextStartedActivity().getComponent().getPackageName());
        // WeChat answers the share to the app's WXEntryActivity.
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        // A newly built WXEntryActivity receives the ERR_OK response directly; only after that
        // does the upload screen finish.
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(shared);
        waitUntil("uploaded", upload::isFinishing);
        // The uploaded stop is the ParkingInfos row with Status 1, and its TrafficViolations row
        // must carry car CAR1001, the car tapped on the cars screen.
        JSONObject stop = backend.store.find("ParkingInfos", "Status", 1);
        assertEquals("CAR1001", backend.store.find("TrafficViolations", "ParkingInfoPID", stop.getString("Pid")).getString("CarInfoPid"));

        // The 已上传 tab lists it; 查看 shows the photo that went up.
        ParkRecordActivity again = menu(host, 0, ParkRecordActivity.class);
        again.findViewById(R.id.park_uploaded_btn).performClick();
        // Page 1 is the 已上传 tab; its single row is the stop just uploaded.
        ListView uploaded = list(again, 1, R.id.park_listview, 1);
        assertTrue(texts(row(uploaded, 0)).containsAll(List.of("四川省成都市武侯区天府大道北段1700号", "已上传")));
        row(uploaded, 0).findViewById(R.id.park_record_uploaded_btn).performClick();
        // peekNextStartedActivity leaves the intent queued, so follow can still take the viewer;
        // String.valueOf keeps the check null-safe while nothing has started.
        waitUntil("photo", () -> String.valueOf(shadowOf(again).peekNextStartedActivity()).contains("ImagePagerActivity"));
        ImagePagerActivity viewer = follow(again, ImagePagerActivity.class);
        String[] urls = viewer.getIntent().getStringArrayExtra("image_urls");
        // The path of the viewer's first URL is looked up among the backend's uploads and must
        // hold exactly the bytes pickPhoto copied.
        assertArrayEquals(Files.readAllBytes(ticket.toPath()), backend.store.upload(Uri.parse(urls[0]).getPath()));

        // 停车补贴: the balance, its statement, and a bank card bound to it.
        ParkingSubsidyActivity subsidy = menu(host, 2, ParkingSubsidyActivity.class);
        TextView cents = (TextView) subsidy.findViewById(R.id.money2);
        waitUntil("balance", () -> cents.getText().length() > 0);
        // Joined, the two parts must read 30.00, which is the statement's +50.00 credit less its
        // -20.00 withdrawal. The wait is on money2 because the balance fills in after the screen
        // opens.
        assertEquals("30.00", ((TextView) subsidy.findViewById(R.id.money1)).getText() + "" + cents.getText());
        subsidy.findViewById(R.id.details_button).performClick();
        AccountDetailsActivity details = follow(subsidy, AccountDetailsActivity.class);
        // Page 0 of the statement lists the withdrawal above the credit.
        ListView deals = list(details, 0, R.id.account_details_list, 2);
        assertTrue(texts(row(deals, 0)).containsAll(List.of("提现到银行卡", "-20.00")));
        assertTrue(texts(row(deals, 1)).containsAll(List.of("停车罚单补贴", "+50.00")));
        subsidy.findViewById(R.id.account_binding_layout).performClick();
        AccountBindingActivity binding = follow(subsidy, AccountBindingActivity.class);
        // The add button shows only while no card is bound.
        waitUntil("no card", () -> binding.findViewById(R.id.account_binding_add_btn).isShown());
        binding.findViewById(R.id.account_binding_add_btn).performClick();
        AddBankCardActivity card = follow(binding, AddBankCardActivity.class);
        ((TextView) card.findViewById(R.id.account_number)).setText("6222020200112233445");
        ((TextView) card.findViewById(R.id.add_bank_card_cardholder)).setText("示例用户");
        ((TextView) card.findViewById(R.id.account_bank_address)).setText("成都高新支行");
        // The bank wheel needs the bank list first, so the click is repeated inside the condition
        // each time it is checked, until a dialog with the wheel's OK button appears.
        waitUntil("banks", () -> {
            card.findViewById(R.id.select_deposit_bank).performClick();
            return ShadowDialog.getLatestDialog().findViewById(R.id.bottom_2wheel_dalog_ok) != null;
        });
        // OK takes the bank the wheel starts on; the bound card later names 中国工商银行.
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_2wheel_dalog_ok).performClick();
        card.findViewById(R.id.submit_bank_info).performClick();
        // The card screen finishing means the submission went through.
        waitUntil("bound", card::isFinishing);
        subsidy.findViewById(R.id.account_binding_layout).performClick();
        // A new binding screen is opened instead of reusing the old one, so it loads the card just
        // bound.
        AccountBindingActivity bound = follow(subsidy, AccountBindingActivity.class);
        waitUntil("card", () -> bound.findViewById(R.id.account_binding_delete_view).isShown());
        // 尾号3445 holds the last four digits of the typed number 6222020200112233445.
        assertTrue(texts(bound.findViewById(R.id.account_binding_delete_view)).containsAll(List.of("中国工商银行", "尾号3445储蓄卡")));

        // 行驶证绑定: a car added from the photo of its registration, kept for review.
        MyCarsActivity myCars = menu(host, 3, MyCarsActivity.class);
        ListView carList = list(myCars, -1, R.id.my_car_content, 1);
        // The user starts with one car, 川A12345.
        assertTrue(texts(row(carList, 0)).contains("川A12345"));
        myCars.findViewById(R.id.add_car_btn).performClick();
        AddCarRegistrationActivity add = follow(myCars, AddCarRegistrationActivity.class);
        add.findViewById(R.id.upload_image).performClick();
        // The upload button opens a choice dialog; click, shared with StoreMapTest, taps its 从相册选择
        // entry, and that starts the pick which pickPhoto answers.
        click(ShadowDialog.getLatestDialog(), "从相册选择");
        pickPhoto(add, "registration.png");
        add.findViewById(R.id.profile_car_info_save).performClick();
        waitUntil("added", add::isFinishing);
        // The added screen's result does not reach myCars by itself here, so myCars is given add's
        // result code by hand, with no data.
        shadowOf(myCars).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), null);
        // The user's second car is the one just added. Its CreateDate from the backend builds the
        // expected text, so the check does not depend on the clock.
        JSONObject added = backend.store.where("Cars", "UserPid", "U1001").get(1);
        assertTrue(texts(row(list(myCars, -1, R.id.my_car_content, 2), 1)).contains(
                "您于 " + added.getString("CreateDate") + " 绑定了该车辆，行驶证正在审核中"));

        // 我的权益 and 帮助.
        UserRightsActivity rights = menu(host, 1, UserRightsActivity.class);
        // The rights screen must come to show 停车权益已生效.
        waitUntil("rights", () -> texts(rights.getWindow().getDecorView()).contains("停车权益已生效"));
        HelpActivity help = menu(host, 4, HelpActivity.class);
        // Each check taps help row 1 again, since the list may not have loaded yet; the check
        // passes once such a tap has started a screen that carries web_url.
        waitUntil("guide", () -> {
            tap((ListView) help.findViewById(R.id.listview), 1);
            return shadowOf(help).getNextStartedActivity().getStringExtra("web_url") != null;
        });
        // The successful check consumed the started intent, so row 1 is tapped once more to give
        // follow a screen to take.
        tap((ListView) help.findViewById(R.id.listview), 1);
        WebViewActivity rule = follow(help, WebViewActivity.class);
        // The rules page must come from the backend's origin.
        assertEquals(backend.origin() + "/Web/Parking/Rule.html", rule.getIntent().getStringExtra("web_url"));
    }

    /** The statement's 全部 tab still lists every deal when the system recreates the screen (as after a rotation). */
    @Test
    public void statementKeepsItsTabsWhenRecreated() throws Exception {
        // The subsidy screen is menu row 2.
        ParkingSubsidyActivity subsidy = menu(openParking(), 2, ParkingSubsidyActivity.class);
        subsidy.findViewById(R.id.details_button).performClick();
        // The statement gets its own controller, built from the intent the subsidy screen started,
        // so the test can recreate it.
        ActivityController<AccountDetailsActivity> details = Robolectric.buildActivity(AccountDetailsActivity.class,
                shadowOf(subsidy).getNextStartedActivity()).setup();
        // Both deals must be listed before the recreate.
        list(details.get(), 0, R.id.account_details_list, 2);
        // recreate rebuilds the activity from its saved state; details.get() now returns the new
        // instance, so the list is looked up again.
        details.recreate();
        ListView deals = list(details.get(), 0, R.id.account_details_list, 2);
        // After recreation, page 0 still lists the withdrawal first.
        assertTrue(texts(row(deals, 0)).contains("提现到银行卡"));
    }

    @Test
    public void noLocationNoRightsNoPhotoEmptyAccountNumber() throws Exception {
        // "0,0" leaves the app with no usable fix, as the toast checked next shows.
        System.setProperty(LocationSetting.PROPERTY, "0,0");
        HorzScrollWithImageActivity host = openParking();
        waitUntil("no fix", () -> "无法定位，请在应用权限管理中打开对本应用的定位权限".equals(ShadowToast.getTextOfLatestToast()));
        host.findViewById(R.id.home_big_button).performClick();
        // Without a fix the big button shows the still-locating message and records nothing.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("正在定位中，请稍后重试"));

        // Without a right in force the stand-in logs no stop, and the app offers to buy the service.
        System.clearProperty(LocationSetting.PROPERTY);
        // After the default location is restored, the main looper is advanced by two seconds of
        // clock before park waits for the location text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The right is kept so it can be put back after the refusal.
        JSONObject right = backend.store.find("ParkingRights", "UserPid", "U1001");
        backend.store.delete("ParkingRights", right);
        // park accepts this custom dialog as its answer.
        Dialog noRight = park(host);
        assertTrue(texts(noRight.getWindow().getDecorView()).contains("您还没有生效的停车权益，购买停车服务后即可记录停车"));
        noRight.findViewById(R.id.custom_dlg_btn_ok).performClick();
        // OK starts a screen whose ActivityInfo URL is the buy-parking page on the backend.
        assertEquals(backend.origin() + "/Web/Parking/BuyParking.html", ((ActivityInfo) shadowOf(host)
                .getNextStartedActivity().getSerializableExtra("activity_info")).getmActivityURL());
        // Only the seeded stop remains: the refusal recorded nothing.
        assertEquals(1, backend.store.rows("ParkingInfos").size());
        backend.store.insert("ParkingRights", right);
        // With the right back, parking succeeds; the prompt is closed so the menu can be used, and
        // the records list now holds two rows.
        park(host).findViewById(R.id.park_prompt_close).performClick();

        // No car, then no ticket photo: nothing goes up.
        ParkRecordActivity records = menu(host, 0, ParkRecordActivity.class);
        // Row 0 is the new stop.
        row(list(records, 0, R.id.park_listview, 2), 0).findViewById(R.id.park_record_uploaded_btn).performClick();
        UploadedActivity upload = follow(records, UploadedActivity.class);
        upload.findViewById(R.id.confirm_upload).performClick();
        // Confirming before a car is chosen is stopped by a toast.
        assertEquals("请上传行驶证照片", ShadowToast.getTextOfLatestToast());
        upload.findViewById(R.id.image_select_car).performClick();
        MyCarsActivity cars = follow(upload, MyCarsActivity.class);
        tap(list(cars, -1, R.id.my_car_content, 1), 0);
        // The chosen car is handed back as in the main test.
        shadowOf(upload).receiveResult(cars.getIntent(), Activity.RESULT_OK, shadowOf(cars).getResultIntent());
        upload.findViewById(R.id.confirm_upload).performClick();
        assertEquals("请上传停车票据照片", ShadowToast.getTextOfLatestToast());
        // Exactly one stop is still at Status 0: the new one was not uploaded.
        assertEquals(1, backend.store.where("ParkingInfos", "Status", 0).size());
        MyCarsActivity myCars = menu(host, 3, MyCarsActivity.class);
        myCars.findViewById(R.id.add_car_btn).performClick();
        // Saving a new car with no registration photo is refused.
        follow(myCars, AddCarRegistrationActivity.class).findViewById(R.id.profile_car_info_save).performClick();
        assertEquals("请选择行驶证照片", ShadowToast.getTextOfLatestToast());
        // The user still has only the seeded car.
        assertEquals(1, backend.store.where("Cars", "UserPid", "U1001").size());

        // A bank card without its account number is not sent.
        ParkingSubsidyActivity subsidy = menu(host, 2, ParkingSubsidyActivity.class);
        subsidy.findViewById(R.id.account_binding_layout).performClick();
        AccountBindingActivity binding = follow(subsidy, AccountBindingActivity.class);
        waitUntil("no card", () -> binding.findViewById(R.id.account_binding_add_btn).isShown());
        binding.findViewById(R.id.account_binding_add_btn).performClick();
        AddBankCardActivity card = follow(binding, AddBankCardActivity.class);
        ((TextView) card.findViewById(R.id.add_bank_card_cardholder)).setText("示例用户");
        ((TextView) card.findViewById(R.id.account_bank_address)).setText("成都高新支行");
        waitUntil("banks", () -> {
            card.findViewById(R.id.select_deposit_bank).performClick();
            return ShadowDialog.getLatestDialog().findViewById(R.id.bottom_2wheel_dalog_ok) != null;
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_2wheel_dalog_ok).performClick();
        card.findViewById(R.id.submit_bank_info).performClick();
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        // No BankCards row exists, so nothing reached the backend.
        assertTrue(backend.store.rows("BankCards").isEmpty());
    }
}
