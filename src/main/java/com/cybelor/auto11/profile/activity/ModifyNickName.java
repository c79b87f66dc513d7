/*
 * Lets the user edit their nickname. The field is filled from the cached user info, and a save
 * click trims and checks the text before sending it through AccountApi. The cached UserInfo is
 * updated and the screen closed only when the request reports a result.
 */
package com.cybelor.auto11.profile.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.api.AccountApi;
import com.cybelor.auto11.base.entity.UserInfo;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.widget.ClearEditText;
import com.cybelor.auto11.base.widget.CommonTitle;

public class ModifyNickName extends BaseActivity implements View.OnClickListener,
		CommonTitle.OnTitleClickListener {

	private ClearEditText nicknameEdit;
	private Button saveButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_modify_nickname);
		((CommonTitle) findViewById(R.id.title)).setOnTitleClickListener(this);

		nicknameEdit = (ClearEditText) findViewById(R.id.nickname_edit);
		saveButton = (Button) findViewById(R.id.save_btn);
		saveButton.setOnClickListener(this);

		// Fills the field with the nickname the user manager holds now, so saving unchanged text
		// sends the same value again.
		nicknameEdit.setText(getUserManager().getUserInfo().getmNickName());
	}

	@Override
	public void onTitleClick(int buttonType) {
		// 0 is the left (back) button of the title bar
		if (buttonType == 0) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_btn:
			// Trimming first means input of only spaces counts as empty, so it gets the toast and
			// is never sent.
			String nickname = nicknameEdit.getText().toString().trim();
			if (TextUtils.isEmpty(nickname)) {
				Toast.makeText(this, R.string.nickname_empty, Toast.LENGTH_SHORT).show();
			} else {
				updateNickName(nickname);
			}
			break;
		default:
			break;
		}
	}

	private void updateNickName(final String nickname) {
		DataProcessHandler<Void, Void, Void> mDataProcessHandler = new DataProcessHandler<Void, Void, Void>(
				this) {
			@Override
			public void onResult(Void result) {
				// The cached user info changes only in this success callback, so a failed request
				// leaves the stored nickname as it was. The value saved is the trimmed text
				// captured when save was clicked.
				UserInfo userInfo = getUserManager().getUserInfo();
				userInfo.setmNickName(nickname);
				getUserManager().setUserInfo(userInfo);
				finish();
			}
		};
		AccountApi.getInstance().updateNickname(getUserManager(), nickname,
				mDataProcessHandler);
	}

}
