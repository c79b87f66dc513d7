/*
 * Connects each annotated view field of PhoneRechargeDetailActivity to the view with the matching
 * id under source, and clears those fields on unbind. The constructor looks up every id and casts
 * the view to the field's declared type. The quoted field name is passed so that a missing id or a
 * wrong view type fails with a message naming the field. unbind works in the opposite direction:
 * it checks the target, drops it, then nulls every field it set.
 */
package com.cybelor.auto11.phone.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.widget.CommonTitle;

public class PhoneRechargeDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind; null afterwards marks the bindings as
   * cleared.
   */
  private PhoneRechargeDetailActivity target;

  @UiThread
  public PhoneRechargeDetailActivity_ViewBinding(PhoneRechargeDetailActivity target, View source) {
    this.target = target;

    // The common_title view must be a CommonTitle, because the activity calls
    // setOnTitleClickListener on it right after binding.
    target.title = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'title'", CommonTitle.class);
    target.mPayMoneyView = Utils.findRequiredViewAsType(source, R.id.pay_money, "field 'mPayMoneyView'", TextView.class);
    target.mStatesView = Utils.findRequiredViewAsType(source, R.id.states, "field 'mStatesView'", TextView.class);
    target.mPayTypeView = Utils.findRequiredViewAsType(source, R.id.pay_type, "field 'mPayTypeView'", TextView.class);
    target.mPayTypeLayout = Utils.findRequiredViewAsType(source, R.id.pay_type_layout, "field 'mPayTypeLayout'", RelativeLayout.class);
    target.mPhoneView = Utils.findRequiredViewAsType(source, R.id.phone, "field 'mPhoneView'", TextView.class);
    target.mValueView = Utils.findRequiredViewAsType(source, R.id.value, "field 'mValueView'", TextView.class);
    target.mCouponIdView = Utils.findRequiredViewAsType(source, R.id.coupon_number, "field 'mCouponIdView'", TextView.class);
    target.mCouponMoneyView = Utils.findRequiredViewAsType(source, R.id.sale_money, "field 'mCouponMoneyView'", TextView.class);
    target.mTimeView = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTimeView'", TextView.class);
    target.mOrderIdView = Utils.findRequiredViewAsType(source, R.id.order_id, "field 'mOrderIdView'", TextView.class);
    // This is the button row that the activity shows only for orders awaiting payment.
    target.mBtnLayout = Utils.findRequiredViewAsType(source, R.id.btn_layout, "field 'mBtnLayout'", LinearLayout.class);
    target.mCouponIdLayout = Utils.findRequiredViewAsType(source, R.id.coupon_id_layout, "field 'mCouponIdLayout'", RelativeLayout.class);
    target.mCouponMoneyLayout = Utils.findRequiredViewAsType(source, R.id.coupon_money_layout, "field 'mCouponMoneyLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneRechargeDetailActivity target = this.target;
    // A second unbind finds the target already null and throws instead of nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are cleared, so the binding keeps no reference to
    // the activity after this call.
    this.target = null;

    target.title = null;
    target.mPayMoneyView = null;
    target.mStatesView = null;
    target.mPayTypeView = null;
    target.mPayTypeLayout = null;
    target.mPhoneView = null;
    target.mValueView = null;
    target.mCouponIdView = null;
    target.mCouponMoneyView = null;
    target.mTimeView = null;
    target.mOrderIdView = null;
    target.mBtnLayout = null;
    target.mCouponIdLayout = null;
    target.mCouponMoneyLayout = null;
  }
}
