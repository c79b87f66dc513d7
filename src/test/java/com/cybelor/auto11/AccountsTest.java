/*
 * Robolectric tests of account flows: logging in, registering, resetting and changing passwords,
 * binding phones, editing the profile, cancelling the account, settings and session expiry. Each
 * test calls startApp, drives real activities by clicking views and typing into EditTexts, and
 * follows started activities with follow. It uses waitUntil for anything that ends after a
 * request, then checks results both in the app and in backend.store, the server data the app
 * calls. The private helpers at the end tap tabs, links, texts and dialog buttons. answerDialog
 * returns a custom dialog's message after confirming it, and sms returns the verification code
 * backend.store recorded for a phone.
 */
package com.cybelor.auto11;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cybelor.auto11.base.WebViewActivity;
import com.cybelor.auto11.base.cache.UserNameCache;
import com.cybelor.auto11.base.entity.UserInfo;
import com.cybelor.auto11.profile.activity.AboutActivity;
import com.cybelor.auto11.profile.activity.ModifyNickName;
import com.cybelor.auto11.profile.activity.ModifyPasswordActivity;
import com.cybelor.auto11.profile.activity.SettingActivity;
import com.cybelor.auto11.profile.activity.SettingModifyInfoActivity;
import com.cybelor.auto11.profile.activity.SettingPasswordActivity;
import com.cybelor.auto11.profile.activity.SettingSafeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.Bills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register, reset the password, bind a phone, profile, security and session. */
public class AccountsTest extends AppTestCase {

    /**
     * Logs in by user name from the profile tab. Then checks the server session behind the app's
     * token, the saved login name, the push id stored on the user, and the profile's name and
     * balance. Finally checks that deleting the saved name on one login screen leaves the next
     * login screen with no saved accounts to offer.
     */
    @Test
    public void logInWithUserName() throws Exception {
        HomeActivity home = startApp();
        tab(home, R.id.my_profile_radio);
        home.findViewById(R.id.profile_home_login_btn).performClick();
        LoginActivity login = follow(home, LoginActivity.class);
        login.findViewById(R.id.login_username_mode).performClick();
        idle();
        type(login, R.id.login_username_edit, "demo");
        type(login, R.id.login_password_edit, "demo123");
        login.findViewById(R.id.login_by_username_button).performClick();
        // The login screen finishing is the sign that the login request succeeded.
        waitUntil("login", login::isFinishing);
        // Every call now carries the session the stand-in gave; the name cache keeps the user.
        assertEquals("U1001", backend.store.userByToken(user().getmUserToken()).getString("Pid"));
        assertEquals("demo", UserNameCache.getUserNames().get(0).getmUserName());
        // The push id reaches the user record after login, so it is polled rather than asserted at
        // once.
        waitUntil("push id", () -> backend.store.find("Users", "Pid", "U1001").has("PushRegId"));
        // Switching away and back shows the profile tab again; its texts are then polled until the
        // name and the balance, formatted as 500.00, appear.
        tab(home, R.id.home_radio);
        tab(home, R.id.my_profile_radio);
        waitUntil("profile", () -> texts(home.findViewById(R.id.container)).contains("示例用户")
                && texts(home.findViewById(R.id.container)).contains("500.00"));
        // The name deleted from a login screen's saved accounts is not offered by the next login screen.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.login_username_mode).performClick();
        idle();
        again.findViewById(R.id.more_account_but_linearlayout).performClick();
        // The assertion fails the test if no "删除账户" entry was tapped in the saved-accounts list.
        assertTrue(tap(again.findViewById(R.id.more_account_linearlayout), "删除账户"));
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        next.findViewById(R.id.login_username_mode).performClick();
        idle();
        // The saved-accounts button being GONE on a newly built login screen is how the deletion
        // shows.
        assertEquals(View.GONE, next.findViewById(R.id.more_account_but_linearlayout).getVisibility());
    }

    /**
     * Logs in with a phone code. checkLogin opens the login screen, sms taps the get-code button
     * and returns the code the server recorded, and the agreement box is ticked before submitting.
     */
    @Test
    public void logInWithPhoneCode() throws Exception {
        HomeActivity home = startApp();
        home.checkLogin();
        LoginActivity login = follow(home, LoginActivity.class);
        type(login, R.id.login_phone_number_edit, "13800000002");
        type(login, R.id.login_verification_edit, sms(login.findViewById(R.id.login_get_verification_button), "13800000002"));
        login.findViewById(R.id.checkbox_agreement).performClick();
        login.findViewById(R.id.login_by_phone_button).performClick();
        waitUntil("login", login::isFinishing);
        // The nickname is read from the server record that the app's token maps to, so it shows
        // the session belongs to that phone's account.
        assertEquals("张三", backend.store.userByToken(user().getmUserToken()).getString("NickName"));
    }

    /** A phone without an account logs in as a new account without a password: set on logging out. */
    @Test
    public void newPhoneAccountSetsPasswordOnLogout() throws Exception {
        // The phone used here has no account before the login, so the login creates one.
        HomeActivity home = startApp();
        home.checkLogin();
        LoginActivity login = follow(home, LoginActivity.class);
        type(login, R.id.login_phone_number_edit, "13900000006");
        type(login, R.id.login_verification_edit, sms(login.findViewById(R.id.login_get_verification_button), "13900000006"));
        login.findViewById(R.id.checkbox_agreement).performClick();
        login.findViewById(R.id.login_by_phone_button).performClick();
        waitUntil("login", login::isFinishing);
        SettingActivity settings = settings(home);
        settings.findViewById(R.id.setting_btn_logout).performClick();
        // tapText finds the dialog button by its text in the dialog's view tree and clicks it.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出登录");
        // For this account, logging out opens SettingPasswordActivity instead of ending the
        // session at once.
        SettingPasswordActivity password = follow(settings, SettingPasswordActivity.class);
        type(password, R.id.setting_pw_edit, "pass1234");
        password.findViewById(R.id.setting_pw_ok_btn).performClick();
        // Confirming the result dialog is what ends the session and sends the app back to
        // HomeActivity.
        answerDialog();
        assertEquals("pass1234", backend.store.find("Users", "Phone", "13900000006").getString("Password"));
        assertFalse(Auto11ApplicationLike.getUserManager().isLoggedIn());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(password).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Logging in with this account leads straight from login to BindingPhoneActivity. The test
     * waits for the screen's notes text before filling in the form.
     */
    @Test
    public void bindPhoneAfterLogIn() throws Exception {
        HomeActivity home = startApp();
        LoginActivity login = signIn(home, "wang", "wang1234");
        BindingPhoneActivity bind = follow(login, BindingPhoneActivity.class);
        waitUntil("notes", () -> ((TextView) bind.findViewById(R.id.binding_notes)).getText().toString()
                .startsWith("为了您的账户安全"));
        type(bind, R.id.binding_phone_edit, "13900000003");
        type(bind, R.id.binding_smscode_edit, sms(bind.findViewById(R.id.binding_get_smscode_btn), "13900000003"));
        bind.findViewById(R.id.binding_submit_btn).performClick();
        waitUntil("bound", bind::isFinishing);
        // The new phone is checked on both sides: in the server's user record and in the app's
        // cached user info.
        assertEquals("13900000003", backend.store.find("Users", "UserName", "wang").getString("Phone"));
        assertEquals("13900000003", user().getmPhone());
    }

    /**
     * Registers a new phone in steps: phone and agreement, a voice code, then the password twice.
     * Checks the agreement page's URL, the stored password and the return to HomeActivity.
     */
    @Test
    public void register() throws Exception {
        HomeActivity home = startApp();
        home.checkLogin();
        LoginActivity login = follow(home, LoginActivity.class);
        login.findViewById(R.id.title_rightBtn).performClick();
        RegisterActivity register = follow(login, RegisterActivity.class);
        type(register, R.id.phone_number_edit, "13900000004");
        register.findViewById(R.id.agreement_all_tips_icon).performClick();
        // The agreement page starts after the tap has been handled, so the test waits until a
        // started activity is queued.
        waitUntil("agreement", () -> shadowOf(register).peekNextStartedActivity() != null);
        assertEquals(backend.origin() + "/web/agreement.html",
                follow(register, WebViewActivity.class).getIntent().getStringExtra("web_url"));
        register.findViewById(R.id.agreement_radio_button).performClick();
        register.findViewById(R.id.register_next_button).performClick();
        idle();
        // The voice code this time.
        tapLink((TextView) register.findViewById(R.id.sms_code_call), 0);
        // With a null button, sms taps nothing and before is null, so any code stored for the
        // phone ends the wait; the voice-code tap above asked for it.
        type(register, R.id.verification_edit, sms(null, "13900000004"));
        register.findViewById(R.id.register_next_button).performClick();
        // The password field only exists once the password step's layout is shown.
        waitUntil("password step", () -> register.findViewById(R.id.register_password_edit) != null);
        type(register, R.id.register_password_edit, "abc12345");
        type(register, R.id.countersign_password_edit, "abc12345");
        register.findViewById(R.id.register_button).performClick();
        // A registered account takes the phone number as its user name, which is how the test sees
        // registration finish.
        waitUntil("registered", () -> "13900000004".equals(user().getmUserName()));
        JSONObject account = backend.store.userByToken(user().getmUserToken());
        assertEquals("abc12345", account.getString("Password"));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(register).getNextStartedActivity().getComponent().getClassName());
    }

    /** The register request fails at the server (the phone was registered meanwhile): the user can tap register again. */
    @Test
    public void registerAgainAfterAFailure() throws Exception {
        // A second account with the same phone is inserted just before submitting, so the server
        // refuses the first tap. After the refusal the register button stays usable, and once the
        // record is removed a second tap registers.
        HomeActivity home = startApp();
        home.checkLogin();
        LoginActivity login = follow(home, LoginActivity.class);
        login.findViewById(R.id.title_rightBtn).performClick();
        RegisterActivity register = follow(login, RegisterActivity.class);
        type(register, R.id.phone_number_edit, "13900000005");
        register.findViewById(R.id.agreement_radio_button).performClick();
        register.findViewById(R.id.register_next_button).performClick();
        idle();
        type(register, R.id.verification_edit, sms(register.findViewById(R.id.get_verification_button), "13900000005"));
        register.findViewById(R.id.register_next_button).performClick();
        waitUntil("password step", () -> register.findViewById(R.id.register_password_edit) != null);
        type(register, R.id.register_password_edit, "abc12345");
        type(register, R.id.countersign_password_edit, "abc12345");
        // The record is inserted after the code step, so only the final register request sees the
        // conflict.
        JSONObject other = backend.store.insert("Users", new JSONObject().put("Pid", "U9005")
                .put("UserName", "13900000005").put("Phone", "13900000005"));
        register.findViewById(R.id.register_button).performClick();
        assertEquals("该手机号已注册", answerDialog());
        // The button must be enabled again after the failure dialog, or the retry below would not
        // be possible.
        assertTrue(register.findViewById(R.id.register_button).isEnabled());
        // Removing the conflicting record lets the same filled-in form succeed on the second tap.
        backend.store.delete("Users", other);
        register.findViewById(R.id.register_button).performClick();
        waitUntil("registered", () -> "13900000005".equals(user().getmUserName()));
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        // Resets a password starting from a user name, not a phone. The screen looks up the
        // account and replaces the typed name with the bound phone; the code is then sent to that
        // phone.
        HomeActivity home = startApp();
        home.checkLogin();
        LoginActivity login = follow(home, LoginActivity.class);
        login.findViewById(R.id.login_username_mode).performClick();
        idle();
        login.findViewById(R.id.login_forget_password).performClick();
        ForgotPasswordActivity forgot = follow(login, ForgotPasswordActivity.class);
        type(forgot, R.id.phone_number_edit, "demo");
        forgot.findViewById(R.id.forgot_next_button).performClick();
        idle();
        TextView phone = (TextView) forgot.findViewById(R.id.phone_number_edit);
        // The field's text changes only after the lookup returns, so it is polled.
        waitUntil("bound phone", () -> "13800000001".equals(phone.getText().toString()));
        type(forgot, R.id.verification_edit, sms(forgot.findViewById(R.id.get_verification_button), "13800000001"));
        forgot.findViewById(R.id.forgot_next_button).performClick();
        waitUntil("password step", () -> forgot.findViewById(R.id.forgot_password_edit) != null);
        type(forgot, R.id.forgot_password_edit, "newpass123");
        type(forgot, R.id.forgot_countersign_password_edit, "newpass123");
        forgot.findViewById(R.id.forgot_password_button).performClick();
        waitUntil("reset", forgot::isFinishing);
        // Back on the login screen: the old password is refused, the new one logs in.
        type(login, R.id.login_username_edit, "demo");
        type(login, R.id.login_password_edit, "demo123");
        login.findViewById(R.id.login_by_username_button).performClick();
        // Typing the old password again must be refused, which shows the reset replaced it on the
        // server.
        assertEquals("用户名或密码错误", answerDialog());
        type(login, R.id.login_password_edit, "newpass123");
        login.findViewById(R.id.login_by_username_button).performClick();
        waitUntil("login", login::isFinishing);
    }

    @Test
    public void changeNicknameAndAvatar() throws Exception {
        // Changes the nickname from the profile tab and checks it on the server and in the
        // profile. Then sets an avatar by picking an album image, cropping it and uploading it.
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        tab(home, R.id.my_profile_radio);
        // The profile's own load of the user comes back before the name is changed.
        Object profile = home.getSupportFragmentManager().findFragmentById(R.id.container);
        // Reflection reads the profile fragment's private needsUserRefresh flag. Waiting for it to
        // clear keeps the profile's own user load from overwriting the new nickname afterwards.
        java.lang.reflect.Field loading = profile.getClass().getDeclaredField("needsUserRefresh");
        loading.setAccessible(true);
        waitUntil("profile", () -> !loading.getBoolean(profile) && texts(home.findViewById(R.id.container)).contains("示例用户"));
        home.findViewById(R.id.profile_home_text_name).performClick();
        ModifyNickName nickname = follow(home, ModifyNickName.class);
        type(nickname, R.id.nickname_edit, "车主小李");
        nickname.findViewById(R.id.save_btn).performClick();
        waitUntil("saved", nickname::isFinishing);
        assertEquals("车主小李", backend.store.find("Users", "Pid", "U1001").getString("NickName"));
        tab(home, R.id.home_radio);
        tab(home, R.id.my_profile_radio);
        // After the tab switch, the new name is asserted without waiting, because the save already
        // finished above.
        assertTrue(texts(home.findViewById(R.id.container)).contains("车主小李"));

        // Avatar: a picture from the album, cropped, uploaded.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // Tapping the photo opens a chooser dialog; the album entry is found by its string
        // resource, not by a fixed text.
        home.findViewById(R.id.profile_home_photo).performClick();
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                home.getString(R.string.add_comment_add_image_albums));
        File picture = new File("src/main/res/drawable-xhdpi/haead_ico.png");
        ShadowActivity shadow = shadowOf(home);
        // The picked image's Uri is fed back as the album result; the app answers by starting a
        // crop intent for that same Uri.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadow.getNextStartedActivity();
        assertEquals(Uri.fromFile(picture), crop.getData());
        // The crop result is given as a 150x150 bitmap in the "data" extra, the form the app reads
        // it back in.
        Bitmap cropped = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(picture.getPath()), 150, 150, true);
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // Once uploaded, the avatar becomes a URL under the backend's /files/ path; 753 checks
        // that an upload exists at that path.
        waitUntil("avatar", () -> user().getmAvatar().startsWith(backend.origin() + "/files/"));
        assertNotNull(backend.store.upload(Uri.parse(user().getmAvatar()).getPath()));
    }

    @Test
    public void changeLoginPasswordThenCancelAccount() throws Exception {
        // Changes the login password, which ends the session, then logs in with the new password
        // and cancels the account.
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        SettingSafeActivity safe = safeSettings(home);
        // The safety screen shows the bound phone with its middle digits masked.
        assertEquals("138****0001", ((TextView) safe.findViewById(R.id.bind_phone_number)).getText().toString());
        safe.findViewById(R.id.safe_login_pwd_item).performClick();
        ModifyPasswordActivity modify = follow(safe, ModifyPasswordActivity.class);
        type(modify, R.id.setting_password_current_edit, "demo123");
        type(modify, R.id.setting_password_new_edit, "better2024");
        type(modify, R.id.setting_password_confirm_edit, "better2024");
        modify.findViewById(R.id.setting_password_ok_btn).performClick();
        // Confirms the success dialog, after which the screen is expected to be finishing and the
        // token empty.
        answerDialog();
        // Changing the password ends the session.
        assertTrue(modify.isFinishing());
        assertFalse(user().getmUserToken().length() > 0);
        assertEquals("better2024", backend.store.find("Users", "Pid", "U1001").getString("Password"));

        signIn(home, "demo", "better2024");
        safe = safeSettings(home);
        safe.findViewById(R.id.safe_cancel_accout_item).performClick();
        // Confirms the cancel prompt. The record's removal is then polled, and the success message
        // comes in a second dialog.
        answerDialog();
        waitUntil("cancelled", () -> backend.store.find("Users", "Pid", "U1001") == null);
        assertEquals("您的账户注销成功", answerDialog());
        assertFalse(Auto11ApplicationLike.getUserManager().isLoggedIn());
    }

    @Test
    public void changeBoundPhoneAndPayPassword() throws Exception {
        // Changes the bound phone in two steps, after refusing a wrong code. Then sets a new pay
        // password with a code sent to the new phone.
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        SettingSafeActivity safe = safeSettings(home);
        safe.findViewById(R.id.safe_phone_item).performClick();
        SettingModifyInfoActivity phone = follow(safe, SettingModifyInfoActivity.class);
        // A wrong code is refused; a new code still goes to the bound phone.
        sms(phone.findViewById(R.id.get_verification_button), "13800000001");
        // A code typed by hand that the server never sent, so the submit is refused.
        type(phone, R.id.setting_modify_smscode_edit, "12345");
        phone.findViewById(R.id.setting_modify_info_submit_btn).performClick();
        assertEquals("验证码错误", answerDialog());
        type(phone, R.id.setting_modify_smscode_edit, sms(phone.findViewById(R.id.get_verification_button), "13800000001"));
        phone.findViewById(R.id.setting_modify_info_submit_btn).performClick();
        // The new-phone field becomes enabled only after the old phone's code is accepted.
        waitUntil("new phone step", () -> phone.findViewById(R.id.setting_modify_info_edit).isEnabled());
        type(phone, R.id.setting_modify_info_edit, "13900000005");
        type(phone, R.id.setting_modify_smscode_edit, sms(phone.findViewById(R.id.get_verification_button), "13900000005"));
        phone.findViewById(R.id.setting_modify_info_submit_btn).performClick();
        answerDialog();
        assertEquals("13900000005", backend.store.find("Users", "Pid", "U1001").getString("Phone"));

        // The pay password: a code to the phone, then the new password twice.
        safe.findViewById(R.id.safe_pay_pwd_item).performClick();
        SettingModifyInfoActivity pay = follow(safe, SettingModifyInfoActivity.class);
        EditText shown = (EditText) pay.findViewById(R.id.setting_modify_info_edit);
        // The pay-password screen shows the new bound phone, masked, in its info field.
        waitUntil("wallet phone", () -> "139****0005".equals(shown.getText().toString()));
        type(pay, R.id.setting_modify_smscode_edit, sms(pay.findViewById(R.id.get_verification_button), "13900000005"));
        pay.findViewById(R.id.setting_modify_info_submit_btn).performClick();
        // The confirm region appearing marks the step where the new pay password is typed twice.
        waitUntil("password step", () -> pay.findViewById(R.id.setting_modify_info_conform_region).isShown());
        type(pay, R.id.setting_modify_info_edit, "654321");
        type(pay, R.id.setting_modify_info_conform_edit, "654321");
        pay.findViewById(R.id.setting_modify_info_submit_btn).performClick();
        // The wallet stores the pay password encoded, so the test compares Bills.encodePassword of
        // the typed value.
        waitUntil("set", () -> Bills.encodePassword("654321")
                .equals(Bills.wallet(backend.store, "U1001").getString("PayPassword")));
        answerDialog();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void settingsSession() throws Exception {
        // Walks the settings list by row position: 2 clears the cache, 5 checks for updates and 7
        // opens About. Then logs out and checks the session ends on both sides.
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        SettingActivity settings = settings(home);
        ListView list = (ListView) settings.findViewById(R.id.setting_main_content);
        // Clear the cache: the name cache forgets the user.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // performItemClick with position 2 selects the clear-cache row; the clear runs after the
        // confirm dialog is answered.
        list.performItemClick(null, 2, 0);
        answerDialog();
        assertEquals(settings.getString(R.string.clean_cache_down), ShadowToast.getTextOfLatestToast());
        assertTrue(UserNameCache.getUserNames().isEmpty());
        // Update check: none, until the stand-in has a newer release.
        list.performItemClick(null, 5, 0);
        waitUntil("no update", () -> settings.getString(R.string.main_no_update).equals(ShadowToast.getTextOfLatestToast()));
        // A version record with VersionNumber 2 is added so the next update check finds a newer
        // release.
        backend.store.insert("Versions", new JSONObject().put("VersionNumber", 2).put("VersionString", "2.0")
                .put("Content", "新功能").put("BundlePath", backend.origin() + "/download/auto11_2.apk"));
        list.performItemClick(null, 5, 0);
        // The update dialog is recognised by its title text, which includes the new VersionString.
        waitUntil("update", () -> message(ShadowDialog.getLatestDialog()) != null && ((TextView) ShadowDialog
                .getLatestDialog().findViewById(R.id.title)).getText().toString().equals("发现新版本 2.0"));
        // Cancelling closes the update dialog before the About row is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dlg_btn_cancel).performClick();
        // About: the version and the agreement.
        list.performItemClick(null, 7, 0);
        AboutActivity about = follow(settings, AboutActivity.class);
        assertEquals("v1.0", ((TextView) about.findViewById(R.id.setting_about_version)).getText().toString());
        // tapLink calls the first ClickableSpan in the agreement text, as a tap on it would.
        tapLink((TextView) about.findViewById(R.id.setting_about_agreement), 0);
        assertTrue(follow(about, WebViewActivity.class).getIntent().getStringExtra("web_url").endsWith("terms.html"));
        // Log out: the session ends on both sides.
        String token = user().getmUserToken();
        settings.findViewById(R.id.setting_btn_logout).performClick();
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出登录");
        // The old token vanishing from backend.store shows the server ended the session.
        waitUntil("logged out", () -> backend.store.userByToken(token) == null);
        assertFalse(Auto11ApplicationLike.getUserManager().isLoggedIn());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void errorPaths() throws Exception {
        // Checks the server's error messages on the login screen: a wrong code, a wrong password
        // and an empty user name. Then checks that asking for a code to register a phone that
        // already has an account is refused.
        HomeActivity home = startApp();
        home.checkLogin();
        LoginActivity login = follow(home, LoginActivity.class);
        // A wrong code, then a wrong password, then empty fields: the server's messages.
        type(login, R.id.login_phone_number_edit, "13800000001");
        type(login, R.id.login_verification_edit, "000000");
        login.findViewById(R.id.checkbox_agreement).performClick();
        login.findViewById(R.id.login_by_phone_button).performClick();
        assertEquals("验证码错误", answerDialog());
        login.findViewById(R.id.login_username_mode).performClick();
        idle();
        type(login, R.id.login_username_edit, "demo");
        type(login, R.id.login_password_edit, "wrong");
        login.findViewById(R.id.login_by_username_button).performClick();
        assertEquals("用户名或密码错误", answerDialog());
        // Only the name is cleared; the password field still holds the wrong password.
        type(login, R.id.login_username_edit, "");
        login.findViewById(R.id.login_by_username_button).performClick();
        assertEquals("用户名不能为空", answerDialog());
        // Registering a phone that has an account already.
        login.findViewById(R.id.title_rightBtn).performClick();
        RegisterActivity register = follow(login, RegisterActivity.class);
        type(register, R.id.phone_number_edit, "13800000001");
        register.findViewById(R.id.agreement_radio_button).performClick();
        register.findViewById(R.id.register_next_button).performClick();
        idle();
        // The refusal comes when the code is requested, before any code is typed.
        register.findViewById(R.id.get_verification_button).performClick();
        assertEquals("该手机号已注册", answerDialog());
    }

    @Test
    public void expiredTokenLeadsToLogin() throws Exception {
        // Ends the session on the server behind the app's back. The next request from the profile
        // tab then fails, shows the expired-session message, logs the app out and opens
        // LoginActivity.
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        backend.store.logout(user().getmUserToken());
        tab(home, R.id.my_profile_radio);
        assertEquals(home.getString(R.string.err_msg_user_exp), answerDialog());
        assertFalse(Auto11ApplicationLike.getUserManager().isLoggedIn());
        follow(home, LoginActivity.class);
    }

    // ---- helpers

    private static UserInfo user() {
        // The user info the app's user manager holds, read fresh at each call.
        return Auto11ApplicationLike.getUserManager().getUserInfo();
    }

    private static void tab(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        // idle runs what the click queued on the main looper, so the tab's content is in place
        // when the helper returns.
        idle();
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the button that asks for a code (none: asked already), and gives the code the stand-in sends. */
    private String sms(View button, String phone) throws Exception {
        // The old code is read before tapping, so a code sent earlier is not taken for the new
        // one. The wait also needs the button disabled, as it is while a code request is under
        // way. With a null button, before is null and any stored code ends the wait.
        String before = button == null ? null : backend.store.smsCode(phone);
        if (button != null) {
            button.performClick();
        }
        waitUntil("SMS code", () -> backend.store.smsCode(phone) != null && !backend.store.smsCode(phone).equals(before)
                && (button == null || !button.isEnabled()));
        return backend.store.smsCode(phone);
    }

    /** Profile tab › settings. */
    private static SettingActivity settings(HomeActivity home) {
        // Opens the profile tab, taps its settings button and returns the SettingActivity it
        // started.
        tab(home, R.id.my_profile_radio);
        home.findViewById(R.id.profile_home_setting_btn).performClick();
        return follow(home, SettingActivity.class);
    }

    /** Profile tab › settings › account safety. */
    private static SettingSafeActivity safeSettings(HomeActivity home) {
        SettingActivity settings = settings(home);
        ((ListView) settings.findViewById(R.id.setting_main_content)).performItemClick(null, 1, 0);
        // Row position 1 of the settings list opens the account-safety screen.
        return follow(settings, SettingSafeActivity.class);
    }

    /** The message of the dialog shown last (once a dialog shows); answers it with its confirm button. */
    private static String answerDialog() throws Exception {
        // Polls until a showing dialog has a message view. The text is read before the confirm
        // click, and idle then lets the click's handling run.
        waitUntil("dialog", () -> message(ShadowDialog.getLatestDialog()) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = message(dialog).getText().toString();
        dialog.findViewById(R.id.custom_dlg_btn_ok).performClick();
        idle();
        return text;
    }

    /** The custom dialog's message view, while it shows. */
    private static TextView message(Dialog dialog) {
        // Null for no dialog, a hidden dialog, or one without the custom message view, so waiting
        // callers keep polling.
        return dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.custom_dlg_msg);
    }

    /** Taps the link of a text (a ClickableSpan), as a tap on it does. */
    private static void tapLink(TextView view, int index) {
        ((Spanned) view.getText()).getSpans(0, view.length(), ClickableSpan.class)[index].onClick(view);
        // idle lets whatever the span's onClick started run before the helper returns.
        idle();
    }

    /** Taps the view that shows the text. */
    private static void tapText(View root, String text) {
        // Searches depth first and clicks every TextView whose whole text matches, not just the
        // first one.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            idle();
        } else if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                tapText(((android.view.ViewGroup) root).getChildAt(i), text);
            }
        }
    }
}
