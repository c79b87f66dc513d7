/*
 * First sign-up step: collects the phone number and requires the agreement checkbox. It then
 * stores the number in RegisterActivity and swaps in the verification fragment on the back stack.
 * The agreement line is built from two tappable spans that open fixed pages in WebViewActivity.
 * The tips icon instead asks the server for the agreement page address and opens whatever comes
 * back.
 */
package com.cybelor.auto11;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybelor.auto11.base.BaseFragment;
import com.cybelor.auto11.base.BaseFragmentActivity;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.WebViewActivity;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.net.OkHttpRequester.ResultCallback;
import com.cybelor.auto11.utlis.CommonUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentRegisterPhone extends BaseFragment implements
		View.OnClickListener {

	private EditText phoneEdit;

	private Button nextButton;
	

	private TextView agreementText;

	private CheckBox agreementCheckBox;
	private ImageView agreementIcon;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_register_phone,
				container, false);
		
		phoneEdit = (EditText) view.findViewById(R.id.phone_number_edit);
		agreementText = (TextView) view
				.findViewById(R.id.agreement_textview);

		// append keeps any text the layout already set and adds both links with a plain separator
		// between them; setMovementMethod is what makes the ClickableSpans respond to taps.
		agreementText.append(buildLinkText("《悦途服务协议》","http://app.yuetu.example/Web/terms.html"));
		agreementText.append("和");
		agreementText.append(buildLinkText("《悦途隐私政策》", "http://app.yuetu.example/Web/privacy.html"));
		agreementText.setMovementMethod(LinkMovementMethod.getInstance());
		agreementIcon = (ImageView) view.findViewById(R.id.agreement_all_tips_icon);
		agreementIcon.setOnClickListener(this);
		nextButton = (Button) view.findViewById(R.id.register_next_button);
		nextButton.setOnClickListener(this);
		// The checkbox gets no listener; its state is only read when the next button is tapped.
		agreementCheckBox=(CheckBox) view.findViewById(R.id.agreement_radio_button);
		return view;
	}


	/**
	 * Wraps the whole label, index 0 to its length, in one ClickableSpan that opens url in
	 * WebViewActivity under the "web_url" extra, drawn without underline in the tips colour.
	 */
	private SpannableString buildLinkText(String content,final String url) {
		SpannableString sp=new SpannableString(content);
		sp.setSpan(new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				Intent intent2 = new Intent(attachedActivity,
						WebViewActivity.class);
				intent2.putExtra("web_url", url);
				attachedActivity.startActivity(intent2);
			}
			
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
				ds.setColor(attachedActivity.getResources().getColor(R.color.login_register_tips_color));
			}
		}, 0 , sp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);	
		return sp;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_next_button:
			// Empty input gets the phone hint toast, a malformed number gets its own toast, and an
			// unticked agreement blocks the step; the fragment moves on only when all three pass.
			if (phoneEdit.getText().toString() != null
					&& !"".equals(phoneEdit.getText().toString())) {
				if (!CommonUtility.isPhoneNumber(phoneEdit.getText().toString())) {
					Toast.makeText(getActivity(), getActivity().getString(R.string.please_input_nomber),
							Toast.LENGTH_SHORT).show();
				} else {
					if(!agreementCheckBox.isChecked()){
						Toast.makeText(getActivity(), getActivity().getString(R.string.prompt_agreement), Toast.LENGTH_SHORT).show();
					}else{
						((RegisterActivity) getActivity()).setPhone(phoneEdit.getText().toString());
						// The phone is saved on the activity first because the verification and
						// password fragments read it from there; addToBackStack lets Back return
						// to this screen.
						FragmentTransaction transaction = getActivity()
								.getSupportFragmentManager().beginTransaction();
						transaction.replace(R.id.container, ((RegisterActivity) getActivity()).getVerificationFragment());
						transaction.addToBackStack(null);
						transaction.commit();
					}
				}
			} else {
				Toast.makeText(getActivity(), getActivity().getString(R.string.phone_number_hint), Toast.LENGTH_SHORT)
						.show();
			}
			break;
		// Both ids go to openAgreement, which fetches the page address from the server rather than
		// using the fixed links above.
		case R.id.agreement_all_tips_icon:
		case R.id.agreement_textview:
			openAgreement();
			break;
		}
	}

	private void openAgreement() {

		JSONObject requestJson = new JSONObject();
		try {
			// Type is sent as 0, the same value the sign-up code requests send.
			requestJson.put("Type", 0);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		new OkHttpRequester().postJson(ApiUrls.getWebUrlByTypeUrl, requestJson,
				new ResultCallback() {
					@Override
					public void onSuccess(Object result) {
						JSONObject resultObject = (JSONObject) result;
						try {
							// getString throws JSONException when "Url" is absent, which is caught
							// and only printed; an empty address is likewise skipped, so in either
							// case no page opens.
							String url = resultObject.getString("Url");
							if (!TextUtils.isEmpty(url)) {
								Intent intent = new Intent(getActivity(),
										WebViewActivity.class);
								intent.putExtra("web_url", url);
								startActivity(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure2(SAException e) {
						// Errors are only passed to the activity while the fragment is still
						// attached.
						if (getActivity() == null) {
							return;
						}
						((BaseFragmentActivity) getActivity()).handleError(e);
					}
				});
	}

}
