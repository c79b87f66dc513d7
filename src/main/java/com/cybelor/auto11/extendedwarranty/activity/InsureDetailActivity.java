/*
 * Hosts the detail fragment that matches an order's status. The order arrives as the
 * "insurer_order" intent extra and is put into a new Bundle under the same key. The switch on
 * mStatus sets the title and replaces R.id.container with the matching fragment, which reads the
 * order back from its arguments.
 */
package com.cybelor.auto11.extendedwarranty.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseFragmentActivity;
import com.cybelor.auto11.base.entity.InsurerOrder;
import com.cybelor.auto11.base.widget.CommonTitle;

public class InsureDetailActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener
{
	private CommonTitle titleView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insure_detail);

		titleView = (CommonTitle) findViewById(R.id.insurance_main_title);
		titleView.setOnTitleClickListener(this);

		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// mStatus is read right below, so the extra must be present.
		InsurerOrder insurerOrder = (InsurerOrder) getIntent().getSerializableExtra("insurer_order");
		Bundle bundle = new Bundle();
		bundle.putSerializable("insurer_order", insurerOrder);

		// 0 evaluation, 1 payment, 2 valid, 4 overdue and 5 rejected detail. Status 4 reuses the
		// valid title and status 5 reuses the evaluation title. Any other value adds no fragment
		// and leaves the title unchanged.
		switch (insurerOrder.mStatus)
		{
			case 0:
				titleView.setTitleText(R.string.exw_detail_tobe_eval_title);
				FragmentTobeEvaluateDetail fragmentTobeEvaluate = new FragmentTobeEvaluateDetail();
				fragmentTobeEvaluate.setArguments(bundle);
				transaction.replace(R.id.container, fragmentTobeEvaluate);
				transaction.commit();
				break;

			case 1:
				titleView.setTitleText(R.string.exw_detail_tobe_pay_title);
				FragmentTobePayDetail fragmentTobePay = new FragmentTobePayDetail();
				fragmentTobePay.setArguments(bundle);
				transaction.replace(R.id.container, fragmentTobePay);
				transaction.commit();
				break;

			case 2:
				titleView.setTitleText(R.string.exw_detail_valid_title);
				FragmentValidDetail fragmentValid = new FragmentValidDetail();
				fragmentValid.setArguments(bundle);
				transaction.replace(R.id.container, fragmentValid);
				transaction.commit();
				break;

			case 4:
				titleView.setTitleText(R.string.exw_detail_valid_title);
				FragmentOverDueDetail fragmentOverDue = new FragmentOverDueDetail();
				fragmentOverDue.setArguments(bundle);
				transaction.replace(R.id.container, fragmentOverDue);
				transaction.commit();
				break;

			case 5:
				titleView.setTitleText(R.string.exw_detail_tobe_eval_title);
				FragmentRejectDetail fragmentReject = new FragmentRejectDetail();
				fragmentReject.setArguments(bundle);
				transaction.replace(R.id.container, fragmentReject);
				transaction.commit();
				break;
		}

	}

	@Override
	public void onTitleClick(int buttonId)
	{
		// Only title button 0 closes the screen; other ids are ignored.
		if (buttonId == 0)
		{
			finish();
		}
	}

}
