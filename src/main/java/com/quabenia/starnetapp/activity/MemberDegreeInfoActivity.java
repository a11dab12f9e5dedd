/*
 * Shows the member-degree information layout; its back icon closes the screen with the slide-down
 * animation, and there is no other logic.
 */
package com.quabenia.starnetapp.activity;

import android.os.Bundle;
import android.view.View;

import com.quabenia.starnetapp.R;

public class MemberDegreeInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_member_degree_info);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
			}
		});
	}
}
