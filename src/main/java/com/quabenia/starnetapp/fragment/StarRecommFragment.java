/*
 * Shows a pull-to-refresh list of entries from TheSunShowApi for tag class "4", loaded page by
 * page through mPage. Pull-down, and a result of 200 for request REQUEST_MYSHOW, reset mPage to 1
 * and reload. Pull-up asks for the next page. The list callback replaces the items on page 1 and
 * appends them otherwise, takes mPage back on an empty or failed answer, and ends the refresh
 * animation. A floating upward button appears while scrolling down and hides at the top.
 */
package com.quabenia.starnetapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.adapter.TheSunShowAdapter2;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.TheSunShowApi;
import com.quabenia.starnetapp.api.listener.OnListListener;
import com.quabenia.starnetapp.bean.StarTrail;
import com.quabenia.starnetapp.bean.StarTrailList;
import com.quabenia.starnetapp.util.ToastUtil;
import com.quabenia.starnetapp.view.PullToRefreshBase;
import com.quabenia.starnetapp.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 明星推荐
 */
public class StarRecommFragment extends Fragment {
	/**
	 * Request code onActivityResult reacts to; with result code 200 the list reloads from page 1.
	 */
	private static final int REQUEST_MYSHOW = 700;
	private TheSunShowApi api;
	private ImageView upward;
	/**
	 * First visible position seen by the previous onScroll call, compared with the new one to
	 * detect downward scrolling.
	 */
	private int lastVisibleItemPosition = 0;
	private String tagClass;
	private int mPage = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layou_star_recomm, null);
		api = new TheSunShowApi();
		PullToRefreshListView listView = (PullToRefreshListView) view
				.findViewById(R.id.listView);
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		final List<StarTrail> theSun = new ArrayList<StarTrail>();
		final TheSunShowAdapter2 adapter = new TheSunShowAdapter2(getActivity(),
				theSun, this);
		listView.setAdapter(adapter);
		upward = (ImageView) view.findViewById(R.id.upward);
		upward.bringToFront();
		tagClass = "4";
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, first item 3 after 2 shows the button, reaching 0 hides it, and
				// moving up from 5 to 4 leaves it unchanged.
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
				if (!mlist.isStackFromBottom()) {
					mlist.setStackFromBottom(true);

				}
				// Whichever branch ran, the list ends up stacked from the top again.
				mlist.setStackFromBottom(false);
			}
		});

		api.getTheSunAll(tagClass, mPage);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				mPage = 1;
				api.getTheSunAll(tagClass, mPage);
				api.getInformationsImages();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pre-increment: asks for the page after the last one loaded. A failed or empty
				// answer takes it back, so the next pull-up asks for that page again.
				api.getTheSunAll(tagClass, ++mPage);

			}

		});

		api.setOnGetTheSunAllListener(new OnListListener<StarTrailList>() {

			@Override
			public void onList(String status, List<StarTrailList> data,
					String errorno, String message) {
				if (status.equals("0")) {
					if (data != null && data.size() > 0) {
						// While mPage is 1 the list is replaced; a later page is appended below
						// what is already shown.
						if (mPage == 1) {
							theSun.clear();
						}
						theSun.addAll(data.get(0).getList());
						adapter.notifyDataSetChanged();
					} else {
						if (mPage > 1) mPage--;
						showToastDialog("暂无数据");
					}
				} else {
					if (mPage > 1) mPage--;
					showToastDialog(message);
				}
				// Runs after success and failure alike, so the pull indicator always stops.
				listView.onRefreshComplete();

			}

			@Override
			public void onError(ErrorCode code) {
				listView.onRefreshComplete();
				if (mPage > 1) mPage--;
				if (code.equals(ErrorCode.NetworkError)) {
					showToastDialog("网络错误");
				} else if (code.equals(ErrorCode.ServerError)) {
					showToastDialog("服务器错误");
				} else if (code.equals(ErrorCode.DataError)) {
					showToastDialog("数据错误");
				}
			}
		});
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_MYSHOW:
			// Only result code 200 reloads; page 1 replaces the whole list.
			if (resultCode == 200) {
				mPage = 1;
				api.getTheSunAll(tagClass, mPage);
				api.getInformationsImages();
			}
			break;

		default:
			break;
		}
	}

	protected void showToastDialog(String msg) {
		ToastUtil.showIosToast(getActivity(), msg);
	}
}
