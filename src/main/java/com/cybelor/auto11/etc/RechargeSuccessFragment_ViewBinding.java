/*
 * Connects RechargeSuccessFragment to its layout. The constructor finds each view by id under the
 * given root and writes it into the fragment's matching field, and unbind clears those fields
 * again.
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

public class RechargeSuccessFragment_ViewBinding implements Unbinder {
  private RechargeSuccessFragment target;

  @UiThread
  public RechargeSuccessFragment_ViewBinding(RechargeSuccessFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or if the view is not of the named
    // class.
    target.mBackBtn = Utils.findRequiredViewAsType(source, R.id.title_back_btn, "field 'mBackBtn'", LinearLayout.class);
    target.mGoHomeBtn = Utils.findRequiredViewAsType(source, R.id.go_home_btn, "field 'mGoHomeBtn'", TextView.class);
    target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.flow_layout, "field 'mFlowLayout'", LinearLayout.class);
    target.mTipView = Utils.findRequiredViewAsType(source, R.id.tip_view, "field 'mTipView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RechargeSuccessFragment target = this.target;
    // A second unbind throws here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackBtn = null;
    target.mGoHomeBtn = null;
    target.mFlowLayout = null;
    target.mTipView = null;
  }
}
