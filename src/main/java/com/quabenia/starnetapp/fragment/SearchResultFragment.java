/*
 * Runs a product search for a query and lists the hits in a non-scrolling grid inside a
 * ScrollView; tapping a cell opens the details screen. The query goes to MallApi together with the
 * device id read in onCreate. A successful reply replaces the whole result list and refreshes the
 * adapter. After the finger lifts, a touch listener polls every 5 ms until the scroll offset stops
 * changing, then records it and updates the arrow image.
 */
package com.quabenia.starnetapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.activity.CommodityDetailsActivity;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.MallApi;
import com.quabenia.starnetapp.api.listener.OnDataListener;
import com.quabenia.starnetapp.bean.HotStarProducts;
import com.quabenia.starnetapp.bean.HotStarProductsList;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.quabenia.starnetapp.util.ToastUtil;
import com.quabenia.starnetapp.view.NonScrollGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 搜索结果页面
 */
public class SearchResultFragment extends Fragment {

	private NonScrollGridView gridView;
	private ScrollView scrollView;
	private MallApi searchApi;
	/**
	 * Rows shown by SearchAdapter; the click handler indexes it by grid position, and it is
	 * cleared and refilled on each successful reply.
	 */
	private List<HotStarProducts> results;
	private SearchAdapter adapter;
	private DisplayImageOptions options;
	/**
	 * Search text, set by the one-argument constructor and restored from the arguments in
	 * onCreate.
	 */
	private String input;
	private View view;
	private String deviceId;
	/**
	 * Arrow image whose visibility doOnBorderListener sets from the settled scroll offset.
	 */
	private ImageView upward;
	/**
	 * 滚动停止时的位置
	 */
	private int scrollY = 0;

	/**
	 * The system rebuilds the fragment with this one; the query comes back from the arguments.
	 */
	public SearchResultFragment() {
	}

	/**
	 * Stores the query in the field and in the arguments, so onCreate can read it back after the
	 * system rebuilds the fragment through the no-argument constructor.
	 */
	public SearchResultFragment(String input) {
		super();
		this.input = input;
		Bundle args = new Bundle();
		args.putString("input", input);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-argument constructor sets no arguments, so they can be null here; input then
		// keeps its current value.
		if (getArguments() != null) {
			input = getArguments().getString("input");
		}

		searchApi = new MallApi();
		results = new ArrayList<HotStarProducts>();
		TelephonyManager telManager = (TelephonyManager) getActivity()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// On Android this call needs the READ_PHONE_STATE permission; the value is sent with the
		// search request.
		deviceId = telManager.getDeviceId();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Display options used by SearchAdapter for every product thumbnail.
		options = OptionsUtil.getOptions2();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in a field because doOnBorderListener compares its measured height with the scroll
		// position.
		view = inflater.inflate(R.layout.fragment_search_result, null);
		scrollView = (ScrollView) view.findViewById(R.id.scrollView);
		gridView = (NonScrollGridView) view.findViewById(R.id.gridView);
		upward = (ImageView) view.findViewById(R.id.upward);

		scrollView.setOnTouchListener(new View.OnTouchListener() {
			private int lastY = 0;
			// Message code that tags this listener's polling messages, so handleMessage acts only
			// on those.
			private int touchEventId = -9983761;

			Handler h = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					View scrollView = (View) msg.obj;

					if (msg.what == touchEventId) {
						// Two equal readings 5 ms apart mean the scroll has settled. Otherwise
						// another check is posted and the offset is remembered. Offsets 120, 180,
						// 180 settle on the third check, since lastY starts at 0.
						if (lastY == scrollView.getScrollY()) {
							// 停止滚动
							handleStop(scrollView);

						} else {
							h.sendMessageDelayed(h.obtainMessage(touchEventId,
									scrollView), 5);
							lastY = scrollView.getScrollY();
						}

					}
				}
			};

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					h.sendMessageDelayed(h.obtainMessage(touchEventId, v), 5);
				}
				// Returning false leaves the event to the ScrollView, so normal scrolling and
				// flinging still happen.
				return false;
			}

			private void handleStop(Object obj) {
				ScrollView scrollView = (ScrollView) obj;
				// Saves the settled offset before the border check runs.
				scrollY = scrollView.getScrollY();
				doOnBorderListener();
			}
		});

		// One search per view creation, using the query and the device id from onCreate.
		searchApi.getSearchGoods(input, deviceId);
		searchApi.setOnGetHotStarProductsListener(new OnDataListener<HotStarProductsList>() {

			@Override
			public void onError(ErrorCode error) {
				if (error.equals(ErrorCode.NetworkError)) {
					showToastDialog("网络错误");
				} else if (error.equals(ErrorCode.ServerError)) {
					showToastDialog("服务器错误");
				} else if (error.equals(ErrorCode.DataError)) {
					showToastDialog("数据错误");
				}
			}

			@Override
			public void onData(String state, HotStarProductsList data,
					String info, String extra) {
				if ("0".equals(state) && data != null) {
					// A successful reply replaces the earlier results rather than adding to them;
					// failures other than the three error codes change nothing.
					results.clear();
					results.addAll(data.getList());
					adapter.notifyDataSetChanged();

				}

			}
		});
		// The reply callback refreshes the grid through this field.
		adapter = new SearchAdapter();
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						CommodityDetailsActivity.class);
				// The position indexes results directly, matching the row order used by getView.
				intent.putExtra("goods_id", results.get(position).getGoods_id());
				startActivity(intent);
				// Slides the details screen in from below while the current screen stays still.
				getActivity().overridePendingTransition(
						R.anim.push_up_in,
						R.anim.null_anim);
			}
		});

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SearchResult");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SearchResult");
	}

	/** 到达scrollView的底部，或者中间某一点调用的方法 */
	private void doOnBorderListener() {
		// 底部
		if (view != null
				&& view.getMeasuredHeight() < scrollView.getScrollY()
						+ scrollView.getHeight()) {
			// Bottom case: scroll offset plus ScrollView height goes past the root view's measured
			// height, for example 500 + 400 = 900 against 800.
			upward.setVisibility(View.GONE);
		} else if (scrollView.getScrollY() == 0) { // 顶部处理
			upward.setVisibility(View.GONE);
		} else if (scrollView.getScrollY() > 30) {
			// Reached only when the offset is neither at the bottom nor 0 and is more than 30
			// pixels.
			upward.setVisibility(View.GONE);
		}
	}

	/** 吐出错误信息 */
	protected void showToastDialog(String msg) {
		ToastUtil.showIosToast(getActivity(), msg);
	}

	/**
	 * Binds each entry of results to a grid cell; getItem and getItemId carry no data, so callers
	 * read results by position.
	 */
	class SearchAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return results.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			// Only a new cell is inflated and has its four child views looked up into a holder; a
			// recycled cell takes the holder from its tag.
			if (convertView == null) {
				view = View.inflate(getActivity(),
						R.layout.layout_today_se_item, null);
				holder = new ViewHolder();
				holder.iv_goods_image = (ImageView) view
						.findViewById(R.id.iv_goods_image);
				holder.tv_goods_name = (TextView) view
						.findViewById(R.id.tv_goods_name);
				holder.tv_goods_brand = (TextView) view
						.findViewById(R.id.tv_goods_brand);
				holder.tv_goods_price = (TextView) view
						.findViewById(R.id.tv_goods_price);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			// 填充数据
			ImageLoader.getInstance().displayImage(
					results.get(position).getGoods_thumb(),
					holder.iv_goods_image, options);
			// Name, brand and price are set on every bind, so a recycled cell never shows the text
			// of its earlier row.
			holder.tv_goods_name.setText(results.get(position).getGoods_name());
			holder.tv_goods_brand.setText(results.get(position).getBrand_name());
			holder.tv_goods_price
					.setText(results.get(position).getShop_price());

			return view;
		}

	}

	/**
	 * Caches a cell's child views so rebinding skips findViewById.
	 */
	class ViewHolder {
		private ImageView iv_goods_image;
		private TextView tv_goods_name;
		private TextView tv_goods_brand;
		private TextView tv_goods_price;
	}

}
