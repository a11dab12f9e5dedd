/*
 * Builds the home screen: it inflates the layout, binds each section (recommendation list,
 * popular-star grid, today's goods grid, newly joined grid, featured banner and image carousel) to
 * an adapter over a list local to onCreateView, then fires three network requests whose listeners
 * refill those lists and notify the adapters. Clicks either open an activity with a push-up
 * animation or call a method on the host MainActivity. A shared Handler moves the carousel forward
 * every TIME milliseconds. A touch listener waits for the scroll view to stop, then shows or hides
 * the back-to-top button.
 */
package com.quabenia.starnetapp.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.activity.CommodityDetailsActivity;
import com.quabenia.starnetapp.activity.HomeStarExActivity;
import com.quabenia.starnetapp.activity.HomeStarProductsActivity;
import com.quabenia.starnetapp.activity.HomeStarShopActivity;
import com.quabenia.starnetapp.activity.IneedAsunOrdinaryActivity;
import com.quabenia.starnetapp.activity.IneedAsunStarActivity;
import com.quabenia.starnetapp.activity.LoginSelectActivity;
import com.quabenia.starnetapp.activity.MainActivity;
import com.quabenia.starnetapp.activity.PowderSalesListActivity;
import com.quabenia.starnetapp.activity.SearchGoodsActivity;
import com.quabenia.starnetapp.activity.StarPageActivity;
import com.quabenia.starnetapp.activity.WebActivity;
import com.quabenia.starnetapp.adapter.MainStarAdapter;
import com.quabenia.starnetapp.adapter.NewlyStarAdapter;
import com.quabenia.starnetapp.adapter.StarRecommendationAdapter;
import com.quabenia.starnetapp.adapter.TheSunShowHeaderAdapter;
import com.quabenia.starnetapp.adapter.TodaySeAdapter;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.MallApi;
import com.quabenia.starnetapp.api.item.TheSunShowApi;
import com.quabenia.starnetapp.api.listener.OnListListener;
import com.quabenia.starnetapp.bean.HomeList;
import com.quabenia.starnetapp.bean.IndexGoodsList;
import com.quabenia.starnetapp.bean.IndexMainStar;
import com.quabenia.starnetapp.bean.IndexNewStarList;
import com.quabenia.starnetapp.bean.IndexStarCommendList;
import com.quabenia.starnetapp.bean.TheSunImage;
import com.quabenia.starnetapp.bean.TheSunImageShow;
import com.quabenia.starnetapp.bean.User;
import com.quabenia.starnetapp.data.CommonData;
import com.quabenia.starnetapp.util.DensityUtil;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.quabenia.starnetapp.util.ScreenSizeUtil;
import com.quabenia.starnetapp.util.ToastUtil;
import com.quabenia.starnetapp.view.NonScrollGridView;
import com.quabenia.starnetapp.view.NonScrollListView;
import com.quabenia.starnetapp.view.OnScrollChangedCallback;
import com.quabenia.starnetapp.widget.MyScrollViewForHorizontalListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */

public class HomeFragment extends Fragment implements OnScrollChangedCallback {
	// 登录请求码

	public static final int REQUESTLOGIN = 100;

	// 爱我的单品
	private static final int INEEDASUNORDINARY = 200;

	/**
	 * Root of the inflated layout; doOnBorderListener also compares its measured height with the
	 * scroll position.
	 */
	private View view;
	/**
	 * 选择框
	 */
	private LinearLayout ll_star_recommendation, ll_xingpin, ll_xingdian,
			ll_xingshow, ll_preferences, ll_star_ex, ll_main_star,
			ll_today_se, ll_newly_star,ll_header_ss;

	// 列表
	private NonScrollListView listView_star_recommendation;
	// 宫格
	private NonScrollGridView noScrollgridview_main_star,
			noScrollgridview_today_se, noScrollgridview_newly_star;

	// 中间轮转图控件
	private ViewPager viewPager;
	// 中间轮转图指示点
	private CirclePageIndicator indicator;

	// 明星优选
	private ImageView iv_star_ex;

	private ImageView upward;
	/**
	 * Delay in milliseconds used both by Start and by the carousel runnable when it reposts
	 * itself.
	 */
	private static final int TIME = 5000;// 时间间隔5秒
	private MyScrollViewForHorizontalListView sv_scro;
	private ImageView ll_navigation, et_header_ss;
	private FrameLayout fl_layout;
	/**
	 * Static, so one Handler is shared by every instance of this class; each onCreateView assigns
	 * a new one, and Start and Stop use whichever was assigned last.
	 */
	private static Handler handler;
	/**
	 * Created in initRunnable; it reposts itself on handler, so it keeps running until Stop
	 * removes it.
	 */
	private Runnable viewpagerRunnable;
	private DisplayImageOptions options;
	private TextView tv_star_ex_name, tv_star_ex_content;
	/**
	 * Filled from the first index_specail entry of the home response; it stays null until that
	 * response arrives, so a tap on ll_preferences before then passes null as the "url" extra.
	 */
	private String preferences_url;
	/**
	 * Only read in this class, so it stays 1 and every successful response clears its list before
	 * adding, replacing the old contents.
	 */
	private int mPage = 1;
	/**
	 * Scroll offset recorded by handleStop once scrolling has settled.
	 */
	private int scrollY = 0;
	private final String TAG = "test";


	/**
	 * 获取数据
	 * 
	 * */

	@SuppressWarnings({ "deprecation", "unused" })
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The null parent means the root's XML layout params are not resolved against a container;
		// the fragment manager attaches the returned view itself.
		view = inflater.inflate(R.layout.layout_thesunshow, null);

		sv_scro = (MyScrollViewForHorizontalListView) view
				.findViewById(R.id.sv_scro);
		// 获取子view
		if (view == null) {
			view = sv_scro.getChildAt(0);
		}
		// Listeners on both API objects are all registered further down before getHomeAll,
		// getInformationsImages and getMainStar are called, so no response can arrive without a
		// listener. The final lists below are handed to the adapters by reference, so listeners
		// change them in place and then call notifyDataSetChanged.
		MallApi api = new MallApi();
		TheSunShowApi theSunApi = new TheSunShowApi();

		// 热销明星搭配
		final List<IndexStarCommendList> index_star_commend = new ArrayList<IndexStarCommendList>();
		// 人气明星
		final List<IndexMainStar> index_main_star = new ArrayList<IndexMainStar>();
		// 明星今日上架
		final List<IndexGoodsList> index_goods = new ArrayList<IndexGoodsList>();
		// 最新入驻明星
		final List<IndexNewStarList> index_new_star = new ArrayList<IndexNewStarList>();
		// 轮播图
		final List<TheSunImageShow> theSunsImg = new ArrayList<TheSunImageShow>();

		/**
		 * 回到顶部
		 */
		upward = (ImageView) view.findViewById(R.id.upward);
		// Draws the button above any sibling it overlaps.
		upward.bringToFront();

		// 首页搜索
		ll_header_ss = (LinearLayout) view.findViewById(R.id.ll_header_ss);
		ll_navigation = (ImageView) view.findViewById(R.id.navigation);
		et_header_ss = (ImageView) view.findViewById(R.id.et_header_ss);
		// Asks the input method to hide any soft keyboard for the window that holds et_header_ss.
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_header_ss.getWindowToken(), 0);

		// Registers this fragment to receive onScroll callbacks from the custom scroll view.
		sv_scro.setOnScrollChangedCallback(this);

		/**
		 * 热销明星搭配
		 */

		ll_star_recommendation = (LinearLayout) view
				.findViewById(R.id.ll_star_recommendation);
		listView_star_recommendation = (NonScrollListView) view
				.findViewById(R.id.listView_star_recommendation);

		// Starts empty; the getHomeAll listener fills index_star_commend.
		final StarRecommendationAdapter adapterRecommendation = new StarRecommendationAdapter(
				getActivity(), index_star_commend);
		listView_star_recommendation.setAdapter(adapterRecommendation);

		// The cast requires the host activity to be MainActivity; any other host throws
		// ClassCastException on click.
		ll_star_recommendation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				((MainActivity) getActivity()).city();

			}
		});
		ll_xingpin = (LinearLayout) view.findViewById(R.id.ll_xingpin);
		ll_xingdian = (LinearLayout) view.findViewById(R.id.ll_xingdian);
		ll_xingshow = (LinearLayout) view.findViewById(R.id.ll_xingshow);

		ll_main_star = (LinearLayout) view.findViewById(R.id.ll_main_star);
		ll_preferences = (LinearLayout) view.findViewById(R.id.ll_preferences);
		// 明星轮播
		fl_layout = (FrameLayout) view.findViewById(R.id.fl_layout);
		// 获取实际分辨率
		int mWidth = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		// The carousel frame keeps a 750:400 ratio to screen width; for a 1080 px wide screen the
		// height is 1080 * 400 / 750 = 576 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 0);
		params.height = mWidth * 400 / 750;
		fl_layout.setLayoutParams(params);
		noScrollgridview_main_star = (NonScrollGridView) view
				.findViewById(R.id.noScrollgridview_main_star);
		// A transparent selector removes the grid's default pressed highlight.
		noScrollgridview_main_star.setSelector(new ColorDrawable(
				Color.TRANSPARENT));

		final MainStarAdapter adapterMainstar = new MainStarAdapter(
				getActivity(), index_main_star);

		noScrollgridview_main_star.setAdapter(adapterMainstar);

		// Opens PowderSalesListActivity without expecting a result.
		ll_main_star.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(getActivity(),
						PowderSalesListActivity.class);
				HomeFragment.this.startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_up_in,
						R.anim.null_anim);
			}
		});
		/**
		 * 首页明星优选
		 */
		ll_star_ex = (LinearLayout) view.findViewById(R.id.ll_star_ex);

		// Display options used later when ImageLoader loads the featured banner image.
		options = OptionsUtil.getOptions2();
		iv_star_ex = (ImageView) view.findViewById(R.id.iv_star_ex);

		// The banner spans the screen minus 10 dp on each side, with height width * 5 / 17; at
		// density 3 on a 1080 px screen, w = 1080 - 60 = 1020 and height = 1020 * 5 / 17 = 300 px.
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, 0);
		int w = mWidth - DensityUtil.dip2px(getActivity(), 20);
		params2.width = w;
		params2.height = w * 5 / 17;
		params2.leftMargin = DensityUtil.dip2px(getActivity(), 10);
		params2.rightMargin = DensityUtil.dip2px(getActivity(), 10);
		iv_star_ex.setLayoutParams(params2);
		tv_star_ex_name = (TextView) view.findViewById(R.id.tv_star_ex_name);
		tv_star_ex_content = (TextView) view
				.findViewById(R.id.tv_star_ex_content);

		// Started for a result with INEEDASUNORDINARY, but onActivityResult ignores every result.
		ll_star_ex.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(getActivity(),
						HomeStarExActivity.class);
				HomeFragment.this.startActivityForResult(intent,
						INEEDASUNORDINARY);
				getActivity().overridePendingTransition(R.anim.push_up_in,
						R.anim.null_anim);
			}
		});
		// Goes through the activity's startActivity, so no result comes back to this fragment.
		ll_preferences.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra("url", preferences_url);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_up_in,
						R.anim.null_anim);

			}
		});
		/**
		 * 明星今日上架
		 */
		ll_today_se = (LinearLayout) view.findViewById(R.id.ll_today_se);
		/**
		 * 明星商城宫格
		 */

		noScrollgridview_today_se = (NonScrollGridView) view
				.findViewById(R.id.noScrollgridview_today_se);
		noScrollgridview_today_se.setSelector(new ColorDrawable(
				Color.TRANSPARENT));

		// 设置适配器
		final TodaySeAdapter adapterGoods = new TodaySeAdapter(getActivity(),
				index_goods);

		noScrollgridview_today_se.setAdapter(adapterGoods);

		// Delegates to MainActivity.exercise(); the cast has the same MainActivity requirement as
		// the other delegating clicks.
		ll_today_se.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((MainActivity) getActivity()).exercise();

			}
		});

		/**
		 * 最新入驻
		 */
		ll_newly_star = (LinearLayout) view.findViewById(R.id.ll_newly_star);
		/**
		 * 最新入驻明星宫格
		 */

		noScrollgridview_newly_star = (NonScrollGridView) view
				.findViewById(R.id.noScrollgridview_newly_star);
		noScrollgridview_newly_star.setSelector(new ColorDrawable(
				Color.TRANSPARENT));

		final NewlyStarAdapter adapterNewlyStar = new NewlyStarAdapter(
				getActivity(), index_new_star);
		noScrollgridview_newly_star.setAdapter(adapterNewlyStar);

		ll_newly_star.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((MainActivity) getActivity()).page();
			}
		});
		// Opens the search screen.
		et_header_ss.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						SearchGoodsActivity.class);
				HomeFragment.this.startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_up_in,
						R.anim.null_anim);

			}
		});
		// Chooses a destination from the login state held in the CommonData singleton.
		ll_navigation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// A null user means nobody is logged in, so the login picker opens with flag true
				// under REQUESTLOGIN.
				User user = CommonData.getInstance().getmUser();
				if (user == null) {

					Intent intent = new Intent(getActivity(),
							LoginSelectActivity.class);
					intent.putExtra("flag", true);
					HomeFragment.this.startActivityForResult(intent,
							REQUESTLOGIN);
					getActivity().overridePendingTransition(
							R.anim.slide_right_in, R.anim.slide_right_out);

				} else if (user != null) {
					// 判断是明星还是个人
					if ("".equals(user.getQid()) || user.getQid() == null
							|| user.getQid().equals("0")) {
						// 普通用户
						// 跳转到爱我的单品页
						Intent intent = new Intent(getActivity(),
								IneedAsunOrdinaryActivity.class);
						// Reached when qid is "", null or "0"; the null test comes before
						// .equals("0"), so a null qid never reaches that call.
						HomeFragment.this.startActivityForResult(intent,
								INEEDASUNORDINARY);
						getActivity().overridePendingTransition(
								R.anim.push_up_in, R.anim.null_anim);
					} else {
						// 明星
						// 跳转到爱我的单品页
						Intent intent = new Intent(getActivity(),
								IneedAsunStarActivity.class);
						// Any other qid, for example "12", opens the star variant of the page.
						HomeFragment.this.startActivityForResult(intent,
								INEEDASUNORDINARY);
						getActivity().overridePendingTransition(
								R.anim.push_up_in, R.anim.null_anim);

					}

				}

			}
		});

		/**
		 * 点击首页明星精品
		 * 
		 */

		ll_xingpin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						HomeStarProductsActivity.class);
				// Uses the same INEEDASUNORDINARY request code as the other home entries.
				HomeFragment.this
						.startActivityForResult(intent, INEEDASUNORDINARY);
				getActivity().overridePendingTransition(R.anim.push_up_in,
						R.anim.null_anim);

			}
		});
		/**
		 * 点击首页明星商店
		 */

		ll_xingdian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(getActivity(),
						HomeStarShopActivity.class);
				// Uses the same request code as the star-products entry.
				HomeFragment.this
						.startActivityForResult(intent, INEEDASUNORDINARY);
				getActivity().overridePendingTransition(R.anim.push_up_in,
						R.anim.null_anim);

			}
		});
		/**
		 * 点击首页明星秀
		 */
		ll_xingshow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				((MainActivity) getActivity()).powder();

			}
		});

		/**
		 * 监听ScrollView的滚动
		 * 
		 * 手指抬起后每5毫秒检查一次位置，停止滚动时更新回到顶部按钮
		 */

		sv_scro.setOnTouchListener(new OnTouchListener() {
			// lastY holds the last polled scroll offset and keeps its value across gestures;
			// touchEventId only tags messages so handleMessage can recognise its own. This handler
			// hides the static field of the same name inside this listener.
			private int lastY = 0;
			private int touchEventId = -9983761;
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// obj is the scroll view passed to obtainMessage.
					View scrollView = (View) msg.obj;

					if (msg.what == touchEventId) {
						// Polls every 5 ms until two checks in a row see the same offset; for a
						// fling reading 0, 120, 180, 180, the fourth check matches and handleStop
						// runs.
						if (lastY == scrollView.getScrollY()) {
							handleStop(scrollView);
						} else {
							handler.sendMessageDelayed(
									handler.obtainMessage(touchEventId,
											scrollView), 5);
							lastY = scrollView.getScrollY();
						}

					}
				}

			};

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only finger lift starts polling; returning false lets the scroll view still
				// handle every event itself.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					handler.sendMessageDelayed(
							handler.obtainMessage(touchEventId, v), 5);
				}
				return false;
			}

			// The cast to ScrollView succeeds only because sv_scro is the view passed in; it
			// records the settled offset and then updates the back-to-top button.
			private void handleStop(Object view) {
				Log.i("test", "handleStop");
				ScrollView scroller = (ScrollView) view;
				scrollY = scroller.getScrollY();
				doOnBorderListener();

			}
		});
		// 回到顶部布局
		upward.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Posting defers fullScroll until pending layout has run; the button hides at
				// once, without waiting for the scroll.
				sv_scro.post(new Runnable() {
					@Override
					public void run() {
						sv_scro.fullScroll(ScrollView.FOCUS_UP);
					}
				});
				upward.setVisibility(View.GONE);

			}
		});
		/**
		 * 中间轮转图viewpager
		 * 
		 * */
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		/**
		 * 底部轮转图小圆点tab
		 */
		indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
		// Left-aligned dots with a 3 dp radius, grey for other pages and yellow for the current
		// one.
		indicator.setCentered(false);
		indicator.setRadius(DensityUtil.dip2px(getActivity(), 3));
		indicator.setPageColor(Color.parseColor("#d2d2d2"));
		indicator.setFillColor(Color.parseColor("#f5db3b"));

		// Created on the main thread, so the carousel runnable touches the ViewPager on the UI
		// thread.
		handler = new Handler();
		// 设置viewPager

		final TheSunShowHeaderAdapter pagerAdapter = new TheSunShowHeaderAdapter(
				getActivity(), theSunsImg);

		viewPager.setAdapter(pagerAdapter);

		// Whenever the page scroll state changes, the ViewPager's parent is told not to intercept
		// touches, so the vertical scroll view does not take over horizontal swipes.
		indicator.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				viewPager.getParent().requestDisallowInterceptTouchEvent(true);
			}
		});

		// Must run after viewPager is found, since initListener dereferences it.
		initListener();

		/**
		 * 
		 * 上面的网络请求获取数据
		 * 
		 * */

		// 网络获取首页所有内容
		theSunApi.setOnGetHomeAllListener(new OnListListener<HomeList>() {

			@Override
			public void onList(String status, List<HomeList> data,
					String errorno, String message) {

				// "0" marks success; success with a null or empty list shows a no-data toast, and
				// any other status shows the server's message.
				if (status.equals("0")) {
					if (data != null && data.size() > 0) {
						// 获取分页数据集合

						if (mPage == 1) {
							// mPage is 1, so the three sections are emptied before refilling.
							index_star_commend.clear();
							index_goods.clear();
							index_new_star.clear();
						}

						// Only the first HomeList element is read. The first entry of its
						// index_specail list, when there is one, fills the featured banner, its
						// texts and the link used by ll_preferences.
						index_star_commend.addAll(data.get(0)
								.getIndex_star_commend());
						index_goods.addAll(data.get(0).getIndex_goods());
						index_new_star.addAll(data.get(0).getIndex_new_star());

						// The banner, its texts and preferences_url stay unchanged when
						// index_specail is null or empty.
						if (data.get(0).getIndex_specail() != null
								&& data.get(0).getIndex_specail().size() > 0) {
							// 首页星选图片的显示
							ImageLoader.getInstance().displayImage(
									data.get(0).getIndex_specail().get(0).getThumb(),
									iv_star_ex, options);
							tv_star_ex_name.setText(data.get(0)
									.getIndex_specail().get(0).getTitle());
							tv_star_ex_content.setText(data.get(0)
									.getIndex_specail().get(0).getDesc());
							//首页 明星优选的跳转地址
							preferences_url = data.get(0)
									.getIndex_specail().get(0).getUrl();
						}
						// The adapters hold these same lists, so notifying them is enough to
						// redraw the three sections.
						adapterRecommendation.notifyDataSetChanged();
						adapterGoods.notifyDataSetChanged();
						adapterNewlyStar.notifyDataSetChanged();

					} else {
						showToastDialog("暂无数据");
					}

				} else {
					showToastDialog(message);
				}
			}

			@Override
			public void onError(ErrorCode code) {
				// Only these three codes show a toast; any other ErrorCode value is silently
				// ignored.
				if (code.equals(ErrorCode.NetworkError)) {
					showToastDialog("网络错误");
				} else if (code.equals(ErrorCode.ServerError)) {
					showToastDialog("服务器错误");
				} else if (code.equals(ErrorCode.DataError)) {
					showToastDialog("数据错误");
				}

			}
		});

		/** 首页网络获取人气明星 */
		api.setOnGetMainStarListener(new OnListListener<IndexMainStar>() {

			@Override
			public void onList(String status, List<IndexMainStar> data,
					String errorno, String message) {

				// Same status and empty handling as the home listener, for the popular-star grid.
				if (status.equals("0")) {
					if (data != null && data.size() > 0) {
						// 获取分页数据集合
						if (mPage == 1) {
							index_main_star.clear();
						}

						// The whole response list becomes the grid contents, unlike the home
						// listener, which reads only element 0.
						index_main_star.addAll(data);

						adapterMainstar.notifyDataSetChanged();

					} else {
						showToastDialog("暂无数据");
					}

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

		// 轮播图的网络请求
		theSunApi.setOnGetInformationsImagesListener(new OnListListener<TheSunImage>() {

			@Override
			public void onList(String status, List<TheSunImage> data,
					String errorno, String message) {
				// Only data.get(0).getList() feeds the carousel; the indicator is attached to the
				// pager once images arrive.
				if (status.equals("0")) {
					if (data != null && data.size() > 0) {

						if (mPage == 1) {
							theSunsImg.clear();

						}

						theSunsImg.addAll(data.get(0).getList());
						// 给viewpager设置指示点
						indicator.setViewPager(viewPager);

						// Refreshes the pager so the new images and page count take effect.
						pagerAdapter.notifyDataSetChanged();
					} else {
						showToastDialog("暂无图片");
					}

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

		/** 请求首页所有的内容 */

		theSunApi.getHomeAll(mPage);
		/** 首页轮播图 */
		theSunApi.getInformationsImages();
		/** 首页人气明星 */
		api.getMainStar("4");

		// Taps on recommendation rows do nothing.
		listView_star_recommendation
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {

					}
				});
		/**
		 * 首页 商品 点击事件
		 */
		noScrollgridview_today_se
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// The clicked item comes from the grid's adapter, and its goods_id is
						// passed to the details screen.
						IndexGoodsList index = (IndexGoodsList) arg0
								.getItemAtPosition(arg2);
						Intent intent = new Intent(getActivity(),
								CommodityDetailsActivity.class);
						intent.putExtra("goods_id", index.getGoods_id());
						HomeFragment.this.startActivity(intent);
						getActivity().overridePendingTransition(
								R.anim.push_up_in, R.anim.null_anim);

					}
				});
		/**
		 * 首页 最新入驻明星 点击事件
		 */

		noScrollgridview_newly_star
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						IndexNewStarList indexnews = (IndexNewStarList) parent
								.getItemAtPosition(position);

						// A null, empty or "0" uid makes the tap do nothing.
						if (indexnews.getUid() != null
								&& !indexnews.getUid().equals("")
								&& !indexnews.getUid().equals("0")) {
							Intent intent = new Intent(getActivity(),
									StarPageActivity.class);
							intent.putExtra("uid", indexnews.getUid());
							HomeFragment.this.startActivity(intent);
							getActivity().overridePendingTransition(
									R.anim.push_up_in, R.anim.null_anim);
						}

					}
				});
		/**
		 * 首页人气明星 点击事件
		 */

		noScrollgridview_main_star
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						IndexMainStar indexmain = (IndexMainStar) parent
								.getItemAtPosition(position);

						// Same rule as the newly joined grid, but it checks brand_uid and passes
						// it as "uid".
						if (indexmain.getBrand_uid() != null
								&& !indexmain.getBrand_uid().equals("")
								&& !indexmain.getBrand_uid().equals("0")) {
							Intent intent = new Intent(getActivity(),
									StarPageActivity.class);
							intent.putExtra("uid", indexmain.getBrand_uid());
							HomeFragment.this.startActivity(intent);
							getActivity().overridePendingTransition(
									R.anim.push_up_in, R.anim.null_anim);
						}

					}
				});

		// Routing rule: a targetpage of goods_detail opens the goods screen with identifier as
		// goods_id; star_shop opens the star page with identifier as uid; any other non-empty
		// targetpage does nothing; a null or empty targetpage opens a non-empty url in
		// WebActivity.
		pagerAdapter
				.setOnInformationItemClickListener(new TheSunShowHeaderAdapter.InformationItemClickListener() {

					@Override
					public void onClick(final TheSunImageShow theSun) {

						if (theSun.getTargetpage() != null
								&& !theSun.getTargetpage().equals("")) {

							if (theSun.getTargetpage().equals("goods_detail")
									|| theSun.getTargetpage() == "goods_detail") {

								Intent intent = new Intent(getActivity(),
										CommodityDetailsActivity.class);
								intent.putExtra("goods_id",
										theSun.getIdentifier());
								HomeFragment.this.startActivity(intent);
								getActivity().overridePendingTransition(
										R.anim.push_up_in, R.anim.null_anim);
							}

							else if (theSun.getTargetpage().equals("star_shop")
									|| theSun.getTargetpage() == "star_shop") {
								Intent intent = new Intent(getActivity(),
										StarPageActivity.class);
								intent.putExtra("uid", theSun.getIdentifier());
								HomeFragment.this.startActivity(intent);
								getActivity().overridePendingTransition(
										R.anim.push_up_in, R.anim.null_anim);

							}

						} else {

							if (theSun.getUrl() != null
									&& !theSun.getUrl().equals("")) {
								String url = theSun.getUrl();
								Intent intent = new Intent(getActivity(),
										WebActivity.class);
								intent.putExtra("url", url);
								HomeFragment.this.startActivity(intent);
								getActivity().overridePendingTransition(
										R.anim.push_up_in, R.anim.null_anim);
							}
						}

					}
				});

		// Builds the carousel runnable and schedules its first run.
		initRunnable();

		return view;
	}

	/**
	 * Results from activities started with REQUESTLOGIN or INEEDASUNORDINARY arrive here and are
	 * discarded.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * viewPager滚动事件
	 */
	private void initListener() {

		// Wrap-around on manual swipes: isScrolled resets when dragging starts and is set if the
		// pager settles. Reaching idle without settling means the drag hit an edge; for example
		// with 4 pages, dragging past page 3 jumps to 0, and dragging before page 0 jumps to 3.
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			boolean isScrolled = false;

			@Override
			public void onPageScrollStateChanged(int status) {
				switch (status) {
				case ViewPager.SCROLL_STATE_DRAGGING:
					isScrolled = false;
					break;
				case ViewPager.SCROLL_STATE_IDLE:
					if (viewPager.getCurrentItem() == viewPager.getAdapter()
							.getCount() - 1
							&& !isScrolled) {
						viewPager.setCurrentItem(0);
					} else if (viewPager.getCurrentItem() == 0 && !isScrolled) {
						viewPager
								.setCurrentItem(viewPager.getAdapter()
										.getCount() - 1);
					}
					break;
				case ViewPager.SCROLL_STATE_SETTLING:
					isScrolled = true;
					break;
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int index) {
				// Each page selection registers another indicator listener like the one set in
				// onCreateView.
				indicator.setOnPageChangeListener(new OnPageChangeListener() {

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageSelected(int position) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {
						viewPager.getParent().requestDisallowInterceptTouchEvent(
								true);
					}
				});

			}
		});
	}

	/**
	 * 中间轮转图切换
	 */
	protected void initRunnable() {
		// Moves one page forward, jumping back to 0 without animation after the last page; with 3
		// pages, index 2 gives 2 + 1 >= 3, so it shows page 0. It then schedules itself again
		// after TIME.
		viewpagerRunnable = new Runnable() {
			@Override
			public void run() {
				// 获取当前的Item
				int nowIndex = viewPager.getCurrentItem();
				// 获取Item的总数
				int count = viewPager.getAdapter().getCount();

				// With an empty adapter, count is 0 and 0 + 1 >= 0 holds, so this branch runs and
				// asks for page 0.
				if (nowIndex + 1 >= count) {
					viewPager.setCurrentItem(0, false);
				} else {
					viewPager.setCurrentItem(nowIndex + 1);
				}
				// 5秒之后重复执行这个过程
				handler.postDelayed(viewpagerRunnable, TIME);
			}

		};

		Start();
	}

	/**
	 * Removes every pending post of the carousel runnable, which ends the chain.
	 */
	public void Stop() {
		handler.removeCallbacks(viewpagerRunnable);
	}

	/**
	 * Each call posts one more run, and each run reposts itself, so every call adds its own
	 * repeating chain.
	 */
	public void Start() {
		handler.postDelayed(viewpagerRunnable, TIME);
	}

	/**
	 * 根据滚动位置显示或隐藏回到顶部按钮
	 * */

	private void doOnBorderListener() {
		// Logs the scroll view's bottom, the current offset and the screen height under the "test"
		// tag.
		Log.i(
				"test",
				ScreenSizeUtil.getScreenViewBottomHeight(sv_scro) + "  "
						+ sv_scro.getScrollY() + " "
						+ ScreenSizeUtil.getScreenHeight(getActivity()));
		// Shown once the viewport bottom passes the content height (content 3000, viewport 1800,
		// offset 1250 gives 3050 > 3000), hidden at offset 0, shown above 30 px; offsets from 1 to
		// 30 leave it as it was.
		if (view != null
				&& view.getMeasuredHeight() < sv_scro.getScrollY()
						+ sv_scro.getHeight()) {
			upward.setVisibility(View.VISIBLE);
		} else if (sv_scro.getScrollY() == 0) {
			upward.setVisibility(View.GONE);
		} else if (sv_scro.getScrollY() > 30) {
			upward.setVisibility(View.VISIBLE);
		}

	}

	@SuppressLint("NewApi")
	@Override
	public void onScroll(int dx, int dy) {
		float y = dy / 500f;
	}

	/** 显示文本toast提示信息 */
	protected void showToastDialog(String msg) {

		// Shows the message through ToastUtil using the host activity as context.
		ToastUtil.showIosToast(getActivity(), msg);

	}

}
