/*
 * Registers by phone in two steps on one SettingApi. First it requests an SMS code, and only a
 * successful send starts a 60-second resend countdown. Then it validates the fields and registers.
 * After success, dismissing the dialog returns the phone number and password under
 * RESULTREGISTSUCCE so the caller can log in. A progress dialog opens before each request and is
 * dismissed first in each callback, and onDestroy cancels the timer.
 */
package com.quabenia.starnetapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.SettingApi;
import com.quabenia.starnetapp.api.listener.OnDataListener;
import com.quabenia.starnetapp.api.listener.OnNoDataListener;
import com.quabenia.starnetapp.bean.User;
import com.quabenia.starnetapp.dialog.ToastDialog;
import com.quabenia.starnetapp.util.MessageShow;

/**
 * 手机注册：获取短信验证码，输入两次密码后注册，成功后把手机号和密码交回调用者登录
 */
public class RegistActivity extends BaseActivity {

	/**
	 * Result code that carries the new credentials back to the caller.
	 */
	public static final int RESULTREGISTSUCCE = 100;

	EditText etPhone;
	EditText etCode;
	EditText password;
	EditText passwordAgain;
	Button btnRegetCode;
	/**
	 * Counts down 60 seconds in 1-second ticks. It is started only after the server accepts a code
	 * request.
	 */
	TimeCount time;

	/** 发送验证码的倒计时器 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btnRegetCode.setText(getResources().getString(R.string.resend_code));
			// When the countdown ends, the button becomes clickable again for a new code.
			btnRegetCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The button is disabled on every tick. The label shows whole seconds, so 42500 ms
			// left reads "(42s)".
			btnRegetCode.setClickable(false);
			btnRegetCode.setText(getResources().getString(R.string.resend_code) + "(" + millisUntilFinished / 1000 + "s" + ")");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);

		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			}
		});
		etPhone = (EditText) findViewById(R.id.et_phone);
		etCode = (EditText) findViewById(R.id.et_code);
		password = (EditText) findViewById(R.id.password);
		passwordAgain = (EditText) findViewById(R.id.password_again);
		btnRegetCode = (Button) findViewById(R.id.btn_reget_code);

		final SettingApi api = new SettingApi();
		time = new TimeCount(60000, 1000);

		btnRegetCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The phone field is only checked for being non-empty before a code is requested.
				if (etPhone.getText().toString().trim().equals("")) {
					MessageShow.showToast(getResources().getString(R.string.input_phone_num), RegistActivity.this);
				} else {
					showDialogMessage(R.string.busy_submit);
					api.regisCode(etPhone.getText().toString().trim());
				}
			}
		});

		api.setRegisCodeListener(new OnNoDataListener() {
			@Override
			public void onData(String status, String errorno, String message) {
				dimissDialog();
				if (status.equals("0")) {
					showToastDialog("已发送，请稍等！");
					// The countdown starts only once the server confirms the send.
					time.start();
				} else {
					showToastDialog(message);
				}
			}

			@Override
			public void onError(ErrorCode code) {
				dimissDialog();
				if (code.equals(ErrorCode.NetworkError)) {
					showToastDialog("网络错误");
				} else if (code.equals(ErrorCode.ServerError)) {
					showToastDialog("服务器错误");
				} else if (code.equals(ErrorCode.DataError)) {
					showToastDialog("数据错误");
				}
			}
		});

		findViewById(R.id.login).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String phone = etPhone.getText().toString().trim();
				String msgid = etCode.getText().toString().trim();
				String passd = password.getText().toString().trim();
				String passd2 = passwordAgain.getText().toString().trim();
				// Checks run in this order and only the first failure is shown. Both passwords are
				// compared after trimming.
				if (phone.equals("")) {
					MessageShow.showToast(getResources().getString(R.string.input_phone_num), RegistActivity.this);
				} else if (msgid.equals("")) {
					MessageShow.showToast(getResources().getString(R.string.input_code_num), RegistActivity.this);
				} else if (passd.equals("")) {
					MessageShow.showToast(getResources().getString(R.string.input_paswd_num), RegistActivity.this);
				} else if (!passd.equals(passd2)) {
					MessageShow.showToast("两次输入的密码不一致", RegistActivity.this);
				} else {
					showDialogMessage(R.string.busy_submit);
					// Both password fields are sent to the server.
					api.regist(phone, msgid, passd, passd2);
				}
			}
		});

		api.setOnRegistListener(new OnDataListener<User>() {
			@Override
			public void onData(String status, User data, String errorno, String message) {
				dimissDialog();
				final ToastDialog dialog = new ToastDialog(RegistActivity.this);
				if (status.equals("0")) {
					// The dismiss listener is attached only on success, so a failure dialog just
					// closes and leaves the form in place.
					dialog.setOnDialogDismissListener(new ToastDialog.OnDialogDismissListener() {
						@Override
						public void onSuccess() {
							Intent i = new Intent();
							// The values are read from the fields when the dialog is dismissed and
							// trimmed the same way as the values that were sent.
							i.putExtra("username", etPhone.getText().toString().trim());
							i.putExtra("password", password.getText().toString().trim());
							setResult(RESULTREGISTSUCCE, i);
							finish();
							overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
						}
					});
					dialog.setResult(true, "注册成功");
				} else {
					dialog.setResult(false, message);
				}
				dialog.show();
			}

			@Override
			public void onError(ErrorCode code) {
				dimissDialog();
				final ToastDialog dialog = new ToastDialog(RegistActivity.this);
				if (code.equals(ErrorCode.NetworkError)) {
					dialog.setResult(false, "网络错误");
				} else if (code.equals(ErrorCode.ServerError)) {
					dialog.setResult(false, "服务器错误");
				} else if (code.equals(ErrorCode.DataError)) {
					dialog.setResult(false, "数据错误");
				}
				// The error dialog is shown for every failure.
				dialog.show();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks from changing the button after the activity is gone.
		time.cancel();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back returns no credentials.
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
