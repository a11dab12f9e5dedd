/*
 * Shows the login screen and signs a user in by phone and password, by QQ or Sina Weibo
 * authorization through ThirdParty, or by WeChat through the ShareSDK platform's showUser
 * callback. Every path ends in a SettingApi call whose listeners, set up in login(), cache the
 * returned User in CommonData, store it as JSON in the "user" shared preferences, queue a JPush
 * alias through mHandler, and then open MainActivity or return RESULTLOGINSELECT to the caller.
 * The mIsShow flag is fixed in onCreate from the incoming "flag" extra, and it picks between those
 * endings on the third-party path and also governs back presses. A broadcast whose action is this
 * class's name closes the screen.
 */
package com.quabenia.starnetapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.JsonParser;
import com.quabenia.starnetapp.api.item.SettingApi;
import com.quabenia.starnetapp.api.listener.OnDataListener;
import com.quabenia.starnetapp.bean.User;
import com.quabenia.starnetapp.data.CommonData;
import com.quabenia.starnetapp.receiver.ExampleUtil;
import com.quabenia.starnetapp.util.MD5Util;
import com.quabenia.starnetapp.util.ThirdParty;
import com.quabenia.starnetapp.util.ToastUtil;
import com.quabenia.starnetapp.util.WeChatInfoUtil;
import com.quabenia.starnetapp.view.EditTextWithDel;

import java.util.HashMap;
import java.util.Set;

public class LoginSelectActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {
    EditTextWithDel et_phone, et_pwd;
    TextView tv_login, tv_register, tv_find_pwd, tv_trial;
    ImageView iv_back;
    
    /**
     * Result code handed back to the caller after a successful login, and the code
     * onActivityResult expects from child screens before it acts.
     */
    public static final int RESULTLOGINSELECT = 100;
    /**
     * Request code matched by the first branch of onActivityResult.
     */
    private static final int REQUESTLOGINSELECT = 100;
    
    private SettingApi loginApi;

    /**
     * Runs QQ and Sina Weibo authorization; its callbacks, set in loginBy(), turn the profile into
     * a loginApi.loginBy call.
     */
    private ThirdParty loginByPlatform;

    /**
     * One toast instance is reused, so a new message replaces the text of the one on screen
     * instead of queuing another toast.
     */
    private Toast toast;
    
    ImageView iv_login_by_qq, iv_login_by_wechat, iv_login_by_weibo;

    /**
     * True for 3000 ms after a first back press; a second press inside that window exits the app.
     */
    private boolean mExiting = false;
    
    /**
     * These two flags are kept by the text watchers in initView, and tv_login is shown selected
     * only while both are true.
     */
    private boolean phoneValid = false;
    private boolean pwdValid = false;

    /**
     * The WeChat platform is configured in onCreate, and its showUser result arrives in
     * onComplete.
     */
    Platform wechat;
    /**
     * Set only when the stored WeChat authorization is valid, so it can be null when passed to
     * showUser.
     */
    String userId;
    boolean wechatInstalled = false;
    
    /**
     * True unless the launching intent carried "flag" set to true; decides between opening
     * MainActivity and returning a result.
     */
    private boolean mIsShow;
    
    private FinishBroadcsat mFinishBroadcsat;
    /**
     * Time of the last accepted WeChat click, used for a 1000 ms debounce.
     */
    private long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        
        initView();

        wechat = ShareSDK.getPlatform(Wechat.NAME);
        // The listener is attached before any showUser call, so every WeChat result reaches
        // onComplete, onCancel or onError in this class.
        wechat.setPlatformActionListener(this); // callback is setted
        wechat.SSOSetting(false); // SSO authorization or not
        if (wechat.isValid()) {
            userId = wechat.getDb().getUserId();
        }

        wechatInstalled = WeChatInfoUtil.isWeChatInstalled(this);
        
        // login() must run before loginBy(), because the ThirdParty callbacks call loginApi, which
        // login() creates.
        login();
        loginBy();
        
        Intent intent = getIntent();
        // A missing extra and a "flag" of false both leave mIsShow true.
        if (intent.hasExtra("flag") && intent.getBooleanExtra("flag", false)) {
            mIsShow = false;
        } else {
            mIsShow = true;
        }
        
        // The filter action is the fully qualified class name, so any broadcast with that action
        // finishes this activity; the receiver is removed in onDestroy.
        IntentFilter filter = new IntentFilter(LoginSelectActivity.class.getName());
        mFinishBroadcsat = new FinishBroadcsat();
        this.registerReceiver(mFinishBroadcsat, filter);
    }

    private void initView() {
        
        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_phone = (EditTextWithDel) findViewById(R.id.et_phone);
        et_pwd = (EditTextWithDel) findViewById(R.id.et_pwd);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_find_pwd = (TextView) findViewById(R.id.tv_find_pwd);
        tv_trial = (TextView) findViewById(R.id.tv_trial);
        iv_login_by_weibo = (ImageView) findViewById(R.id.iv_login_by_weibo);
        iv_login_by_wechat = (ImageView) findViewById(R.id.iv_login_by_wechat);
        iv_login_by_qq = (ImageView) findViewById(R.id.iv_login_by_qq);

        
        iv_back.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_find_pwd.setOnClickListener(this);
        tv_trial.setOnClickListener(this);
        iv_login_by_weibo.setOnClickListener(this);
        iv_login_by_wechat.setOnClickListener(this);
        iv_login_by_qq.setOnClickListener(this);
                
        // Whitespace alone counts as empty: a phone of "  " leaves phoneValid false and tv_login
        // unselected even with a password typed. The selected state is visual only, since onClick
        // checks both fields again.
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    phoneValid = true;
                } else {
                    phoneValid = false;
                }
                if (phoneValid && pwdValid) {
                    tv_login.setSelected(true);
                } else {
                    tv_login.setSelected(false);
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void afterTextChanged(Editable s) {}
        });
        
        // Mirrors the phone watcher, so whichever field changes last sets the combined state.
        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    pwdValid = true;
                } else {
                    pwdValid = false;
                }
                if (phoneValid && pwdValid) {
                    tv_login.setSelected(true);
                } else {
                    tv_login.setSelected(false);
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void afterTextChanged(Editable s) {}
        });
    }
            
    private void login() {
        loginApi = new SettingApi();
        // Listener for the phone and password login, started from onClick or after registration in
        // onActivityResult.
        loginApi.setOnLoginListener(new OnDataListener<User>() {
            
            
            @Override
            public void onData(String status, User item, String errorno, String errormsg) {
                
                // Success needs status "0" and a non-null User; any other reply dismisses the
                // dialog and shows the server's errormsg.
                if(status.equals("0") && item!=null)
                {
                CommonData.getInstance().setmUser(item);//放入缓存
                //保存到文件
                SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("user", JsonParser.parseString(item));
                edit.commit();
                    
                
                // The result is set before finish, so a caller that started this screen for a
                // result gets RESULTLOGINSELECT even though MainActivity is opened too.
                setResult(RESULTLOGINSELECT);
                
                // The push alias is "istar_" plus the uid, for example uid 42 gives "istar_42". It
                // is checked by ExampleUtil before being queued, and a failed check returns before
                // the dialog is dismissed or the screen changes.
                String alias = "istar_" + item.getUid();
        		if (TextUtils.isEmpty(alias)) {
        			showToastDialog2(getString(R.string.error_alias_empty));
        			return;
        		}
        		if (!ExampleUtil.isValidTagAndAlias(alias)) {
        			showToastDialog2(getString(R.string.error_tag_gs_empty));
        			return;
        		}
        		// The alias is sent through mHandler so the JPush call happens in handleMessage,
        		// with timeout retries handled by mAliasCallback.
        		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
                dimissDialog();
                
                Intent intent = new Intent(LoginSelectActivity.this,MainActivity.class);
            	startActivity(intent);
            	finish();
            	overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                }
                else
                {
                    dimissDialog();
                    showSuccess(errormsg);
                }
            }
            
            @Override
            public void onError(ErrorCode error) {
                // Only the three listed ErrorCode values show a message; any other error just
                // dismisses the dialog.
                dimissDialog();
                if(error.equals(ErrorCode.NetworkError)){
                    dimissDialog();
                    showToastDialog("网络错误");
                }else if(error.equals(ErrorCode.ServerError)){
                    dimissDialog();
                    showToastDialog("服务器错误");
                }else if(error.equals(ErrorCode.DataError)){
                    dimissDialog();
                    showToastDialog("数据错误");
                }
                
            }
        });
        
        // Listener for QQ, Weibo and WeChat logins; unlike the password path, it dismisses no
        // dialog, and navigation depends on mIsShow.
        loginApi.setOnLoginByListener(new OnDataListener<User>() {
            
            @Override
            public void onData(String status, User item, String errorno, String errormsg) {
                if(status.equals("0") && item!=null)
                {
                	CommonData.getInstance().setmUser(item);//放入缓存
                    //保存到文件
                    SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("user", JsonParser.parseString(item));
                    edit.commit();
                    
                    
                    String alias = "istar_" + item.getUid();
            		if (TextUtils.isEmpty(alias)) {
            			showToastDialog2(getString(R.string.error_alias_empty));
            			return;
            		}
            		if (!ExampleUtil.isValidTagAndAlias(alias)) {
            			showToastDialog2(getString(R.string.error_tag_gs_empty));
            			return;
            		}
            		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
                	// With mIsShow true the user is taken to MainActivity; otherwise the caller
                	// receives RESULTLOGINSELECT.
                	if(mIsShow){
                		Intent intent = new Intent(LoginSelectActivity.this,MainActivity.class);
                    	startActivity(intent);
                    	finish();
                	}else{
                		setResult(RESULTLOGINSELECT);
                        finish();
                	}
                }
                else
                {
                	// Errors are shown here with showToastDialog2 rather than showSuccess as in
                	// the password listener.
                	showToastDialog2(errormsg);
                }
            }
            
            @Override
            public void onError(ErrorCode error) {
                if(error.equals(ErrorCode.NetworkError)){
                    showToastDialog("网络错误");
                }else if(error.equals(ErrorCode.ServerError)){
                    showToastDialog("服务器错误");
                }else if(error.equals(ErrorCode.DataError)){
                    showToastDialog("数据错误");
                }
            }
        });
    }

    private void loginBy() {
        toast = ToastUtil.showToast(this);
        loginByPlatform = new ThirdParty();
        loginByPlatform.setOnAuthorizeListener(new ThirdParty.OnAuthorizeListener() {
            
            @Override
            public void onError() {
                toast.setText(getString(R.string.auth_error));
                toast.show();
            }
            
            @Override
            public void onComplete(String plat, String userId, HashMap<String, Object> userInfo) {
                toast.setText(getString(R.string.logining));
                toast.show();
                String authname = null;
                
                String authopenid = null;
                String gender = null;
                String location = null;
                String headimgurl = null;
                String authsecret = null;
                String nickname = null;
                String authtype = null;
                String unionid="";
                if (plat.equals("SinaWeibo")) {
                    authname = (String) userInfo.get("screen_name");
                    // The id is read with toString, so a non-String value in the map is still
                    // accepted.
                    authopenid = userInfo.get("id").toString();
                    gender = (String) userInfo.get("gender");
                    location = (String) userInfo.get("location");
                    headimgurl = (String) userInfo.get("avatar_large");
                    nickname = (String) userInfo.get("name");
                    authtype = "sina";
                    
                    
                }else if(plat.equals("QQ")){
                    // For QQ the open id is the userId argument, and authname is its first 10
                    // characters.
                    authopenid = userId;
                    authname = authopenid.substring(0, 10);
                    gender = (String) userInfo.get("gender");
                    location = (String) userInfo.get("location");
                    headimgurl = (String) userInfo.get("figureurl_qq_2");
                    nickname = (String) userInfo.get("nickname");
                    authtype = "qq";
                }else if("Wechat".equals(plat)){//WeChat
                    authopenid = (String) userInfo.get("openid");
                    nickname = (String) userInfo.get("nickname");
                    gender = (String) userInfo.get("sex");
                    // Province and city are joined by a space, for example "Guangdong" and
                    // "Shenzhen" give "Guangdong Shenzhen".
                    location = (String) userInfo.get("province")+" "+(String)userInfo.get("city");
                    headimgurl = (String) userInfo.get("headimgurl");
                    authtype = "wx";
                    unionid = (String) userInfo.get("unionid");
                }
                // The secret is an MD5 of authname, then authopenid, then a fixed suffix; the
                // WeChat branch of mHandler builds it the same way, so both must change together.
                authsecret=MD5Util.MD5(authname+authopenid+"YOUR_AUTH_SALT");
                
                // unionid stays an empty string except for WeChat.
                loginApi.loginBy(authtype,authopenid, authname,authsecret, nickname, gender, headimgurl, location,unionid);
                
            }
            
            @Override
            public void onCancel() {
                toast.setText(getString(R.string.auth_cancel));
                toast.show();
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            finish();
            break;
        case R.id.tv_login:
            // The raw text is sent: trimming is used only for the empty check, so " abc " goes to
            // the server with its spaces.
            String name = et_phone.getText().toString();
            String pwd = et_pwd.getText().toString();
            if(TextUtils.isEmpty(name.trim())){
                Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_x);
                et_phone.startAnimation(loadAnimation);
                showToastDialog("用户名不能为空");
                return;
            }
            if(TextUtils.isEmpty(pwd.trim())){
                Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_x);
                et_pwd.startAnimation(loadAnimation);
                showToastDialog("密码不能为空");
                return;
            }
            // The progress dialog is closed by the login listener's onData or onError.
            showDialogMessage(getResources().getString(R.string.logining));
            loginApi.login(name, pwd);
            break;
        case R.id.tv_register:            
            Intent i = new Intent(LoginSelectActivity.this, RegistActivity.class);
            // Register and find-password both use request code 200; when either returns
            // RESULTLOGINSELECT, onActivityResult logs in with the username and password extras it
            // returns.
            startActivityForResult(i, 200);
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            break;
        case R.id.tv_find_pwd:
            Intent iPwd = new Intent(LoginSelectActivity.this, ForgetPhoneActivity.class);
            startActivityForResult(iPwd, 200);
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            break;
        case R.id.tv_trial:
            Intent intent = new Intent(LoginSelectActivity.this,MainActivity.class);
            // Trial mode opens MainActivity with flag true and closes this screen without any
            // login.
            intent.putExtra("flag", true);
        	startActivity(intent);
        	finish();
            break;
        case R.id.iv_login_by_weibo:
            loginByPlatform.authorize(new SinaWeibo(LoginSelectActivity.this));
            break;
        case R.id.iv_login_by_wechat:
            if (wechatInstalled) {
                long currentTime = System.currentTimeMillis();
                // Clicks within 1000 ms are dropped: with lastClickTime at 4500 a click at 5000
                // gives 500 and is ignored, while one at 5600 goes through and becomes the new
                // lastClickTime.
                if (currentTime - lastClickTime > 1000) {
                    wechat.showUser(userId);
                    lastClickTime = currentTime;
                }
            } else {
                showToastDialog("您尚未安裝微信");
            }
            break;
        case R.id.iv_login_by_qq:
            loginByPlatform.authorize(new QQ(LoginSelectActivity.this));
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(mFinishBroadcsat);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUESTLOGINSELECT && resultCode == RESULTLOGINSELECT){
            // With mIsShow true MainActivity is started with flag true but this screen stays open;
            // otherwise the success is passed on to this screen's caller.
            if (mIsShow) {
                Intent intent = new Intent(LoginSelectActivity.this, MainActivity.class);
                intent.putExtra("flag", true);
                startActivity(intent);
            } else {
                setResult(RESULTLOGINSELECT);
                finish();
            }
        }else if(requestCode == 200 && resultCode ==RESULTLOGINSELECT){
            // 注册完成后自动登录
            showDialogMessage(getResources().getString(R.string.logining));
            // Expects a non-null data intent carrying "username" and "password" whenever a
            // request-200 child returns RESULTLOGINSELECT.
            loginApi.login(data.getStringExtra("username"), data.getStringExtra("password"));
        }
    }
    
    @Override
    public void onBackPressed() {
        // Exits only on a double press within 3000 ms: a press at 0 s arms mExiting, a press at 2
        // s exits, and a press at 4 s only arms it again.
        if(mIsShow){
            if (mExiting) {
                finish();
                BaseActivity.ExitApp();
                overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
            } else {
                mExiting = true;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mExiting = false;
                    }
                }, 3000);
                showToastDialog("再按一次退出程序");
            }
        }else{
            // When the screen was opened to return a result, back behaves normally and returns to
            // the caller.
            super.onBackPressed();
        }
    }

	@Override
	public void onCancel(Platform arg0, int arg1) {
		// Cancel and error callbacks here come only from the WeChat platform set in onCreate; QQ
		// and Weibo report through ThirdParty instead.
		Toast.makeText(this, getString(R.string.auth_cancel), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> response) {
		// Hands the WeChat profile map to mHandler as message 101, so the parsing and login call
		// run in handleMessage on the handler's thread.
		Message msg = Message.obtain();
        msg.what = 101;
        msg.obj = response;
        mHandler.sendMessage(msg);
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		Toast.makeText(this, getString(R.string.auth_error), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Closes this activity when a broadcast matching the filter registered in onCreate arrives.
	 */
	private class FinishBroadcsat extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LoginSelectActivity.this.finish();
		}
	}


	// 极光推送
	private static final String TAG = "JPush";
	/**
	 * Message code for setting the push alias; 101 is the other code mHandler handles, used for
	 * the WeChat profile.
	 */
	private static final int MSG_SET_ALIAS = 1001;

    /**
     * Code 0 only logs success; code 6002 re-queues the same alias after 1000 * 60 = 60000 ms if
     * the device is connected, and keeps doing so on each timeout; every other code is logged as
     * an error.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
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
     * Created with the no-argument constructor while the activity is built, so it is bound to the
     * looper of that thread.
     */
    private final Handler mHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_SET_ALIAS:
                Log.d(TAG, "Set alias in handler.");
                // Passes null for tags and the alias from msg.obj, with mAliasCallback reporting
                // the outcome.
                JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                break;
                case 101:
					// WeChat profile from onComplete; here authname equals the nickname, whereas
					// the ThirdParty WeChat branch leaves authname null.
					HashMap<String, Object> response = (HashMap<String, Object>) msg.obj;
					Toast.makeText(LoginSelectActivity.this, getString(R.string.logining), Toast.LENGTH_SHORT).show();
					String authopenid, authname, gender, location, avatar, code, authsecret, nickname,unionid;
					authopenid = (String) response.get("openid");
					nickname = (String) response.get("nickname");
					authname = nickname;
					// sex is unboxed from an Integer and turned into text, for example 1 becomes
					// "1", so the key must be present and numeric.
					int sex = (Integer) response.get("sex");
					gender = sex + "";
					location = (String) response.get("province") + " "
							+ (String) response.get("city");
					avatar = (String) response.get("headimgurl");
					code = "wx";
					unionid = (String) response.get("unionid");
					// Must match the secret built in loginBy's onComplete: MD5 of authname, then
					// authopenid, then the same fixed suffix.
					authsecret = MD5Util.MD5(authname + authopenid
							+ "YOUR_AUTH_SALT");
					loginApi.loginBy(code, authopenid, authname, authsecret,
							nickname, gender, avatar, location,unionid);
					break;
            default:
                // Any message code other than MSG_SET_ALIAS and 101 is only logged.
                Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };
}
