/*
 * Displays a single car-wash evaluation. The pid passed as "mCarWashRecordPid" is sent to
 * CarWashApi, and the returned store name, suggestion, score and date fill the views.
 */
package com.cybelor.auto11.washcar.activity;

import android.os.Bundle;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.api.CarWashApi;
import com.cybelor.auto11.base.entity.CarWashEvaluationInfo;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.widget.CommonTitle;

public class EvaluateActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {

	private CommonTitle titleBar;
	private TextView storeName;
	private TextView suggestion;
	private RatingBar ratingBar;
	private TextView time;
	private String evaluationPid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluate_view);
		ratingBar = (RatingBar) findViewById(R.id.scour);
		titleBar = (CommonTitle) findViewById(R.id.common_title);
		titleBar.setOnTitleClickListener(this);
		storeName = (TextView) findViewById(R.id.store_name);
		suggestion = (TextView) findViewById(R.id.suggestion);
		time = (TextView) findViewById(R.id.time);
		// The load still runs when no extras arrived, with evaluationPid left null.
		if (getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			evaluationPid = bundle.getString("mCarWashRecordPid");
		}
		loadEvaluation();
	}

	@Override
	public void onTitleClick(int position) {
		if (position == 0)
			finish();
	}

	/**
	 * This is a single request with no paging. The handler overrides only onResult, so failures go
	 * to DataProcessHandler's own handling.
	 */
	private void loadEvaluation() {
		DataProcessHandler<Void, Void, CarWashEvaluationInfo> callback = new DataProcessHandler<Void, Void, CarWashEvaluationInfo>(
				this) {
			@Override
			public void onResult(CarWashEvaluationInfo result) {
				storeName.setText(result.getmStoreName());
				suggestion.setText(result.getmSuggestion());
				// The score goes straight into the RatingBar, while the other three values are
				// shown as text exactly as returned.
				ratingBar.setRating(result.getmScour());
				time.setText(result.getmEvaluationDate());
			}
		};
		CarWashApi.getInstance().getCarWashEvaluation(getUserManager(), evaluationPid, callback);
	}

}
