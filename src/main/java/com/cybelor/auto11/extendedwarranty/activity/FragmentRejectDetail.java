/*
 * Shows a rejected extended-warranty order, read as a serialized InsurerOrder from the fragment
 * arguments under the key "insurer_order". onCreateView fills the header fields and the rejection
 * reason, then calls populateProjectDetails to add one row per covered item. Both methods read the
 * shared rootView and order fields, so the view must be inflated before any rows are built.
 * onClick handles two buttons: one opens StoreNavigationActivity for the order's store. The other
 * lists the store's phone numbers in a dialog and dials the chosen one, asking for CALL_PHONE
 * first when it is not yet held.
 */
package com.cybelor.auto11.extendedwarranty.activity;

import android.Manifest;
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

import com.bumptech.glide.Priority;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseFragment;
import com.cybelor.auto11.base.DialogHelper2;
import com.cybelor.auto11.base.PermissionHelper;
import com.cybelor.auto11.base.entity.InsurerItem;
import com.cybelor.auto11.base.entity.InsurerOrder;
import com.cybelor.auto11.navigation.activity.StoreNavigationActivity;
import com.cybelor.auto11.utlis.GlideImageLoader;

/**
 * Keeps its inflated view across calls to onCreateView, so the order is read and the fields are
 * filled only on the first call that finds an order.
 */
public class FragmentRejectDetail extends BaseFragment implements View.OnClickListener {

	/**
	 * Cached root view; it stays null while no order has been found, so each later onCreateView
	 * reads the arguments again.
	 */
	private View rootView;
	private InsurerOrder order;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A reused view may still be attached to the container of an earlier call; Android throws
		// when a view that already has a parent is added again, so it is detached first.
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
		// Without an order nothing is inflated and null is returned, so the fragment has no view.
		if (order != null) {
			rootView = inflater.inflate(R.layout.fragment_reject_detail, container, false);
			TextView textView = (TextView) rootView.findViewById(R.id.platenum);
			textView.setText(order.mPlateNum);
			textView = (TextView) rootView.findViewById(R.id.eval_date);
			textView.setText(getString(R.string.insure_evaluate_date) + "\n" + order.mEvalutDate);
			textView = (TextView) rootView.findViewById(R.id.project_count);
			// Appending an empty string hands setText text rather than a number.
			textView.setText(order.mInsurerNum + "");
			textView = (TextView) rootView.findViewById(R.id.project_cost);
			// Formats with two decimals in the default locale, so 1234.5 shows as 1234.50.
			textView.setText(String.format("%.2f", order.mApplyMoney));
			textView = (TextView) rootView.findViewById(R.id.project_coverage);
			textView.setText(String.format("%.2f", order.mEnsureMoney));
			textView = (TextView) rootView.findViewById(R.id.eval_store_name);
			// A missing store leaves the name blank instead of failing.
			textView.setText(order.mStore == null ? null : order.mStore.getmStoreName());
			textView = (TextView) rootView.findViewById(R.id.reject_reason);
			textView.setText(order.mRejectReason);
			rootView.findViewById(R.id.insure_navigation).setOnClickListener(this);
			rootView.findViewById(R.id.insure_phone).setOnClickListener(this);
			populateProjectDetails();
		}
		return rootView;
	}

	/**
	 * Adds one row per entry of order.mInsurers. It needs rootView and order already set, which
	 * onCreateView ensures by calling it last.
	 */
	private void populateProjectDetails() {
		LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.project_detail_layout);
		// Clearing first keeps rows from doubling if this runs again on the same view.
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
			// Only required items get the base-project label; other items hide it with GONE so it
			// takes no space.
			if (item.ismIsMust()) {
				textDesc.setText(getString(R.string.insure_must_base_project));
				textDesc.setVisibility(View.VISIBLE);
			} else {
				textDesc.setText(null);
				textDesc.setVisibility(View.GONE);

			}
			textPrice.setText(String.format("%.2f", item.getmMoney()));
			// The divider under the last row is made INVISIBLE, so that row keeps the same height
			// as the others; with three items, indexes 0 and 1 show the divider and index 2 hides
			// it.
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
			// With no store, the navigation activity starts with no extras at all.
			if (order.mStore != null) {
				intent.putExtra("type", 6);
				intent.putExtra("store_pid", order.mStore.getmStorePid());
				intent.putExtra("area", true);
			}
			startActivity(intent);
			break;
		case R.id.insure_phone:// 拨打电话
			if (order.mStore != null) {
				// The store telephone field may hold several numbers separated by commas; "A,B"
				// gives phones {"A", "B"}.
				final String[] phones = order.mStore.getmTel().split(",");
				DialogHelper2.DialogCallback callback;
				// A single number is dialled whole when the dialog reports -1. With several
				// numbers, result 5 dials phones[0] and result 6 dials phones[1], so for "A,B"
				// result 6 dials B.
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
				// With CALL_PHONE held, the number dialog opens at once; otherwise it opens only
				// from onGranted, after the permission is granted.
				if (PermissionHelper.hasPermission(Manifest.permission.CALL_PHONE)) {
					DialogHelper2.showCustomDialog(getActivity(), 4, order.mStore.getmTel(), getActivity().getResources().getString(R.string.auto11_marker_phone), callback);
				} else {
					PermissionHelper.getInstance(getActivity());
					// Held in a final local so the anonymous GrantedCallback can capture whichever
					// dialog callback was chosen above.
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
}
