/*
 * Lighter base for expandable-list screens: back also calls finish, progress dialogs are bound to
 * this activity, and the application-wide user manager is exposed. It registers no receiver and
 * reports no statistics.
 */
package com.cybelor.auto11.base;

import android.app.ExpandableListActivity;

import com.cybelor.auto11.Auto11ApplicationLike;
import com.cybelor.auto11.base.context.PackageHeadManager;

public abstract class BaseExpandableListActivity extends ExpandableListActivity {


	/**
	 * 进度显示
	 */
	private ProgressDialog2 progressDialog = null;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * 建立进度框
	 *
	 */
	public ProgressDialog2 createProgressDialog() {
		progressDialog = new ProgressDialog2(this, null);
		return progressDialog;
	}

	/**
	 * 获取PackageHeadManager类对象
	 *
	 * @return PackageHeadManager类对象
	 */
	public PackageHeadManager getUserManager() {
		return Auto11ApplicationLike.getUserManager();
	}
}
