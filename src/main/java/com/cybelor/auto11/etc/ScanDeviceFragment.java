/*
 * Connects to the ETC Bluetooth device and then looks up a pending bill for the card it reads. The
 * recharge button runs a disconnect-then-heartbeat cycle on a worker thread, and progress comes
 * back as message codes to the handler that onResume registers with the activity's shared
 * deviceHelper. On code 1100, unless the card differs from the card in activity.billInfo, loadBill
 * reads the card, posts its number to the server and swaps in a recharge or transfer fragment,
 * chosen by card type and by whether a bill came back. The button stays disabled from a click
 * until one of these paths turns it back on.
 */
package com.cybelor.auto11.etc;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.entity.EtcPhyCardInfo;
import com.cybelor.auto11.base.entity.QCBillInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.utlis.JsonHelper;
import com.cybelor.auto11.utlis.JsonUtils;
import com.zj.transmission.GattConnectState;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanDeviceFragment extends Fragment implements View.OnClickListener {

    @BindView(R.id.title_back_btn)
    LinearLayout mBackBtn;
    @BindView(R.id.tips_view)
    TextView mTips;
    @BindView(R.id.recharge_btn)
    TextView mRechaBtn;
    /**
     * Set in the first onCreateView; onResume, the handler and loadBill all reach deviceHelper and
     * billInfo through it.
     */
    private EtcRechargeActivity activity;
    /**
     * Kept across onCreateView calls so the layout is inflated and bound only once.
     */
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // A later call returns the cached view after removing it from its previous parent, because
        // a view can have only one parent.
        if (rootView != null) {
            ViewGroup parentView = (ViewGroup) rootView.getParent();
            if (parentView != null) {
                parentView.removeView(rootView);
            }
            return rootView;
        }

        //加载Fragment的布局
        rootView = inflater.inflate(R.layout.fragment_etc_scan_device, container, false);
        //实现ButterKnife
        ButterKnife.bind(this, rootView);

        activity = (EtcRechargeActivity) getActivity();

        mBackBtn.setOnClickListener(this);
        mRechaBtn.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume so the device helper's status messages reach this fragment's
        // handler.
        activity.deviceHelper.setHandler(handler);

        if (activity.deviceHelper.getConnectionState() != GattConnectState.STATE_CHARACTERISTIC_CONNECTED) {
            mTips.setText("未连接蓝牙设备");
        }
        // Re-enabled on every resume, whatever state an earlier attempt left the button in.
        setRechargeEnabled(true);
    }

    @RequiresApi
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1, a granted result hands over to deviceHelper.checkPermission, and a
        // refusal only shows a toast and re-enables the button.
        if (requestCode == 1) {
            // 蓝牙
            if (resultCode == Activity.RESULT_OK) {
                activity.deviceHelper.checkPermission();
            } else {
                //蓝牙被拒绝
                Toast.makeText(activity, "蓝牙未开启", Toast.LENGTH_SHORT).show();
                setRechargeEnabled(true);
            }
        }
    }

    /**
     * Turns the helper's numeric message codes into tip text. Within the handler only 1101 and
     * 1100 re-enable the button, 1001 does nothing, and 1100 decides whether to go on to loadBill.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1003:
                    mTips.setText("没有找到ETC蓝牙设备");
                    break;
                case 1004:
                    mTips.setText("正在扫描ETC蓝牙设备...");
                    break;
                case 1002:
                    mTips.setText("ETC蓝牙设备连接已断开");
                    break;
                case 1005:
                    mTips.setText("正在连接ETC蓝牙设备...");
                    break;
                case 1101:
                    mTips.setText("验证ETC蓝牙设备失败，请重试");
                    setRechargeEnabled(true);
                    break;
                case 1001:
                    break;
                case 1100:
                    setRechargeEnabled(true);
                    EtcPhyCardInfo phyCardInfo = activity.deviceHelper.getCardInfo();
                    // Go on when there is no bill, the card could not be read (loadBill reports
                    // it) or the connected card number equals the bill's card. Otherwise ask for
                    // the card named in the bill. Cards where isCreditCard is true stop here.
                    if(!(activity.billInfo != null && phyCardInfo != null && !TextUtils.equals(activity.billInfo.mCardNO,phyCardInfo.cardNo))){
                        // The card type is checked before loadBill, so when isCardType23 returns
                        // true no server request is made and only the tip changes.
                        if (activity.deviceHelper.isCardType23()) {
                            mTips.setText("记账卡不支持该操作");
                        } else {
                            mTips.setText("已连接");
                            loadBill();
                        }
                    }else {
                        // 连接的卡与要申请的卡不一样
                        mTips.setText("当前ETC卡与您要申请圈存的ETC卡号不一致，请连接卡号为"+activity.billInfo.mCardNO+"的ETC卡。");
                    }
                    break;
            }
        }

    };

    private void setRechargeEnabled(boolean isEnabled){
        mRechaBtn.setEnabled(isEnabled);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recharge_btn:
                // Disabled first so repeated taps cannot start overlapping attempts. The handler,
                // the permission and Bluetooth results, loadBill failures and onResume turn it
                // back on.
                setRechargeEnabled(false);
                mTips.setText("开始连接...");
                // The disconnect and heartbeat start run off the UI thread, and their outcome
                // returns only through handler messages.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        activity.deviceHelper.disconnect();
                        activity.deviceHelper.startHeartbeat();
                    }
                }).start();
                break;
            case R.id.title_back_btn:
                activity.finish();
                break;
        }
    }

    @RequiresApi
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 0:
                // For request code 0, if the first permission is granted, scanning is switched on
                // in the helper; an empty or denied result re-enables the button.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    activity.deviceHelper.setScanning(true);
                } else {
                    setRechargeEnabled(true);
                    Toast.makeText(activity, "权限被拒绝", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void loadBill() {
        // Reads the card again. A null result means the read failed, so the button is restored and
        // no request is sent.
        EtcPhyCardInfo phyCardInfo = activity.deviceHelper.readCardInfo();
        if(phyCardInfo == null){
            setRechargeEnabled(true);
            Toast.makeText(activity, "0015读卡出错了", Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // The request body holds one field, CardNo, set to the number just read from the card.
            jsonObject.put("CardNo", phyCardInfo.cardNo);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        new OkHttpRequester().postJson(ApiUrls.etcCheckFixOrderUrl, jsonObject, new OkHttpRequester.ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONObject data = (JSONObject) response;

                // If parsing the Bill object gives null, there is no pending bill and the plain
                // recharge screens are used.
                QCBillInfo qcBillInfo = JsonUtils.parseObject(QCBillInfo.class, JsonHelper.optJsonObject(data, "Bill"));
                if(qcBillInfo == null){
                    // isCard1501 and isCard5201 pick the screen family; if neither is true,
                    // nothing is replaced and this fragment stays on screen.
                    if(activity.deviceHelper.isCard1501()){
                        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, activity.getRechargeFragment()).commit();
                    }else if(activity.deviceHelper.isCard5201()){
                        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, activity.getQianTRechargeFragment()).commit();
                    }
                }else {
                    if(activity.deviceHelper.isCard1501()){
                        // The bill is assigned before the replace so the transfer fragment already
                        // holds it when it is shown.
                        activity.getTransferFragment().billInfo = qcBillInfo;
                        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, activity.getTransferFragment()).commit();
                    }else if(activity.deviceHelper.isCard5201()){
                        activity.getQianTTransferFragment().mBillInfo = qcBillInfo;
                        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, activity.getQianTTransferFragment()).commit();
                    }
                }
            }

            @Override
            public void onFailure2(SAException e) {
                // Both failure callbacks re-enable the button so the user can try again.
                activity.handleError(e);
                setRechargeEnabled(true);
            }

            @Override
            public void showErrorToast(String message) {
                super.showErrorToast(message);
                setRechargeEnabled(true);
            }
        });
    }
}
