/*
 * Shows a phone number in a TextView as a tappable tel: link drawn in a chosen colour.
 * setPhoneLink wraps the whole number in a MyURLSpan and turns on link movement. MyURLSpan keeps
 * URLSpan's click, which opens the tel: URL, and overrides only how the link is drawn.
 */
package com.cybelor.auto11.utlis;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

/**
 * 文本中的可点击链接（电话号码点击拨号）。
 */
public class LinkUtil {

    /**
     * 把电话号码显示为可点击的“tel:”链接，颜色为color、不带下划线；点击打开拨号界面
     */
    public static void setPhoneLink(TextView textView, String phone, int color) {
        // A null number clears the text and returns before the movement method is set, so the view
        // keeps whatever method it had.
        if (phone == null) {
            textView.setText("");
            return;
        }
        SpannableString sp = new SpannableString(phone);
        // The span covers the whole string (0 to length). EXCLUSIVE_EXCLUSIVE keeps text inserted
        // at either edge out of the link.
        sp.setSpan(new MyURLSpan("tel:" + phone, color, false), 0, phone.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(sp);
        // Without LinkMovementMethod the span is drawn, but tapping it does nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 可设置颜色和下划线的URLSpan，点击时按url打开（tel:为拨号）
     */
    public static class MyURLSpan extends URLSpan {

        private final int color;
        private final boolean underline;

        public MyURLSpan(String url, int color, boolean underline) {
            super(url);
            this.color = color;
            this.underline = underline;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super sets the default link colour and underline first, so the two calls after it
            // override those values.
            super.updateDrawState(ds);
            ds.setColor(color);
            ds.setUnderlineText(underline);
        }
    }
}
