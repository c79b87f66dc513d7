/*
 * Stand-in for Xiaomi MiPush's com.xiaomi.mipush.sdk.MiPushMessage (not served on Maven Central): a
 * pushed message as the SDK hands it to PushMessageReceiver. Serializable, as in the SDK, so that it can
 * travel in an Intent extra. isNotified is true for a message whose notification was clicked.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String messageId;
    private String alias;
    private String topic;
    private String content;
    private boolean isNotified;
    private HashMap<String, String> extra = new HashMap<String, String>();

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isNotified() {
        return isNotified;
    }

    public void setNotified(boolean isNotified) {
        this.isNotified = isNotified;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra.clear();
        if (extra != null) {
            this.extra.putAll(extra);
        }
    }

    @Override
    public String toString() {
        return "messageId={" + messageId + "},alias={" + alias + "},topic={" + topic + "},content={"
                + content + "},isNotified={" + isNotified + "},extra={" + extra + "}";
    }
}
