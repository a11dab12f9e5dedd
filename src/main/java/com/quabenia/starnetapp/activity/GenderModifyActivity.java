/*
 * Preselects a radio button from the "gender" extra and sends the chosen code to the server on
 * save. When the server reports status "0", it updates the cached user, returns the code under
 * GENDERMODIFYRESULT and closes. A server-side refusal shows its message in the inline error text,
 * while transport errors appear as toast dialogs.
 */
package com.quabenia.starnetapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.SettingApi;
import com.quabenia.starnetapp.api.listener.OnNoDataListener;
import com.quabenia.starnetapp.data.CommonData;

/**
 * 性别修改页：保密 "0"、男 "1"、女 "2"
 */
public class GenderModifyActivity extends BaseActivity {
	public static final int GENDERMODIFYRESULT = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gender_modify);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		final RadioGroup group = (RadioGroup) findViewById(R.id.rg_gender);
		String gender = getIntent().getStringExtra("gender");
		// Any other value, including null, preselects the secret option.
		if ("1".equals(gender)) {
			group.check(R.id.rb_man);
		} else if ("2".equals(gender)) {
			group.check(R.id.rb_woman);
		} else {
			group.check(R.id.rb_secret);
		}
		final SettingApi api = new SettingApi();
		final TextView error = (TextView) findViewById(R.id.error);
		// The one-element array lets the callback read the code set by the most recent save tap,
		// so the value stored locally and returned is the same one that was sent.
		final String[] code = new String[1];
		api.setOnUpdateGenderListener(new OnNoDataListener() {
			@Override
			public void onData(String status, String errorno, String message) {
				if (status.equals("0")) {
					error.setVisibility(View.GONE);
					// Without a cached user, the local update is skipped but the result is still
					// returned.
					if (CommonData.getInstance().getmUser() != null) {
						CommonData.getInstance().getmUser().setGender(code[0]);
					}
					Intent intent = new Intent();
					intent.putExtra("gender", code[0]);
					setResult(GENDERMODIFYRESULT, intent);
					finish();
					overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
				} else {
					error.setText(message);
					error.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onError(ErrorCode errorCode) {
				if (errorCode.equals(ErrorCode.NetworkError)) {
					showToastDialog("网络错误");
				} else if (errorCode.equals(ErrorCode.ServerError)) {
					showToastDialog("服务器错误");
				} else if (errorCode.equals(ErrorCode.DataError)) {
					showToastDialog("数据错误");
				}
			}
		});
		findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int checked = group.getCheckedRadioButtonId();
				// The group always has a checked button. Anything that is neither man nor woman
				// maps to "0".
				code[0] = checked == R.id.rb_man ? "1" : checked == R.id.rb_woman ? "2" : "0";
				api.updateGender("gender", code[0]);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back sets no result, so the caller receives the default cancelled result.
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
