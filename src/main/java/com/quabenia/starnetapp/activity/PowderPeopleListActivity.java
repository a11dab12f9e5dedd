/*
 * Shows a ranked list of supporters for a mall item, with the top three in a podium header and the
 * signed-in user's own support count and rank in a footer bar. Both the list and the header come
 * from one MallApi response. A single PowderPeople list is shared by the adapter and the response
 * listener, which appends to it and then notifies the adapter. A second TheSunShowApi checks
 * whether the user has published any shows before opening MyShowActivity. Scroll position drives a
 * back-to-top button, and the progress dialog is dismissed on every response path and again in
 * onDestroy.
 */
package com.quabenia.starnetapp.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.adapter.PowderPeopleListAdapter;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.MallApi;
import com.quabenia.starnetapp.api.item.TheSunShowApi;
import com.quabenia.starnetapp.api.listener.OnListListener;
import com.quabenia.starnetapp.bean.PowderPeople;
import com.quabenia.starnetapp.bean.PowderPeopleList;
import com.quabenia.starnetapp.bean.StarTrailList;
import com.quabenia.starnetapp.bean.User;
import com.quabenia.starnetapp.data.CommonData;
import com.quabenia.starnetapp.util.DialogUtil;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.quabenia.starnetapp.view.PullToRefreshBase;
import com.quabenia.starnetapp.view.PullToRefreshListView;
import com.quabenia.starnetapp.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class PowderPeopleListActivity extends BaseActivity {

	private CircleImageView iv_my_userface;
	private CircleImageView iv_pro_avatar1;
	private CircleImageView iv_pro_avatar2;
	private CircleImageView iv_pro_avatar3;
	private TextView tv_my_support_number;
	private TextView tv_my_ranking;
	private TextView tv_my_show;
	private TextView tv_pro_name1;
	private TextView tv_pro_name2;
	private TextView tv_pro_name3;
	private TextView tv_sum1;
	private TextView tv_sum2;
	private TextView tv_sum3;
	private LinearLayout ll_my;
	private ImageView back;
	private ImageView upward;

	private DisplayImageOptions options;

	private ProgressDialog pd;
	/**
	 * First visible row index from the previous scroll callback, compared against the next one to
	 * tell scroll direction.
	 */
	private int lastVisibleItemPosition = 0;
	/**
	 * Page counter; a value of 1 makes the next response replace the list rather than append to
	 * it.
	 */
	private int mPage = 1;
	/**
	 * Backing list shared by reference with the adapter, so changes appear only after
	 * notifyDataSetChanged.
	 */
	private List<PowderPeople> theSun;
	/**
	 * Request code for the login screen launched when no user is signed in.
	 */
	private static final int LOGINREQUEST = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_powder_people_list);

		upward = (ImageView) this.findViewById(R.id.upward);
		ll_my = (LinearLayout) this.findViewById(R.id.ll_my);

		iv_my_userface = (CircleImageView) findViewById(R.id.iv_my_userface);
		tv_my_support_number = (TextView) findViewById(R.id.tv_my_support_number);
		tv_my_ranking = (TextView) findViewById(R.id.tv_my_ranking);
		tv_my_show = (TextView) findViewById(R.id.tv_my_show);
		back = (ImageView) findViewById(R.id.back);

		iv_pro_avatar1 = (CircleImageView) findViewById(R.id.iv_pro_avatar1);
		iv_pro_avatar2 = (CircleImageView) findViewById(R.id.iv_pro_avatar2);
		iv_pro_avatar3 = (CircleImageView) findViewById(R.id.iv_pro_avatar3);

		tv_pro_name1 = (TextView) findViewById(R.id.tv_pro_name1);
		tv_pro_name2 = (TextView) findViewById(R.id.tv_pro_name2);
		tv_pro_name3 = (TextView) findViewById(R.id.tv_pro_name3);

		tv_sum1 = (TextView) findViewById(R.id.tv_sum1);
		tv_sum2 = (TextView) findViewById(R.id.tv_sum2);
		tv_sum3 = (TextView) findViewById(R.id.tv_sum3);

		options = OptionsUtil.getOptions();
		pd = DialogUtil.getProgressDialog(this, "数据加载中.....");

		final MallApi api = new MallApi();
		final TheSunShowApi theSunApi = new TheSunShowApi();

		final PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.listView);
		// The pull-up listener reloads without resetting mPage, while the pull-down listener
		// resets it to 1.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		// Raises the back-to-top button and the user bar above the list so it does not draw over
		// them.
		upward.bringToFront();
		ll_my.bringToFront();

		theSun = new ArrayList<PowderPeople>();

		final PowderPeopleListAdapter adapter = new PowderPeopleListAdapter(
				this, theSun);
		listView.setAdapter(adapter);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
			}
		});

		// A signed-out user is sent to the login picker; a signed-in user triggers a show lookup
		// whose answer arrives in the listener below.
		tv_my_show.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (CommonData.getInstance().getmUser() == null) {
					Intent intent = new Intent(PowderPeopleListActivity.this,
							LoginSelectActivity.class);
					intent.putExtra("flag", true);
					startActivityForResult(intent, LOGINREQUEST);
					overridePendingTransition(R.anim.slide_right_in,
							R.anim.slide_right_out);
				} else {
					theSunApi.getMyShow(mPage);
				}
			}
		});

		theSunApi.setOnMyShowAllListener(new OnListListener<StarTrailList>() {

			@Override
			public void onList(String status, List<StarTrailList> data,
					String errorno, String message) {
				// Status "0" with a non-empty result opens MyShowActivity; an empty result asks
				// the user to publish first; any other status shows the server's message.
				if (status.equals("0")) {
					if (data != null && data.size() > 0) {
						Intent intent = new Intent(PowderPeopleListActivity.this,
								MyShowActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.push_up_in,R.anim.null_anim);
					}else{
						showToastDialog("请先发布！");
					}
				}else{
					showToastDialog(message);
				}
			}

			@Override
			public void onError(ErrorCode code) {
				// Only these three codes produce a toast; any other code is ignored silently.
				if (code.equals(ErrorCode.NetworkError))
					showToastDialog("网络错误");
				else if (code.equals(ErrorCode.ServerError))
					showToastDialog("服务器错误");
				else if (code.equals(ErrorCode.DataError))
					showToastDialog("数据错误");
			}
		});

		User user = CommonData.getInstance().getmUser();

		// With no signed-in user the avatar keeps a default round image until a response supplies
		// my_face.
		if (user == null) {
			iv_my_userface.setBackgroundResource(R.drawable.default_round_avater);
		}
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Shows the button when the first visible row moves down and hides it only at row
				// 0; moving up elsewhere leaves it as is. Example: 0 to 3 shows it, 3 to 2 keeps
				// it, 2 to 0 hides it.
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
			public void onClick(View arg0) {
				// Turns the list's stack-from-bottom flag on and then back off, so the flag always
				// ends false.
				ListView mlist = listView.getRefreshableView();
				if (!mlist.isStackFromBottom()) {
					mlist.setStackFromBottom(true);
				}
				mlist.setStackFromBottom(false);
			}
		});

		api.setOnGetPowderPeopleListener(new OnListListener<PowderPeopleList>() {
			public void onList(String status, List<PowderPeopleList> data,
					String errorno, String message) {
				// Only data.get(0) is read: it carries the ranked list plus the user's face, goods
				// count and rank.
				if (status.equals("0")) {
					if (data != null && data.size() > 0) {
						// On page 1 the old rows are dropped before the new ones are added;
						// otherwise rows are appended.
						if(mPage == 1) {
							theSun.clear();
						}
						theSun.addAll(data.get(0).getList());
						// Each podium slot is filled only if the list is long enough. With two
						// entries, slot three keeps whatever it showed before.
						if (data.get(0).getList().size() > 0) {
							imageLoader.displayImage(data.get(0).getList()
									.get(0).getFace(), iv_pro_avatar1, options);
							tv_pro_name1.setText(data.get(0).getList().get(0)
									.getNickname());
							tv_sum1.setText("支持了" + data.get(0).getList().get(0).getGoods_number() + "件");
						}
						if (data.get(0).getList().size() > 1) {
							imageLoader.displayImage(data.get(0).getList()
									.get(1).getFace(), iv_pro_avatar2, options);
							tv_pro_name2.setText(data.get(0).getList().get(1)
									.getNickname());
							tv_sum2.setText("支持了" + data.get(0).getList().get(1).getGoods_number() + "件");
						}
						if (data.get(0).getList().size() > 2) {
							imageLoader.displayImage(data.get(0).getList()
									.get(2).getFace(), iv_pro_avatar3, options);
							tv_pro_name3.setText(data.get(0).getList().get(2)
									.getNickname());
							tv_sum3.setText("支持了" + data.get(0).getList().get(2).getGoods_number() + "件");
						}
						System.out.println("PowderPeopleListActivity.onCreate(...).new OnListListener() {...}.onList()"+data.get(0).getMy_face());
						imageLoader.displayImage(data.get(0).getMy_face(),
								iv_my_userface, options);
						tv_my_support_number.setText("我支持了"+data.get(0).getGoods_number()+"件");
						tv_my_ranking.setText("排名：" + data.get(0).getNum());

						adapter.notifyDataSetChanged();
					} else {
						showToastDialog("暂无数据");
					}
				} else {
					showToastDialog(message);
				}
				// Ends the pull animation and closes the dialog whether the status was success,
				// empty or failure.
				listView.onRefreshComplete();
				pd.dismiss();
			}

			@Override
			public void onError(ErrorCode code) {
				// Errors also end the pull animation, so the list does not stay stuck in its
				// refreshing state.
				listView.onRefreshComplete();
				if (code.equals(ErrorCode.NetworkError))
					showToastDialog("网络错误");
				else if (code.equals(ErrorCode.ServerError))
					showToastDialog("服务器错误");
				else if (code.equals(ErrorCode.DataError))
					showToastDialog("数据错误");
				pd.dismiss();
			}
		});
		api.getPowderPeople();

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// A pull-down restarts at page 1, so the next response replaces the list; it also
				// requests the show images.
				mPage = 1;
				api.getPowderPeople();
				theSunApi.getInformationsImages();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// A pull-up leaves mPage unchanged and requests again; the response is appended
				// unless mPage is 1.
				api.getPowderPeople();
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Checks isShowing so the dialog is dismissed only if it is still on screen as the
		// activity goes away.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}
}
