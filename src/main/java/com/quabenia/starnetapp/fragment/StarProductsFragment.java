/*
 * Builds a scrolling page with an auto-advancing image banner, a horizontal strip of product
 * categories and a grid of products for the selected category. onCreateView registers callbacks on
 * a MallApi and a TheSunShowApi, then asks for the categories and the banner images. The category
 * callback requests the first category's products and stores its id in catid. Products are paged
 * through mPage: a category click resets it to 1, a release after dragging at the bottom of the
 * ScrollView increments it, and a failed product load takes it back. A Runnable posted on handler
 * moves the banner every TIME ms until onDestroyView removes it.
 */
package com.quabenia.starnetapp.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.activity.CommodityDetailsActivity;
import com.quabenia.starnetapp.activity.StarShopGoodsActivity;
import com.quabenia.starnetapp.activity.WebActivity;
import com.quabenia.starnetapp.adapter.HomeStarProductsAdapter;
import com.quabenia.starnetapp.adapter.StarProductsTypeAdapter;
import com.quabenia.starnetapp.adapter.TheSunShowHeaderAdapter2;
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
import com.quabenia.starnetapp.view.ChildViewPager;
import com.quabenia.starnetapp.view.HorizontalListView;
import com.quabenia.starnetapp.view.NonScrollGridView;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 热销明星产品
 */
public class StarProductsFragment extends Fragment {
	/**
	 * Delay in milliseconds between automatic banner moves, used by initRunnable both for the
	 * first post and for each re-post.
	 */
	private static final int TIME = 7000;
	private HorizontalListView horizon_listview;
	private NonScrollGridView noScrollgridview_star_products;
	/**
	 * Product page number; while it is 1 a successful product answer replaces the grid instead of
	 * appending to it.
	 */
	private int mPage = 1;
	private PageIndicator indicator;
	private ChildViewPager viewPager;
	/**
	 * Static, so every instance of this fragment shares one field; each onCreateView assigns a new
	 * Handler, which schedules and cancels viewpagerRunnable.
	 */
	private static Handler handler;
	private LinearLayout fl_layout;
	private Runnable viewpagerRunnable;
	private ScrollView sv_scro;
	private ImageView upward;
	private View view;
	/**
	 * Category whose products are shown; set from the first category returned and on each category
	 * click, then reused when the next page is loaded.
	 */
	private String catid;
	private List<TheSunImageShow> theSunsImg;
	/**
	 * Scroll offset recorded by handleStop once a fling has come to rest.
	 */
	private int scrollY = 0;
	/**
	 * Counts ACTION_MOVE events since the last release, so a plain tap with no drag never triggers
	 * loading more.
	 */
	private int index = 0;
	/**
	 * This Handler is given to TheSunShowHeaderAdapter2; message 1 installs the banner's
	 * single-tap listener. The tap handler looks at the image under the current pager item. An
	 * empty or null targetpage with a non-empty url opens WebActivity. "goods_detail" opens
	 * CommodityDetailsActivity with the identifier as goods_id. "star_shop" opens
	 * StarShopGoodsActivity with it as uid. Any other target does nothing.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerStar = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				viewPager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {

					@Override
					public void onSingleTouch() {
						// theSunsImg is the same list the pager adapter shows, so the current item
						// index selects the tapped image.
						TheSunImageShow theSun = theSunsImg.get(viewPager.getCurrentItem());
						if (theSun.getTargetpage() == null
								|| theSun.getTargetpage().equals("")) {
							if (theSun.getUrl() != null
									&& !theSun.getUrl().equals("")) {
								String url = theSun.getUrl();
								Intent intent = new Intent(getActivity(),
										WebActivity.class);
								intent.putExtra("url", url);
								startActivity(intent);
								getActivity().overridePendingTransition(
										R.anim.push_up_in, R.anim.null_anim);
							}

						} else if (theSun.getTargetpage().equals("goods_detail")
								|| theSun.getTargetpage() == "goods_detail") {
							Intent intent = new Intent(getActivity(),
									CommodityDetailsActivity.class);
							intent.putExtra("goods_id", theSun.getIdentifier());
							startActivity(intent);

							getActivity().overridePendingTransition(
									R.anim.push_up_in, R.anim.null_anim);
						} else if (theSun.getTargetpage().equals("star_shop")
								|| theSun.getTargetpage() == "star_shop") {
							Intent intent = new Intent(getActivity(),
									StarShopGoodsActivity.class);
							intent.putExtra("uid", theSun.getIdentifier());
							startActivity(intent);
							getActivity().overridePendingTransition(
									R.anim.push_up_in, R.anim.null_anim);
						}
					}
				});
				break;

			default:
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layou_star_products, null);
		sv_scro = (ScrollView) view.findViewById(R.id.sv_scro_products);
		if (view == null) {
			view = sv_scro.getChildAt(0);
		}
		final MallApi api = new MallApi();
		final TheSunShowApi theSunApi = new TheSunShowApi();
		// These lists back the two adapters; the API callbacks below fill them and then notify the
		// adapters.
		final List<StarProductsType> theSun_type = new ArrayList<StarProductsType>();
		final List<HotStarProducts> theSun_Today_Se = new ArrayList<HotStarProducts>();
		theSunsImg = new ArrayList<TheSunImageShow>();
		upward = (ImageView) view.findViewById(R.id.upward_products);
		upward.bringToFront();
		fl_layout = (LinearLayout) view.findViewById(R.id.fl_layout);
		horizon_listview = (HorizontalListView) view
				.findViewById(R.id.horizon_listview);
		final StarProductsTypeAdapter typeAdapter = new StarProductsTypeAdapter(
				getActivity(), theSun_type);
		horizon_listview.setAdapter(typeAdapter);
		noScrollgridview_star_products = (NonScrollGridView) view
				.findViewById(R.id.noScrollgridview_star_products);
		noScrollgridview_star_products.setSelector(new ColorDrawable(Color.TRANSPARENT));
		final HomeStarProductsAdapter adapterTodaySe = new HomeStarProductsAdapter(
				getActivity(), theSun_Today_Se);
		noScrollgridview_star_products.setAdapter(adapterTodaySe);
		// Highlights the first category, matching the category callback, which loads data.get(0)'s
		// products.
		typeAdapter.setSelectIndex(0);
		viewPager = (ChildViewPager) view.findViewById(R.id.viewPager);
		indicator = (PageIndicator) view.findViewById(R.id.indicator);
		handler = new Handler();
		final TheSunShowHeaderAdapter2 pagerAdapter = new TheSunShowHeaderAdapter2(
				getActivity(), theSunsImg, handlerStar);
		viewPager.setAdapter(pagerAdapter);
		// On any scroll state change the pager's parent is told not to intercept touches, so the
		// outer ScrollView does not take horizontal swipes away from the banner.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				viewPager.getParent().requestDisallowInterceptTouchEvent(true);
			}
		});
		initListener();
		theSunApi
				.setOnGetInformationsImagesListener(new OnListListener<TheSunImage>() {

					@Override
					public void onList(String status, List<TheSunImage> data,
							String errorno, String message) {
						// Status "0" is the success case; any other status hides the banner
						// container. The list is cleared only while mPage is 1, and the container
						// stays hidden when the first entry has no images.
						if (status.equals("0")) {
							if (data != null && data.size() > 0) {
								if (mPage == 1) {
									theSunsImg.clear();
								}
								if (data.get(0).getList().size() > 0) {
									fl_layout.setVisibility(View.VISIBLE);
									theSunsImg.addAll(data.get(0).getList());
									// The indicator is attached only after images exist, so it has
									// pages to show.
									indicator.setViewPager(viewPager);
									pagerAdapter.notifyDataSetChanged();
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
				// On success the category strip is replaced (page 1), the first category's
				// products are requested with the current mPage and its id becomes catid; an empty
				// or failed answer only shows a toast.
				if (status.equals("0")) {
					if (data != null && data.size() > 0) {
						if (mPage == 1) {
							theSun_type.clear();
						}
						theSun_type.addAll(data);
						api.getStarProducts("img_url", mPage, data.get(0)
								.getCat_id());
						catid = data.get(0).getCat_id();
						typeAdapter.notifyDataSetChanged();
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
				// With mPage 1 the grid is replaced by this page; otherwise the page is appended,
				// e.g. page 2 adds its items below page 1's.
				if (status.equals("0") && data != null) {
					if (data != null) {
						if (mPage == 1) {
							theSun_Today_Se.clear();
						}
						theSun_Today_Se.addAll(data.getList());
						adapterTodaySe.notifyDataSetChanged();
					}
				} else if (mPage > 1) {
					// A failed load-more is asked for again by the next drag.
					mPage--;
				}

			}

			@Override
			public void onError(ErrorCode code) {
				// Takes back the page number a load-more already counted, so the next drag at the
				// bottom asks for the same page again.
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

		// Each ACTION_UP starts polling the scroll offset every 5 ms. When two polls in a row see
		// the same scrollY, the fling has stopped, and handleStop records the offset and updates
		// the upward button.
		sv_scro.setOnTouchListener(new View.OnTouchListener() {
			private int lastY = 0;
			// Message what value used only to recognise this listener's own polling messages.
			private int touchEventId = -9983761;
			Handler handler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					View scroller = (View) msg.obj;
					if (msg.what == touchEventId) {
						// For example, polls reading 400 and then 400 call handleStop; 400 and
						// then 520 schedule another poll and remember 520.
						if (lastY == scroller.getScrollY()) {
							handleStop(scroller);
						} else {
							handler.sendMessageDelayed(
									handler.obtainMessage(touchEventId, scroller),
									5);
							lastY = scroller.getScrollY();
						}
					}
				};
			};

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					handler.sendMessageDelayed(
							handler.obtainMessage(touchEventId, v), 5);
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					index++;
					break;
				default:
					break;
				}
				// Loads more only after a drag ends at the bottom. For example, a child 2000 px
				// tall, an 800 px viewport and scrollY 1200 give 2000 <= 2000, so page mPage+1 of
				// catid is requested.
				if (event.getAction() == MotionEvent.ACTION_UP && index > 0) {
					index = 0;
					View view = ((ScrollView) v).getChildAt(0);
					if (view.getMeasuredHeight() <= ((ScrollView) v)
							.getScrollY() + v.getHeight()) {
						// 上拉加载更多
						api.getStarProducts("img_url", ++mPage, catid);
					}
				}

				// Returning false leaves the event to the ScrollView, so it still scrolls and
				// flings normally.
				return false;
			}

			private void handleStop(Object view) {
				ScrollView scroller = (ScrollView) view;
				scrollY = scroller.getScrollY();
				doOnBorderListener();
			}
		});
		upward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Posting the scroll runs it after any pending layout pass; the button hides
				// itself right away.
				sv_scro.post(new Runnable() {
					@Override
					public void run() {
						sv_scro.fullScroll(ScrollView.FOCUS_UP);
					}
				});
				upward.setVisibility(View.GONE);

			}
		});
		horizon_listview
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						StarProductsType app = (StarProductsType) parent
								.getItemAtPosition(position);
						// Resetting to page 1 makes the product callback replace the grid instead
						// of appending to it.
						mPage = 1;
						catid = app.getCat_id();
						api.getStarProducts("img_url", mPage, app.getCat_id());
						typeAdapter.setSelectIndex(position);
						typeAdapter.notifyDataSetChanged();
					}
				});
		noScrollgridview_star_products
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						HotStarProducts hotStarProducts = (HotStarProducts) parent
								.getItemAtPosition(position);
						Intent intent = new Intent(getActivity(),
								CommodityDetailsActivity.class);
						intent.putExtra("goods_id",
								hotStarProducts.getGoods_id());
						startActivity(intent);
						getActivity().overridePendingTransition(
								R.anim.push_up_in, R.anim.null_anim);
					}
				});
		// Requests are started only after every callback above is registered, so no answer arrives
		// without its listener.
		api.getStarProductsType();
		theSunApi.getStarProductsImages();
		initRunnable();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The banner runnable re-posts itself; onCreateView posts it again for a new view.
		handler.removeCallbacks(viewpagerRunnable);
	}

	protected void showToastDialog(String msg) {
		ToastUtil.showIosToast(getActivity(), msg);
	}

	/**
	 * Wraps the banner by hand. isScrolled stays false when a drag ends without the pager settling
	 * on a new page. An idle state after such a drag on the last page jumps to page 0, and on page
	 * 0 it jumps to the last page. For example, with 4 pages, dragging left on page 3 goes to page
	 * 0. Each page selection installs the indicator listener again, with the same touch behaviour
	 * as the one set in onCreateView.
	 */
	private void initListener() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			boolean isScrolled = false;

			@Override
			public void onPageScrollStateChanged(int status) {
				switch (status) {
				case ViewPager.SCROLL_STATE_DRAGGING: {// 正在滑动
					isScrolled = false;
					break;
				}
				case ViewPager.SCROLL_STATE_IDLE: {// 滑动结束了
					if (viewPager.getCurrentItem() == viewPager.getAdapter()
							.getCount() - 1 && !isScrolled) {
						viewPager.setCurrentItem(0);
					} else if (viewPager.getCurrentItem() == 0 && !isScrolled) {
						viewPager.setCurrentItem(viewPager.getAdapter()
								.getCount() - 1);
					}
					break;
				}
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
				indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
						viewPager.getParent()
								.requestDisallowInterceptTouchEvent(true);
					}
				});

			}
		});
	}

	/**
	 * Advances the banner one page every TIME ms and wraps to 0 past the last page, for example
	 * from index 2 of 3 back to 0. It re-posts itself on each run until onDestroyView removes it.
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
				handler.postDelayed(viewpagerRunnable, TIME);
			}
		};
		handler.postDelayed(viewpagerRunnable, TIME);
	}

	/**
	 * view is the fragment's inflated root. The button shows when the bottom of the content is
	 * visible, hides at offset 0 and shows past 30 px. For example, scrollY 20 away from the
	 * bottom leaves it unchanged.
	 */
	private void doOnBorderListener() {
		if (view != null && view.getMeasuredHeight() < sv_scro.getScrollY() +
				sv_scro.getHeight()) {
			upward.setVisibility(View.VISIBLE);

		} else if (sv_scro.getScrollY() == 0) {
			upward.setVisibility(View.GONE);

		} else if (sv_scro.getScrollY() > 30) {
			upward.setVisibility(View.VISIBLE);
		}
	}
}
