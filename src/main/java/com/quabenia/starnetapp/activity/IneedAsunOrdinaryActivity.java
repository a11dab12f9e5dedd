/*
 * Shows a pull-to-refresh list of IneedAsunOrdinary entries fetched through MallApi and lets the
 * user pick one to continue to IneedAsunActivity. onCreate wires the views and builds one list
 * that backs the adapter. It registers a listener on the api before the first request, and that
 * listener fills the list. Selecting a row arms tv_btoon to open the next screen with that entry,
 * and a matching result from there is relayed to this screen's caller before it closes.
 */
package com.quabenia.starnetapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.adapter.IneedAsunOrdinaryAdapter;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.MallApi;
import com.quabenia.starnetapp.api.listener.OnListListener;
import com.quabenia.starnetapp.bean.IneedAsunOrdinary;
import com.quabenia.starnetapp.bean.IneedAsunOrdinaryList;
import com.quabenia.starnetapp.view.PullToRefreshBase;
import com.quabenia.starnetapp.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class IneedAsunOrdinaryActivity extends BaseActivity {
	private ImageView back;
	private TextView iv_ordinary, tv_btoon;
	private PullToRefreshListView listView;
	private LinearLayout ll_ordinary;
	/**
	 * Checked by the list listener: when it is 1 the shown entries are replaced rather than
	 * appended, and both refresh handlers set it back to 1.
	 */
	private int mPage = 1;
	private MallApi api;
	private final static int PROVINCEREQUEST = 100;
	public final static int PROVINCERESULT = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ineedasun_ordinary);
		back = (ImageView) findViewById(R.id.back);
		tv_btoon = (TextView) findViewById(R.id.tv_btoon);
		api = new MallApi();
		iv_ordinary = (TextView) findViewById(R.id.iv_ordinary);
		ll_ordinary = (LinearLayout) findViewById(R.id.ll_ordinary);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		// BOTH enables pulling down and pulling up, and each direction fires its own handler
		// below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		View header = View.inflate(this, R.layout.layout_divider, null);
		// This divider header takes a position in the wrapped ListView, so row positions in the
		// click handler are shifted by it.
		listView.getRefreshableView().addHeaderView(header);
		// The same list instance is held by the adapter, so the listener changes it in place and
		// then calls notifyDataSetChanged.
		final List<IneedAsunOrdinary> ordinary = new ArrayList<IneedAsunOrdinary>();
		final IneedAsunOrdinaryAdapter adapter = new IneedAsunOrdinaryAdapter(
				this, ordinary);
		listView.setAdapter(adapter);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.null_anim,
						R.anim.push_down_out);
			}
		});
		// Registered before getIneedAsunOrdinary is called so the first response has a receiver.
		api.setIneedAsunOrdinary(new OnListListener<IneedAsunOrdinaryList>() {

			@Override
			public void onList(String status, List<IneedAsunOrdinaryList> data,
					String errorno, String message) {
				// A status other than "0", or a null or empty result, hides ll_ordinary and shows
				// iv_ordinary instead of the list.
				if (status.equals("0")) {
					if (data != null && data.size() > 0) {
						if (mPage == 1) {
							ordinary.clear();
						}
						// Only the entries of the first returned IneedAsunOrdinaryList are used.
						ordinary.addAll(data.get(0).getList());
						adapter.notifyDataSetChanged();
					} else {
						ll_ordinary.setVisibility(View.GONE);
						iv_ordinary.setVisibility(View.VISIBLE);
					}
				} else {
					ll_ordinary.setVisibility(View.GONE);
					iv_ordinary.setVisibility(View.VISIBLE);
				}
				listView.onRefreshComplete();
			}

			@Override
			public void onError(ErrorCode code) {
				// The refresh indicator is stopped for every error, but a toast is shown only for
				// the three codes checked.
				listView.onRefreshComplete();
				if (code.equals(ErrorCode.NetworkError)) {
					showToastDialog("网络错误");
				} else if (code.equals(ErrorCode.ServerError)) {
					showToastDialog("服务器错误");
				} else if (code.equals(ErrorCode.DataError)) {
					showToastDialog("数据错误");
				}
			}
		});
		api.getIneedAsunOrdinary();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 and 1, which include the divider header, are ignored.
				if (position > 1) {
					final IneedAsunOrdinary ordinary = (IneedAsunOrdinary) parent
							.getItemAtPosition(position);
					adapter.changeSelected(position
							);
					tv_btoon.setSelected(true);
					// Each selection replaces the button's listener, so the entry sent is the last
					// one chosen; before any selection no listener is set here.
					tv_btoon.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(
									IneedAsunOrdinaryActivity.this,
									IneedAsunActivity.class);
							intent.putExtra("ordinary", ordinary);
							startActivityForResult(intent, (PROVINCEREQUEST));
							overridePendingTransition(R.anim.slide_left_in,
									R.anim.slide_left_out);
						}
					});

				}

			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				mPage = 1;
				api.getIneedAsunOrdinary();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pulling up also reloads the first page rather than a later one.
				mPage = 1;
				api.getIneedAsunOrdinary();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only IneedAsunActivity's AREARESULT is relayed upward as PROVINCERESULT and
		// closes this screen; other results leave it open.
		if (requestCode == PROVINCEREQUEST && resultCode == IneedAsunActivity.AREARESULT) {
			Intent intent = new Intent();
			setResult(PROVINCERESULT, intent);
			finish();
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
		}
	}

	@Override
	public void onBackPressed() {
		// Leaves with the same animation as the back button.
		finish();
		overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
	}
}
