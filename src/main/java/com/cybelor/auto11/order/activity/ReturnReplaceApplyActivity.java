/*
 * Collects a return or exchange request for one order line, passed in as the
 * "exchangesOrderDetail" extra, and posts it to the server. onCreate fills the product header,
 * asks the server for the refundable amount and wires the controls. The type radios, the reason
 * dialog, the quantity buttons and the result from ReturnWayActivity each write into the shared
 * commitInfo or into returnWay and storePid. The apply button copies the type and explanation into
 * commitInfo and checks the reason and the explanation; only then does submitApply send everything
 * in one JSON request.
 */
package com.cybelor.auto11.order.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.entity.OrderDetailInfo;
import com.cybelor.auto11.base.entity.ReturnReplaceCommitInfo;
import com.cybelor.auto11.base.entity.ReturnReplaceMoneyInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.base.widget.MyCheckBox;
import com.cybelor.auto11.utlis.GlideImageLoader;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退(换)货申请
 *
 */
public class ReturnReplaceApplyActivity extends BaseActivity implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener, CommonTitle.OnTitleClickListener,
        MyCheckBox.CheckBoxClickListener {
    // 商品详细信息
    private OrderDetailInfo orderDetail;
    // 换货申请实体信息
    private ReturnReplaceCommitInfo commitInfo;
    // 商品图片
    private ImageView productImage;
    // 商品名称
    private TextView productName;
    // 商品单价
    private TextView productPrice;
    // 商品数量
    private TextView productNum;

    // 类型
    private RadioGroup returnTypeGroup;
    /**
     * Exchange option; for product type 1 onCreate makes it INVISIBLE, so it keeps its space in
     * the layout but cannot be chosen.
     */
    private RadioButton replaceRadio;
    // 原因
    private View returnReasonView;
    // 原因文本
    private TextView reasonText;
    /**
     * Caption of the reason row, switched between return and exchange wording in onCheckedChanged.
     */
    private TextView reasonLabel;

    // 方式
    private View returnWayView;
    /**
     * Caption of the return-way row, also reworded by onCheckedChanged when the type changes.
     */
    private TextView returnWayText;
    // 上传图片
    private View uploadImgView;
    // 退还金额
    private View returnMoneyView;
    // 退还金额
    private TextView exchangeMoneyText;
    // 退还优惠卷
    private TextView exchangeCouponText;
    // 商品数量
    private TextView quantityLabel;
    // 退货数量-
    private TextView subtractBtn;
    // 退货数量value
    private TextView numberText;
    // 退货数量+
    private TextView addBtn;
    // 退货说明
    private EditText explanationEdit;
    // 申请按钮
    private Button applyBtn;

    // 换货退回方式
    private int returnWay;
    // 门店Id
    private String storePid = "";

    /**
     * Ids of the six reason check boxes in dialog_return_reason; createReasonDialog looks each one
     * up in a newly inflated dialog, so reasonCheckBoxes follows this order.
     */
    private int[] reasonCheckBoxIds = new int[]{
            R.id.reason_radio_view1, R.id.reason_radio_view2,
            R.id.reason_radio_view3, R.id.reason_radio_view4,
            R.id.reason_radio_view5, R.id.reason_radio_view6};

    //换货申请原因
    private List<MyCheckBox> reasonCheckBoxes;

    /**
     * 1 for return, 2 for exchange, set by onCheckedChanged; it starts at 1 to match the type
     * onCreate puts in commitInfo, and reaches commitInfo only when apply is pressed.
     */
    private int returnType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_returnreplace);

        Intent data = getIntent();
        // The caller must supply this extra; the code below reads orderDetail without a null
        // check.
        orderDetail = (OrderDetailInfo) data.getSerializableExtra("exchangesOrderDetail");

        // Defaults before any input: return type, this order line, and a count of 1, the lowest
        // value the minus button allows.
        commitInfo = new ReturnReplaceCommitInfo();
        commitInfo.setmType(1);
        commitInfo.setmOrderDetailPid(orderDetail.getmPid());
        commitInfo.setmCount(1);

        CommonTitle commonTitle = (CommonTitle) findViewById(R.id.common_title);
        commonTitle.setOnTitleClickListener(this);

        // 商品信息头
        productImage = (ImageView) findViewById(R.id.product_img);
        productName = (TextView) findViewById(R.id.product_name);
        productPrice = (TextView) findViewById(R.id.product_price);
        productNum = (TextView) findViewById(R.id.product_num);

        GlideImageLoader.loadImageWithPlaceholder(this,
                orderDetail.getmProductImage(),
                R.drawable.common_default_img_160, productImage, Priority.NORMAL);

        productName.setText(orderDetail.getmProductName());
        // Unit price with two decimals, so 12.5 shows as 12.50 after the currency sign.
        productPrice.setText(getString(R.string.rmb) + String.format("%.2f", orderDetail.getmPrice()));
        productNum.setText("x" + orderDetail.getmCount());

        returnTypeGroup = (RadioGroup) findViewById(R.id.return_radio_type);
        returnTypeGroup.setOnCheckedChangeListener(this);

        replaceRadio = (RadioButton) findViewById(R.id.radio2);

        returnReasonView = findViewById(R.id.return_reason_view);
        returnReasonView.setOnClickListener(this);
        reasonText = (TextView) findViewById(R.id.return_reason_txt);
        reasonLabel = (TextView) findViewById(R.id.return_reason);

        returnWayView = findViewById(R.id.return_way_view);
        returnWayView.setOnClickListener(this);
        returnWayText = (TextView) findViewById(R.id.return_way);
        uploadImgView = findViewById(R.id.upload_img_view);

        returnMoneyView = findViewById(R.id.return_money_view);
        exchangeMoneyText = (TextView) findViewById(R.id.exchanges_money_text);

        exchangeCouponText = (TextView) findViewById(R.id.exchanges_coupon);

        // Its success callback writes the server's amount into exchangeMoneyText; the quantity
        // buttons later replace that with price times count.
        loadReturnMoney();

        quantityLabel = (TextView) findViewById(R.id.exchanges_quantity);

        subtractBtn = (TextView) findViewById(R.id.number_subtract_textview);
        subtractBtn.setOnClickListener(this);
        numberText = (TextView) findViewById(R.id.number_textview);
        addBtn = (TextView) findViewById(R.id.number_add_textview);
        addBtn.setOnClickListener(this);

        explanationEdit = (EditText) findViewById(R.id.exchanges_explanation_text);

        applyBtn = (Button) findViewById(R.id.exchange_apply);
        applyBtn.setOnClickListener(this);

        reasonCheckBoxes = new ArrayList<>();

        // Product type 1 offers only a return: exchange is hidden, and so are the return-way and
        // upload rows, so ReturnWayActivity cannot be opened and returnWay stays 0 and storePid
        // empty when submitted.
        if (orderDetail.getmProductType() == 1) {
            replaceRadio.setVisibility(View.INVISIBLE);
            returnWayView.setVisibility(View.GONE);
            uploadImgView.setVisibility(View.GONE);
        } else {
            replaceRadio.setVisibility(View.VISIBLE);
            returnWayView.setVisibility(View.VISIBLE);
            uploadImgView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows unit price times count, e.g. 12.5 × 3 gives "37.50", in the same two-decimal form used
     * for the unit price.
     */
    private void updateMoneyText(int multiple) {
        exchangeMoneyText.setText(getString(R.string.rmb)
                + " "
                + String.format("%.2f", orderDetail.getmPrice() * multiple));
    }

    @Override
    public void onTitleClick(int id) {
        // Id 0 is the title's back action; it closes the page without sending anything.
        if (id == 0) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_reason_view:
                createReasonDialog().show();
                break;

            case R.id.return_way_view:
                Intent i = new Intent(this, ReturnWayActivity.class);
                startActivityForResult(i, 111);
                break;

            // Quantity stays between 1 and the ordered count: with 3 ordered, minus from 2 gives 1
            // and then stops, and plus from 2 gives 3 and then stops. Each accepted step updates
            // the label, the amount and commitInfo together.
            case R.id.number_subtract_textview:
                int number = Integer.parseInt(numberText.getText().toString());
                if (number > 1) {
                    numberText.setText("" + (--number));
                    updateMoneyText(number);
                    commitInfo.setmCount(number);
                }
                break;

            case R.id.number_add_textview:
                int number2 = Integer.parseInt(numberText.getText().toString());
                if (number2 < orderDetail.getmCount()) {
                    numberText.setText("" + (++number2));
                    updateMoneyText(number2);
                    commitInfo.setmCount(number2);
                }
                break;

            case R.id.exchange_apply:
                // Type and explanation are copied only now, so radio changes and typing made
                // before this point are not yet in commitInfo.
                commitInfo.setmType(returnType);
                commitInfo.setmRemark(explanationEdit.getText().toString());
                // The reason is set only by onMyCheckBoxClick; until a box in the reason dialog is
                // tapped it stays null and the request is refused.
                if (commitInfo.getmReason() == null
                        || "".equals(commitInfo.getmReason())) {
                    DialogHelper.showCustomDialog(this, 1,
                            getString(R.string.tip),
                            getString(R.string.exchange_apply_reason_error),
                            null);
                    return;
                }

                // The explanation must have at least 10 characters: 9 is rejected and 10 passes.
                // Both checks return early and leave the page open for correction.
                if (commitInfo.getmRemark() == null
                        || commitInfo.getmRemark().length() < 10) {
                    DialogHelper.showCustomDialog(this, 1,
                            getString(R.string.tip),
                            getString(R.string.exchanges_return_explanation_error),
                            null);
                    return;
                }

                submitApply();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111 matches the request started from the return-way row. The result code is not checked;
        // data is null when ReturnWayActivity closes without OK, and then the earlier choice
        // stays.
        if (requestCode == 111) {
            if (data != null) {
                returnWay = data.getIntExtra("return_way", 0);
                // A store id comes back only for way 1; for other ways storePid keeps whatever it
                // held before.
                if (returnWay == 1) {
                    storePid = data.getStringExtra("storepid");
                }
            }
        }
    }

    private void submitApply() {
        // Sends commitInfo as it stands: type, order detail pid, count, reason and remark, with
        // the return way and store chosen on ReturnWayActivity.
        JSONObject parameter = JsonUtils.toJsonObject(commitInfo);
        try {
            // returnWay is 0 and storePid empty if ReturnWayActivity never returned a choice.
            parameter.put("ReturnWay", returnWay);
            parameter.put("StorePid", storePid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new OkHttpRequester().postJson(ApiUrls.commitReturnReplaceUrl,
                parameter, new OkHttpRequester.ResultCallback() {

                    @Override
                    public void onSuccess(Object result) {
                        // The success dialog closes this activity whatever code its callback
                        // receives.
                        DialogHelper.showCustomDialog(
                                ReturnReplaceApplyActivity.this,
                                3,
                                getResources().getString(R.string.tip),
                                getResources().getString(R.string.exchange_apply_success),
                                new DialogHelper.SelectCallback() {
                                    @Override
                                    public void onResult(int code) {
                                        finish();
                                    }
                                });
                    }

                    @Override
                    public void onFailure2(SAException error) {
                        // Failures are passed to handleError from BaseActivity, and the dialog
                        // that finishes the page is not shown.
                        handleError(error);
                    }

                });
    }

    private void loadReturnMoney() {
        JSONObject parameter = new JSONObject();
        try {
            // Pid names the order line, the same id that commitInfo carries as the order detail
            // pid.
            parameter.put("Pid", orderDetail.getmPid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new OkHttpRequester().postJson(ApiUrls.getReturnReplaceInfoUrl,
                parameter, new OkHttpRequester.ResultCallback() {

                    @Override
                    public void onSuccess(Object result) {
                        ReturnReplaceMoneyInfo info = JsonUtils.parseObject(ReturnReplaceMoneyInfo.class, (JSONObject) result);
                        // The server amount is shown through toString, without the currency sign
                        // and two-decimal format that updateMoneyText uses.
                        exchangeMoneyText.setText(info.getmMoney().toString());
                        // The coupon line is only ever made visible here, when the description is
                        // non-empty; nothing hides it again.
                        if (info.getmDesc() != null && !info.getmDesc().equals("")) {
                            exchangeCouponText.setText(info.getmDesc());
                            exchangeCouponText.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure2(SAException error) {
                        handleError(error);
                    }
                });
    }

    @Override
    public void onMyCheckBoxClick(View view) {
        // Keeps the reasons single-choice: the tapped box is checked and every other box cleared,
        // and its text becomes both the visible reason and commitInfo's reason.
        for (MyCheckBox checkBox : reasonCheckBoxes) {
            if (view.getId() == checkBox.getId()) {
                checkBox.setChecked(true);
                reasonText.setText(checkBox.getmText().toString());
                commitInfo.setmReason(checkBox.getmText().toString());
            } else {
                checkBox.setChecked(false);
            }
        }
    }

    private Dialog createReasonDialog() {
        // 获取Window管理器
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // 获取手机屏幕分辨率
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Screen width in pixels, used below to stretch the sheet across the full width.
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        View inflate = LayoutInflater.from(ReturnReplaceApplyActivity.this).inflate(R.layout.dialog_return_reason, null, false);
        inflate.setMinimumWidth(displayMetrics.widthPixels);

        // Each call inflates new views, so boxes from earlier dialogs are dropped and
        // onMyCheckBoxClick walks only the boxes of the dialog now being built.
        reasonCheckBoxes.clear();

        for (int resId : reasonCheckBoxIds) {
            MyCheckBox checkBox = (MyCheckBox) inflate.findViewById(resId);
            reasonCheckBoxes.add(checkBox);
            checkBox.setOnMyCheckBoxClickListener(this);
        }

        final Dialog dialog = new Dialog(ReturnReplaceApplyActivity.this, R.style.ActionSheetDialogStyle);
        dialog.setContentView(inflate);

        Window dialogWindow = dialog.getWindow();

        // 设置 dialog 显示在屏幕左下方
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);

        // 获取对话框当前的参数值
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Zero offsets with bottom-left gravity and the full screen width pin the sheet along the
        // bottom edge.
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = displayMetrics.widthPixels; // 宽度
        dialogWindow.setAttributes(lp);

        // 不可取消
        dialog.setCancelable(false);

        // true 点dialog外部可以取消
        dialog.setCanceledOnTouchOutside(true);

        // Confirm only closes the sheet; the chosen reason was already saved when its box was
        // tapped.
        TextView mConfirmBtn = (TextView) inflate.findViewById(R.id.confirm_btn);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        return dialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only labels, the amount row and returnType change here; commitInfo picks up the type
        // when apply is pressed. The amount row is hidden for exchange (radio2) and shown again
        // for return (radio1).
        switch (checkedId) {
            case R.id.radio1:
                returnType = 1;
                reasonLabel.setText(R.string.exchanges_reason);
                returnWayText.setText(R.string.exchanges_way);
                quantityLabel.setText(R.string.exchanges_quantity);
                returnMoneyView.setVisibility(View.VISIBLE);
                break;
            case R.id.radio2:
                returnType = 2;
                reasonLabel.setText(R.string.exchanges_reason_replace);
                returnWayText.setText(R.string.exchanges_way_replace);
                quantityLabel.setText(R.string.exchanges_quantity_replace);
                returnMoneyView.setVisibility(View.GONE);
                break;
        }
    }

}
