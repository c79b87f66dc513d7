/*
 * Shows the login screen, which places either a phone-number login fragment or a username login
 * fragment in one container and switches between them with two mode buttons. The title bar's left
 * button closes the screen and its right button opens normal registration. After recreation, the
 * fragment restored into the container takes the place of the matching field, so later switches
 * reuse that instance.
 */
package com.cybelor.auto11;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cybelor.auto11.base.BaseFragmentActivity;
import com.cybelor.auto11.base.widget.CommonTitle;

/**
 * 登录界面
 */
public class LoginActivity extends BaseFragmentActivity implements
		View.OnClickListener, CommonTitle.OnTitleClickListener {

	private CommonTitle titleBar;

	private FragmentPhoneLogin phoneLoginFragment;
	private FragmentUsernameLogin usernameLoginFragment;
	private Button phoneModeButton;
	private Button usernameModeButton;
	private LinearLayout usernameLine;
	private LinearLayout phoneLine;

	/**
	 * The phone login fragment is added only on a fresh start; after recreation the fragment
	 * manager has already restored the container's content.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		titleBar = (CommonTitle) findViewById(R.id.common_title);
		titleBar.setOnTitleClickListener(this);

		phoneLoginFragment = new FragmentPhoneLogin();
		usernameLoginFragment = new FragmentUsernameLogin();
		// 进入页面默认显示手机号登录界面
		if (savedInstanceState == null) {
			this.getSupportFragmentManager().beginTransaction()
					.add(R.id.login_container, phoneLoginFragment).commit();
		} else {
			// Only the restored fragment's field is replaced; the other one keeps the new instance
			// made just above.
			Fragment restored = getSupportFragmentManager().findFragmentById(R.id.login_container);
			if (restored instanceof FragmentPhoneLogin) {
				phoneLoginFragment = (FragmentPhoneLogin) restored;
			} else if (restored instanceof FragmentUsernameLogin) {
				usernameLoginFragment = (FragmentUsernameLogin) restored;
			}
		}

		phoneModeButton = (Button) findViewById(R.id.login_phone_mode);
		phoneModeButton.setOnClickListener(this);
		usernameModeButton = (Button) findViewById(R.id.login_username_mode);
		usernameModeButton.setOnClickListener(this);
		usernameLine = (LinearLayout) findViewById(R.id.login_username_line);
		phoneLine = (LinearLayout) findViewById(R.id.login_phone_line);
	}

	@Override
	public void onTitleClick(int id) {
		// Registration started from here always passes false for "is_invitation_reg", which marks
		// it as normal rather than invitation registration.
		boolean isInvitationReg = false;
		// 0：左按钮，1：右按钮
		if (id == 0) {
			this.finish();
		} else if (1 == id) {
			Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
			// 跳转到普通注册界面
			intent.putExtra("is_invitation_reg", isInvitationReg);
			startActivity(intent);
		}
	}

	/**
	 * Choosing a mode swaps which of the two lines is visible, which mode button is white, and
	 * which fragment fills the container. Clicks from any other view leave the transaction null,
	 * so nothing is committed.
	 */
	@Override
	public void onClick(View v) {
		FragmentTransaction transaction = null;
		switch (v.getId()) {
			// 使用手机号登录
		case R.id.login_phone_mode:
			transaction = getSupportFragmentManager().beginTransaction();
			usernameLine.setVisibility(View.VISIBLE);
			phoneLine.setVisibility(View.INVISIBLE);
			phoneModeButton.setBackgroundColor(getResources().getColor(
					R.color.white));
			usernameModeButton.setBackgroundColor(getResources().getColor(
					R.color.common_background));
			transaction.replace(R.id.login_container, phoneLoginFragment);
			break;
			// 使用用户名登录
		case R.id.login_username_mode:
			transaction = getSupportFragmentManager().beginTransaction();
			phoneLine.setVisibility(View.VISIBLE);
			usernameLine.setVisibility(View.INVISIBLE);
			phoneModeButton.setBackgroundColor(getResources().getColor(
					R.color.common_background));
			usernameModeButton.setBackgroundColor(getResources().getColor(
					R.color.white));
			transaction.replace(R.id.login_container, usernameLoginFragment);
			break;
		}

		if (transaction != null) {
			transaction.commitAllowingStateLoss();
		}

	}
}
