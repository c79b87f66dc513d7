/*
 * Connects the activity's annotated fields to views in the inflated layout: the constructor finds
 * each of the 16 views by id, checks its type, and stores it in the matching field.
 * ButterKnife.bind(this) in onCreate creates this object. unbind reverses it by clearing the same
 * fields and dropping the reference to the activity.
 */
package com.cybelor.auto11.oilcard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.widget.CommonTitle;

public class OilOrderDetailActivity_ViewBinding implements Unbinder {
  private OilOrderDetailActivity target;

  @UiThread
  public OilOrderDetailActivity_ViewBinding(OilOrderDetailActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'title'", CommonTitle.class);
    target.mProgressbar1 = Utils.findRequiredViewAsType(source, R.id.progressbar1, "field 'mProgressbar1'", TextView.class);
    target.mProgressbar2 = Utils.findRequiredViewAsType(source, R.id.progressbar2, "field 'mProgressbar2'", TextView.class);
    target.mDian2 = Utils.findRequiredViewAsType(source, R.id.dian2, "field 'mDian2'", Button.class);
    target.mDian3 = Utils.findRequiredViewAsType(source, R.id.dian3, "field 'mDian3'", Button.class);
    target.mChargeResult = Utils.findRequiredViewAsType(source, R.id.charge_result, "field 'mChargeResult'", TextView.class);
    target.mPayBtn = Utils.findRequiredViewAsType(source, R.id.pay_btn, "field 'mPayBtn'", Button.class);
    target.mCancelBtn = Utils.findRequiredViewAsType(source, R.id.cancel_btn, "field 'mCancelBtn'", Button.class);
    target.mOrderNo = Utils.findRequiredViewAsType(source, R.id.order_no, "field 'mOrderNo'", TextView.class);
    target.mOrderDate = Utils.findRequiredViewAsType(source, R.id.order_date, "field 'mOrderDate'", TextView.class);
    target.mOrderMoney = Utils.findRequiredViewAsType(source, R.id.order_money, "field 'mOrderMoney'", TextView.class);
    target.mOrderSaleMoney = Utils.findRequiredViewAsType(source, R.id.order_sale_money, "field 'mOrderSaleMoney'", TextView.class);
    target.mOrderCardNo = Utils.findRequiredViewAsType(source, R.id.order_card_no, "field 'mOrderCardNo'", TextView.class);
    target.mOrderCouponMoney = Utils.findRequiredViewAsType(source, R.id.order_coupon_money, "field 'mOrderCouponMoney'", TextView.class);
    target.mOrderRealMoney = Utils.findRequiredViewAsType(source, R.id.order_real_money, "field 'mOrderRealMoney'", TextView.class);
    target.mOrderCouponNo = Utils.findRequiredViewAsType(source, R.id.order_coupon_no, "field 'mOrderCouponNo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OilOrderDetailActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first keeps the activity from being held after unbinding, and marks
    // this binding as spent.
    this.target = null;

    // Every field set in the constructor is reset to null, so the activity must not touch its
    // views after this call.
    target.title = null;
    target.mProgressbar1 = null;
    target.mProgressbar2 = null;
    target.mDian2 = null;
    target.mDian3 = null;
    target.mChargeResult = null;
    target.mPayBtn = null;
    target.mCancelBtn = null;
    target.mOrderNo = null;
    target.mOrderDate = null;
    target.mOrderMoney = null;
    target.mOrderSaleMoney = null;
    target.mOrderCardNo = null;
    target.mOrderCouponMoney = null;
    target.mOrderRealMoney = null;
    target.mOrderCouponNo = null;
  }
}
