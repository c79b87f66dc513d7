/*
 * Shows the result screen after an ETC card operation. onCreateView inflates the layout once,
 * binds the views, and uses cardLoadMode to pick the tip text and whether the flow layout is
 * shown. Both buttons finish the hosting EtcRechargeActivity, and the home button first starts
 * EtcMainActivity.
 */
package com.cybelor.auto11.etc;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybelor.auto11.R;

public class RechargeSuccessFragment extends Fragment implements View.OnClickListener {

    @BindView(R.id.title_back_btn)
    LinearLayout mBackBtn;
    @BindView(R.id.go_home_btn)
    TextView mGoHomeBtn;
    @BindView(R.id.flow_layout)
    LinearLayout mFlowLayout;
    @BindView(R.id.tip_view)
    TextView mTipView;

    private EtcRechargeActivity activity;
    private View rootView;

    /**
     * Read only when the view is first inflated, so it must be set before that; later changes do
     * not update the cached view.
     */
    boolean cardLoadMode = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Reuses the view from the first inflation and detaches it from its old parent so the
        // container can add it again; the bindings, listeners and chosen text carry over.
        if (rootView != null) {
            ViewGroup parentView = (ViewGroup) rootView.getParent();
            if (parentView != null) {
                parentView.removeView(rootView);
            }
            return rootView;
        }
        // The cast fails unless the host is an EtcRechargeActivity, and onClick relies on this
        // reference to finish it.
        activity = (EtcRechargeActivity) getActivity();
        rootView = inflater.inflate(R.layout.fragment_etc_recharge_succ, container, false);
        ButterKnife.bind(this, rootView);

        if(cardLoadMode){
            mFlowLayout.setVisibility(View.VISIBLE);
            mTipView.setText("恭喜您\n圈存成功！");
        }else{
            mFlowLayout.setVisibility(View.GONE);
            mTipView.setText("恭喜您\n已成功充值金额到您的ETC卡中！");
        }

        mBackBtn.setOnClickListener(this);
        mGoHomeBtn.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_home_btn:
                startActivity(new Intent(activity, EtcMainActivity.class));
                activity.finish();
                break;
            case R.id.title_back_btn:
                activity.finish();
                break;
        }
    }
}
