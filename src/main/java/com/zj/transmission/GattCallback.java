/*
 * Receives GATT events for a TransmissionReader and drives its connection sequence by writing the
 * reader's shared fields. On connect it requests a larger MTU on API 21 and up, then starts
 * service discovery, either from onMtuChanged or straight away on older devices. Discovery stores
 * the characteristic matching TEST_CHARACTERISTIC_UUID and posts message 101 to the reader's
 * handler, or else reports that it was not found. A notification or a failed write on that
 * characteristic clears mSendingFlg and notifies mSendApduObject, which wakes a sender waiting on
 * it. Notified data then goes to dataInProcess.
 */
package com.zj.transmission;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Build;
import android.util.Log;


import java.util.Arrays;
import java.util.List;

/**
 * GATT 回调，处理连接状态、服务发现及特征值的读写通知
 */
public class GattCallback extends BluetoothGattCallback {
    /**
     * Every callback reads or writes this reader's fields, such as mBluetoothGatt,
     * mConnectionState, mTestCharacter and the send lock.
     */
    private TransmissionReader reader = null;
    /**
     * Mtu可调节大小，默认300
     */
    public int mtuSize = 300;
    /**
     * 获取mtu减3后所有的有效字节数 负载长度
     */
    public int payloadSize = 20;


    public GattCallback(TransmissionReader reader) {
        this.reader = reader;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // STATE_CONNECTED reaches the listener before MTU negotiation or discovery begins, so it
        // always precedes any characteristic state.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            reader.mConnectionState = GattConnectState.STATE_CONNECTED;

            if (null != reader.mZJReaderLeCallBack) {
                reader.mZJReaderLeCallBack.bleConnectionState(GattConnectState.STATE_CONNECTED);
            }
            // requestMtu exists from API 21. There, discovery waits for onMtuChanged, while older
            // devices start discovery at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Log.e("TAG", "Attempting to request mtu size, expect mtu size is: " + mtuSize);
                reader.mBluetoothGatt.requestMtu(mtuSize);
            } else {
                Log.e("TAG", "Attempting to start service discovery:" + reader.mBluetoothGatt.discoverServices());
            }
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // The reader's GATT client is closed on disconnect, and only afterwards is the state
            // set and the listener told.
            if (reader.mBluetoothGatt != null) {
                reader.mBluetoothGatt.close();
            }
            reader.mConnectionState = GattConnectState.STATE_DISCONNECTED;
            if (null != reader.mZJReaderLeCallBack) {
                reader.mZJReaderLeCallBack.bleConnectionState(GattConnectState.STATE_DISCONNECTED);
            }
            Log.e("TAG", "Disconnected from GATT server.");
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // A failed discovery changes no state and reports nothing to the listener.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            List<BluetoothGattService> gattServices = gatt.getServices();
            // Every service, characteristic and descriptor is logged, but only the characteristic
            // whose UUID equals TEST_CHARACTERISTIC_UUID is kept.
            for (BluetoothGattService gattService : gattServices) {
                Log.e("TAG", "the GATT server uuid is " + gattService.getUuid());

                List<BluetoothGattCharacteristic> chars = gattService.getCharacteristics();
                for (BluetoothGattCharacteristic character : chars) {
                    Log.e("TAG", "the GATT server include Characteristics uuid is " + character.getUuid());
                    Log.e("TAG", "the Characteristics's permissoion is " + character.getPermissions());
                    Log.e("TAG", "the Characteristics's properties is 0x" + Integer.toHexString(character.getProperties()));

                    List<BluetoothGattDescriptor> descs = character.getDescriptors();
                    for (BluetoothGattDescriptor desc : descs) {
                        Log.e("TAG", "the Characteristics include descriptor uuid is " + desc.getUuid());
                    }

                    // If several characteristics share that UUID, the last one found stays in
                    // mTestCharacter, and message 101 is sent once for each match.
                    if (character.getUuid().equals(reader.TEST_CHARACTERISTIC_UUID)) {
                        reader.mTestCharacter = character;
                        reader.mConnectionState = GattConnectState.STATE_CHARACTERISTIC_CONNECTED;

                        if (reader.mTestCharacter != null) {
                            // Notification setup and the connected callback run later on the
                            // reader's handler, not inside this callback.
                            reader.mHandler.sendEmptyMessage(101);
                        }
                    }
                }
            }

            // Any state other than characteristic-connected after the scan (for example
            // STATE_CONNECTED when no UUID matched) becomes not-found and is reported.
            if (GattConnectState.STATE_CHARACTERISTIC_CONNECTED != reader.mConnectionState) {
                reader.mConnectionState = GattConnectState.STATE_CHARACTERISTIC_NOT_FOUND;
                if (null != reader.mZJReaderLeCallBack) {
                    reader.mZJReaderLeCallBack.bleConnectionState(GattConnectState.STATE_CHARACTERISTIC_NOT_FOUND);
                }
            }
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt,
                                        BluetoothGattCharacteristic characteristic) {
        Log.e("TAG", "\ufffd\ufffd\ufffd\u0575\ufffd\ufffd\ufffd\ufffd\ufffd:" + Arrays.toString(characteristic.getValue()));

        // Only notifications from the test characteristic count as a reply. Others are just
        // logged.
        if (reader.TEST_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
            // Clearing mSendingFlg and notifying under the same lock releases a sender waiting on
            // mSendApduObject. notify wakes just one waiting thread.
            synchronized (reader.mSendApduObject) {
                reader.mSendingFlg = false;
                reader.mSendApduObject.notify();
            }
            // The value is read after the sender has been released, then passed to the reader's
            // dataInProcess.
            byte[] data = characteristic.getValue();
            reader.dataInProcess(data);
        } else {
            Log.e("TAG", "UUID \u01a5\ufffd\u4cbb\ufffd\ufffd\u0237");
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt,
                                  BluetoothGattDescriptor descriptor, int status) {
        // A failed descriptor write only logs. No state changes and the listener is not called.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            Log.e("TAG", "Descriptor write error: " + status);
            return;
        }
        // Success on the client characteristic configuration descriptor is only logged here.
        if (reader.CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID.equals(descriptor.getUuid())) {
            Log.e("TAG", "CCC:  ok,try to write test----> ");
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt,
                                      BluetoothGattCharacteristic characteristic, int status) {
        if (reader.TEST_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
            Log.e("TAG", "onCharacteristicWrite \ufffd\ufffd\u01f0 UUID : " + characteristic.getUuid());
            Log.e("TAG", "onCharacteristicWrite data value:" + Arrays.toString(characteristic.getValue()));

            // A successful write leaves mSendingFlg set, so the sender keeps waiting for the
            // notification handled in onCharacteristicChanged.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                reader.mWriteCharacteristicError = false;
            } else {
                // On failure the waiting sender is released now, without a notification, and
                // mWriteCharacteristicError is then set to true.
                synchronized (reader.mSendApduObject) {
                    reader.mSendingFlg = false;
                    reader.mSendApduObject.notify();
                }
                reader.mWriteCharacteristicError = true;
                Log.e("TAG", "Characteristic write error: " + status + "try again.");
            }
        }
    }

    /**
     * MTU 协商完成后更新负载长度，并开始服务发现
     */
    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mt, int status) {
        Log.e("TAG", "onMtuChanged mtu \ufffd\u01e3\ufffd" + mt);
        Log.e("TAG", "onMtuChanged status \ufffd\u01e3\ufffd" + status);
        // The ATT layer uses 3 bytes of each packet for opcode and handle, so an MTU of 300 gives
        // a payload of 297 bytes.
        payloadSize = mt - 3;
        Log.e("TAG", "Attempting to start service discovery:" + reader.mBluetoothGatt.discoverServices());
    }

}
