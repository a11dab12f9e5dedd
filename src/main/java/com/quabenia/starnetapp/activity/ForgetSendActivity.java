/*
 * Starts a password reset by email behind an image captcha. On open and on each tap of the image,
 * ForgetSendCode fetches a captcha. Its reply loads the picture into iv_codema and stores the
 * matching token in tv_sectoken. The submit button checks the email and code, then sends the
 * email, code and that stored token. A success reply shows a confirmation dialog, which then
 * closes the activity with result 1.
 */
package com.quabenia.starnetapp.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.SettingApi;
import com.quabenia.starnetapp.api.listener.OnDataListener;
import com.quabenia.starnetapp.api.listener.OnNoDataListener;
import com.quabenia.starnetapp.bean.ForgetSend;
import com.quabenia.starnetapp.dialog.ToastLoginDialog;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ForgetSendActivity extends BaseActivity {


	private ImageView back;
	private EditText et_email;
	private EditText et_code;
	private ImageView iv_codema;
	private TextView btnLogin;
	private TextView tv_sectoken;
	/**
	 * Display options used by ImageLoader when drawing the captcha picture.
	 */
	private DisplayImageOptions options;
	private ImageView ll_close;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_forget_send);
		
		back = (ImageView) findViewById(R.id.back);
		et_email = (EditText) findViewById(R.id.et_email);
		et_code = (EditText) findViewById(R.id.et_code);
		iv_codema = (ImageView) findViewById(R.id.iv_codema);
		btnLogin=(TextView) findViewById(R.id.login);
		tv_sectoken= (TextView) findViewById(R.id.tv_sectoken);
		options = OptionsUtil.getOptions2();
		final SettingApi api = new SettingApi();
		
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
			}
		});

		api.setForgetSendCodeListener(new OnDataListener<ForgetSend>() {
			
			@Override
			public void onError(ErrorCode code) {
				if (code.equals(ErrorCode.NetworkError)) {
					showToastDialog("网络错误");
				} else if (code.equals(ErrorCode.ServerError)) {
					showToastDialog("服务器错误");
				} else if (code.equals(ErrorCode.DataError)) {
					showToastDialog("数据错误");
				}
			}
			
			@Override
			public void onData(String status, ForgetSend data, String errorno,
					String message) {
				// On status "0" with data, the image URL goes into the ImageView. The token goes
				// into tv_sectoken, where the submit handler reads it back, so the image and token
				// always come from the same reply.
				if (status.equals("0")&&data != null) {
					String secimage = data.getSecimage();
					ImageLoader.getInstance()
							.displayImage(secimage, iv_codema,options);
					tv_sectoken.setText(data.getSectoken());

				}
			}
		});
		
		// Loads the first captcha as soon as the screen opens, once its listener is registered.
		api.ForgetSendCode();
		iv_codema.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Tapping the image gets a new captcha and replaces both the picture and the
				// stored token.
				api.ForgetSendCode();
			}
		});

	
		  api.setOnForgetSendListener(new OnNoDataListener(){
	           @Override
	            public void onData(String status, String errorno, String message){
	               // Status "0" shows the confirmation naming the email as it was typed; any other
	               // status shows the server's message. The busy dialog is closed in both cases.
	               if (status.equals("0")){
	            	   dimissDialog();
	            	   String email =et_email.getText().toString();
	            	   showSend("您的邮箱："+email+"会收到一封重置密码的邮件");
	               }else{
	            	   dimissDialog();
	            	   showToastDialog(message);
	               }
	            }
	            
	            @Override
	            public void onError(ErrorCode code){
	            	dimissDialog();
	                if (code.equals(ErrorCode.NetworkError)) {
	                	dimissDialog();
	                    showToastDialog("网络错误");
	                } else if (code.equals(ErrorCode.ServerError)) {
	                	dimissDialog();
	                    showToastDialog("服务器错误");
	                } else if (code.equals(ErrorCode.DataError)) {
	                	dimissDialog();
	                    showToastDialog("数据错误");
	                }
	            }
	        });
		
	       
	        btnLogin.setOnClickListener(new OnClickListener() {
	        	
				@Override
				public void onClick(View arg0) {
					
					String emali=et_email.getText().toString();
					String strcode=et_code.getText().toString();
					String token = tv_sectoken.getText().toString();
				
					
					// Checks run in order: empty email, email format, empty code. The first that
					// fails shows its message, and nothing is sent.
					if(emali == null || emali.trim().equals("")){
						showToastDialog("邮箱不能为空");
					}else if (!emali.matches("(?i)^[a-z0-9]+([._\\-]*[a-z0-9])*@([a-z0-9]+[-a-z0-9]*[a-z0-9]+.){1,63}[a-z0-9]+$")) {
						showToastDialog("邮箱格式不正确");
					}else if(strcode == null || strcode.trim().equals("")){
						showToastDialog("验证码不能为空");
						}else{
						showDialogMessage(R.string.busy_submit);
						// The busy dialog shown here is closed by the forgetSend listener on both
						// success and error.
						api.forgetSend(emali,strcode,token);
						}
				}
			});
		
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
	}
	
	/**
	 * Shows testconten in a ToastLoginDialog. It has two ways out, a 4-second wait or the close
	 * icon, and both dismiss it, set result 1 and finish with the slide-out animation.
	 */
	public void showSend(String testconten){
        
        final ToastLoginDialog tpdDialog = new ToastLoginDialog(ForgetSendActivity.this,testconten);
        tpdDialog.showSleep(new Runnable() {
            @Override
            public void run() {
                try {
                    // Keeps the message on screen for 4000 ms before the activity closes by
                    // itself.
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                tpdDialog.dismiss();
                setResult(1);
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        });
        // The close icon is looked up in the dialog's own layout, so the dialog must already be
        // built.
        ll_close = (ImageView) tpdDialog.findViewById(R.id.ll_close);
        ll_close.setOnClickListener(new OnClickListener() {
        	@Override
			public void onClick(View arg0) {
        		tpdDialog.dismiss();
                setResult(1);
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			}
		});
    }

}
