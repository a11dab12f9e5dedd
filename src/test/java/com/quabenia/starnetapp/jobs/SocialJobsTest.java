/*
 * Drives the app end to end under Robolectric for the social jobs. Each test enters as a fresh
 * signed-up user, the seeded star or a guest, reaches the screen under test through real clicks,
 * and waits for the screen's asynchronous API answers from StubServer. It then checks what the
 * screen shows and, by calling the app's own API classes directly, what the backend stored. The
 * Answer subclasses turn the API's listener callbacks into blocking waits: a test sets one as
 * listener, fires the call, then await() polls until a status arrives and asserts it is "0". The
 * Media provider gives the image selector a picture library, which photos() fills before the
 * selector opens.
 */
package com.quabenia.starnetapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quabenia.starnetapp.AppTestCase;
import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.activity.CommodityDetailsActivity;
import com.quabenia.starnetapp.activity.HomeStarShopActivity;
import com.quabenia.starnetapp.activity.IneedAsunActivity;
import com.quabenia.starnetapp.activity.IneedAsunOrdinaryActivity;
import com.quabenia.starnetapp.activity.IneedAsunStarActivity;
import com.quabenia.starnetapp.activity.IneedAsunStarGoodsActivity;
import com.quabenia.starnetapp.activity.LoginSelectActivity;
import com.quabenia.starnetapp.activity.MainActivity;
import com.quabenia.starnetapp.activity.MyCollectionActivity;
import com.quabenia.starnetapp.activity.MyPayAttentionActivity;
import com.quabenia.starnetapp.activity.MyShowActivity;
import com.quabenia.starnetapp.activity.PowderSalesListActivity;
import com.quabenia.starnetapp.activity.StarInfoActivity;
import com.quabenia.starnetapp.activity.StarPageActivity;
import com.quabenia.starnetapp.activity.StarProductsGoodsActivity;
import com.quabenia.starnetapp.activity.StarShopGoodsActivity;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.MallApi;
import com.quabenia.starnetapp.api.item.TheSunShowApi;
import com.quabenia.starnetapp.api.listener.OnDataListener;
import com.quabenia.starnetapp.api.listener.OnErrorListener;
import com.quabenia.starnetapp.api.listener.OnListListener;
import com.quabenia.starnetapp.api.listener.OnNoDataListener;
import com.quabenia.starnetapp.bean.AddOrder;
import com.quabenia.starnetapp.bean.CollectList;
import com.quabenia.starnetapp.bean.ImagePhone;
import com.quabenia.starnetapp.bean.ImagePhoneList;
import com.quabenia.starnetapp.bean.PayAttentionList;
import com.quabenia.starnetapp.bean.StarInfoShow;
import com.quabenia.starnetapp.bean.StarTrail;
import com.quabenia.starnetapp.bean.StarTrailList;
import com.quabenia.starnetapp.data.CommonData;
import com.quabenia.starnetapp.multi_image_selector.MultiImageSelectorActivity;
import com.quabenia.starnetapp.stub.StubServer;
import com.quabenia.starnetapp.util.MyDialog;
import com.quabenia.starnetapp.util.Utils;
import com.quabenia.starnetapp.view.PullToRefreshBase;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.apache.http.cookie.Cookie;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** Jobs 26-34: posting shows, my shows, star pages, follows, collections and the sales ranking. */
public class SocialJobsTest extends AppTestCase {

	/** Job 26: nothing bought, nothing to pick; a buyer posts a show about a purchase, from My Shows, with two photos of the library. */
	@Test
	public void ordinaryUserPostsAShow() throws Exception {
		// The phone number is kept so the show text is unique to this user and can be found later
		// in the list.
		String phone = signUp();
		MainActivity main = logIn(phone);
		View my = tab(main, 3, R.id.my);
		my.findViewById(R.id.ll_show).performClick();
		MyShowActivity shows = next(main, MyShowActivity.class);
		click(shows, R.id.navigation);
		IneedAsunOrdinaryActivity none = next(shows, IneedAsunOrdinaryActivity.class);
		// The first visit comes before any purchase, so the screen's empty image must appear; the
		// wait is needed because the list loads asynchronously.
		waitUntil(() -> none.findViewById(R.id.iv_ordinary).getVisibility() == View.VISIBLE);
		click(none, R.id.back);
		// After this paid order the pick screen, opened again, lists exactly one bought item.
		buy();
		click(shows, R.id.navigation);
		IneedAsunOrdinaryActivity pick = next(shows, IneedAsunOrdinaryActivity.class);
		final AdapterView<?> bought = list(pick, R.id.listView);
		waitUntil(() -> items(bought).getCount() == 1);
		click(pick, R.id.tv_btoon);
		// Confirming with nothing selected must start no activity.
		assertNull(shadowOf(pick).getNextStartedActivity());
		// ListView positions count header rows, so the first item's position is the header count,
		// not 0.
		bought.performItemClick(null, ((ListView) bought).getHeaderViewsCount(), 0);
		click(pick, R.id.tv_btoon);
		IneedAsunActivity post = next(pick, IneedAsunActivity.class);
		assertEquals("雅饰星月耳钉", text(post, R.id.goods_name));

		// Release checks run in order: empty text is refused first, then a missing picture, so
		// each toast needs the previous field filled.
		click(post, R.id.tv_release);
		assertEquals("内容不能为空", toast());
		type(post, R.id.et_textbox, "耳钉到手 " + phone);
		click(post, R.id.tv_release);
		assertEquals("请选择至少一张图片!", toast());

		// The library must hold the photos before the selector opens, because the selector reads
		// it on opening.
		photos(2);
		((AdapterView<?>) post.findViewById(R.id.noScrollgridview)).performItemClick(null, 0, 0);
		MultiImageSelectorActivity selector = next(post, MultiImageSelectorActivity.class);
		GridView grid = (GridView) selector.findViewById(R.id.grid);
		// Two cells are picked, matching the two images the stored post must carry at the end.
		grid.performItemClick(null, 1, 1);
		grid.performItemClick(null, 2, 2);
		click(selector, R.id.commit);
		// The selector's picks have to reach the post screen before release, or the picture check
		// would refuse again.
		handBack(post, selector);
		click(post, R.id.tv_release);
		// Release is asynchronous; the screen finishing is the only sign that the upload
		// succeeded.
		waitUntil(() -> post.isFinishing());
		assertEquals("发布成功", toast());
		// The results go back one screen at a time: the finished post closes the pick screen,
		// which then returns to My Shows so it reloads.
		handBack(pick, post);
		assertTrue(pick.isFinishing());
		handBack(shows, pick);

		final AdapterView<?> list = list(shows, R.id.listView);
		// The newest post is expected first, so only row 0 is checked for this user's text.
		waitUntil(() -> items(list).getCount() > 0 && texts(row(list, 0)).contains("耳钉到手 " + phone));
		// The backend's own list confirms the post stored the chosen goods and both images, not
		// only that the row appeared.
		StarTrail mine = myShows().get(0);
		assertEquals("雅饰星月耳钉", mine.getGoodsname());
		assertEquals(2, mine.getImage_list().size());
	}

	/** Job 27: the star picks her own goods and photos and posts a recommendation. */
	@Test
	public void starPostsARecommendation() throws Exception {
		MainActivity main = logIn(STAR_USER);
		View home = tab(main, 0, R.id.home);
		home.findViewById(R.id.navigation).performClick();
		IneedAsunStarActivity post = next(main, IneedAsunStarActivity.class);
		type(post, R.id.et_textbox, "新品推荐 " + System.nanoTime());
		click(post, R.id.tv_release);
		assertEquals("请选择商品!", toast());

		click(post, R.id.ll_goods);
		IneedAsunStarGoodsActivity goods = next(post, IneedAsunStarGoodsActivity.class);
		GridView grid = (GridView) goods.findViewById(R.id.gridView);
		// Both of the star's goods must be loaded before the forced reload, or the unchanged count
		// below would prove nothing.
		waitUntil(() -> grid.getAdapter().getCount() == 2);
		// a reload forced through the handler the screen registers replaces the goods
		CommonData.getInstance().getmShowListHandler().sendEmptyMessage(0);
		// The reload runs on the handler's thread, so time is given for it to finish before
		// counting.
		settle(1000);
		// A count still of 2 shows the reload replaced the goods rather than appending a second
		// copy.
		assertEquals(2, grid.getAdapter().getCount());
		// A fresh row view is built from the adapter, and its toggle marks the second goods as
		// chosen.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.toggle_button).performClick();
		click(goods, R.id.ok_button);
		handBack(post, goods);
		assertEquals("星辰连帽卫衣", text(post, R.id.tv_goods));

		photos(1);
		((AdapterView<?>) post.findViewById(R.id.noScrollgridview)).performItemClick(null, 0, 0);
		MultiImageSelectorActivity selector = next(post, MultiImageSelectorActivity.class);
		((GridView) selector.findViewById(R.id.grid)).performItemClick(null, 1, 1);
		click(selector, R.id.commit);
		handBack(post, selector);
		// The text is read back from the field, since the nanoTime suffix makes it unknown in
		// advance.
		String content = ((TextView) post.findViewById(R.id.et_textbox)).getText().toString();
		click(post, R.id.tv_release);
		waitUntil(() -> post.isFinishing());
		assertEquals("发布成功", toast());

		StarTrail latest = myShows().get(0);
		assertEquals(content, latest.getContent());
		// The stored tag class is the one the star's release path sends, unlike an ordinary
		// buyer's post.
		assertEquals("4", latest.getTagClass());
		assertEquals("星辰连帽卫衣", latest.getGoodsname());
	}

	/** Job 28: my shows list my own posts; deleting asks first and removes the row. */
	@Test
	public void myShowsDeleteAPost() throws Exception {
		String phone = signUp();
		MainActivity main = logIn(phone);
		// Both posts are created through the API rather than the screens, so the test starts at a
		// list that already has two rows.
		for (String text : new String[] { "第一条 " + phone, "第二条 " + phone }) {
			TheSunShowApi api = new TheSunShowApi();
			Got photo = new Got();
			api.setOnUploadPhotoListener(photo);
			// A photo is uploaded first because the post call takes the image id the upload
			// answers with.
			api.getUploadPhotoNew(Arrays.asList(photo(0)));
			photo.await();
			Got post = new Got();
			api.setOnUploadUserListener(post);
			// the second post has neither a picture nor goods
			boolean bare = text.startsWith("第二条");
			// The bare post sends empty strings for the image id and the goods field that the
			// first post fills.
			api.getUploadUser(text, "", "android", bare ? "" : ((ImagePhone) ((ImagePhoneList) photo.data).getList().get(0)).getImagesid(), "first", "1",
					bare ? "" : "3", "");
			post.await();
		}
		tab(main, 3, R.id.my).findViewById(R.id.ll_show).performClick();
		MyShowActivity shows = next(main, MyShowActivity.class);
		final AdapterView<?> list = list(shows, R.id.listView);
		// Two rows must be loaded before row 0, the newest, is examined.
		waitUntil(() -> items(list).getCount() == 2);
		assertTrue(texts(row(list, 0)).contains("第二条 " + phone));
		// The bare post has no goods, so its goods block stays hidden.
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.ll_add).getVisibility());
		// Sharing goes through a dialog whose chosen channel reports its own toast; the dialog is
		// then dismissed with its cancel button.
		row(list, 0).findViewById(R.id.lay_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_weixing).performClick();
		settle(100);
		assertEquals("操作成功", toast());
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_quxiao).performClick();

		row(list, 0).findViewById(R.id.iv_show_delete).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		// The negative button keeps the post; the backend count right after proves nothing was
		// deleted.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle(300);
		assertEquals(2, myShows().size());
		row(list, 0).findViewById(R.id.iv_show_delete).performClick();
		// The positive button deletes the newest post, leaving the first one as the only post in
		// the backend.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> items(list).getCount() == 1);
		assertEquals("删除成功", toast());
		assertEquals("第一条 " + phone, myShows().get(0).getContent());
		assertEquals(1, myShows().size());
	}

	/** Job 28: a load-more that fails (here the session is lost) is asked for again by the next pull. */
	@Test
	public void myShowsLoadMoreAfterAFailure() throws Exception {
		MainActivity main = logIn(signUp());
		try {
			TheSunShowApi api = new TheSunShowApi();
			Got photo = new Got();
			api.setOnUploadPhotoListener(photo);
			api.getUploadPhotoNew(Arrays.asList(photo(0)));
			photo.await();
			// Twenty-one posts are one more than the first page of 20 the list waits for, so
			// exactly one row needs a load-more.
			for (int i = 1; i <= 21; i++) {
				Got post = new Got();
				api.setOnUploadUserListener(post);
				api.getUploadUser("第" + i + "条", "", "android", ((ImagePhone) ((ImagePhoneList) photo.data).getList().get(0)).getImagesid(), "first", "1", "3", "");
				post.await();
			}
			tab(main, 3, R.id.my).findViewById(R.id.ll_show).performClick();
			MyShowActivity shows = next(main, MyShowActivity.class);
			final AdapterView<?> list = list(shows, R.id.listView);
			waitUntil(() -> items(list).getCount() == 20);
			List<Cookie> session = Utils.getCookies();
			// Without cookies the load-more request fails for want of a session, and the list must
			// stay at 20.
			Utils.setCookies(null);
			pullUp((ListView) list);
			settle(500);
			// With the session restored, the second pull has to ask again for the page that
			// failed.
			Utils.setCookies(session);
			pullUp((ListView) list);
			waitUntil(() -> items(list).getCount() == 21);
			// Posts come newest first, so the single extra row, at index 20, is the oldest post.
			assertTrue(texts(row(list, 20)).contains("第1条"));
		} finally {
			// a fresh stand-in: these posts would push the seeded ones off the feed's first page
			StubServer.stop();
			StubServer.start();
		}
	}

	/** Job 29: a star's page from Home's popular stars: profile, goods, posts, follow and unfollow. */
	@Test
	public void followAStarFromHerPage() throws Exception {
		MainActivity main = logIn(signUp());
		AdapterView<?> stars = (AdapterView<?>) tab(main, 0, R.id.home).findViewById(R.id.noScrollgridview_main_star);
		// Home lists three popular stars; the first one clicked is uid 101, as the checks below
		// rely on.
		waitUntil(() -> stars.getAdapter().getCount() == 3);
		stars.performItemClick(null, 0, 0);
		StarPageActivity page = next(main, StarPageActivity.class);
		waitUntil(() -> text(page, R.id.tv_username).equals("星辰衣橱"));
		assertEquals("林星/", text(page, R.id.tv_nickname));
		// The fans count is read before following so the count after can be checked; for example
		// 10 before must be 11 after.
		int fans = Integer.parseInt(starShow("101").getFans_count());
		assertEquals("粉丝  " + fans, text(page, R.id.tv_fans_sum));
		// The page opens on its home tab, which lists the star's goods.
		waitUntil(() -> texts(page.findViewById(R.id.fl_star_page)).containsAll(Arrays.asList("星辰印花T恤", "星辰连帽卫衣")));
		click(page, R.id.ll_srecommend);
		waitUntil(() -> texts(page.findViewById(R.id.fl_star_page)).contains("这季最爱的两件，推荐给大家。"));
		// the home tab gives way to the recommendations
		assertEquals(View.GONE, ((ViewGroup) page.findViewById(R.id.fl_star_page)).getChildAt(0).getVisibility());

		click(page, R.id.iv_follow);
		waitUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		// The backend, not only the toast, must show the follow and the raised fans count.
		assertEquals("1", starShow("101").getIs_follow());
		assertEquals(String.valueOf(fans + 1), starShow("101").getFans_count());
		click(page, R.id.iv_follow);
		waitUntil(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", starShow("101").getIs_follow());
	}

	/** Job 29: a star's page turned with both tabs opened is rebuilt; the page of a star the backend does not know stays open. */
	@Test
	public void starPageRebuiltAndUnknownStar() throws Exception {
		ActivityController<StarPageActivity> controller = Robolectric.buildActivity(StarPageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), StarPageActivity.class).putExtra("uid", "101")).setup();
		StarPageActivity page = controller.get();
		waitUntil(() -> texts(page.findViewById(R.id.fl_star_page)).contains("星辰印花T恤"));
		click(page, R.id.ll_srecommend);
		waitUntil(() -> texts(page.findViewById(R.id.fl_star_page)).contains("这季最爱的两件，推荐给大家。"));
		// Recreating rebuilds the page as on a configuration change; the new instance must reload
		// the profile and again show the recommendations tab that was open.
		controller.recreate();
		StarPageActivity again = controller.get();
		waitUntil(() -> text(again, R.id.tv_username).equals("星辰衣橱"));
		waitUntil(() -> texts(again.findViewById(R.id.fl_star_page)).contains("这季最爱的两件，推荐给大家。"));

		// No star has uid 999, so the backend answers with the not-found toast.
		StarPageActivity unknown = launch(StarPageActivity.class, new Intent(RuntimeEnvironment.getApplication(), StarPageActivity.class).putExtra("uid", "999"));
		waitUntil(() -> "明星不存在".equals(ShadowToast.getTextOfLatestToast()));
		settle(1000);
		// After a second of settling the page still has not finished itself on that answer.
		assertFalse(unknown.isFinishing());
	}

	/** Job 30: the star shop directory, a star's shop from its banner, and her profile with follow. */
	@Test
	public void starShopAndProfile() throws Exception {
		// The taps below are sent as touch events, so the instrumentation is put in touch mode
		// first.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		MainActivity main = logIn(signUp());
		tab(main, 0, R.id.home).findViewById(R.id.ll_xingdian).performClick();
		HomeStarShopActivity shops = next(main, HomeStarShopActivity.class);
		final ViewPager banners = (ViewPager) shops.findViewById(R.id.viewPager);
		final AdapterView<?> stars = list(shops, R.id.listView);
		// Waiting for both banners and the last star in the list ensures the whole directory has
		// loaded.
		waitUntil(() -> banners.getAdapter().getCount() == 2 && listed(stars).contains("周辰"));
		// The rows read in order: a section letter, then that letter's star name and title; each
		// row's follow label is filtered out because every row repeats it.
		assertEquals(Arrays.asList("A", "安雅", "主持人", "L", "林星", "演员 · 设计师", "Z", "周辰", "歌手"), listed(stars).stream()
				.filter(t -> !t.equals("关注")).collect(Collectors.toList()));

		// The banner is found by its own text and tapped, because it reacts to touches rather than
		// clicks.
		tap(child(banners, "林星的衣橱"));
		StarShopGoodsActivity shop = next(shops, StarShopGoodsActivity.class);
		waitUntil(() -> text(shop, R.id.tv_name).equals("明星-林星"));
		waitUntil(() -> texts(shop.findViewById(R.id.noScrollgridview_shop)).contains("星辰连帽卫衣"));
		// The scrolling container two levels above the info block must open at the top, with
		// scroll offset 0.
		assertEquals(0, ((View) shop.findViewById(R.id.fl_info).getParent().getParent()).getScrollY());

		click(shop, R.id.fl_info);
		StarInfoActivity info = next(shop, StarInfoActivity.class);
		waitUntil(() -> text(info, R.id.tv_brand).equals("星辰衣橱"));
		assertEquals("林星", text(info, R.id.tv_name));
		assertEquals("演员 · 设计师", text(info, R.id.tv_title));
		StarInfoShow show = starShow("101");
		// The fans and follow counts are taken from the backend, so the test holds whatever counts
		// it has.
		assertEquals("粉丝" + show.getFans_count() + " / 关注" + show.getFollow_count(), text(info, R.id.tv_fans_count));
		assertFalse(info.findViewById(R.id.iv_guanz).isSelected());
		click(info, R.id.iv_guanz);
		waitUntil(() -> info.findViewById(R.id.iv_guanz).isSelected());
		assertEquals("1", starShow("101").getIs_follow());
		click(info, R.id.iv_guanz);
		waitUntil(() -> !info.findViewById(R.id.iv_guanz).isSelected());
		assertEquals("0", starShow("101").getIs_follow());

		// Star City's banner on screen (the first) opens her shop, not her neighbour's
		final ViewPager city = (ViewPager) ((FragmentPagerAdapter) ((ViewPager) tab(main, 1, R.id.star_city).findViewById(R.id.pager))
				.getAdapter()).getItem(0).getView().findViewById(R.id.viewPager);
		// Star City's pager must hold both banners before the tap, or the tap could reach no page.
		waitUntil(() -> city.getAdapter().getCount() == 2);
		// A tap on the pager reaches the page on screen, which must be uid 101's banner.
		tap(city);
		assertEquals("101", next(main, StarShopGoodsActivity.class).getIntent().getStringExtra("uid"));
	}

	/** Job 31: a star's goods from her shop's best sellers (its share waits for the shop's answer), sorted by sales both ways, a pull-down keeping the order; a cell opens the product. */
	@Test
	public void starGoodsSorted() throws Exception {
		// The trial button enters as a guest, with no login.
		LoginSelectActivity login = (LoginSelectActivity) fromLauncher();
		click(login, R.id.tv_trial);
		MainActivity main = next(login, MainActivity.class);
		tab(main, 0, R.id.home).findViewById(R.id.ll_xingdian).performClick();
		HomeStarShopActivity shops = next(main, HomeStarShopActivity.class);
		View banner = child((ViewPager) shops.findViewById(R.id.viewPager), "安雅的配饰");
		// With the server stopped, the shop's request gets no answer and the screen reports a
		// network error.
		StubServer.stop(); // the shop page gets no answer: its share has nothing to share yet
		tap(banner);
		StarShopGoodsActivity shop = next(shops, StarShopGoodsActivity.class);
		waitUntil(() -> "网络错误".equals(toast()));
		// Dialogs are cleared so that the null check below can only mean the share button opened
		// none.
		ShadowDialog.reset();
		click(shop, R.id.ll_share);
		assertNull(ShadowDialog.getLatestDialog());
		// The server is back before the best sellers open, so that list loads normally.
		StubServer.start();
		click(shop, R.id.ll_star_shop_best_ellers);
		StarProductsGoodsActivity goods = next(shop, StarProductsGoodsActivity.class);
		final AdapterView<?> grid = list(goods, R.id.noScrollgridview_products);
		// Both the title and the two goods must have arrived before the first order is read.
		waitUntil(() -> text(goods, R.id.tv_name).equals("安雅-星品") && items(grid).getCount() == 2);
		assertEquals("雅饰星月耳钉", name(grid, 0));
		// The first press of the sales button puts the other item first; a second press turns the
		// order back.
		click(goods, R.id.ll_sales_volume);
		waitUntil(() -> "雅饰编织手链".equals(name(grid, 0)));
		pullDown(goods.findViewById(R.id.noScrollgridview_products));
		// The pull-down reloads the grid; the time lets its answer arrive before the order is
		// checked again.
		settle(500);
		assertEquals("雅饰编织手链", name(grid, 0)); // the refresh keeps the chosen order
		click(goods, R.id.ll_sales_volume);
		waitUntil(() -> "雅饰星月耳钉".equals(name(grid, 0)));
		assertEquals("雅饰编织手链", name(grid, 1));

		grid.performItemClick(null, 1, 1);
		Intent open = shadowOf(goods).getNextStartedActivity();
		assertEquals(CommodityDetailsActivity.class.getName(), open.getComponent().getClassName());
		// Cell 1 after the second sort is the goods whose id the details screen receives.
		assertEquals("6", open.getStringExtra("goods_id"));
	}

	/** Job 32: followed stars with their goods; unfollow asks first and removes the row. */
	@Test
	public void manageFollowedStars() throws Exception {
		MainActivity main = logIn(signUp());
		TheSunShowApi api = new TheSunShowApi();
		// Two stars are followed through the API, so the list starts with two rows.
		for (String star : new String[] { "101", "103" }) {
			Done a = new Done();
			api.setOnAddAttentionListener(a);
			api.getAddAttention(star);
			a.await();
		}
		tab(main, 3, R.id.my).findViewById(R.id.ll_pay_attention).performClick();
		MyPayAttentionActivity follows = next(main, MyPayAttentionActivity.class);
		final AdapterView<?> list = list(follows, R.id.listView);
		waitUntil(() -> items(list).getCount() == 2);
		assertTrue(texts(row(list, 0)).containsAll(Arrays.asList("林星", "星辰衣橱")));

		row(list, 0).findViewById(R.id.ll_quxiaoguanzhu).performClick();
		MyDialog ask = (MyDialog) ShadowDialog.getLatestDialog();
		assertTrue(texts(ask.getWindow().getDecorView()).contains("确定取消关注吗？"));
		// Cancelling the question keeps the row; it is asked a second time and confirmed.
		ask.canceltv.performClick();
		row(list, 0).findViewById(R.id.ll_quxiaoguanzhu).performClick();
		((MyDialog) ShadowDialog.getLatestDialog()).suretv.performClick();
		// The row disappears only after the backend answers, hence the wait.
		waitUntil(() -> items(list).getCount() == 1);
		assertTrue(texts(row(list, 0)).contains("安雅"));
		assertEquals(1, followed().size());
		// The backend keeps only star 103, proving the unfollowed row was star 101.
		assertEquals("103", followed().get(0).getUid());
	}

	/** Job 33: my collection: empty before the first collect; edit mode, an empty delete refused, then one row deleted. */
	@Test
	public void manageMyCollection() throws Exception {
		MainActivity main = logIn(signUp());
		View my = tab(main, 3, R.id.my);
		my.findViewById(R.id.ll_collection).performClick();
		MyCollectionActivity none = next(main, MyCollectionActivity.class);
		// A new user has no collections, so the empty text shows, a no-data toast appears and edit
		// stays disabled.
		waitUntil(() -> none.findViewById(R.id.collections_tv_none).getVisibility() == View.VISIBLE);
		assertEquals("暂无数据", toast());
		assertFalse(none.findViewById(R.id.collections_tv_operation).isEnabled());
		click(none, R.id.back);
		MallApi mall = new MallApi();
		for (String goods : new String[] { "1", "3" }) {
			Done a = new Done();
			mall.setOnAddCollectListener(a);
			mall.getAddCollect(goods);
			a.await();
		}
		// Returning to the main screen makes the My tab reload its collection count, which must
		// reach 2.
		handBack(main, none);
		waitUntil(() -> ((TextView) my.findViewById(R.id.tv_collection)).getText().toString().equals("2"));
		my.findViewById(R.id.ll_collection).performClick();
		MyCollectionActivity collection = next(main, MyCollectionActivity.class);
		final AdapterView<?> list = list(collection, R.id.listView);
		waitUntil(() -> items(list).getCount() == 2);
		assertTrue(texts(row(list, 0)).contains("星辰印花T恤"));

		click(collection, R.id.collections_tv_operation);
		// Entering edit mode turns the operation button into the finish label.
		assertEquals("完成", text(collection, R.id.collections_tv_operation));
		click(collection, R.id.op_tv_delete);
		// Deleting with nothing selected is refused at once, before any dialog.
		assertEquals("请选择您要删除的收藏", ShadowToast.getTextOfLatestToast());
		row(list, 0).findViewById(R.id.collections_item_iv).performClick();
		click(collection, R.id.op_tv_delete);
		((MyDialog) ShadowDialog.getLatestDialog()).suretv.performClick();
		// The toast count is taken first so the wait ends only on a toast newer than any shown
		// before the delete.
		final int shown = ShadowToast.shownToastCount();
		waitUntil(() -> ShadowToast.shownToastCount() > shown);
		assertEquals("删除成功", toast());
		assertEquals(1, items(list).getCount());
		Listed a = new Listed();
		mall.setOnGetCollectListener(a);
		mall.getCollectList(1);
		a.await();
		List<?> left = ((CollectList) ((List<?>) a.data).get(0)).getList();
		assertEquals(1, left.size());
		// The remaining collection is goods 3, so the deleted row 0 held goods 1.
		assertEquals("3", ((com.quabenia.starnetapp.bean.Collect) left.get(0)).getGoods_id());
	}

	/** Job 34: the sales ranking as a guest; a star opens her page, where following is refused. */
	@Test
	public void salesRanking() throws Exception {
		LoginSelectActivity login = (LoginSelectActivity) fromLauncher();
		click(login, R.id.tv_trial);
		MainActivity main = next(login, MainActivity.class);
		tab(main, 0, R.id.home).findViewById(R.id.ll_main_star).performClick();
		PowderSalesListActivity sales = next(main, PowderSalesListActivity.class);
		final AdapterView<?> grid = (AdapterView<?>) sales.findViewById(R.id.noScrollgridview);
		// The ranking shows three stars, the top one being STARDUST.
		waitUntil(() -> items(grid).getCount() == 3);
		assertEquals("STARDUST", name(grid, 0));
		for (int i = 0; i < 3; i++) {
			// The row is found by name, since its position is not fixed by this test.
			if (name(grid, i).equals("ANYA")) {
				row(grid, i).findViewById(R.id.rl_jinr).performClick();
			}
		}
		StarPageActivity page = next(sales, StarPageActivity.class);
		waitUntil(() -> text(page, R.id.tv_nickname).equals("安雅/"));
		click(page, R.id.iv_follow);
		// A guest may open the page, but following asks for a login.
		waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
	}

	// ---- the steps the jobs share ----

	/** Shows a tab of the main screen: the view of its fragment. */
	private static View tab(MainActivity main, int index, int tab) throws Exception {
		// The tab is clicked and the pager given time to switch before the fragment's view is
		// taken.
		click(main, tab);
		settle(300);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// The index must match the tab's place in the pager: 0 for home, 1 for Star City, 3 for
		// My.
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
	}

	/** The logged-in user buys one item and pays for it (the payment is outside: the stand-in's call). */
	@SuppressWarnings("unchecked")
	private static void buy() throws Exception {
		// The steps run in a buyer's order: save an address, put one item in the cart, place the
		// order, then mark it paid.
		MallApi mall = new MallApi();
		Done address = new Done();
		mall.setOnUpdateAndSaveListener(address);
		mall.getUpdateAndSave("", "李四", "1", "6", "77", "700", "科技园一路1号", "518000", "13700000000", "yes");
		address.await();
		Done cart = new Done();
		mall.setOnShoppingCartListener(cart);
		mall.getShoppingCart2("5", "501", "511", "1", "1");
		cart.await();
		Listed order = new Listed();
		mall.setOnGetAddOrderListener(order);
		mall.getAddOrder("1", "", "0", "", "0", "1", "");
		order.await();
		// markPaid must find the order by the sn the order call returned, or the buy fails here.
		assertTrue(StubServer.markPaid(((List<AddOrder>) order.data).get(0).getOrder_sn()));
	}

	@SuppressWarnings("unchecked")
	private static List<StarTrail> myShows() throws Exception {
		TheSunShowApi api = new TheSunShowApi();
		Listed a = new Listed();
		api.setOnMyShowAllListener(a);
		api.getMyShow(1);
		a.await();
		return ((List<StarTrailList>) a.data).get(0).getList();
	}

	@SuppressWarnings("unchecked")
	private static StarInfoShow starShow(String uid) throws Exception {
		TheSunShowApi api = new TheSunShowApi();
		Got a = new Got();
		api.setOnGetStarInfoShowListener(a);
		api.getStarInfoShow(uid);
		a.await();
		return (StarInfoShow) a.data;
	}

	@SuppressWarnings("unchecked")
	private static List<PayAttentionList> followed() throws Exception {
		TheSunShowApi api = new TheSunShowApi();
		Listed a = new Listed();
		api.setOnGetPayAttentionListListener(a);
		api.getPayAttention();
		a.await();
		return (List<PayAttentionList>) a.data;
	}

	/** Puts photos into the device's picture library, which MultiImageSelectorActivity lists. */
	private static void photos(int count) throws Exception {
		// The Media provider is registered under the MediaStore authority, so inserts through the
		// resolver reach its table.
		Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
		for (int i = 0; i < count; i++) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, photo(i));
			// DATE_ADDED takes the loop index, so a later photo carries a larger date.
			values.put(MediaStore.Images.Media.DATE_ADDED, i);
			RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
	}

	/** A photo file as the camera leaves it. */
	private static String photo(int i) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_" + i + ".jpg");
		// Each file is a real JPEG whose width grows with i, so IMG_0 is 40×30 and IMG_1 is 41×30,
		// and no two files are alike.
		ImageIO.write(new BufferedImage(40 + i, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file.getAbsolutePath();
	}

	/** The adapter of a list's own rows, without its headers. */
	private static Adapter items(AdapterView<?> list) {
		Adapter adapter = list.getAdapter();
		// A list with header views wraps its adapter, so the wrapped one is taken to count only
		// its own rows.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static View row(AdapterView<?> list, int position) {
		// A fresh row view is built with no view to reuse, so it reflects the adapter's current
		// data, whether or not the row is on screen.
		return items(list).getView(position, null, list);
	}

	/** The child of a pager that shows the text. */
	private static View child(ViewPager pager, String text) throws Exception {
		waitUntil(() -> pager.getChildCount() > 0);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (texts(pager.getChildAt(i)).contains(text)) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page shows " + text);
	}

	/** The scrolling list or grid inside a pull-to-refresh view. */
	private static AdapterView<?> list(Activity activity, int id) {
		// Pull-to-refresh views wrap the real list or grid, which is the view holding the adapter.
		return (AdapterView<?>) ((PullToRefreshBase<?>) activity.findViewById(id)).getRefreshableView();
	}

	/** Pulls a pull-to-refresh view down from its top and lets go. */
	private static void pullDown(View pull) {
		pull(pull, 10, 800);
	}

	/** The texts of all rows of a list, shown or not. */
	private static List<String> listed(AdapterView<?> list) {
		List<String> all = new ArrayList<String>();
		// Every row is built from the adapter, so rows scrolled off screen are included too.
		for (int i = 0; i < items(list).getCount(); i++) {
			all.addAll(texts(row(list, i)));
		}
		return all;
	}

	private static String name(AdapterView<?> grid, int position) {
		// A position past the end gives null instead of throwing, so wait conditions can poll
		// before the grid is filled.
		return items(grid).getCount() <= position ? null : texts(row(grid, position)).get(0);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A tap (down and up on the same spot), for views that react to touches rather than clicks. */
	private static void tap(View view) throws Exception {
		// Down and up both hit the point (10, 10), 10 ms apart, which the view takes as a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
		// Settling runs the work the tap posted before the caller checks the result.
		settle(0);
	}

	/** What one call of the app's API answered. */
	static class Answer implements OnErrorListener {
		/**
		 * Status is volatile and written last in answer(), so once a polling thread sees it set,
		 * the data and message written before it are visible too.
		 */
		volatile String status;
		Object data;
		String message;

		void answer(String status, Object data, String message) {
			this.data = data;
			this.message = message;
			this.status = status;
		}

		@Override
		public void onError(ErrorCode code) {
			// An error stores the code's name as the status, so await ends at once and then fails
			// its check for "0".
			status = code.name();
		}

		void await() throws Exception {
			// The wait ends on the first answer of either kind; the message from the answer
			// becomes the failure text.
			waitUntil(() -> status != null);
			assertEquals(message, "0", status);
		}
	}

	/**
	 * Adapts calls that answer with a status and no data.
	 */
	static class Done extends Answer implements OnNoDataListener {
		@Override
		public void onData(String status, String errorno, String message) {
			answer(status, null, message);
		}
	}

	@SuppressWarnings("rawtypes")
	static class Got extends Answer implements OnDataListener {
		@Override
		public void onData(String status, Object data, String errorno, String message) {
			answer(status, data, message);
		}
	}

	@SuppressWarnings("rawtypes")
	static class Listed extends Answer implements OnListListener {
		@Override
		public void onList(String status, List data, String errorno, String message) {
			answer(status, data, message);
		}
	}

	/** The device's picture library (MediaStore's images table), which the host has no provider for. */
	public static class Media extends ContentProvider {
		/**
		 * An in-memory database, created in onCreate, so the library holds only what this run
		 * inserted.
		 */
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			// The columns are the ones photos() fills, plus the id the resolver returns.
			db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, date_added INTEGER)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query reads the images table whatever the URI, passing the selector's
			// projection, filter and order through.
			return db.query("images", projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The new row's id is appended to the given URI, as MediaStore URIs for single images
			// are formed.
			return ContentUris.withAppendedId(uri, db.insert("images", null, values));
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
