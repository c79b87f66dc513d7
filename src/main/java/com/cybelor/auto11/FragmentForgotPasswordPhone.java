/*
 * First reset step: reads a phone number, and on Next it marks the verification item in the
 * activity's radio group, stores the number on ForgotPasswordActivity and replaces the container
 * with the activity's verification fragment. It must be hosted by ForgotPasswordActivity, since it
 * casts getActivity() to that class.
 */
package com.cybelor.auto11;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.cybelor.auto11.base.BaseFragment;

public class FragmentForgotPasswordPhone extends BaseFragment implements View.OnClickListener{

	private RadioGroup radioGroup;
	private EditText phoneEdit;
	private Button nextButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_forgot_password_phone,container,false);
		phoneEdit = (EditText) view.findViewById(R.id.phone_number_edit);
		nextButton = (Button) view.findViewById(R.id.forgot_next_button);
		nextButton.setOnClickListener(this);
		// The radio group is looked up in the activity's layout, not in this fragment's view, so
		// it is found only inside ForgotPasswordActivity's layout.
		radioGroup = (RadioGroup) getActivity().findViewById(R.id.forgot_password_radiogroup);
		return view;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.forgot_next_button){
			// Compares the untrimmed text with the empty string; only an empty field shows the
			// hint toast, and any other input, spaces included, moves on.
			if(phoneEdit.getText().toString() == null || "".equals(phoneEdit.getText().toString()))
				Toast.makeText(getActivity(), getActivity().getString(R.string.forgot_password_input_phone_hint), Toast.LENGTH_SHORT).show();
			else{
				radioGroup.check(R.id.forgot_password_verification);
				((ForgotPasswordActivity)getActivity()).setPhone(phoneEdit.getText().toString());
				// The replace is not added to the back stack, so the back key does not return to
				// this step.
				getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container,((ForgotPasswordActivity)getActivity()).getVerificationFragment()).commit();
			}
		}
	}
}
