/*
 * Drives a password reset by phone: the user asks for an SMS code, enters it with a new password,
 * and on success the activity hands the phone number and password back to its caller. One
 * SettingApi instance carries every request, and each reply comes back through the listener
 * registered on it for that call. The listeners are wired up first, and only then does addDevice
 * start a device-registration chain. That chain ends by storing device_token, which the resend
 * button later sends. A 30-minute countdown locks the resend button after a code request succeeds.
 */
package com.quabenia.starnetapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.SettingApi;
import com.quabenia.starnetapp.api.listener.OnDataListener;
import com.quabenia.starnetapp.api.listener.OnNoDataListener;
import com.quabenia.starnetapp.bean.DeviceInfo;
import com.quabenia.starnetapp.bean.DeviceToken;
import com.quabenia.starnetapp.bean.User;
import com.quabenia.starnetapp.data.CommonData;
import com.quabenia.starnetapp.dialog.ToastDialog;
import com.quabenia.starnetapp.util.MessageShow;
import com.quabenia.starnetapp.util.NetWorkUtil;

public class ForgetPhoneActivity extends BaseActivity{
	
	private TextView btnLogin;
	private ImageView back;
	EditText etPhone;
	EditText password;
	EditText etCode;
	EditText etSelectCountry;
	TextView enter_code;
	Button btnRegetCode;
	/**
	 * Result code set together with the "username" and "password" extras once the reset succeeds
	 * and the user dismisses the success dialog.
	 */
	public static final int RESULTREGISTSUCCE = 100;
	
	static final int FLAG_SELECT_COUNTRY = 0x111;
	String countryCode = "";
	// 参数含义：总时间，间隔时间
	TimeCount time;

	/**
	 * Sent with addDevice, refreshVerificationCode and getVerificationCode.
	 */
	private static final String app_key = "YOUR_APP_KEY";
	/**
	 * Stays empty until the refresh-verification-code reply supplies a token, so a resend tapped
	 * before then sends an empty token.
	 */
	private String device_token = "";
	/**
	 * Filled once in onCreate from TelephonyManager and sent with both addDevice and
	 * getVerificationCode.
	 */
	private String deviceId;
	
	@Override
	protected void onDestroy() {
		/** 倒计时的时候退出，这时就停止倒计时，防止出现异常。 */
		time.cancel();
		super.onDestroy();
	}

	/** 发送验证码的倒计时器 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the plain label and makes the button tappable again once the full period
			// has run out.
			btnRegetCode.setText(getResources().getString(R.string.resend_code));
			btnRegetCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btnRegetCode.setClickable(false);
			// The remaining time is shown in whole seconds; for example, 1799500 ms left gives
			// 1799500 / 1000 = 1799, shown as "(1799s)".
			btnRegetCode.setText(getResources().getString(R.string.resend_code) + "(" + millisUntilFinished / 1000 + "s" + ")");
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_forget_phone);
		
		TelephonyManager telManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = telManager.getDeviceId();
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
			}
		});
		
		etPhone = (EditText) findViewById(R.id.et_phone);
		btnRegetCode = (Button) findViewById(R.id.btn_reget_code);
		password = (EditText) findViewById(R.id.password);
		etCode = (EditText) findViewById(R.id.et_code);
		enter_code = (TextView) findViewById(R.id.enter_code);
		etSelectCountry = (EditText) findViewById(R.id.et_select_contry);
		// The country field starts out showing China with +86, and countryCode is set to match.
		etSelectCountry.setText(new StringBuilder(getResources().getString(R.string.china)).append("    +").append("86"));
		countryCode = "86";
		btnLogin=(TextView) findViewById(R.id.login);

		
		final SettingApi api = new SettingApi();
		// 1800000 ms is 1800 s, or 30 minutes, with a tick every 1000 ms. Only a successful
		// ForgetPhoneCode reply starts it.
		time = new TimeCount(1800000, 1000);// 构造CountDownTimer对象
		
		etSelectCountry.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
			}
		});

		enter_code.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// An empty or whitespace-only phone number stops here with a prompt, and no
				// request is sent.
				if(etPhone.getText().toString().trim().equals("")){
					//没有输入手机号码
					MessageShow.showToast(getResources().getString(R.string.input_phone_num),ForgetPhoneActivity.this);
				}else{
					//检测网络
					boolean checkNetwork = NetWorkUtil.isConnectOK(ForgetPhoneActivity.this);
					if(!checkNetwork){
						MessageShow.showToast(getResources().getString(R.string.network_error), ForgetPhoneActivity.this);
					}
					showDialogMessage(R.string.busy_submit);
					// The reply arrives in the setForgetPhoneCodeListener handler, which closes
					// the busy dialog and starts the countdown.
					api.ForgetPhoneCode(etPhone.getText().toString().trim());
				}
			}
		});
		
		
		// 处理重新获取验证码的事件
		btnRegetCode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if(etPhone.getText().toString().trim().equals("")){
					//没有输入手机号码
					MessageShow.showToast(getResources().getString(R.string.input_phone_num),ForgetPhoneActivity.this);
				}else{
					//检测网络
					boolean checkNetwork = NetWorkUtil.isConnectOK(ForgetPhoneActivity.this);
					if(!checkNetwork){
						MessageShow.showToast(getResources().getString(R.string.network_error), ForgetPhoneActivity.this);
					}
					showDialogMessage(R.string.busy_submit);
					// Sends the current device_token, filled in by the addDevice →
					// refreshVerificationCode chain.
					api.getVerificationCode(app_key, device_token, deviceId, etPhone.getText().toString().trim());
				}
			}
		});
		
		
		
		// 添加device
		api.setOnAddDeviceListener(new OnDataListener<DeviceInfo>() {

			@Override
			public void onData(String status, DeviceInfo data, String errorno,
					String message) {

				// Status "0" with a device means registration worked, so the next step asks for a
				// verification token using the returned device key.
				if ("0".equals(status) && data != null) {
					// 刷新 verification code
					api.refreshVerificationCode(app_key, data.getDevice_key());
				}

			}

			@Override
			public void onError(ErrorCode code) {
			}
		});
		
		
		// 刷新verification code
		api.setOnRefreshVerificationCodeListener(new OnDataListener<DeviceToken>() {

			@Override
			public void onData(String status, DeviceToken data, String errorno,
					String message) {

				if ("0".equals(status) && data != null) {
					// 获取DeviceToken
					device_token = data.getDevice_token();
				}
			}
			@Override
			public void onError(ErrorCode code) {
			}
		});
		
		api.setOnGetVerificationCode(new OnNoDataListener(){
			
			@Override
			public void onData(String status, String errorno, String message) {
				// Status "0" means the code was sent. Either way the busy dialog is closed, and
				// any other status shows the server's message.
				if (status.equals("0")) {
					dimissDialog();
					//发送成功，请等待
					showToastDialog("已发送，请稍等！");
				} else {
					dimissDialog();
					showToastDialog(message);
				}
			}

			@Override
			public void onError(ErrorCode code) {
				// Each of the three known error codes gets its own message, and the busy dialog is
				// closed before any of them is shown.
				dimissDialog();
				if (code.equals(ErrorCode.NetworkError)) {
					dimissDialog();
					showToastDialog("网络错误");
				} else if (code.equals(ErrorCode.ServerError)) {
					showToastDialog("服务器错误");
					dimissDialog();
				} else if (code.equals(ErrorCode.DataError)) {
					showToastDialog("数据错误");
					dimissDialog();
				}
			}

		});
		
		api.setForgetPhoneCodeListener(new OnNoDataListener(){
			
			@Override
			public void onData(String status, String errorno, String message) {
				if (status.equals("0")) {
					dimissDialog();
					//发送成功，请等待
					showToastDialog("已发送，请稍等！");
					// The only place the countdown starts, so the resend button is locked only
					// after this request succeeds.
					time.start();
				} else {
					dimissDialog();
					showToastDialog(message);
				}
			}

			@Override
			public void onError(ErrorCode code) {
				dimissDialog();
				if (code.equals(ErrorCode.NetworkError)) {
					dimissDialog();
					showToastDialog("网络错误");
				} else if (code.equals(ErrorCode.ServerError)) {
					showToastDialog("服务器错误");
					dimissDialog();
				} else if (code.equals(ErrorCode.DataError)) {
					showToastDialog("数据错误");
					dimissDialog();
				}
			
			}

		});
		
		// Called after all listeners are registered, so the device-chain replies already have
		// handlers when they arrive.
		api.addDevice(app_key, deviceId);
		
		btnLogin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				String phone=etPhone.getText().toString().trim();
				String msgid=etCode.getText().toString().trim();
				String passd=password.getText().toString().trim();
				
				// Fields are checked in order (phone, code, password), and only the first empty
				// one gets a prompt.
				if(phone.equals("") || phone == null){
					MessageShow.showToast(getResources().getString(R.string.input_phone_num),ForgetPhoneActivity.this);
				}else if(msgid.equals("")||msgid ==null){
					MessageShow.showToast(getResources().getString(R.string.input_code_num),ForgetPhoneActivity.this);
				}else if(passd.equals("") || passd == null){
					MessageShow.showToast(getResources().getString(R.string.input_paswd_num),ForgetPhoneActivity.this);
				}else{
					//检测网络
					boolean checkNetwork = NetWorkUtil.isConnectOK(ForgetPhoneActivity.this);
					if(!checkNetwork){
						MessageShow.showToast(getResources().getString(R.string.network_error), ForgetPhoneActivity.this);
					}

					// The one new password is passed for both password arguments.
					api.forgetPhone(phone, msgid, passd, passd);

				}
			}
		});
		
		api.setOnForgetPhoneListener(new OnDataListener<User>() {

			@Override
			public void onData(String status, final User data, String errorno,
					String message) {

				final ToastDialog dialog = new ToastDialog(ForgetPhoneActivity.this);

				// Success needs status "0" and a returned user. The activity only closes once the
				// user dismisses the dialog.
				if (status.equals("0") && data != null) {

					dialog.setOnDialogDismissListener(new ToastDialog.OnDialogDismissListener() {

						@Override
						public void onSuccess() {
							// 更新 User 缓存
							CommonData.getInstance().setmUser(data);

							// The extras read the fields when the dialog is dismissed, not when
							// the reply arrived.
							Intent i = new Intent();
							i.putExtra("username", etPhone.getText().toString());
							i.putExtra("password", password.getText().toString());
							setResult(RESULTREGISTSUCCE, i);
							finish();
							overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
							
						}
					});

					dialog.setResult(true, "重置密码成功");
					dialog.show();

				} else {
					// Failure shows the server's message, and the activity stays open for another
					// try.
					dialog.setResult(false, message);
					dialog.show();
				}
			}

			@Override
			public void onError(ErrorCode code) {

				final ToastDialog dialog = new ToastDialog(ForgetPhoneActivity.this);

				// Maps each of the three error codes to its own failure message in a fresh dialog.
				if (code.equals(ErrorCode.NetworkError)) {
					dialog.setResult(false, "网络错误");
				} else if (code.equals(ErrorCode.ServerError)) {
					dialog.setResult(false, "服务器错误");
				} else if (code.equals(ErrorCode.DataError)) {
					dialog.setResult(false, "数据错误");
				}
				dialog.show();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Leaves with the same slide-out animation as the back icon.
		finish();
		overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
	}
}
