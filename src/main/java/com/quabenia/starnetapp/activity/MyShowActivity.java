/*
 * Lists the signed-in user's StarTrail entries page by page from TheSunShowApi.getMyShow in a
 * pull-to-refresh list that loads in both directions. The shared mPage counter is reset to 1 by
 * pull-down and by returning screens, and advanced by pull-up. The single reply listener reads
 * mPage to choose between replacing and appending rows, and steps it back on failure. The header
 * button opens login when no user is stored, otherwise a star or ordinary posting screen. Closing
 * hands MYSHOWCOLLPAY back to the caller.
 */
package com.quabenia.starnetapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.adapter.TheSunShowAdapter;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.TheSunShowApi;
import com.quabenia.starnetapp.api.listener.OnListListener;
import com.quabenia.starnetapp.bean.StarTrail;
import com.quabenia.starnetapp.bean.StarTrailList;
import com.quabenia.starnetapp.bean.User;
import com.quabenia.starnetapp.data.CommonData;
import com.quabenia.starnetapp.view.PullToRefreshBase;
import com.quabenia.starnetapp.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的播出界面
 */
public class MyShowActivity extends BaseActivity {
	/**
	 * Request code passed when opening the login screen; onActivityResult gives its result no
	 * special handling.
	 */
	public static final int REQUESTLOGIN = 100; // 请求登录码
	/**
	 * Request code shared by both posting screens, star and ordinary; onActivityResult also
	 * compares it as a result code.
	 */
	private static final int INEEDASUNORDINARY = 200; // 秀出自己普通界面
	/**
	 * Result code handed back to the caller whenever this screen closes, from the back icon or the
	 * back key.
	 */
	private static final int MYSHOWCOLLPAY = 900;
	public static final int PROVINCERESULT = 600;
	private TheSunShowApi api;
	private ImageView back;
	private LinearLayout navigation;
	/**
	 * Page last requested; it starts at 1, and failures step it back down but never below 1.
	 */
	private int mPage = 1;
	/**
	 * First visible row from the previous scroll event, used to tell scrolling down from scrolling
	 * up.
	 */
	private int lastVisibleItemPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layou_my_show);
		back = (ImageView) findViewById(R.id.back);
		navigation = (LinearLayout) findViewById(R.id.navigation);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyShowActivity.this.setResult(MYSHOWCOLLPAY);
				MyShowActivity.this.finish();
				MyShowActivity.this.overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
			}
		});
		// 秀出我自己
		navigation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				User user = CommonData.getInstance().getmUser();
				if (user == null) {
					// 登录
					final Intent intent = new Intent(MyShowActivity.this, LoginSelectActivity.class);
					intent.putExtra("flag", true);
					MyShowActivity.this.startActivityForResult(intent, REQUESTLOGIN);
					MyShowActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
				} else {
					// A qid that is non-null, non-empty and not "0" marks a star account; for
					// example, a qid of "0" falls through to the ordinary screen.
					if (user.getQid() != null && !(user.getQid().equals("")) && !(user.getQid().equals("0"))) {
						// 秀出我自己
						// 明星
						final Intent intent = new Intent(MyShowActivity.this, IneedAsunStarActivity.class);
						MyShowActivity.this.startActivityForResult(intent, INEEDASUNORDINARY);
						MyShowActivity.this.overridePendingTransition(R.anim.push_up_in, R.anim.null_anim);
					} else {
						// 秀出我自己
						// 当作普通用户
						final Intent intent = new Intent(MyShowActivity.this, IneedAsunOrdinaryActivity.class);
						MyShowActivity.this.startActivityForResult(intent, INEEDASUNORDINARY);
						MyShowActivity.this.overridePendingTransition(R.anim.push_up_in, R.anim.null_anim);
					}
				}
			}
		});
		api = new TheSunShowApi();
		final PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setEmptyView(findViewById(R.id.myshow_empty));
		// 返回顶部
		final ImageView upward = (ImageView) findViewById(R.id.myshow_upward);
		upward.bringToFront();
		final List<StarTrail> theSun = new ArrayList<StarTrail>();
		// The reply listener below fills theSun and then calls notifyDataSetChanged on this
		// adapter.
		final TheSunShowAdapter adapter = new TheSunShowAdapter(this, theSun, this, 1);
		listView.setAdapter(adapter);
		// Registered before the first getMyShow call so the initial reply has a handler.
		api.setOnMyShowAllListener(new OnListListener<StarTrailList>() {

			@Override
			public void onList(String status, List<StarTrailList> data, String errorno, String message) {
				// Status "0" with a non-empty reply counts as success: page 1 replaces the rows,
				// and later pages append the first element's list. A status-"0" reply with no data
				// leaves both the rows and mPage untouched.
				if (status.equals("0") && data != null && data.size() > 0) {
					if (mPage == 1) {
						theSun.clear();
					}
					theSun.addAll(data.get(0).getList());
					adapter.notifyDataSetChanged();
				} else if (!status.equals("0") && mPage > 1) {
					mPage--;
				}
				// Ends the refresh spinner whatever the outcome of this reply.
				listView.onRefreshComplete();
			}

			@Override
			public void onError(ErrorCode code) {
				listView.onRefreshComplete();
				// Same rollback as for a rejected reply; page 1 is never decremented.
				if (mPage > 1) {
					mPage--;
				}
				// Error codes other than these three show no message.
				if (code.equals(ErrorCode.NetworkError)) {
					MyShowActivity.this.showToastDialog("网络错误");
				} else if (code.equals(ErrorCode.ServerError)) {
					MyShowActivity.this.showToastDialog("服务器错误");
				} else if (code.equals(ErrorCode.DataError)) {
					MyShowActivity.this.showToastDialog("数据错误");
				}
			}
		});
		api.getMyShow(mPage);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The top button appears once the first visible row moves past the one seen last
				// time, and hides only when the list is back at row 0, so scrolling up partway
				// leaves it shown.
				if (firstVisibleItem > lastVisibleItemPosition) {
					upward.setVisibility(View.VISIBLE);
				} else if (firstVisibleItem == 0) {
					upward.setVisibility(View.GONE);
				}
				lastVisibleItemPosition = firstVisibleItem;
			}
		});
		upward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ListView mlist = listView.getRefreshableView();
				// Setting stack-from-bottom and then clearing it is how this handler sends the
				// list back to the top; the first call is skipped if the flag is already on.
				if (!mlist.isStackFromBottom()) {
					mlist.setStackFromBottom(true);
				}
				mlist.setStackFromBottom(false);
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down starts over at page 1, so its reply replaces the rows instead of
				// appending.
				mPage = 1;
				api.getMyShow(mPage);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the request, so from page 1 this asks for page 2; a
				// failed reply takes it back.
				api.getMyShow(++mPage);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Either posting screen returning result 200 or 400 reloads from page 1; any other result
		// leaves the list as it is.
		if (requestCode == INEEDASUNORDINARY) {
			if (resultCode == INEEDASUNORDINARY) {
				mPage = 1;
				api.getMyShow(mPage);
			} else if (resultCode == 400) {
				mPage = 1;
				api.getMyShow(mPage);
			}
		}
		// Request code 700 is never sent from this class; a result of 200 for it also reloads page
		// 1.
		if (requestCode == 700) {
			if (resultCode == 200) {
				mPage = 1;
				api.getMyShow(mPage);
			}
		}

	}

	/**
	 * Mirrors the back icon, with the same result code and slide-down animation, in place of the
	 * default back handling.
	 */
	@Override
	public void onBackPressed() {
		MyShowActivity.this.setResult(MYSHOWCOLLPAY);
		MyShowActivity.this.finish();
		MyShowActivity.this.overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
	}
}
