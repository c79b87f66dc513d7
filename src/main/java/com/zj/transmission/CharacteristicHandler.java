/*
 * Handles message 101, which GattCallback posts once the target characteristic is found. After a
 * 300 ms pause it turns on notifications for that characteristic through TransmissionReader, then
 * reports the characteristic-connected state to the reader's callback.
 */
package com.zj.transmission;

import android.os.Handler;
import android.os.Message;
import android.util.Log;


/**
 * 特征值发现之后延迟处理，并回调特征值已连接状态
 */
public class CharacteristicHandler extends Handler {
    final TransmissionReader reader;

    public CharacteristicHandler(TransmissionReader reader) {
        this.reader = reader;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 101:
                try {
                    // The pause blocks this handler's thread. If the wait is interrupted, the
                    // exception is only printed and notification setup still runs.
                    Thread.sleep(300);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (null != reader.mTestCharacter && null != reader.mBluetoothGatt) {
                    TransmissionReader.enableReaderNotification(reader, reader.mBluetoothGatt, reader.mTestCharacter);
                } else {
                    Log.e("TAG", "TestCharacter \u03aa\ufffd\ufffd \ufffd\ufffd  BluetoothGatt \u03aa\ufffd\ufffd");
                }

                // The connected state is reported even when the characteristic or GATT was null
                // and notifications were not enabled.
                if (null != reader.mZJReaderLeCallBack) {
                    reader.mZJReaderLeCallBack.bleConnectionState(GattConnectState.STATE_CHARACTERISTIC_CONNECTED);
                }
                break;
        }
    }
}
