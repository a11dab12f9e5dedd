/*
 * Shows the user's coupons in three swipeable pages (not used, used, expired) and lets the user
 * redeem a code. The tab labels in views line up by index with the fragments given to the
 * ViewPager. Tab taps and page changes both leave exactly one label selected. Tapping exchange
 * reveals an input panel, and submit sends its text through MallApi.getAddBonus. A successful
 * reply closes the panel, calls MyJuanNotUsedFragment.MyAddJuan() and returns to the first page.
 */
package com.quabenia.starnetapp.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.adapter.MyJuanFragmentAdapter;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.MallApi;
import com.quabenia.starnetapp.api.listener.OnNoDataListener;
import com.quabenia.starnetapp.fragment.MyJuanExpiredFragment;
import com.quabenia.starnetapp.fragment.MyJuanHasBeenUsedFragment;
import com.quabenia.starnetapp.fragment.MyJuanNotUsedFragment;
import com.quabenia.starnetapp.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的明星卷
 */
public class MyStarJuanActivity extends FragmentActivity{
	private ImageView back;
	private TextView tv_not_used, tv_has_been_used, tv_expired, tv_exchange, tv_submit, tv_bateck;
	private ViewPager pager;
	private AlertDialog dialog;
	private MallApi api;
	private LinearLayout ll_editjuan;
	private EditText et_textbox;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_star_juan);
		back = (ImageView) findViewById(R.id.back);
		tv_not_used = (TextView) findViewById(R.id.tv_not_used);
		tv_has_been_used = (TextView) findViewById(R.id.tv_has_been_used);
		tv_expired = (TextView) findViewById(R.id.tv_expired);
		pager = (ViewPager) findViewById(R.id.pager);
		//兑换
		tv_exchange = (TextView) findViewById(R.id.tv_exchange);
		//输入
		ll_editjuan = (LinearLayout) findViewById(R.id.ll_editjuan);
		et_textbox = (EditText) findViewById(R.id.et_textbox);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_bateck = (TextView) findViewById(R.id.tv_bateck);
		// Index i here matches pager page i, and both the tab handlers and onPageSelected rely on
		// that; reordering either this array or the fragment list alone desynchronises them.
		final TextView[] views = { tv_not_used, tv_has_been_used, tv_expired };
		// The first tab starts selected because the pager opens on page 0.
		tv_not_used.setSelected(true);
		
		api = new MallApi();
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyStarJuanActivity.this.finish();
				MyStarJuanActivity.this.overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
			}
		});
		tv_exchange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Exchange stays unclickable while the panel is open. The panel's back button and
				// a successful redeem re-enable it, while a failed redeem leaves the panel open
				// and the button disabled.
				tv_exchange.setClickable(false);
				ll_editjuan.setVisibility(View.VISIBLE);
			}
		});
		//返回（星券输入框）
		tv_bateck.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ll_editjuan.setVisibility(View.GONE);
				tv_exchange.setClickable(true);
			}
		});
		//提交
		tv_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String juan = et_textbox.getText().toString();
				// An empty code is not sent; a toast is shown instead.
				if (!juan.equals("") && juan!=null) {
					api.getAddBonus(juan);
				}else {
					showToastDialog("\u661f\u52b5\u5151\u6362\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff01");
				}
			}
		});
		// A success reply resets the screen to the first tab with the panel closed; any other
		// status shows the server's message as it is.
		api.setOnAddBonusListener(new OnNoDataListener() {

			@Override
			public void onData(String status, String errorno, String message) {
				if (status.equals("0")) {
					showToastDialog("添加成功！");
					ll_editjuan.setVisibility(View.GONE);
					tv_exchange.setClickable(true);
					// This is a static call on MyJuanNotUsedFragment itself, not on the
					// notUsedFragment instance created below.
					MyJuanNotUsedFragment.MyAddJuan();
					// Selection is set by hand because setCurrentItem(0) does not fire
					// onPageSelected when page 0 is already current.
					tv_not_used.setSelected(true);
					pager.setCurrentItem(0);
					tv_has_been_used.setSelected(false);
					tv_expired.setSelected(false);
				}else {
					showToastDialog(message);
				}
			}

			@Override
			public void onError(ErrorCode code) {
				// Codes other than these three give no feedback.
				if (code.equals(ErrorCode.NetworkError)) {
					showToastDialog("网络错误");
				} else if (code.equals(ErrorCode.ServerError)) {
					showToastDialog("服务器错误");
				} else if (code.equals(ErrorCode.DataError)) {
					showToastDialog("数据错误");
				}
			}
		});
		tv_not_used.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Selects the tapped label and moves to the page with the same index; for example,
				// tapping tv_expired matches i = 2 and shows page 2. The other two tab handlers
				// repeat this loop.
				for (int i = 0; i < views.length; i++) {
					if (v.equals(views[i])) {
						v.setSelected(true);
						pager.setCurrentItem(i);
					} else {
						views[i].setSelected(false);
					}
				}
			}
		});
		tv_has_been_used.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				for (int i = 0; i < views.length; i++) {
					if (v.equals(views[i])) {
						v.setSelected(true);
						pager.setCurrentItem(i);
					} else {
						views[i].setSelected(false);
					}
				}
			}
		});
		tv_expired.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				for (int i = 0; i < views.length; i++) {
					if (v.equals(views[i])) {
						v.setSelected(true);
						pager.setCurrentItem(i);
					} else {
						views[i].setSelected(false);
					}
				}
			}
		});
		final List<Fragment> fragments = new ArrayList<Fragment>();
		MyJuanNotUsedFragment notUsedFragment = new MyJuanNotUsedFragment();
		MyJuanHasBeenUsedFragment hasBeenUsedFragment = new MyJuanHasBeenUsedFragment();
		MyJuanExpiredFragment expiredFragment = new MyJuanExpiredFragment();
		fragments.add(notUsedFragment);
		fragments.add(hasBeenUsedFragment);
		fragments.add(expiredFragment);
		MyJuanFragmentAdapter adapter = new MyJuanFragmentAdapter(getSupportFragmentManager(), fragments);
		// A limit of 3 keeps up to three pages on each side of the current one, so all three
		// fragments stay alive whichever page is shown.
		pager.setOffscreenPageLimit(fragments.size());
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps the labels in step whether the page changed by swipe or by setCurrentItem.
				for (int i = 0; i < views.length; i++) {
					if (position == i) {
						views[position].setSelected(true);

					} else {
						views[i].setSelected(false);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Same exit as the back icon, with the slide-down animation.
	 */
	@Override
	public void onBackPressed() {
		MyStarJuanActivity.this.finish();
		MyStarJuanActivity.this.overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
	}
	/**
	 * Routes every message on this screen through ToastUtil.showIosToast.
	 */
	protected void showToastDialog(String msg) {
		ToastUtil.showIosToast(this, msg);
	}
}
