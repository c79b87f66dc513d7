/*
 * Builds the common header sent with requests: a fixed protocol version, the device's ANDROID_ID,
 * the user's pid and token, and the app version code. The constructor loads the cached user.
 * getPackageHead builds the header once and reuses it, and setUserInfo rebuilds it and saves the
 * new user to UserInfoCache.
 */
package com.cybelor.auto11.base.context;

import android.content.Context;
import android.provider.Settings;

import com.cybelor.auto11.base.cache.UserInfoCache;
import com.cybelor.auto11.base.entity.PackageHead;
import com.cybelor.auto11.base.entity.UserInfo;
import com.cybelor.auto11.update.UpdateDialogHelper;

/**
 * Activity共有的请求参数类，集中生成。
 */
public class PackageHeadManager {

	private PackageHead packageHead;

	private String protocolVersion;
	private UserInfo mUserInfo;
	private String mDeviceId;

	private Context mContext;

	/**
	 * 构造函数
	 * 
	 * @param mContext
	 */
	public PackageHeadManager(Context mContext) {
		protocolVersion = "3";
		mDeviceId = "";

		this.mContext = mContext;
		// ANDROID_ID from the secure settings replaces the empty default set above.
		mDeviceId = Settings.Secure.getString(mContext.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		UserInfoCache.init(mContext);
		mUserInfo = UserInfoCache.getUserInfo();
		if (mUserInfo == null) {
			// An empty user is used when nothing is cached, so the getters below never meet a null
			// user from this path.
			mUserInfo = new UserInfo();
		}
	}

	public PackageHead getPackageHead() {
		// Built once; later calls return the same object until setUserInfo replaces it.
		if (packageHead == null) {
			packageHead = new PackageHead(protocolVersion, mDeviceId,
					mUserInfo.getmPid(), mUserInfo.getmUserToken(),
					UpdateDialogHelper.getVersionCode(mContext) + "");
		}
		return packageHead;
	}

	/**
	 * 判断用户是否已经登录，以userToken是否存在为准
	 */
	public boolean isLoggedIn() {
		// Only a non-empty token counts as logged in; the pid is not checked.
		return mUserInfo != null && mUserInfo.getmUserToken() != null
				&& mUserInfo.getmUserToken().length() > 0;
	}

	public void setUserInfo(UserInfo userinfo) {
		mUserInfo = userinfo;
		// Rebuilt immediately so headers requested after this carry the new pid and token.
		packageHead = new PackageHead(protocolVersion, mDeviceId,
				mUserInfo.getmPid(), mUserInfo.getmUserToken(),
				UpdateDialogHelper.getVersionCode(mContext) + "");
		UserInfoCache.init(mContext);
		UserInfoCache.saveUserInfo(userinfo);
	}

	public UserInfo getUserInfo() {
		return mUserInfo;
	}

	public String getDeviceId() {
		return mDeviceId;
	}

	public String getProtocolVersion() {
		return protocolVersion;
	}

}
