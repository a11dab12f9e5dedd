/*
 * Shows a star's profile page: a banner, avatar and name header filled by TheSunShowApi replies,
 * two tab fragments (home and recommendation) swapped inside fl_star_page, a pull-up-to-load
 * scroll view, a floating tab bar added straight to the window once the inline tab bar scrolls
 * away, a back-to-top button and a share dialog. onCreate runs initView, then initData, which
 * reads the uid extra, registers every API callback, fires three requests and shows the home tab.
 * The fragments register an OnLoadMoreListener that pull-up calls with the selected tab and page,
 * and they report back through mHandler. onWindowFocusChanged records the layout sizes that the
 * onScroll thresholds and the floating bar depend on. selectedOne is the shared state that keeps
 * the inline tabs, the floating tabs and the load requests in step.
 */
package com.quabenia.starnetapp.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.TheSunShowApi;
import com.quabenia.starnetapp.api.listener.OnDataListener;
import com.quabenia.starnetapp.api.listener.OnNoDataListener;
import com.quabenia.starnetapp.bean.StarInfo;
import com.quabenia.starnetapp.bean.StarInfoShow;
import com.quabenia.starnetapp.bean.StarShopRecommendAtionList;
import com.quabenia.starnetapp.fragment.SHomeFragment;
import com.quabenia.starnetapp.fragment.SRecommFragment;
import com.quabenia.starnetapp.util.DensityUtil;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.quabenia.starnetapp.view.MyScrollView;
import com.quabenia.starnetapp.view.MyScrollView.OnScrollListener;
import com.quabenia.starnetapp.view.PullToRefreshBase;
import com.quabenia.starnetapp.view.PullToRefreshBase.Mode;
import com.quabenia.starnetapp.view.PullToRefreshBase.OnRefreshListener;
import com.quabenia.starnetapp.view.PullToRefreshScrollView4Fragment;
import com.quabenia.starnetapp.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

/**
 * Implements the click listener for the header and tab views, and MyScrollView's scroll listener
 * so that onScroll receives the inner scroll position.
 */
public class StarPageActivity extends FragmentActivity implements OnClickListener, OnScrollListener {

	// 原滚动的ScrollView
	private PullToRefreshScrollView4Fragment spage_sv;

	private ImageView iv_back, upward, iv_share, iv_follow;
	private FrameLayout fl_star_page;
	FragmentManager manager;
	SHomeFragment shomeFragment;
	SRecommFragment srecFragment;
	private CircleImageView iv_avater;
	private TextView tv_nickname, tv_username, tv_fans_sum, tv_goods_sum;
	private LinearLayout ll_shome, ll_srecommend, ll_title, ll_top;
	private RelativeLayout rl_title, rl_banner;
	private TextView tv_shome, tv_srecommend, tv_title;
	private View shome_line, srecommend_line, title_line;
	String uid;
	/**
	 * titleHeight and mScrollViewTop are measured in onWindowFocusChanged and stay 0 until the
	 * window first gains focus, so onScroll thresholds computed before then are all 0.
	 */
	private int titleHeight;
	private int mScrollViewTop;

	DisplayImageOptions options, options2;

	// 制作popwindow所用到的控件
	private static WindowManager.LayoutParams popViewParams;
	/**
	 * Static, so every instance of this activity shares it; null means the floating tab bar is not
	 * attached to the window, and both onScroll and removePopView rely on that.
	 */
	private static View popView;
	/**
	 * Height and top of ll_top within its parent; the top plus the height forms the scroll
	 * threshold, and the height is also used as the floating bar's height.
	 */
	private int popViewHeight;
	private int popViewTop;
	private TextView tv_shome1, tv_srecommend1;
	private View shome_line1, srecommend_line1;
	private LinearLayout ll_shome1, ll_srecommend1;

	private WindowManager wm;
	private int mWidth;
	private ImageView iv_star_img;

	private float density;

	/**
	 * One API object carries every callback; the listeners are all set before any request is fired
	 * in initData.
	 */
	TheSunShowApi getStarInfoApi;

	private View view;

	// 简单滚动，从顶部到开始滚动的高度
	private static final int SCROLL_TOP = 0;

	/**
	 * Written only by handleStop once scrolling settles; the onScroll parameter of the same name
	 * shadows it.
	 */
	private int scrollY = 0;

	// 两个页面的页数
	private int mPage1 = 1;
	/**
	 * Page numbers passed to loadMore; mPage2 is replaced by the Integer carried by a 200 message
	 * to mHandler.
	 */
	private int mPage2 = 1;

	/**
	 * 1 means the home tab, 2 the recommendation tab; it picks the page passed to loadMore and the
	 * colours of the floating bar, and onScroll shows the floating bar only when it is 2.
	 */
	private int selectedOne = 1;
	/**
	 * Null until a successful getStarInfo reply; the share button does nothing while it is null.
	 */
	private StarInfo shareData;
	private int screenWidth;

	private int bannerImageHeight;
	/**
	 * Mirrors the follow state last reported by the server and decides whether tapping iv_follow
	 * sends a follow or an unfollow request.
	 */
	boolean hasFollowed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initData, because initData sets layout params on the views
		// found there and its callbacks write to them.
		super.onCreate(savedInstanceState);
		// The inflated root is kept so that doOnBorderListener can compare its measured height
		// with the scroll position.
		view = View.inflate(this, R.layout.activity_star_page, null);
		setContentView(view);
		initView();
		initData();
	}

	private void initView() {
		// 主滚动ScrollView
		spage_sv = (PullToRefreshScrollView4Fragment) findViewById(R.id.spage_sv);

		// 明星的大图,头像，返回等等View
		iv_star_img = (ImageView) findViewById(R.id.iv_star_img);
		iv_avater = (CircleImageView) findViewById(R.id.iv_avater);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_follow = (ImageView) findViewById(R.id.iv_follow);

		// 明星的名字，所属品牌，粉丝数，商品数等
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_fans_sum = (TextView) findViewById(R.id.tv_fans_sum);
		tv_goods_sum = (TextView) findViewById(R.id.tv_goods_sum);

		// 明星主页界面View
		tv_shome = (TextView) findViewById(R.id.tv_shome);
		tv_srecommend = (TextView) findViewById(R.id.tv_srecommend);
		ll_shome = (LinearLayout) findViewById(R.id.ll_shome);
		ll_srecommend = (LinearLayout) findViewById(R.id.ll_srecommend);
		shome_line = findViewById(R.id.shome_line);
		srecommend_line = findViewById(R.id.srecommend_line);

		fl_star_page = (FrameLayout) findViewById(R.id.fl_star_page);
		upward = (ImageView) findViewById(R.id.upward);

		rl_banner = (RelativeLayout) findViewById(R.id.rl_banner);
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		ll_top = (LinearLayout) findViewById(R.id.ll_top);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		tv_title = (TextView) findViewById(R.id.tv_title);
		title_line = findViewById(R.id.title_line);

		((MyScrollView) spage_sv.getRefreshableView())
				.setOnScrollListener(this);
		// 设置上拉加载
		spage_sv.setMode(Mode.PULL_FROM_END);

		// 设置绑定事件
		iv_back.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		iv_follow.setOnClickListener(this);
		ll_shome.setOnClickListener(this);
		ll_srecommend.setOnClickListener(this);

		// Installs the touch listener that detects when scrolling stops, plus the back-to-top
		// click handler.
		back2Top();
	}

	private void initData() {

		// getStringExtra returns null if the extra is absent; the same uid goes to both fragments
		// and to every API call.
		uid = getIntent().getStringExtra("uid");

		// 动态加载Fragment
		manager = getSupportFragmentManager();
		// Both fragments are created once here; swiftFragment adds each to the container the first
		// time its tab is shown.
		shomeFragment = new SHomeFragment(uid);
		srecFragment = new SRecommFragment(uid);

		// 明星信息加载相关的对象
		options = OptionsUtil.getOptions();
		options2 = OptionsUtil.getOptions2();

		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics mdm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(mdm);
		// Screen width in pixels, used for the banner sizes and the floating bar width.
		mWidth = mdm.widthPixels;
		this.density = mdm.density;

		// 设置图片的大小
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
		params.width = mWidth;
		// Keeps a 320:182 aspect ratio with integer division; for a 1080-pixel-wide screen,
		// 1080*182/320 = 196560/320 = 614 pixels.
		params.height = mWidth * 182 / 320;
		iv_star_img.setLayoutParams(params);

		// 明星中的大图大小
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, 0);
		params2.width = mWidth;
		// The banner container is the image height plus 40dp more, so it stays taller than the
		// image it holds.
		params2.height = mWidth * 182 / 320 + DensityUtil.dip2px(this, 40);
		rl_banner.setLayoutParams(params2);

		getStarInfoApi = new TheSunShowApi();

		// 获取明星粉丝数，商品数，明星头像信息
		getStarInfoApi
				.setOnGetStarInfoShowListener(new OnDataListener<StarInfoShow>() {

					@Override
					public void onError(ErrorCode code) {

						errorReason(code);
					}

					@Override
					public void onData(String status, StarInfoShow data,
							String errorno, String message) {
						// Only status "0" with non-null data updates the avatar, counts and follow
						// icon; any other reply is ignored here without a toast.
						if ("0".equals(status) && data != null) {

							ImageLoader.getInstance().displayImage(
									data.getUserface(), iv_avater, options);

							tv_fans_sum.setText("粉丝" + "  "
									+ data.getFans_count());

							// 暂时没有显示商品数目
							tv_goods_sum.setText("商品" + "  " + "N");

							// 根据当前的关注情况，设置按钮颜色
							if ("1".equals(data.getIs_follow())) {

								// The initial follow state comes from is_follow being exactly "1";
								// any other value, including null, counts as not followed.
								hasFollowed = true;
								iv_follow.setImageResource(R.drawable.icon_star_followed);

							} else {

								hasFollowed = false;
								iv_follow.setImageResource(R.drawable.icon_star_2follow);
							}
						}
					}
				});

		// 获取明星的姓名，所属品牌、、、
		getStarInfoApi
				.setOnGetStarInfoListener(new OnDataListener<StarInfo>() {

					@Override
					public void onError(ErrorCode code) {

						errorReason(code);
					}

					@Override
					public void onData(String status, StarInfo data,
							String errorno, String message) {
						if ("0".equals(status) && data != null) {

							// The only place shareData is set, which enables the share button in
							// onClick.
							shareData = data;

							// The trailing slash separates the star name from the brand name
							// written just after it.
							tv_nickname.setText(data.getStar_name() + "/");
							tv_username.setText(data.getBrand_name());

							tv_title.setText(data.getStar_name());

						} else if (message != null) {
							Toast.makeText(StarPageActivity.this, message, Toast.LENGTH_SHORT)
									.show();
						}
					}
				});

		// 加载明星的精选商品的,即明星页面中的大图
		getStarInfoApi
				.setOnGetRecommendationListener(new OnDataListener<StarShopRecommendAtionList>() {

					@Override
					public void onError(ErrorCode code) {

						errorReason(code);
					}

					@Override
					public void onData(String status,
							StarShopRecommendAtionList data, String errorno,
							String message) {
						if ("0".equals(status) && data != null) {

							// The recommendation thumbnail fills the large banner image, not the
							// avatar.
							ImageLoader.getInstance().displayImage(
									data.getThumb(), iv_star_img, options2);

						} else if (message != null) {
							Toast.makeText(StarPageActivity.this, message, Toast.LENGTH_SHORT)
									.show();
						}
					}
				});

		// 为明星加粉
		getStarInfoApi.setOnAddAttentionListener(new OnNoDataListener() {

			@Override
			public void onError(ErrorCode code) {
				errorReason(code);

			}

			@Override
			public void onData(String status, String errorno, String message) {
				if ("0".equals(status)) {

					// The local flag and icon flip only after the server confirms; the state is
					// not re-fetched.
					hasFollowed = true;
					iv_follow.setImageResource(R.drawable.icon_star_followed);

					Toast.makeText(StarPageActivity.this, "关注成功", Toast.LENGTH_SHORT).show();

				} else if (message != null) {
					Toast.makeText(StarPageActivity.this, message, Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 取消为明星加粉
		getStarInfoApi.setOnCancelAttentionListener(new OnNoDataListener() {

			@Override
			public void onError(ErrorCode code) {

				errorReason(code);
			}

			@Override
			public void onData(String status, String errorno, String message) {
				if ("0".equals(status)) {

					// As with following, the state changes only when the cancel reply reports
					// status "0".
					hasFollowed = false;
					iv_follow.setImageResource(R.drawable.icon_star_2follow);

					Toast.makeText(StarPageActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
				} else if (message != null) {
					Toast.makeText(StarPageActivity.this, message, Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 获取、加载网络数据
		getStarInfoApi.getStarInfoShow(uid);
		// Each reply callback writes only its own views, so the order in which the three replies
		// come back does not change what ends up shown.
		getStarInfoApi.getStarInfo(uid);
		getStarInfoApi.getRecommendation(uid);

		// 切换明星主页面中的fragment
		swiftFragment(1);

		// 设置pull刷新
		spage_sv.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

			// Triggered by pull-up from the end; the refresh indicator is cleared only when a 100
			// or 200 message reaches mHandler, so nothing clears it here if no listener is
			// registered.
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {

				// 调用加载或刷新
				if (mListener != null) {

					// 主页
					if (selectedOne == 1) {

						mListener.loadMore(selectedOne, mPage1);

						// 推荐
					} else {
						mListener.loadMore(selectedOne, mPage2);
					}
				}
			}
		});

	}

	// 刷新接口
	public interface OnLoadMoreListener {
		/**
		 * Called with the current tab (1 or 2) and that tab's page number.
		 */
		void loadMore(int selectedOne, int mPage);
	}

	// 刷新接口
	private OnLoadMoreListener mListener;

	/**
	 * There is a single slot, so each call replaces the previous listener, and whichever fragment
	 * registers last receives every loadMore.
	 */
	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mListener = listener;
	}

	/**
	 * Public so that the fragments can post to it. What 100 only ends the refresh; what 200 also
	 * stores the next recommendation page, and msg.obj must then be an Integer, since a null
	 * unboxes into a NullPointerException and another type fails the cast.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				spage_sv.onRefreshComplete();
				break;
			case 200:
				spage_sv.onRefreshComplete();
				mPage2 = (Integer) msg.obj;
				break;
			}
		}

	};

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Sizes are valid here, unlike in onCreate, and they are re-read every time focus returns,
		// for example after a dialog closes.
		if (hasFocus) {
			// 记录悬浮栏、标题栏和大图的位置与高度
			popViewHeight = ll_top.getHeight();
			popViewTop = ll_top.getTop();
			mScrollViewTop = spage_sv.getTop();

			titleHeight = ll_title.getHeight();
			bannerImageHeight = rl_banner.getHeight();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_follow:
			// The request depends on hasFollowed, which only changes when a reply arrives, so a
			// second tap before then sends the same request again.
			if (hasFollowed) {
				getStarInfoApi.getCancelAttention(uid);
			} else {
				getStarInfoApi.getAddAttention(uid);
			}
			break;
		case R.id.iv_share:
			// shareData stays null until a successful getStarInfo reply has arrived; until then
			// share is ignored.
			if (shareData == null) {
				break;
			}
			// The floating bar is a window-level view, so it is removed before the share dialog
			// opens to keep it from staying over the dialog.
			removePopView();

			showContactCard(StarPageActivity.this, shareData);
			break;

		// 主页界面展示的点击事件
		case R.id.ll_shome:

			selectedOne = 1;
			// 改变点击事件，文本的现实，下面的Imageview的显示
			ll_shome.setClickable(false);
			ll_srecommend.setClickable(true);

			// 0x66 grey marks the selected tab and the lighter 0x99 grey the unselected one; the
			// underline follows the same choice.
			tv_shome.setTextColor(Color.rgb(0x66, 0x66, 0x66));
			tv_srecommend.setTextColor(Color.rgb(0x99, 0x99, 0x99));
			shome_line.setVisibility(View.VISIBLE);
			srecommend_line.setVisibility(View.INVISIBLE);

			// The floating tab views exist only while popView is attached, so their colours are
			// synced only then.
			if (popView != null) {
				tv_shome1.setTextColor(Color.rgb(0x66, 0x66, 0x66));
				tv_srecommend1.setTextColor(Color.rgb(0x99, 0x99, 0x99));
				shome_line1.setVisibility(View.VISIBLE);
				srecommend_line1.setVisibility(View.INVISIBLE);
			}

			// 在fragment中实现切换
			swiftFragment(1);

			break;

		// 推荐界面展示点击事件
		case R.id.ll_srecommend:

			selectedOne = 2;
			// 同上
			ll_shome.setClickable(true);
			ll_srecommend.setClickable(false);

			tv_shome.setTextColor(Color.rgb(0x99, 0x99, 0x99));
			tv_srecommend.setTextColor(Color.rgb(0x66, 0x66, 0x66));
			shome_line.setVisibility(View.INVISIBLE);
			srecommend_line.setVisibility(View.VISIBLE);

			if (popView != null) {
				tv_shome1.setTextColor(Color.rgb(0x99, 0x99, 0x99));
				tv_srecommend1.setTextColor(Color.rgb(0x66, 0x66, 0x66));
				shome_line1.setVisibility(View.INVISIBLE);
				srecommend_line1.setVisibility(View.VISIBLE);
			}

			// Both the pull-to-refresh wrapper and the inner MyScrollView are scrolled back to the
			// top before the recommendation fragment is shown.
			spage_sv.scrollTo(0, 0);
			((MyScrollView) spage_sv.getRefreshableView()).smoothScrollTo(0, 0);

			swiftFragment(2);

			break;
		default:
			break;
		}
	}

	/**
	 * 依Tag，切换总页面的Fragment
	 * 
	 * @param tag
	 */
	private void swiftFragment(int tag) {
		// A new transaction per call. Example: the first tag 1 adds home; the first tag 2 hides
		// home and adds recommendation; later, tag 1 while recommendation is visible swaps them
		// back. If neither branch applies, for example tag 1 while home is already showing, the
		// transaction is never committed and nothing changes.
		FragmentTransaction ft = manager.beginTransaction();
		switch (tag) {
		case 1:
			// 判断是否添加
			if (!shomeFragment.isAdded()) {
				ft.add(R.id.fl_star_page, shomeFragment).commit();
				// 判断是否可见
			} else if (srecFragment.isVisible()) {
				ft.hide(srecFragment).show(shomeFragment).commit();
			}
			break;
		case 2:
			if (!srecFragment.isAdded()) {
				ft.hide(shomeFragment).add(R.id.fl_star_page, srecFragment).commit();
			} else if (shomeFragment.isVisible()) {
				ft.hide(shomeFragment).show(srecFragment).commit();
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onScrollChanged(MyScrollView myScrollView, int x, int y,
			int oldx, int oldy) {

	}

	/**
	 * Two thresholds with a dead band between them. Example: with mScrollViewTop 0, popViewTop
	 * 800, popViewHeight 120 and titleHeight 150, the opaque title appears above y 920 and the
	 * transparent one returns at y 650 or below; between 651 and 920 the state stays as it was.
	 */
	@Override
	public void onScroll(int scrollY) {

		if (scrollY > mScrollViewTop + popViewTop + popViewHeight) {
			// The floating bar is added only on the recommendation tab and only when none is
			// attached, so repeated scroll events never add it twice.
			if (selectedOne == 2 && popView == null) {
				showPopView();
			}
			ll_title.setBackgroundColor(Color.WHITE);
			iv_back.setImageResource(R.drawable.btn_back_new);
			iv_share.setImageResource(R.drawable.share_commodiy);
			tv_title.setVisibility(View.VISIBLE);
			title_line.setVisibility(View.VISIBLE);
		} else if (scrollY <= popViewTop - titleHeight) {

			if (popView != null) {
				// Crossing back below the lower threshold detaches the floating bar whichever tab
				// is selected.
				removePopView();
			}
			ll_title.setBackgroundColor(Color.TRANSPARENT);

			iv_back.setImageResource(R.drawable.iv_back_white);
			iv_share.setImageResource(R.drawable.iv_share_white);
			tv_title.setVisibility(View.INVISIBLE);
			title_line.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Lets only the first tap on the floating recommendation tab jump the scroll position.
	 */
	private boolean first = true;

	// 显示下拉之后悬浮的TabHear

	private void showPopView() {

		// removePopView sets popView to null, so each time the bar is shown again its views and
		// listeners are rebuilt from the layout.
		if (popView == null) {
			popView = View.inflate(this, R.layout.top_layout, null);
			ll_shome1 = (LinearLayout) popView.findViewById(R.id.ll_shome);
			ll_srecommend1 = (LinearLayout) popView
					.findViewById(R.id.ll_srecommend);
			tv_shome1 = (TextView) popView.findViewById(R.id.tv_shome);
			tv_srecommend1 = (TextView) popView.findViewById(R.id.tv_srecommend);
			shome_line1 = popView.findViewById(R.id.shome_line);
			srecommend_line1 = popView.findViewById(R.id.srecommend_line);

			// The new bar starts with the same tab highlighted as the inline bar.
			if (selectedOne == 1) {
				tv_shome1.setTextColor(Color.rgb(0x66, 0x66, 0x66));
				tv_srecommend1.setTextColor(Color.rgb(0x99, 0x99, 0x99));
				shome_line1.setVisibility(View.VISIBLE);
				srecommend_line1.setVisibility(View.INVISIBLE);
			} else {
				tv_shome1.setTextColor(Color.rgb(0x99, 0x99, 0x99));
				tv_srecommend1.setTextColor(Color.rgb(0x66, 0x66, 0x66));
				shome_line1.setVisibility(View.INVISIBLE);
				srecommend_line1.setVisibility(View.VISIBLE);
			}

			ll_shome1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Tapping home in the floating bar updates both sets of tabs, switches the
					// fragment and then detaches the bar.
					selectedOne = 1;

					ll_shome1.setClickable(false);
					ll_srecommend1.setClickable(true);

					// 保证原来的推荐按钮可以点击
					ll_srecommend.setClickable(true);

					// 原来的按钮颜色的变化
					tv_shome.setTextColor(Color.rgb(0x66, 0x66, 0x66));
					tv_srecommend.setTextColor(Color.rgb(0x99, 0x99, 0x99));
					shome_line.setVisibility(View.VISIBLE);
					srecommend_line.setVisibility(View.INVISIBLE);

					// 提示新弹出的块的颜色变化
					tv_shome1.setTextColor(Color.rgb(0x66, 0x66, 0x66));
					tv_srecommend1.setTextColor(Color.rgb(0x99, 0x99, 0x99));
					shome_line1.setVisibility(View.VISIBLE);
					srecommend_line1.setVisibility(View.INVISIBLE);

					swiftFragment(1);

					if (popView != null) {
						removePopView();
					}
				}
			});

			// 点击推荐之后原来的颜色和悬浮颜色变化
			ll_srecommend1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Unlike the home handler, this one leaves the floating bar attached.
					selectedOne = 2;
					ll_shome1.setClickable(true);
					ll_srecommend1.setClickable(false);
					// 保证原来的主页按钮可以点击
					ll_shome.setClickable(true);

					// 原来的部分
					tv_shome.setTextColor(Color.rgb(0x99, 0x99, 0x99));
					tv_srecommend.setTextColor(Color.rgb(0x66, 0x66, 0x66));
					shome_line.setVisibility(View.INVISIBLE);
					srecommend_line.setVisibility(View.VISIBLE);

					// 新弹出的部分控件颜色的变化
					tv_shome1.setTextColor(Color.rgb(0x99, 0x99, 0x99));
					tv_srecommend1.setTextColor(Color.rgb(0x66, 0x66, 0x66));
					shome_line1.setVisibility(View.INVISIBLE);
					srecommend_line1.setVisibility(View.VISIBLE);

					swiftFragment(2);

					// 判断是否是第一次滚动
					if (first) {
						// Scrolls so that the inline tab bar sits just under the title bar; the
						// first flag limits this to one time.
						spage_sv.scrollTo(0, popViewTop - titleHeight);
						first = false;
					}
				}
			});

			// Built once per process, because popViewParams is static, using the sizes measured
			// when the bar first appeared; later size changes are not picked up.
			if (popViewParams == null) {

				popViewParams = new WindowManager.LayoutParams();
				// A system-level window type, so the bar lives outside the activity's view tree
				// and is positioned by the WindowManager.
				popViewParams.type = WindowManager.LayoutParams.TYPE_PHONE;
				// Not focusable and not touch-modal, so touches outside the bar pass through to
				// the activity below it.
				popViewParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
				popViewParams.gravity = Gravity.TOP;
				popViewParams.width = mWidth;
				popViewParams.height = popViewHeight;
				popViewParams.x = 0;
				// Places the bar directly below the title bar, measured from the top of the scroll
				// view.
				popViewParams.y = mScrollViewTop + titleHeight;
			}
		}

		// Reached only when popView is null, because both callers check first, so the same view is
		// never added twice.
		wm.addView(popView, popViewParams);
	}

	private void removePopView() {
		// Safe to call repeatedly; it does nothing when no bar is attached.
		if (popView != null) {
			wm.removeView(popView);
			popView = null;
		}
	}

	/**
	 * 
	 * 功能：返回顶部
	 * 
	 */
	private void back2Top() {
		// 监听滚动，判断上下滚动
		spage_sv.setOnTouchListener(new android.view.View.OnTouchListener() {

			// Scroll position seen at the last poll; a match between two polls means the view has
			// stopped scrolling.
			private int lastY = 0;
			// A private what-code that marks this listener's own poll messages.
			private int touchEventId = -9983761;

			// Polls every 5 ms after the finger lifts, re-posting itself while getScrollY keeps
			// changing and calling handleStop once two polls read the same value.
			Handler handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					View scroller = (View) msg.obj;
					if (msg.what == touchEventId) {
						if (lastY == scroller.getScrollY()) {
							handleStop(scroller);
						} else {
							handler.sendMessageDelayed(
									handler.obtainMessage(touchEventId, scroller),
									5);
							lastY = scroller.getScrollY();
						}
					}
				}

			};

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only a finger lift starts polling; returning false leaves the touch to the
				// scroll view itself.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					handler.sendMessageDelayed(
							handler.obtainMessage(touchEventId, v), 5);
				}
				return false;
			}

			/**
			 * 当滚动停止时触发的methods
			 * 
			 * @param scroller
			 */
			private void handleStop(Object scroller) {
				// The cast assumes the touched view is spage_sv, which is the only view this
				// listener is set on.
				scrollY = ((PullToRefreshScrollView4Fragment) scroller)
						.getScrollY();
				doOnBorderListener();
			}
		});
		/**
		 * 
		 * 功能：回到顶部
		 * 设计：当点击返回顶部按钮的时候，将滚动条滚动到顶部，并将该按钮隐藏掉
		 */
		upward.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Posted so the jump runs after the current event; it then restores the
				// transparent title state that onScroll uses near the top, because the jump may
				// not pass through that branch.
				spage_sv.post(new Runnable() {

					@Override
					public void run() {

						((MyScrollView) spage_sv.getRefreshableView())
								.fullScroll(ScrollView.FOCUS_UP);
						removePopView();
						ll_title.setBackgroundColor(Color.TRANSPARENT);
						iv_back.setImageResource(R.drawable.iv_back_white);
						iv_share.setImageResource(R.drawable.iv_share_white);
						tv_title.setVisibility(View.INVISIBLE);
						title_line.setVisibility(View.INVISIBLE);

					}
				});
				upward.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 根据情况，设置upward的隐藏与显示
	 */
	private void doOnBorderListener() {

		// 底部
		if (view != null
				&& view.getMeasuredHeight() < spage_sv.getScrollY()
						+ spage_sv.getHeight()) {
			// The bottom is reached when the root's measured height is less than the scroll offset
			// plus the visible height, and the button is then shown.
			upward.setVisibility(View.VISIBLE);

		} else if (spage_sv.getScrollY() == SCROLL_TOP) {
			// Exactly at the top the button is hidden.
			upward.setVisibility(View.GONE);

		} else if (spage_sv.getScrollY() > DensityUtil.dip2px(this, 290)) {

			// Past 290dp the button is shown; between the top and 290dp its visibility is left
			// unchanged.
			upward.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 统一处理方式
	 * 
	 * @param code
	 */
	private void errorReason(ErrorCode code) {
		// code must not be null, since equals is called on it; codes other than these three show
		// no toast.
		if (code.equals(ErrorCode.NetworkError)) {

			Toast.makeText(StarPageActivity.this, "网络错误", Toast.LENGTH_SHORT).show();

		} else if (code.equals(ErrorCode.ServerError)) {

			Toast.makeText(StarPageActivity.this, "服务器错误", Toast.LENGTH_SHORT).show();
		} else if (code.equals(ErrorCode.DataError)) {

			Toast.makeText(StarPageActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 显示分享对话框
	 * 
	 * @param context
	 * @param shareData
	 * @return Dlg
	 */
	public static Dialog showContactCard(final Context context,
			final StarInfo shareData) {
		// Static and driven only by its parameters; the dialog is shown before the click listeners
		// are attached, which is fine because both run on the same thread.
		final Dialog dlg = new Dialog(context, R.style.Pop_Ui);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.layout_share_dialog, null);

		// tv_quxiao:取消对话框的分享
		TextView tv_quxiao = (TextView) layout.findViewById(R.id.tv_quxiao);

		// ==========分享================
		// ll_wechat_moments:微信朋友圈
		LinearLayout ll_wechat_moments = (LinearLayout) layout
				.findViewById(R.id.ll_wechat_moments);
		// ll_weixing:微信分享
		LinearLayout ll_weixing = (LinearLayout) layout
				.findViewById(R.id.ll_weixing);
		// ll_wei_bo:微博分享
		LinearLayout ll_wei_bo = (LinearLayout) layout
				.findViewById(R.id.ll_wei_bo);
		// ll_kongjian:QQ空间的分享
		LinearLayout ll_kongjian = (LinearLayout) layout
				.findViewById(R.id.ll_kongjian);

		// Tapping outside the dialog closes it, as does the cancel text.
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(layout); // 为对话框指定布局
		dlg.show();

		// 微信朋友圈
		ll_wechat_moments.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The share parameters are built from shareData at tap time; the title joins star
				// name and brand name with a space, and the type is a web page.
				SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();

				sp.setTitle(shareData.getStar_name() + " "
						+ shareData.getBrand_name());
				sp.setText(shareData.getDesc());
				sp.setImageUrl(shareData.getThumb());
				sp.setShareType(Platform.SHARE_WEBPAGE);
				// ShareSDK looks the platform up by name; each result callback shows a short toast
				// through the given context.
				Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
				wechatMoments.setPlatformActionListener(new PlatformActionListener() {

					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2) {
						Toast.makeText(context, "操作失败", 1000).show();
					}

					@Override
					public void onComplete(Platform arg0, int arg1,
							HashMap<String, Object> arg2) {
						Toast.makeText(context, "操作成功", 1000).show();
					}

					@Override
					public void onCancel(Platform arg0, int arg1) {
						Toast.makeText(context, "操作取消", 1000).show();
					}
				});
				wechatMoments.share(sp);
			}
		});

		// 微信分享
		ll_weixing.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 初始化分享参数
				SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();

				sp.setTitle(shareData.getStar_name() + " "
						+ shareData.getBrand_name());
				sp.setText(shareData.getDesc());
				sp.setImageUrl(shareData.getThumb());
				sp.setShareType(Platform.SHARE_WEBPAGE);
				Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
				wechat.setPlatformActionListener(new PlatformActionListener() {

					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2) {
						Toast.makeText(context, "操作失败", 1000).show();
					}

					@Override
					public void onComplete(Platform arg0, int arg1,
							HashMap<String, Object> arg2) {
						Toast.makeText(context, "操作成功", 1000).show();
					}

					@Override
					public void onCancel(Platform arg0, int arg1) {
						Toast.makeText(context, "操作取消", 1000).show();
					}
				});
				wechat.share(sp);
			}
		});

		// 微博分享的单击事件
		ll_wei_bo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// 初始化当前微博的分享功能
				SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();

				// This platform receives only text and an image; the name and brand go in the
				// text, not a title.
				sp.setText(shareData.getStar_name() + " "
						+ shareData.getBrand_name());
				sp.setImageUrl(shareData.getThumb());
				Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
				weibo.setPlatformActionListener(new PlatformActionListener() {

					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2) {
						Toast.makeText(context, "操作失败", 1000).show();
					}

					@Override
					public void onComplete(Platform arg0, int arg1,
							HashMap<String, Object> arg2) {
						Toast.makeText(context, "操作成功", 1000).show();
					}

					@Override
					public void onCancel(Platform arg0, int arg1) {
						Toast.makeText(context, "操作取消", 1000).show();
					}
				});
				weibo.share(sp);
			}
		});

		// 空间分享的单击事件处理
		ll_kongjian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// 初始化分享参数
				SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();

				sp.setTitle(shareData.getStar_name() + " "
						+ shareData.getBrand_name());
				sp.setText(shareData.getDesc());
				sp.setImageUrl(shareData.getThumb());
				// The zone share also carries a site name and site URL besides the title, text and
				// image.
				sp.setSite("示例网");
				sp.setSiteUrl("http://www.shop.example/mobile/");

				Platform qzone = ShareSDK.getPlatform(QZone.NAME);

				qzone.setPlatformActionListener(new PlatformActionListener() {

					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2) {
						Toast.makeText(context, "操作失败", 1000).show();
					}

					@Override
					public void onComplete(Platform arg0, int arg1,
							HashMap<String, Object> arg2) {
						Toast.makeText(context, "操作成功", 1000).show();
					}

					@Override
					public void onCancel(Platform arg0, int arg1) {
						Toast.makeText(context, "操作取消", 1000).show();
					}
				});
				qzone.share(sp);
			}
		});

		// 取消分享的单击事件处理
		tv_quxiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only the cancel text dismisses the dialog explicitly; the share taps leave it
				// open.
				dlg.dismiss();
			}
		});

		Window window = dlg.getWindow();
		// Applied after show(): the dialog is anchored to the bottom, given an animation style and
		// stretched to the full display width.
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.popuStyleContect2); // 添加动画
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = window.getWindowManager().getDefaultDisplay().getWidth(); // 设置宽度
		window.setAttributes(lp);

		return dlg;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A view added through the WindowManager outlives the activity's own views, so the
		// floating bar must be removed when the activity leaves the foreground.
		removePopView();

		// Paired with the onResume call so that the analytics library can measure the time spent
		// on this page.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Removed again here too; after onPause this normally does nothing because popView is
		// already null.
		removePopView();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

}
