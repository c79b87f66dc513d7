/*
 * Connects to an ETC Bluetooth device through BtConnManager and reports progress as status text.
 * Tapping the connect button disables it, then disconnect and startHeartbeat run in that order on
 * a background thread. BtConnManager reports back through messageHandler, which is registered in
 * onResume. Its codes update the text, re-enable the button, and on 1100 open the card query
 * screen unless isCardType23 holds. Results for Bluetooth enabling and for permissions are passed
 * on to BtConnManager, or re-enable the button when refused.
 */
package com.cybelor.auto11.etc;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;

public class EtcScaDeviceActivity extends BaseActivity {

    private BtConnManager deviceHelper;

    @BindView(R.id.tips_view)
    TextView mTips;

    @BindView(R.id.conn_btn)
    Button mConnBtn;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so handleMessage may touch views.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes without a case, and 1001, leave the screen unchanged.
            switch (msg.what) {
                case 1004:
                    mTips.setText("正在扫描ETC蓝牙设备...");
                    break;
                case 1003:
                    mTips.setText("没有找到ETC蓝牙设备");
                    break;
                case 1005:
                    mTips.setText("正在连接ETC蓝牙设备...");
                    break;
                case 1002:
                    mTips.setText("ETC蓝牙设备连接已断开");
                    break;
                // Of the handler's codes only 1100 and 1101 re-enable the button, so it stays
                // disabled through the scanning and connecting codes.
                case 1100:
                    mConnBtn.setEnabled(true);
                    // When isCardType23 is true the query screen is not opened and only the
                    // message is shown.
                    if (deviceHelper.isCardType23()) {
                        mTips.setText("记账卡不支持该操作");
                    } else {
                        mTips.setText("已连接");
                        Intent intent = new Intent(EtcScaDeviceActivity.this, EtcCardQueryActivity.class);
                        startActivity(intent);
                    }
                    break;
                case 1101:
                    mTips.setText("验证ETC蓝牙设备失败，请重试");
                    mConnBtn.setEnabled(true);
                    break;
                case 1001:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etc_scan_device);
        ButterKnife.bind(this);

        deviceHelper = BtConnManager.getInstance(this);
    }

    @Override
    protected void onResume() {
        // Set on every resume, before super, so messages reach this handler whenever the screen
        // returns to the foreground.
        deviceHelper.setHandler(messageHandler);

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // destroy runs off the UI thread so onDestroy does not wait for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (deviceHelper != null) deviceHelper.destroy();
            }
        }).start();

        super.onDestroy();
    }

    public void clickConnBtn(View v) {
        mTips.setText("开始连接...");
        // Stays disabled until a final handler code or a refusal below re-enables it, which blocks
        // repeated taps during an attempt.
        mConnBtn.setEnabled(false);

        // Both calls run off the UI thread, disconnect first and then startHeartbeat.
        new Thread(new Runnable() {
            @Override
            public void run() {
                deviceHelper.disconnect();
                deviceHelper.startHeartbeat();
            }
        }).start();
    }

    @Override
    @RequiresApi
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // For request code 0, a grant of the first permission turns scanning on; a denial or an
        // empty result re-enables the button and shows a toast.
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                deviceHelper.setScanning(true);
            } else {
                mConnBtn.setEnabled(true);
                Toast.makeText(this, "权限被拒绝", Toast.LENGTH_SHORT).show();
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    @RequiresApi
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request code 1, OK goes on to the permission check; any other result re-enables the
        // button and reports that Bluetooth is off.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                deviceHelper.checkPermission();
            } else {
                Toast.makeText(this, "蓝牙未开启", Toast.LENGTH_SHORT).show();
                mConnBtn.setEnabled(true);
            }
        }
    }

    public void clickBackBtn(View v) {
        finish();
    }
}
