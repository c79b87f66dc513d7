/*
 * Assigns EtcDealRecordActivity's three annotated view fields from views found by id and type
 * under the given root, and clears them again on unbind. Each lookup is required and throws when
 * the view is missing or has another type.
 */
package com.cybelor.auto11.etc;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.widget.CommonTitle;

public class EtcDealRecordActivity_ViewBinding implements Unbinder {
  private EtcDealRecordActivity target;

  @UiThread
  public EtcDealRecordActivity_ViewBinding(EtcDealRecordActivity target, View source) {
    this.target = target;

    target.mCommTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'mCommTitle'", CommonTitle.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EtcDealRecordActivity target = this.target;
    // target is nulled before the fields are cleared, so a second unbind throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommTitle = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
  }
}
