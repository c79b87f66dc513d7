package com.cybelor.auto11.base.entity;

/**
 * 分享信息实体类
 */
public class ShareInfo {

    /*
     * 分享标题
     */
    public String mTitle;

    /*
     * 分享内容
     */
    public String mDesc;

    /*
     * 分享图标路径
     */
    public String mIconUrl;

    /*
     * 分享链接
     */
    public String mLink;
    /*
     * 服务端json
     */
    public String mJsonStr;
}
