/*
 * Pairs a refund amount with a description for a return or exchange detail. The amount is a boxed
 * Double, so it is null until set, and unboxing it to a double before then throws
 * NullPointerException.
 */
package com.cybelor.auto11.base.entity;

/**
 * CLASSNAME: ReturnReplaceMoneyInfo <BR>
 * ########################################<BR>
 * ### 退换货详情退款信息实体类 ###<BR>
 * ########################################
 */
public class ReturnReplaceMoneyInfo {

    // 退款金额
    private Double mMoney;

    // 描述
    private String mDesc;

    public Double getmMoney() {
        return mMoney;
    }

    public void setmMoney(Double mMoney) {
        this.mMoney = mMoney;
    }

    public String getmDesc() {
        return mDesc;
    }

    public void setmDesc(String mDesc) {
        this.mDesc = mDesc;
    }

}
