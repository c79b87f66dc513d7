/*
 * Sends hex-encoded commands to a Bluetooth LE device through one GATT characteristic and blocks
 * the caller until a reply arrives or five seconds pass. Framed commands take the path apdu,
 * sendFramed, sendBlocksAndWait, writeInChunks, writeToCharacteristic. directApdu and bleAuth
 * write raw bytes without framing. Replies come in through dataInProcess, which stores
 * responseBytes and notifies responseLock to wake the waiting sender. Nothing is written until
 * mBluetoothGatt and mTestCharacter are set.
 */
package com.zj.transmission;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.Arrays;
import java.util.UUID;


/**
 * 收发数据相关操作类
 */
public class TransmissionReader  {

  public static final UUID TEST_CHARACTERISTIC_UUID = UUID.fromString("");

  public static final UUID CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID =
      UUID.fromString(""); 
  
  public ZJReaderLeCallBack mZJReaderLeCallBack = null;

  public BluetoothGatt mBluetoothGatt = null;

  private BluetoothManager bluetoothManager = null;

  public BluetoothGattCharacteristic mTestCharacter = null;

  public GattConnectState mConnectionState = null;

  public boolean mWriteCharacteristicError = false;

  private GattCallback gattCallback = null;

  /**
   * Monitor for handing over the reply: senders wait on it, while dataInProcess or notifyCardError
   * set responseBytes and call notify.
   */
  private Object responseLock = new Object();

  public Object mSendApduObject = new Object();

  /**
   * Set after each frame is written; sendBlocksAndWait reports failure if it is still true after
   * the last wait.
   */
  public boolean mSendingFlg = false;

  private byte[] sendBuffer = new byte[128 * 4];// 512 bytes

  private int mode = 0;

  public Handler mHandler = null;

  private int totalFrames;

  private int frameIndex;

  private int blockIndex;

  private int state;

  /**
   * Last reply; it is null after a reset, a timeout or a card error.
   */
  private byte[] responseBytes;

  private Context context = null;

  public TransmissionReader(Context context) {
    this.context = context;
    bluetoothManager = (BluetoothManager) this.context.getSystemService("");
    mHandler = new CharacteristicHandler(this);
  }

  /**
   * Stores a null reply and wakes the waiting sender, so the command returns null at once instead
   * of after the five-second timeout.
   */
  private void notifyCardError() {
    if (mZJReaderLeCallBack != null) {
      mZJReaderLeCallBack.cardOpertionError("");
    }
    synchronized (responseLock) {
      responseBytes = null;
      responseLock.notify();
    }
  }

  private void setMode(int mode) {
    this.mode = mode;
  }

  /**
   * Turning on notification locally is not enough; the client configuration descriptor must also
   * be written before the peripheral starts sending replies.
   */
  private void enableNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
    gatt.setCharacteristicNotification(characteristic, true);
    BluetoothGattDescriptor clientConfig =
        characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID);

    clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    gatt.writeDescriptor(clientConfig);
  }

  public static void enableReaderNotification(TransmissionReader readerLe, BluetoothGatt gatt,
      BluetoothGattCharacteristic characteristic) {
    readerLe.enableNotification(gatt, characteristic);
  }



  /**
   * 将数据分发写入蓝牙
   * 
   * @param data
   */
  private void writeInChunks(final byte[] data) {
    Log.e("TAG", "");
    // Splits data into 128-byte writes, so 300 bytes go out as 128, 128 and 44. An empty array
    // still makes one empty write because the do-while body runs once.
    if (mTestCharacter != null) {
      int len = data.length;
      int offset = 0;

      do {
        byte[] chunk;

        if (len <= 128) {
          chunk = new byte[len];
          System.arraycopy(data, offset * 128, chunk, 0, len);
          len = 0;
        } else {
          chunk = new byte[128];
          System.arraycopy(data, offset * 128, chunk, 0, 128);
          len = len - 128;
        }
        // 单片写
        writeToCharacteristic(chunk);
        offset += 1;
      } while (len != 0);
      Log.e("TAG", "");
    }
  }


  /**
   * 发送数据帧块
   * 
   * @param data
   */
  private boolean sendFramed(final byte[] data) {

    if (data != null) {
      if (data.length == 0) {
        return false;
      }
    } else {
      return false;
    }
    // Each 128-byte frame holds one header byte plus up to 127 data bytes, so blocks is length/127
    // rounded up. For 300 bytes: 300/127 is 2, and 254 < 300 raises it to 3, giving a 303-byte
    // frames array.
    int blocks = 0;
    // split blocks first

    // prepare frames

    blocks = data.length / 127;

    if (blocks * 127 < data.length) {

      blocks++;

    }
    if (blocks * 128 < (data.length + blocks)) {

      blocks++;

    }
    byte[] frames = new byte[data.length + blocks];

    for (int i = 0; i < blocks; i++) {

      if (i == 0) {

        // The first header holds the frame count minus one in six bits, 0x02 for three frames; the
        // mask keeps only the values 0 to 63.
        frames[i * 128] = (byte) ((blocks - 1) & 0x3f);

      } else {

        // Later headers set the top two bits and carry the frame index, for example 0xC1 and 0xC2.
        frames[i * 128] = (byte) (0xc0 | (i & 0x3f));

      }

      if (i < (blocks - 1)) {
        // arraycopy source, source index, dest, dest index, length
        System.arraycopy(data, 127 * i, frames, i * 128 + 1, 127);

      } else {

        // The last frame gets the rest, for example 300 - 254 = 46 bytes placed at 257 to 302.
        System.arraycopy(data, 127 * i, frames, i * 128 + 1, data.length - 127 * i);

      }

    }

    return sendBlocksAndWait(frames);

  }

  private void resetState() {
    totalFrames = 0;
    frameIndex = 0;
    state = 0;
    blockIndex = 0;
    responseBytes = null;
  }

  /**
   * The 50 ms pause spaces out back-to-back writes; an interrupt is only logged and the write
   * still goes ahead.
   */
  private void writeToCharacteristic(byte[] buffer) {
    try {
      // 发送延时
      Thread.sleep(50);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    mTestCharacter.setValue(buffer);
    mBluetoothGatt.writeCharacteristic(mTestCharacter);
  }

  /**
   * 发送并且等待数据交换完成
   * 
   * @param data
   * @return
   */
  private boolean sendBlocksAndWait(byte[] data) {
    // Cuts the frames into 128-byte slices and waits up to five seconds on mSendApduObject after
    // each one, so three frames can take fifteen seconds. An interrupt aborts the send with false.
    byte[] buffer = null;
    int offset = 0;
    int count = data.length;

    synchronized (mSendApduObject) {
      while (count > 0) {
        if (count > 128) {
          buffer = new byte[128];
          System.arraycopy(data, offset * 128, buffer, 0, 128);
        } else {
          buffer = new byte[count];
          System.arraycopy(data, offset * 128, buffer, 0, count);
        }
        offset += 1;
        count -= buffer.length;

        writeInChunks(buffer);
        mSendingFlg = true;
        try {
          mSendApduObject.wait(5000L);
        } catch (InterruptedException e) {
          e.printStackTrace();
          return false;

        }
      }
      if (mSendingFlg) {
        return false;
      }

      return true;
    }
  }

  /**
   * 扩展的处理
   * 
   * @param apdu
   * @return
   */
  public String apdu(String apdu) {

    if (apdu == null) {
      Log.e("TAG", "");
      return null;
    }
    resetState();
    if (apdu.equalsIgnoreCase("") || apdu.equalsIgnoreCase("")
        || apdu.equalsIgnoreCase("")
        || apdu.equalsIgnoreCase("") || apdu.equalsIgnoreCase("")
        || apdu.equalsIgnoreCase("") || apdu.equalsIgnoreCase("")) {

      return directApdu(apdu);
    }

    // The lock is taken before sending so that a fast reply cannot notify before this thread
    // waits; wait releases the lock so that dataInProcess can enter.
    synchronized (responseLock) {

      byte[] bytes = HexUtils.hexToBytes(apdu);

      if (bytes == null) {
        Log.e("TAG", "" + apdu);
        return null;
      }

      sendFramed(bytes);
      Log.e("TAG", "" + Arrays.toString(bytes));
      try {
        responseLock.wait(5000L);
      } catch (Exception e) {
        e.printStackTrace();
      }

    }

    if (responseBytes == null) {
      return null;
    }
    return HexUtils.bytesToHex(responseBytes);

  }

  /**
   * 处理接受的数据
   * 
   * @param buffer
   */
  public void dataInProcess(byte[] buffer) {
    // A null buffer counts as a card error: the listener is told, and the waiting sender wakes
    // with no reply.
    if (buffer == null) {
      notifyCardError();
      return;
    }
    String data = HexUtils.bytesToHex(buffer);
    if ("".equals(data)) {
      return;
    }
    synchronized (responseLock) {
      responseBytes = buffer;
      responseLock.notify();
      mode = 0;
    }
  }

  /**
   * 直接处理
   * 
   * @param apdu
   * @return
   */
  public String directApdu(String apdu) {

    if (apdu == null) {
      Log.e("TAG", "");
      return null;
    }

    resetState();

    setMode(-1);

    byte[] bytes = HexUtils.hexToBytes(apdu);

    responseBytes = null;

    synchronized (responseLock) {

      writeInChunks(bytes);
      try {
        responseLock.wait(5000L);
      } catch (Exception e) {
        e.printStackTrace();
      }

    }

    if (responseBytes == null) {
      return null;
    }

    return HexUtils.bytesToHex(responseBytes);

  }

  /**
   * 连接设备
   * 
   * @param device
   * @return
   */
  public boolean connectDevice(BluetoothDevice device) {
    if (device == null) {
      Log.e("TAG", "");
      return false;
    }
    // connectGatt returns at once, so true means only that the attempt started; state changes
    // arrive through the new GattCallback.
    gattCallback = new GattCallback(this);
    mBluetoothGatt = device.connectGatt(context, false, gattCallback);
    Log.e("TAG", "");
    return true;
  }

  /**
   * 断开设备
   */
  public void disConnectDevice() {
    if (mBluetoothGatt != null) {
      mBluetoothGatt.disconnect();
    }
  }

  public boolean bleAuth(String desKeyValue) {
    String result = null;
    if (desKeyValue == null) {
      return false;
    }

    // The input must split into exactly three parts on single spaces, and only the last part is
    // used; a double space adds an empty part and makes the call fail.
    String[] values = desKeyValue.split(" ");
    if (values == null || values.length != 3) {
      return false;
    }
    String keyString = values[values.length - 1];
    if (keyString == null || keyString.trim().length() <= 0) {
      return false;
    }

    keyString = HexUtils.convertKey(keyString);
    if (keyString == null || keyString.length() < 16) {
      return false;
    }

    keyString = keyString.substring(0, 16);
    if (keyString == null || keyString.trim().length() <= 0) {
      return false;
    }
    responseBytes = null;

    synchronized (responseLock) {
      byte[] bytes = HexUtils.commandToBytes("" + keyString);
      writeInChunks(bytes);
      try {
        responseLock.wait(5000L);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    if (responseBytes == null) {
      return false;
    }

    result = HexUtils.bytesToHex(responseBytes);
    if (result != null && result.trim().endsWith("")) {
      return true;
    }
    return false;
  }

  public void setReaderLeCallBack(ZJReaderLeCallBack readerLeCallBack) {
    this.mZJReaderLeCallBack = readerLeCallBack;
  }

}
