/*
 * Assigns an EtcScaDeviceActivity's status text and connect button from a view hierarchy, and
 * clears both fields again on unbind.
 */
package com.cybelor.auto11.etc;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.auto11.R;

public class EtcScaDeviceActivity_ViewBinding implements Unbinder {
    private EtcScaDeviceActivity target;

    @UiThread
    public EtcScaDeviceActivity_ViewBinding(EtcScaDeviceActivity target, View source) {
        this.target = target;

        // Each lookup throws, naming the quoted field, if the id is missing or has another view
        // type, so the layout must contain both ids.
        target.mTips = Utils.findRequiredViewAsType(source, R.id.tips_view, "field 'mTips'", TextView.class);
        target.mConnBtn = Utils.findRequiredViewAsType(source, R.id.conn_btn, "field 'mConnBtn'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EtcScaDeviceActivity target = this.target;
        // A second unbind is rejected; target is nulled before the fields are cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTips = null;
        target.mConnBtn = null;
    }
}
