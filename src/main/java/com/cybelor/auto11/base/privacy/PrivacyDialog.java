/*
 * Builds and shows a modal privacy consent dialog from an inflated layout, with chained setters.
 * build() must be called first: it creates the Dialog and finds every view that setTitle, the
 * button setters and show() use. The message text gets two tappable spans, and each opens
 * WebViewActivity with its URL as an extra. Outside taps do not cancel the dialog and the back key
 * is consumed, so it is meant to be closed through its buttons, each of which dismisses it after
 * running the caller's listener.
 */
package com.cybelor.auto11.base.privacy;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.WebViewActivity;

public class PrivacyDialog implements DialogInterface.OnKeyListener {

	private Context context;
	private Dialog dialog;
	private LinearLayout bgLayout;
	private TextView titleView;
	private TextView messageView;
	private LinearLayout groupLayout;
	private ImageView bottomImage;
	private Button positiveButton;
	private Button negativeButton;
	private TextView explainView;
	private DisplayMetrics metrics;

	public PrivacyDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		// Screen size is captured once here and later used by build() to size the dialog width.
		metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics); // 获取屏幕尺寸
	}

	public PrivacyDialog build() {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View convertView = layoutInflater.inflate(R.layout.privacy_explan_dialog, null, false);
		// 获取控件
		bgLayout = (LinearLayout) convertView.findViewById(R.id.lLayout_bg);
		titleView = (TextView) convertView.findViewById(R.id.txt_title);
		messageView = (TextView) convertView.findViewById(R.id.txt_msg);
		explainView = (TextView) convertView.findViewById(R.id.txt_explain_msg);
		groupLayout = (LinearLayout) convertView.findViewById(R.id.dialog_Group);
		bottomImage = (ImageView) convertView.findViewById(R.id.dialog_marBottom);
		negativeButton = (Button) convertView.findViewById(R.id.btn_neg);
		positiveButton = (Button) convertView.findViewById(R.id.btn_pos);
		// 初始化自定义样式dialog
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(convertView); // 自定义布局应该在这里添加，要在dialog.show()的前面

		dialog.setCanceledOnTouchOutside(false);// 点击对话框外部不取消
		dialog.setOnKeyListener(this);
		// The width is 85% of the screen, truncated to int: for example, a 1080 px wide screen
		// gives 918 px. The height wraps the content.
		bgLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (metrics.widthPixels * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
		setExplainText();
		setPrivacyLinks();
		return this;
	}

	public PrivacyDialog setTitle(String title) {
		// Only an empty string falls back to the placeholder title. Any other value, including
		// whitespace, is shown as given.
		if ("".equals(title)) {
			this.titleView.setText("标题");
		} else {
			this.titleView.setText(title);
		}
		return this;
	}

	private void setExplainText() {
		explainView.setText("1.为给您提供更好的服务，切实保护示例应用用户的个人信息，我们严格按照相关法律法规收集信息，且绝不会泄露用户数据。\n" +
				"2.请您充分了解在使用本软件过程中我们可能会在具体功能使用场景收集、使用或共享您个人信息必要信息，您有权拒绝或取消这类授权（网络访问、位置、相机、存储、录音权限、设备地址、联系人、手机号等）。");
		// Lets the long two-point explanation scroll inside its own view rather than stretching
		// the dialog.
		explainView.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	private PrivacyDialog setPrivacyLinks() {
		// Appends to whatever text the layout already gives the view, then adds plain text and two
		// link spans in order.
		messageView.append("关于您个人信息的相关问题，可详细阅读");
		messageView.append(createLinkSpan("《示例应用服务协议》", "http://docs.example/Web/terms.html"));
		messageView.append("和");
		messageView.append(createLinkSpan("《示例应用隐私政策》", "http://docs.example/Web/privacy.html"));
		// Without LinkMovementMethod, taps on the ClickableSpans would not reach their onClick.
		messageView.setMovementMethod(LinkMovementMethod.getInstance());
		return this;
	}

	private SpannableString createLinkSpan(String text, final String url) {
		SpannableString unregisterString = new SpannableString(text);
		unregisterString.setSpan(new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				// Opens the in-app web page using the constructor's context. The URL is passed
				// under the "web_url" extra key.
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("web_url", url);
				context.startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				// The superclass sets link colour and underline first; both are then overridden
				// here.
				super.updateDrawState(ds);
				// 去除下划线
				ds.setUnderlineText(false);
				ds.setColor(context.getResources().getColor(R.color.login_register_tips_color));
			}
		}, 0, unregisterString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return unregisterString;
	}

	/**
	 * 确定键监听器
	 * 
	 * @param listener
	 */
	public PrivacyDialog setPositiveButton(String text, final View.OnClickListener listener) {
		if ("".equals(text)) {
			positiveButton.setText("确定");
		} else {
			positiveButton.setText(text);
		}

		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller's listener runs before the dialog is dismissed, so it still sees the
				// dialog open.
				listener.onClick(v);

				dialog.dismiss();
			}
		});
		return this;
	}

	/**
	 * 取消键监听器
	 * 
	 * @param listener
	 */
	public PrivacyDialog setNegativeButton(String text, final View.OnClickListener listener) {
		// An empty string gives the default label; any other text is used as is.
		if ("".equals(text)) {
			negativeButton.setText("取消");
		} else {
			negativeButton.setText(text);
		}
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);

				// Dismissal follows the listener, mirroring the positive button.
				dialog.dismiss();
			}
		});
		return this;
	}

	public void show() {
		dialog.show();
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

		// Consumes the back key when it has no repeats, so the dialog cannot be cancelled with
		// back. Every other key is passed on.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			return true;// 拦截事件
		} else {

			return false;
		}
	}
}
