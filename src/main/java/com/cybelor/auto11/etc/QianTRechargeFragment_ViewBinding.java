/*
 * Assigns the fragment's six view fields from views found by id under the given root, and nulls
 * them again on unbind. Each lookup is required and typed, so a layout without one of these ids,
 * or with a view of another class, fails at bind time instead of leaving a null field.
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

public class QianTRechargeFragment_ViewBinding implements Unbinder {
  private QianTRechargeFragment target;

  @UiThread
  public QianTRechargeFragment_ViewBinding(QianTRechargeFragment target, View source) {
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
    QianTRechargeFragment target = this.target;
    // Unbinding works once per binding: target is cleared next, so a second call throws here
    // instead of clearing the fields again.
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
