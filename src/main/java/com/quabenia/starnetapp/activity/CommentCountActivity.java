/*
 * Shows paged reviews for the goods id passed in "goods_id", in a pull-to-refresh list that
 * accepts pulls from both ends. The first page loads in onCreate; pulling down reloads page 1 and
 * replaces the rows, pulling up requests the next page and appends. mPage is shared by the request
 * calls and the reply listener, which rolls it back when a later page fails. A floating arrow
 * appears while scrolling down and returns the list to its top; a cart button opens
 * ShoppingCartActivity.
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
import com.quabenia.starnetapp.adapter.CommentCountAdapter;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.TheSunShowApi;
import com.quabenia.starnetapp.api.listener.OnListListener;
import com.quabenia.starnetapp.bean.StarTrail;
import com.quabenia.starnetapp.bean.StarTrailList;
import com.quabenia.starnetapp.view.PullToRefreshBase;
import com.quabenia.starnetapp.view.PullToRefreshListView2;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 商品评价
 * 
 */
public class CommentCountActivity extends BaseActivity {
	private ImageView back;
	private LinearLayout ll_shopping;
	private ImageView upward;// 向上的imageView
	/**
	 * First visible row from the previous onScroll call, used to tell scrolling down from
	 * scrolling up.
	 */
	private int lastVisibleItemPosition = 0;
	/**
	 * Page number last requested, starting at 1; rollbacks never take it below 1.
	 */
	private int mPage = 1;
	private String goodsid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_comment_count);
		goodsid = getIntent().getStringExtra("goods_id");
		back = (ImageView) this.findViewById(R.id.back);
		ll_shopping = (LinearLayout) findViewById(R.id.ll_shopping);
		upward = (ImageView) this.findViewById(R.id.upward);
		final TheSunShowApi api = new TheSunShowApi();
		final PullToRefreshListView2 listView = (PullToRefreshListView2) findViewById(R.id.listView);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setEmptyView(findViewById(R.id.comm_empty));
		final List<StarTrail> theSun = new ArrayList<StarTrail>();
		final CommentCountAdapter adapter = new CommentCountAdapter(this, theSun);
		listView.setAdapter(adapter);
		upward.bringToFront(); // 将upward置于最上层

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				CommentCountActivity.this.overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
			}
		});

		ll_shopping.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CommentCountActivity.this, ShoppingCartActivity.class);
				startActivity(intent);
				CommentCountActivity.this.overridePendingTransition(R.anim.push_up_in, R.anim.null_anim);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// 滚动的距离判断显示隐藏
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
			public void onClick(View v) {// 切换stackFromBottom使列表回到顶部
				ListView mlist = listView.getRefreshableView();
				if (!mlist.isStackFromBottom()) {
					mlist.setStackFromBottom(true);
				}
				mlist.setStackFromBottom(false);
			}
		});

		api.setOnGetTheSunAllListener(new OnListListener<StarTrailList>() {

			@Override
			public void onList(String status, List<StarTrailList> data,
					String errorno, String message) {
				if (status.equals("0")) {
					if (data != null && data.size() > 0) {
						// Page 1 replaces the rows, so a pull-down refresh does not duplicate
						// them; later pages append. Only the first list element's inner list is
						// used.
						if (mPage == 1) {
							theSun.clear();
						}
						theSun.addAll(data.get(0).getList());
						adapter.notifyDataSetChanged();
					}
				} else if (mPage > 1) {
					mPage--;
				}
				listView.onRefreshComplete();
			}

			@Override
			public void onError(ErrorCode code) {
				// The refresh indicator is stopped on every reply, success or error, so the list
				// accepts the next pull.
				listView.onRefreshComplete();
				if (mPage > 1) {
					mPage--;
				}
				if (code.equals(ErrorCode.NetworkError)) {
					showToastDialog("网络错误");
				} else if (code.equals(ErrorCode.ServerError)) {
					showToastDialog("服务器错误");
				} else if (code.equals(ErrorCode.DataError)) {
					showToastDialog("数据错误");
				}
			}
		});
		// Initial load of page 1, sent before the refresh listener is attached.
		api.CommentCount("1,5", goodsid, mPage);
		// 设置下拉刷新和上拉加载监听
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				mPage = 1;
				api.CommentCount("1,5", goodsid, mPage);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// mPage grows before the request; a failed reply takes it back.
				api.CommentCount("1,5", goodsid, ++mPage);
			}

		});
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
	}

}
