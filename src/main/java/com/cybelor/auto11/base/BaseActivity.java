/*
 * Base for plain activities that wires shared behaviour into the lifecycle: a receiver registered
 * in onCreate and removed in onDestroy forwards every "Broadcast_auto_11" intent to the
 * overridable onBroadcastReceived hook. onResume, onPause and onStop report to Baidu StatService.
 * The application-wide active flag makes the app-stay event start once when the app becomes active
 * and end only when the app leaves the foreground. handleError and handleErrorWithMessage turn
 * SAException codes into a re-login prompt, a car-list prompt or a generic message, keeping one
 * dialog field per prompt so repeated errors do not stack dialogs.
 */
package com.cybelor.auto11.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.baidu.mobstat.StatService;
import com.cybelor.auto11.Auto11ApplicationLike;
import com.cybelor.auto11.LoginActivity;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.cache.UserInfoCache;
import com.cybelor.auto11.base.context.PackageHeadManager;
import com.cybelor.auto11.base.entity.UserInfo;
import com.cybelor.auto11.car.activity.MyCarsActivity;
import com.cybelor.auto11.utlis.CommonUtility;

public abstract class BaseActivity extends Activity {

    /**
     * Remembered so that a second expiry error while this prompt is still visible does not open
     * another one.
     */
    private Dialog loginTimeoutDialog;
    private Dialog errorDialog;
	/**
	 * 进度显示
	 */
	private ProgressDialog2 progressDialog = null;

    /**
	 * 广播监听器
	 */
	private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the type extra is forwarded with -1, so subclasses should treat
			// -1 as untyped.
			int type = intent.getIntExtra("Broadcast_auto_11_type", -1);
			onBroadcastReceived(type, intent);
		}
	};

	// activity创建
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 注册广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("Broadcast_auto_11");
		// Paired with unregisterReceiver in onDestroy, so the receiver stays registered while the
		// activity is paused or stopped too.
		registerReceiver(actionReceiver, filter);
		super.onCreate(savedInstanceState);
	}

	// activity销毁
	@Override
	protected void onDestroy() {
		// 取消广播
		unregisterReceiver(actionReceiver);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Makes sure the activity ends even if the default back handling does not finish it.
		finish();
	}

	@Override
	protected void onResume() {
		StatService.onResume(this);
		// The flag is shared by every base activity, so only the first resume after the app went
		// inactive starts the app-stay event; onStop clears it again.
		if(!Auto11ApplicationLike.ismActive()){
			StatService.onEventStart(this,"AppStayTimeDuration",getResources().getString(R
					.string.eventlabel_app_stay_duration));
			Auto11ApplicationLike.setmActive(true);
		}
		// Page timing runs only for logged-in users and only when a subclass returns a non-empty
		// page name; onPause checks the same condition before ending the event.
		if(Auto11ApplicationLike.ismLogined()&&getPageName()!=null&&!getPageName().equals("")){
			StatService.onEventStart(this,"PageStayTimeDuration",getPageName());
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPause(this);
		if(Auto11ApplicationLike.ismLogined()&&getPageName()!=null&&!getPageName().equals("")){
			StatService.onEventEnd(this,"PageStayTimeDuration",getPageName());
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Stopping one screen while another screen of the app comes forward leaves the app-stay
		// event running; it ends only when the whole app is backgrounded.
		if(!CommonUtility.isAppForeground(this)){
			StatService.onEventEnd(this,"AppStayTimeDuration",getResources().getString(R
					.string.eventlabel_app_stay_duration));
			Auto11ApplicationLike.setmActive(false);
		}
		super.onStop();
	}

	/**
	 * 建立进度框
	 *
	 */
	public ProgressDialog2 createProgressDialog() {
		// Each call replaces the stored dialog with a new one, and callers show and dismiss the
		// instance that is returned.
		progressDialog = new ProgressDialog2(this, null);
		return progressDialog;
	}

	/**
	 * 强制对当前UI异常进行处理
	 *
	 * @param ex
	 *            SAException
	 * @return 是否成功处理
	 */
	public boolean handleError(SAException ex) {
		// Code 11001 drops the session and asks the user to log in again. Code 11002 shows the
		// server's user message with a button to the car list. Any other code goes to
		// ErrorMessageHelper. If the matching dialog is already showing, no new one opens, and
		// true is still returned in every case.
		if(ex.getErrcode() == 11001){
			Log.w("BaseActivity", "token time out, need re-login.");
			// 清除UserInfo
			final PackageHeadManager userManager = Auto11ApplicationLike.getUserManager();
            // The session is cleared before the dialog check, so it is dropped even when the
            // prompt is suppressed.
            userManager.setUserInfo(new UserInfo());
            UserInfoCache.init(this);
            UserInfoCache.clear();
            if (loginTimeoutDialog == null || !loginTimeoutDialog.isShowing()) {
                loginTimeoutDialog = DialogHelper.showCustomDialog(this, 3, "", getString(R.string
                        .err_msg_user_exp), new DialogHelper.SelectCallback() {
                    @Override
                    public void onResult(int val) {
                        // Only the positive button acts; any other result just closes the prompt.
                        if (DialogInterface.BUTTON_POSITIVE == val) {
                            // 跳转到登陆界面
                            Intent i = new Intent(
                                    BaseActivity.this.getApplicationContext(),
                                    LoginActivity.class);
                            // Request code 11001 lets a subclass's onActivityResult recognise the
                            // return from this re-login prompt.
                            startActivityForResult(i, 11001);
                        }
                    }
                });
                return true;
            }
        }
        else if(ex.getErrcode() == 11002){
            if (errorDialog == null || !errorDialog.isShowing()) {
                errorDialog = DialogHelper.showCustomDialog(this, 3, "", ex.getUserMsg(), new DialogHelper.SelectCallback() {
                    @Override
                    public void onResult(int val) {
                        if (DialogInterface.BUTTON_POSITIVE == val) {
                            // 跳转到车辆列表
                            Intent i = new Intent(
                                    BaseActivity.this.getApplicationContext(),
                                    MyCarsActivity.class);
                            startActivity(i);
                        }
                    }
                });
                return true;
            }
        }
        else {
            ErrorMessageHelper.showError(this, ex);
		}
		return true;
	}

	/**
	 * Same flow as handleError, except that the caller's message is passed as the third argument
	 * of the expiry dialog and as the title for showErrorWithTitle. The 11002 dialog still gets an
	 * empty string there.
	 */
	public boolean handleErrorWithMessage(SAException ex,String message){
		if(ex.getErrcode() == 11001){
			Log.w("BaseActivity", "token time out, need re-login.");
			// 清除UserInfo
			final PackageHeadManager userManager = Auto11ApplicationLike.getUserManager();
			userManager.setUserInfo(new UserInfo());
			UserInfoCache.init(this);
			UserInfoCache.clear();
			if (loginTimeoutDialog == null || !loginTimeoutDialog.isShowing()) {
				loginTimeoutDialog = DialogHelper.showCustomDialog(this, 3, message, getString(R.string
						.err_msg_user_exp), new DialogHelper.SelectCallback() {
					@Override
					public void onResult(int val) {
						if (DialogInterface.BUTTON_POSITIVE == val) {
							// 跳转到登陆界面
							Intent i = new Intent(
									BaseActivity.this.getApplicationContext(),
									LoginActivity.class);
							startActivityForResult(i, 11001);
						}
					}
				});
				return true;
			}
		}
		else if(ex.getErrcode() == 11002){
			if (errorDialog == null || !errorDialog.isShowing()) {
				errorDialog = DialogHelper.showCustomDialog(this, 3, "", ex.getUserMsg(), new DialogHelper.SelectCallback() {
					@Override
					public void onResult(int val) {
						if (DialogInterface.BUTTON_POSITIVE == val) {
							// 跳转到车辆列表
							Intent i = new Intent(
									BaseActivity.this.getApplicationContext(),
									MyCarsActivity.class);
							startActivity(i);
						}
					}
				});
				return true;
			}
		}
		else {
			ErrorMessageHelper.showErrorWithTitle(this, ex, message);
		}
		return true;
	}

	/**
	 * 获取PackageHeadManager类对象
	 *
	 * @return PackageHeadManager类对象
	 */
	public PackageHeadManager getUserManager() {
		return Auto11ApplicationLike.getUserManager();
	}

	/**
	 * Only queries the shared manager; checkLogin is the variant that also opens the login screen.
	 */
	public boolean isLogined() {
		if (!this.getUserManager().isLoggedIn()) {
			return false;
		}
		return true;
	}

	/**
	 * When logged out, this starts LoginActivity and returns false so the caller can stop its
	 * action; it does not wait for the login result.
	 */
	public boolean checkLogin() {
		if (!this.getUserManager().isLoggedIn()) {
			Intent i = new Intent(getApplicationContext(),
					LoginActivity.class);
			startActivity(i);
			return false;
		}
		return true;
	}

	/**
	 * 接受广播后操作
	 *
	 * @param receivedType
	 *            接受的广播类型
	 * @param intent
	 *            意向
	 */
	protected void onBroadcastReceived(int receivedType, Intent intent) {

	}

	/**
	 * Null or empty turns off page-stay timing in onResume and onPause; subclasses return a name
	 * to turn it on.
	 */
	public String getPageName(){
		return null;
	}
}
