/*
 * Drives the profile screens through Robolectric the way a user would, then checks the result.
 * Each test starts from the launcher or a new login, taps views by id and uses waitUntil to wait
 * for asynchronous replies. It then compares the text on screen with what a direct MallApi call or
 * userInfo reports for the same session, so the checks do not depend on fixed counts. Screens are
 * chained with next, which takes the activity the previous screen started. Each next therefore has
 * to follow the tap that launched that screen, and the order of steps inside a test matters.
 */
package com.quabenia.starnetapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.quabenia.starnetapp.AppTestCase;
import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.activity.AreaActivity;
import com.quabenia.starnetapp.activity.CityActivity;
import com.quabenia.starnetapp.activity.GenderModifyActivity;
import com.quabenia.starnetapp.activity.LoginSelectActivity;
import com.quabenia.starnetapp.activity.MemberDegreeInfoActivity;
import com.quabenia.starnetapp.activity.PersonalInfoActivity;
import com.quabenia.starnetapp.activity.UpdateNickNameActivity;
import com.quabenia.starnetapp.activity.MainActivity;
import com.quabenia.starnetapp.activity.MyShowActivity;
import com.quabenia.starnetapp.activity.PowderPeopleListActivity;
import com.quabenia.starnetapp.activity.ProvinceActivity;
import com.quabenia.starnetapp.activity.SettingAcitivty;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.MallApi;
import com.quabenia.starnetapp.api.listener.OnListListener;
import com.quabenia.starnetapp.bean.CollectCount;
import com.quabenia.starnetapp.bean.PowderPeople;
import com.quabenia.starnetapp.bean.PowderPeopleList;
import com.quabenia.starnetapp.bean.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Jobs 35-38: the fans ranking, the My tab, personal info and the profile region. */
public class ProfileJobsTest extends AppTestCase {

	/** The device has an SD card. */
	@Before
	public void sdCard() {
		// Runs before every test, so code that checks the storage state sees a mounted card unless
		// a test changes it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Job 35: the podium, the list and my own bar; "my show" asks a guest to log in, opens the shows of a fan who posted, and asks a user who has not to post first. */
	@Test
	public void fansRanking() throws Exception {
		Activity loginScreen = fromLauncher();
		click(loginScreen, R.id.tv_trial);
		PowderPeopleListActivity ranking = ranking(next(loginScreen, MainActivity.class));
		// A guest has nothing recorded, so the own-support line shows zero items.
		assertEquals("我支持了0件", text(ranking, R.id.tv_my_support_number));
		// As a guest this tap leads to the login chooser, which the next line takes up.
		click(ranking, R.id.tv_my_show);

		// Logging in from the chooser returns the main screen for FAN_USER, and the ranking is
		// then opened again under that session.
		MainActivity fan = logIn(next(ranking, LoginSelectActivity.class), FAN_USER);
		final PowderPeopleListActivity mine = ranking(fan);
		// The expected values come from a direct MallApi call under the same session, so the
		// screen is compared with the same server answer.
		PowderPeopleList answer = powderPeople();
		List<PowderPeople> fans = answer.getList();
		// The podium check below reads two slots, so at least two fans must be ranked.
		assertTrue(fans.size() >= 2);
		int[] names = { R.id.tv_pro_name1, R.id.tv_pro_name2 };
		int[] sums = { R.id.tv_sum1, R.id.tv_sum2 };
		// Only the first two podium slots are checked: fans.get(0) goes with tv_pro_name1 and
		// tv_sum1, and fans.get(1) with tv_pro_name2 and tv_sum2.
		for (int i = 0; i < 2; i++) {
			assertEquals(fans.get(i).getNickname(), text(mine, names[i]));
			assertEquals("支持了" + fans.get(i).getGoods_number() + "件", text(mine, sums[i]));
		}
		assertEquals("我支持了" + answer.getGoods_number() + "件", text(mine, R.id.tv_my_support_number));
		assertEquals("排名：" + answer.getNum(), text(mine, R.id.tv_my_ranking));
		// getNum is a one-based rank, so a rank of 3 maps to fans.get(2); this ties the reported
		// rank to the logged-in fan's own row in the list.
		assertEquals("小米粒", fans.get(Integer.parseInt(answer.getNum()) - 1).getNickname());
		click(mine, R.id.tv_my_show);
		// The show screen does not start at once, so next would find nothing without this wait.
		waitUntil(() -> shadowOf(mine).peekNextStartedActivity() != null);
		next(mine, MyShowActivity.class);

		// Logs out through the My tab's settings; the nickname falling back to the guest label
		// marks the logout as done.
		click(fan, R.id.my);
		settle(500); // the tab asks for the user again; the answer lands before the logout
		click(fan, R.id.setting);
		click(fan, R.id.ll_exit);
		waitUntil(() -> text(fan, R.id.tv_nickname).equals("未登录"));
		// The ranking screen opened under the fan is still alive but now has no session, so the
		// tap leads to login again.
		click(mine, R.id.tv_my_show);
		// A freshly signed-up user has posted nothing, which reaches the third branch of the
		// my-show button.
		final PowderPeopleListActivity none = ranking(logIn(next(mine, LoginSelectActivity.class), signUp()));
		click(none, R.id.tv_my_show);
		waitUntil(() -> "请先发布！".equals(toast()));
		// With no posts, the tap only shows the toast and starts no screen.
		assertNull(shadowOf(none).getNextStartedActivity());
	}

	/** Job 36: a guest sees zeros and is sent to log in; the logged-in fan sees what the stand-in holds for her. */
	@Test
	public void myTab() throws Exception {
		Activity loginScreen = fromLauncher();
		click(loginScreen, R.id.tv_trial);
		MainActivity main = next(loginScreen, MainActivity.class);
		click(main, R.id.my);
		// As a guest, the nickname shows the not-logged-in label and the collection count is zero.
		assertEquals("未登录", text(main, R.id.tv_nickname));
		assertEquals("0", text(main, R.id.tv_collection));
		// Tapping collections as a guest opens the login chooser, which the next line takes up.
		click(main, R.id.ll_collection);

		final MainActivity fan = logIn(next(main, LoginSelectActivity.class), FAN_USER);
		click(fan, R.id.my);
		// The expected values are fetched directly for the logged-in session: userInfo for the
		// user fields, collectCount for collections, level and points.
		final User user = userInfo();
		final CollectCount counts = collectCount();
		// The user reply and the count reply arrive separately, so the wait covers both; the
		// points label gaining its prefix shows the count reply has been applied.
		waitUntil(() -> text(fan, R.id.tv_nickname).equals(user.getNickname()) && text(fan, R.id.tv_integration).startsWith("积分： "));
		assertEquals("小米粒", user.getNickname());
		assertEquals(user.getMyshow(), text(fan, R.id.tv_show));
		assertEquals(user.getFollow_count(), text(fan, R.id.tv_pay_attention));
		assertEquals(counts.getCollect(), text(fan, R.id.tv_collection));
		assertEquals(counts.getRank_name(), text(fan, R.id.tv_degree));
		assertEquals("积分： " + counts.getPay_points(), text(fan, R.id.tv_integration));
		// The header area opens the personal info screen.
		click(fan, R.id.layout_view);
		next(fan, PersonalInfoActivity.class);
	}

	/** Job 37: nickname (an all-digit one refused), gender, level and a new avatar, kept by the stand-in. */
	@Test
	public void personalInfo() throws Exception {
		// A newly signed-up user starts with the default gender label, which the first wait relies
		// on.
		MainActivity main = logIn(signUp());
		click(main, R.id.my);
		click(main, R.id.layout_view);
		final PersonalInfoActivity info = next(main, PersonalInfoActivity.class);
		// Gender and level are filled in from a reply, so both are awaited before the nickname is
		// read.
		waitUntil(() -> text(info, R.id.tv_gender).equals("保密") && text(info, R.id.tv_degree).length() > 0);
		assertEquals(userInfo().getNickname(), text(info, R.id.tv_nickname));

		click(info, R.id.ll_nickname);
		final UpdateNickNameActivity nick = next(info, UpdateNickNameActivity.class);
		// An all-digit nickname must be refused with a toast, and the screen stays open.
		type(nick, R.id.name, "2016");
		click(nick, R.id.tv_save);
		assertEquals("昵称不能为纯数字！", toast());
		type(nick, R.id.name, "小星星");
		click(nick, R.id.tv_save);
		waitUntil(() -> nick.isFinishing());
		// The new name is handed back in the "name" result extra; backTo returns to info, which
		// then shows it.
		assertEquals("小星星", shadowOf(nick).getResultIntent().getStringExtra("name"));
		OrderJobsTest.backTo(info);
		waitUntil(() -> text(info, R.id.tv_nickname).equals("小星星"));

		click(info, R.id.ll_gender);
		final GenderModifyActivity gender = next(info, GenderModifyActivity.class);
		// Choosing woman and saving closes the picker; info then shows the female label, and the
		// final check expects gender "2" on the server.
		click(gender, R.id.rb_woman);
		click(gender, R.id.tv_save);
		waitUntil(() -> gender.isFinishing());
		OrderJobsTest.backTo(info);
		waitUntil(() -> text(info, R.id.tv_gender).equals("女"));

		click(info, R.id.ll_degree);
		// The level row only opens the level info screen; nothing is changed there.
		next(info, MemberDegreeInfoActivity.class);

		// The current avatar URL is kept so the wait below can detect the upload by the change.
		String face = userInfo().getUserface();
		click(info, R.id.ll_avater);
		// The dialog's select button starts the gallery picker for a result.
		ShadowDialog.getLatestDialog().findViewById(R.id.select).performClick();
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Feeding a picked image URI back makes info ask for a crop next.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result carries a 300x300 bitmap in the "data" extra; userface changes once the
		// server has stored the new image.
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		waitUntil(() -> !userInfo().getUserface().equals(face));

		// Reading the user again shows that the earlier nickname and gender edits were stored on
		// the server, not only shown on screen.
		User saved = userInfo();
		assertEquals("小星星", saved.getNickname());
		assertEquals("2", saved.getGender());
	}

	/** Job 38: SettingAcitivty as the host starts it; a guest is sent to log in, a user picks province, city and district. */
	@Test
	public void profileRegion() throws Exception {
		// Launched directly with an empty intent and no session, so the address row leads to
		// login.
		SettingAcitivty guest = launch(SettingAcitivty.class, new Intent());
		click(guest, R.id.lay_address);
		logIn(next(guest, LoginSelectActivity.class), signUp());
		// A new instance is launched under the new session; the nickname filling in marks the
		// profile reply as arrived.
		final SettingAcitivty setting = launch(SettingAcitivty.class, new Intent());
		waitUntil(() -> text(setting, R.id.nickname).length() > 0);
		assertEquals("", text(setting, R.id.address)); // no region yet
		click(setting, R.id.lay_address);
		ProvinceActivity province = next(setting, ProvinceActivity.class);
		// pick taps a row and returns the next level's screen; the next pick waits for that
		// screen's rows to load before choosing.
		Activity city = pick(province, "广东", CityActivity.class);
		Activity area = pick(city, "深圳", AreaActivity.class);
		// Under this province and city, the district list holds exactly one row.
		assertEquals(Arrays.asList("南山区"), rows(area));
		// The last level opens no screen, so null is passed and nothing is returned.
		pick(area, "南山区", null);
		// Results are handed back innermost first, from area to city, city to province and
		// province to settings, so each screen gets its child's result before passing its own up.
		handBack(city, area);
		handBack(province, city);
		handBack(setting, province);
		// The settings row shows the three names joined with hyphens.
		waitUntil(() -> text(setting, R.id.address).equals("广东-深圳-南山区"));
		User saved = userInfo();
		assertEquals(Arrays.asList("广东", "深圳", "南山区"), Arrays.asList(saved.getProvince(), saved.getCity(), saved.getArea()));
	}

	// ---- helpers of these jobs ----

	/** The rows that a region list shows once loaded. */
	private static List<String> rows(final Activity activity) throws Exception {
		final ListView list = (ListView) activity.findViewById(R.id.listView);
		// Rows load asynchronously, and reading an empty adapter would return an empty list, so
		// the method first waits for at least one row.
		waitUntil(() -> list.getAdapter().getCount() > 0);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row view is built fresh from the adapter and all its texts are collected, so a
			// row with several text views adds several entries.
			rows.addAll(texts(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	/** Taps the row with this name; returns the screen it opens, if one is expected. */
	private static <T extends Activity> T pick(Activity activity, String name, Class<T> opens) throws Exception {
		// indexOf searches the collected texts, so it matches the row position only when each row
		// yields one text.
		int row = rows(activity).indexOf(name);
		assertTrue(name + " not listed", row >= 0);
		ListView list = (ListView) activity.findViewById(R.id.listView);
		// Fires the list's item click listener with both position and id set to the row index.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		// Passing null for opens skips next, for a row that starts no screen.
		return opens == null ? null : next(activity, opens);
	}

	/** Star Fans tab, then its ranking header; returns the ranking once it has loaded. */
	private static PowderPeopleListActivity ranking(MainActivity main) throws Exception {
		// Switches to the Star Fans tab before tapping its ranking header; the ranking label
		// gaining its prefix shows the ranking reply has been applied.
		click(main, R.id.star_powder);
		click(main, R.id.iv_people_list);
		final PowderPeopleListActivity ranking = next(main, PowderPeopleListActivity.class);
		waitUntil(() -> text(ranking, R.id.tv_my_ranking).startsWith("排名："));
		return ranking;
	}

	/** The logged-in user's counts and level as the stand-in reports them. */
	private static CollectCount collectCount() throws Exception {
		// The listener fills this list from the reply, and it is read only after waitUntil sees it
		// non-empty.
		final List<CollectCount> got = new ArrayList<CollectCount>();
		MallApi api = new MallApi();
		api.setOnGetCollectCountListener(new OnListListener<CollectCount>() {
			@Override
			public void onList(String ret, List<CollectCount> data, String errorno, String msg) {
				got.addAll(data);
			}

			@Override
			public void onError(ErrorCode code) {
			}
		});
		api.getCollectCountList();
		waitUntil(() -> !got.isEmpty());
		// Only the first record of the reply is used.
		return got.get(0);
	}

	/** The ranking as the stand-in reports it to the logged-in user. */
	private static PowderPeopleList powderPeople() throws Exception {
		// Same pattern as collectCount: the reply fills the list, and only its first record is
		// returned once it is non-empty.
		final List<PowderPeopleList> got = new ArrayList<PowderPeopleList>();
		MallApi api = new MallApi();
		api.setOnGetPowderPeopleListener(new OnListListener<PowderPeopleList>() {
			@Override
			public void onList(String ret, List<PowderPeopleList> data, String errorno, String msg) {
				got.addAll(data);
			}

			@Override
			public void onError(ErrorCode code) {
			}
		});
		api.getPowderPeople();
		waitUntil(() -> !got.isEmpty());
		return got.get(0);
	}

	/**
	 * Reads a view's current text by id; a missing id or a view that is not a TextView throws.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
