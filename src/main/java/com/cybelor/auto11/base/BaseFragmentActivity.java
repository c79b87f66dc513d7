/*
 * Base for fragment-hosting activities, with the same app-stay statistics and SAException handling
 * as BaseActivity and the login helpers that BaseFragment delegates to. onResume starts the
 * app-stay event only when the shared active flag is off, and onStop ends it once the app leaves
 * the foreground. handleError maps error codes to a re-login prompt, a car-list prompt or a
 * generic message. Unlike BaseActivity, it registers no receiver and does no page timing itself;
 * its fragments do both.
 */
package com.cybelor.auto11.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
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

/**
 * FragmentActivity基类
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
    /**
     * Remembered so that repeated expiry errors reuse the visible prompt instead of stacking
     * dialogs.
     */
    private Dialog loginTimeoutDialog;
    private Dialog errorDialog;
	/**
	 * 进度显示
	 */
	private ProgressDialog2 progressDialog = null;

    @Override
	protected void onResume() {
		StatService.onResume(this);
		// The flag lives in the application class and is shared with BaseActivity, so moving
		// between either kind of activity does not restart the event.
		if(!Auto11ApplicationLike.ismActive()){
			StatService.onEventStart(this,"AppStayTimeDuration",getResources().getString(R
					.string.eventlabel_app_stay_duration));
			Auto11ApplicationLike.setmActive(true);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		// The app-stay event ends only when the app is no longer in the foreground; the flag is
		// then reset so the next onResume starts it again.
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
		// Creates a new dialog on each call and keeps the most recent one in progressDialog.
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
        // Code 11001 drops the session and prompts for login. Code 11002 shows the server's user
        // message and offers the car list. Other codes go to ErrorMessageHelper. When the matching
        // dialog is already on screen nothing new is shown, and true is returned either way.
        if(ex.getErrcode() == 11001){
            Log.w("BaseFragmentActivity", "token time out, need re-login.");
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
                        if (DialogInterface.BUTTON_POSITIVE == val) {
                            // 跳转到登陆界面
                            Intent i = new Intent(
                                    BaseFragmentActivity.this.getApplicationContext(),
                                    LoginActivity.class);
                            // Request code 11001 lets a subclass's onActivityResult recognise the
                            // return from re-login.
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
                                    BaseFragmentActivity.this.getApplicationContext(),
                                    MyCarsActivity.class);
                            // A plain start, so the current activity stays on the back stack
                            // beneath the car list.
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
	 * 获取PackageHeadManager类对象
	 *
	 * @return PackageHeadManager类对象
	 */
	public PackageHeadManager getUserManager() {
		return Auto11ApplicationLike.getUserManager();
	}

	/**
	 * A query with no side effects; BaseFragment.isLogined casts to this class and calls it.
	 */
	public boolean isLogined() {
		if (!this.getUserManager().isLoggedIn()) {
			return false;
		}
		return true;
	}

	/**
	 * When logged out, this opens LoginActivity and returns false so callers can abort;
	 * BaseFragment.checkLogin forwards here.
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


}
