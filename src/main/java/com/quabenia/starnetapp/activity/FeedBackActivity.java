/*
 * Sends the text typed into the message box to the server as feedback and closes the screen once
 * the reply reports success; otherwise it shows the server's message or an error toast.
 */
package com.quabenia.starnetapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.SettingApi;
import com.quabenia.starnetapp.api.listener.OnNoDataListener;

@SuppressWarnings("deprecation")
public class FeedBackActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_feed_back);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			}
		});
        final EditText msg = (EditText) findViewById(R.id.msg);
        final SettingApi api = new SettingApi();
        api.setOnFeedBackListener(new OnNoDataListener() {

			@Override
			public void onData(String status, String errorno, String message) {
				// Status "0" means the feedback was accepted; the toast is shown before finish()
				// starts closing the screen.
				if(status.equals("0")) {
					showToastDialog("发送成功");
					finish();
					overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
				} else {
					showToastDialog(message);
				}
			}

			@Override
			public void onError(ErrorCode code) {
				// Error codes other than these three show no toast.
				if(code.equals(ErrorCode.NetworkError)) {
					showToastDialog("网络错误");
				} else if(code.equals(ErrorCode.ServerError)) {
					showToastDialog("服务器错误");
				} else if(code.equals(ErrorCode.DataError)) {
					showToastDialog("数据错误");
				}
			}
		});
        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String message = msg.getText().toString();
				// Blank or whitespace-only text is refused locally; accepted text is sent as
				// typed, surrounding spaces included.
				if(message != null && !message.trim().equals("")) {
					api.feedBack(message);
				} else {
					showToastDialog("内容不能为空");
				}
			}
		});
	}
	
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	};
}
