/*
 * Fills EtcMainActivity's four tile fields with required views found by id under the root, with no
 * type check because the fields are plain View, and nulls them on unbind.
 */
package com.cybelor.auto11.etc;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.auto11.R;

public class EtcMainActivity_ViewBinding implements Unbinder {
  private EtcMainActivity target;

  @UiThread
  public EtcMainActivity_ViewBinding(EtcMainActivity target, View source) {
    this.target = target;

    // A missing id makes this lookup throw, and the message names the field.
    target.mMagView = Utils.findRequiredView(source, R.id.etc_mag_layout, "field 'mMagView'");
    target.mRechargeView = Utils.findRequiredView(source, R.id.etc_recharge_layout, "field 'mRechargeView'");
    target.mQueryView = Utils.findRequiredView(source, R.id.etc_query_layout, "field 'mQueryView'");
    target.mRecordView = Utils.findRequiredView(source, R.id.etc_deal_record_layout, "field 'mRecordView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    EtcMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind throw IllegalStateException.
    this.target = null;

    target.mMagView = null;
    target.mRechargeView = null;
    target.mQueryView = null;
    target.mRecordView = null;
  }
}
