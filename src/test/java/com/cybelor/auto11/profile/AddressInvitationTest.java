/*
 * Tests the profile's address book and invitation-code screens, reaching each through open, which
 * starts the app, signs in as demo and clicks an entry on the profile tab. Each step acts on a
 * screen, then checks the backend's Addresses or Users rows. When one screen starts another for a
 * result, the test follows the child and passes the child's result to the parent itself with
 * receiveResult. inputErrors checks that refused input leaves the stored rows and InviterPid as
 * they were.
 */
package com.cybelor.auto11.profile;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cybelor.auto11.AppTestCase;
import com.cybelor.auto11.HomeActivity;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.AddressInfo;
import com.cybelor.auto11.profile.activity.AddrSelectRegionActivity;
import com.cybelor.auto11.profile.activity.AddressActivity;
import com.cybelor.auto11.profile.activity.AddressDetailInputActivity;
import com.cybelor.auto11.profile.activity.AddressEditActivity;
import com.cybelor.auto11.profile.activity.MyInvitationActivity;
import com.cybelor.auto11.profile.activity.UserCodeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The address book and the invitation code. */
public class AddressInvitationTest extends AppTestCase {

    /** Add an address (region picker, place suggestion), edit it, delete one, pick one. */
    @Test
    public void addressBook() throws Exception {
        final AddressActivity book = open(R.id.profile_my_address, AddressActivity.class);
        final ListView list = (ListView) book.findViewById(R.id.profile_address_list);
        // 示例用户 is the address already in the book, and it is deleted later in this test.
        waitUntil("addresses", () -> rows(list).contains("示例用户"));

        book.findViewById(R.id.profile_address_new_site).performClick();
        final AddressEditActivity edit = follow(book, AddressEditActivity.class);
        ((EditText) edit.findViewById(R.id.profile_address_edit_name)).setText("王五");
        ((EditText) edit.findViewById(R.id.profile_address_edit_phone)).setText("13700000003");
        edit.findViewById(R.id.profile_address_edit_area).performClick();
        final AddrSelectRegionActivity regions = follow(edit, AddrSelectRegionActivity.class);
        final ListView levels = (ListView) regions.findViewById(R.id.profile_address_sel_region_list);
        // The picker lists one level at a time. Each name is awaited, then clicked by its index in
        // the current rows; after the fourth level the picker finishes itself.
        for (String name : new String[]{"四川省", "成都市", "成华区", "建设路街道"}) {
            waitUntil(name, () -> rows(levels).contains(name));
            levels.performItemClick(null, rows(levels).indexOf(name), 0);
        }
        assertTrue(regions.isFinishing());
        shadowOf(edit).receiveResult(regions.getIntent(), Activity.RESULT_OK, shadowOf(regions).getResultIntent());
        // The area text is the four picked names joined with no separator.
        assertEquals("四川省成都市成华区建设路街道", text(edit, R.id.profile_address_edit_area));

        edit.findViewById(R.id.profile_address_edit_detail_addr).performClick();
        AddressDetailInputActivity input = follow(edit, AddressDetailInputActivity.class);
        // The detail-address screen receives the city level of the picked region.
        assertEquals("成都市", input.getIntent().getStringExtra("city_string"));
        ((AutoCompleteTextView) input.findViewById(R.id.profile_address_edit_detail_addr)).setText("建设路55号");
        // Setting the text starts the place search; idle lets the suggestion list fill before it
        // is read.
        idle();
        final ListView places = (ListView) input.findViewById(R.id.search_list);
        assertTrue(rows(places).contains("建设路55号"));
        places.performItemClick(null, 0, 0);
        shadowOf(edit).receiveResult(input.getIntent(), Activity.RESULT_OK, shadowOf(input).getResultIntent());
        ((EditText) edit.findViewById(R.id.additional_address)).setText("3栋2单元");
        ((CheckBox) edit.findViewById(R.id.profile_addr_edit_switch_default)).setChecked(true);
        edit.findViewById(R.id.profile_addr_edit_btn_seve).performClick();
        waitUntil("saved", () -> dialogTexts().contains("地址保存成功"));
        tapInDialog("确定");
        assertTrue(edit.isFinishing());

        // The book is resumed by hand so it reloads, and the new default address is expected
        // first, at index 0.
        new Instrumentation().callActivityOnResume(book);
        waitUntil("listed", () -> rows(list).contains("王五"));
        assertEquals("王五", rows(list).get(0));
        JSONObject added = backend.store.find("Addresses", "ConsigneeName", "王五");
        // The stored detail joins the picked suggestion and the extra text: 建设路55号 followed by
        // 3栋2单元.
        assertEquals("建设路55号3栋2单元", added.getString("DetailAddress"));
        assertTrue(added.getBoolean("IsDefaultAddress"));
        assertFalse(backend.store.find("Addresses", "Pid", "A1001").getBoolean("IsDefaultAddress"));

        tap(list, "王五", R.id.profile_addr_item_edit);
        final AddressEditActivity change = follow(book, AddressEditActivity.class);
        ((EditText) change.findViewById(R.id.profile_address_edit_phone)).setText("13700000004");
        // On an existing address this button saves the change, as the 地址保存成功 dialog and the stored
        // phone show.
        change.findViewById(R.id.profile_addr_edit_btn_del).performClick();
        waitUntil("changed", () -> dialogTexts().contains("地址保存成功"));
        assertEquals("13700000004", backend.store.find("Addresses", "ConsigneeName", "王五").getString("Phone"));

        tap(list, "示例用户", R.id.profile_addr_item_edit);
        final AddressEditActivity remove = follow(book, AddressEditActivity.class);
        // The title's right button deletes after confirmation, and the edit screen finishes once
        // the delete is done.
        remove.findViewById(R.id.title_rightBtn).performClick();
        tapInDialog("确定");
        waitUntil("deleted", remove::isFinishing);
        assertNull(backend.store.find("Addresses", "Pid", "A1001"));

        // Pick mode, as the order and reservation screens open the book.
        AddressActivity pick = Robolectric.buildActivity(AddressActivity.class,
                new Intent().putExtra("addr-select-mode", true).putExtra("addr-type", 0)).setup().get();
        final ListView choices = (ListView) pick.findViewById(R.id.profile_address_list);
        waitUntil("choices", () -> rows(choices).contains("王五"));
        // Item 0 is now 王五, so the returned AddressInfo must carry the phone changed earlier in
        // this test.
        choices.performItemClick(null, 0, 0);
        AddressInfo picked = (AddressInfo) shadowOf(pick).getResultIntent().getSerializableExtra("select-addr");
        assertEquals("13700000004", picked.getmPhone());
    }

    /** Bind a friend's code, then see the own code and the friends invited, and share it. */
    @Test
    public void invitation() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final UserCodeActivity code = open(R.id.profile_my_user_code, UserCodeActivity.class);
        // The description mentions the reward of 10 only after the page data arrives, so binding
        // waits for it.
        waitUntil("rewards", () -> text(code, R.id.profile_user_code_input_description).contains("10"));
        ((EditText) code.findViewById(R.id.profile_user_code_edit_view)).setText("LISI88");
        code.findViewById(R.id.profile_user_code_btn_confirm).performClick();
        waitUntil("bound", () -> dialogTexts().contains("邀请码绑定成功，添加车辆后即可获得10元红包"));
        // Binding LISI88 records U2001 as U1001's inviter.
        assertEquals("U2001", backend.store.find("Users", "Pid", "U1001").getString("InviterPid"));
        tapInDialog("确定");
        // Confirming the success dialog finishes the code screen; its share view is still clicked
        // below to reach the invitation page.
        assertTrue(code.isFinishing());

        code.findViewById(R.id.profile_user_code_share).performClick();
        final MyInvitationActivity mine = follow(code, MyInvitationActivity.class);
        // The own code AUTO11 and the count of one invited friend come from the backend, so the
        // text is awaited.
        waitUntil("own code", () -> text(mine, R.id.profile_user_code_my_invi_text_view).equals("AUTO11"));
        assertEquals("您已成功邀请 1 位好友", text(mine, R.id.profile_user_code_my_invi_description));
        mine.findViewById(R.id.profile_user_code_my_invi_share_btn).performClick();
        idle();
        // Sharing opens a dialog that lists 微信好友 as a target.
        assertTrue(dialogTexts().contains("微信好友"));
    }

    /** Error paths: an address without phone or name is not sent; an unknown invitation code is refused. */
    @Test
    public void inputErrors() throws Exception {
        final AddressActivity book = open(R.id.profile_my_address, AddressActivity.class);
        // The row count is taken before the saves, so the final check proves that neither refused
        // save reached the backend.
        int addresses = backend.store.rows("Addresses").size();
        book.findViewById(R.id.profile_address_new_site).performClick();
        AddressEditActivity edit = follow(book, AddressEditActivity.class);
        ((EditText) edit.findViewById(R.id.profile_address_edit_name)).setText("王五");
        // With a name but no phone, saving stops at the phone message.
        edit.findViewById(R.id.profile_addr_edit_btn_seve).performClick();
        assertTrue(dialogTexts().contains("请输入正确的手机号码"));
        tapInDialog("确定");
        ((EditText) edit.findViewById(R.id.profile_address_edit_name)).setText("");
        ((EditText) edit.findViewById(R.id.profile_address_edit_phone)).setText("13700000003");
        // With a phone but no name, saving stops at the consignee message instead.
        edit.findViewById(R.id.profile_addr_edit_btn_seve).performClick();
        assertTrue(dialogTexts().contains("请填写收货人"));
        tapInDialog("确定");
        assertEquals(addresses, backend.store.rows("Addresses").size());

        closeErrors();
        // The code screen is built directly rather than through the profile tab.
        UserCodeActivity code = Robolectric.buildActivity(UserCodeActivity.class).setup().get();
        ((EditText) code.findViewById(R.id.profile_user_code_edit_view)).setText("NOPE99");
        code.findViewById(R.id.profile_user_code_btn_confirm).performClick();
        waitUntil("refused", () -> dialogTexts().contains("邀请码不存在"));
        assertFalse(code.isFinishing());
        // optString gives an empty string when InviterPid is absent, so the check passes whether
        // the field is missing or blank.
        assertEquals("", backend.store.find("Users", "Pid", "U1001").optString("InviterPid"));
    }

    private <T extends Activity> T open(int entry, Class<T> type) throws Exception {
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        home.findViewById(R.id.my_profile_radio).performClick();
        idle();
        home.findViewById(entry).performClick();
        return follow(home, type);
    }

    /**
     * The view must be a TextView; any other view fails the cast.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
