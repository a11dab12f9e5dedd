/*
 * Shows a pull-to-refresh list of shop owners grouped under letter header rows, with a letter side
 * bar and an auto-advancing image banner above the list. onCreateView inflates the list and banner
 * header and builds the adapters over two lists, theSun and theSunsImg. It then sends two API
 * requests, and their listeners refill those lists in place and notify the adapters. mPage is
 * shared by the list listener and the refresh callbacks: pull-down resets it to 1 and reloads both
 * lists, pull-up increments it, and an empty or failed reply steps it back while it is above 1.
 * The banner advances through a self-reposting runnable, and a tap on it goes through handlerStar,
 * which opens a goods page, a shop page or a web page.
 */
package com.quabenia.starnetapp.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.activity.CommodityDetailsActivity;
import com.quabenia.starnetapp.activity.StarShopGoodsActivity;
import com.quabenia.starnetapp.activity.WebActivity;
import com.quabenia.starnetapp.adapter.StarShopAdapter;
import com.quabenia.starnetapp.adapter.TheSunShowHeaderAdapter2;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.TheSunShowApi;
import com.quabenia.starnetapp.api.listener.OnListListener;
import com.quabenia.starnetapp.bean.StarShop;
import com.quabenia.starnetapp.bean.StarShopList;
import com.quabenia.starnetapp.bean.TheSunImage;
import com.quabenia.starnetapp.bean.TheSunImageShow;
import com.quabenia.starnetapp.util.ToastUtil;
import com.quabenia.starnetapp.view.CharacterParser;
import com.quabenia.starnetapp.view.ChildViewPager;
import com.quabenia.starnetapp.view.PinyinComparator;
import com.quabenia.starnetapp.view.PullToRefreshBase;
import com.quabenia.starnetapp.view.PullToRefreshPinnedSectionListView;
import com.quabenia.starnetapp.view.SideBar;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StarShopFragment extends Fragment{
	/**
	 * Rows shown by StarShopAdapter: letter header rows (type 0) mixed with shop rows (type 1),
	 * sorted so that each header comes right before its shops. The adapter holds this same list
	 * object, so the list is only cleared and refilled, never reassigned.
	 */
	private List<StarShop> theSun;
	/**
	 * Banner items behind the pager adapter; the tap handler reads them by the pager's current
	 * index.
	 */
	private List<TheSunImageShow> theSunsImg;
	private ImageView upward;
	/**
	 * Page number of the last list request, starting at 1.
	 */
	private int mPage=1;
	/**
	 * Scratch value for the display name of the row being built; a null or empty name becomes the
	 * placeholder "暂无".
	 */
	private String trun;
	
	private ChildViewPager viewPager;
	/**
	 * Created again in each onCreateView; initRunnable posts on it and onDestroyView removes from
	 * it.
	 */
	private static Handler handler;
	private PageIndicator indicator;
	private Runnable viewpagerRunnable;
	/**
	 * Delay in milliseconds between automatic banner advances.
	 */
	private static final int TIME = 7000;
	
	/**
	 * First visible position from the previous scroll callback, compared with the next one to
	 * decide whether to show the back-to-top button.
	 */
	private int lastVisibleItemPosition = 0;
	// 右侧首字符索引
	private SideBar sideBar;
	// 显示索引字母
	private TextView dialog;
	
	private CharacterParser characterParser;//汉字转拼音工具类
	private PinyinComparator pinyinComparator;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layou_star_shop, null);
		
		final TheSunShowApi api = new TheSunShowApi();
		final PullToRefreshPinnedSectionListView listView = (PullToRefreshPinnedSectionListView) view.findViewById(R.id.listView);
		// BOTH turns on pull-down (reload page 1) and pull-up (load the next page).
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// header
		final View v = View.inflate(getActivity(), R.layout.layout_star_shop_header, null);
		// The banner is added as a header of the inner ListView, so adapter positions are offset
		// by the header count when selecting rows.
		listView.getRefreshableView().addHeaderView(v);
		//初始化一些数据
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar)view.findViewById(R.id.sidrbar);
		dialog = (TextView)view.findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		
		theSun = new ArrayList<StarShop>();
		
		theSunsImg = new ArrayList<TheSunImageShow>();
		// 滚动到顶部按钮
		upward =  (ImageView) view.findViewById(R.id.upward);
		upward.bringToFront();
		api.getStarShopAll(mPage);
		// 数据加载
		final StarShopAdapter adapter = new StarShopAdapter(getActivity(), theSun);
		listView.setAdapter(adapter);
		// 设置字母滑动监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置  
	            int position = adapter.getPositionForSection(s.charAt(0));  
	            // -1 means no row carries that letter, and the list does not move.
	            if (position != -1){
	            	ListView mlist = listView.getRefreshableView();
	            	// Adapter positions leave out the headers. For example, adapter position 5
	            	// with one header selects list position 6.
	            	mlist.setSelection(position + mlist.getHeaderViewsCount());
	            }
			}
		});
		// ListView 滚动监听
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 回到顶部按钮显隐
				if (firstVisibleItem > lastVisibleItemPosition) {	
						upward.setVisibility(View.VISIBLE);
					
				} else if (firstVisibleItem == 0) {
					upward.setVisibility(View.GONE);
				}
				lastVisibleItemPosition = firstVisibleItem;

			}
		});
		
		// 回到顶部按钮监听
		upward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ListView mlist = listView.getRefreshableView();
				
				// 切换堆叠方向使列表回到顶部
				if (!mlist.isStackFromBottom()) {
					mlist.setStackFromBottom(true);
					}
					mlist.setStackFromBottom(false);
			}
		});
		
		// Header Viewpager
		viewPager = (ChildViewPager) v.findViewById(R.id.viewPager);
		indicator = (PageIndicator) v.findViewById(R.id.indicator);
		handler = new Handler();
		
		// handlerStar handles what == 1. That message sets the banner click listener, which opens
		// the pager's current banner.
		final TheSunShowHeaderAdapter2 pagerAdapter=new TheSunShowHeaderAdapter2(getActivity(),theSunsImg,handlerStar);
		viewPager.setAdapter(pagerAdapter);
		
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				// 禁止父控件拦截滑动事件
				viewPager.getParent().requestDisallowInterceptTouchEvent(true);
			}
		});
		
		initListener();

		api.setOnGetStarShopAllListener(new OnListListener<StarShopList>() {
			
			@Override
			public void onList(String status, List<StarShopList> data, String errorno, String message) {
				// Status "0" is taken as success. Any other status shows the server message and
				// steps the page back.
				if (status.equals("0")) {
					if (null != data && data.size() > 0 ) {
						List<StarShop> items = new ArrayList<StarShop>();
						List<String> titles = new ArrayList<String>();
						// Page 1 replaces all rows; later pages add to the rows already loaded.
						if (mPage == 1) {
							theSun.clear();
						}
						
						// Only the first element of data is read; its inner list holds the shops
						// for this page.
						for (int i = 0; i < data.get(0).getList().size(); i++) {
							StarShop sortModel = new StarShop();
							
							sortModel.setUid(data.get(0).getList().get(i).getUid());
							sortModel.setIs_follow(data.get(0).getList().get(i).getIs_follow());
							sortModel.setUserface(data.get(0).getList().get(i).getUserface());
							sortModel.setStar_remark(data.get(0).getList().get(i).getStar_remark());
							sortModel.type = 1;
							// Null and empty names both fall back to the placeholder, so trun
							// always has a value to convert.
							if (!(data.get(0).getList().get(i).getTruename() != null && !data.get(0).getList().get(i).getTruename().equals("")) ) {
								trun = "暂无";}else {
									trun = data.get(0).getList().get(i).getTruename();
								}
							sortModel.setTruename(trun);
							
							//汉字转换成拼音
						    String pinyin = characterParser.getSelling(trun);
						    // The first pinyin letter, uppercased, becomes the group key. For
						    // example, a name whose pinyin starts with "li" goes under "L", and
						    // anything that is not A to Z goes under "#".
						    String sortString = pinyin.substring(0, 1).toUpperCase();
						    
						    // 正则表达式，判断首字母是否是英文字母
						    if(sortString.matches("[A-Z]")){
						    	sortModel.setSortLetters(sortString.toUpperCase());
						    }else{
						    	sortModel.setSortLetters("#");
						    }
							
							theSun.add(sortModel);
						}
						// Sorting has to happen before the header rows are inserted. The loop
						// below relies on equal letters being adjacent, so each letter gets
						// exactly one header row (type 0). The header rows of earlier pages carry
						// their letter too, so they sort along, and the loop leaves them out.
						Collections.sort(theSun, pinyinComparator);
						// Rebuilds the rows from scratch. For example, sorted shops A1, A2, B1
						// become [header A, A1, A2, header B, B1].
						for (StarShop sp : theSun) {
							if (sp.type == 0) continue;
							if (!titles.contains(sp.getSortLetters())) {
								titles.add(sp.getSortLetters());
								StarShop star =new  StarShop();
								star.type = 0;
								star.text=sp.getSortLetters();
								star.setSortLetters(sp.getSortLetters());
								items.add(star);
							}
							items.add(sp);
						}
						// Replaced in place so the adapter's reference to theSun stays valid.
						theSun.clear();
						theSun.addAll(items);
						adapter.notifyDataSetChanged();
					} else {
						// Stepping back only above 1 keeps mPage at 1 or more, so the next pull-up
						// asks for the same page again.
						if (mPage > 1) mPage--;
						showToastDialog("暂无数据");
					}
				} else {
					if (mPage > 1) mPage--;
					showToastDialog(message);
				}
				
				// Stops the refresh indicator after success and after every failure status.
				listView.onRefreshComplete();
			}
			
			@Override
			public void onError(ErrorCode code) {
				listView.onRefreshComplete();
				// A transport failure also gives the page number back; error codes other than the
				// three below show no toast.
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
		
		api.setOnGetStarShopImagesListener(new OnListListener<TheSunImage>() {
			
			@Override
			public void onList(String status, List<TheSunImage> data, String errorno, String message) {
				if (status.equals("0")) {
					if (null != data && data.size() > 0 ) {
						// The banners are replaced only while mPage is 1. Pull-up never requests
						// banners, so this holds after the first load and after each pull-down.
						if (mPage==1) {
							theSunsImg.clear();
						}
						if (data.get(0).getList().size()>0) {
							theSunsImg.addAll(data.get(0).getList());
							// The indicator is bound to the pager only once there is at least one
							// banner, and it is bound again on each load.
							indicator.setViewPager(viewPager);
							pagerAdapter.notifyDataSetChanged();
							
						}
					}
				}
			}
			
			@Override
			public void onError(ErrorCode code) {
				// Banner failures only show a toast; they leave mPage and the refresh indicator
				// alone.
				if (code.equals(ErrorCode.NetworkError)) {
					showToastDialog("网络错误");
				} else if (code.equals(ErrorCode.ServerError)) {
					showToastDialog("服务器错误");
				} else if (code.equals(ErrorCode.DataError)) {
					showToastDialog("数据错误");
				}
			}
		});
		api.getStarShopImages();
		
		
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Resetting to 1 makes the list listener clear the old rows before adding page 1.
				mPage = 1;
				api.getStarShopAll(mPage);
				api.getStarShopImages();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Asks for the page after the last one loaded; a failed or empty answer takes the
				// number back, so the next pull-up asks for that page again.
				api.getStarShopAll(++mPage);
			}
		});
		initRunnable();
		
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The banner runnable re-posts itself; onCreateView posts it again for a new view.
		handler.removeCallbacks(viewpagerRunnable);
	}
	
	// toast 提示
	protected void showToastDialog(String msg) {
			ToastUtil.showIosToast(getActivity(), msg);		
	}
	
	
	/**
	 * Makes the banner wrap around when the user drags past either end. DRAGGING clears isScrolled
	 * and SETTLING sets it, so at IDLE the flag is still false only if the drag ended without a
	 * settle. From the last page that jumps to page 0, and from page 0 it jumps to the last page.
	 * For example, with 3 banners, a drag on index 2 that does not settle lands on index 0.
	 */
	private void initListener() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			boolean isScrolled = false;

			@Override
			public void onPageScrollStateChanged(int status) {
				switch (status) {
				case ViewPager.SCROLL_STATE_IDLE:
					if (viewPager.getCurrentItem() == viewPager.getAdapter()
							.getCount() - 1
							&& !isScrolled) {
						viewPager.setCurrentItem(0);
					} else if (viewPager.getCurrentItem() == 0 && !isScrolled) {
						viewPager.setCurrentItem(viewPager.getAdapter()
								.getCount() - 1);
					}
					break;
				case ViewPager.SCROLL_STATE_DRAGGING:
					isScrolled = false;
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
				// Each page selection sets the indicator listener again, with the same body as the
				// one set in onCreateView.
				indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					
					@Override
					public void onPageSelected(int position) {
						
						
					}
					
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
						
					}
					
					@Override
					public void onPageScrollStateChanged(int state) {
						// 禁止父控件拦截滑动事件
						viewPager.getParent().requestDisallowInterceptTouchEvent(true);
					}
				});
			
		}
		});

	}
	
	
	/**
	 * The first automatic advance comes TIME ms after the view is created.
	 */
	protected void initRunnable() {
		viewpagerRunnable = new Runnable() {
			@Override
			public void run() {

				int nowIndex = viewPager.getCurrentItem();
				int count = viewPager.getAdapter().getCount();
				// Wraps to the first page after the last. For example, with count 3 and index 2,
				// it goes to 0. With no banners (count 0), 1 >= 0 also selects 0.
				if ((nowIndex + 1) >= count) {
					viewPager.setCurrentItem(0);
				} else {
					viewPager.setCurrentItem(nowIndex + 1);
				}
				// The runnable reposts itself, so the banner advances every TIME ms (7000 ms = 7
				// s) until onDestroyView removes it.
				handler.postDelayed(viewpagerRunnable, TIME);

			}
		};
		handler.postDelayed(viewpagerRunnable, TIME);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handlerStar = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each message replaces the single-touch listener. A tap opens the banner of the
			// pager's current item.
			switch (msg.what) {
			case 1:
				viewPager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {

					@Override
					public void onSingleTouch() {
						// Relies on the pager's item index matching the position in theSunsImg.
						TheSunImageShow theSun = theSunsImg.get(viewPager.getCurrentItem());
						// 轮播图点击事件
					
						if (theSun.getTargetpage() != null && !theSun.getTargetpage().equals("")) {

							if (theSun.getTargetpage().equals("goods_detail") || theSun.getTargetpage() == "goods_detail") {
								Intent intent = new Intent(getActivity(),
										CommodityDetailsActivity.class);
								// The same identifier field is sent as "goods_id" here and as
								// "uid" for a shop.
								intent.putExtra("goods_id", theSun.getIdentifier());
								startActivity(intent);
								getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.null_anim);
							} else if (theSun.getTargetpage().equals("star_shop") || theSun.getTargetpage() == "star_shop") {
								Intent intent = new Intent(getActivity(),
										StarShopGoodsActivity.class);
								intent.putExtra("uid", theSun.getIdentifier());
								startActivity(intent);
								getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.null_anim);
							}

						} else if (theSun.getUrl() != null && !theSun.getUrl().equals("")){

							// Reached only when there is no target page; the URL is opened in
							// WebActivity.
							final String url = theSun.getUrl();
							Intent intent = new Intent(getActivity(), WebActivity.class);
							intent.putExtra("url", url);
							startActivity(intent);
							getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.null_anim);
						}
					}
				});
				break;
			}
		}
	};
	

}
