/*
 * Builds a star-products screen with three parts: a horizontal strip of categories, a grid of
 * products for the chosen category, and a banner carousel on top. onCreate binds each adapter to a
 * final list, registers reply listeners on MallApi and TheSunShowApi that refill those lists, then
 * requests the categories and the banner images. The category reply then requests the first
 * category's products. mPage and catid are shared by the category tap, the scroll-to-bottom
 * load-more and the product reply, which clears the grid only while mPage is 1. A
 * self-rescheduling runnable on the static handler turns the banner, and the scroll touch listener
 * decides when the back-to-top button shows.
 */
package com.quabenia.starnetapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.adapter.HomeStarProductsAdapter;
import com.quabenia.starnetapp.adapter.StarProductsTypeAdapter;
import com.quabenia.starnetapp.adapter.TheSunShowHeaderAdapter;
import com.quabenia.starnetapp.adapter.TheSunShowHeaderAdapter.InformationItemClickListener;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.MallApi;
import com.quabenia.starnetapp.api.item.TheSunShowApi;
import com.quabenia.starnetapp.api.listener.OnDataListener;
import com.quabenia.starnetapp.api.listener.OnListListener;
import com.quabenia.starnetapp.bean.HotStarProducts;
import com.quabenia.starnetapp.bean.HotStarProductsList;
import com.quabenia.starnetapp.bean.StarProductsType;
import com.quabenia.starnetapp.bean.TheSunImage;
import com.quabenia.starnetapp.bean.TheSunImageShow;
import com.quabenia.starnetapp.util.ToastUtil;
import com.quabenia.starnetapp.view.HorizontalListView;
import com.quabenia.starnetapp.view.NonScrollGridView;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;
import java.util.List;

public class HomeStarProductsActivity extends BaseActivity {
	private NonScrollGridView noScrollgridview_star_products;
	private View view;
	private LinearLayout fl_layout;
	/**
	 * Page of products last requested. A category tap resets it to 1, load-more raises it, and a
	 * failed reply for any page above 1 lowers it again.
	 */
	private int mPage = 1;
	private ScrollView sv_scro;
	private ImageView upward;
	private int scrollY = 0;
	/**
	 * Counts ACTION_MOVE events since the last ACTION_UP, so a plain tap with no movement never
	 * triggers a load-more.
	 */
	private int index = 0;
	/**
	 * Category shown in the grid. It starts as the first category of the reply and changes with
	 * each tap; load-more requests pages of this category.
	 */
	private String catid;
	private ImageView back;
	private PageIndicator indicator;
	private ViewPager viewPager;
	/**
	 * Delay in milliseconds before the first banner advance and between later advances.
	 */
	private static final int TIME = 5000;
	/**
	 * Created in onCreate and used only for the banner runnable, which onDestroy removes from it.
	 */
	private static Handler handler;
	private Runnable viewpagerRunnable;
	private HorizontalListView horizon_listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater mInflater = getLayoutInflater();
		// The root is inflated by hand so that view keeps it; doOnBorderListener measures its
		// height to tell whether the bottom has been reached.
		view = mInflater.inflate(R.layout.layout_home_star_products, null);
		setContentView(view);
		/* 返回 */
		back = (ImageView) findViewById(R.id.back);
		// Closes the screen with the same slide-down exit that onBackPressed uses.
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.null_anim,
						R.anim.push_down_out);
			}
		});
		/* ScrollView */
		sv_scro = (ScrollView) findViewById(R.id.sv_scro_products);
		if (view == null) {
			view = sv_scro.getChildAt(0);
		}
		fl_layout = (LinearLayout) findViewById(R.id.fl_layout);
		final MallApi api = new MallApi();
		final TheSunShowApi api2 = new TheSunShowApi();
		// These lists back the adapters and are also captured by the reply listeners, which change
		// them in place and then notify the matching adapter.
		final List<StarProductsType> theSun_type = new ArrayList<StarProductsType>();
		final List<HotStarProducts> theSun_Today_Se = new ArrayList<HotStarProducts>();
		final List<TheSunImageShow> theSunsImg = new ArrayList<TheSunImageShow>();
		/* 返回顶部 */
		upward = (ImageView) findViewById(R.id.upward_products);
		upward.bringToFront();
		/* listview */
		horizon_listview = (HorizontalListView) findViewById(R.id.horizon_listview);
		final StarProductsTypeAdapter type_Adapter = new StarProductsTypeAdapter(
				HomeStarProductsActivity.this, theSun_type);
		horizon_listview.setAdapter(type_Adapter);

		noScrollgridview_star_products = (NonScrollGridView) findViewById(R.id.noScrollgridview_star_products);
		noScrollgridview_star_products.setSelector(new ColorDrawable(
				Color.TRANSPARENT));
		final HomeStarProductsAdapter adapter_TodaySe = new HomeStarProductsAdapter(
				HomeStarProductsActivity.this, theSun_Today_Se);
		noScrollgridview_star_products.setAdapter(adapter_TodaySe);
		// The first category is highlighted before any data arrives, which matches the category
		// reply requesting the products of data.get(0).
		type_Adapter.setSelectIndex(0);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		indicator = (PageIndicator) findViewById(R.id.indicator);
		handler = new Handler();
		final TheSunShowHeaderAdapter viewpager_Adapter = new TheSunShowHeaderAdapter(
				HomeStarProductsActivity.this, theSunsImg);
		viewPager.setAdapter(viewpager_Adapter);
		// On every scroll-state change, asks the parent not to intercept touches, so horizontal
		// swipes stay with the pager inside the vertical ScrollView.
		indicator.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// 请求父控件不拦截子控件的触摸事件
				viewPager.getParent().requestDisallowInterceptTouchEvent(true);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
			}
		});
		initListener();
		// A status of "0" takes the success path. Only the first element's inner list feeds the
		// banner. A non-zero status, or an empty inner list, hides the banner container. A null or
		// empty data list leaves it as it was. Clearing depends on the products page counter
		// mPage.
		api2.setOnGetInformationsImagesListener(new OnListListener<TheSunImage>() {
			@Override
			public void onList(String status, List<TheSunImage> data,
					String errorno, String message) {
				if (status.equals("0")) {
					if (data != null && data.size() > 0) {
						if (mPage == 1) {
							theSunsImg.clear();
						}
						if (data.get(0).getList().size() > 0) {
							fl_layout.setVisibility(View.VISIBLE);
							theSunsImg.addAll(data.get(0).getList());
							// The indicator is bound only once images exist, and each successful
							// reply binds it again.
							indicator.setViewPager(viewPager);
							viewpager_Adapter.notifyDataSetChanged();
						} else {
							fl_layout.setVisibility(View.GONE);
						}
					}
				} else {
					fl_layout.setVisibility(View.GONE);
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

		api.setOnGetStarProductsTypeListener(new OnListListener<StarProductsType>() {

			@Override
			public void onList(String status, List<StarProductsType> data,
					String errorno, String message) {

				// On success, the strip is refilled and page mPage of the first category is
				// requested at once. catid is stored so that load-more uses the same category. A
				// non-zero status shows the server's message.
				if (status.equals("0")) {
					if (data != null && data.size() > 0) {
						if (mPage == 1) {
							theSun_type.clear();
						}
						theSun_type.addAll(data);
						api.getStarProducts("img_url", mPage, data
								.get(0).getCat_id());
						catid = data.get(0).getCat_id();
						type_Adapter.notifyDataSetChanged();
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
		api.setOnGetHotStarProductsListener(new OnDataListener<HotStarProductsList>() {

			@Override
			public void onData(String status, HotStarProductsList data,
					String errorno, String message) {
				// Pages above 1 are appended, page 1 replaces the list. On a failed status the
				// counter steps back. For example, if page 3 fails, mPage returns to 2 and the
				// next bottom reach asks for 3 again.
				if (status.equals("0")) {
					if (data != null) {
						if (data != null) {
							if (mPage == 1) {
								theSun_Today_Se.clear();
							}
							theSun_Today_Se.addAll(data.getList());
							adapter_TodaySe.notifyDataSetChanged();
						}
					}
				} else if (mPage > 1) {
					mPage--;
				}
			}

			@Override
			public void onError(ErrorCode code) {
				// Same rollback as a failed status, so a network error does not skip a page.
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

		// On ACTION_UP, a message is posted to the listener's own handler, which polls the scroll
		// offset every 5 ms until a fling stops. Returning false lets the ScrollView still handle
		// the touch itself.
		sv_scro.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					handler.sendMessageDelayed(
							handler.obtainMessage(touchEventId, v), 5);
				}
				switch (event.getAction()) {

				case MotionEvent.ACTION_MOVE:
					index++;
					break;
				}
				if (event.getAction() == MotionEvent.ACTION_UP && index > 0) {
					index = 0;
					// 判断滑动到底部会加载新的内容
					ScrollView scrollView = (ScrollView) v;
					View innerView = scrollView.getChildAt(0);

					// Bottom test: the child is fully shown. For example, with a child 3000 px
					// tall, a 1000 px viewport and scrollY 2000, 3000 <= 3000, so the next page is
					// requested.
					if (innerView.getMeasuredHeight() <= v.getScrollY()
							+ v.getHeight()) {
						// This advances mPage and then asks for that page; a failed reply takes it
						// back. Once mPage is past 1, the list listeners append instead of clearing.
						api.getStarProducts("img_url", ++mPage,
								catid);
					}
				}

				return false;
			}

			// Scroll offset seen at the previous poll; two equal readings in a row mean the scroll
			// has stopped.
			private int lastY = 0;
			// Marks the polling messages so handleMessage can tell them from others.
			private int touchEventId = -9983761;
			// This field shadows the activity's static handler inside the listener, so the
			// ACTION_UP post above and the re-posts below go to this instance.
			Handler handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					View scroller = (View) msg.obj;
					if (msg.what == touchEventId) {
						// For example, lastY 0 and scrollY 400 causes a re-post and sets lastY to
						// 400. If the next poll also reads 400, handleStop runs.
						if (lastY == scroller.getScrollY()) {
							handleStop(scroller);
						} else {
							handler.sendMessageDelayed(
									handler.obtainMessage(touchEventId,
											scroller), 5);
							lastY = scroller.getScrollY();
						}
					}

				}

			};

			// Stores where the scroll came to rest and then updates the back-to-top button.
			private void handleStop(Object view) {
				ScrollView sc = (ScrollView) view;
				scrollY = sc.getScrollY();
				doOnBorderListener();
			}

		});
		upward.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The scroll is posted so that it runs after any pending layout pass. The button
				// hides at once, without waiting for the scroll.
				sv_scro.post(new Runnable() {
					@Override
					public void run() {
						sv_scro.fullScroll(ScrollView.FOCUS_UP);
					}
				});
				upward.setVisibility(View.GONE);
			}
		});
		horizon_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				StarProductsType app = (StarProductsType) parent
						.getItemAtPosition(position);
				// The tapped category is requested from its first page, kept for load-more and
				// then highlighted.
				mPage = 1;
				catid = app.getCat_id();
				api.getStarProducts("img_url", mPage, app.getCat_id());
				type_Adapter.setSelectIndex(position);
				type_Adapter.notifyDataSetChanged();
			}
		});
		noScrollgridview_star_products
				.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Opens the tapped product's details, passing its goods_id.
						HotStarProducts app = (HotStarProducts) parent
								.getItemAtPosition(position);
						Intent intent = new Intent(HomeStarProductsActivity.this,
								CommodityDetailsActivity.class);
						intent.putExtra("goods_id", app.getGoods_id());
						startActivity(intent);
						overridePendingTransition(R.anim.push_up_in,
								R.anim.null_anim);
					}
				});

		// 初始化数据
		// 商品分类
		api.getStarProductsType();

		// 顶部轮播
		api2.getStarProductsImages();

		// Routes a banner tap. A null or empty targetpage opens url in WebActivity when url is not
		// blank. "goods_detail" opens the product with identifier as goods_id. "star_shop" opens
		// StarShopGoodsActivity with identifier as uid. Any other targetpage does nothing.
		viewpager_Adapter
				.setOnInformationItemClickListener(new InformationItemClickListener() {

					@Override
					public void onClick(TheSunImageShow theSun) {
						if (theSun.getTargetpage() == null
								|| theSun.getTargetpage().equals("")) {
							if (theSun.getUrl() != null
									&& !theSun.getUrl().equals("")) {
								String url = theSun.getUrl();
								Intent intent = new Intent(
										HomeStarProductsActivity.this,
										WebActivity.class);
								intent.putExtra("url", url);
								startActivity(intent);
								overridePendingTransition(R.anim.push_up_in,
										R.anim.null_anim);
							}
						} else {
							if (theSun.getTargetpage().equals("goods_detail")
									|| theSun.getTargetpage() == "goods_detail") {// 商品
								Intent intent = new Intent(
										HomeStarProductsActivity.this,
										CommodityDetailsActivity.class);
								intent.putExtra("goods_id",
										theSun.getIdentifier());
								startActivity(intent);
								overridePendingTransition(R.anim.push_up_in,
										R.anim.null_anim);
							} else {
								if (theSun.getTargetpage().equals("star_shop")
										|| theSun.getTargetpage() == "star_shop") {// 星店
									Intent intent = new Intent(
											HomeStarProductsActivity.this,
											StarShopGoodsActivity.class);
									intent.putExtra("uid", theSun.getIdentifier());
									startActivity(intent);
									overridePendingTransition(R.anim.push_up_in,
											R.anim.null_anim);
								}

							}
						}

					}
				});
		// Banner rotation starts last, after every listener is in place.
		initRunnable();
	}

	/**
	 * Shows every message of this screen through ToastUtil's iOS-style toast.
	 */
	@Override
	protected void showToastDialog(String msg) {
		ToastUtil.showIosToast(HomeStarProductsActivity.this, msg);
	}

	/**
	 * Makes the banner wrap when swiped past an end. isScrolled records whether the last drag
	 * settled. On reaching idle without settling, the last page jumps to 0 and the first page
	 * jumps to the last one. With 3 pages, dragging left on page 2 with no settle selects page 0.
	 */
	private void initListener() {

		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			boolean isScrolled = false;

			@Override
			public void onPageSelected(final int index) {
				// Each page selection replaces the indicator's listener with one that behaves like
				// the listener set in onCreate.
				indicator.setOnPageChangeListener(new OnPageChangeListener() {

					@Override
					public void onPageScrollStateChanged(int arg0) {
						// 请求父控件不拦截子控件的触摸事件
						viewPager.getParent()
								.requestDisallowInterceptTouchEvent(true);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageSelected(int arg0) {
					}
				});

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int status) {
				// isScrolled is true only if the gesture settled onto a new page.
				switch (status) {
				case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动中
					isScrolled = false;
					break;
				case ViewPager.SCROLL_STATE_SETTLING:// 界面切换中
					isScrolled = true;
					break;
				case ViewPager.SCROLL_STATE_IDLE:// 滑动结束，即切换完毕或者加载完毕
					// 当前为最后一张，此时从右向左滑，则切换到第一张
					if (viewPager.getCurrentItem() == viewPager.getAdapter()
							.getCount() - 1 && !isScrolled) {
						viewPager.setCurrentItem(0);
					}
					// 当前为第一张，此时从左向右滑，则切换到最后一张
					else if (viewPager.getCurrentItem() == 0 && !isScrolled) {
						viewPager.setCurrentItem(viewPager.getAdapter()
								.getCount() - 1);
					}
					break;
				}
			}

		});

	}

	/**
	 * Advances the banner by one and wraps to 0 from the last page. With 3 pages, index 2 goes to
	 * 0, otherwise the index goes up by 1. With 0 pages, 0 + 1 >= 0 holds, so it calls
	 * setCurrentItem(0).
	 */
	protected void initRunnable() {
		viewpagerRunnable = new Runnable() {

			@Override
			public void run() {
				int nowIndex = viewPager.getCurrentItem();
				int count = viewPager.getAdapter().getCount();
				if (nowIndex + 1 >= count) {
					viewPager.setCurrentItem(0);
				} else {
					viewPager.setCurrentItem(nowIndex + 1);
				}

				// The runnable reschedules itself, so the banner keeps turning every TIME ms until
				// onDestroy removes it.
				handler.postDelayed(viewpagerRunnable, TIME);
			}
		};
		handler.postDelayed(viewpagerRunnable, TIME);
	}

	private void doOnBorderListener() {
		// Shows the button past the bottom of the root or beyond 30 px, and hides it at offset 0.
		// Offsets from 1 to 30 px that are not at the bottom leave the button as it was.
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the pending banner advance, so the runnable stops rescheduling itself on the
		// static handler after the screen is gone.
		handler.removeCallbacks(viewpagerRunnable);
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
	}

}
