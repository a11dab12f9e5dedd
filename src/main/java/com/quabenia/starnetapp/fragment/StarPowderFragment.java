/*
 * Shows a pull-to-refresh feed of StarTrail items under a header holding two shortcut images,
 * loads pages through TheSunShowApi and sends taps to other screens. onCreateView builds the
 * views, requests page 1 and registers every listener. Answers arrive later in the OnListListener,
 * which either replaces the rows (page 1) or appends to them, and then ends the refresh spinner.
 * The field mPage is shared state: a pull-down or a returning screen resets it to 1, a pull-up
 * raises it, and a failed or empty answer lowers it again.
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
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.activity.IneedAsunOrdinaryActivity;
import com.quabenia.starnetapp.activity.IneedAsunStarActivity;
import com.quabenia.starnetapp.activity.LoginSelectActivity;
import com.quabenia.starnetapp.activity.PowderPeopleListActivity;
import com.quabenia.starnetapp.activity.PowderSalesListActivity;
import com.quabenia.starnetapp.adapter.TheSunShowAdapter;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.TheSunShowApi;
import com.quabenia.starnetapp.api.listener.OnListListener;
import com.quabenia.starnetapp.bean.StarTrail;
import com.quabenia.starnetapp.bean.StarTrailList;
import com.quabenia.starnetapp.bean.User;
import com.quabenia.starnetapp.data.CommonData;
import com.quabenia.starnetapp.util.ToastUtil;
import com.quabenia.starnetapp.view.PullToRefreshBase;
import com.quabenia.starnetapp.view.PullToRefreshListView2;

import java.util.ArrayList;
import java.util.List;

public class StarPowderFragment extends Fragment {
	public static final int REQUESTLOGIN = 100;// 请求登录
	/**
	 * The four screens started from the navigation bar and the two header images all use this
	 * request code, so onActivityResult treats their results the same way.
	 */
	private static final int INEEDASUNORDINARY = 200;
	private static final int REQUEST_MYSHOW = 700;

	private LinearLayout ll_xiaoxi, navigation;// 消息、导航栏
	private ImageView iv_sales_list;
	private ImageView iv_people_list;
	private ImageView upward;// 向上箭头
	private TheSunShowApi api;
	private String tagClass;
	/**
	 * One-based page number for the next request; onList also reads it to decide whether to
	 * replace the rows or append to them.
	 */
	private int mPage = 1;
	/**
	 * First visible row from the previous scroll callback; comparing it with the new value tells
	 * which way the list moved.
	 */
	private int lastVisibleItemPosition = 0;// 上次可见条目位置

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_star_powder, null);
		View header = inflater.inflate(R.layout.layout_star_powder_header, null);
		api = new TheSunShowApi();
		ll_xiaoxi = (LinearLayout) view.findViewById(R.id.ll_xiaoxi);
		navigation = (LinearLayout) view.findViewById(R.id.navigation);
		iv_sales_list = (ImageView) header.findViewById(R.id.iv_sales_list);
		iv_people_list = (ImageView) header.findViewById(R.id.iv_people_list);
		
		final PullToRefreshListView2 listView = (PullToRefreshListView2) view
				.findViewById(R.id.listView);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// The adapter is handed this list and the answer callback changes it in place before
		// notifying the adapter, so it must stay the same instance.
		final ArrayList<StarTrail> theSun = new ArrayList<StarTrail>();
		final TheSunShowAdapter adapter = new TheSunShowAdapter(getActivity(),
				theSun, getActivity(),0);
		listView.setAdapter(adapter);

		upward = (ImageView) view.findViewById(R.id.star_upward);
		upward.bringToFront();// 将向上箭头置于最顶端
		// Category sent with every feed request; this class sets it once here and never changes
		// it.
		tagClass = "1";

		// 根据滚动位置显示或隐藏向上箭头
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The arrow appears when the first visible row moves down since the last callback
				// and hides only when row 0 is back on top. For example, 3 to 5 shows it, 5 to 2
				// leaves it as it is, and 2 to 0 hides it.
				if (firstVisibleItem > lastVisibleItemPosition) {
					upward.setVisibility(View.VISIBLE);
				} else if (firstVisibleItem == 0) {
					upward.setVisibility(View.GONE);
				}
				lastVisibleItemPosition = firstVisibleItem;
			}
		});
		// 向上箭头
		upward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ListView mlist = listView.getRefreshableView();
				if (!(mlist.isStackFromBottom())) {
					mlist.setStackFromBottom(true);
				}
				mlist.setStackFromBottom(false);
			}
		});

		// 消息
		ll_xiaoxi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

			}
		});

		// 导航栏
		navigation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A missing user goes to login, a qid that is empty, null or "0" goes to the
				// ordinary screen, and any other qid goes to the star screen.
				User user = CommonData.getInstance().getmUser();
				if (user == null) {
					// 跳转到登录
					Intent intent = new Intent(getActivity(),
							LoginSelectActivity.class);
					intent.putExtra("flag", true);
					startActivityForResult(intent, REQUESTLOGIN);
					getActivity().overridePendingTransition(
							R.anim.slide_right_in, R.anim.slide_right_out);
				} else if ("".equals(user.getQid()) || user.getQid() == null
						|| "0".equals(user.getQid())) {
					// 普通用户
					Intent intent = new Intent(getActivity(),
							IneedAsunOrdinaryActivity.class);
					startActivityForResult(intent, INEEDASUNORDINARY);
					getActivity().overridePendingTransition(
							R.anim.push_up_in, R.anim.null_anim);
				} else {
					// 星级用户
					Intent intent = new Intent(getActivity(),
							IneedAsunStarActivity.class);
					startActivityForResult(intent, INEEDASUNORDINARY);
					getActivity().overridePendingTransition(
							R.anim.push_up_in, R.anim.null_anim);
				}
			}
		});

		//销售明细
		iv_sales_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						PowderSalesListActivity.class);
				startActivityForResult(intent, INEEDASUNORDINARY);
				getActivity().overridePendingTransition(
						R.anim.push_up_in, R.anim.null_anim);
				
			}
		});
		//粉友列表
		iv_people_list.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						PowderPeopleListActivity.class);
				startActivityForResult(intent, INEEDASUNORDINARY);
				getActivity().overridePendingTransition(
						R.anim.push_up_in, R.anim.null_anim);
			}
		});
		
		// 添加头部
		ListView lv = listView.getRefreshableView();
		// The header is added to the inner ListView, so it takes position 0 and scrolls away with
		// the rows.
		lv.addHeaderView(header);

		// 网络请求
		api.getTheSunAll(tagClass,mPage);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Going back to page 1 makes onList clear the old rows, so a pull-down replaces
				// the list; the information images are reloaded along with it.
				mPage = 1;
				api.getTheSunAll(tagClass,mPage);
				api.getInformationsImages();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The page number goes up before the request is sent. For example, after pages 1
				// and 2 have loaded, the next pull-up asks for page 3. A failed or empty answer takes
				// it back, so the next pull-up asks for that page again.
				api.getTheSunAll(tagClass,++mPage);
			}
		});

		api.setOnGetTheSunAllListener(new OnListListener<StarTrailList>() {
			@Override
			public void onList(String status, List<StarTrailList> list,
					String errorno, String message) {
				// Status "0" means success, and the rows come from the first element's inner list.
				// With mPage 1 the old rows are cleared first. With mPage 3 the new rows are
				// appended after pages 1 and 2.
				if (status.equals("0")) {
					if (list != null && list.size() > 0) {
						if (mPage == 1) {
							theSun.clear();
						}
						theSun.addAll(list.get(0).getList());
						adapter.notifyDataSetChanged();
					} else {
						// An empty answer undoes the pull-up increment but never takes the page
						// below 1.
						if (mPage > 1) mPage--;
						showToastDialog("暂无数据");
					}
				} else {
					if (mPage > 1) mPage--;
					showToastDialog(message);
				}
				// Runs on every path through onList, so the spinner stops whether or not rows
				// arrived.
				listView.onRefreshComplete();
			}

			@Override
			public void onError(ErrorCode code) {
				listView.onRefreshComplete();
				// Every error code undoes the page increment, but only these three show a message.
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
			if (resultCode == 200) {
				mPage = 1;
				api.getTheSunAll(tagClass,mPage);
				api.getInformationsImages();
			}
			break;
		}
		// Result codes 200 and 400 both reload page 1 and the images; any other result code leaves
		// the list as it is.
		if(requestCode == INEEDASUNORDINARY){
			if(resultCode == 200){
				mPage = 1;
				api.getTheSunAll(tagClass,mPage);
				api.getInformationsImages();
			}else if(resultCode == 400){
				mPage = 1;
				api.getTheSunAll(tagClass,mPage);
				api.getInformationsImages();
			}
		}
	}

	/**
	 * Every message in this class goes through here as a toast on the host activity from
	 * getActivity().
	 */
	protected void showToastDialog(String msg) {
		ToastUtil.showIosToast(getActivity(), msg);
	}

}
