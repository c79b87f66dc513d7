/*
 * Listener for connection state changes and card operation error messages.
 */
package com.zj.transmission;

/**
 * 回调
 */
public interface ZJReaderLeCallBack {

  public void bleConnectionState(GattConnectState connectionState);

  public void cardOpertionError(String errorMsg);

}
