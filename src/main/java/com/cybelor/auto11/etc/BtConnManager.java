/*
 * Keeps one shared BLE link to a card reader and runs card commands over it. Once started, a
 * heartbeat timer either pings the reader or, when the read/write channel is not up, checks the
 * adapter, BLE support, whether Bluetooth is on and location permission, and then starts a
 * 10-second scan. The first device whose name contains "sdlan" stops the scan and is connected
 * through the TransmissionReader, whose state callback authenticates with the device name once the
 * channel is ready. Each step reports a status code to the Handler, so setHandler must be called
 * before scanning or connection events arrive. The card methods send APDUs through the same reader
 * and cache the parsed card info until disconnect.
 */
package com.cybelor.auto11.etc;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.entity.EtcPhyCardInfo;
import com.zj.transmission.GattConnectState;
import com.zj.transmission.TransmissionReader;
import com.zj.transmission.ZJReaderLeCallBack;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 提供蓝牙连接能力
 */

public class BtConnManager {
    private static final String TAG = "BtConnManager";
    /**
     * Created on the first getInstance call and cleared by destroy.
     */
    private static BtConnManager instance;                              // 实例
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothDevice device;         // 需要连接的设备
    private TransmissionReader reader;      //  设备连接后的读取器代理
    private Activity activity;
    private Handler handler;

    private boolean scanning;
    private HeartbeatTimer heartbeat;       //  维持连接的心跳

    /**
     * Double-checked creation: the activity from the first call is kept for the instance's whole
     * life, and later calls return the same object and ignore their argument.
     */
    public static BtConnManager getInstance(Activity activity) {
       if (BtConnManager.instance == null) {
           synchronized (BtConnManager.class) {
               if(BtConnManager.instance == null) {
                   BtConnManager.instance = new BtConnManager(activity);
               }
           }
       }
       return BtConnManager.instance;
    }

    /**
     * 销毁资源
     */
    public void destroy() {
        disconnect();
        // Dropping the static reference makes the next getInstance build a new manager with a new
        // reader.
        instance = null;
    }


    private BtConnManager(Activity activity) {
        this.activity = activity;
        initReader();
    }

    /**
     * Must be set before any scan, connection or heartbeat work, since those paths post status
     * codes to it directly.
     */
    void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Any running heartbeat is cancelled first, so only one timer pings or rescans at a time; the
     * new one first fires after 2 s and then every 8 s.
     */
    void startHeartbeat() {
        if (heartbeat != null) {
            heartbeat.cancel();
            heartbeat = null;
        }
        heartbeat = new HeartbeatTimer(8);
    }

    void disconnect() {
        // The heartbeat is stopped first so it does not go on restarting scans once the link is
        // dropped.
        if (heartbeat != null) {
            heartbeat.cancel();
            heartbeat = null;
        }
        if (reader != null) {
            reader.directApdu("");
            reader.disConnectDevice();
            device = null;
        }
        // Clearing the cached card makes getCardInfo and getCardType read the card again after the
        // next connection.
        cardInfo = null;
    }

    private void initReader() {
        reader = new TransmissionReader(activity);
        reader.setReaderLeCallBack(new ZJReaderLeCallBack() {

            @Override
            public void bleConnectionState(GattConnectState state) {
                // States not listed here are ignored.
                switch (state) {
                    case STATE_CONNECTED:
                        handler.sendEmptyMessage(1001);
                        break;
                    case STATE_DISCONNECTED:                                                        // 断开连接
                        reader.disConnectDevice();
                        // With device cleared, the CHARACTERISTIC_CONNECTED branch skips
                        // authentication until a scan picks a new device.
                        device = null;
                        handler.sendEmptyMessage(1002);
                        break;
                    case STATE_CHARACTERISTIC_CONNECTED:                                            // 读写通道建立，进行身份验证
                        if (reader != null && device != null) {
                            // Authentication uses the advertised device name. On success one
                            // command is sent before the handler is notified, and a failure posts
                            // a different code.
                            if (reader.bleAuth(device.getName())) {
                                if (reader != null) {
                                    reader.directApdu("");
                                    handler.sendEmptyMessage(1100);
                                }
                            } else {                                                                // 认证失败
                                handler.sendEmptyMessage(1101);
                            }
                        }
                        break;
                    case STATE_CHARACTERISTIC_NOT_FOUND:                                            //  没有主要服务和特征（加载失败）
                        handler.sendEmptyMessage(1003);
                        break;
                }
            }

            @Override
            public void cardOpertionError(String s) {

            }

        });
    }

    /** 检查权限，打开蓝牙，扫描设备 **/
    private boolean checkAndStartScan() {
        // The adapter is looked up once and then reused on later calls.
        if (bluetoothAdapter == null) {
            BluetoothManager btManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = btManager.getAdapter();
        }
        // Each failed check prompts the user and returns false without scanning, and a later
        // heartbeat tick runs the checks again.
        if (bluetoothAdapter == null) {                                                             // 设备是否支持蓝牙
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogHelper.showCustomDialog(activity, 1, "", "本机不支持蓝牙", null);
                }
            });
            return false;
        } else if (!activity.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {                              // 是否搭载 BLE 硬件
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogHelper.showCustomDialog(activity, 1, "", "", null);
                }
            });
            return false;
        } else if (!bluetoothAdapter.isEnabled()) {                                     //   是否已打开蓝牙
            Log.i(TAG, "start bluetooth");
            Intent btOpenIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // The result comes back to the activity under request code 1, and scanning waits for a
            // later call.
            activity.startActivityForResult(btOpenIntent, 1);// 打开蓝牙
            return false;
        }
        // The permission request is asynchronous, so this returns false now, and a later call
        // scans once permission is granted.
        if (!checkPermission()) {                                                   // 检查与给出权限
            return false;
        }
        setScanning(true);
        return true;
    }

    @RequiresApi
    boolean checkPermission() {
        // Below API 23 permissions are granted at install time, so the method returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {                                  //  给出动态权限
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
                return false;
            }
        }
        return true;
    }

    /**
     * Posted for 10 s when a scan starts, it ends the scan if no matching device was found by
     * then.
     */
    Runnable scanTimeout = new Runnable() {
        @Override
        @RequiresApi
        public void run() {
            Log.d(TAG, "le delay time reached");
            BtConnManager.this.setScanning(false);              // 计时结束停止扫描
        }
    };

    @RequiresApi
    void setScanning(boolean scan) {
        if (true == scan) {
            // A second start while scanning is ignored, so the timeout is not posted twice.
            if(scanning == scan) {
                Log.e(TAG, "the le scan is already on");
                return;
            }
            handler.postDelayed(scanTimeout, 10000L);
            Log.d(TAG, "start the le scan, on time is 10000ms");
            bluetoothAdapter.startLeScan(leScanCallback);                                           // 开始扫面BLE设备

            handler.sendEmptyMessage(1004);
        } else {
            // The timeout is removed before the already-off check, so a stop always cancels a
            // pending timeout, even when the scan is already off.
            handler.removeCallbacks(scanTimeout);
            if(scanning == scan) {
                Log.e(TAG, "the le scan is already off");
                return;
            }
            Log.d(TAG, "stop the le scan");
            bluetoothAdapter.stopLeScan(leScanCallback);
            handler.sendEmptyMessage(1003);
        }
        // The flag changes only after an actual start or stop.
        scanning = scan;
    }
    /**
     * Callback BLE蓝牙扫描回调
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            // The scan result is moved to the UI thread, and setScanning and connectToDevice run
            // there.
            activity.runOnUiThread(new Runnable() {
                @RequiresApi
                @Override
                public void run() {
                    Log.d(TAG, "find a ble device, name is " + device.getName() + ", addr is "
                            + device.getAddress()
                            + "rssi is " + String.valueOf(rssi));
                    // For example, a device named "sdlan-01" matches, while one with a null or
                    // empty name is skipped.
                    if (device != null
                            && !TextUtils.isEmpty(device.getName())
                            && device.getName().contains("sdlan")) {           // 判断是需要连接的
                        // The scan stops at the first match, so later matches from the same scan
                        // are not connected.
                        setScanning(false);
                        BtConnManager.this.device = device;
                        connectToDevice();
                    }
                }
            });
        }
    };

    private void connectToDevice() {                                                          // 与设备连接
        if (reader != null) {                                                                       //连接设备
            // Any earlier link is dropped before the new connection is made.
            reader.disConnectDevice();
            handler.sendEmptyMessage(1005);
            reader.connectDevice(device);
        }
    }

    private EtcPhyCardInfo cardInfo;                                                                  // 有效的标签信息
    /**
     * Sends two setup commands, then a read, and accepts only a 104-character reply parsed at
     * fixed hex offsets: chars 16-18 "17" give cardType 23. cardNo joins the 4-char network number
     * with the 16-char physical number. Issue and expiry become 4-2-2 groups joined by hyphens. A
     * bad reply returns null and leaves the cached cardInfo as it was.
     */
    EtcPhyCardInfo readCardInfo() {
        reader.apdu("");
        reader.apdu("");
        String recvCardInfo = reader.apdu("");                                         // 读取出卡信息
        Log.i(TAG, "15 cmd: " + recvCardInfo);
        // The reply's status word is not stripped here, so the length check counts the whole raw
        // reply.
        if (TextUtils.isEmpty(recvCardInfo) || recvCardInfo.length() != 104) {
            return null;
        }
        cardInfo = new EtcPhyCardInfo();
        cardInfo.requesterTag = recvCardInfo.substring(0, 16);
        cardInfo.cardType = Integer.parseInt(recvCardInfo.substring(16, 18), 16);
        cardInfo.getVersion = Integer.parseInt(recvCardInfo.substring(18, 20), 16);
        cardInfo.cardNetNo = recvCardInfo.substring(20, 24);
        cardInfo.phyCardNum = recvCardInfo.substring(24, 40);
        cardInfo.cardNo = cardInfo.cardNetNo + cardInfo.phyCardNum;
        cardInfo.cardIssue = recvCardInfo.substring(40, 44) + "-" + recvCardInfo.substring( 44, 46)
                + "-" + recvCardInfo.substring(46, 48) + "";
        cardInfo.cardExpire = recvCardInfo.substring(48, 52) + "-" + recvCardInfo.substring(52, 54)
                + "-" + recvCardInfo.substring(54, 56) + "";
        return cardInfo;
    }

    /**
     * The two setup replies are ignored. The balance reply has its status word stripped and is
     * converted from hex to decimal, so "000003E8" gives "1000"; a non-hex reply or a value above
     * 7FFFFFFF throws NumberFormatException.
     */
    String readBalance() {
        isApduSuccess("");
        isApduSuccess("");
        String balance = sendApduOrToast("", "");/*读用户卡余额*/
        if (balance == null) {
            return null;
        }
        return Integer.valueOf(balance, 16).toString();
    }

    /**
     * These four fields are filled by initCardFile, and each keeps its previous value when its
     * reply is missing or too short.
     */
    String cardDataCode;
    String cardCode;
    String cardAmount;
    String cardSerial;
    /**
     * 初始化卡的文件操作
     *
     */
    void initCardFile(String fileId, String cha) {

        String qc_recharge;
        if (reader == null) {
            Log.e(TAG, "mTransmissionImpl is null");
            return;
        }
        // Runs a fixed command sequence, then selects the given file and stores fields cut from
        // the replies.
        isApduSuccess("");
        isApduSuccess("");
        qc_recharge = sendApduOrToast("", "");
        // cardDataCode is taken from chars 8-12 of the reply after the status word is stripped.
        if(qc_recharge != null && qc_recharge.length() >= 12) {
            cardDataCode = qc_recharge.substring(8, 12);
        }

        isApduSuccess("");
        // If the silent read fails, the same command is sent again, this time with a failure
        // toast.
        if ( sendApduOrToast("", null) == null) {/*读取卡信息文件指令（0015文件）*/
            sendApduOrToast("", "读取卡信息文件指令（0015文件）失败");
        }
        // The card selection is retried once when it does not return success.
        if (!isApduSuccess("")) {//选卡无响应重复一次
            isApduSuccess("");
        }
        // 文件号转为8位十六进制，不足左补0
        String fileName = Integer.toHexString(Integer.valueOf(fileId));
        // fileId is read as a decimal string and left-padded to 8 hex digits: "10" gives hex "a",
        // isH = 7, and the result is "0000000a". A non-numeric fileId throws
        // NumberFormatException.
        int isH = 8 - fileName.length();
        StringBuffer buffer = new StringBuffer();
        if (isH > 0) {
            for (int i = 0; i < isH; i++) {
                buffer.append("0");
            }
            fileName = buffer.append(fileName).toString();
        }
        String pre = "" + fileName + cha + "";
        qc_recharge = sendApduOrToast(pre, "");
        if(qc_recharge != null) {
            // All three fields update together, and only from a reply of at least 32 chars:
            // cardCode from chars 8-12, cardAmount from 16-24 and cardSerial from 24-32.
            if(qc_recharge.length() >= 32) {
                cardCode = qc_recharge.substring(8, 12);
                cardSerial = qc_recharge.substring(24, 32);
                cardAmount = qc_recharge.substring(16, 24);
            }
        }
    }

    /**
     * Returns true only for a non-empty reply ending in "9000", and false when there is no reader.
     */
    boolean isApduSuccess(String cmd) {
        if(reader == null) {
            Log.e(TAG, "mTransmissionImpl is null");
            return false;
        }
        String recv = reader.apdu(cmd);
        boolean success = false;
        if (!TextUtils.isEmpty(recv) && recv.endsWith("9000")) {
            success = true;
        }
        return success;
    }
    /**
     * apdu指令发送方法单条
     *
     */
    String sendApdu(String cmd) {
        if(reader == null) {
            Log.e(TAG, "mTransmissionImpl is null");
            return null;
        }
        return reader.apdu(cmd);
    }

    /**
     * Sends each comma-separated command and joins the replies with commas so positions line up.
     * For "A,B" where A gets no reply, the result is ",R". Trailing empty commands are dropped by
     * String.split.
     */
    String sendApduBatch(String cmds) {
        String[] param = cmds.split(",");
        StringBuffer recvBuff = new StringBuffer();
        for (int i = 0; i < param.length; i++) {
            String ret = sendApdu(param[i]);
            if (!TextUtils.isEmpty(ret)) {
                recvBuff.append(ret);
            }
            if (i < param.length - 1) {
                recvBuff.append(",");
            }
        }
        return recvBuff.toString();
    }

    /** 收到卡操作失败 则带Toast */
    private String sendApduOrToast(String cmd, final String toast) {
        // A reply ending in "9000" counts as success, and that status is cut off: "1234569000"
        // gives "123456" and a bare "9000" gives "". On failure it returns null and shows a toast
        // only when the message is non-empty, so a null message means a silent failure.
        String recv = reader.apdu(cmd);
        if (!TextUtils.isEmpty(recv) && recv.endsWith("9000")) {
            if (recv.length() >= 4) {
                return recv.substring(0, recv.length() - 4);
            }
            return "";
        }
        if (!TextUtils.isEmpty(toast)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show();
                }
            });
        }
        return null;
    }

    GattConnectState getConnectionState() {
        // Reads the reader's own state field, the same one the heartbeat checks.
        return reader.mConnectionState;
    }

    String getCardType() {
        if(cardInfo == null || cardInfo.cardNo == null) {
            cardInfo = readCardInfo();
        }
        // No card read: no type.
        if (cardInfo == null) {
            return null;
        }
        // The type is the first two chars of cardNo plus "01", so a card number starting "15"
        // gives "1501", which isCard1501 matches.
        String cardType = cardInfo.cardNo.substring(0, 2) + "01";
        return cardType;
    }

    EtcPhyCardInfo getCardInfo() {
        if(cardInfo == null) {
            // readCardInfo stores its result in the field, so its return value is not needed here;
            // the field stays null if the read fails.
            readCardInfo();
        }
        return cardInfo;
    }

    boolean isCard1501() {
        return TextUtils.equals(getCardType(), "1501");
    }

    boolean isCard5201() {
        return TextUtils.equals(getCardType(), "5201");
    }

    boolean isCardType23() {
        // The looked-up card is stored back, and the check is true when the parsed type byte is
        // hex 17, that is 23.
        cardInfo = getCardInfo();
        return cardInfo != null && cardInfo.cardType == 23;
    }


    // 心跳对象
    class HeartbeatTimer {
        private Timer timer;

        HeartbeatTimer(int intervalSec) {
            timer = new Timer();
            // The task runs on the Timer's own background thread: first after 2000 ms, then every
            // intervalSec seconds, so 8 gives 8000 ms.
            timer.schedule(new HeartbeatTask(), 2000, intervalSec * 1000);
        }

        public void cancel() {
            timer.cancel();
        }

        // 心跳任务
        class HeartbeatTask extends TimerTask {

            @Override
            public void run() {

                // When the channel is ready, a keep-alive command is sent and its reply is logged;
                // otherwise the scan checks run again from this timer thread.
                if (reader.mConnectionState == GattConnectState.STATE_CHARACTERISTIC_CONNECTED) {
                    Log.d(TAG, "（A3）心跳结果--" + reader.apdu(""));
                } else {
                    BtConnManager.this.checkAndStartScan();
                }
            }
        }
    }
}
