/*
 * Base for support fragments that mirrors BaseActivity. It keeps the attached activity, forwards
 * "Broadcast_auto_11" broadcasts to the onBroadcastReceived hook, and times page stays with
 * StatService when a subclass names the page. The receiver lives from onActivityCreated to
 * onDestroyView. Login checks are delegated to the host activity.
 */
package com.cybelor.auto11.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.baidu.mobstat.StatService;
import com.cybelor.auto11.Auto11ApplicationLike;

public abstract class BaseFragment extends Fragment {

	/**
	 * activity绑定时状态
	 */
	protected Activity attachedActivity;

	/**
	 * 供子类使用的Handler
	 */
	public Handler handler = new Handler();

	/**
	 * 广播监听器
	 */
	private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing type extra arrives as -1.
			int type = intent.getIntExtra("Broadcast_auto_11_type", -1);
			onBroadcastReceived(type, intent);
		}
	};

	@Override
	public void onAttach(Activity activity) {
		this.attachedActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("Broadcast_auto_11");
		// The receiver is registered on the activity, not the fragment, each time the view is
		// created, and is removed in onDestroyView.
		this.getActivity().registerReceiver(actionReceiver, filter);
	}

	@Override
	public void onDestroyView() {
		try {
			this.getActivity().unregisterReceiver(actionReceiver);
		}
		catch (IllegalArgumentException ex) {
			// An unregistered receiver is tolerated so teardown continues; any other
			// IllegalArgumentException is rethrown.
			if (!ex.getMessage().contains("Receiver not registered")) {
				throw ex;
			}
		}
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		// Uses the host activity as the statistics context, and times only logged-in users with a
		// non-empty page name.
		StatService.onResume(this);
		if(Auto11ApplicationLike.ismLogined()&&getPageName()!=null&&!getPageName().equals("")){
			StatService.onEventStart(getActivity(),"PageStayTimeDuration",getPageName());
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		StatService.onPause(this);
		if(Auto11ApplicationLike.ismLogined()&&getPageName()!=null&&!getPageName().equals("")){
			StatService.onEventEnd(getActivity(),"PageStayTimeDuration",getPageName());
		}
		super.onPause();
	}

	public boolean checkLogin() {
		// Casts the host, so the fragment must sit in a BaseFragmentActivity or a
		// ClassCastException is thrown.
		return ((BaseFragmentActivity) this.getActivity()).checkLogin();
	}

	public boolean isLogined() {
		return ((BaseFragmentActivity) this.getActivity()).isLogined();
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
	 * Null or empty turns off page timing for this fragment.
	 */
	public String getPageName(){
		return null;
	}
}
