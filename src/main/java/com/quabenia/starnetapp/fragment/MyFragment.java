/*
 * Builds the profile screen: a pull-to-zoom scroll view holds the header, avatar, counters and
 * order shortcuts, and a side drawer holds the settings actions. onCreateView looks up every view,
 * then registers callbacks on the shared static MallApi and SettingApi before it fires the first
 * requests, and those callbacks fill in the views. Login state comes from CommonData's current
 * user. Guest taps open LoginSelectActivity, and logout clears preferences, cookies and
 * share-platform authorization. onActivityResult refreshes the data when a child screen returns
 * and drives the image chain from pick to crop, local save, upload and XML reply parsing in the
 * Handler.
 */
package com.quabenia.starnetapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.activity.FeedBackActivity;
import com.quabenia.starnetapp.activity.GoodsReceiptAddressActivity;
import com.quabenia.starnetapp.activity.LoginSelectActivity;
import com.quabenia.starnetapp.activity.MainActivity;
import com.quabenia.starnetapp.activity.MyApplication;
import com.quabenia.starnetapp.activity.MyCollectionActivity;
import com.quabenia.starnetapp.activity.MyOrderActivity;
import com.quabenia.starnetapp.activity.MyPayAttentionActivity;
import com.quabenia.starnetapp.activity.MyShowActivity;
import com.quabenia.starnetapp.activity.MyStarJuanActivity;
import com.quabenia.starnetapp.activity.PersonalInfoActivity;
import com.quabenia.starnetapp.activity.ShoppingCartActivity;
import com.quabenia.starnetapp.activity.VersionActivity;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.MallApi;
import com.quabenia.starnetapp.api.item.SettingApi;
import com.quabenia.starnetapp.api.listener.OnDataListener;
import com.quabenia.starnetapp.api.listener.OnListListener;
import com.quabenia.starnetapp.api.listener.OnNoDataListener;
import com.quabenia.starnetapp.bean.CollectCount;
import com.quabenia.starnetapp.bean.User;
import com.quabenia.starnetapp.bean.Version;
import com.quabenia.starnetapp.bean.VersionList;
import com.quabenia.starnetapp.data.CommonData;
import com.quabenia.starnetapp.dialog.MyGuestDialog;
import com.quabenia.starnetapp.dialog.MyGuestDialog.OnSelectListener;
import com.quabenia.starnetapp.pulltozoom.PullToZoomScrollViewEx;
import com.quabenia.starnetapp.util.FileUtil;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.quabenia.starnetapp.util.ToastUtil;
import com.quabenia.starnetapp.widget.CircleImageView;
import com.loopj.android.http.PersistentCookieStore;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MyFragment extends Fragment {

	/**
	 * Pull-to-zoom container. Most profile views are found through its getPullRootView(), while
	 * the drawer items are found on the inflated root.
	 */
	private PullToZoomScrollViewEx scrollView;
	private LinearLayout my_juan;
	private LinearLayout setting;
	private LinearLayout icon_shopping_cart;
	private TextView tv_show;
	private TextView tv_pay_attention;
	private TextView tv_collection;
	private LinearLayout ll_modify;
	private CircleImageView iv_my_image;
	private ImageView iv_nick;
	private LinearLayout my_order;
	private TextView tv_nickname;
	private LinearLayout ll_tobe_paid;
	private LinearLayout ll_tobe_received;
	private LinearLayout ll_tobe_evaluated;
	private LinearLayout ll_return;
	private LinearLayout my_address;
	private LinearLayout my_kefu;
	private LinearLayout ll_show;
	private LinearLayout ll_collection;
	private LinearLayout ll_pay_attention;
	private DrawerLayout mDrawerLayout;
	private LinearLayout ll_home;
	private LinearLayout ll_official;
	private LinearLayout ll_feedback;
	private LinearLayout ll_please;
	private LinearLayout ll_version;
	private LinearLayout ll_empty;
	private LinearLayout ll_exit;
	/**
	 * Static and replaced on every onCreateView, so the static MyFarg always reaches the instances
	 * created last. The listeners registered on them capture this fragment's views.
	 */
	private static MallApi api;
	private static SettingApi settingApi;
	// 图片存放路径
	private String dirName = "/istar/images";
	/**
	 * Display options for loading the avatar URL into iv_my_image.
	 */
	private DisplayImageOptions options;
	/**
	 * Static editor for the "user" preferences. The logout listener clears and commits it.
	 */
	private static Editor mEditor;
	/**
	 * Built by the Handler only when an upload reply has ret "0", and it carries just the new
	 * userface URL. Because it is a field, an instance from an earlier successful upload stays
	 * set.
	 */
	private User user;
	private ImageView iv_gender;
	private TextView tv_degree;
	private ImageView push;
	private ImageView praise;
	private TextView tv_integration;
	private TextView tv_shopping_sum;
	private RelativeLayout layout_view;
	/**
	 * If this file exists when a REQUEST_TAKE result arrives, it is used as the crop source ahead
	 * of the intent's data URI.
	 */
	private File mFile;
	private ImageView iv_to_pay;
	private ImageView iv_to_receive;
	private ImageView iv_to_comment;
	private ImageView iv_to_return;
	private TextView tv_version;
	/**
	 * Android version record from the latest successful version reply. It is null until that reply
	 * arrives and is passed as-is to VersionActivity.
	 */
	private Version mVersion;
	/**
	 * Canonical external storage root. It stays null when storage is not mounted or the canonical
	 * path lookup throws.
	 */
	private String mSDPath;
	// startActionForResult请求码
	private static final int LOGINREQUEST = 100;
	/**
	 * REQUEST_TAKE, REQUEST_SELECT, REQUEST_CROP and REQUEST_UPDATENICKNAME are compared with
	 * requestCode after the switch in onActivityResult. LOGINREQUEST, REQUEST_UPDATENICKNAME and
	 * MYSHOWCOLLPAY are also case labels of that switch, which reads resultCode.
	 */
	private static final int REQUEST_TAKE = 200;
	private static final int REQUEST_SELECT = 300;
	private static final int REQUEST_CROP = 400;
	private static final int REQUEST_UPDATENICKNAME = 500;
	/**
	 * One request code shared by the show, collection and follow screens. That value as a result
	 * code triggers a refresh of user info, version and counts.
	 */
	private static final int MYSHOWCOLLPAY = 900;
	// 用于接收用户是否登录成功
	private OnLoginOrLogoutListener mOnLoginOrLogoutListener;
	/**
	 * Last collect count parsed from the MallApi reply. It falls back to 0 when the text is not a
	 * number and is passed to MyCollectionActivity.
	 */
	private int collectCount = 0;

	/**
	 * Order matters in this method. The header, zoom and content views are attached before any
	 * lookup through getPullRootView(), and each api listener is registered before the request
	 * that feeds it. getVersion fires right after its listener is set. getUserInfo and
	 * getCollectCountList fire only near the end, once both of their listeners exist.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View inflate = inflater.inflate(R.layout.layout_fragment_me, null);
		// Initialize ScrollView
		scrollView = (PullToZoomScrollViewEx) inflate
				.findViewById(R.id.scroll_view);

		View headerView = View.inflate(getActivity(),
				R.layout.layout_me_header, null);
		View zoomView = View.inflate(getActivity(),
				R.layout.layout_me_zoomview, null);
		View contentView = View.inflate(getActivity(),
				R.layout.layout_me_content, null);

		// Set Header View
		scrollView.setHeaderView(headerView);
		// Set Zoom View
		scrollView.setZoomView(zoomView);
		// The lookups below go through the scroll view's pull root, so these three setters must
		// run first or those views would not be found there.
		scrollView.setScrollContentView(contentView);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		int mScreenHeight = displayMetrics.heightPixels;
		int mScreenWidth = displayMetrics.widthPixels;
		// The header height is 8 × (width / 16), which is half the screen width. For example, a
		// 1080 px wide screen gets a 540 px tall header. The screen height is read but not used.
		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
				mScreenWidth, (int) (8.0F * (mScreenWidth / 16.0F)));
		scrollView.setHeaderLayoutParams(headerParams);
		mDrawerLayout = (DrawerLayout) inflate
				.findViewById(R.id.id_drawerlayout2);
		// Both overrides only call super, so opening or closing the drawer changes no fragment
		// state.
		mDrawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}
		});

		// Each new view creates fresh api objects and overwrites the static fields. Any earlier
		// fragment's listeners stay on the old objects.
		api = new MallApi();
		settingApi = new SettingApi();
		options = OptionsUtil.getOptions();
		// "user" is cleared on logout. "push" holds the msg and praise toggles.
		SharedPreferences msp = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
		// Stored in a static field so the logout callback can clear the "user" file.
		mEditor = msp.edit();
		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences("push", Context.MODE_PRIVATE);
		// Declared final because the toggle click listeners and the logout callback capture it.
		final Editor editor = sharedPreferences.edit();

		setting = (LinearLayout) scrollView.getPullRootView().findViewById(
				R.id.setting);
		icon_shopping_cart = (LinearLayout) scrollView.getPullRootView()
				.findViewById(R.id.icon_shopping_cart);
		tv_show = (TextView) scrollView.getPullRootView().findViewById(
				R.id.tv_show);
		tv_pay_attention = (TextView) scrollView.getPullRootView().findViewById(
				R.id.tv_pay_attention);
		tv_collection = (TextView) scrollView.getPullRootView().findViewById(
				R.id.tv_collection);
		ll_modify = (LinearLayout) scrollView.getPullRootView().findViewById(
				R.id.ll_modify);
		iv_my_image = (CircleImageView) scrollView.getPullRootView()
				.findViewById(R.id.iv_my_image);
		my_order = (LinearLayout) scrollView.getPullRootView().findViewById(
				R.id.my_order);
		tv_nickname = (TextView) scrollView.getPullRootView().findViewById(
				R.id.tv_nickname);
		ll_tobe_paid = (LinearLayout) scrollView.getPullRootView()
				.findViewById(R.id.ll_tobe_paid);
		ll_tobe_received = (LinearLayout) scrollView.getPullRootView()
				.findViewById(R.id.ll_tobe_received);
		ll_tobe_evaluated = (LinearLayout) scrollView.getPullRootView()
				.findViewById(R.id.ll_tobe_evaluated);
		ll_return = (LinearLayout) scrollView.getPullRootView().findViewById(
				R.id.ll_return);
		my_address = (LinearLayout) scrollView.getPullRootView().findViewById(
				R.id.my_address);
		my_juan = (LinearLayout) scrollView.getPullRootView().findViewById(
				R.id.my_juan);
		my_kefu = (LinearLayout) scrollView.getPullRootView().findViewById(
				R.id.my_kefu);
		ll_show = (LinearLayout) scrollView.getPullRootView().findViewById(
				R.id.ll_show);
		ll_collection = (LinearLayout) scrollView.getPullRootView()
				.findViewById(R.id.ll_collection);
		ll_pay_attention = (LinearLayout) scrollView.getPullRootView()
				.findViewById(R.id.ll_pay_attention);
		iv_gender = (ImageView) scrollView.getPullRootView().findViewById(
				R.id.iv_gender);
		tv_degree = (TextView) scrollView.getPullRootView().findViewById(
				R.id.tv_degree);
		tv_integration = (TextView) scrollView.getPullRootView().findViewById(
				R.id.tv_integration);
		tv_shopping_sum = (TextView) scrollView.getPullRootView().findViewById(
				R.id.tv_shopping_sum);
		layout_view = (RelativeLayout) scrollView.getPullRootView()
				.findViewById(R.id.layout_view);

		iv_to_pay = (ImageView) scrollView.getPullRootView().findViewById(
				R.id.iv_to_pay);
		iv_to_receive = (ImageView) scrollView.getPullRootView().findViewById(
				R.id.iv_to_receive);
		iv_to_comment = (ImageView) scrollView.getPullRootView().findViewById(
				R.id.iv_to_comment);
		iv_to_return = (ImageView) scrollView.getPullRootView().findViewById(
				R.id.iv_to_return);

		// Drawer items are looked up on the fragment root, not on the scroll view's pull root.
		ll_home = (LinearLayout) inflate.findViewById(R.id.ll_home);
		ll_official = (LinearLayout) inflate.findViewById(R.id.ll_official);
		ll_feedback = (LinearLayout) inflate.findViewById(R.id.ll_feedback);
		ll_please = (LinearLayout) inflate.findViewById(R.id.ll_please);
		ll_version = (LinearLayout) inflate.findViewById(R.id.ll_version);
		ll_empty = (LinearLayout) inflate.findViewById(R.id.ll_empty);
		ll_exit = (LinearLayout) inflate.findViewById(R.id.ll_exit);
		push = (ImageView) inflate.findViewById(R.id.push);
		praise = (ImageView) inflate.findViewById(R.id.praise);
		tv_version = (TextView) inflate.findViewById(R.id.tv_version);
		// Declared final so the version callback can show or hide this new-version badge.
		final ImageView isNew = (ImageView) inflate.findViewById(R.id.isNew);

		// mSDPath is set only when external storage is mounted and the canonical path resolves.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				mSDPath = Environment.getExternalStorageDirectory()
						.getCanonicalPath();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

		// Read once here and captured by the version callback. If the package is not found, they
		// fall back to "" and 0.
		final String versionName = getVersionName(getActivity());
		final int versionCode = getVersionCode(getActivity());
		tv_version.setText(versionName);

		settingApi.setOnGetVersionListener(new OnDataListener<VersionList>() {

			@Override
			public void onData(String ret, VersionList data, String errno,
					String msg) {
				// A missing or non-numeric version_code counts as 0, as in settings. The badge
				// is hidden when the names match and the local code is not above the server's. It
				// is shown only when the names differ and the server code is higher. Example:
				// local "1.2"/5 against server "1.3"/6 shows it, while server "1.2"/6 hides it.
				// Any other mix leaves the badge as it was.
				if (ret.equals("0") && data != null) {
					String version_code = data.getAndroid().getVersion_code();
					int codeVersion = 0;
					try {
						codeVersion = Integer.parseInt(version_code);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					mVersion = data.getAndroid();
					if (data.getAndroid().getVersion().equals(versionName)
							&& versionCode <= codeVersion) {
						isNew.setVisibility(View.GONE);
					} else if (!data.getAndroid().getVersion()
							.equals(versionName) && codeVersion > versionCode) {
						isNew.setVisibility(View.VISIBLE);
					}

				} else {
					// A non-zero ret or a null payload hides the badge and shows the server's msg.
					isNew.setVisibility(View.GONE);
					showToastDialog(msg);
				}
			}

			@Override
			public void onError(ErrorCode errorCode) {
				// Any error hides the badge. Only NetworkError, ServerError and DataError produce
				// a toast, and other codes stay silent. The other api error callbacks follow the
				// same pattern.
				isNew.setVisibility(View.GONE);
				if (errorCode.equals(ErrorCode.NetworkError)) {
					showToastDialog("网络错误");
				} else if (errorCode.equals(ErrorCode.ServerError)) {
					showToastDialog("服务器错误");
				} else if (errorCode.equals(ErrorCode.DataError)) {
					showToastDialog("数据错误");
				}
			}
		});
		// Asynchronous. The reply is handled by the listener registered just above.
		settingApi.getVersion();

		ll_home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				((MainActivity) getActivity()).showIndex();
				// Asks MainActivity to show the index page, then closes the drawer.
				mDrawerLayout.closeDrawers();
			}
		});

		ll_official.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				mDrawerLayout.closeDrawers();
			}
		});

		ll_feedback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent();

				// Guests are sent to LoginSelectActivity with flag true, for a result under
				// LOGINREQUEST. Logged-in users go straight to feedback.
				if (CommonData.getInstance().getmUser() == null) {

					intent.setClass(getActivity(), LoginSelectActivity.class);
					intent.putExtra("flag", true);
					startActivityForResult(intent, LOGINREQUEST);
				} else {
					intent.setClass(getActivity(), FeedBackActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.slide_left_in, R.anim.slide_left_out);
				}
			}
		});

		ll_please.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});

		ll_version.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(getActivity(),
						VersionActivity.class);
				// mVersion can still be null here if the version reply has not arrived or failed.
				intent.putExtra("version", mVersion);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_left_out);
			}
		});

		ll_empty.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Deletes the whole istar folder under the storage root, which includes the images
				// folder that savePicInLocal writes to. The success toast appears whether or not
				// the folder existed.
				File istarDir = new File(mSDPath + "/istar");
				if (istarDir.exists()) {
					FileUtil.deleteFolderFile(istarDir);
				}
				showToastDialog("清除成功");
			}
		});

		ll_exit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only sends the logout request. All local cleanup happens in the user-out
				// listener, and only when the server returns ret "0".
				settingApi.getUserOut();

			}
		});

		layout_view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CommonData.getInstance().getmUser() == null) {
					Intent intent = new Intent(getActivity(),
							LoginSelectActivity.class);
					intent.putExtra("flag", true);
					startActivityForResult(intent, LOGINREQUEST);
					getActivity().overridePendingTransition(
							R.anim.slide_right_in, R.anim.slide_right_out);
				} else {
					Intent intent = new Intent(getActivity(),
							PersonalInfoActivity.class);
					// Started on the host activity, not the fragment, so the result goes to the
					// activity's onActivityResult with REQUEST_UPDATENICKNAME.
					getActivity().startActivityForResult(intent,
							REQUEST_UPDATENICKNAME);
				}
			}
		});

		settingApi.setUserOutListener(new OnNoDataListener() {

			@Override
			public void onData(String ret, String errno, String msg) {

				// On success the steps run in this order: close the drawer, clear the global user
				// and the "user" preferences, clear persisted cookies, notify the login listener,
				// clear the "push" preferences, reset the views to the guest state, and revoke
				// share-platform authorization.
				if (ret.equals("0")) {
					mDrawerLayout.closeDrawers();
					CommonData.getInstance().setmUser(null);
					mEditor.clear();
					mEditor.commit();

					// 获取MyCookieStore实例

					PersistentCookieStore myCookieStore = new PersistentCookieStore(
							MyApplication.mContext);
					// 清除所有的Cookie
					myCookieStore.clear();
					if (mOnLoginOrLogoutListener != null) {
						mOnLoginOrLogoutListener.onSuccess();
					}
					// Clearing "push" removes the msg and praise keys. Both default to true when
					// read, so the next onCreateView selects both toggles and resumes JPush, while
					// this logout shows them unselected for now.
					editor.clear();
					editor.commit();

					push.setSelected(false);
					praise.setSelected(false);
					tv_nickname.setText("未登录");
					tv_pay_attention.setText("0");
					tv_collection.setText("0");
					tv_show.setText("0");
					iv_gender.setVisibility(View.GONE);
					tv_degree.setVisibility(View.GONE);
					tv_integration.setText("积分: 0");
					iv_my_image.setImageResource(R.drawable.istar_my_bj);
					tv_shopping_sum.setVisibility(View.INVISIBLE);
					iv_to_pay.setBackgroundResource(R.drawable.to_pay);
					iv_to_receive.setBackgroundResource(R.drawable.to_confirm);
					iv_to_comment.setBackgroundResource(R.drawable.to_comment);

					// Each platform's account is removed only when ShareSDK reports a valid
					// authorization for it. Platforms that are not authorized are left alone.
					Platform qq = ShareSDK.getPlatform(QQ.NAME);
					if (qq.isValid()) {
						qq.removeAccount();
						Log.d("TAG", "QQ取消授权");
					}
					Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
					if (weibo.isValid()) {
						weibo.removeAccount();
						Log.d("TAG", "SinaWeibo取消授权");
					}
					Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
					if (wechat.isValid()) {
						wechat.removeAccount();
						Log.d("TAG", "Wechat取消授权");
					}

				} else {
					showToastDialog(msg);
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

		// A missing key defaults to true, so a fresh install starts with the toggle selected and
		// JPush resumed.
		if (sharedPreferences.getBoolean("msg", true)) {
			push.setSelected(true);
			JPushInterface.resumePush(getActivity().getApplicationContext());
		} else {
			push.setSelected(false);
			JPushInterface.stopPush(getActivity().getApplicationContext());
		}

		push.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				User user = CommonData.getInstance().getmUser();
				if (user != null) {
					// The flip is applied and persisted before the server is told. If the server
					// call fails, the local state stays flipped and only a toast reports the
					// failure. The setSelected calls inside the branches re-apply the value
					// already set.
					push.setSelected(!push.isSelected());
					editor.putBoolean("msg", push.isSelected());
					editor.commit();

					if (push.isSelected()) {
						push.setSelected(true);
						// Field name "news_push" with value "1" for on and "0" for off, matching
						// what the user-info reply returns.
						settingApi.getPushOnoff("news_push", "1");
						JPushInterface.resumePush(getActivity()
								.getApplicationContext());
					} else {
						push.setSelected(false);
						settingApi.getPushOnoff("news_push", "0");
						JPushInterface.stopPush(getActivity()
								.getApplicationContext());
					}
				} else {
					showToastDialog("请先登录！");
				}
			}
		});

		// Both toggles drive the same JPush on/off switch, and this check runs after the msg
		// check, so it decides the startup state. For example, msg true and praise false ends with
		// push stopped.
		if (sharedPreferences.getBoolean("praise", true)) {
			praise.setSelected(true);
			JPushInterface.resumePush(getActivity().getApplicationContext());
		} else {
			praise.setSelected(false);
			JPushInterface.stopPush(getActivity().getApplicationContext());
		}

		praise.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				User user = CommonData.getInstance().getmUser();
				if (user != null) {
					praise.setSelected(!praise.isSelected());
					editor.putBoolean("praise", praise.isSelected());
					editor.commit();
					if (praise.isSelected()) {
						praise.setSelected(true);
						// Field name "zan_push" with value "1" or "0", read back through
						// getZan_push.
						settingApi.getPushOnoff("zan_push", "1");
						JPushInterface.resumePush(getActivity()
								.getApplicationContext());
					} else {
						praise.setSelected(false);
						settingApi.getPushOnoff("zan_push", "0");
						JPushInterface.stopPush(getActivity()
								.getApplicationContext());
					}
				} else {
					showToastDialog("请先登录！");
				}
			}
		});

		settingApi.setOnGetUserInfoListener(new OnDataListener<User>() {

			@Override
			public void onData(String ret, User data, String errno, String msg) {

				// Server values override the local toggles. "1" selects the toggle and resumes
				// JPush, "0" unselects it and stops JPush, and any other value leaves it
				// unchanged. zan_push is applied after news_push, so it decides the final JPush
				// state.
				if (ret.equals("0") && data != null) {
					tv_nickname.setText(data.getNickname());

					if (data.getNews_push().equals("1")) {
						push.setSelected(true);
						JPushInterface.resumePush(getActivity()
								.getApplicationContext());
					} else if (data.getNews_push().equals("0")) {
						push.setSelected(false);
						JPushInterface.stopPush(getActivity()
								.getApplicationContext());
					}
					if (data.getZan_push().equals("1")) {
						praise.setSelected(true);
						JPushInterface.resumePush(getActivity()
								.getApplicationContext());
					} else if (data.getZan_push().equals("0")) {
						praise.setSelected(false);
						JPushInterface.stopPush(getActivity()
								.getApplicationContext());
					}

					tv_show.setText(data.getMyshow());
					tv_pay_attention.setText(data.getFollow_count());

					ImageLoader.getInstance().displayImage(data.getUserface(),
							iv_my_image, options);
					// "0" hides the gender icon, "1" shows the male icon and "2" the female icon.
					// Any other value makes the icon visible with whatever image it already held.
					if ("0".equals(data.getGender())) {
						iv_gender.setVisibility(View.GONE);
					} else {
						iv_gender.setVisibility(View.VISIBLE);
						if ("1".equals(data.getGender())) {
							iv_gender.setImageResource(R.drawable.icon_gender_male);
						} else if ("2".equals(data.getGender())) {
							iv_gender.setImageResource(R.drawable.icon_gender_female);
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

		settingApi.setOnPushOnoffListener(new OnNoDataListener() {

			@Override
			public void onData(String ret, String errno, String msg) {
				// Only a failure produces a toast. On success, the toggle state already applied
				// and saved by the click stays as is.
				if (!ret.equals("0")) {
					showToastDialog(msg);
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

		setting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The settings button opens the drawer from the left edge.
				mDrawerLayout.openDrawer(Gravity.LEFT);
			}
		});

		icon_shopping_cart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (CommonData.getInstance().getmUser() == null) {
					Intent intent = new Intent(getActivity(),
							LoginSelectActivity.class);
					intent.putExtra("flag", true);
					startActivityForResult(intent, LOGINREQUEST);
					getActivity().overridePendingTransition(
							R.anim.slide_right_in, R.anim.slide_right_out);
				} else {
					Intent intent = new Intent(getActivity(),
							ShoppingCartActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.push_up_in, R.anim.null_anim);
				}
			}
		});

		api.setOnGetCollectCountListener(new OnListListener<CollectCount>() {

			@Override
			public void onList(String ret, List<CollectCount> data,
					String errno, String msg) {
				// Only the first list element is used. A non-zero ret, a null list or an empty
				// list leaves every counter view unchanged.
				if (ret.equals("0") && data != null && data.size() > 0) {
					tv_collection.setText(data.get(0).getCollect());
					try {
						// For example, "12" gives 12, while "" or "abc" throws and resets the
						// count to 0.
						collectCount = Integer.valueOf(data.get(0).getCollect());
					} catch (Exception e) {
						collectCount = 0;
					}
					tv_degree.setVisibility(View.VISIBLE);
					tv_degree.setText(data.get(0).getRank_name());
					tv_integration.setText("积分： " + data.get(0).getPay_points());
					tv_shopping_sum.setText(data.get(0).getCart_count());
					// The cart badge shows only for a non-empty value other than "0". For example,
					// "3" shows it, while "" or "0" hides it.
					if (!TextUtils.isEmpty(data.get(0).getCart_count())
							&& !("0".equals(data.get(0).getCart_count()))) {
						tv_shopping_sum.setVisibility(View.VISIBLE);
					} else {
						tv_shopping_sum.setVisibility(View.INVISIBLE);
					}

					// A pending count above zero switches to the _msg drawable. For example,
					// wait_pay "2" shows to_pay_msg and "0" shows to_pay. The return shortcut's
					// icon is not touched here.
					if (Integer.valueOf(data.get(0).getWait_pay()) > 0) {
						iv_to_pay.setBackgroundResource(R.drawable.to_pay_msg);
					} else {
						iv_to_pay.setBackgroundResource(R.drawable.to_pay);
					}

					if (Integer.valueOf(data.get(0).getWait_receiving()) > 0) {
						iv_to_receive
								.setBackgroundResource(R.drawable.to_confirm_msg);
					} else {
						iv_to_receive
								.setBackgroundResource(R.drawable.to_confirm);
					}

					if (Integer.valueOf(data.get(0).getWait_comment()) > 0) {
						iv_to_comment
								.setBackgroundResource(R.drawable.to_comment_msg);
					} else {
						iv_to_comment
								.setBackgroundResource(R.drawable.to_comment);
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

		ll_show.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (CommonData.getInstance().getmUser() == null) {
					Intent intent = new Intent(getActivity(),
							LoginSelectActivity.class);
					intent.putExtra("flag", true);
					startActivityForResult(intent, LOGINREQUEST);
					getActivity().overridePendingTransition(
							R.anim.slide_right_in, R.anim.slide_right_out);
				} else {
					Intent intent = new Intent(getActivity(),
							MyShowActivity.class);
					startActivityForResult(intent, MYSHOWCOLLPAY);
					getActivity().overridePendingTransition(
							R.anim.push_up_in, R.anim.null_anim);
				}

			}
		});

		// Initial fill: logged-in users trigger the user-info and count requests. Guests get
		// placeholder values with no network call.
		if (CommonData.getInstance().getmUser() != null) {
			settingApi.getUserInfo();
			api.getCollectCountList();
		} else {
			push.setSelected(false);
			praise.setSelected(false);
			tv_nickname.setText("未登录");

			tv_pay_attention.setText("0");
			tv_collection.setText("0");
			tv_show.setText("0");
			iv_my_image.setImageResource(R.drawable.istar_my_bj);

		}

		ll_collection.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (CommonData.getInstance().getmUser() == null) {
					Intent intent = new Intent(getActivity(),
							LoginSelectActivity.class);
					intent.putExtra("flag", true);
					startActivityForResult(intent, LOGINREQUEST);
					getActivity().overridePendingTransition(
							R.anim.slide_right_in, R.anim.slide_right_out);
				} else {
					Intent intent = new Intent(getActivity(),
							MyCollectionActivity.class);
					// Passes the collect count from the last reply, or 0 if none has arrived.
					intent.putExtra("collectCount", collectCount);
					startActivityForResult(intent, MYSHOWCOLLPAY);
					getActivity().overridePendingTransition(
							R.anim.push_up_in, R.anim.null_anim);
				}
			}
		});

		ll_pay_attention.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (CommonData.getInstance().getmUser() == null) {
					Intent intent = new Intent(getActivity(),
							LoginSelectActivity.class);
					intent.putExtra("flag", true);
					startActivityForResult(intent, LOGINREQUEST);
					getActivity().overridePendingTransition(
							R.anim.slide_right_in, R.anim.slide_right_out);
				} else {
					Intent intent = new Intent(getActivity(),
							MyPayAttentionActivity.class);
					// Uses MYSHOWCOLLPAY like the show and collection screens, so returning with
					// that result code refreshes all counters.
					startActivityForResult(intent, MYSHOWCOLLPAY);
					getActivity().overridePendingTransition(
							R.anim.push_up_in, R.anim.null_anim);
				}
			}
		});

		my_order.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (CommonData.getInstance().getmUser() == null) {
					Intent intent = new Intent(getActivity(),
							LoginSelectActivity.class);
					intent.putExtra("flag", true);
					startActivityForResult(intent, LOGINREQUEST);
					getActivity().overridePendingTransition(
							R.anim.slide_right_in, R.anim.slide_right_out);
				} else {
					Intent intent = new Intent(getActivity(),
							MyOrderActivity.class);
					// Each order shortcut opens MyOrderActivity with its own extra key whose value
					// repeats the key. The keys are all_order, be_paid, be_received, be_evaluated
					// and be_return.
					intent.putExtra("all_order", "all_order");
					startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.push_up_in, R.anim.null_anim);
				}
			}
		});

		ll_tobe_paid.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (CommonData.getInstance().getmUser() == null) {
					Intent intent = new Intent(getActivity(),
							LoginSelectActivity.class);
					intent.putExtra("flag", true);
					startActivityForResult(intent, LOGINREQUEST);
					getActivity().overridePendingTransition(
							R.anim.slide_right_in, R.anim.slide_right_out);
				} else {
					Intent intent = new Intent(getActivity(),
							MyOrderActivity.class);
					intent.putExtra("be_paid", "be_paid");
					startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.push_up_in, R.anim.null_anim);
				}

			}
		});

		ll_tobe_received.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (CommonData.getInstance().getmUser() == null) {
					Intent intent = new Intent(getActivity(),
							LoginSelectActivity.class);
					intent.putExtra("flag", true);
					startActivityForResult(intent, LOGINREQUEST);
					getActivity().overridePendingTransition(
							R.anim.slide_right_in, R.anim.slide_right_out);
				} else {
					Intent intent = new Intent(getActivity(),
							MyOrderActivity.class);
					intent.putExtra("be_received", "be_received");
					startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.push_up_in, R.anim.null_anim);
				}

			}
		});

		ll_tobe_evaluated.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (CommonData.getInstance().getmUser() == null) {
					Intent intent = new Intent(getActivity(),
							LoginSelectActivity.class);
					intent.putExtra("flag", true);
					startActivityForResult(intent, LOGINREQUEST);
					getActivity().overridePendingTransition(
							R.anim.slide_right_in, R.anim.slide_right_out);
				} else {
					Intent intent = new Intent(getActivity(),
							MyOrderActivity.class);
					intent.putExtra("be_evaluated", "be_evaluated");
					startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.push_up_in, R.anim.null_anim);
				}

			}
		});

		ll_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (CommonData.getInstance().getmUser() == null) {
					Intent intent = new Intent(getActivity(),
							LoginSelectActivity.class);
					intent.putExtra("flag", true);
					startActivityForResult(intent, LOGINREQUEST);
					getActivity().overridePendingTransition(
							R.anim.slide_right_in, R.anim.slide_right_out);
				} else {
					Intent intent = new Intent(getActivity(),
							MyOrderActivity.class);
					intent.putExtra("be_return", "be_return");
					startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.push_up_in, R.anim.null_anim);
				}

			}
		});

		my_address.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (CommonData.getInstance().getmUser() == null) {
					Intent intent = new Intent(getActivity(),
							LoginSelectActivity.class);
					intent.putExtra("flag", true);
					startActivityForResult(intent, LOGINREQUEST);
					getActivity().overridePendingTransition(
							R.anim.slide_right_in, R.anim.slide_right_out);
				} else {
					Intent intent = new Intent(getActivity(),
							GoodsReceiptAddressActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.push_up_in, R.anim.null_anim);
				}

			}
		});
		my_juan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (CommonData.getInstance().getmUser() == null) {
					Intent intent = new Intent(getActivity(),
							LoginSelectActivity.class);
					intent.putExtra("flag", true);
					startActivityForResult(intent, LOGINREQUEST);
					getActivity().overridePendingTransition(
							R.anim.slide_right_in, R.anim.slide_right_out);
				} else {
					Intent intent = new Intent(getActivity(),
							MyStarJuanActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.push_up_in, R.anim.null_anim);
				}

			}
		});

		my_kefu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The dialog is shown first so its window exists, then the window is centred and
				// widened to the full display width.
				final MyGuestDialog dialog = new MyGuestDialog(getActivity());
				dialog.show();
				Window dialogWindow = dialog.getWindow();
				dialogWindow.setGravity(Gravity.CENTER);

				WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
				Display d = dialogWindow.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
				p.width = d.getWidth(); // 宽度设置为屏幕宽度
				dialogWindow.setAttributes(p); // 设置生效
				dialog.setOnSelectListener(new OnSelectListener() {

					@Override
					public void select() {
						dialog.dismiss();
						Uri uri = Uri.parse("tel:000-00000000");
						// ACTION_CALL dials right away instead of opening the dialer, which
						// requires the CALL_PHONE permission.
						Intent intent = new Intent(Intent.ACTION_CALL, uri);
						startActivity(intent);

					}

					@Override
					public void cancel() {
						dialog.dismiss();
					}
				});
			}
		});

		return inflate;
	}

	/**
	 * Refreshes user info on every resume, whether or not a user is logged in. It relies on
	 * settingApi set in onCreateView, which runs before onResume.
	 */
	public void onResume() {
		super.onResume();
		settingApi.getUserInfo();
	}

	/**
	 * Static, so other screens can trigger a refresh without holding this fragment. It uses the
	 * api and settingApi instances from the latest onCreateView, so it must not run before the fragment
	 * has created its view once. Guests get no refresh at all.
	 */
	public static void MyFarg() {
		if (CommonData.getInstance().getmUser() != null) {
			settingApi.getUserInfo();
			settingApi.getVersion();
			api.getCollectCountList();
		}
	}

	/**
	 * Reads this app's own package by its fixed name. Returns an empty string if the package is
	 * not found.
	 */
	public String getVersionName(Context context) {
		String versionName = "";
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					"com.quabenia.starnetapp", PackageManager.GET_PERMISSIONS);
			return packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Same lookup as getVersionName. Returns 0 if the package is not found.
	 */
	private int getVersionCode(Context context) {
		int versioncode = 0;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					"com.quabenia.starnetapp", PackageManager.GET_PERMISSIONS);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versioncode;
	}

	public interface OnGetUserSuccessListener {
		public void getUser(String user);
	}

	/**
	 * 用户获取登录成功后的接口
	 */
	public interface OnLoginOrLogoutListener {
		public void onSuccess();
	}

	/**
	 * 获取登录成功后的接口实例 用于在其他页面中区分用户是否登录
	 */
	public void setOnLoginSuccessListener(OnLoginOrLogoutListener listener) {
		// Only one listener is kept. A new call replaces the previous one, and null disables
		// notification.
		this.mOnLoginOrLogoutListener = listener;
	}

	/**
	 * Asks a crop activity for a 1:1 crop scaled to 300 × 300. With return-data true, the bitmap
	 * comes back inline under the "data" extra, which the REQUEST_CROP branch of onActivityResult
	 * reads.
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CROP);
	}

	/**
	 * Works in two independent passes for one call. First a switch on the returned resultCode,
	 * then an if-chain on requestCode, and both can act on the same result.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (resultCode) {
		// A child screen that returns result code 100 notifies the login listener and refreshes
		// user info, version and collect counts.
		case LOGINREQUEST:
			if (resultCode == LOGINREQUEST) {
				if (mOnLoginOrLogoutListener != null) {
					mOnLoginOrLogoutListener.onSuccess();
				}
			}
			if (mOnLoginOrLogoutListener != null) {
				mOnLoginOrLogoutListener.onSuccess();
			}
			settingApi.getUserInfo();
			settingApi.getVersion();
			api.getCollectCountList();
			break;
		case REQUEST_UPDATENICKNAME:
			if (resultCode == LOGINREQUEST) {
				if (!data.getStringExtra("name").equals("")
						|| data.getStringExtra("name") != null) {
					tv_nickname.setText(data.getStringExtra("name"));
				}

			}
			break;
		case MYSHOWCOLLPAY:

			// Refreshes everything after the show, collection or follow screens return.
			settingApi.getUserInfo();
			settingApi.getVersion();
			api.getCollectCountList();
			break;
		default:
			break;
		}
		// Image chain: a camera or gallery result is sent to cropping, and the crop result is
		// saved and uploaded.
		if (requestCode == REQUEST_TAKE) {

			if (mFile != null && mFile.exists()) {
				// The camera's own file takes priority. The intent's data URI is used only when
				// that file is missing.
				startPhotoZoom(Uri.fromFile(mFile));
			} else if (data != null && data.getData() != null) {

				startPhotoZoom(data.getData());
			}

		} else if (requestCode == REQUEST_SELECT) {
			if (data != null && data.getData() != null) {
				Uri uri = data.getData();
				startPhotoZoom(uri);
			}
		} else if (requestCode == REQUEST_CROP) {

			if (data != null && data.getExtras() != null) {
				// The cropped bitmap arrives inline because startPhotoZoom set return-data to
				// true.
				Bitmap bitmap = data.getExtras().getParcelable("data");
				// The image is saved before the login check, so a guest's crop still leaves a file
				// on storage.
				final String path = savePicInLocal(bitmap);
				if (CommonData.getInstance().getmUser() != null) {
					if (path != null && !path.equals("")) {
						// uploadPhoto returns the server reply directly, so it runs off the main
						// thread. A non-empty reply goes to the Handler as message 1, to be parsed
						// on the Handler's thread.
						new Thread(new Runnable() {

							@Override
							public void run() {
								String result = settingApi
										.uploadPhoto(path, "face");

								if (result != null && !result.equals("")) {
									handler.obtainMessage(1, result)
											.sendToTarget();
								}
							}
						}).start();
						// Runs without waiting for the upload thread, so this reply can arrive
						// before the new face is stored on the server.
						settingApi.getUserInfo();
					}
				}

			}

		} else if (requestCode == REQUEST_UPDATENICKNAME) {
			// The personal info screen has returned, so logged-in users get fresh info, which
			// includes a possibly changed nickname.
			if (CommonData.getInstance().getmUser() != null) {
				settingApi.getUserInfo();
			}
		}

	}

	/**
	 * Compresses the bitmap to JPEG at quality 100 in memory and writes it to a new UUID-named
	 * file under mSDPath plus dirName, creating the folder if needed. Returns the file's absolute
	 * path, or null if any step throws.
	 */
	private String savePicInLocal(Bitmap bitmap) {

		ByteArrayOutputStream baos = null;
		BufferedOutputStream bos = null;
		FileOutputStream fos = null;

		try {
			// 将Bitmap对象转换为字节数字
			baos = new ByteArrayOutputStream();
			// Encoding fully into memory first means the file is only opened once the JPEG bytes
			// exist.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] buffer = baos.toByteArray();

			// 在SD卡创建目录
			File dir = new File(mSDPath + dirName);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			// 创建要保存的文件
			File file = new File(dir.getAbsolutePath() + "/"
					+ UUID.randomUUID().toString() + ".jpg");

			// 向SD卡文件中写入字节数组
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			bos.write(buffer);

			// The path is returned from inside try, but finally still runs first. Closing bos
			// there flushes its buffered bytes into the file before the caller gets the path.
			return file.getAbsolutePath();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (baos != null) {
				try {
					baos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (bos != null) {
				try {
					bos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		return null;
	}

	/**
	 * Created without an explicit Looper, so it is bound to the looper of the thread that
	 * constructs the fragment. The upload and download threads post to it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			// Message 1 carries the raw XML reply string from uploadPhoto.
			if (msg.what == 1) {
				String result = (String) msg.obj;

				// Walks the pull-parser events and reads the text of the ret and msg elements and
				// of a data element whose first attribute value is userface.
				XmlPullParser parser = Xml.newPullParser();
				try {
					parser.setInput(new StringReader(result));
					int enentType = parser.getEventType();

					String ret = null, msgInfo = null;

					while (enentType != XmlPullParser.END_DOCUMENT) {
						switch (enentType) {
						case XmlPullParser.START_TAG:
							if ("ret".equals(parser.getName())) {
								ret = parser.nextText();
								// A new User is created only when ret is "0", so a failed reply
								// leaves the user field as it was.
								if (ret.equals("0")) {
									user = new User();
								}
							} else if ("msg".equals(parser.getName())) {
								msgInfo = parser.nextText();
							} else if ("data".equals(parser.getName())
									&& "userface".equals(parser
											.getAttributeValue(0))) {
								if (user != null) {
									user.setUserface(parser.nextText());
								}
							}
							break;
						}
						enentType = parser.next();
					}

					// On success the new face image is fetched on a separate thread, decoded, and
					// posted as message 2. Otherwise the server's msg is shown.
					if (ret.equals("0") && user != null) {

						new Thread(new Runnable() {
							@Override
							public void run() {

								try {
									URL url = new URL(user.getUserface());
									HttpURLConnection conn = (HttpURLConnection) url
											.openConnection();
									conn.connect();
									InputStream fis = conn.getInputStream();
									// BitmapFactory.decodeStream returns null when the stream is
									// not a decodable image, and that null is posted as the
									// message object.
									Bitmap bitmap = BitmapFactory
											.decodeStream(fis);
									handler.obtainMessage(2, bitmap)
											.sendToTarget();
								} catch (MalformedURLException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}

							}
						}).start();

					} else {
						showToastDialog(msgInfo);
					}

				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		};
	};

	/**
	 * Every status and error message in the fragment goes through this helper, which uses the host
	 * activity from getActivity().
	 */
	protected void showToastDialog(String str) {

		ToastUtil.showIosToast(getActivity(), str);
	}
}
