/*
 * Fills RechargeFragment's six bound view fields from an inflated layout and clears them again.
 * The constructor looks each id up in the source view with Utils.findRequiredViewAsType, which
 * fails naming the quoted field if the view is missing or of another type; unbind nulls the same
 * fields.
 */
package com.cybelor.auto11.etc;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.widget.ClearEditText;
import com.cybelor.auto11.base.widget.MyGridView;

public class RechargeFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private RechargeFragment target;

  @UiThread
  public RechargeFragment_ViewBinding(RechargeFragment target, View source) {
    this.target = target;

    target.mBackBtn = Utils.findRequiredViewAsType(source, R.id.title_back_btn, "field 'mBackBtn'", LinearLayout.class);
    target.mCardNumView = Utils.findRequiredViewAsType(source, R.id.card_number, "field 'mCardNumView'", TextView.class);
    target.mRechargBtn = Utils.findRequiredViewAsType(source, R.id.recharge_btn, "field 'mRechargBtn'", TextView.class);
    target.mBalanceView = Utils.findRequiredViewAsType(source, R.id.balance_view, "field 'mBalanceView'", TextView.class);
    target.mMoneyGridView = Utils.findRequiredViewAsType(source, R.id.money_grid, "field 'mMoneyGridView'", MyGridView.class);
    target.mMoneEditView = Utils.findRequiredViewAsType(source, R.id.money_edit, "field 'mMoneEditView'", ClearEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RechargeFragment target = this.target;
    // A second unbind throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackBtn = null;
    target.mCardNumView = null;
    target.mRechargBtn = null;
    target.mBalanceView = null;
    target.mMoneyGridView = null;
    target.mMoneEditView = null;
  }
}
