/*
 * Connects the fragment's five bound view fields to views found by id in the inflated layout, and
 * sets them back to null on unbind.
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

public class QianTTransferFragment_ViewBinding implements Unbinder {
    private QianTTransferFragment target;

    @UiThread
    public QianTTransferFragment_ViewBinding(QianTTransferFragment target, View source) {
        this.target = target;

        target.mBackBtn = Utils.findRequiredViewAsType(source, R.id.title_back_btn, "field 'mBackBtn'", LinearLayout.class);
        target.mCardNumView = Utils.findRequiredViewAsType(source, R.id.card_number, "field 'mCardNumView'", TextView.class);
        target.mTransfBtn = Utils.findRequiredViewAsType(source, R.id.transfer_btn, "field 'mTransfBtn'", TextView.class);
        target.mBalanceView = Utils.findRequiredViewAsType(source, R.id.balance_view, "field 'mBalanceView'", TextView.class);
        target.mMoneyView = Utils.findRequiredViewAsType(source, R.id.money_view, "field 'mMoneyView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        QianTTransferFragment target = this.target;
        // Clearing target first makes a second unbind call hit this check and throw, instead of
        // nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBackBtn = null;
        target.mCardNumView = null;
        target.mTransfBtn = null;
        target.mBalanceView = null;
        target.mMoneyView = null;
    }
}
