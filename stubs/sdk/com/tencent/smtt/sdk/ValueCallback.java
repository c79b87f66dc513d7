/*
 * Stand-in for the Tencent X5 SDK interface com.tencent.smtt.sdk.ValueCallback: the answer
 * channel of a file chooser (one Uri or an Uri array).
 */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
