/*
 * Turns a HomeModulInfo_V2's page parameter into an Intent through CommonUtility.buildPageIntent
 * and starts it. There is one overload per activity base type, and both run the same logic. A
 * route that needs login starts only when checkLogin returns true. An intent that no activity can
 * handle shows a dialog instead. Either case returns true. A null route or intent shows an error
 * toast and returns false; a null entity or empty parameter returns false with no message.
 */
package com.cybelor.auto11;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.BaseFragmentActivity;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.entity.HomeModulInfo_V2;
import com.cybelor.auto11.utlis.CommonUtility;

/*************************************************************
 * 描 述：参数是HomeModulInfo_V2实体的页面路由工具类；
 *************************************************************
 */
public class ModuleNavigator {
	/**
	 * Shared by both overloads and built from the application context, so repeated errors reuse
	 * one Toast and only reset its text.
	 */
	private static Toast toast;

	public static boolean navigate(BaseActivity activity, HomeModulInfo_V2 entity) {
		if (entity != null && !TextUtils.isEmpty(entity.getmPageParam())) {
			CommonUtility.PageRoute page = CommonUtility.buildPageIntent((Context) activity, entity.getmPageParam());
			if (page != null && page.intent != null) {
				if (page.intent.resolveActivity(activity.getPackageManager()) != null) {
					// Starts when no login is needed or checkLogin() returns true; when it returns
					// false nothing starts, yet the method still returns true.
					if (!page.needLogin || (page.needLogin && activity.checkLogin())) {
						activity.startActivity(page.intent);
					}
				} else {
					DialogHelper.showCustomDialog(activity, 1,
							activity.getString(R.string.tip), activity.getString(R.string.shortcut_remind_update),
							null);
				}
				// True means the route was valid, whether or not an activity was started.
				return true;
			}else{
				if (toast == null) {
					toast = Toast.makeText(activity.getApplicationContext(),"参数有错", Toast.LENGTH_SHORT);
				}else{
					toast.setText("参数有错");
				}
				toast.show();
				return false;
			}
		}
		return false;
	}

	public static boolean navigate(BaseFragmentActivity activity, HomeModulInfo_V2 entity) {
		if (entity != null && !TextUtils.isEmpty(entity.getmPageParam())) {
			CommonUtility.PageRoute page = CommonUtility.buildPageIntent((Context) activity, entity.getmPageParam());
			if (page != null && page.intent != null) {
				if (page.intent.resolveActivity(activity.getPackageManager()) != null) {
					if (!page.needLogin || (page.needLogin && activity.checkLogin())) {
						activity.startActivity(page.intent);
					}
				} else {
					DialogHelper.showCustomDialog(activity, 1,
							activity.getString(R.string.tip), activity.getString(R.string.shortcut_remind_update),
							null);
				}
				return true;
			}
			if (toast == null) {
				toast = Toast.makeText(activity.getApplicationContext(),"参数有错", Toast.LENGTH_SHORT);
			}else{
				toast.setText("参数有错");
			}
			toast.show();
			return false;
		}
		return false;
	}
}
