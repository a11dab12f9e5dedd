/*
 * Lets the user pick a coupon for an order and sends the choice back to the caller. It lists the
 * coupons fetched for the total passed as allPrice and also accepts a typed redemption code. A
 * typed code goes to getValidateBonus, and a tapped row's bonus id goes to getChangeBonus. A
 * successful validation answer puts the new total, coupon amount, type name and id into the result
 * intent, sets result code SETLECTREQUESTSECUR and finishes. Both api listeners are registered in
 * onCreate on the same MallApi instance that sends the requests.
 */
package com.quabenia.starnetapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.adapter.StarBonusAdapter;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.MallApi;
import com.quabenia.starnetapp.api.listener.OnDataListener;
import com.quabenia.starnetapp.api.listener.OnListListener;
import com.quabenia.starnetapp.bean.Bonus;
import com.quabenia.starnetapp.bean.BonusList;
import com.quabenia.starnetapp.bean.BonusVadd;
import com.quabenia.starnetapp.view.PullToRefreshBase;
import com.quabenia.starnetapp.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 星劵选择、兑换界面
 * */
public class StarSecuritiesActivity extends BaseActivity {

	private ImageView back;
	private EditText et_textbox;
	private TextView tv_back;

	private TextView tv_submit;

	private StarBonusAdapter adapter;
	private List<Bonus> list;
	private PullToRefreshListView listView;
	private MallApi api;
	/**
	 * Never changed in this class, so every list answer replaces the current list.
	 */
	private int mPage = 1;
	/**
	 * Order total from the caller's allPrice extra, passed unchanged to getBonus.
	 */
	private String price;
	/**
	 * Passed to setResult as the result code when a coupon is validated, so callers can test for
	 * it.
	 */
	public static final int SETLECTREQUESTSECUR = 200;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_star_securities);

		price = getIntent().getStringExtra("allPrice");

		back = (ImageView) findViewById(R.id.back);
		et_textbox = (EditText) findViewById(R.id.et_textbox);
		tv_back = (TextView) findViewById(R.id.tv_backgoods);
		tv_submit = (TextView) findViewById(R.id.tv_submit);

		api = new MallApi();
		list = new ArrayList<Bonus>();
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		adapter = new StarBonusAdapter(this, list);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(adapter);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_right_out);
			}
		});

		// Answers to getBonus: only status "0" with a non-empty list changes the data, and only
		// the first BonusList's coupons are shown. Other statuses show no message.
		api.setOnGetBonusListener(new OnListListener<BonusList>() {

			@Override
			public void onList(String status, List<BonusList> data,
					String errorno, String message) {

				if (status.equals("0")) {

					if (data != null && data.size() > 0) {

						if (mPage == 1) {
							list.clear();
						}

						list.addAll(data.get(0).getList());

						adapter.notifyDataSetChanged();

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

		// Requested after the listener is set, so the answer has a handler.
		api.getBonus(price);

		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_right_out);
			}
		});

		tv_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 点击确认按钮去后台验证红包号是否正确
				String etbox = et_textbox.getText().toString().trim();
				// The input is trimmed first, so a code made only of spaces counts as empty and is
				// not sent.
				if (etbox.equals("") || etbox == null) {
					showToastDialog("请输入星劵兑换码！");
				} else {
					api.getValidateBonus(etbox);
				}
			}
		});

		// Handles validation answers; a status other than "0" shows the server message and keeps
		// the screen open.
		api.setOnGetValidateBonusListener(new OnDataListener<BonusVadd>() {

			@Override
			public void onData(String status, BonusVadd data, String errorno,
					String message) {
				if (status.equals("0")) {

					// The total and amount strings come preformatted from the answer; this screen
					// computes nothing itself.
					String totalNew = data.getAmount_formated();

					String securities = data.getType_name();

					Intent intent = new Intent();
					intent.putExtra("totalNew", totalNew);
					intent.putExtra("redEnvelop", data.getBonus_money_formated());
					intent.putExtra("securities", securities);

					// The id, like the amount, comes from the answer: the typed code's coupon, or
					// the tapped row's.
					intent.putExtra("red_envelope_id", data.getBonus_id());

					setResult(SETLECTREQUESTSECUR, intent);

					finish();
					overridePendingTransition(R.anim.slide_right_in,
							R.anim.slide_right_out);

				} else {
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

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Sends the tapped coupon's bonus id to getChangeBonus.
				Bonus bonus = (Bonus) parent.getItemAtPosition(position);
				api.getChangeBonus(bonus.getBonus_id());

			}
		});

	}

	/**
	 * Same exit as the back icon and the back text: it finishes with the slide-right transition
	 * and sets no result.
	 */
	@Override
	public void onBackPressed() {
		// 返回键返回
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

}
