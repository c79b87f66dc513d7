/*
 * Stand-in for Xiaomi MiPush's com.xiaomi.channel.commonutils.logger.LoggerInterface (MiPush SDK, not
 * served on Maven Central). The app passes one to Logger.setLogger to receive the SDK's log output.
 */
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {

    void setTag(String tag);

    void log(String content);

    void log(String content, Throwable t);
}
