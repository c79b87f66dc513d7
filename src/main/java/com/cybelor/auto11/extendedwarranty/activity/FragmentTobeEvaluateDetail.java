/*
 * Shows an order awaiting evaluation, read as a serialized InsurerOrder from the fragment
 * arguments under "insurer_order". onCreateView fills the header, including the apply date and an
 * evaluation deadline built from mPayExpireDate, and then populateProjectDetails lists the covered
 * items. onClick serves three buttons: store navigation, a store phone dialog guarded by
 * CALL_PHONE, and cancellation. Cancelling takes two requests in order: loadCancelReasons fetches
 * the reason texts, and showCancelReasonDialog offers them. A picked reason is sent together with
 * the order's mPid, and on success the host activity finishes with RESULT_OK. The host must be an
 * InsureDetailActivity that is also a BaseFragmentActivity, because both request paths cast
 * getActivity() to those types.
 */
package com.cybelor.auto11.extendedwarranty.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Priority;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseFragment;
import com.cybelor.auto11.base.BaseFragmentActivity;
import com.cybelor.auto11.base.DialogHelper2;
import com.cybelor.auto11.base.PermissionHelper;
import com.cybelor.auto11.base.api.InsuranceRequest;
import com.cybelor.auto11.base.entity.InsurerItem;
import com.cybelor.auto11.base.entity.InsurerOrder;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.wheeltime.ActionSheetDialog;
import com.cybelor.auto11.navigation.activity.StoreNavigationActivity;
import com.cybelor.auto11.utlis.GlideImageLoader;

import java.util.List;

/**
 * 显示待评估状态保险单详情
 */
public class FragmentTobeEvaluateDetail extends BaseFragment implements View.OnClickListener {

	/**
	 * Cached root view, reused by later onCreateView calls; it stays null until an order is found
	 * in the arguments.
	 */
	private View rootView;
	private InsurerOrder order;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returns the cached view after detaching it from any earlier parent, since Android
		// refuses to add a view that already has a parent.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
			return rootView;
		}
		Bundle bundle = getArguments();
		if (bundle != null) {
			order = (InsurerOrder) bundle.getSerializable("insurer_order");
		}
		// With no order, nothing is inflated and null is returned.
		if (order != null) {
			rootView = inflater.inflate(R.layout.fragment_tobe_evaluate_detail, container, false);
			TextView textView = (TextView) rootView.findViewById(R.id.platenum);
			textView.setText(order.mPlateNum);
			textView = (TextView) rootView.findViewById(R.id.apply_date);
			textView.setText(getString(R.string.insure_apply_date) + "\n" + order.mApplyDate);
			textView = (TextView) rootView.findViewById(R.id.project_count);
			// Concatenating an empty string passes the count to setText as text.
			textView.setText(order.mInsurerNum + "");
			textView = (TextView) rootView.findViewById(R.id.project_cost);
			textView.setText(String.format("%.2f", order.mApplyMoney));
			textView = (TextView) rootView.findViewById(R.id.project_coverage);
			textView.setText(String.format("%.2f", order.mEnsureMoney));
			textView = (TextView) rootView.findViewById(R.id.eval_store_name);
			textView.setText(order.mStore == null ? null : order.mStore.getmStoreName());
			textView = (TextView) rootView.findViewById(R.id.eval_due_date);
			// insure_eval_invalid_date is a format string, and mPayExpireDate fills its
			// placeholder.
			textView.setText(String.format(getString(R.string.insure_eval_invalid_date), order.mPayExpireDate));
			rootView.findViewById(R.id.insure_navigation).setOnClickListener(this);
			rootView.findViewById(R.id.cancel_apply_btn).setOnClickListener(this);
			rootView.findViewById(R.id.insure_phone).setOnClickListener(this);
			populateProjectDetails();
		}
		return rootView;
	}

	/**
	 * Adds one row per entry of order.mInsurers, so it can run only after rootView is inflated and
	 * order is set.
	 */
	private void populateProjectDetails() {
		LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.project_detail_layout);
		// Clearing first keeps a repeat call from duplicating rows.
		layout.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < order.mInsurers.size(); i++) {
			InsurerItem item = order.mInsurers.get(i);
			RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.insure_project_detail_item, layout, false);
			ImageView imageView = (ImageView) relativeLayout.findViewById(R.id.project_icon_view);
			TextView textView = (TextView) relativeLayout.findViewById(R.id.project_name_view);
			TextView textDesc = (TextView) relativeLayout.findViewById(R.id.project_desc_view);
			TextView textPrice = (TextView) relativeLayout.findViewById(R.id.project_price_view);
			GlideImageLoader.loadImage(getActivity(), item.getmImage(), imageView, Priority.NORMAL);
			textView.setText(item.getmName());
			// Required items show the base-project label; the others hide it with GONE so it takes
			// no space.
			if (item.ismIsMust()) {
					textDesc.setText(getString(R.string.insure_must_base_project));
				textDesc.setVisibility(View.VISIBLE);
			} else {
				textDesc.setText(null);
				textDesc.setVisibility(View.GONE);

			}
			textPrice.setText(String.format("%.2f", item.getmMoney()));
			// Only the last row hides its divider, using INVISIBLE so its height matches the other
			// rows; with a single item, its divider is hidden.
			if (i == order.mInsurers.size() - 1) {
				relativeLayout.findViewById(R.id.line).setVisibility(View.INVISIBLE);
			} else {
				relativeLayout.findViewById(R.id.line).setVisibility(View.VISIBLE);
			}
			layout.addView(relativeLayout);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.insure_navigation:// 导航
			Intent intent = new Intent(getActivity(), StoreNavigationActivity.class);
			// Extras are added only when the order has a store; otherwise the activity gets none.
			if (order.mStore != null) {
				intent.putExtra("type", 6);
				intent.putExtra("store_pid", order.mStore.getmStorePid());
				intent.putExtra("area", true);
			}
			startActivity(intent);
			break;
		case R.id.cancel_apply_btn:// 取消订单
			// Starts the cancel flow: the reasons are fetched first, and the dialog opens only
			// when they arrive.
			loadCancelReasons();
			break;
		case R.id.insure_phone:// 拨打电话
			if (order.mStore != null) {
				// Splits the comma-separated store telephone field; "A,B" gives {"A", "B"}, and a
				// value with no comma gives one element.
				final String[] phones = order.mStore.getmTel().split(",");
				DialogHelper2.DialogCallback callback;
				// For one number, dialog result -1 dials the whole field. For several numbers,
				// result 5 dials phones[0] and result 6 dials phones[1].
				if (phones.length == 1) {
					callback = new DialogHelper2.DialogCallback() {

						@Override
						public void onResult(int resultCode) {
							if (-1 == resultCode) {
								Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + order.mStore.getmTel()));
								startActivity(intent);
							}
						}
					};
				} else {
					callback = new DialogHelper2.DialogCallback() {

						@Override
						public void onResult(int resultCode) {
							if (5 == resultCode) {
								Intent intent1 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phones[0]));
								startActivity(intent1);
							}
							if (6 == resultCode) {
								Intent intent2 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phones[1]));
								startActivity(intent2);
							}
						}
					};
				}

				PermissionHelper.getInstance(getActivity());
				// The number dialog opens at once when CALL_PHONE is held; otherwise it opens from
				// onGranted after the permission request.
				if (PermissionHelper.hasPermission(Manifest.permission.CALL_PHONE)) {
					DialogHelper2.showCustomDialog(getActivity(), 4, order.mStore.getmTel(), getActivity().getResources().getString(R.string.auto11_marker_phone), callback);
				} else {
					PermissionHelper.getInstance(getActivity());
					// A final copy lets the anonymous GrantedCallback capture the callback chosen
					// above.
					final DialogHelper2.DialogCallback grantedCallback = callback;
					PermissionHelper.requestPermissionWithRationale(Manifest.permission.CALL_PHONE,
							"拨打电话给门店，i车i生活需要申请您的电话权限。",
							new PermissionHelper.GrantedCallback() {
								@Override
								public void onGranted() {
									DialogHelper2.showCustomDialog(getActivity(), 4, order.mStore.getmTel(), getActivity().getResources().getString(R.string.auto11_marker_phone), grantedCallback);
								}
							});
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 加载取消订单选项
	 */
	private void loadCancelReasons() {
		// The handler is built with the host cast to InsureDetailActivity, so this fragment must
		// live in that activity or the cast throws ClassCastException.
		DataProcessHandler<Void, Void, List<String>> handler = new DataProcessHandler<Void, Void, List<String>>(
				(InsureDetailActivity) getActivity()) {
			@Override
			public void onResult(List<String> val) {
				showCancelReasonDialog(val);
			}
		};
		// Sends the request with the host's user manager; the reason list arrives in onResult,
		// which opens the choice dialog.
		InsuranceRequest.getInstance().loadReasons(((BaseFragmentActivity) getActivity()).getUserManager(), handler);
	}

	/** 取消订单 */
	private void showCancelReasonDialog(final List<String> reasons) {
		ActionSheetDialog dialog = new ActionSheetDialog(getActivity()).builder()
				.setTitle(getActivity().getResources().getString(R.string.order_cancel_reason))
				.setCancelable(false).setCanceledOnTouchOutside(true);
		// Adds one sheet item per reason in list order; an empty list adds no items.
		for (String reason : reasons) {
			dialog.addSheetItem(reason, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					// 在此调用取消订单接口
					DataProcessHandler<Void, Void, Void> handler = new DataProcessHandler<Void, Void, Void>((InsureDetailActivity) getActivity()) {
						@Override
						public void onResult(Void val) {
							// RESULT_OK is set before finish so the activity that opened this
							// screen receives it.
							getActivity().setResult(Activity.RESULT_OK);
							getActivity().finish();
							Toast.makeText(getActivity(), R.string.insure_cancel_success, Toast.LENGTH_SHORT).show();
						}
					};
					// which is used as one-based here: which 1 sends reasons.get(0), and which 2
					// sends reasons.get(1).
					InsuranceRequest.getInstance().cancelOrder(((BaseFragmentActivity) getActivity()).getUserManager(), order.mPid, reasons.get(which - 1), handler);
				}
			});
		}
		dialog.show();
	}

}
