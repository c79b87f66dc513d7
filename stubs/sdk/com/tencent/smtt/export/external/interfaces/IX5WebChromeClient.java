/*
 * Stand-in for the Tencent X5 SDK interface
 * com.tencent.smtt.export.external.interfaces.IX5WebChromeClient (only CustomViewCallback,
 * which the app keeps while a page shows a full-screen view).
 */
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {

    /**
     * Told by the app when it has put the full-screen view away again.
     */
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
