/*
 * Shows the detail of an in-force extended-warranty order, which it receives in the fragment
 * arguments under "insurer_order". It sends its four buttons to renewal, a store phone call, a
 * repair application or the repair record. onCreateView inflates the layout, fills the summary
 * views and then builds one row per item through fillInsurerItems. It caches the view in rootView,
 * so later calls detach and return that view instead of rebuilding it. onClick reads the same
 * insurerOrder field, so it depends on onCreateView having found an order.
 */
package com.cybelor.auto11.extendedwarranty.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.cybelor.auto11.base.BaseFragmentActivity;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.DialogHelper2;
import com.cybelor.auto11.base.PermissionHelper;
import com.cybelor.auto11.base.entity.InsurerItem;
import com.cybelor.auto11.base.entity.InsurerOrder;
import com.cybelor.auto11.utlis.GlideImageLoader;

import java.util.ArrayList;

public class FragmentValidDetail extends BaseFragment implements View.OnClickListener
{
	/**
	 * Cached root view. Once it is set, onCreateView returns it without reading the arguments
	 * again, so the screen keeps showing the first order it loaded.
	 */
	private View					rootView;
	private InsurerOrder			insurerOrder;
	/**
	 * Pids of the order's items, built on the first renewal click in mInsurers order and reused on
	 * later clicks.
	 */
	private ArrayList<String>	insurePidList;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// A view returned from onCreateView must not already have a parent, so the cached view is
		// removed from its old container before it is handed back.
		if (rootView != null)
		{
			ViewGroup viewGroup = (ViewGroup) rootView.getParent();
			if (viewGroup != null)
			{
				viewGroup.removeView(rootView);
			}
			return rootView;
		}
		// Status labels, indexed by the order's mStatus below.
		String[] statusText = getResources().getStringArray(R.array.insurer_order_status);
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			insurerOrder = (InsurerOrder) bundle.getSerializable("insurer_order");
		}
		// Without an order nothing is inflated and rootView stays null, so null is returned and no
		// click listeners are attached.
		if (insurerOrder != null)
		{
			rootView = inflater.inflate(R.layout.fragment_valid_detail, container, false);
			TextView platenum = (TextView) rootView.findViewById(R.id.platenum);
			platenum.setText(insurerOrder.mPlateNum);

			TextView beginDate = (TextView) rootView.findViewById(R.id.begin_date);
			// Puts the label and the date on two lines of the same view.
			beginDate.setText(getString(R.string.begin_date) + "\n" + insurerOrder.mBeginDate);

			TextView projectCount = (TextView) rootView.findViewById(R.id.project_count);
			projectCount.setText("" + insurerOrder.mInsurerNum);

			TextView projectCost = (TextView) rootView.findViewById(R.id.project_cost);
			// Money values show two decimals, e.g. 1234.5 becomes "1234.50"; String.format uses
			// the default locale, so the decimal separator follows the device.
			projectCost.setText(String.format("%.2f", insurerOrder.mApplyMoney));

			TextView projectCoverage = (TextView) rootView.findViewById(R.id.project_coverage);
			projectCoverage.setText(String.format("%.2f", insurerOrder.mEnsureMoney));

			TextView payDate = (TextView) rootView.findViewById(R.id.insure_info);

			String statusStr = "";
			// A status at or past the array length shows an empty label instead of throwing; e.g.
			// with five labels, status 7 gives "".
			if (insurerOrder.mStatus < statusText.length)
			{
				statusStr = statusText[insurerOrder.mStatus];
			}
			StringBuilder builder = new StringBuilder();
			// Builds one newline-separated block: order number, status label, plate, and the
			// signed-in user's name taken from the hosting BaseFragmentActivity. Then a blank
			// line, followed by the start, end and pay dates. The cast means the fragment must be
			// hosted by a BaseFragmentActivity.
			builder.append(insurerOrder.mOrderNum).append("\n").append(statusStr).append("\n").append(insurerOrder.mPlateNum).append("\n").append(((BaseFragmentActivity) getActivity()).getUserManager().getUserInfo().getmUserName()).append("\n\n").append(insurerOrder.mBeginDate).append("\n")
					.append(insurerOrder.mEndDate).append("\n").append(insurerOrder.mPayDate);

			payDate.setText(builder.toString());

			rootView.findViewById(R.id.extend_insure_btn).setOnClickListener(this);
			rootView.findViewById(R.id.repair_phone_btn).setOnClickListener(this);
			rootView.findViewById(R.id.repair_apply_btn).setOnClickListener(this);
			rootView.findViewById(R.id.repair_record_layout).setOnClickListener(this);

			fillInsurerItems();
		}
		return rootView;
	}

	private void fillInsurerItems()
	{
		LinearLayout projectDetail = (LinearLayout) rootView.findViewById(R.id.project_detail_layout);
		// Clearing first keeps a repeated call from adding duplicate rows.
		projectDetail.removeAllViews();

		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < insurerOrder.mInsurers.size(); i++)
		{
			InsurerItem item = insurerOrder.mInsurers.get(i);
			// Inflated against projectDetail for its layout params but not attached; the row is
			// added explicitly at the end of the loop.
			RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.insure_project_detail_item, projectDetail, false);
			ImageView iconView = (ImageView) layout.findViewById(R.id.project_icon_view);
			TextView nameView = (TextView) layout.findViewById(R.id.project_name_view);
			TextView descView = (TextView) layout.findViewById(R.id.project_desc_view);
			TextView priceView = (TextView) layout.findViewById(R.id.project_price_view);

			GlideImageLoader.loadImage(getActivity(), item.getmImage(), iconView, Priority.NORMAL);
			nameView.setText(item.getmName());
			// Mandatory items show the base-project note. Other items clear the description and
			// use GONE, so the empty view takes no space.
			if (item.ismIsMust())
			{
				descView.setText(getString(R.string.insure_must_base_project));
				descView.setVisibility(View.VISIBLE);
			}
			else
			{
				descView.setText(null);
				descView.setVisibility(View.GONE);
			}
			priceView.setText(String.format("%.2f", item.getmMoney()));

			// Only the last row hides its separator, and INVISIBLE keeps its space so every row
			// stays the same height. E.g. with 3 items, rows 0 and 1 show the line and row 2 hides
			// it.
			if (i == insurerOrder.mInsurers.size() - 1)
			{
				layout.findViewById(R.id.line).setVisibility(View.INVISIBLE);
			}
			else
			{
				layout.findViewById(R.id.line).setVisibility(View.VISIBLE);
			}

			projectDetail.addView(layout);
		}

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.extend_insure_btn:
				if (insurePidList == null)
				{
					insurePidList = new ArrayList<String>();
					for (InsurerItem item : insurerOrder.mInsurers)
						insurePidList.add(item.getmPid());
				}
				Intent extendedWarranty = new Intent(getActivity(), ExwarrFillInfoActivity.class);
				Bundle bundle = new Bundle();
				// The pids go to ExwarrFillInfoActivity under "insure_pid_list_key".
				bundle.putStringArrayList("insure_pid_list_key", insurePidList);
				extendedWarranty.putExtras(bundle);
				startActivity(extendedWarranty);
				break;

			case R.id.repair_phone_btn:
				// With no phone number the click is ignored.
				if (TextUtils.isEmpty(insurerOrder.mPhone))
				{
					return;
				}
				DialogHelper2.DialogCallback callback;
				// mPhone can hold several comma-separated numbers. With one number, the callback
				// dials the whole string when the result is -1. Otherwise it dials the first
				// number on result 5 and the second on result 6; e.g. "123,456" dials "456" on
				// result 6.
				final String[] phones = insurerOrder.mPhone.split(",");
				if (phones.length == 1)
				{
					callback = new DialogHelper2.DialogCallback()
					{
						@Override
						public void onResult(int result)
						{
							if (-1 == result)
							{
								Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + insurerOrder.mPhone));
								startActivity(intent);
							}
						}
					};
				}
				else
				{
					callback = new DialogHelper2.DialogCallback()
					{
						@Override
						public void onResult(int result)
						{
							// 拨打电话
							if (5 == result)
							{
								Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phones[0]));
								startActivity(intent);
							}
							if (6 == result)
							{
								Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phones[1]));
								startActivity(intent);
							}
						}
					};
				}

				// Called before the static hasPermission and request calls; its return value is
				// not used.
				PermissionHelper.getInstance(getActivity());
				// ACTION_CALL needs CALL_PHONE, so the dialog opens at once only if the permission
				// is held. Otherwise the same dialog opens from onGranted after the request.
				if (PermissionHelper.hasPermission(Manifest.permission.CALL_PHONE))
				{
					DialogHelper2.showCustomDialog(getActivity(), 4, insurerOrder.mPhone, getActivity().getResources().getString(R.string.auto11_marker_phone), callback);
				}
				else
				{
					// Copied into a final local so the anonymous GrantedCallback can capture it.
					final DialogHelper2.DialogCallback finalCallback = callback;
					PermissionHelper.requestPermissionWithRationale(Manifest.permission.CALL_PHONE, "拨打门店电话，i车i生活需要申请您的电话权限。", new PermissionHelper.GrantedCallback()
					{
						@Override
						public void onGranted()
						{
							DialogHelper2.showCustomDialog(getActivity(), 4, insurerOrder.mPhone, getActivity().getResources().getString(R.string.auto11_marker_phone), finalCallback);
						}
					});
				}

				break;

			case R.id.repair_apply_btn:
				// The repair screen opens only when the coverage amount is above zero; at zero or
				// below, a tip dialog is shown instead.
				if (insurerOrder.mEnsureMoney > 0)
				{
					Intent applyRepairIntent = new Intent(getActivity(), InsureApplyRepairActivity.class);
					// The whole order is passed under "insure_order", the key
					// InsureApplyRepairActivity reads.
					applyRepairIntent.putExtra("insure_order", insurerOrder);
					startActivity(applyRepairIntent);
				}
				else
				{
					DialogHelper.showCustomDialog(getActivity(), 1, getActivity().getString(R.string.tip), getActivity().getString(R.string.insure_apply_no_ensure_money_tip), null);
				}

				break;

			case R.id.repair_record_layout:
				Intent repairRecord = new Intent(getActivity(), InsureRepairRecordActivity.class);
				// Only the order pid is passed to the repair-record screen.
				repairRecord.putExtra("INSURER_ORDER_PID", insurerOrder.mPid);
				startActivity(repairRecord);

				break;
		}
	}
}
