/*
 * Stand-in for the EZVIZ (Hikvision) open SDK's com.videogo.openapi.EZConstants (not served on
 * Maven Central): the message codes that an EZPlayer sends to its handler, with the SDK's values.
 */
package com.videogo.openapi;

public class EZConstants {

    public static class EZRealPlayConstants {
        /** 实时预览开始成功 */
        public static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
        /** 实时预览失败，msg.obj为ErrorInfo */
        public static final int MSG_REALPLAY_PLAY_FAIL = 103;
    }
}
