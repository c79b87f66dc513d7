/*
 * Connects the five annotated view fields of a TransferFragment to views found in a given view
 * tree, and sets them back to null on unbind.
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

public class TransferFragment_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; null afterwards marks the bindings as cleared.
     */
    private TransferFragment target;

    @UiThread
    public TransferFragment_ViewBinding(TransferFragment target, View source) {
        this.target = target;

        // Each lookup needs a view with that id and type in source. The quoted text names the
        // field in the error raised when the view is missing.
        target.mBackBtn = Utils.findRequiredViewAsType(source, R.id.title_back_btn, "field 'mBackBtn'", LinearLayout.class);
        target.mCardNumView = Utils.findRequiredViewAsType(source, R.id.card_number, "field 'mCardNumView'", TextView.class);
        target.mTransfBtn = Utils.findRequiredViewAsType(source, R.id.transfer_btn, "field 'mTransfBtn'", TextView.class);
        target.mBalanceView = Utils.findRequiredViewAsType(source, R.id.balance_view, "field 'mBalanceView'", TextView.class);
        target.mMoneyView = Utils.findRequiredViewAsType(source, R.id.money_view, "field 'mMoneyView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TransferFragment target = this.target;
        // A second unbind throws, because the target was nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBackBtn = null;
        target.mCardNumView = null;
        target.mTransfBtn = null;
        target.mBalanceView = null;
        target.mMoneyView = null;
    }
}
