package com.zj.transmission;

/**
 * 读卡器蓝牙连接状态
 */
public enum GattConnectState {

  /** GATT 已连接，正在发现服务 */
  STATE_CONNECTED,

  /** 已断开 */
  STATE_DISCONNECTED,

  /** 找到收发特征值，读写通道已建立 */
  STATE_CHARACTERISTIC_CONNECTED,

  /** 服务发现完成，但没有收发特征值 */
  STATE_CHARACTERISTIC_NOT_FOUND

}
