/*
 * Collects a star rating and a written comment for one car wash record passed in the intent and
 * submits them through CarWashApi. onCreate fills the store name and wash type from the record.
 * submitEvaluate checks the score from onRatingChanged and the text length before sending. On
 * success, the editor layout is hidden and the success layout is shown.
 */
package com.cybelor.auto11.washcar.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.api.CarWashApi;
import com.cybelor.auto11.base.entity.CarWashRecord;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.widget.CommonTitle;

public class WriteEvaluateActivity extends BaseActivity implements
        View.OnClickListener, RatingBar.OnRatingBarChangeListener, CommonTitle.OnTitleClickListener {

    /**
     * 标题
     */
    private CommonTitle titleBar;

    /**
     * 提交评价
     */
    private Button saveButton;

    /**
     * 评价信息
     */
    private EditText suggestionEdit;

    /**
     * 洗车记录信息
     */
    private CarWashRecord record;

    /**
     * 星级评价
     */
    private RatingBar ratingBar;

    /**
     * 评价成功提示
     */
    private RelativeLayout okView;

    /**
     * 评价内容
     */
    private LinearLayout editorView;

    private TextView storeNameText;

    private TextView typeText;

    /**
     * Rating as a whole number; 0 means no stars and blocks submission.
     */
    private int score = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_write_evaluate);

        titleBar = (CommonTitle) findViewById(R.id.common_title);
        saveButton = (Button) findViewById(R.id.service_item_save);
        suggestionEdit = (EditText) findViewById(R.id.suggestion);
        ratingBar = (RatingBar) findViewById(R.id.rating);
        okView = (RelativeLayout) findViewById(R.id.evaluate_ok);
        editorView = (LinearLayout) findViewById(R.id.editor_view);
        storeNameText = (TextView) findViewById(R.id.nevaluate_ame_text);
        typeText = (TextView) findViewById(R.id.nevaluate_ame_text_1);

        // The listener is attached before setRating, so the default of 5 stars already reaches
        // score through onRatingChanged.
        ratingBar.setOnRatingBarChangeListener(this);
        ratingBar.setRating(5.0f);
        saveButton.setOnClickListener(this);
        titleBar.setOnTitleClickListener(this);
        // The record is read only when the intent has extras. Wash type 0 or 1 picks the type
        // label; any other type leaves the label unchanged.
        if (getIntent().getExtras() != null) {
            record = (CarWashRecord) getIntent().getSerializableExtra("CarWashRecord");
            if (record.getmCarWashType() == 0) {
                typeText.setText(R.string.get_washcar_text5);
            } else if (1 == record.getmCarWashType()) {
                typeText.setText(R.string.get_washcar_text6);
            }
            storeNameText.setText(record.getmStoreName());
        }
    }

    @Override
    public void onTitleClick(int actionId) {
        if (actionId == 0) {
            // Sets the static flag on UseDetailFaragment before closing.
            UseDetailFaragment.firstLoad = true;
            finish();
        }

    }

    @SuppressLint("NewApi")
    private void submitEvaluate() {
        // The handler is built first but is used only when both checks below pass, and its result
        // switches to the success view.
        DataProcessHandler<Void, Void, Void> handler =
                new DataProcessHandler<Void, Void, Void>(
                        this) {
                    @Override
                    public void onResult(Void result) {
                        editorView.setVisibility(View.GONE);
                        okView.setVisibility(View.VISIBLE);
                    }
                };
        if (score == 0) {
            Toast.makeText(this, "请评价满意度", Toast.LENGTH_LONG).show();
            return;
        }
        // The comment must have at least 5 characters; for example, a 4-character text is rejected
        // with a toast.
        if (suggestionEdit.getText().toString().length() < 5) {
            Toast.makeText(this, "评论不可小于5个字，请认真填写哦~", Toast.LENGTH_LONG).show();
            return;
        }
        CarWashApi.getInstance().addCarWashEvaluation(getUserManager(),
                record.getmCarWashRecordPid(), record.getmStorePid(), score,
                suggestionEdit.getText().toString(),
                handler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.service_item_save:
                submitEvaluate();
                break;
        }

    }

    @Override
    public void onRatingChanged(RatingBar arg0, float rating, boolean arg2) {
        // The cast drops any fraction, so a rating of 3.5 is stored as 3.
        score = (int) rating;
    }
}
