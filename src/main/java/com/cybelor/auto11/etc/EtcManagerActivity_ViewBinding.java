/*
 * Assigns an EtcManagerActivity's title bar and recycler view from a view hierarchy, and clears
 * both fields again on unbind.
 */
package com.cybelor.auto11.etc;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.widget.CommonTitle;

public class EtcManagerActivity_ViewBinding implements Unbinder {
    private EtcManagerActivity target;

    @UiThread
    public EtcManagerActivity_ViewBinding(EtcManagerActivity target, View source) {
        this.target = target;

        // Each lookup throws, naming the quoted field, if the id is missing or the view has
        // another type.
        target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", CommonTitle.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EtcManagerActivity target = this.target;
        // A second unbind is rejected; target is nulled first so the binding stops holding the
        // activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.commonTitle = null;
        target.mRecyclerView = null;
    }
}
