/*
 * Connects ScanDeviceFragment to its layout by writing the back button, tips view and recharge
 * button into its fields, and clears those fields in unbind.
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

public class ScanDeviceFragment_ViewBinding implements Unbinder {
  private ScanDeviceFragment target;

  @UiThread
  public ScanDeviceFragment_ViewBinding(ScanDeviceFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or if the view is of another class.
    target.mBackBtn = Utils.findRequiredViewAsType(source, R.id.title_back_btn, "field 'mBackBtn'", LinearLayout.class);
    target.mTips = Utils.findRequiredViewAsType(source, R.id.tips_view, "field 'mTips'", TextView.class);
    target.mRechaBtn = Utils.findRequiredViewAsType(source, R.id.recharge_btn, "field 'mRechaBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanDeviceFragment target = this.target;
    // Guards against unbinding twice; the fragment's fields are nulled only on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackBtn = null;
    target.mTips = null;
    target.mRechaBtn = null;
  }
}
