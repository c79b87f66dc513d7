/*
 * Takes an invitation code as the first registration step and checks it with the server. If the
 * server accepts it, the code goes to RegisterActivity and the flow moves on to the phone
 * fragment. onStart limits what the field accepts, and onClick rejects an empty entry with a
 * toast. submitInvitation posts the code and swaps the fragment in its success callback.
 */
package com.cybelor.auto11;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cybelor.auto11.base.BaseFragment;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.net.OkHttpRequester;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentRegisterInvitation extends BaseFragment
        implements View.OnClickListener {

    private EditText invitationEdit;
    private Button nextButton;
    /**
     * Holds the last code submitted. The success callback hands the code of its own request
     * to RegisterActivity.
     */
    private String invitationCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_register_invitation, container, false);

        invitationEdit = (EditText) v.findViewById(R.id.register_invitation_edit);
        nextButton = (Button) v.findViewById(R.id.register_next_button);
        nextButton.setOnClickListener(this);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is installed only while attached because its getAcceptedChars reads a
        // string resource each time it is asked. As a result, only characters listed in
        // invitation_only_can_input can be typed.
        if (isAdded()) {
            invitationEdit.setKeyListener(new DigitsKeyListener() {
                @Override
                protected char[] getAcceptedChars() {
                    return getResources().getString(R.string.invitation_only_can_input).toCharArray();
                }

                @Override
                public int getInputType() {
                    // Reports text with the password variation as the input type.
                    return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.register_next_button:
                // The local shadows the field; both receive the same text, and the request works
                // from the local.
                String invitationCode = invitationEdit.getText().toString();
                if (invitationCode != null
                        && !"".equals(invitationCode)) {
                    this.invitationCode = invitationCode;
                    submitInvitation(invitationCode);
                } else {
                    Toast.makeText(getActivity(),
                            getActivity().getString(R.string.input_invitation_hint),
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    private void submitInvitation(final String invitationCode) {
        // Does nothing when detached; the callbacks check again because the response can arrive
        // after detaching.
        if (getActivity() == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // The body holds only InvitationCode, sent exactly as typed without trimming.
            jsonObject.put("InvitationCode", invitationCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpRequester requester = new OkHttpRequester();
        requester.postJson(ApiUrls.verifyInvitationCodeUrl,
                jsonObject, new OkHttpRequester.ResultCallback() {

                    @Override
                    public void onSuccess(Object data) {
                        if (getActivity() == null) {
                            return;
                        }
                        ((RegisterActivity) getActivity())
                                .setInvitationCode(invitationCode);
                        FragmentTransaction transaction = getActivity()
                                .getSupportFragmentManager()
                                .beginTransaction();
                        // addToBackStack lets back return from the phone fragment to this
                        // invitation step.
                        transaction.replace(R.id.container,
                                ((RegisterActivity) getActivity())
                                        .getPhoneFragment());
                        transaction.addToBackStack(null);
                        // The transaction is built before this check and is simply dropped if the
                        // activity is finishing. commitAllowingStateLoss lets it run even after
                        // the activity has saved its state.
                        if (getActivity().isFinishing()) {
                            return;
                        }
                        transaction.commitAllowingStateLoss();
                    }

                    @Override
                    public void onFailure2(SAException e) {
                        // Errors go to RegisterActivity.handleError, so the host must be
                        // RegisterActivity.
                        if (getActivity() == null) {
                            return;
                        }
                        ((RegisterActivity) getActivity()).handleError(e);
                    }
                });
    }

}
