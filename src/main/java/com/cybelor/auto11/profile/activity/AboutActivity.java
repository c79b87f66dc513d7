/*
 * Shows an about screen with a version label and a line holding two tappable agreement phrases;
 * title control 0 finishes the activity. The label reads "v" plus the installed package's version
 * name. createAgreementSpan wraps each phrase in a ClickableSpan that opens WebViewActivity with
 * its URL under the "web_url" extra. The TextView needs LinkMovementMethod set after the spans are
 * appended, or taps never reach them.
 */
package com.cybelor.auto11.profile.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.WebViewActivity;
import com.cybelor.auto11.base.widget.CommonTitle;

public class AboutActivity extends Activity implements CommonTitle.OnTitleClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_about);

        CommonTitle titleBar = (CommonTitle) findViewById(R.id.setting_title);
        titleBar.setOnTitleClickListener(this);

        // Starts as the prefix alone, so if the package lookup throws, the label shows just "v".
        String version = "v";
        try {
            String pkName = this.getPackageName();
            PackageInfo info = getPackageManager().getPackageInfo(pkName, 0);
            version = version + info.versionName;
        } catch (Exception e) {
            // Empty
        }
        ((TextView) findViewById(R.id.setting_about_version)).setText(version);

        TextView agreementText = (TextView) findViewById(R.id.setting_about_agreement);
        agreementText.append(createAgreementSpan("《用户服务协议》", "http://app.carservice.example/Web/terms.html"));
        agreementText.append("  ");
        agreementText.append(createAgreementSpan("《隐私政策》", "http://app.carservice.example/Web/privacy.html"));
        // Without this movement method the TextView ignores touches on the ClickableSpans, so
        // neither phrase would open its page.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    public void onTitleClick(int clickType) {
        // Only index 0 acts here; any other index from the title bar is ignored.
        if (0 == clickType) {
            finish(); // 关闭当前页面
        }
    }

    private SpannableString createAgreementSpan(String textString, final String urlString) {
        SpannableString content = new SpannableString(textString);
        // The span covers the whole phrase, from offset 0 to its length.
        content.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(AboutActivity.this, WebViewActivity.class);
                intent.putExtra("web_url", urlString);
                AboutActivity.this.startActivity(intent);
            }

            // Keeps the default link paint from super, then drops the underline and recolours the
            // phrase with the tips colour.
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.login_register_tips_color));
            }
        }, 0, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return content;
    }
}
