/*
 * Lets the user edit a nickname and send it to the server through SettingApi. The nickname arrives
 * in the "name" extra, and the page closes at once if that extra is missing. Saving refuses text
 * that parses as an int; other text goes to updateNickName, and the listener decides what happens
 * next. A status of "0" returns the trimmed text to the caller in a "name" extra and closes the
 * page. Any other status shows the server message inline.
 */
package com.quabenia.starnetapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.SettingApi;
import com.quabenia.starnetapp.api.listener.OnNoDataListener;

/**
 * 昵称修改页
 * 
 */
public class UpdateNickNameActivity extends BaseActivity {
	/**
	 * Result code the caller receives along with the new nickname.
	 */
	public static final int UPDATENICKNAMERESULT = 100;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layput_update_nikename);
		
		/*
		 * 获得传递过来的值
		 */
		
		final Intent intent = getIntent();
		// Without the extra there is nothing to edit, so no views are wired and the activity ends.
		if(!intent.hasExtra("name")){
			finish();
		}else{
			findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
					overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
				}
			});
			final EditText text = (EditText)findViewById(R.id.name);
			String name = intent.getStringExtra("name");
			if(name!=null){
				text.setText(name);
			}
			final SettingApi api = new SettingApi();
			final TextView error = (TextView)findViewById(R.id.error);
			api.setOnUpdateNickNameListener(new OnNoDataListener() {
				@Override
				public void onData(String status, String errorno,
						String message) {
					if(status.equals("0")){
						error.setVisibility(View.GONE);
						// The name is read from the field again when the server answers, so the
						// text as it stands at that moment is returned.
						String name = text.getText().toString().trim();
						Intent intent = new Intent();
						intent.putExtra("name", name);
						setResult(UPDATENICKNAMERESULT,intent);
						finish();
						overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
					}else{
						error.setText(message);
						error.setVisibility(View.VISIBLE);
					}
				}
				
				@Override
				public void onError(ErrorCode errorCode) {
					if(errorCode.equals(ErrorCode.NetworkError)){
						showToastDialog("网络错误");
					}else if (errorCode.equals(ErrorCode.ServerError)) {
						showToastDialog("服务器错误");
					}else if (errorCode.equals(ErrorCode.DataError)) {
						showToastDialog("数据错误");
					}
				}
			});
			findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					try{
						// Parsing succeeds only for a whole number within int range, e.g. "12345"
						// or "-7", and such names get a toast with nothing sent. Text like "12a",
						// an empty field or a number too large for int throws, and the catch sends
						// the update.
						Integer.parseInt(text.getText().toString().trim());
						showToastDialog("昵称不能为纯数字！");
					}catch(Exception e){
						api.updateNickName("nickname", text.getText().toString().trim());
					}
				}
			});
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
