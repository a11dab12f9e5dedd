/*
 * Shows the recommended trail entries for one uid in a non-scrolling list, fetched page by page
 * through TheSunShowApi with the fixed type argument "4". Paging is driven by the hosting
 * StarPageActivity. Its load-more listener either re-fetches a page or is answered with the
 * current page count. Each successful response posts a what=200 message carrying mPage to the
 * activity's handler. The view is inflated first, then init() wires the adapter, the listeners and
 * the first request.
 */
package com.quabenia.starnetapp.fragment;

import android.app.Service;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.activity.StarPageActivity;
import com.quabenia.starnetapp.adapter.TheSunShowAdapter2;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.TheSunShowApi;
import com.quabenia.starnetapp.api.listener.OnListListener;
import com.quabenia.starnetapp.bean.StarTrail;
import com.quabenia.starnetapp.bean.StarTrailList;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.quabenia.starnetapp.util.ToastUtil;
import com.quabenia.starnetapp.view.NonScrollListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 明星
 */
public class SRecommFragment extends Fragment {

	/**
	 * User id sent with every recommendation request; read back from the arguments in onCreate.
	 */
	private String uid;
	private Handler mHandler;
	private StarPageActivity mActivity;
	private NonScrollListView listView;
	private TheSunShowApi api;
	/**
	 * Next page to ask for: starts at 1 and grows only when a response carries 20 or more entries.
	 */
	private int mPage = 1;// 加载更多加一
	/**
	 * Backing list handed to the adapter; it is changed in place and the adapter is then notified.
	 */
	private List<StarTrail> recommendations;
	private DisplayImageOptions options;
	private DisplayImageOptions options2;
	private int mWidth;

	private TheSunShowApi apiLike; // 点评点赞
	Map<Integer, Boolean> hasLiked;// 是否赞过
	Map<String, Object> messageMap;// 点赞消息对象

	public SRecommFragment(String uid) {
		this.uid = uid;
		apiLike = new TheSunShowApi();
		hasLiked = new HashMap<>();
		messageMap = new HashMap<>();
		// Kept in the arguments too, so a fragment that the system rebuilds still has it.
		Bundle args = new Bundle();
		args.putString("uid", uid);
		setArguments(args);
	}

	/** For the system, which rebuilds the fragment with the arguments it had. */
	public SRecommFragment() {
		this(null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads uid back from the arguments, so a fragment rebuilt by the system with empty fields
		// still asks for the right user.
		uid = getArguments().getString("uid");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init() runs here because it needs the list view created in onCreateView, which runs
		// earlier, and the hosting activity's handler.
		init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_star_srec, null);
		listView = (NonScrollListView) view.findViewById(R.id.listView);
		return view;
	}

	private void init() {
		mActivity = (StarPageActivity) getActivity();
		// Results are reported to the activity through its own handler as what=200 messages.
		mHandler = mActivity.mHandler;
		ImageLoaderConfiguration config = ImageLoaderConfiguration
				.createDefault(mActivity);
		// Sets up the shared image loader with default settings before the adapter can ask it for
		// images.
		ImageLoader.getInstance().init(config);

		// 加载头像
		options = OptionsUtil.getOptions2();

		WindowManager wm = (WindowManager) mActivity
				.getSystemService(Service.WINDOW_SERVICE);
		mWidth = wm.getDefaultDisplay().getWidth();

		api = new TheSunShowApi();
		recommendations = new ArrayList<StarTrail>();
		final TheSunShowAdapter2 adapter = new TheSunShowAdapter2(getActivity(),
				recommendations, this);
		listView.setAdapter(adapter);
		mActivity.setOnLoadMoreListener(new StarPageActivity.OnLoadMoreListener() {
			@Override
			public void loadMore(int target, int currentPage) {
				// Target 2 re-requests the page the activity names, and the reply arrives through
				// the list listener below; any other target just reports mPage back, for example 3
				// after two full pages.
				if (target == 2) { // 重新刷新
					api.getSpecifiedRecommendations(uid, "4", currentPage);
				} else {
					Message msg = Message.obtain();
					msg.what = 200;
					msg.obj = mPage;
					mHandler.sendMessage(msg);
				}
			}
		});

		api.getSpecifiedRecommendations(uid, "4", mPage);// 默认第一页
		api.setOnGetSpecifiedRecommendations(new OnListListener<StarTrailList>() {

			@Override
			public void onError(ErrorCode error) {
				// Only these three error codes show a toast; any other code is ignored.
				if (error.equals(ErrorCode.NetworkError)) {
					showToastDialog("网络错误");
				} else if (error.equals(ErrorCode.ServerError)) {
					showToastDialog("服务器错误");
				} else if (error.equals(ErrorCode.DataError)) {
					showToastDialog("数据错误");
				}
			}

			@Override
			public void onList(String state, List<StarTrailList> data,
					String info, String extra) {
				// Success needs state "0" and non-null data; the first element of data carries the
				// entry list.
				if ("0".equals(state) && data != null) {
					// A full page of 20 or more means more may follow, so mPage moves on: 20
					// entries on page 1 gives mPage 2, while 7 entries leaves it at 1.
					if (data.get(0).getList().size() >= 20) {
						mPage++;
					}
					// 清楚队列
					if (mPage == 1) {
						recommendations.clear();
					}
					// Adds only when the list was reset or its length is a multiple of 20. A first
					// full page still lands, since 0 % 20 is 0. With 20 shown and 7 received the
					// list reaches 27, and a later reply is then skipped because 27 % 20 is 7.
					if (mPage == 1 || adapter.getCount() % 20 == 0) {
						recommendations.addAll(data.get(0).getList());
					}
					adapter.notifyDataSetChanged();
					// Tells the activity the current page after every successful reply, the same
					// message the loadMore path sends.
					Message msg = Message.obtain();
					msg.what = 200;
					msg.obj = mPage;
					mHandler.sendMessage(msg);
				} else {
					showToastDialog(extra);
				}
			}
		});

		options = OptionsUtil.getOptions();

	}

	/** 吐出错误信息 */
	protected void showToastDialog(String msg) {
		// On a failed reply msg is the server's extra text.
		ToastUtil.showIosToast(getActivity(), msg);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so the analytics page time is recorded.
		MobclickAgent.onPageStart("StarRecommendPage");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("StarRecommendPage");
	}

}
