/*
 * Shows a QR image decoded from a Base64 Intent extra, with a title and tip chosen by key_type,
 * then polls the server every 2 s with qrKey until the code reaches a final state. The Handler
 * drives the loop: message 0 runs queryResult, whose callback posts the next message 0 unless the
 * state is final, and message 1 closes the screen. resumed gates re-posting, so polling pauses in
 * onStop and restarts in onResume. State 2 shows the result layout, posts "qc_succ_refresh" on
 * EventBus and closes after 8 s; state 3 shows a dialog whose answer closes the screen.
 */
package com.cybelor.auto11;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.entity.CarWashInfo;
import com.cybelor.auto11.base.entity.CouponInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.utlis.JsonHelper;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:显示二维码
 */
public class QrCodeActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = "QrCodeActivity";

    @BindView(R.id.qr_img)
    ImageView mQrCodeImg;
    @BindView(R.id.title)
    TextView mTitleView;
    @BindView(R.id.tips)
    TextView mTipsView;

    @BindView(R.id.root_layout)
    RelativeLayout mRootLayout;
    @BindView(R.id.qc_layout)
    LinearLayout mQcLayout;
    @BindView(R.id.result_layout)
    LinearLayout mResLayout;
    @BindView(R.id.result_show_layout)
    LinearLayout mResShowLayout;
    @BindView(R.id.close_btn)
    ImageButton mCloseBtn;

    /**
     * Defaults to -1 when the extra is absent. Values 1 and 2 read counts from carWash, and 3
     * reads text from coupon.
     */
    private int cardType;
    /**
     * Sent as "Key" in every state query.
     */
    private String qrKey;
    private String picData;

    private CarWashInfo carWash;
    private CouponInfo coupon;

    /**
     * Gates re-posting of polls and tells onResume whether a new poll must be started.
     */
    private boolean resumed = false;

    /**
     * A no-argument Handler binds to the looper of the thread that creates it, here the main
     * thread during activity construction, so queryResult and finish run on the UI thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                queryResult();

            } else if (msg.what == 1) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qrcode);
        ButterKnife.bind(this);

        ZXingLibrary.initDisplayOpinion(this);

        Intent intent = getIntent();
        cardType = intent.getIntExtra("key_type", -1);
        picData = intent.getStringExtra("key_pic_data");
        qrKey = intent.getStringExtra("key_qc_pid");

        // Either serializable extra may be missing; both are null-checked before the switch reads
        // them.
        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            carWash = (CarWashInfo) bundle.getSerializable("key_wash_car");
            coupon = (CouponInfo) bundle.getSerializable("key_coupon");
        }

        // -1 and any unlisted value leave the layout's own title and tip. For 1 and 2 the tip
        // embeds the remaining wash count.
        switch (cardType) {
            case -1:
                break;
            case 1:
                mTitleView.setText("快洗洗车二维码");
                if (null != carWash) {
                    mTipsView.setText("快洗洗车剩余" + carWash.getmFastWashTimes() + "次");
                }
                break;
            case 2:
                mTitleView.setText("标洗洗车二维码");
                if (null != carWash) {
                    mTipsView.setText("标洗洗车剩余" + carWash.getmWashTimes() + "次");
                }
                break;
            case 3:
                if (null != coupon) {
                    mTitleView.setText(coupon.getmTitle() + "二维码");
                    mTipsView.setText(coupon.getmDesc());
                }
                break;
        }

        mCloseBtn.setOnClickListener(this);
        mRootLayout.setOnClickListener(this);
        mQcLayout.setOnClickListener(this);
        mResShowLayout.setOnClickListener(this);

        // Set before the first poll, so the onResume that follows onCreate does not post a second
        // one; showQrCode starts the loop.
        resumed = true;
        showQrCode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!resumed) {
            // Only after a stop, which cleared the flag, is a fresh poll scheduled 2 s later.
            handler.sendEmptyMessageDelayed(0, 2000);
        }
        resumed = true;
    }

    @Override
    protected void onStop() {
        // Dropping pending polls and clearing resumed stops polling while hidden; onResume sets
        // the flag again and posts a new poll.
        handler.removeMessages(0);
        resumed = false;
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        // Only the backdrop and the close button finish the screen. mQcLayout and mResShowLayout
        // are registered so a tap inside them is consumed instead of reaching root_layout.
        switch (view.getId()) {
            case R.id.root_layout:
                finish();
                break;

            case R.id.close_btn:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 显示二维码
     */
    private void showQrCode() {
        // The first poll is scheduled 2 s after the image is shown.
        Bitmap qrBitmap = CommonUtility.decodeBase64(picData);
        mQrCodeImg.setImageBitmap(qrBitmap);
        handler.sendEmptyMessageDelayed(0, 2000);
    }

    /**
     * 查询二维码结果
     */
    private void queryResult() {
        JSONObject object = new JSONObject();
        // A JSONException is only printed, and the query is still sent.
        try {
            object.put("Key", qrKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpRequester requester = new OkHttpRequester(false);
        requester.postJson(ApiUrls.checkQrCodeStateUrl, object, new OkHttpRequester.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                JSONObject obj = (JSONObject) result;
                // A missing "State" reads as 0 and falls into the default branch, which keeps
                // polling.
                int status = JsonHelper.optInt(obj, "State", 0);
                switch (status) {
                    case 2:     //成功
                        mQcLayout.setVisibility(View.GONE);
                        mResLayout.setVisibility(View.VISIBLE);
                        // Success shows the result panel and closes the screen 8 s later; no
                        // further poll is posted.
                        handler.sendEmptyMessageDelayed(1, 8000);
                        EventBus.getDefault().post("qc_succ_refresh");
                        break;
                    case 3:
                        DialogHelper.showCustomDialog(QrCodeActivity.this, 3, "", "", new DialogHelper.SelectCallback() {
                            @Override
                            public void onResult(int result) {
                                finish();
                            }
                        });
                        break;
                    default:
                        // Any non-final state re-polls in 2 s, but only while the screen is in the
                        // foreground.
                        if (resumed) {
                            handler.sendEmptyMessageDelayed(0, 2000);
                        }
                        break;
                }
            }

            @Override
            public void onFailure2(SAException error) {
                // Network failures re-poll like a pending state.
                if (resumed) {
                    handler.sendEmptyMessageDelayed(0, 2000);
                }
            }

            @Override
            public void showErrorToast(String msg) {
                // Overridden so an error message also just schedules the next poll while resumed.
                if (resumed) {
                    handler.sendEmptyMessageDelayed(0, 2000);
                }
            }
        });
    }

}
