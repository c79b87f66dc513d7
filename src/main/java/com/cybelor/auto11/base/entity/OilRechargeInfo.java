package com.cybelor.auto11.base.entity;

import java.util.List;

/**
 * 加油卡充次列表信息
 */
public class OilRechargeInfo {

    // 服务热线
    public String mServiceUrl;

    // 帮助手册
    public String mHelpUrl;
    
    // 活动有惠劵
    public String mCouponUrl;

    // 重要提示
    public String mTips;
    
    // 产品列表
   public List<RechargeInfo> mProducts;


}
