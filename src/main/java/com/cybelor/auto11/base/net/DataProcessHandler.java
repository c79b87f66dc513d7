/*
 * Holds a task's host activity and its progress dialog, and reacts to the task's lifecycle. It
 * shows and dismisses the dialog, delivers results through the abstract onResult, and routes
 * errors to the activity's own handleError. A null parent leaves both activity and dialog null. In
 * that case the dialog calls, createLoadingTask and error routing do nothing, and getContext
 * returns null.
 */
package com.cybelor.auto11.base.net;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.BaseExpandableListActivity;
import com.cybelor.auto11.base.BaseFragmentActivity;
import com.cybelor.auto11.base.ProgressDialog2;
import com.cybelor.auto11.base.SAException;

public abstract class DataProcessHandler<Params, Progress, Result> {
	protected Activity activity;
	private ProgressDialog2 dialog;
	private HttpRequestExecutor loadingTask;
	
	public DataProcessHandler(BaseFragmentActivity parent) {
		activity = null;
		dialog = null;
		if (parent != null) {
			activity = parent;
			dialog = parent.createProgressDialog();
		}
	}

	public DataProcessHandler(BaseActivity parent) {
		activity = null;
		dialog = null;
		if (parent != null) {
			activity = parent;
			dialog = parent.createProgressDialog();
		}
	}

	public DataProcessHandler(BaseExpandableListActivity parent) {
		activity = null;
		dialog = null;
		if (parent != null) {
			activity = parent;
			dialog = parent.createProgressDialog();
		}
	}
	
	public void createLoadingTask(String loadingMessage) {
		if (activity != null) {
			loadingTask = new HttpRequestExecutor(loadingMessage, activity);
		}
	}
	public HttpRequestExecutor getLoadingTask() {
		return loadingTask;
	}
	
	/**
	 * A failure while showing is logged rather than thrown, so the task still runs when the dialog
	 * cannot appear.
	 */
	public void showDialog() {
		if (dialog != null) {
			try {
				dialog.show();
			} catch (Exception e) {
				Log.e("SaDataProccessHandler", "Show dialog exception:" + e.toString());
			}			
		}
	}

	public void finish2() {

		dismissDialog();
	}

	public abstract void onResult(Result result);

	public void onProgress(Progress... values) {
	}

	public void onError(SAException error) {
		handleError(error);
	}

	/**
	 * Always dismisses the dialog first. The error then reaches the activity only while it is not
	 * finishing, and only when it is a BaseActivity or a BaseFragmentActivity. This method is
	 * final, so subclasses change error handling by overriding onError instead.
	 */
	public final void handleError(SAException error) {
		dismissDialog();
		if (activity != null && !activity.isFinishing()) {
			if (activity instanceof BaseActivity)
				((BaseActivity) activity).handleError(error);
			if (activity instanceof BaseFragmentActivity)
				((BaseFragmentActivity) activity).handleError(error);
		}
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.cancel();
			} catch (Exception e) {
				Log.e("SaDataProccessHandler", "Cancel dialog exception:" + e.toString());
			}			
		}
	}

	public void cancelTask() {
		// the loading task only exists after createLoadingTask with an activity
		if (loadingTask != null) {
			loadingTask.reset();
		}
		dismissDialog();
	}

	public Context getContext() {
		return activity;
	}
}
