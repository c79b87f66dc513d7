/*
 * ButterKnife.bind(activity) builds this class to fill QrCodeActivity's @BindView fields from the
 * given view tree. Each lookup throws IllegalStateException naming the quoted field when its id is
 * missing or the view has another type. unbind nulls every field and may run only once.
 */
package com.cybelor.auto11;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class QrCodeActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private QrCodeActivity target;

  @UiThread
  public QrCodeActivity_ViewBinding(QrCodeActivity target, View source) {
    this.target = target;

    // The description string only labels the failure message; the id and the class decide the
    // lookup.
    target.mQrCodeImg = Utils.findRequiredViewAsType(source, R.id.qr_img, "field 'mQrCodeImg'", ImageView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
    target.mTipsView = Utils.findRequiredViewAsType(source, R.id.tips, "field 'mTipsView'", TextView.class);
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRootLayout'", RelativeLayout.class);
    target.mQcLayout = Utils.findRequiredViewAsType(source, R.id.qc_layout, "field 'mQcLayout'", LinearLayout.class);
    target.mResLayout = Utils.findRequiredViewAsType(source, R.id.result_layout, "field 'mResLayout'", LinearLayout.class);
    target.mResShowLayout = Utils.findRequiredViewAsType(source, R.id.result_show_layout, "field 'mResShowLayout'", LinearLayout.class);
    target.mCloseBtn = Utils.findRequiredViewAsType(source, R.id.close_btn, "field 'mCloseBtn'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QrCodeActivity target = this.target;
    // Guards against a second unbind, which would otherwise act on an already-released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQrCodeImg = null;
    target.mTitleView = null;
    target.mTipsView = null;
    target.mRootLayout = null;
    target.mQcLayout = null;
    target.mResLayout = null;
    target.mResShowLayout = null;
    target.mCloseBtn = null;
  }
}
