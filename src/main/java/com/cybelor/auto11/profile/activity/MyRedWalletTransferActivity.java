/*
 * Transfers red-wallet money to another account after the fields are checked, with an SMS code
 * step. The balance is read from an intent extra. Sending the code asks AccountApi for an SMS and,
 * when that succeeds, starts a 60-second countdown on the send button. The countdown runs as a
 * Runnable reposted every second on the main-thread Handler, and onDestroy removes any pending
 * run. The transfer goes through WalletService, and its success callback ends any countdown that
 * is still running.
 */
package com.cybelor.auto11.profile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.api.AccountApi;
import com.cybelor.auto11.base.api.WalletService;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.widget.CommonTitle;

public class MyRedWalletTransferActivity extends BaseActivity implements
		View.OnClickListener, CommonTitle.OnTitleClickListener {

	private CommonTitle titleBar;
	private TextView balanceText;
	private EditText toAccount;
	private EditText transferAmount;
	private EditText paymentPassword;
	private EditText boundPhone;
	private EditText smsCode;
	private TextView saveButton;
	private TextView sendCodeButton;
	private CountdownTask countdownTask;
	/**
	 * Created while the activity is built on the main thread, so CountdownTask runs there and can
	 * update views.
	 */
	public Handler handler = new Handler();
	/**
	 * Comes from the "red-wallet-money" extra and is 0 when the extra is absent.
	 */
	private float balance;
	/**
	 * A value of -1 means no countdown is running; the countdown stops once the value falls below
	 * 0.
	 */
	private int countdownSeconds = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_my_red_wallet_transfer);
		initLayout();
	}

	private void initLayout() {
		titleBar = (CommonTitle) findViewById(R.id.common_title);
		titleBar.setOnTitleClickListener(this);
		Intent intent = getIntent();
		balance = intent.getFloatExtra("red-wallet-money", 0);
		balanceText = (TextView) findViewById(R.id.my_e_wallet_sum);
		balanceText.setText(getString(R.string.rmb) + balance);
		toAccount = (EditText) findViewById(R.id.my_e_wallet_to_account);
		transferAmount = (EditText) findViewById(R.id.my_e_wallet_transfer_amount);
		paymentPassword = (EditText) findViewById(R.id.my_e_wallet_payment_password);
		boundPhone = (EditText) findViewById(R.id.my_e_wallet_bound_phone);
		smsCode = (EditText) findViewById(R.id.my_e_wallet_sms_verification_text);
		saveButton = (TextView) findViewById(R.id.wallet_transfer_save);
		saveButton.setOnClickListener(this);
		sendCodeButton = (TextView) findViewById(R.id.profile_wallet_sms_verification_mess);
		sendCodeButton.setOnClickListener(this);
	}

	@Override
	public void onTitleClick(int type) {
		if (type == 0) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wallet_transfer_save:
			submitTransfer();
			break;
		case R.id.profile_wallet_sms_verification_mess:
			sendSmsCode();
			break;
		}
	}

	private void submitTransfer() {
		String account = toAccount.getText().toString().trim();
		final String money = transferAmount.getText().toString().trim();
		String pwd = paymentPassword.getText().toString().trim();
		String sms = smsCode.getText().toString().trim();
		// Holds the message id for the first empty field, checked in the order account, amount,
		// password, SMS code; 0 means every field is filled.
		int result = 0;
		if (account.length() == 0) {
			result = R.string.profile_wallet_err_account_null;
		} else if (money.length() == 0) {
			result = R.string.profile_wallet_err_money_null;
		} else if (pwd.length() == 0) {
			result = R.string.profile_wallet_err_pwd_null;
		} else if (sms.length() == 0) {
			result = R.string.profile_wallet_err_smscode_null;
		}

		if (result != 0) {
			DialogHelper.showCustomDialog(this, 1, "",
					getResources().getString(result), null);
			return;
		}
		DataProcessHandler<Void, Void, Void> handler = new DataProcessHandler<Void, Void, Void>(
				this) {

			@Override
			public void onResult(Void result) {
				// Setting -1 makes the next countdown tick decrement the value to -2, which
				// restores the button text and enables the button again.
				countdownSeconds = -1;
				DialogHelper.showCustomDialog(
						MyRedWalletTransferActivity.this,
						1,
						"",
						MyRedWalletTransferActivity.this.getResources().getString(
								R.string.profile_red_wallet_transfer_success),
						null);
			}
		};
		WalletService.getInstance().transfer(getUserManager(), account,
				Float.parseFloat(money), pwd, sms, handler);
	}

	private void sendSmsCode() {
		final String phone = boundPhone.getText().toString().trim();

		DataProcessHandler<Void, Void, Void> handler = new DataProcessHandler<Void, Void, Void>(
				this) {

			@Override
			public void onResult(Void result) {
				// The countdown starts only after the SMS request succeeds, and the button stays
				// disabled until it ends.
				countdownSeconds = 60;
				startCountdown();
				sendCodeButton.setEnabled(false);
			}
		};
		AccountApi.getInstance().requestSmsCode(getUserManager(), phone, 3,
				handler);
	}

	private synchronized void startCountdown() {
		if (countdownTask == null) {
			countdownTask = new CountdownTask();
		}
		// Removing any pending tick before posting keeps at most one tick queued, so the count
		// never drops twice per second.
		handler.removeCallbacks(countdownTask);
		handler.postDelayed(countdownTask, 1000);
	}

	@Override
	protected void onDestroy() {
		// Removing the pending tick stops it from updating views after the activity is destroyed.
		if (countdownTask != null) {
			handler.removeCallbacks(countdownTask);
		}
		super.onDestroy();
	}

	/**
	 * 倒计时任务
	 * 
	 */
	private class CountdownTask implements Runnable {

		@Override
		public void run() {
			// The value is shown before it is decremented, so starting from 60 the button shows 60
			// down to 0 before the text and the enabled state are restored.
			sendCodeButton.setText(countdownSeconds
					+ MyRedWalletTransferActivity.this.getString(R.string.second));
			countdownSeconds--;
			if (countdownSeconds >= 0) {
				startCountdown();
			} else {
				sendCodeButton.setText(getString(R.string.get_verification));
				sendCodeButton.setEnabled(true);
			}

		}
	}
}
