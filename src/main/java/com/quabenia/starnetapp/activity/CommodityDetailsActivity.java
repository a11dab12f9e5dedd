/*
 * Shows one product, identified by the "goods_id" extra, and handles favorite, share, shop,
 * add-to-cart and buy-now for it. The details request is sent on every resume and the
 * specification request once in onCreate; their callbacks fill lists that are already bound to
 * adapters and then notify those adapters. The specification callback fills CommodityColor and
 * CommoditySize, and may set hasSoldOut and mMessage; these decide whether the option picker
 * dialog opens. The latest details response is kept in sharedata for sharing and for opening the
 * shop. A runnable on the static handler turns the header pager every TIME ms until onDestroy
 * removes it, and a scroll-stop detector shows or hides the back-to-top button.
 */
package com.quabenia.starnetapp.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.adapter.CommentCountAdapter;
import com.quabenia.starnetapp.adapter.CommodityColorAdapter;
import com.quabenia.starnetapp.adapter.CommodityDetailsHeaderAdapter;
import com.quabenia.starnetapp.adapter.CommodityDetailsImageAdapter;
import com.quabenia.starnetapp.adapter.CommoditySizeAdapter;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.MallApi;
import com.quabenia.starnetapp.api.item.TheSunShowApi;
import com.quabenia.starnetapp.api.listener.OnDataListener;
import com.quabenia.starnetapp.api.listener.OnListListener;
import com.quabenia.starnetapp.api.listener.OnNoDataListener;
import com.quabenia.starnetapp.bean.Commodity;
import com.quabenia.starnetapp.bean.CommodityDetails;
import com.quabenia.starnetapp.bean.CommoditySpecifications;
import com.quabenia.starnetapp.bean.CommodityValues;
import com.quabenia.starnetapp.bean.GoodsImages;
import com.quabenia.starnetapp.bean.StarTrail;
import com.quabenia.starnetapp.bean.TheSunImageShow;
import com.quabenia.starnetapp.bean.User;
import com.quabenia.starnetapp.data.CommonData;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.quabenia.starnetapp.util.ToastUtil;
import com.quabenia.starnetapp.view.NonScrollGridView;
import com.quabenia.starnetapp.view.NonScrollListView;
import com.quabenia.starnetapp.widget.MyScrollViewForHorizontalListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.PageIndicator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 商品详情
 */
public class CommodityDetailsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 图片更新默认时间
	 */
	private static final int TIME = 5000;
	/**
	 * Static, so it is shared by every instance; each onCreate assigns a new Handler here, created
	 * on the UI thread, which carries the carousel runnable.
	 */
	private static Handler handler;
	/**
	 * 商品图片
	 */
	private ViewPager viewPager;
	/**
	 * 滚动控件
	 */
	private PageIndicator indicator;
	/**
	 * Stays 1 in the shown code, so each specification response clears both option lists before
	 * adding to them.
	 */
	private int mPage = 1;
	private NonScrollListView listView_goods;
	/**
	 * 返回
	 */
	private ImageView back, upward;
	/**
	 * 星店跳转购物车
	 */
	private ImageView jump_to_cart;
	/**
	 * 品牌头像
	 */
	private ImageView iv_goods_logo;
	/**
	 * 页面滚动
	 */
	private MyScrollViewForHorizontalListView sv_scro;
	private LinearLayout ll_star_shop, commodity_details, ll_comment;
	/**
	 * 影星的头像点击跳转到星店
	 */
	private LinearLayout ll_goods_logo;
	/**
	 * 控件集合
	 */
	private TextView original_price, discount, goods_name, discount_price, nickname, brand_name, tv_comment, tv_description, tv_shop, collect_commodity,
			add_into_scart, share_commodiy, shopping_rnow;
	/**
	 * Shows the comment list from the details response through commentsAdapter.
	 */
	private NonScrollListView mListView;
	/**
	 * Filled from the same spe list as CommoditySize; the picker reads entry 0 as the color group
	 * and entry 1 as the size group.
	 */
	private List<Commodity> CommodityColor;
	private List<Commodity> CommoditySize;
	/**
	 * These four hold values from the latest details response and are passed to the picker dialog;
	 * they stay null until the first successful details load.
	 */
	private String goodsimages;
	private String goodsname;
	private String goodsprice;
	private String goodsid;
	/**
	 * Latest successful details response; null until one arrives, and the share and shop clicks do
	 * nothing while it is null.
	 */
	private CommodityDetails sharedata;
	/**
	 * 判断是否收藏
	 */
	boolean hasCollected;
	/**
	 * Set to true only in the failure branch of the specification callback, together with
	 * mMessage; nothing here sets it back to false.
	 */
	boolean hasSoldOut;
	private MallApi api;
	private TheSunShowApi api2;
	/**
	 * Root of the inflated layout; doOnBorderListener compares its measured height with the scroll
	 * position to detect the bottom.
	 */
	private View view;
	/**
	 * Read at create time and read again when the picker is confirmed, because a login can happen
	 * while the screen is open.
	 */
	private User mUser;
	private DisplayImageOptions options;
	/**
	 * 评价
	 */
	private CommentCountAdapter commentsAdapter;
	/**
	 * 商品信息
	 */
	private List<GoodsImages> goodsList;
	/**
	 * 商品评论
	 */
	private List<StarTrail> comments;
	/**
	 * Product id from the launching intent; it is the key for the details, specification and
	 * favorite requests and is passed to the comment screen.
	 */
	private String goods_id;
	/**
	 * Screen width in pixels; the header pager is sized from it.
	 */
	private int mWidth;
	private Runnable viewpagerRunnable;
	/**
	 * Scroll offset saved when a touch-driven scroll comes to rest.
	 */
	private int scrollY = 0;
	private List<TheSunImageShow> theSunsImg;
	/**
	 * Cart item count parsed from the details response; it only picks the cart icon and stays 0
	 * for a logged-out user.
	 */
	private int cart_count = 0;
	/**
	 * Server message from a failed specification request, shown again when cart or buy is tapped.
	 */
	String mMessage;

	/**
	 * Builds the screen in a fixed order: views, then empty lists and adapters, then click and API
	 * listeners, then the single specification request, then the carousel. The details request is
	 * left to onResume, so it runs after this setup and again on each return to the screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated by hand so the root can be kept in view for the scroll-bottom check.
		view = getLayoutInflater().inflate(R.layout.layout_commodity_details, null);

		setContentView(view);
		Intent intent = getIntent();
		// Without a product id the screen closes at once; a finish() called from onCreate goes
		// straight to onDestroy with no onResume, so no details request is sent.
		if (!intent.hasExtra("goods_id")) {
			finish();
		} else {
			mUser = CommonData.getInstance().getmUser();
			sv_scro = (MyScrollViewForHorizontalListView) view.findViewById(R.id.sv_scro);
			if (view == null) {
				view = sv_scro.getChildAt(0);
			}
			upward = (ImageView) findViewById(R.id.upward);
			// Raises the floating back-to-top button above the scroll view that shares its parent.
			upward.bringToFront();
			goods_id = intent.getStringExtra("goods_id");
			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			mWidth = wm.getDefaultDisplay().getWidth();
			jump_to_cart = (ImageView) findViewById(R.id.jump_to_cart);
			back = (ImageView) findViewById(R.id.back);
			goods_name = (TextView) findViewById(R.id.goods_name);
			discount_price = (TextView) findViewById(R.id.discount_price);
			original_price = (TextView) findViewById(R.id.original_price);
			original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 原价值加中划线
			discount = (TextView) findViewById(R.id.discount);
			nickname = (TextView) findViewById(R.id.nickname);
			brand_name = (TextView) findViewById(R.id.brand_name);
			iv_goods_logo = (ImageView) findViewById(R.id.iv_goods_logo);
			ll_goods_logo = (LinearLayout) findViewById(R.id.ll_goods_logo);
			tv_comment = (TextView) findViewById(R.id.tv_comment);
			tv_description = (TextView) findViewById(R.id.tv_description);
			listView_goods = (NonScrollListView) findViewById(R.id.listView_goods);
			ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
			collect_commodity = (TextView) findViewById(R.id.collect_commodity);
			share_commodiy = (TextView) findViewById(R.id.share_commodiy);
			tv_shop = (TextView) findViewById(R.id.tv_shop);
			add_into_scart = (TextView) findViewById(R.id.add_into_scart);
			shopping_rnow = (TextView) findViewById(R.id.shopping_rnow);
			ll_star_shop = (LinearLayout) findViewById(R.id.ll_star_shop);
			commodity_details = (LinearLayout) findViewById(R.id.commodity_details);
			mListView = (NonScrollListView) findViewById(R.id.mListView);
			collect_commodity.setOnClickListener(this);
			share_commodiy.setOnClickListener(this);
			tv_shop.setOnClickListener(this);
			add_into_scart.setOnClickListener(this);
			shopping_rnow.setOnClickListener(this);

			// These lists are created once and handed to adapters; callbacks only clear and refill
			// them, so replacing a list object would detach it from its adapter.
			goodsList = new ArrayList<GoodsImages>();
			CommodityColor = new ArrayList<Commodity>();
			CommoditySize = new ArrayList<Commodity>();
			theSunsImg = new ArrayList<TheSunImageShow>();
			comments = new ArrayList<StarTrail>();

			options = OptionsUtil.getOptions2();
			api = new MallApi();
			api2 = new TheSunShowApi();
			// Declared final so the details callback can notify it after refilling goodsList.
			final CommodityDetailsImageAdapter adapter = new CommodityDetailsImageAdapter(CommodityDetailsActivity.this, goodsList);
			listView_goods.setAdapter(adapter);
			commentsAdapter = new CommentCountAdapter(CommodityDetailsActivity.this, comments);
			mListView.setAdapter(commentsAdapter);

			// Closes with the slide-down exit that mirrors the push-up entry used by the screens
			// opened from here.
			back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
					overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
				}
			});

			// A logged-out user goes to the login screen, started for result with request code 100
			// and "flag" set to true; a logged-in user opens the cart.
			jump_to_cart.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					User user = CommonData.getInstance().getmUser();
					if (user == null) {
						Intent intent = new Intent(CommodityDetailsActivity.this, LoginSelectActivity.class);
						intent.putExtra("flag", true);
						startActivityForResult(intent, 100);
						overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
					} else {
						Intent intent = new Intent(CommodityDetailsActivity.this, ShoppingCartActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.push_up_in, R.anim.null_anim);
					}
				}
			});
			// 跳转到评论界面
			ll_comment.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CommodityDetailsActivity.this, CommentCountActivity.class);
					// 评论传商品id
					intent.putExtra("goods_id", goods_id);
					startActivity(intent);
					overridePendingTransition(R.anim.push_up_in, R.anim.null_anim);
				}
			});

			viewPager = (ViewPager) findViewById(R.id.viewPager);
			android.widget.FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
					android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
			params.width = mWidth;
			// Keeps the header images at a 3:4 width-to-height ratio, for example a width of 1080
			// px gives a height of 1440 px.
			params.height = mWidth * 4 / 3;
			viewPager.setLayoutParams(params);
			indicator = (PageIndicator) findViewById(R.id.indicator);
			// Replaces the static handler on each creation; the carousel runnable is posted to
			// this one.
			handler = new Handler();
			final CommodityDetailsHeaderAdapter pagerAdapter = new CommodityDetailsHeaderAdapter(CommodityDetailsActivity.this, theSunsImg);
			viewPager.setAdapter(pagerAdapter);
			// On any scroll state change of the header, the pager's parent is asked not to
			// intercept touches, so the vertical scroll view does not take over a horizontal
			// swipe.
			indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageSelected(int arg0) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
					viewPager.getParent().requestDisallowInterceptTouchEvent(true);
				}
			});

			// 滑动手指停止监听
			sv_scro.setOnTouchListener(new android.view.View.OnTouchListener() {

				// Starts at 0, so a first poll that reads a scroll offset of 0 counts as already
				// stopped.
				private int lastY = 0;
				// Message id that only tells this listener's own poll messages apart from others.
				private int touchEventId = -9983761;
				// Inside this listener, this local handler hides the activity's static handler
				// field.
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						View scroller = (View) msg.obj;
						if (msg.what == touchEventId) {
							if (lastY == scroller.getScrollY()) {
								handleStop(scroller);
							} else {
								handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 5);
								lastY = scroller.getScrollY();
							}
						}
					}

				};

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
					}
					// Returns false so the scroll view still receives and handles the touch
					// itself.
					return false;
				}

				// Saves the resting offset and then updates the back-to-top button.
				private void handleStop(Object view) {
					ScrollView scroller = (ScrollView) view;
					scrollY = scroller.getScrollY();
					doOnBorderListener();
				}
			});

			// 点击回顶部
			upward.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Posted so the scroll runs after any pending layout of the scroll view.
					sv_scro.post(new Runnable() {
						public void run() {
							sv_scro.fullScroll(ScrollView.FOCUS_UP);
						}
					});
					// Hidden right away, because no finger-up event follows a programmatic scroll
					// to start the poll.
					upward.setVisibility(View.GONE);
				}
			});

			// 获得商品详情
			api.setOnGetCommodityDetailsListener(new OnDataListener<CommodityDetails>() {
				@Override
				public void onData(String status, final CommodityDetails data, String errorno, String message) {
					// Only status "0" together with a non-null body counts as success; anything
					// else shows the server message.
					if (status.equals("0") && data != null) {
						sharedata = data;
						User user = CommonData.getInstance().getmUser();
						if (user == null) {
							jump_to_cart.setBackgroundResource(R.drawable.shopping_cart_2);
						} else {
							try {
								// A non-numeric count throws here, and cart_count then keeps its
								// previous value, which is 0 on the first load.
								cart_count = Integer.valueOf(data.getCart_count());
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (cart_count > 0) {
								jump_to_cart.setBackgroundResource(R.drawable.shopping_cart_msg);
							} else {
								jump_to_cart.setBackgroundResource(R.drawable.shopping_cart_2);
							}
						}

						goods_name.setText(data.getGoods_name());
						discount_price.setText(data.getShop_price());
						original_price.setText(data.getMarket_price());
						discount.setText(data.getDiscount());
						ImageLoader.getInstance().displayImage(data.getBrand().getBrand_logo(), iv_goods_logo, options);
						nickname.setText(data.getBrand().getStar_name());
						brand_name.setText(data.getBrand().getBrand_name());
						// For a comment count of 12 this reads "评价(12)".
						tv_comment.setText("评价(" + data.getComment() + ")");
						tv_description.setText(data.getGoods_desc().getDescription());
						// "1" marks the product as a favorite and "0" clears it; any other value
						// keeps the previous state.
						if (data.getIs_collect().equals("1")) {
							hasCollected = true;
						} else if (data.getIs_collect().equals("0")) {
							hasCollected = false;
						}
						collect_commodity.setCompoundDrawables(null, getDrawable(hasCollected), null, null);
						goodsid = data.getGoods_id();
						goodsimages = data.getGoods_thumb();
						goodsname = data.getGoods_name();
						goodsprice = data.getShop_price();
						// Each list is cleared before it is refilled, so a reload on every resume
						// replaces the content instead of appending to it.
						goodsList.clear();
						goodsList.addAll(data.getGoods_desc().getImages());
						comments.clear();
						comments.addAll(data.getComment_list());
						theSunsImg.clear();
						// Each gallery image URL is wrapped in a TheSunImageShow so the header
						// pager adapter can display it.
						for (int i = 0; i < data.getGallery().length; i++) {
							TheSunImageShow sortModel = new TheSunImageShow();
							sortModel.setGoodsImage(data.getGallery()[i]);
							theSunsImg.add(sortModel);
						}

						adapter.notifyDataSetChanged();
						commentsAdapter.notifyDataSetChanged();
						// The indicator is bound to the pager again on every load, after the
						// gallery list is refilled.
						indicator.setViewPager(viewPager);
						pagerAdapter.notifyDataSetChanged();

						// Set here because the shop owner's uid is known only from the response;
						// every reload installs a new listener that replaces the old one.
						ll_goods_logo.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(CommodityDetailsActivity.this, StarPageActivity.class);
								intent.putExtra("uid", data.getBrand().getUid());
								startActivity(intent);
								overridePendingTransition(R.anim.push_up_in, R.anim.null_anim);
							}
						});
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

			// 获得规格属性api
			api.setOnGetCommoditySpecificationsListener(new OnListListener<CommoditySpecifications>() {
				// Only the first specification entry is used, and its spe list is added to both
				// option lists.
				@Override
				public void onList(String status, final List<CommoditySpecifications> data, String errorno, String message) {
					if (status.equals("0")) {
						if (data != null && data.size() > 0) {
							if (mPage == 1) {
								CommodityColor.clear();
								CommoditySize.clear();
							}
							CommodityColor.addAll(data.get(0).getSpe());
							CommoditySize.addAll(data.get(0).getSpe());

						}
					} else {
						// A failure with a message shows it and blocks the picker from then on; a
						// failure with a null message changes nothing.
						if (message != null) {
							showToastDialog(message);
							hasSoldOut = true;
							mMessage = message;
						}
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

			// 收藏商品
			collect_commodity.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					User user = CommonData.getInstance().getmUser();
					if (user == null) {
						Intent intent = new Intent(CommodityDetailsActivity.this, LoginSelectActivity.class);
						intent.putExtra("flag", true);
						startActivityForResult(intent, 100);
						overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
					} else {
						if (!(goods_id.equals("") && goods_id == null)) {

							// 已经收藏了则取消收藏
							if (hasCollected) {
								api.getDeleteCollect(goods_id);
							} else {
								api.getAddCollect(goods_id);
							}
						}
					}

				}
			});

			api.setOnDeleteCollectListener(new OnNoDataListener() {
				@Override
				public void onData(String status, String errorno, String message) {
					if (status.equals("0")) {
						hasCollected = false;
						showToastDialog("已取消收藏！");
					} else {
						hasCollected = true;
					}
					collect_commodity.setCompoundDrawables(null, getDrawable(hasCollected), null, null);
				}

				@Override
				public void onError(ErrorCode code) {
					hasCollected = true;
					collect_commodity.setCompoundDrawables(null, getDrawable(hasCollected), null, null);
					if (code.equals(ErrorCode.NetworkError)) {
						showToastDialog("网络错误");
					} else if (code.equals(ErrorCode.ServerError)) {
						showToastDialog("服务器错误");
					} else if (code.equals(ErrorCode.DataError)) {
						showToastDialog("数据错误");
					}
				}
			});

			api.setOnAddCollectListener(new OnNoDataListener() {
				@Override
				public void onData(String status, String errorno, String message) {
					if (status.equals("0")) {
						hasCollected = true;
						showToastDialog("收藏成功！");
					} else {
						hasCollected = false;
					}
					collect_commodity.setCompoundDrawables(null, getDrawable(hasCollected), null, null);

				}

				@Override
				public void onError(ErrorCode code) {
					hasCollected = false;
					collect_commodity.setCompoundDrawables(null, getDrawable(hasCollected), null, null);
					if (code.equals(ErrorCode.NetworkError)) {
						showToastDialog("网络错误");
					} else if (code.equals(ErrorCode.ServerError)) {
						showToastDialog("服务器错误");
					} else if (code.equals(ErrorCode.DataError)) {
						showToastDialog("数据错误");
					}
				}
			});
			// 获取商品参数
			api.getCommoditySpecifications(goods_id, "app");
			initListener();
			initRunnable();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 获取商品详情
		api.getCommodityDetails(goods_id);
	}

	/**
	 * Makes the header wrap around at its ends. A drag that ends without settling on another page
	 * means the user pushed past an edge, so at idle the last page jumps to 0 and page 0 jumps to
	 * the last. With 4 pages, dragging further past page 3 lands on page 0.
	 */
	private void initListener() {
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			boolean isScrolled = false;

			@Override
			public void onPageScrollStateChanged(int status) {
				// isScrolled becomes true only when a drag leads to settling on another page.
				switch (status) {
				case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动
					isScrolled = false;
					break;
				case ViewPager.SCROLL_STATE_SETTLING:// 界面切换
					isScrolled = true;
					break;
				case ViewPager.SCROLL_STATE_IDLE:// 滑动结束
					if (viewPager.getCurrentItem() == (viewPager.getAdapter().getCount() - 1) && !isScrolled) {
						viewPager.setCurrentItem(0);
					} else if (viewPager.getCurrentItem() == 0 && !isScrolled) {
						viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
					}
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int index) {
				// Each page selection registers the indicator listener again, identical to the one
				// set in onCreate.
				indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageSelected(int arg0) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
						viewPager.getParent().requestDisallowInterceptTouchEvent(true);
					}
				});

			}
		});
	}

	/**
	 * 商品图片自动轮播
	 */
	protected void initRunnable() {
		// Each run moves the header forward by one page and reposts itself after TIME ms, so it
		// repeats until removeCallbacks. From the last page it jumps to 0 without animation; with
		// 3 pages the order is 0, 1, 2, 0.
		viewpagerRunnable = new Runnable() {

			@Override
			public void run() {
				int nowIndex = viewPager.getCurrentItem();
				int count = viewPager.getAdapter().getCount();
				if (nowIndex + 1 >= count) {
					viewPager.setCurrentItem(0, false);
				} else {
					viewPager.setCurrentItem(nowIndex + 1);
				}
				handler.postDelayed(viewpagerRunnable, TIME);
			}
		};
		// The first turn happens TIME ms after creation.
		handler.postDelayed(viewpagerRunnable, TIME);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 停止轮播，否则静态handler会一直持有已关闭的页面
		if (viewpagerRunnable != null) {
			// viewpagerRunnable is still null when onCreate closed early for a missing product id,
			// and this check skips the removal in that case.
			handler.removeCallbacks(viewpagerRunnable);
		}
	}

	/**
	 * 选择加入购物车
	 */
	public Dialog showContactCard(final Context context, final String goodsid, String image,
			String name, final String price, List<Commodity> color, List<Commodity> size, final String quick) {
		// Builds a bottom sheet for choosing options and quantity, and submits the choice to the
		// cart through its own MallApi. quick is passed to the request; "0" keeps the user on this
		// screen with a toast, and any other value opens the order screen. Callers pass non-empty
		// option lists whose first group has at least one value, because the entries at index 0
		// are read unchecked.
		final Dialog dlg = new Dialog(context, R.style.Pop_Ui);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_commdity_label, null);
		// A separate MallApi, so the cart callback registered below belongs only to this dialog.
		final MallApi api = new MallApi();
		final TextView determine = (TextView) layout.findViewById(R.id.iv_determine);
		ImageView goodsimage = (ImageView) layout.findViewById(R.id.goodsimage);
		TextView goodsname = (TextView) layout.findViewById(R.id.goodsname);
		TextView goods_price = (TextView) layout.findViewById(R.id.goods_price);
		final TextView tv_market_price = (TextView) layout.findViewById(R.id.tv_market_price);
		final TextView et_shul = (TextView) layout.findViewById(R.id.et_shul);
		TextView bt_jiao = (TextView) layout.findViewById(R.id.bt_jiao);
		TextView bt_jian = (TextView) layout.findViewById(R.id.bt_jian);

		// 颜色
		List<CommodityValues> colorList = color.get(0).getValues();
		// The first option group supplies the color label and values; callers check that
		// CommodityColor is not empty before opening the dialog.
		TextView tv_color = (TextView) layout.findViewById(R.id.tv_color);
		tv_color.setText(color.get(0).getName());
		NonScrollGridView noScrollgridview_color = (NonScrollGridView) layout.findViewById(R.id.noScrollgridview_color);
		noScrollgridview_color.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去掉点击阴影
		final CommodityColorAdapter adapterColor = new CommodityColorAdapter(context, colorList);
		noScrollgridview_color.setAdapter(adapterColor);

		// 尺寸
		List<CommodityValues> sizeList = color.size() > 1 ? color.get(1).getValues() : new ArrayList<CommodityValues>();
		// The size values come from the second entry of color and the label from the second entry
		// of size; both lists are filled from the same spe list, so the two match. With a single
		// group, the size grid stays empty and the label blank.
		TextView tv_size = (TextView) layout.findViewById(R.id.tv_size);
		tv_size.setText(size.size() > 1 ? size.get(1).getName() : "");
		NonScrollGridView noScrollgridview_size = (NonScrollGridView) layout.findViewById(R.id.noScrollgridview_size);
		noScrollgridview_size.setSelector(new ColorDrawable(Color.TRANSPARENT));
		final CommoditySizeAdapter adapterSize = new CommoditySizeAdapter(context, sizeList);
		noScrollgridview_size.setAdapter(adapterSize);

		dlg.setCanceledOnTouchOutside(true); // 点击Dialog以外关闭
		dlg.setContentView(layout);
		dlg.show();

		// Single-element arrays let the final-captured listeners change the chosen ids. Each
		// starts at the first value of its list; a product with one specification has no size.
		final String[] spec1 = { colorList.get(0).getId() };
		final String[] spec2 = sizeList.isEmpty() ? new String[0] : new String[] { sizeList.get(0).getId() };

		noScrollgridview_color.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CommodityValues color = (CommodityValues) parent.getItemAtPosition(position);
				// Moves the highlight in the adapter; the chosen id is recorded next so the
				// confirm button can read it.
				adapterColor.changeSelected(position);
				spec1[0] = color.getId();
			}
		});

		noScrollgridview_size.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CommodityValues size = (CommodityValues) parent.getItemAtPosition(position);
				adapterSize.changeSelected(position);
				spec2[0] = size.getId();
			}
		});

		/**
		 * 减
		 */
		bt_jian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only text made of digits goes on; any other text makes the tap do nothing.
				Pattern pattern = Pattern.compile("[0-9]*");
				if (pattern.matcher(et_shul.getText().toString()).matches()) {
					String str = et_shul.getText().toString();
					int shopNum = Integer.valueOf(str);
					double totalPrice = 0;
					int number = shopNum;
					// The quantity never drops below 1. From 2 it becomes 1 and the total equals
					// one unit price; at 1 a toast is shown and nothing changes.
					if (number > 1) {
						number--;
						et_shul.setText(String.valueOf(number));
						// price must start with one currency character. For "￥128.00" this gives
						// "128.00", so 3 items show "￥ 384.0", and 3 at "￥19.90" show "￥ 59.7".
						String pr = price.substring(1);
						totalPrice += new BigDecimal(pr).multiply(BigDecimal.valueOf(number)).doubleValue();
						tv_market_price.setText("￥ " + totalPrice);
					} else {
						ToastUtil.showIosToast(context, "不能小于1！");
					}
				}
			}
		});

		/**
		 * 加
		 */
		bt_jiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Pattern pattern = Pattern.compile("[0-9]*");
				if (pattern.matcher(et_shul.getText().toString()).matches()) {
					String str = et_shul.getText().toString();
					int shopNum = Integer.valueOf(str);
					double totalPrice = 0;
					int number = shopNum;
					// The quantity stops at 100. From 99 it becomes 100; at 100 a toast is shown.
					// The total uses the same price parsing as the minus button.
					if (number < 100) {
						number++;
						et_shul.setText(String.valueOf(number));
						String pr = price.substring(1);
						totalPrice += new BigDecimal(pr).multiply(BigDecimal.valueOf(number)).doubleValue();
						tv_market_price.setText("￥ " + totalPrice);
					} else {
						ToastUtil.showIosToast(context, "数量以上限！");
					}
				}
			}
		});

		// 选好了
		determine.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 用户可能刚从登录页回来
				mUser = CommonData.getInstance().getmUser();
				if (mUser == null) {
					Intent intent = new Intent(CommodityDetailsActivity.this, LoginSelectActivity.class);
					intent.putExtra("flag", true);
					startActivityForResult(intent, 100);
					overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
				} else {
					String str = et_shul.getText().toString();
					// With both option ids, the two-option cart request is sent; with only one,
					// the single-option request is sent with that id. The button stays disabled
					// until the callback enables it again, which blocks a second submit while a
					// request is pending.
					if (spec1 != null && spec1.length > 0 && spec2 != null && spec2.length > 0) {
						determine.setClickable(false);
						api.getShoppingCart2(goodsid, spec1[0], spec2[0], str, quick);
					} else if (spec1 == null || spec1.length == 0) {
						determine.setClickable(false);
						api.getShoppingCart1(goodsid, spec2[0], str, quick);
					} else if (spec2 == null || spec2.length == 0) {
						determine.setClickable(false);
						api.getShoppingCart1(goodsid, spec1[0], str, quick);
					}
				}
			}
		});

		api.setOnShoppingCartListener(new OnNoDataListener() {
			@Override
			public void onData(String status, String errorno, String message) {
				// On success the dialog closes; quick "0" shows a toast, and any other value opens
				// the order screen. A failure enables the button again and shows the server
				// message.
				if (status.equals("0")) {
					dlg.dismiss();
					determine.setClickable(true);
					if ("0".equals(quick)) {
						ToastUtil.showIosToast(context, "加入购车成功");
						// Only the icon changes; cart_count keeps its value until the next details
						// load on resume recomputes it.
						if (cart_count == 0) {
							jump_to_cart.setBackgroundResource(R.drawable.shopping_cart_msg);
						}

					} else {
						Intent intent = new Intent(CommodityDetailsActivity.this, ShoppingCartOrderActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
					}
				} else {
					determine.setClickable(true);
					ToastUtil.showIosToast(context, message);
				}

			}

			@Override
			public void onError(ErrorCode code) {
				// The button is enabled again only for these three codes; any other code leaves it
				// disabled.
				if (code.equals(ErrorCode.NetworkError)) {
					determine.setClickable(true);
					ToastUtil.showIosToast(context, "网络错误");
				} else if (code.equals(ErrorCode.ServerError)) {
					determine.setClickable(true);
					ToastUtil.showIosToast(context, "服务器错误");
				} else if (code.equals(ErrorCode.DataError)) {
					determine.setClickable(true);
					ToastUtil.showIosToast(context, "数据错误");
				}
			}
		});

		ImageLoader.getInstance().displayImage(image, goodsimage, options);
		goodsname.setText(name);
		goods_price.setText(price);
		// The total starts as the price text as given, for example "￥128.00", and the first plus
		// or minus tap replaces it with a computed value.
		tv_market_price.setText(price);
		Window window = dlg.getWindow();

		// The dialog sits at the bottom of the screen and spans the full display width.
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		window.setWindowAnimations(R.style.popuStyleContect2);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = window.getWindowManager().getDefaultDisplay().getWidth(); // 设置宽度
		window.setAttributes(lp);

		return dlg;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 收藏商品
		case R.id.collect_commodity:
			if (!(goods_id.equals("") && goods_id == null)) {
				// 已经收藏了则取消收藏
				if (hasCollected) {
					api.getDeleteCollect(goods_id);
				} else {
					api.getAddCollect(goods_id);
				}
			}
			break;
		case R.id.share_commodiy:
			// Shares whatever the most recent details response held; before the first one there is
			// nothing to share.
			if (sharedata != null) {
				// Opens the static share sheet with the details last received.
				showContactCard(CommodityDetailsActivity.this, sharedata);
			}
			break;

		case R.id.tv_shop:
			// 详情未加载时不知道店铺
			if (sharedata == null) {
				break;
			}
			Intent intent = new Intent(CommodityDetailsActivity.this, StarPageActivity.class);
			intent.putExtra("uid", sharedata.getBrand().getUid());
			startActivity(intent);
			overridePendingTransition(R.anim.push_up_in, R.anim.null_anim);
			break;

		// 加入购物车（s:0）
		case R.id.add_into_scart:
			// A sold-out message from the specification request blocks the picker for both cart
			// and buy. Before the specifications arrive the picker does not open.
			if (hasSoldOut && mMessage != null) {
				showToastDialog(mMessage);
			} else if (!CommodityColor.isEmpty()) {
				// quick "0" adds to the cart and keeps the user on this screen.
				showContactCard(CommodityDetailsActivity.this, goodsid, goodsimages, goodsname, goodsprice, CommodityColor, CommoditySize, "0");
			}

			break;

		// 立即购买(s:1)
		case R.id.shopping_rnow:
			if (hasSoldOut && mMessage != null) {
				showToastDialog(mMessage);
			} else if (!CommodityColor.isEmpty()) {
				// quick "1" sends the user to the order screen after a successful submit.
				showContactCard(CommodityDetailsActivity.this, goodsid, goodsimages, goodsname, goodsprice, CommodityColor, CommoditySize, "1");
			}

			break;
		}
	}

	/**
	 * Returns the filled favorite icon when the flag is true and the outline icon otherwise, with
	 * bounds set to the drawable's minimum size as setCompoundDrawables needs. It has a different
	 * signature from Context.getDrawable(int), so the two do not clash.
	 */
	public Drawable getDrawable(boolean justnow) {
		Drawable drawable;
		if (justnow) {
			drawable = getResources().getDrawable(R.drawable.collected);
		} else {
			drawable = getResources().getDrawable(R.drawable.collect_commodity);
		}
		/// 这一步必须要做,否则不会显示.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		return drawable;
	}

	/**
	 * 分享商品
	 */
	public static Dialog showContactCard(final Context context, final CommodityDetails details) {

		// Static, so it uses only the given context and details. Each of the four entries builds
		// share parameters from the product name, description, thumbnail and a goods page link
		// built from the product id, then shares through the matching ShareSDK platform, with
		// toasts for failure, success and cancel.
		final Dialog dlg = new Dialog(context, R.style.Pop_Ui);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_share_dialog, null);
		TextView tv_quxiao = (TextView) layout.findViewById(R.id.tv_quxiao);

		LinearLayout ll_wechat_moments = (LinearLayout) layout.findViewById(R.id.ll_wechat_moments);
		LinearLayout ll_weixing = (LinearLayout) layout.findViewById(R.id.ll_weixing);
		LinearLayout ll_wei_bo = (LinearLayout) layout.findViewById(R.id.ll_wei_bo);
		LinearLayout ll_kongjian = (LinearLayout) layout.findViewById(R.id.ll_kongjian);

		dlg.setCanceledOnTouchOutside(true); // 点击Dialog以外关闭
		dlg.setContentView(layout);
		dlg.show();

		ll_wechat_moments.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The two WeChat entries share as a web page with a plain URL, while Weibo and
				// QZone set a title link and site fields instead.
				SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
				sp.setTitle(details.getGoods_name());// 设置title字段内容
				sp.setText(details.getGoods_desc().getDescription());// 设置text字段内容
				sp.setImageUrl(details.getGoods_thumb());
				sp.setUrl("http://shop.example/mobile/goods-" + details.getGoods_id() + ".html");
				sp.setShareType(Platform.SHARE_WEBPAGE);
				Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
				wechatMoments.setPlatformActionListener(new PlatformActionListener() {
					@Override
					public void onError(Platform platform, int action, Throwable t) {
						Toast.makeText(context, "操作失败", 1000).show();
					}

					@Override
					public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
						Toast.makeText(context, "操作成功", 1000).show();
					}

					@Override
					public void onCancel(Platform platform, int action) {
						Toast.makeText(context, "操作取消", 1000).show();
					}
				});
				wechatMoments.share(sp);
			}
		});
		ll_weixing.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();

				sp.setTitle(details.getGoods_name());
				sp.setText(details.getGoods_desc().getDescription());
				sp.setImageUrl(details.getGoods_thumb());
				sp.setUrl("http://shop.example/mobile/goods-" + details.getGoods_id() + ".html");
				sp.setShareType(Platform.SHARE_WEBPAGE);
				// Sends to a WeChat chat instead of Moments, with the same parameters as the entry
				// above.
				Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
				wechat.setPlatformActionListener(new PlatformActionListener() {
					@Override
					public void onError(Platform platform, int action, Throwable t) {
						Toast.makeText(context, "操作失败", 1000).show();
					}

					@Override
					public void onComplete(Platform platform, int action, HashMap<String, Object> result) {

						Toast.makeText(context, "操作成功", 1000).show();
					}

					@Override
					public void onCancel(Platform platform, int action) {
						Toast.makeText(context, "操作取消", 1000).show();
					}
				});
				wechat.share(sp);
			}
		});
		ll_wei_bo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
				sp.setText(details.getGoods_desc().getDescription());// 要分享的文字
				sp.setImageUrl(details.getGoods_thumb());// 要分享的图
				sp.setTitle(details.getGoods_name());// 分享的标题
				sp.setTitleUrl("http://shop.example/mobile/goods-" + details.getGoods_id() + ".html");// 设置网址
				sp.setSite("示例商城");// 供用户回跳分享源
				sp.setSiteUrl("http://shop.example/mobile/");// 供用户回跳分享源地址
				// Weibo receives a title link plus a site name and site address for returning to
				// the source.
				Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
				weibo.setPlatformActionListener(new PlatformActionListener() {
					@Override
					public void onError(Platform platform, int action, Throwable t) {
						// 操作失败的处理代码
						Toast.makeText(context, "操作失败", 1000).show();
					}

					@Override
					public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
						Toast.makeText(context, "操作成功", 1000).show();
					}

					@Override
					public void onCancel(Platform platform, int action) {
						Toast.makeText(context, "操作取消", 1000).show();
					}
				});
				weibo.share(sp);
			}
		});
		ll_kongjian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
				sp.setTitle(details.getGoods_name());// 标题
				sp.setText(details.getGoods_desc().getDescription());// 分享的文字
				sp.setTitleUrl("http://shop.example/mobile/goods-" + details.getGoods_id() + ".html");// 设置网址
				sp.setImageUrl(details.getGoods_thumb());// 要分享的图
				sp.setSite("示例商城");// 供用户回跳分享源
				sp.setSiteUrl("http://shop.example/mobile/");// 供用户回跳分享源地址
				// QZone takes the same title link and site fields as the Weibo entry.
				Platform qzone = ShareSDK.getPlatform(QZone.NAME);
				qzone.setPlatformActionListener(new PlatformActionListener() {
					@Override
					public void onError(Platform platform, int action, Throwable t) {
						Toast.makeText(context, "操作失败", 1000).show();
					}

					@Override
					public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
						Toast.makeText(context, "操作成功", 1000).show();
					}

					@Override
					public void onCancel(Platform platform, int action) {
						Toast.makeText(context, "操作取消", 1000).show();
					}
				});
				qzone.share(sp);
			}
		});
		tv_quxiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only this button and a touch outside close the sheet; choosing a platform leaves
				// it open.
				dlg.dismiss();
			}
		});

		// The sheet uses the same bottom, full-width placement as the option picker.
		Window window = dlg.getWindow();

		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		window.setWindowAnimations(R.style.popuStyleContect2);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = window.getWindowManager().getDefaultDisplay().getWidth(); // 设置宽度
		window.setAttributes(lp);

		return dlg;

	}

	/**
	 * 判断上滑到边界事件
	 */
	private void doOnBorderListener() {
		// Shows the button when the viewport reaches the end of the content. For example, with
		// content 3000 px tall, a 1800 px viewport and an offset of 1250, 3000 < 3050 shows it. An
		// offset of 0 hides the button and one above 30 shows it, while offsets from 1 to 30 leave
		// its state as it was.
		if (view != null && (view.getMeasuredHeight() < sv_scro.getScrollY() + sv_scro.getHeight())) {
			upward.setVisibility(View.VISIBLE);
		} else if (sv_scro.getScrollY() == 0) {
			upward.setVisibility(View.GONE);
		} else if (sv_scro.getScrollY() > 30) {
			upward.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
	}

}
