/*
 * Login screen that checks that name and password are non-empty and then calls SettingApi.login. A
 * successful reply stores the user in CommonData and as JSON in SharedPreferences, sets result
 * LOGINSUCCESS, and posts a message that sets the JPush alias "istar_" plus the user id. The
 * registration and forgot-password screens are started for result, and a reply of 100 from either
 * logs in at once with the username and password it returns. Alias setting runs through mHandler,
 * and after a JPush timeout (code 6002) the callback re-posts the same message after 60 seconds
 * when a network is connected.
 */
package com.quabenia.starnetapp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.JsonParser;
import com.quabenia.starnetapp.api.item.SettingApi;
import com.quabenia.starnetapp.api.listener.OnDataListener;
import com.quabenia.starnetapp.bean.User;
import com.quabenia.starnetapp.data.CommonData;
import com.quabenia.starnetapp.receiver.ExampleUtil;
import com.quabenia.starnetapp.util.PublicWay;

import java.util.Set;

public class LoginActivity extends BaseActivity {
    
	private static final String TAG = "JPush";
	/**
	 * Set as the result on a successful login. RESULTLOGINSUCCESS has the same value and serves as
	 * both the request code for the child screens and the result code expected back from them.
	 */
	public static final int LOGINSUCCESS = 100;
	
	/**
	 * 设置不同的标识来区分Activity返回数据
	 */
	public static final int RESULTLOGINSUCCESS = 100;
	
	private EditText name_text;
	private EditText password_text;

	private TextView regist;
	private TextView login;
	private ImageView back;
	private View parentView;
	
	private TextView login_tv_title;
	private SettingApi api;
	
	 /**
	  * The what value mHandler acts on; all other values are only logged.
	  */
	 private static final int MSG_SET_ALIAS = 1001;
	
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PublicWay.activityList.add(this);
		parentView = getLayoutInflater().inflate(R.layout.layout_login, null);
        setContentView(parentView);
        regist = (TextView) findViewById(R.id.regist);
		login = (TextView) findViewById(R.id.login);
		back = (ImageView) findViewById(R.id.back);
		name_text = (EditText) findViewById(R.id.et_phone);
		password_text = (EditText) findViewById(R.id.password);
		login_tv_title = (TextView) findViewById(R.id.login_tv_title);
		
		api = new SettingApi();
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			}
		});
       
		api.setOnLoginListener(new OnDataListener<User>() {

			@Override
			public void onData(String status, User data, String errorno, String message) {
				// Success requires status "0" and a non-null user; any other reply closes the
				// dialog and shows the server message.
				if(status.equals("0") && data != null){
					CommonData.getInstance().setmUser(data);
					// The user is saved as JSON under key "user" in the private "user"
					// preferences. commit writes synchronously, before the screen finishes.
					SharedPreferences sp = getSharedPreferences("user",Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("user", JsonParser.parseString(data));
					editor.commit();
					// The result is set before the alias checks, so it stays set even if a check
					// below keeps the screen open.
					setResult(LOGINSUCCESS);
					//极光推送
					String alias = "istar_"+data.getUid();
                    // 调用JPush API设置Alias
                    if (TextUtils.isEmpty(alias)) {
                    	showToastDialog2(getString(R.string.error_alias_empty));
                    }else if (!ExampleUtil.isValidTagAndAlias(alias)) {
                    	// A rejected alias shows an error but leaves the screen open, although the
                    	// login has already been saved.
                    	showToastDialog2(getString(R.string.error_tag_gs_empty));
                    }else{
                        // The alias is set through mHandler rather than directly, and the timeout
                        // retry re-sends the same message.
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
                        dimissDialog();
                        finish();
    					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                    }
				}else{
					dimissDialog();
					showSuccess(message);
					
				}
			}

			@Override
			public void onError(ErrorCode code) {
				// Unknown error codes only close the dialog, with no message.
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
		
		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = name_text.getText().toString();
				String password = password_text.getText().toString();
				
				// Trimming is used only for the emptiness check. The untrimmed text is what gets
				// sent, so "  bob " goes out with its spaces.
				if (TextUtils.isEmpty(name.trim())) {
					Animation shakeAnim = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.shake_x);
					name_text.startAnimation(shakeAnim);
					showToastDialog("用户名不能为空");
				}else if(TextUtils.isEmpty(password.trim())){
					Animation shakeAnim = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.shake_x);
					password_text.startAnimation(shakeAnim);
					showToastDialog("密码不能为空");
				}else{
					// The progress dialog stays up until the login listener closes it.
					showDialogMessage(getResources().getString(R.string.logining));
					api.login(name, password);
				}
			}
		});
		regist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,RegistActivity.class);
				// Request code 100 routes the registration result back to onActivityResult.
				startActivityForResult(intent, LoginActivity.RESULTLOGINSUCCESS);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}
		});
		findViewById(R.id.forget).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,ForgetPhoneActivity.class);
				startActivityForResult(intent, LoginActivity.RESULTLOGINSUCCESS);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case LoginActivity.RESULTLOGINSUCCESS:
			// 用户注册时候的用户名和密码，直接调用登录接口
			if (resultCode == RESULTLOGINSUCCESS) {
				api.login(data.getStringExtra("username"),data.getStringExtra("password"));

			} else if (resultCode == LoginActivity.RESULTLOGINSUCCESS) {
				api.login(data.getStringExtra("username"),data.getStringExtra("password"));
			}
			break;
		}
	}
	//---------------JPUSH------
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        // Code 0 means the alias was set, and any code other than 0 or 6002 is only logged. On
        // 6002 the same alias is posted again after 1000 * 60 = 60000 ms, but only if a network is
        // connected, and this repeats for as long as timeouts continue.
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
            case 0:
                logs = "Set tag and alias success";
                Log.i(TAG, logs);
                break;

            case 6002:
                logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                Log.i(TAG, logs);
                if (ExampleUtil.isConnected(getApplicationContext())) {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                } else {
                    Log.i(TAG, "No network");
                }
                break;

            default:
                logs = "Failed with errorCode = " + code;
                Log.e(TAG, logs);
            }
        }
        
    };
    
    /**
     * Created during construction on the main thread. It passes the application context to JPush,
     * and that context stays valid after this activity finishes.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d(TAG, "Set alias in handler.");
                    // Sets only the alias; the tags argument is null.
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;

                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };

}
