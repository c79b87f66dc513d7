/*
 * Stand-in for the Tencent X5 SDK interface
 * com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension, the handle that
 * WebView.getX5WebViewExtension() gives only when the X5 core is loaded. No member is called.
 */
package com.tencent.smtt.export.external.extension.interfaces;

public interface IX5WebViewExtension {
}
