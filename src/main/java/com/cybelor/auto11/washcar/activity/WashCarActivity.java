/*
 * Drives the car-wash screen: it fetches the user's wash quotas from the server, shows the counts,
 * and turns taps into QR-code requests, sharing, or other screens. onCreate binds the views,
 * registers on the EventBus, and starts two independent requests: the wash info and an optional
 * confirmation tip. Each successful info load stores the parsed CarWashInfo in washCarInfo and
 * copies its share and instruction fields, which later taps on the wash, share and explain views
 * read. A posted refresh string, a pull-to-refresh, or a return from certain child screens
 * triggers the same load again, while sharing uses a lighter request that only updates the
 * counters and the share button.
 */
package com.cybelor.auto11.washcar.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cybelor.auto11.QrCodeActivity;
import com.cybelor.auto11.R;
import com.cybelor.auto11.share.ShareHelper;
import com.cybelor.auto11.share.ShareListener;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.WebViewActivity;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.AppStorage;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.entity.CarWashInfo;
import com.cybelor.auto11.base.PermissionHelper;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.base.xview.RefreshableView;
import com.cybelor.auto11.car.activity.AddCarRegistrationActivity;
import com.cybelor.auto11.car.activity.MyCarsActivity;
import com.cybelor.auto11.deposit.activity.DepositDetailActivity;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 洗车主界面
 */
public class WashCarActivity extends BaseActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener, RefreshableView.OnRefreshListener {

    /** 快洗二维码 */
    private TextView fastWashText;

    /** 标洗二维码 */
    private TextView standardWashText;
    /**
     * Both this layout and explainSecondLayout open the same instructions page.
     */
    private LinearLayout explainLayout;
    /** 说明 */
    private RelativeLayout explainSecondLayout;
    private RelativeLayout payLayout;
    private RelativeLayout navigationLayout;

    /** 可用剩余次数 */
    private TextView washCountText;
    /** 快洗次数 */
    private TextView washEndCountText;
    /** 标洗次数 */
    private TextView washGetCountText;

    /** 返回 */
    private ImageView backImage;

    /**
     * Opens ExchangeSubsidyActivity; its request code is shared with the detail text link.
     */
    private RelativeLayout detailLayout;

    /**
     * 说明页面
     */
    private String instructionsUrl = "";
    /** 分享相关 */
    private String shareContent;
    private String shareTitle;
    private String shareUrl;

    /** 分享 */
    private Button getButton;

    private TextView detailText;

    /** 兑换 */
    private Button exchangeButton;

    /** 页面跳转 */
    private Intent exchangeIntent;

    /**
     * Gets no click listener in onCreate; it becomes clickable and visible only once the server
     * sends a non-empty upload description.
     */
    private RelativeLayout uploadItemLayout;

    private TextView text11;
    /**
     * Null before the first load and after any load whose response fails to parse; the two wash
     * buttons read this to decide whether a QR code may be requested.
     */
    private CarWashInfo washCarInfo;

    private RefreshableView refreshRoot;

    /** 标识是否已经从服务器上获取到数据 */
    public Boolean loaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wash_car);
        // Registered before any request is sent so a refresh event posted while the screen is open
        // reaches RefreshData; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        uploadItemLayout = (RelativeLayout) findViewById(R.id.wash_list_upload_item);

        backImage = (ImageView) findViewById(R.id.back_img);
        backImage.setOnClickListener(this);

        detailText = (TextView) findViewById(R.id.detail_text);
        detailText.setOnClickListener(this);

        detailLayout = (RelativeLayout) findViewById(R.id.detail_view);
        detailLayout.setOnClickListener(this);

        navigationLayout = (RelativeLayout) findViewById(R.id.navigation);
        navigationLayout.setOnClickListener(this);

        payLayout = (RelativeLayout) findViewById(R.id.wash_pay);
        payLayout.setOnClickListener(this);

        explainLayout = (LinearLayout) findViewById(R.id.explain);

        explainSecondLayout = (RelativeLayout) findViewById(R.id.explain_2);
        explainSecondLayout.setOnClickListener(this);

        explainLayout.setOnClickListener(this);

        exchangeButton = (Button) findViewById(R.id.exchange_button);
        exchangeButton.setOnClickListener(this);

        washCountText = (TextView) findViewById(R.id.wash_count_text);
        washEndCountText = (TextView) findViewById(R.id.wash_end_count);

        getButton = (Button) findViewById(R.id.get_btn);
        getButton.setOnClickListener(this);
        washGetCountText = (TextView) findViewById(R.id.wash_get_count);
        text11 = (TextView) findViewById(R.id.text_11);

        fastWashText = (TextView) findViewById(R.id.fast_wash);
        fastWashText.setOnClickListener(this);

        standardWashText = (TextView) findViewById(R.id.standard_wash);
        standardWashText.setOnClickListener(this);

        refreshRoot = (RefreshableView) findViewById(R.id.refresh_root);
        refreshRoot.setRefreshListener(this);

        // 加载自定义字体
        Typeface fromAsset = Typeface.createFromAsset(getAssets(), "fonts/ultralight_0.ttf");
        // The three count views share one Typeface so it is loaded from assets just once.
        washCountText.setTypeface(fromAsset);
        washEndCountText.setTypeface(fromAsset);
        washGetCountText.setTypeface(fromAsset);

        // The info load and the tip load run independently, so the tip dialog may appear before or
        // after the counts are filled in.
        loadWashCarInfo(false);
        loadConfirmTip();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshData(String refresh) {
        // Every String posted on the default bus reaches this method; only the exact value
        // qc_succ_refresh reloads the full wash info.
        if (refresh.equals("qc_succ_refresh")) {
            loadWashCarInfo(false);
        }
    }

    @Override
    public String getPageName() {
        return this.getResources().getString(R.string.wash_car_title);
    }

    private void openInstructions() {
        Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
        // instructionsUrl is an empty string until the first successful load, so a tap before then
        // opens the web view with an empty URL.
        intent.putExtra("web_url", this.instructionsUrl);
        startActivity(intent);
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exchange_button:
                exchangeIntent = new Intent(this, ExchangeActivity.class);
                exchangeIntent.putExtra("RemainderTimes", getRemainderTimes());
                // The returned text of the fast-wash count goes to the exchange screen;
                // onActivityResult reloads the info whenever this request code comes back,
                // whatever the result.
                startActivityForResult(exchangeIntent, 0x16a);

                break;
            case R.id.back_img:
                finish();

                break;
            case R.id.detail_text:
                startActivityForResult(new Intent(this, DetailActivity.class), 0x29d);
                break;
            case R.id.get_btn:
                PermissionHelper.getInstance(this);
                // Sharing writes a thumbnail image to storage first, so share() runs only once
                // write permission is held, either already or after the rationale request is
                // granted.
                boolean hasStoragePermission = PermissionHelper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (hasStoragePermission) {
                    share();
                } else {
                    PermissionHelper.getInstance(this);
                    PermissionHelper.requestPermissionWithRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, "分享信息，i车i生活需要申请您的存储权限。", new PermissionHelper.GrantedCallback() {
                        @Override
                        public void onGranted() {
                            share();
                        }
                    });
                }
                break;
            case R.id.explain:
                openInstructions();
                break;
            case R.id.fast_wash:
                // Type 1 is sent for a fast wash and 2 for a standard wash; a null washCarInfo,
                // meaning not loaded or unparsable, shows the same toast as a zero count.
                if (washCarInfo != null && washCarInfo.getmFastWashTimes() > 0) {
                    requestQrCode(1);
                } else {
                    Toast.makeText(this, "没有可用快洗次数", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.standard_wash:
                if (washCarInfo != null && washCarInfo.getmWashTimes() > 0) {
                    requestQrCode(2);
                } else {
                    Toast.makeText(this, "没有可用标洗次数", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.wash_list_upload_item:
                // Only a RESULT_OK return on code 77 leads onActivityResult to open the user's car
                // list.
                startActivityForResult(new Intent(this, AddCarRegistrationActivity.class), 77);
                break;
            case R.id.wash_pay:
                Intent payIntent = new Intent(getApplicationContext(), DepositDetailActivity.class);
                payIntent.putExtra("deposit-type", 2);
                // deposit-type 2 is the only extra given to the deposit screen.
                startActivityForResult(payIntent, 0x1a09);
                break;
            case R.id.detail_view:
                Intent intent = new Intent(this, ExchangeSubsidyActivity.class);
                startActivityForResult(intent, 0x29d);
                break;

            case R.id.navigation:
                Intent navigation = new Intent(this, WashCarNavigationActivity.class);
                startActivityForResult(navigation, 0x235);
                break;
            case R.id.explain_2:
                openInstructions();
                break;

            default:
                break;
        }
    }

    /**
     * 返回洗车次数
     */
    public String getRemainderTimes() {

        // Returns whatever the fast-wash count view shows, so before the first load it is the
        // layout's initial text, not a server value.
        return washEndCountText.getText().toString();
    }

    /**
     * 加载洗车信息
     *
     * @param pullRefresh 是否是刷新
     */
    private void loadWashCarInfo(final boolean pullRefresh) {
        // The constructor flag is the inverse of pullRefresh, so the initial and event-driven
        // loads differ from pull-to-refresh in how the requester is set up.
        OkHttpRequester requester = new OkHttpRequester(!pullRefresh);
        requester.postJson(ApiUrls.getFreeInfoV2Url, (JSONObject) null, new OkHttpRequester.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                CarWashInfo carWashInfo = JsonUtils.parseObject(CarWashInfo.class, (JSONObject) result);
                // Assigned before the null check, so a failed parse clears washCarInfo while the
                // counts shown on screen keep their old values.
                washCarInfo = carWashInfo;
                if (carWashInfo == null) {
                    // Each exit path under pull-to-refresh calls finishRefresh, including this
                    // early return and both error callbacks, so the pull indicator always stops; a
                    // non-pull load never touches it.
                    if (pullRefresh && refreshRoot != null) {
                        refreshRoot.finishRefresh();
                    }
                    return;
                }

                washCountText.setText(carWashInfo.getmAvailableRemainderTimes() + "");
                washEndCountText.setText(carWashInfo.getmFastWashTimes() + "");
                washGetCountText.setText(carWashInfo.getmWashTimes() + "");
                instructionsUrl = carWashInfo.getmInstructionsUrl();
                shareContent = carWashInfo.getmShareContent();
                shareTitle = carWashInfo.getmShareTitle();
                shareUrl = carWashInfo.getmShareUrl();

                // Button state works in three steps: with no available washes it is hidden; with
                // available washes but a remainder of zero it shows the server's description and
                // is disabled; otherwise it shows the standard label and is enabled. For example,
                // available 3 and remainder 0 gives a visible, disabled button showing the
                // description.
                if (carWashInfo.getmAvailableRemainderTimes() == 0) {
                    getButton.setVisibility(View.GONE);
                } else {
                    getButton.setVisibility(View.VISIBLE);
                    if (carWashInfo.getmRemainderTimes() == 0) {
                        getButton.setText(carWashInfo.getmDesc());
                        getButton.setEnabled(false);
                    } else {
                        getButton.setText(R.string.wash_car_now_button);
                        getButton.setEnabled(true);
                    }
                }

                if (carWashInfo.getmUploadVehicleLicenseDesc() != null &&
                        !carWashInfo.getmUploadVehicleLicenseDesc().equals("")) {
                    TextView uploadItemTextView = (TextView) findViewById(R.id.wash_list_upload_textview);
                    // Cleared first because highlightNumbers appends to the view, and a repeated
                    // load would otherwise add the description again after the old text.
                    uploadItemTextView.setText("");
                    highlightNumbers(carWashInfo.getmUploadVehicleLicenseDesc(), uploadItemTextView);
                    uploadItemLayout.setOnClickListener(WashCarActivity.this);
                    // Once shown, the upload item is never hidden by this code, even if a later
                    // load returns no description.
                    uploadItemLayout.setVisibility(View.VISIBLE);
                }
                loaded = true;

                if (pullRefresh && refreshRoot != null) {
                    refreshRoot.finishRefresh();
                }
            }

            @Override
            public void onFailure2(SAException requestException) {
                if (pullRefresh && refreshRoot != null) {
                    refreshRoot.finishRefresh();
                }
                handleError(requestException);
            }

            @Override
            public void showErrorToast(String error) {
                super.showErrorToast(error);
                if (pullRefresh && refreshRoot != null) {
                    refreshRoot.finishRefresh();
                }
            }
        });
    }

    /**
     * 刷新用户的洗车次数
     */
    public void refreshWashInfo() {
        OkHttpRequester requester = new OkHttpRequester();
        // Updates only the three counters and the share button; washCarInfo, the share fields and
        // loaded are left as they were, so the wash buttons still check the counts from the last
        // full load.
        requester.postJson(ApiUrls.getFreeTimesUrl, (JSONObject) null, new OkHttpRequester.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                CarWashInfo carWashInfo = JsonUtils.parseObject(CarWashInfo.class, (JSONObject) result);
                if (carWashInfo == null) {
                    return;
                }

                washCountText.setText(carWashInfo.getmAvailableRemainderTimes() + "");
                washEndCountText.setText(carWashInfo.getmFastWashTimes() + "");
                washGetCountText.setText(carWashInfo.getmWashTimes() + "");

                if (carWashInfo.getmAvailableRemainderTimes() == 0) {
                    getButton.setVisibility(View.GONE);
                } else {
                    getButton.setVisibility(View.VISIBLE);
                    if (carWashInfo.getmRemainderTimes() == 0) {
                        getButton.setText(carWashInfo.getmDesc());
                        getButton.setEnabled(false);
                    } else {
                        getButton.setText(R.string.wash_car_now_button);
                        getButton.setEnabled(true);
                    }
                }
            }

            @Override
            public void onFailure2(SAException requestException) {
                handleError(requestException);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return from any child screen retries the full load if no load has succeeded yet,
        // regardless of request code or result.
        if (!loaded)
            loadWashCarInfo(false);
        if (requestCode == 0x16a) // 兑换页面返回
        {
            loadWashCarInfo(false);
        }
        // -1 is Activity.RESULT_OK, so only a successful registration upload goes on to the car
        // list.
        if (77 == requestCode && -1 == resultCode) {
            // 打开我的车辆页面
            Intent intent = new Intent(this, MyCarsActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onTitleClick(int index) {
        if (index == 0) {
            finish();
        }
    }

    /**
     * 分享
     */
    private void share() {
        // Empty or null falls back to a fixed page; the fallback is written into the field, so
        // later shares reuse it as well.
        if (TextUtils.isEmpty(shareUrl)) {
            shareUrl = "http://app.example/Web/phone/phone.aspx";
        }

        // Writes the launcher icon as a PNG into the app temp directory; this write is the reason
        // for the storage permission check in onClick.
        String shareThumbPath = CommonUtility.saveDrawableAsPng(this, "ic_launcher", AppStorage.TEMP_DIR);
        ShareHelper shareHelper = new ShareHelper(shareUrl, shareTitle, shareContent, shareThumbPath, new ShareListener() {

            @Override
            public void onShareEnd() {
                // 无操作

            }

            @Override
            public void onShareSuccess() {
                // 无操作

            }

            @Override
            public void onShareStart() {
                // 刷新洗车次数并统计分享
                refreshWashInfo();
                // Records one share event each time a share starts, next to the count refresh,
                // whether or not the share later succeeds.
                StatService.onEvent(WashCarActivity.this, "ShareCount", getResources().getString(R.string.eventlabel_share_get_wash_car), 1);
            }
        });
        shareHelper.showShareDialog(this);
    }

    @Override
    public void onRefresh(RefreshableView refreshableView) {
        loadWashCarInfo(true);
    }

    @Override
    public void onStateChanged(boolean pulled) {
        // 无操作
    }

    /**
     * 加载确认提示
     */
    private void loadConfirmTip() {
        // Failures and error toasts are both silenced below, so a missing tip leaves the screen
        // with no dialog and no message.
        OkHttpRequester requester = new OkHttpRequester(false);
        requester.postJson(ApiUrls.washCarConfirmTipUrl, (JSONObject) null, new OkHttpRequester.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject object = (JSONObject) result;
                    // getString throws JSONException when ConfirmTip is absent, and the catch
                    // below swallows it, so no dialog appears.
                    String tip = object.getString("ConfirmTip");
                    // The isFinishing check stops a dialog from being shown on an activity that is
                    // already closing when the response arrives.
                    if (!TextUtils.isEmpty(tip) && !isFinishing()) {
                        showConfirmDialog(tip);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure2(SAException requestException) {
                // 无操作
            }

            @Override
            public void showErrorToast(String error) {
                // 不显示错误
            }
        });
    }

    private void showConfirmDialog(String tip) {
        // Non-cancelable, so back and outside taps do nothing and only the button inside the
        // custom layout closes it.
        final AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false).create();
        // show() comes before the window is customised so the layout set on the window afterwards
        // replaces the dialog's own content.
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.wash_check_dialog);
        window.setWindowAnimations(R.style.WashCarDialogAnimation);

        TextView msgView = (TextView) window.findViewById(R.id.wash_check_dlg_msg);
        highlightNumbers(tip, msgView);

        Button okBtnView = (Button) window.findViewById(R.id.wash_check_dlg_btn_go);
        okBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without a request code, so returning from this detail screen does not
                // pass the request codes checked in onActivityResult.
                startActivity(new Intent(WashCarActivity.this, DetailActivity.class));
                dialog.cancel();
            }
        });
    }

    /**
     * Appends the text to msgView with every integer or decimal coloured, by interleaving the
     * non-number pieces from split with the numbers from find. Example: "Save 2.5 on 3" splits
     * into "Save " and " on " and matches "2.5" and "3", giving "Save " + 2.5 + " on " + 3. A tip
     * that starts with a number yields a leading empty piece first, so the order still holds.
     */
    private void highlightNumbers(String tip, TextView msgView) {
        Pattern pattern = Pattern.compile("([0-9]+)([.][0-9]+){0,1}");//匹配整数或小数
        // Trailing empty strings are dropped by split, so a tip ending in a number gives as many
        // pieces as matches, and the last number is still appended through the i <
        // matchWord.size() check.
        String[] splitWord = pattern.split(tip);//以数字为分隔，获取所有"非"数字部分
        Matcher m = pattern.matcher(tip);
        List<String> matchWord = new ArrayList<>();
        while (m.find()) {
            matchWord.add(m.group());//获取所有数字
        }
        // No number at all: setText replaces the view's content instead of appending to it.
        if (matchWord.size() == 0) {
            msgView.setText(tip);
            return;
        }
        // Only a tip made of one number and nothing else, such as "12", splits into an empty
        // array; that case appends the number alone.
        if (splitWord.length == 0) {
            SpannableString numStr = new SpannableString(matchWord.get(0));
            numStr.setSpan(new ForegroundColorSpan(
                            getResources().getColor(R.color.profile_entry_item_below_text_color)),
                    0, matchWord.get(0).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            msgView.append(numStr);
        } else {
            for (int i = 0; i < splitWord.length; i++) {
                msgView.append(splitWord[i]);//首先添加"非"数字部分
                // With more pieces than numbers, as in "3 left", the last piece is added without a
                // following number.
                if (i < matchWord.size()) {//然后添加"数字"
                    SpannableString numStr = new SpannableString(matchWord.get(i));
                    numStr.setSpan(new ForegroundColorSpan(
                                    getResources().getColor(R.color.profile_entry_item_below_text_color)),
                            0, matchWord.get(i).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    msgView.append(numStr);
                }
            }
        }
    }

    private void requestQrCode(final int type) {
        JSONObject json = new JSONObject();
        try {
            json.put("Type", type);
            // getUserInfo() must not return null here; the request is built without a check.
            json.put("UserName", getUserManager().getUserInfo().getmUserName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpRequester requester = new OkHttpRequester(true);
        requester.postJson(ApiUrls.loadQrCodeDataUrl, json, new OkHttpRequester.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                JSONObject obj = (JSONObject) result;
                String pic = null;
                String qcPID = null;
                try {
                    // If either key is missing, the exception is logged and the values stay null,
                    // so the empty check below shows the empty-data toast instead of opening the
                    // QR screen.
                    pic = obj.getString("PicData");
                    qcPID = obj.getString("Key");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(pic) || TextUtils.isEmpty(qcPID)) {
                    Toast.makeText(WashCarActivity.this, "获取数据为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(WashCarActivity.this, QrCodeActivity.class);
                intent.putExtra("key_type", type);
                intent.putExtra("key_pic_data", pic);
                intent.putExtra("key_qc_pid", qcPID);
                Bundle bundle = new Bundle();
                // putSerializable requires CarWashInfo to be Serializable; the value may be null
                // if a later load failed to parse after the tap passed its check.
                bundle.putSerializable("key_wash_car", washCarInfo);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onFailure2(SAException requestException) {
                handleError(requestException);
            }

            @Override
            public void showErrorToast(String error) {
                super.showErrorToast(error);
            }
        });
    }
}
