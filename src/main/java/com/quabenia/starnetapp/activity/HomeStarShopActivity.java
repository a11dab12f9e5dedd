/*
 * Shows a star-shop directory: a pull-to-refresh list of shops grouped under letter section rows,
 * topped by an auto-rotating image banner. onCreate wires every view and issues the list and
 * banner requests through one TheSunShowApi. The API callbacks rebuild the shared theSun and
 * theSunsImg lists in place and then notify the adapters. A letter sidebar jumps to the first row
 * of a letter. A static Handler reposts a Runnable every TIME milliseconds to advance the banner,
 * and onDestroy removes it.
 */
package com.quabenia.starnetapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.adapter.StarShopAdapter;
import com.quabenia.starnetapp.adapter.TheSunShowHeaderAdapter;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.TheSunShowApi;
import com.quabenia.starnetapp.api.listener.OnListListener;
import com.quabenia.starnetapp.bean.StarShop;
import com.quabenia.starnetapp.bean.StarShopList;
import com.quabenia.starnetapp.bean.TheSunImage;
import com.quabenia.starnetapp.bean.TheSunImageShow;
import com.quabenia.starnetapp.util.ToastUtil;
import com.quabenia.starnetapp.view.CharacterParser;
import com.quabenia.starnetapp.view.PinyinComparator;
import com.quabenia.starnetapp.view.PullToRefreshBase;
import com.quabenia.starnetapp.view.PullToRefreshPinnedSectionListView;
import com.quabenia.starnetapp.view.SideBar;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeStarShopActivity extends BaseActivity {
    private ViewPager viewPager;
    /**
     * Page number sent with each list request. Page 1 means the shop list is cleared before new
     * rows are merged, and pull-down resets it to 1.
     */
    private int mPage = 1;
    private PageIndicator indicator;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    /**
     * Backing list shared with StarShopAdapter. After each load it holds section rows (type 0)
     * interleaved with shop rows (type 1), so the adapter sees the rebuilt list through the same
     * reference.
     */
    private List<StarShop> theSun;
    private ImageView back, upward;
    private SideBar sideBar;
    private TextView dialog;
    private LinearLayout fl_layout;
    /**
     * Banner rotation interval in milliseconds, used both for the first post and for every repost
     * of viewpagerRunnable.
     */
    private static final int TIME = 5000;
    /**
     * Static, so it is shared by every instance of this screen. Each onCreate replaces it, and
     * onDestroy removes the pending rotation from it.
     */
    private static Handler handler;
    private Runnable viewpagerRunnable;
    /**
     * 当前第一个可见的item位置
     **/
    private int lastVisibleItemPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_home_star_shop);

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                // Closes with the same slide-down exit animation as the back key.
                overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
            }
        });
        fl_layout = (LinearLayout) findViewById(R.id.fl_layout);
        final TheSunShowApi api = new TheSunShowApi();
        final PullToRefreshPinnedSectionListView listView = (PullToRefreshPinnedSectionListView) findViewById(R.id.listView);
        // BOTH enables pull-down (reload page 1 and the banner) and pull-up (reload the current
        // page), which the OnRefreshListener2 below handles.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        View v = View.inflate(this, R.layout.layout_star_shop_header, null);
        // The banner layout sits in the list as a header, so shop rows are offset by the header
        // count; the sidebar jump adds that count back.
        listView.getRefreshableView().addHeaderView(v);

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        theSun = new ArrayList<StarShop>();
        List<TheSunImageShow> theSunsImg = new ArrayList<TheSunImageShow>();
        upward = (ImageView) findViewById(R.id.upward);
        // Raised above its siblings so the back-to-top button stays drawn over the list.
        upward.bringToFront();
        api.getStarShopAll(mPage);
        // The adapter keeps the theSun reference; the callbacks mutate that same list and call
        // notifyDataSetChanged instead of replacing it.
        StarShopAdapter adapter = new StarShopAdapter(this, theSun);
        listView.setAdapter(adapter);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no row starts with the touched letter, so the list stays put. Example:
                // touching "B" whose section row is adapter position 4 selects 4 plus the header
                // count.
                if (position != -1) {
                    listView.getRefreshableView().setSelection(position + listView.getRefreshableView().getHeaderViewsCount());
                }

            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                /**
                 * firstVisibleItem 当前能看见的第一个item的位置
                 */
                if (firstVisibleItem > lastVisibleItemPosition) { // 上滑
                    // Shown once the first visible position moves further down the list. Scrolling
                    // back up keeps it visible until position 0 is first again, where it is
                    // hidden.
                    upward.setVisibility(View.VISIBLE);
                } else if (firstVisibleItem == 0) {//到达顶部
                    upward.setVisibility(View.GONE);
                }
                // Remembered so the next callback can tell downward from upward movement.
                lastVisibleItemPosition = firstVisibleItem;
            }
        });
        upward.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                ListView mlist = listView.getRefreshableView();
                // Toggling stack-from-bottom on and then off makes the ListView lay out its rows
                // from the top again, which returns the list to its first row.
                if (mlist.isStackFromBottom() == false) {
                    mlist.setStackFromBottom(true);
                }
                mlist.setStackFromBottom(false);
            }
        });
        viewPager = (ViewPager) v.findViewById(R.id.viewPager);
        indicator = (PageIndicator) v.findViewById(R.id.indicator);
        handler = new Handler();
        final TheSunShowHeaderAdapter pagerAdapter = new TheSunShowHeaderAdapter(this, theSunsImg);
        viewPager.setAdapter(pagerAdapter);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                viewPager.getParent().requestDisallowInterceptTouchEvent(true);// 通知父view不要拦截子view的事件
            }
        });
        // Installs the banner's own page listener, which wraps between the first and last page.
        initListener();
        api.setOnGetStarShopAllListener(new OnListListener<StarShopList>() {


            @Override
            public void onList(String status, List<StarShopList> list, String errorno, String message) {

                // Status "0" is success; any other status shows the server message. Only the first
                // StarShopList element is read, and its inner list holds the shops.
                if (status.equals("0")) {
                    if (list != null && list.size() > 0) {
                        List<StarShop> mc = new ArrayList<StarShop>();
                        List<String> mSections = new ArrayList<String>();
                        // Page 1 discards earlier rows. Other pages append to what is already in
                        // theSun before the sort and regrouping below.
                        if(mPage == 1){
                            theSun.clear();
                        }
                        for(int i = 0;i < list.get(0).getList().size();i++){
                            StarShop sortModel = new StarShop();
                            sortModel.setUid(list.get(0).getList().get(i).getUid());
                            sortModel.setTruename(list.get(0).getList().get(i).getTruename());
                            sortModel.setIs_follow(list.get(0).getList().get(i).getIs_follow());
                            sortModel.setUserface(list.get(0).getList().get(i).getUserface());
                            sortModel.setStar_remark(list.get(0).getList().get(i).getStar_remark());
                            sortModel.type = 1;
                            // The section letter is the upper-cased first character of the name's
                            // pinyin, and anything outside A–Z falls into "#". Example: pinyin
                            // "wang" gives "W", while pinyin starting with "3" gives "#".
                            String pinyin = characterParser.getSelling(list.get(0).getList().get(i).getTruename());
                            String sortString = pinyin.substring(0, 1).toUpperCase();
                            if (sortString.matches("[A-Z]")) {
                                sortModel.setSortLetters(sortString.toUpperCase());
                            } else {
                                sortModel.setSortLetters("#");
                            }
                            theSun.add(sortModel);
                        }
                        // 根据a-z进行排序
                        Collections.sort(theSun, pinyinComparator);
                        // Walks the sorted rows and inserts a type 0 section row before the first
                        // row of each new letter; mSections records letters already emitted so
                        // each letter gets one section row. Example: sorted letters A, A, C become
                        // [section A, A1, A2, section C, C1].
                        for (StarShop sp : theSun) {
                            if (!mSections.contains(sp.getSortLetters())) {
                                mSections.add(sp.getSortLetters());
                                StarShop sectionModel = new StarShop();
                                sectionModel.type = 0;
                                sectionModel.text = sp.getSortLetters();
                                mc.add(sectionModel);
                            }
                            mc.add(sp);
                        }
                        // Replaces the contents in place so the adapter's reference stays valid.
                        theSun.clear();
                        theSun.addAll(mc);
                        adapter.notifyDataSetChanged();
                    } else {
                        showToastDialog("暂无数据");
                    }
                } else {
                    showToastDialog(message);
                }
                // Ends the refresh indicator whether the response succeeded or was empty; onError
                // does the same for failures.
                listView.onRefreshComplete();
            }

            @Override
            public void onError(ErrorCode errorCode) {

                listView.onRefreshComplete();
                // Each of the three known ErrorCode values maps to its own toast; any other code
                // shows nothing.
                if (errorCode.equals(ErrorCode.NetworkError)) {
                    showToastDialog("网络错误");
                } else if (errorCode.equals(ErrorCode.ServerError)) {
                    showToastDialog("服务器错误");

                } else if (errorCode.equals(ErrorCode.DataError)) {
                    showToastDialog("数据错误");
                }

            }
        });
        api.setOnGetStarShopImagesListener(new OnListListener<TheSunImage>() {

            @Override
            public void onList(String status, List<TheSunImage> list, String errorno, String message) {
                if (status.equals("0")) {
                    if (list != null && list.size() > 0) {
                        // On page 1 the banner list is reset, so a pull-down replaces the banner
                        // images instead of appending to them.
                        if(mPage == 1){
                            theSunsImg.clear();
                        }
                        if (list.get(0).getList().size() > 0) {
                            theSunsImg.addAll(list.get(0).getList());
                            // The indicator is bound to the pager only once images have arrived. A
                            // non-success status or an empty list leaves the banner unchanged and
                            // shows no toast.
                            indicator.setViewPager(viewPager);
                            pagerAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onError(ErrorCode errorCode) {
                if (errorCode.equals(ErrorCode.NetworkError)) {
                    showToastDialog("网络错误");
                } else if (errorCode.equals(ErrorCode.ServerError)) {
                    showToastDialog("服务器错误");

                } else if (errorCode.equals(ErrorCode.DataError)) {
                    showToastDialog("数据错误");
                }
            }
        });
        // Banner images are requested here and again on each pull-down; pull-up only requests the
        // shop list.
        api.getStarShopImages();
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Resetting to page 1 makes the list callback clear old rows before merging the
                // new ones.
                mPage = 1;
                api.getStarShopAll(mPage);
                api.getStarShopImages();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Requests mPage as it currently stands.
                api.getStarShopAll(mPage);

            }


        });
        pagerAdapter.setOnInformationItemClickListener(new TheSunShowHeaderAdapter.InformationItemClickListener() {

            @Override
            public void onClick(TheSunImageShow theSun) {
                // A non-empty target page takes priority over the URL, and an unrecognised target
                // page opens nothing. The URL opens a WebActivity only when no target page is set.
                if (theSun.getTargetpage() != null && !theSun.getTargetpage().equals("")) {
                    if (theSun.getTargetpage().equals("goods_detail") || theSun.getTargetpage() == "goods_detail") {
                        Intent intent = new Intent(HomeStarShopActivity.this, CommodityDetailsActivity.class);
                        // The item's identifier travels as goods_id for a goods page and as uid
                        // for a shop page.
                        intent.putExtra("goods_id", theSun.getIdentifier());
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_up_in, R.anim.null_anim);
                    } else if (theSun.getTargetpage().equals("star_shop") || theSun.getTargetpage() == "star_shop") {
                        Intent intent = new Intent(HomeStarShopActivity.this, StarShopGoodsActivity.class);
                        intent.putExtra("uid", theSun.getIdentifier());
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_up_in, R.anim.null_anim);
                    }

                } else if (theSun.getUrl() != null && !theSun.getUrl().equals("")) {
                    String url = theSun.getUrl();
                    Intent intent = new Intent(HomeStarShopActivity.this, WebActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_up_in, R.anim.null_anim);
                }

            }
        });
        initRunnable();
    }

    @Override
    protected void showToastDialog(String msg) {
        // Every message on this screen, including errors and "no data", is shown as a toast
        // through ToastUtil.
        ToastUtil.showIosToast(this, msg);
    }

    /**
     * Lets the user swipe past either end of the banner. isScrolled turns true when the pager
     * settles toward a page and false when a drag starts, so at idle it is still false only if a
     * drag ended without settling, meaning the user pushed against an end. Example: with 4 pages,
     * dragging left on page 3 reaches idle with isScrolled false and jumps to page 0.
     */
    private void initListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            private boolean isScrolled = false;

            @Override
            public void onPageSelected(int i) {
                // Each page selection re-registers an indicator listener that asks the parent not
                // to intercept touches, so horizontal swipes stay with the banner instead of going
                // to the list.
                indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int arg0) {

                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                        viewPager.getParent().requestDisallowInterceptTouchEvent(true);// 通知父view不要拦截子view的事件
                    }
                });
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int status) {
                switch (status) {
                    case ViewPager.SCROLL_STATE_IDLE:// viewpager未滑动 滑动到最后一个item时到第一个 滑动到第一时跳转至最后一个
                        if (viewPager.getCurrentItem() == (viewPager.getAdapter().getCount() - 1)
                                && !isScrolled) {
                            viewPager.setCurrentItem(0);
                        } else if (viewPager.getCurrentItem() == 0 && !isScrolled) {
                            viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                        }
                        break;

                    case ViewPager.SCROLL_STATE_DRAGGING:// viewPager拖动中
                        isScrolled = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:// viewpager自动滑向目标页
                        isScrolled = true;
                        break;
                }
            }
        });
    }

    /**
     * Starts the auto-rotation. The Runnable advances one page and reposts itself, so it runs
     * every TIME ms until onDestroy removes it. Example with 3 pages: 0→1→2→0, because 2+1 >= 3
     * wraps to 0.
     */
    protected void initRunnable() {
        viewpagerRunnable = new Runnable() {

            @Override
            public void run() {
                int NowIndex = viewPager.getCurrentItem();
                int count = viewPager.getAdapter().getCount();
                if (NowIndex + 1 >= count) {
                    viewPager.setCurrentItem(0);
                } else {
                    viewPager.setCurrentItem(NowIndex + 1);
                }
                // Reposting from inside run keeps the cycle going; only removing the callback from
                // the handler stops it.
                handler.postDelayed(viewpagerRunnable, TIME);
            }
        };
        handler.postDelayed(viewpagerRunnable, TIME);// 开启轮播器

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止轮播，否则静态handler会一直持有已关闭的页面
        handler.removeCallbacks(viewpagerRunnable);
    }

    @Override
    public void onBackPressed() {
        // Uses the same slide-down exit as the back arrow.
        finish();
        overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
    }

}
