/*
 * Shows an order awaiting payment, read as a serialized InsurerOrder from the fragment arguments
 * under "insurer_order". onCreateView fills the header: plate, payment deadline, item count, cost
 * repeated as the total due, coverage, store, and the evaluation date with the voucher number.
 * populateProjectDetails then adds one row per covered item. onClick serves three buttons: the
 * customer service number is dialled after a CALL_PHONE check, and cancellation fetches reasons
 * and sends the picked one with mPid. Paying fetches a BillInfo by mBillCode and hands it to
 * WXPayEntryActivity. A successful cancellation or payment handoff finishes the host activity.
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
import com.cybelor.auto11.base.PermissionHelper;
import com.cybelor.auto11.base.api.BillApi;
import com.cybelor.auto11.base.api.InsuranceRequest;
import com.cybelor.auto11.base.entity.BillInfo;
import com.cybelor.auto11.base.entity.InsurerItem;
import com.cybelor.auto11.base.entity.InsurerOrder;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.wheeltime.ActionSheetDialog;
import com.cybelor.auto11.utlis.GlideImageLoader;
import com.cybelor.auto11.wxapi.WXPayEntryActivity;

import java.util.List;

/**
 * 显示待付款状态保险单详情
 */
public class FragmentTobePayDetail extends BaseFragment implements View.OnClickListener {

	/**
	 * Cached root view; once set, later onCreateView calls return it instead of inflating again.
	 */
	private View rootView;
	private InsurerOrder order;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// A reused view is detached from its previous parent first, since a view can belong to
		// only one parent.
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
		// If the arguments hold no order, no view is built and null is returned.
		if (order != null) {
			rootView = inflater.inflate(R.layout.fragment_tobe_pay_detail, container, false);
			TextView textView;
			textView = (TextView) rootView.findViewById(R.id.platenum);
			textView.setText(order.mPlateNum);
			textView = (TextView) rootView.findViewById(R.id.pay_valid_date);
			// insure_pay_invalid_date is a format string, and mPayExpireDate fills its
			// placeholder.
			textView.setText(String.format(getString(R.string.insure_pay_invalid_date), order.mPayExpireDate));
			textView = (TextView) rootView.findViewById(R.id.project_count);
			textView.setText(order.mInsurerNum + "");
			textView = (TextView) rootView.findViewById(R.id.project_cost);
			textView.setText(String.format("%.2f", order.mApplyMoney));
			textView = (TextView) rootView.findViewById(R.id.insure_pay_total_money);
			// The total due shows mApplyMoney, the same value as the project cost; 300.0 shows as
			// 300.00 in both places.
			textView.setText(String.format("%.2f", order.mApplyMoney));
			textView = (TextView) rootView.findViewById(R.id.project_coverage);
			textView.setText(String.format("%.2f", order.mEnsureMoney));
			textView = (TextView) rootView.findViewById(R.id.insure_store_name);
			textView.setText(order.mStore == null ? null : order.mStore.getmStoreName());
			textView = (TextView) rootView.findViewById(R.id.insure_eval_date);
			// Builds two lines: the evaluation label with its date, then the voucher label with
			// mOrderNum.
			textView.setText(getString(R.string.insure_eval_date) + order.mEvalutDate + "\n" + getString(R.string.insure_voucher_id) + order.mOrderNum);
			rootView.findViewById(R.id.contact_service).setOnClickListener(this);
			rootView.findViewById(R.id.cancel_order_btn).setOnClickListener(this);
			rootView.findViewById(R.id.pay_btn).setOnClickListener(this);
			populateProjectDetails();
		}
		return rootView;
	}

	/**
	 * Adds one row per entry of order.mInsurers; rootView and order must already be set, which
	 * holds because onCreateView calls this last.
	 */
	private void populateProjectDetails() {
		LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.project_detail_layout);
		// Removing earlier rows first keeps a repeat call from listing items twice.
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
			// Only required items show the base-project label; for others it is cleared and hidden
			// with GONE.
			if (item.ismIsMust()) {
				textDesc.setText(getString(R.string.insure_must_base_project));
				textDesc.setVisibility(View.VISIBLE);
			} else {
				textDesc.setText(null);
				textDesc.setVisibility(View.GONE);

			}
			textPrice.setText(String.format("%.2f", item.getmMoney()));
			// The last row's divider is made INVISIBLE rather than GONE, so every row keeps the
			// same height.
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
		case R.id.contact_service:// 联系客服
			// Dials mServicePhone straight away, with no confirmation dialog. ACTION_CALL needs
			// CALL_PHONE: without it, the number is dialled only from the granted callback.
			PermissionHelper.getInstance(getActivity());
			if (PermissionHelper.hasPermission(Manifest.permission.CALL_PHONE)) {
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + order.mServicePhone)));
			} else {
				PermissionHelper.requestPermissionWithRationale(Manifest.permission.CALL_PHONE,
						"拨打客服电话，i车i生活需要申请您的电话权限。",
						new PermissionHelper.GrantedCallback() {
							@Override
							public void onGranted() {
								startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + order.mServicePhone)));
							}
						});
			}
			break;
		case R.id.cancel_order_btn:// 取消订单
			loadCancelReasons();
			break;
		case R.id.pay_btn:// 立即支付
			// Payment is looked up by the order's bill code, not by its pid.
			payBill(order.mBillCode);
			break;
		default:
		}

	}

	/**
	 * 加载取消订单选项
	 */
	private void loadCancelReasons() {
		// The handler takes the host cast to InsureDetailActivity, so this fragment has to be
		// hosted by that activity.
		DataProcessHandler<Void, Void, List<String>> handler = new DataProcessHandler<Void, Void, List<String>>(
				(InsureDetailActivity) getActivity()) {
			@Override
			public void onResult(List<String> val) {
				showCancelReasonDialog(val);
			}
		};
		// Requests the reason list with the host's user manager; onResult passes the list on to
		// the dialog.
		InsuranceRequest.getInstance().loadReasons(((BaseFragmentActivity) getActivity()).getUserManager(), handler);
	}

	/** 取消订单 */
	private void showCancelReasonDialog(final List<String> reasons) {
		ActionSheetDialog dialog = new ActionSheetDialog(getActivity()).builder()
				.setTitle(getActivity().getResources().getString(R.string.order_cancel_reason))
				.setCancelable(false).setCanceledOnTouchOutside(true);
		// Each reason becomes one sheet item, in list order.
		for (String reason : reasons) {
			dialog.addSheetItem(reason, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					// 在此调用取消订单接口
					DataProcessHandler<Void, Void, Void> handler = new DataProcessHandler<Void, Void, Void>((InsureDetailActivity) getActivity()) {
						@Override
						public void onResult(Void val) {
							// The result is set before finish so the calling activity receives
							// RESULT_OK.
							getActivity().setResult(Activity.RESULT_OK);
							getActivity().finish();
							Toast.makeText(getActivity(), R.string.insure_cancel_success, Toast.LENGTH_SHORT).show();
						}
					};
					// which is read as one-based: which 1 sends reasons.get(0).
					InsuranceRequest.getInstance().cancelOrder(((BaseFragmentActivity) getActivity()).getUserManager(), order.mPid, reasons.get(which - 1), handler);
				}
			});
		}
		dialog.show();
	}

	/**
	 * 请求订单支付数据
	 */
	private void payBill(String mBillCode) {
		// The handler is bound to the host InsureDetailActivity; the bill it receives drives the
		// handoff to the payment screen.
		DataProcessHandler<Void, Void, BillInfo> handler = new DataProcessHandler<Void, Void, BillInfo>(
				(InsureDetailActivity) getActivity()) {
			@Override
			public void onResult(BillInfo val) {
				// A null bill leaves this screen open and starts nothing.
				if (val != null) {
					Intent intent = new Intent(getActivity().getApplicationContext(), WXPayEntryActivity.class);
					// The payment screen receives two extras: the pay type value and the bill,
					// serialized under "pay-bill-info".
					intent.putExtra("pay-type", 1004);
					Bundle bundle = new Bundle();
					bundle.putSerializable("pay-bill-info", val);
					intent.putExtras(bundle);
					getActivity().startActivity(intent);
					// Finishing after the payment screen starts removes this screen, so leaving
					// the payment screen does not return here.
					getActivity().finish();
				}
			}
		};
		// Starts the bill request with the host's user manager and the given bill code; the result
		// comes back through onResult above.
		BillApi.getInstance().getBill(((BaseFragmentActivity) getActivity()).getUserManager(), mBillCode, handler);
	}
}
