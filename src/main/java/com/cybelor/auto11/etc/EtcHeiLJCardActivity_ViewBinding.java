/*
 * Assigns EtcHeiLJCardActivity's seven annotated view fields from the given root view by id and
 * type, and clears them again on unbind. Every lookup is required, so the constructor throws if
 * the layout lacks any of these ids or holds one under a different view type.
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

public class EtcHeiLJCardActivity_ViewBinding implements Unbinder {
  private EtcHeiLJCardActivity target;

  @UiThread
  public EtcHeiLJCardActivity_ViewBinding(EtcHeiLJCardActivity target, View source) {
    this.target = target;

    // The description string names the field in the exception message when a lookup fails.
    target.mBackBtn = Utils.findRequiredViewAsType(source, R.id.title_back_btn, "field 'mBackBtn'", LinearLayout.class);
    target.mCardNameView = Utils.findRequiredViewAsType(source, R.id.card_name, "field 'mCardNameView'", TextView.class);
    target.mCardNumView = Utils.findRequiredViewAsType(source, R.id.card_number, "field 'mCardNumView'", TextView.class);
    target.mRechargBtn = Utils.findRequiredViewAsType(source, R.id.recharge_btn, "field 'mRechargBtn'", TextView.class);
    target.mAccoBalanView = Utils.findRequiredViewAsType(source, R.id.account_balance, "field 'mAccoBalanView'", TextView.class);
    target.mCardBalanView = Utils.findRequiredViewAsType(source, R.id.card_balance, "field 'mCardBalanView'", TextView.class);
    target.mTransBtn = Utils.findRequiredViewAsType(source, R.id.trans_btn, "field 'mTransBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EtcHeiLJCardActivity target = this.target;
    // target is nulled before the fields, so a second unbind throws IllegalStateException instead
    // of running twice; the activity must not touch these views afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackBtn = null;
    target.mCardNameView = null;
    target.mCardNumView = null;
    target.mRechargBtn = null;
    target.mAccoBalanView = null;
    target.mCardBalanView = null;
    target.mTransBtn = null;
  }
}
