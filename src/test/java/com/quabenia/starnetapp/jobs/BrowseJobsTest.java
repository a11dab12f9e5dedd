/*
 * Runs the browsing screens end to end against StubServer: the home tab and its shortcuts, star
 * specials, goods by category, the star directory with follows, sharing, the show feeds with likes
 * and paging, post comments, and goods search. Each test enters through guest or logIn and reaches
 * tab fragments with page and child. It acts on list rows by building them with the adapter's
 * getView and clicking their views. It then checks the next started activity, toasts, dialogs and
 * ShareSDK.SHARES, and reads server-side state back through a direct API call. Several tests stop
 * StubServer to force a network error and start it again, which brings it back with its seeded
 * data. For the same reason showFeedsPullUpAgain restarts it at the end, so its extra posts do not
 * reach later tests.
 */
package com.quabenia.starnetapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.quabenia.starnetapp.AppTestCase;
import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.activity.CommodityDetailsActivity;
import com.quabenia.starnetapp.activity.HomeStarExActivity;
import com.quabenia.starnetapp.activity.HomeStarProductsActivity;
import com.quabenia.starnetapp.activity.HomeStarShopActivity;
import com.quabenia.starnetapp.activity.LoginSelectActivity;
import com.quabenia.starnetapp.activity.MainActivity;
import com.quabenia.starnetapp.activity.PowderSalesListActivity;
import com.quabenia.starnetapp.activity.SearchGoodsActivity;
import com.quabenia.starnetapp.activity.ShowOriginalImageActivity;
import com.quabenia.starnetapp.activity.StarPageActivity;
import com.quabenia.starnetapp.activity.TheSunDetailsActivity;
import com.quabenia.starnetapp.activity.WebActivity;
import com.quabenia.starnetapp.adapter.StarShopAdapter;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.SettingApi;
import com.quabenia.starnetapp.api.item.TheSunShowApi;
import com.quabenia.starnetapp.api.listener.OnDataListener;
import com.quabenia.starnetapp.api.listener.OnErrorListener;
import com.quabenia.starnetapp.api.listener.OnListListener;
import com.quabenia.starnetapp.api.listener.OnNoDataListener;
import com.quabenia.starnetapp.bean.IndexGoodsList;
import com.quabenia.starnetapp.bean.IndexMainStar;
import com.quabenia.starnetapp.bean.IndexNewStarList;
import com.quabenia.starnetapp.bean.IndexStarCommendList;
import com.quabenia.starnetapp.bean.StarShop;
import com.quabenia.starnetapp.bean.StarShopList;
import com.quabenia.starnetapp.bean.StarTrail;
import com.quabenia.starnetapp.bean.StarTrailList;
import com.quabenia.starnetapp.bean.User;
import com.quabenia.starnetapp.data.CommonData;
import com.quabenia.starnetapp.stub.StubServer;
import com.quabenia.starnetapp.view.PullToRefreshListView;
import com.quabenia.starnetapp.view.PullToRefreshListView2;
import com.quabenia.starnetapp.view.SideBar;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8-15: browse and discover, from the launcher through the main screen. */
public class BrowseJobsTest extends AppTestCase {

	@Test
	public void homePage() throws Exception {
		// Touch mode is set before the activity starts, so focus behaves as on a touch screen
		// while the home lists and grids fill in.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		MainActivity main = guest();
		View home = page(main, 0).getView();
		final AdapterView<?> goods = (AdapterView<?>) home.findViewById(R.id.noScrollgridview_today_se);
		final AdapterView<?> newStars = (AdapterView<?>) home.findViewById(R.id.noScrollgridview_newly_star);
		final AdapterView<?> popular = (AdapterView<?>) home.findViewById(R.id.noScrollgridview_main_star);
		final ViewPager banner = (ViewPager) home.findViewById(R.id.viewPager);
		// Waits for all four home sections. The goods grid needs more than one tile because two of
		// them are tapped below.
		waitUntil(() -> goods.getAdapter().getCount() > 1 && newStars.getAdapter().getCount() > 0 && popular.getAdapter().getCount() > 0 && banner.getAdapter().getCount() > 0);
		List<String> shown = texts(home);
		assertTrue(shown.toString(), shown.contains("明星秋冬穿搭"));
		assertTrue(shown.toString(), shown.contains("星辰秋冬上新"));
		// on a touch screen home opens at its top, whatever list or grid has received its data
		assertEquals(0, home.findViewById(R.id.sv_scro).getScrollY());

		// two goods tiles open their products, a new star opens the star's page
		for (int i = 0; i < 2; i++) {
			// tap builds the cell and calls performItemClick. getNextStartedActivity consumes the
			// intent, so each round sees only its own start and must carry the goods id of that
			// same position.
			tap(goods, i);
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(CommodityDetailsActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(((IndexGoodsList) goods.getItemAtPosition(i)).getGoods_id(), intent.getStringExtra("goods_id"));
		}
		// A third tap, whose activity next actually starts, so the product screen can be checked
		// to open at its top once its list has data.
		tap(goods, 0);
		final CommodityDetailsActivity product = next(main, CommodityDetailsActivity.class);
		waitUntil(() -> ((AdapterView<?>) product.findViewById(R.id.listView_goods)).getAdapter().getCount() > 0);
		assertEquals(0, product.findViewById(R.id.sv_scro).getScrollY());
		tap(newStars, 0);
		StarPageActivity star = next(main, StarPageActivity.class);
		assertEquals(((IndexNewStarList) newStars.getItemAtPosition(0)).getUid(), star.getIntent().getStringExtra("uid"));
		final AdapterView<?> matches = (AdapterView<?>) home.findViewById(R.id.listView_star_recommendation);
		// The recommendations need a second row, because row 1's picture and its goods list are
		// both clicked below.
		waitUntil(() -> matches.getAdapter().getCount() > 1);
		IndexStarCommendList match = (IndexStarCommendList) matches.getItemAtPosition(1);
		// The row is built fresh from the adapter, so its click listeners are the ones the adapter
		// sets for position 1.
		View row = matches.getAdapter().getView(1, null, matches);
		row.findViewById(R.id.showimage).performClick();
		assertEquals(match.getUid(), shadowOf(main).getNextStartedActivity().getStringExtra("uid"));
		tap((AdapterView<?>) row.findViewById(R.id.lv_commodities), 0);
		assertEquals(match.getGoods().get(0).getGoods_id(), shadowOf(main).getNextStartedActivity().getStringExtra("goods_id"));
		tap(popular, 0);
		assertEquals(((IndexMainStar) popular.getItemAtPosition(0)).getBrand_uid(),
				shadowOf(main).getNextStartedActivity().getStringExtra("uid"));

		// the banner moves on by itself; its first page is a product, the second a star shop
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, banner.getCurrentItem());
		// Touches go to the banner's children directly, child 0 first. Each check consumes the
		// intent the touch before it caused.
		touch(banner.getChildAt(0));
		assertEquals("2", shadowOf(main).getNextStartedActivity().getStringExtra("goods_id"));
		touch(banner.getChildAt(1));
		assertEquals("102", next(main, StarPageActivity.class).getIntent().getStringExtra("uid"));
		// a tap near the spot of the one before opens its screen once
		assertNull(shadowOf(main).getNextStartedActivity());
		home.findViewById(R.id.ll_preferences).performClick();
		// The preferences entry opens a WebActivity with an http url.
		assertTrue(next(main, WebActivity.class).getIntent().getStringExtra("url").startsWith("http"));

		// headers and shortcuts
		home.findViewById(R.id.ll_main_star).performClick();
		next(main, PowderSalesListActivity.class);
		home.findViewById(R.id.et_header_ss).performClick();
		next(main, SearchGoodsActivity.class);
		home.findViewById(R.id.ll_today_se).performClick();
		// ll_today_se moves to the star city tab and its inner pager to page 1. ll_newly_star then
		// moves the inner pager to page 0, and ll_xingshow moves to tab 2.
		ViewPager tabs = (ViewPager) main.findViewById(R.id.pager);
		assertEquals(1, tabs.getCurrentItem());
		assertEquals(1, ((ViewPager) page(main, 1).getView().findViewById(R.id.pager)).getCurrentItem());
		home.findViewById(R.id.ll_newly_star).performClick();
		assertEquals(0, ((ViewPager) page(main, 1).getView().findViewById(R.id.pager)).getCurrentItem());
		home.findViewById(R.id.ll_xingshow).performClick();
		assertEquals(2, tabs.getCurrentItem());

		// a guest who wants to post a show is sent to log in first
		home.findViewById(R.id.navigation).performClick();
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginSelectActivity.class.getName(), login.getComponent().getClassName());
		// flag true marks the login as a gate that returns to its caller.
		assertTrue(login.getBooleanExtra("flag", false));
	}

	@Test
	public void starSpecials() throws Exception {
		MainActivity main = guest();
		page(main, 0).getView().findViewById(R.id.ll_star_ex).performClick();
		HomeStarExActivity specials = next(main, HomeStarExActivity.class);
		final ListView list = ((PullToRefreshListView) specials.findViewById(R.id.listView)).getRefreshableView();
		// Two specials are needed: each row's picture opens a WebActivity, and the two urls must
		// differ.
		waitUntil(() -> rows(list) >= 2);
		List<String> urls = new ArrayList<String>();
		for (int i = 0; i < 2; i++) {
			View row = row(list, i);
			assertTrue(texts(row).toString(), texts(row).contains(i == 0 ? "明星秋冬穿搭" : "男士护肤入门"));
			row.findViewById(R.id.iv_userface).performClick();
			urls.add(next(specials, WebActivity.class).getIntent().getStringExtra("url"));
		}
		assertFalse(urls.get(0).equals(urls.get(1)));

		// the share sheet sends the first special to WeChat Moments
		int shared = ShareSDK.SHARES.size();
		// SHARES records each share in order, so the entry at the index counted before the click
		// belongs to this sheet.
		click(specials, R.id.iv_share);
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.ll_wechat_moments).performClick();
		// settle lets the share callback post its toast before the sheet is closed.
		settle(100);
		sheet.findViewById(R.id.tv_quxiao).performClick();
		HashMap<String, Object> share = ShareSDK.SHARES.get(shared);
		assertEquals(WechatMoments.NAME, share.get("platform"));
		assertEquals("明星秋冬穿搭", share.get("title"));
		assertEquals("操作成功", toast());

		// a refresh that fails stops spinning, so the list can be pulled again
		StubServer.stop();
		// pullDown comes from OrderJobsTest. With StubServer stopped, the refresh ends in a
		// network error toast.
		OrderJobsTest.pullDown(specials.getWindow().getDecorView());
		waitUntil(() -> "网络错误".equals(toast()));
		StubServer.start();
		// texts reads every text under the list view, pull header included.
		assertFalse(texts(specials.findViewById(R.id.listView)).contains("正在刷新..."));
	}

	@Test
	public void starGoodsByCategory() throws Exception {
		MainActivity main = guest();
		click(main, R.id.star_city);
		Fragment city = page(main, 1);
		// The exercise button selects the star goods page inside Star City.
		city.getView().findViewById(R.id.exercise).performClick();
		View products = child(city, 1).getView();
		final AdapterView<?> types = (AdapterView<?>) products.findViewById(R.id.horizon_listview);
		final AdapterView<?> grid = (AdapterView<?>) products.findViewById(R.id.noScrollgridview_star_products);
		// Three category types and a filled grid mean that the first category's goods have loaded.
		waitUntil(() -> types.getAdapter().getCount() == 3 && grid.getAdapter().getCount() > 0);
		assertEquals(Arrays.asList("星辰连帽卫衣", "星辰印花T恤"), names(grid));
		// the banner on screen (the first) opens its own product, not its neighbour's
		final ViewPager banner = (ViewPager) products.findViewById(R.id.viewPager);
		waitUntil(() -> banner.getAdapter().getCount() == 2);
		// A touch on the pager itself lands on the page on screen, and its goods id must be 5.
		touch(banner);
		assertEquals("5", shadowOf(main).getNextStartedActivity().getStringExtra("goods_id"));
		// dragging at the bottom asks for the next page, which holds nothing more
		ScrollView scroll = (ScrollView) products.findViewById(R.id.sv_scro_products);
		// Scrolling to the content's height puts the ScrollView at its bottom, where the upward
		// drag asks for the next page.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		drag(scroll);
		settle(500);
		// The grid still holds exactly the two goods, so an empty next page appends nothing.
		assertEquals(Arrays.asList("星辰连帽卫衣", "星辰印花T恤"), names(grid));

		tap(types, 1);
		waitUntil(() -> names(grid).contains("辰光洁面乳"));
		// Choosing category 1 replaces the grid's goods instead of adding to them.
		assertEquals(Arrays.asList("辰光保湿乳", "辰光洁面乳"), names(grid));
		tap(grid, 1);
		assertEquals("3", next(main, CommodityDetailsActivity.class).getIntent().getStringExtra("goods_id"));

		// the same from the home shortcut
		page(main, 0).getView().findViewById(R.id.ll_xingpin).performClick();
		HomeStarProductsActivity home = next(main, HomeStarProductsActivity.class);
		final AdapterView<?> homeTypes = (AdapterView<?>) home.findViewById(R.id.horizon_listview);
		final AdapterView<?> homeGrid = (AdapterView<?>) home.findViewById(R.id.noScrollgridview_star_products);
		final ViewPager homeBanner = (ViewPager) home.findViewById(R.id.viewPager);
		waitUntil(() -> homeTypes.getAdapter().getCount() == 3 && homeGrid.getAdapter().getCount() > 0 && homeBanner.getAdapter().getCount() > 0);
		// The home shortcut's screen shows the same two banner pages, and category 2 fills its
		// grid with that category's goods.
		assertEquals(2, homeBanner.getAdapter().getCount());
		tap(homeTypes, 2);
		waitUntil(() -> names(homeGrid).contains("雅饰星月耳钉"));
		assertEquals(Arrays.asList("雅饰编织手链", "雅饰星月耳钉"), names(homeGrid));
	}

	@Test
	public void starDirectoryWithFollow() throws Exception {
		// logIn(signUp()) gives a brand-new user, so no star starts out followed.
		MainActivity main = logIn(signUp());
		final StarShopAdapter adapter = directory(main);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// The adapter interleaves letter headers (type 0, read by text) with stars (read by
			// truename), sorted by letter.
			rows.add(adapter.getItem(i).type == 0 ? adapter.getItem(i).text : adapter.getItem(i).getTruename());
		}
		assertEquals(Arrays.asList("A", "安雅", "L", "林星", "Z", "周辰"), rows);

		// the letter bar jumps to a section
		View shop = child(page(main, 1), 0).getView();
		SideBar bar = (SideBar) shop.findViewById(R.id.sidrbar);
		long t = SystemClock.uptimeMillis();
		// The bar is taken as 27 equal slots, and the touch lands at half a slot's height, the
		// middle of the first slot. That is the letter A, which the bar then shows in the dialog
		// view.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 0.5f / 27, 0));
		assertEquals("A", ((TextView) shop.findViewById(R.id.dialog)).getText().toString());
		// settle gives the list time to jump to the section before its first visible row is read.
		settle(100);
		ListView list = ((PullToRefreshListView) shop.findViewById(R.id.listView)).getRefreshableView();
		StarShop top = (StarShop) list.getItemAtPosition(list.getFirstVisiblePosition());
		// top is null when the first visible position holds no StarShop. The check then fails
		// showing null.
		assertEquals("A", top == null ? null : top.text);

		// pulling up at the end asks for the next page, which holds no more stars
		ShadowToast.reset();
		// The next page is empty, so the app toasts its no-data text and the adapter keeps its six
		// rows.
		pullUp(list);
		waitUntil(() -> "暂无数据".equals(toast()));
		assertEquals(6, adapter.getCount());

		// follow two stars, then unfollow one
		for (String name : new String[] { "林星", "周辰", "林星" }) {
			final int p = position(adapter, name);
			// Rows are rebuilt from the adapter for every check, so tv_focus shows the item's
			// current follow state. The wait ends when that state flips.
			final boolean was = adapter.getView(p, null, null).findViewById(R.id.tv_focus).isSelected();
			adapter.getView(p, null, null).findViewById(R.id.ll_focus).performClick();
			waitUntil(() -> adapter.getView(p, null, null).findViewById(R.id.tv_focus).isSelected() != was);
		}
		ListAnswer<StarShopList> read = new ListAnswer<StarShopList>();
		TheSunShowApi api = new TheSunShowApi();
		api.setOnGetStarShopAllListener(read);
		// Reads the follows back from the server, where is_follow "1" marks a followed star.
		api.getStarShopAll(1);
		Map<String, String> follows = new HashMap<String, String>();
		for (StarShop s : read.await().list.get(0).getList()) {
			follows.put(s.getTruename(), s.getIs_follow());
		}
		assertEquals("0", follows.get("林星"));
		assertEquals("1", follows.get("周辰"));
		assertEquals("0", follows.get("安雅"));

		adapter.getView(position(adapter, "安雅"), null, null).findViewById(R.id.ll_star).performClick();
		// The star row opens StarPageActivity with that star's uid.
		assertEquals("103", next(main, StarPageActivity.class).getIntent().getStringExtra("uid"));

		// a guest who taps follow (here in the directory that the home shortcut opens) is asked to log in
		MainActivity guest = guest();
		page(guest, 0).getView().findViewById(R.id.ll_xingdian).performClick();
		StarShopAdapter stars = shops(next(guest, HomeStarShopActivity.class).findViewById(R.id.listView));
		// HomeStarShopActivity shows the same directory, and a guest's follow there is refused by
		// toast.
		stars.getView(position(stars, "林星"), null, null).findViewById(R.id.ll_focus).performClick();
		assertEquals("请先登录！", toast());
	}

	@Test
	public void share() throws Exception {
		MainActivity main = guest();
		final ListView feed = feed(main);
		waitUntil(() -> rows(feed) >= 2);
		// The first post sits after the list's header rows.
		StarTrail post = (StarTrail) feed.getItemAtPosition(feed.getHeaderViewsCount());
		int shared = ShareSDK.SHARES.size();

		// cancel shares nothing; Weibo and QZone each get the post
		row(feed, 0).findViewById(R.id.lay_share).performClick();
		// Cancel closes the sheet and records no share.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_quxiao).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(shared, ShareSDK.SHARES.size());
		// Weibo and then QZone each add one SHARES entry, at shared and shared + 1.
		for (int id : new int[] { R.id.ll_wei_bo, R.id.ll_kongjian }) {
			row(feed, 0).findViewById(R.id.lay_share).performClick();
			Dialog sheet = ShadowDialog.getLatestDialog();
			sheet.findViewById(id).performClick();
			settle(100);
			assertEquals("操作成功", toast());
			sheet.findViewById(R.id.tv_quxiao).performClick();
		}
		assertEquals(SinaWeibo.NAME, ShareSDK.SHARES.get(shared).get("platform"));
		assertEquals(post.getContent(), ShareSDK.SHARES.get(shared).get("text"));
		assertEquals(QZone.NAME, ShareSDK.SHARES.get(shared + 1).get("platform"));
		// The QZone link ends with the post's goods id followed by .html.
		assertTrue(((String) ShareSDK.SHARES.get(shared + 1).get("titleUrl")).endsWith(post.getGoodsid() + ".html"));

		// a post's page shares its goods to WeChat through the one-key sheet
		row(feed, 0).findViewById(R.id.lay_msg).performClick();
		TheSunDetailsActivity details = next(main, TheSunDetailsActivity.class);
		final AdapterView<?> goods = (AdapterView<?>) details.findViewById(R.id.goodslistView);
		waitUntil(() -> goods.getAdapter() != null && goods.getAdapter().getCount() > 0);
		click(details, R.id.iv_share);
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_weixing).performClick();
		settle(100);
		// The WeChat share is the third entry since the count was taken.
		HashMap<String, Object> share = ShareSDK.SHARES.get(shared + 2);
		assertEquals(Wechat.NAME, share.get("platform"));
		assertEquals(post.getGoods_list().get(0).getGoodsname(), share.get("title"));
		assertEquals(Platform.SHARE_WEBPAGE, share.get("shareType"));
		assertEquals("操作成功", toast());
	}

	/** Job 12 on a star's page: share does nothing until the star's info has come, then shares the star. */
	@Test
	public void starPageShare() throws Exception {
		// With StubServer stopped, the star's info never arrives, so share must open no dialog at
		// all.
		StubServer.stop();
		StarPageActivity early = launch(StarPageActivity.class, new Intent().putExtra("uid", "101"));
		waitUntil(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
		click(early, R.id.iv_share);
		assertNull(ShadowDialog.getLatestDialog());
		StubServer.start();
		final StarPageActivity page = launch(StarPageActivity.class, new Intent().putExtra("uid", "101"));
		// The nickname text appears once the info has loaded, and from then on share opens its
		// sheet.
		waitUntil(() -> ((TextView) page.findViewById(R.id.tv_nickname)).getText().toString().equals("林星/"));
		int shared = ShareSDK.SHARES.size();
		click(page, R.id.iv_share);
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_wei_bo).performClick();
		settle(100);
		assertEquals("操作成功", toast());
		assertEquals("林星 星辰衣橱", ShareSDK.SHARES.get(shared).get("text"));
	}

	@Test
	public void showFeedWithLikes() throws Exception {
		MainActivity main = logIn(signUp());
		final ListView feed = feed(main);
		waitUntil(() -> rows(feed) >= 2);
		for (int i = 0; i < 2; i++) {
			StarTrail post = (StarTrail) feed.getItemAtPosition(feed.getHeaderViewsCount() + i);
			assertEquals("1", post.getTagClass());
			int likes = Integer.parseInt(post.getDigcounts());
			View row = row(feed, i);
			assertTrue(texts(row).containsAll(Arrays.asList(post.getContent(), post.getGoods_list().get(0).getGoodsname())));
			row.findViewById(R.id.lay_assist).performClick();
			// The row's count rises at once, before the server's answer brings the toast.
			assertEquals(String.valueOf(likes + 1), ((TextView) row.findViewById(R.id.tv_assistNum)).getText().toString());
			waitUntil(() -> "已赞！".equals(toast()));
			// details reads the post from the server, which shows that the like and its undo were
			// both stored.
			assertEquals("1", details(post.getTid()).getIsdig());
			row.findViewById(R.id.lay_assist).performClick();
			waitUntil(() -> "取消了赞！".equals(toast()));
			assertEquals(String.valueOf(likes), details(post.getTid()).getDigcounts());
		}

		// the picture, the goods and the comment button open their screens
		View row = row(feed, 0);
		StarTrail post = (StarTrail) feed.getItemAtPosition(feed.getHeaderViewsCount());
		row.findViewById(R.id.ll_add).performClick();
		assertEquals(post.getGoods_list().get(0).getGoods_id(), next(main, CommodityDetailsActivity.class).getIntent().getStringExtra("goods_id"));
		row.findViewById(R.id.lay_msg).performClick();
		assertEquals(post.getTid(), next(main, TheSunDetailsActivity.class).getIntent().getStringExtra("theSun"));
		row.findViewById(R.id.fans_iv_img).performClick();
		ShowOriginalImageActivity viewer = next(main, ShowOriginalImageActivity.class);
		// The picture viewer's counter starts at 1 of the post's picture count.
		assertEquals("1/" + post.getImage_list().size(), ((TextView) viewer.findViewById(R.id.tv_current)).getText().toString());

		// a like that fails is undone on its own post, though another row was drawn after it
		failedLikeIsUndone(feed);

		// a guest who likes is sent to log in
		MainActivity guest = guest();
		final ListView guestFeed = feed(guest);
		waitUntil(() -> rows(guestFeed) >= 2);
		row(guestFeed, 0).findViewById(R.id.lay_assist).performClick();
		// A guest's like starts LoginSelectActivity instead.
		assertEquals(LoginSelectActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
	}

	/** Job 13: a pull-up that fails, or finds nothing yet, asks for the same page the next time. */
	@Test
	public void showFeedsPullUpAgain() throws Exception {
		MainActivity main = logIn(STAR_USER);
		final ListView fans = feed(main);
		click(main, R.id.star_city);
		page(main, 1).getView().findViewById(R.id.brand).performClick();
		// Child 2 of Star City is the recommendations list, which the brand button opens.
		final ListView stars = ((PullToRefreshListView) child(page(main, 1), 2).getView().findViewById(R.id.listView)).getRefreshableView();
		waitUntil(() -> rows(fans) >= 2 && rows(stars) >= 1);
		// Row counts before any paging. The final wait needs both lists to grow past them.
		final int fansShown = rows(fans), starsShown = rows(stars);
		// the star recommendations have no second page yet
		ShadowToast.reset();
		pullUp(stars);
		waitUntil(() -> "暂无数据".equals(toast()));
		// the network is down for a pull-up of the Star Fans feed; the backend comes back as seeded
		click(main, R.id.star_powder);
		StubServer.stop();
		pullUp(fans);
		waitUntil(() -> "网络错误".equals(toast()));
		// Restarting returns the seeded data. The failed pull-up must not have advanced the page
		// that the feed asks for next.
		StubServer.start();
		// twenty new posts of each kind move older ones to page 2, which the next pull-ups show
		post("1", 20);
		post("4", 20);
		pullUp(fans);
		click(main, R.id.star_city);
		pullUp(stars);
		waitUntil(() -> rows(fans) > fansShown && rows(stars) > starsShown);
		// Restarting again drops the forty extra posts, so later tests see the seeded data.
		StubServer.stop();
		StubServer.start();
	}

	/** Star City's recommendations: a post with neither goods nor pictures shows and shares; a failed like is undone. */
	@Test
	public void recommendationsWithLikes() throws Exception {
		// the star posts before she opens the app
		DataAnswer<User> session = new DataAnswer<User>();
		SettingApi setting = new SettingApi();
		setting.setOnLoginListener(session);
		// The post goes in through the API, under the star's own session, before the app logs in.
		setting.login(STAR_USER, PASSWORD);
		session.await();
		DataAnswer<StarTrailList> posted = new DataAnswer<StarTrailList>();
		TheSunShowApi api = new TheSunShowApi();
		api.setOnUploadUserListener(posted);
		// Tag class 4 places the text-only post among the recommendations.
		api.getUploadUser("只有文字的推荐", "", "android", "", "first", "4", "", "");
		posted.await();
		MainActivity main = logIn(STAR_USER);
		click(main, R.id.star_city);
		page(main, 1).getView().findViewById(R.id.brand).performClick();
		final ListView feed = ((PullToRefreshListView) child(page(main, 1), 2).getView().findViewById(R.id.listView)).getRefreshableView();
		waitUntil(() -> rows(feed) >= 2);
		// drawn in a row that showed a post with goods
		View bare = feed.getAdapter().getView(feed.getHeaderViewsCount(), row(feed, 1), feed);
		assertTrue(texts(bare).contains("只有文字的推荐"));
		assertEquals(View.GONE, bare.findViewById(R.id.ll_add).getVisibility());
		bare.findViewById(R.id.ll_add).performClick();
		// A click on the hidden goods area starts nothing.
		assertNull(shadowOf(main).getNextStartedActivity());
		bare.findViewById(R.id.lay_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_wechat_moments).performClick();
		settle(100);
		assertEquals("操作成功", toast());
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_quxiao).performClick();
		failedLikeIsUndone(feed);
	}

	@Test
	public void postWithCommentsAndLikes() throws Exception {
		MainActivity main = logIn(signUp());
		final ListView feed = feed(main);
		waitUntil(() -> rows(feed) >= 2);
		// the seeded post that has likes and a comment
		int index = 0;
		// Finds the seeded post with tid 1 wherever it sits in the feed.
		while (!"1".equals(((StarTrail) feed.getItemAtPosition(feed.getHeaderViewsCount() + index)).getTid())) {
			index++;
		}
		StarTrail post = (StarTrail) feed.getItemAtPosition(feed.getHeaderViewsCount() + index);
		row(feed, index).findViewById(R.id.lay_msg).performClick();
		final TheSunDetailsActivity details = next(main, TheSunDetailsActivity.class);
		final TextView count = (TextView) details.findViewById(R.id.tv_comments);
		final TextView content = (TextView) details.findViewById(R.id.content);
		// the layout shows 评论(0) until the list answers; the seeded post has a comment
		waitUntil(() -> !"评论(0)".equals(count.getText().toString()) && content.getText().length() > 0);
		// Strips every non-digit, so a count text such as 评论(3) gives 3.
		final int comments = Integer.parseInt(count.getText().toString().replaceAll("\\D", ""));
		List<String> shown = texts(details.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList(post.getNickname(), post.getContent(), post.getDigcounts() + "人赞了")));

		// an empty comment is refused; a real one is sent and shown
		EditText input = (EditText) details.findViewById(R.id.et_input);
		// The editor's send action with empty input is refused by toast.
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertEquals("请输入您想发表的评论", toast());
		input.setText("同款已下单，期待！");
		click(details, R.id.tv_send);
		// A send raises the count by exactly one and clears the input.
		waitUntil(() -> count.getText().toString().equals("评论(" + (comments + 1) + ")"));
		assertEquals("", input.getText().toString());
		ListView list = ((PullToRefreshListView) details.findViewById(R.id.lv_comments)).getRefreshableView();
		assertTrue(texts(row(list, 0)).contains("同款已下单，期待！"));

		// a like counts at once and is kept
		final TextView likes = (TextView) details.findViewById(R.id.ll_like_and_share).findViewById(R.id.tv_like);
		final int before = Integer.parseInt(post.getDigcounts());
		click(details, R.id.iv_like);
		waitUntil(() -> likes.getText().toString().equals(String.valueOf(before + 1)));
		assertEquals("1", details(post.getTid()).getIsdig());
	}

	/** Job 14 on a post with a full page of comments: after the next page is pulled, a new comment shows on top of page 1, once. */
	@Test
	public void commentAfterTheNextPage() throws Exception {
		logIn(signUp());
		// The counter lives in an array so the listener can change it. onError fails the test at
		// once.
		final int[] added = { 0 };
		TheSunShowApi api = new TheSunShowApi();
		api.setOnAddCommentListener(new OnNoDataListener() {
			@Override
			public void onData(String status, String errorno, String message) {
				added[0]++;
			}

			@Override
			public void onError(ErrorCode code) {
				throw new AssertionError(code.toString());
			}
		});
		// Twenty comments on post 2 make a full first page, which holds exactly twenty rows.
		for (int i = 1; i <= 20; i++) {
			api.addComment("第" + i + "条评论", "2", "android", "reply");
		}
		waitUntil(() -> added[0] == 20);
		final TheSunDetailsActivity details = launch(TheSunDetailsActivity.class, new Intent().putExtra("theSun", "2"));
		final ListView list = ((PullToRefreshListView) details.findViewById(R.id.lv_comments)).getRefreshableView();
		waitUntil(() -> rows(list) == 20);
		// pullUp asks for the second page after the twenty shown, and settle lets it arrive before
		// the comment is sent.
		pullUp(list);
		settle(500);
		((EditText) details.findViewById(R.id.et_input)).setText("新评论");
		click(details, R.id.tv_send);
		waitUntil(() -> texts(row(list, 0)).contains("新评论"));
		assertEquals(20, rows(list));
	}

	@Test
	public void searchGoodsWithHistory() throws Exception {
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// A new device id on every run, so this device's search history starts empty.
		shadowOf(phone).setDeviceId("86" + System.nanoTime());
		MainActivity main = guest();
		page(main, 0).getView().findViewById(R.id.et_header_ss).performClick();
		SearchGoodsActivity search = next(main, SearchGoodsActivity.class);
		settle(300);
		EditText box = (EditText) search.findViewById(R.id.et_header);
		final AdapterView<?> grid = (AdapterView<?>) search.findViewById(R.id.gridView);

		// a blank search is refused
		box.setText("   ");
		// Input of whitespace only counts as blank.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入搜索的关键字", toast());

		box.setText("耳钉");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitUntil(() -> grid.getAdapter().getCount() == 1);
		box.setText("星辰");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitUntil(() -> grid.getAdapter().getCount() == 2);
		assertEquals(View.VISIBLE, search.findViewById(R.id.scrollView).getVisibility());
		tap(grid, 0);
		// The two results may come in either order, so either goods id is accepted.
		assertTrue(Arrays.asList("1", "2").contains(next(search, CommodityDetailsActivity.class).getIntent().getStringExtra("goods_id")));

		// nothing found
		box.setText("不存在的商品");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitUntil(() -> "未找到您要找的商品".equals(toast()));

		// cancel shows the history, newest first; a tag searches again
		click(search, R.id.search_tv_cancel);
		final View history = search.findViewById(R.id.ll_history_keywords);
		waitUntil(() -> texts(history).size() == 3);
		// The history lists the three keywords newest first. The blank search added nothing to it.
		assertEquals(Arrays.asList("不存在的商品", "星辰", "耳钉"), texts(history));
		// tagged finds the history TextView whose text equals the keyword.
		tagged(history, "耳钉").performClick();
		waitUntil(() -> grid.getAdapter().getCount() == 1 && search.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);

		click(search, R.id.search_iv_clear);
		waitUntil(() -> "已清空搜索历史记录".equals(toast()));

		// reopened, the screen shows that there is no history
		click(search, R.id.back);
		page(main, 0).getView().findViewById(R.id.et_header_ss).performClick();
		SearchGoodsActivity again = next(main, SearchGoodsActivity.class);
		// The cleared history stays cleared on a new screen.
		waitUntil(() -> again.findViewById(R.id.search_no_history).getVisibility() == View.VISIBLE);
	}

	// ---- the way in ----

	/** From the launcher, with nobody logged in, to the main screen as a guest ("随便看看"). */
	private static MainActivity guest() throws Exception {
		// Both the in-memory user and the saved prefs are cleared, so the launcher cannot restore
		// a session.
		CommonData.getInstance().setmUser(null);
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().clear().commit();
		Activity login = fromLauncher();
		click(login, R.id.tv_trial);
		return next(login, MainActivity.class);
	}

	/** The fragment of a main tab (0 home, 1 star city, 2 star fans, 3 me). */
	private static Fragment page(MainActivity main, int index) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// The fragment returned by getItem is used for its view, so it must be the one the pager
		// shows.
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
	}

	/** Taps a cell of a list or grid. */
	private static void tap(AdapterView<?> list, int position) {
		View cell = list.getAdapter().getView(position, null, list);
		// performItemClick runs the AdapterView's item-click listener with the freshly built cell.
		// Idling then runs anything the listener posted.
		list.performItemClick(cell, position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger down and up on the same spot. */
	private static void touch(View view) {
		long t = SystemClock.uptimeMillis();
		// Down and up share the time base and the point and are 50 ms apart, so the view sees a
		// tap. Idling runs whatever the tap posted.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A fragment inside the Star City tab (0 star directory, 1 star goods, 2 recommendations). */
	private static Fragment child(Fragment city, int index) {
		ViewPager pager = (ViewPager) city.getView().findViewById(R.id.pager);
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
	}

	/** The Star City star directory, once loaded. */
	private static StarShopAdapter directory(MainActivity main) throws Exception {
		click(main, R.id.star_city);
		return shops(child(page(main, 1), 0).getView().findViewById(R.id.listView));
	}

	/** The rows of a star directory list, once loaded. */
	private static StarShopAdapter shops(View listView) throws Exception {
		ListView list = ((PullToRefreshListView) listView).getRefreshableView();
		// The ListView wraps the adapter with header and footer rows, so the StarShopAdapter is
		// taken out of the HeaderViewListAdapter.
		final StarShopAdapter adapter = (StarShopAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Six rows hold the seeded directory of three letter headers and three stars.
		waitUntil(() -> adapter.getCount() >= 6);
		return adapter;
	}

	private static int position(StarShopAdapter adapter, String name) {
		for (int i = 0; i < adapter.getCount(); i++) {
			if (name.equals(adapter.getItem(i).getTruename())) {
				return i;
			}
		}
		// Only star rows have a truename that can match. A missing star fails the test.
		throw new AssertionError("no star " + name);
	}

	/** The Star Fans feed (tab 2), opened by its tab. */
	private static ListView feed(MainActivity main) {
		click(main, R.id.star_powder);
		return ((PullToRefreshListView2) page(main, 2).getView().findViewById(R.id.listView)).getRefreshableView();
	}

	/** Rows of a list, without its header rows. */
	private static int rows(ListView list) {
		// A null adapter counts as empty. Header and footer rows, such as the pull-to-refresh
		// parts, are subtracted.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The view of a list row, counted after the header rows. */
	private static View row(ListView list, int index) {
		int position = list.getHeaderViewsCount() + index;
		// The index is shifted past the header rows and the row is built without a convertView.
		return list.getAdapter().getView(position, null, list);
	}

	/** The star logs in through the API (the backend may have restarted) and posts shows of a tag class about goods 1. */
	private static void post(String tagClass, int count) throws Exception {
		DataAnswer<User> in = new DataAnswer<User>();
		SettingApi account = new SettingApi();
		account.setOnLoginListener(in);
		account.login(STAR_USER, PASSWORD);
		// The login must answer "0" before any post is sent.
		assertEquals("0", in.await().code);
		TheSunShowApi api = new TheSunShowApi();
		for (int i = 0; i < count; i++) {
			DataAnswer<StarTrailList> sent = new DataAnswer<StarTrailList>();
			api.setOnUploadUserListener(sent);
			api.getUploadUserShow("新品推荐 " + i, "", "android", "", "first", tagClass, "1");
			// Each post must answer "0", so a failure stops at the post that failed.
			assertEquals("0", sent.await().code);
		}
	}

	/** The goods names that a grid shows. */
	private static List<String> names(AdapterView<?> grid) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Builds each cell afresh and reads its tv_goods_name, so the names follow the
			// adapter's current data.
			names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_goods_name)).getText().toString());
		}
		return names;
	}

	private static View tagged(View root, String text) {
		// Depth-first search: the first TextView whose whole text matches is returned, or null if
		// there is none.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = tagged(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Likes the second post of a feed while the backend is down, after the first post's row was drawn (the
	 * stand-in then starts again afresh): the like is undone on the second post, and the first is untouched.
	 */
	private static void failedLikeIsUndone(ListView feed) throws Exception {
		// Positions 1 and 0 after the headers. Their values are kept before the click to compare
		// after the failure.
		StarTrail liked = (StarTrail) feed.getItemAtPosition(feed.getHeaderViewsCount() + 1);
		StarTrail other = (StarTrail) feed.getItemAtPosition(feed.getHeaderViewsCount());
		String likes = liked.getDigcounts(), isdig = liked.getIsdig(), others = other.getDigcounts();
		View row = row(feed, 1);
		// Row 0 is built after row 1, so whatever the adapter keeps from its last getView belongs
		// to the other post.
		row(feed, 0);
		StubServer.stop();
		// finally restarts StubServer even if the toast never comes, so the remaining steps and
		// tests have a server.
		try {
			row.findViewById(R.id.lay_assist).performClick();
			waitUntil(() -> "网络错误".equals(toast()));
		} finally {
			StubServer.start();
		}
		assertEquals(likes, liked.getDigcounts());
		assertEquals(isdig, liked.getIsdig());
		assertEquals(others, other.getDigcounts());
		// The like icon's selected state must match the kept isdig again.
		assertEquals("1".equals(isdig), row.findViewById(R.id.iv_assist_bg).isSelected());
	}

	/** A post as the stand-in now holds it, for the logged-in user. */
	private static StarTrail details(String tid) throws Exception {
		DataAnswer<StarTrail> read = new DataAnswer<StarTrail>();
		TheSunShowApi api = new TheSunShowApi();
		api.setOnGetWeiboDetailsListener(read);
		api.getWeiboDetails(tid);
		// Any transport error fails the test through the callback.
		return read.await().data;
	}

	/** The answer of one API call, which arrives on the main looper. */
	private static class Answer<T> implements OnErrorListener {
		String code;
		T data;
		List<T> list;
		boolean done;

		@Override
		public void onError(ErrorCode errorCode) {
			// Any transport error fails the test at once, from inside the callback.
			throw new AssertionError(errorCode.toString());
		}

		Answer<T> await() throws Exception {
			// waitUntil polls done, which the concrete subclasses set when the answer arrives.
			waitUntil(() -> done);
			return this;
		}
	}

	private static class ListAnswer<T> extends Answer<T> implements OnListListener<T> {
		@Override
		public void onList(String code, List<T> list, String title, String description) {
			this.code = code;
			this.list = list;
			done = true;
		}
	}

	private static class DataAnswer<T> extends Answer<T> implements OnDataListener<T> {
		@Override
		public void onData(String code, T data, String title, String description) {
			this.code = code;
			this.data = data;
			done = true;
		}
	}

	/** A finger that drags upwards over the bottom of a view. */
	private static void drag(View view) {
		long t = SystemClock.uptimeMillis();
		// The drag starts 5 px above the bottom edge at mid-width, moves up 30 px three times, and
		// releases 90 px above where it started.
		float x = view.getWidth() / 2f, y = view.getHeight() - 5;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 3; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y - 30 * i, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y - 90, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
