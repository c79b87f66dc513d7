/*
 * Shows one expired warranty order passed in the "insurer_order" argument: plate, end date,
 * product count, cost, a block of order details, and one row per product. The inflated view is
 * kept in rootView and returned again on later onCreateView calls after being detached from its
 * old parent. The renew button sends every product id of the order to ExwarrFillInfoActivity, and
 * the repair-record row opens InsureRepairRecordActivity with the order's pid.
 */
package com.cybelor.auto11.extendedwarranty.activity;

import android.content.Context;
import android.content.Intent;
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
import com.cybelor.auto11.base.BaseFragmentActivity;
import com.cybelor.auto11.base.entity.InsurerItem;
import com.cybelor.auto11.base.entity.InsurerOrder;
import com.cybelor.auto11.utlis.GlideImageLoader;

import java.util.ArrayList;

public class FragmentOverDueDetail extends BaseFragment implements View.OnClickListener {

    /**
     * Built once and reused, so the arguments are read only on the first onCreateView.
     */
    private View rootView;

    private InsurerOrder insurerOrder;

    /**
     * Filled from the order's products on the first renew tap and reused on later taps.
     */
    private ArrayList<String> pidList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A view can have only one parent, so the kept view is detached before being returned for
        // the new container.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }

        String[] statusArray = getResources().getStringArray(R.array.insurer_order_status);

        Bundle bundle = getArguments();
        if (bundle != null) {
            insurerOrder = (InsurerOrder) bundle.getSerializable("insurer_order");
        }

        // Without an order rootView is still null here, so the fragment has no view.
        if (insurerOrder == null) {
            return rootView;
        }

        rootView = inflater.inflate(R.layout.fragment_over_due_detail, container, false);

        TextView plateTv = (TextView) rootView.findViewById(R.id.platenum);
        TextView overDueTv = (TextView) rootView.findViewById(R.id.over_due_date);
        TextView countTv = (TextView) rootView.findViewById(R.id.project_count);
        TextView costTv = (TextView) rootView.findViewById(R.id.project_cost);
        TextView coverageTv = (TextView) rootView.findViewById(R.id.project_coverage);
        TextView infoTv = (TextView) rootView.findViewById(R.id.insure_info);

        plateTv.setText(insurerOrder.mPlateNum);
        overDueTv.setText(getString(R.string.insure_over_due_date) + "\n" + insurerOrder.mEndDate);
        countTv.setText(insurerOrder.mInsurerNum + "");
        costTv.setText(String.format("%.2f", insurerOrder.mApplyMoney));
        // Coverage is always shown as 0.00, not taken from the order.
        coverageTv.setText(String.format("%.2f", 0f));

        // Lines in order: order number, status text, plate, user name, a blank line, begin, end
        // and pay dates; a status index not below the array length gives an empty line.
        String payInfo = insurerOrder.mOrderNum + "\n"
                + ((insurerOrder.mStatus < statusArray.length) ? statusArray[insurerOrder.mStatus] : "") + "\n"
                + insurerOrder.mPlateNum + "\n"
                + ((BaseFragmentActivity) getActivity()).getUserManager().getUserInfo().getmUserName() + "\n\n"
                + insurerOrder.mBeginDate + "\n"
                + insurerOrder.mEndDate + "\n"
                + insurerOrder.mPayDate;
        infoTv.setText(payInfo);

        rootView.findViewById(R.id.extend_insure_btn).setOnClickListener(this);
        rootView.findViewById(R.id.repair_record_layout).setOnClickListener(this);

        populateProjects();
        return rootView;
    }

    private void populateProjects() {
        LinearLayout projectLayout = (LinearLayout) rootView.findViewById(R.id.project_detail_layout);
        // Cleared first so rows are not added twice.
        projectLayout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < insurerOrder.mInsurers.size(); i++) {
            InsurerItem insurerItem = insurerOrder.mInsurers.get(i);
            RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.insure_project_detail_item, projectLayout, false);

            ImageView imageView = (ImageView) layout.findViewById(R.id.project_icon_view);
            TextView nameTv = (TextView) layout.findViewById(R.id.project_name_view);
            TextView descTv = (TextView) layout.findViewById(R.id.project_desc_view);
            TextView priceTv = (TextView) layout.findViewById(R.id.project_price_view);

            GlideImageLoader.loadImage(getActivity(), insurerItem.getmImage(), imageView, Priority.NORMAL);
            nameTv.setText(insurerItem.getmName());
            if (insurerItem.ismIsMust()) {
                descTv.setText(getString(R.string.insure_must_base_project));
                descTv.setVisibility(View.VISIBLE);
            } else {
                descTv.setText(null);
                descTv.setVisibility(View.GONE);
            }
            priceTv.setText(String.format("%.2f", insurerItem.getmMoney()));
            // The last row hides its divider with INVISIBLE, which keeps the row height the same
            // as the others.
            if (i == insurerOrder.mInsurers.size() - 1) {
                layout.findViewById(R.id.line).setVisibility(View.INVISIBLE);
            } else {
                layout.findViewById(R.id.line).setVisibility(View.VISIBLE);
            }

            projectLayout.addView(layout);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.repair_record_layout:
                Intent tmpIntent = new Intent(getActivity(), InsureRepairRecordActivity.class);
                tmpIntent.putExtra("INSURER_ORDER_PID", insurerOrder.mPid);
                startActivity(tmpIntent);
                break;

            case R.id.extend_insure_btn:
                // The ids follow the order's product order, mandatory items included.
                if (pidList == null) {
                    pidList = new ArrayList<>();
                    for (InsurerItem insurer : insurerOrder.mInsurers) {
                        pidList.add(insurer.getmPid());
                    }
                }
                Intent intent = new Intent(getActivity(), ExwarrFillInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("insure_pid_list_key", pidList);
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            default:
                break;
        }
    }
}
