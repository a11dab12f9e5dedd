/*
 * Shows a star's profile and lets the user follow or unfollow that star, keyed by the "uid" extra;
 * without that extra the activity finishes at once and binds nothing. onCreate binds the views and
 * registers four callbacks on a single TheSunShowApi instance. Only then does it request the
 * profile and the follow counts, so both responses find their handler. The follow button's
 * selected state stands for following: it is set from the counts response and changes only when an
 * add or cancel request succeeds.
 */
package com.quabenia.starnetapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.TheSunShowApi;
import com.quabenia.starnetapp.api.listener.OnDataListener;
import com.quabenia.starnetapp.api.listener.OnNoDataListener;
import com.quabenia.starnetapp.bean.StarInfo;
import com.quabenia.starnetapp.bean.StarInfoShow;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class StarInfoActivity extends BaseActivity {
	private String uid;
	private LinearLayout ll_back;
	private ImageView iv_thumb;
	private TextView tv_name;
	private TextView tv_brand;
	private TextView tv_title;
	private TextView tv_desc;
	private TextView tv_nickname;
	private TextView tv_fans_count;
	private ImageView iv_guanz;
	
	private TheSunShowApi api;
	private DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if(!intent.hasExtra("uid")){
			// On this path no layout is set and every view field stays null.
			finish();
		}else{
			setContentView(R.layout.layout_star_info);
			uid = intent.getStringExtra("uid");
			ll_back = (LinearLayout)findViewById(R.id.ll_back);
			iv_thumb = (ImageView)findViewById(R.id.iv_thumb);
			tv_name = (TextView)findViewById(R.id.tv_name);
			tv_brand = (TextView)findViewById(R.id.tv_brand);
			tv_title = (TextView)findViewById(R.id.tv_title);
			tv_desc = (TextView)findViewById(R.id.tv_desc);
			tv_nickname = (TextView)findViewById(R.id.tv_nickname);
			tv_fans_count = (TextView)findViewById(R.id.tv_fans_count);
			iv_guanz = (ImageView)findViewById(R.id.iv_guanz);
			// Raises the back area above its sibling views so it draws over them and receives
			// touches first.
			ll_back.bringToFront();
			api = new TheSunShowApi();
			options = OptionsUtil.getOptions2();
			api.setOnGetStarInfoShowListener(new OnDataListener<StarInfoShow>(){

				@Override
				public void onData(String status, StarInfoShow data, String errorno,
						String message) {
					// A status of "0" is treated as success; any other status is dropped here
					// without a message.
					if (status.equals("0")) {
						if(data !=null){
							if(data !=null){ 
								tv_fans_count.setText("粉丝"+data.getFans_count()+" / "+"关注"+data.getFollow_count());
								// An is_follow of "1" selects the button and "0" clears it; any
								// other value leaves its state unchanged.
								if(data.getIs_follow().equals("1") || data.getIs_follow() =="1"){
									iv_guanz.setSelected(true);
								}else if(data.getIs_follow().equals("0") || data.getIs_follow() =="0"){
									iv_guanz.setSelected(false);
								}
							}
						}
					}
				}

				@Override
				public void onError(ErrorCode code) {
					// Only these three error codes show a toast; any other code is ignored.
					if (code.equals(ErrorCode.NetworkError)) {
						showToastDialog("网络错误");
					} else if (code.equals(ErrorCode.ServerError)) {
						showToastDialog("服务器错误");
					} else if (code.equals(ErrorCode.DataError)) {
						showToastDialog("数据错误");
					}
				}
				
			});
			
			api.setOnGetStarInfoListener(new OnDataListener<StarInfo>(){

				@Override
				public void onData(String status, StarInfo data, String errorno,
						String message) {
					if (status.equals("0")) {
						if(data !=null){
							if(data !=null){ 
								ImageLoader.getInstance().displayImage(data.getThumb(),iv_thumb,options);
								tv_name.setText(data.getStar_name());
								tv_brand.setText(data.getBrand_name());
								tv_title.setText(data.getTitle());
								tv_desc.setText(data.getDesc());
								// The star name fills both the name and the nickname fields.
								tv_nickname.setText(data.getStar_name());
							}
						}
					}
				}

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
				
			});
			
			api.setOnAddAttentionListener(new OnNoDataListener(){

				@Override
				public void onData(String status, String errorno, String message) {
					if (status.equals("0")) {
						iv_guanz.setSelected(true);
					}else {
						// On failure the server's message is shown and the button keeps its
						// current state.
						showToastDialog(message);
					}
				}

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
			});
			
			api.setOnCancelAttentionListener(new OnNoDataListener(){

				@Override
				public void onData(String status, String errorno, String message) {
					if (status.equals("0")) {
						iv_guanz.setSelected(false);
					}else {
						showToastDialog(message);
					}
				}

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
			});
			
			ll_back.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					finish();	
					overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
				}
			
			});
			
			iv_guanz.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {

					// The button is not toggled here; its state changes only when the matching
					// response reports success, so a failed request leaves it as it was.
					if(iv_guanz.isSelected()){
						api.getCancelAttention(uid);
					}else{
						api.getAddAttention(uid);
					}
				}
			});
			
			// Both requests go out only after every listener is set, and their responses fill
			// separate views.
			api.getStarInfo(uid);
			api.getStarInfoShow(uid);
		}
		
		
	}
	
	@Override
	public void onBackPressed() {
		// Back is overridden without calling super so it uses the same slide transition as the
		// back area.
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
	
	
	
}
