/*
 * Settings screen for the signed-in user's profile and app options. onCreate binds the views,
 * reads the installed version, asks SettingApi for the latest version and, when CommonData holds a
 * user, for the profile; the profile rows and several other rows send a signed-out user to
 * LoginSelectActivity with request code LOGINREQUEST instead. An avatar change goes from camera or
 * gallery to the system crop activity, then to savePicInLocal and an upload thread. The handler
 * parses that upload's XML reply, downloads the new face on another thread and receives it back as
 * message 2. Two toggles mirror the "push" preferences to the server and to JPush, and logout
 * clears the "user" and "push" preferences, the cookies and the shared user.
 */
package com.quabenia.starnetapp.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.SettingApi;
import com.quabenia.starnetapp.api.item.TheSunShowApi;
import com.quabenia.starnetapp.api.listener.OnDataListener;
import com.quabenia.starnetapp.api.listener.OnListListener;
import com.quabenia.starnetapp.api.listener.OnNoDataListener;
import com.quabenia.starnetapp.bean.StarTrailList;
import com.quabenia.starnetapp.bean.User;
import com.quabenia.starnetapp.bean.Version;
import com.quabenia.starnetapp.bean.VersionList;
import com.quabenia.starnetapp.data.CommonData;
import com.quabenia.starnetapp.dialog.SelectPhotoDialog;
import com.quabenia.starnetapp.dialog.UpdateGenderDialog;
import com.quabenia.starnetapp.util.FileUtil;
import com.quabenia.starnetapp.util.OptionsUtil;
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

/**
 * showToastDialog, used by every listener here, is not declared in this class, so it comes from
 * BaseActivity.
 */
public class SettingAcitivty extends BaseActivity {

	private ImageView back;
	private LinearLayout header, lay_nickname, lay_gender, lay_address,
			lay_intro, lay_myshow;
	private TextView mNickname, mGender, mAddress, mIntro, tv_version;
	private ImageView iv_logut_img, mAvater;
	/**
	 * One SettingApi instance carries every listener used here. The gender and address flows
	 * register their listener again just before each of their requests.
	 */
	private SettingApi mApi;
	/**
	 * Editor for the "user" preferences. Logout clears it and commits.
	 */
	private SharedPreferences.Editor mEditor;
	/**
	 * Target file of the last camera capture. The REQUEST_TAKE branch prefers it over a Uri
	 * returned in the result Intent.
	 */
	private File mFile;
	/**
	 * Canonical external storage root. It stays null when storage is not mounted or the lookup
	 * throws, and then take() starts no camera.
	 */
	private String mSDPath;
	/**
	 * Latest server version, set by the version listener and handed to VersionActivity. It is null
	 * until that reply arrives.
	 */
	private Version mVersion;

	/**
	 * REQUEST_PROVINCE, REQUEST_TAKE, REQUEST_SELECT and REQUEST_CROP are matched against
	 * requestCode in onActivityResult. The login and nickname branches switch on resultCode
	 * instead.
	 */
	private static final int REQUEST_TAKE = 200, REQUEST_SELECT = 300,
			REQUEST_CROP = 400, REQUEST_UPDATENICKNAME = 500, REQUEST_PROVINCE = 600;
	/**
	 * Request code for every login launch. Its value 100 is also the result code that the first
	 * switch in onActivityResult reacts to.
	 */
	private static final int LOGINREQUEST = 100;

	/**
	 * Folder under mSDPath for capture and crop files. The clear row deletes its parent "/istar",
	 * so this folder goes with it.
	 */
	private String dirName = "/istar/images";
	/**
	 * User built by the handler from an upload reply. It is replaced only when a reply has ret
	 * "0", so an earlier one stays after a failed reply.
	 */
	private User user;
	/**
	 * Page number sent to getMyShow. Nothing here changes it, so the request always asks for page
	 * 1.
	 */
	private int mPage = 1;
	private DisplayImageOptions options;

	/**
	 * Builds the screen and registers every click handler and SettingApi listener. It starts the
	 * version request, the two push reports and, for a signed-in user, the profile request.
	 */
	@SuppressLint("SdCardPath")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_setting);
		options = OptionsUtil.getOptions();
		back = (ImageView) findViewById(R.id.back);
		header = (LinearLayout) findViewById(R.id.header);
		lay_nickname = (LinearLayout) findViewById(R.id.lay_nickname);
		lay_gender = (LinearLayout) findViewById(R.id.lay_gender);
		lay_address = (LinearLayout) findViewById(R.id.lay_address);
		lay_intro = (LinearLayout) findViewById(R.id.lay_intro);
		lay_myshow = (LinearLayout) findViewById(R.id.lay_myshow);
		mAvater = (ImageView) findViewById(R.id.avater);
		mNickname = (TextView) findViewById(R.id.nickname);
		mGender = (TextView) findViewById(R.id.gender);
		mAddress = (TextView) findViewById(R.id.address);
		mIntro = (TextView) findViewById(R.id.intro);
		tv_version = (TextView) findViewById(R.id.tv_version);
		iv_logut_img = (ImageView) findViewById(R.id.iv_logut_img);
		final ImageView isNew = (ImageView) findViewById(R.id.isNew);
		mApi = new SettingApi();
		final TheSunShowApi api = new TheSunShowApi();
		// Holds the signed-in user's data. Only the editor is kept, and the logout path uses it to
		// wipe the file.
		SharedPreferences mPreferences = getSharedPreferences(
				"user", MODE_PRIVATE);
		mEditor = mPreferences.edit();
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.null_anim,
						R.anim.push_down_out);
			}
		});

		// 获取sd卡路径
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// getCanonicalPath resolves links in the storage path. On IOException mSDPath keeps
			// its null value.
			try {
				mSDPath = Environment.getExternalStorageDirectory()
						.getCanonicalPath();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The installed name and code are captured here so the version listener can compare them
		// with the server's reply.
		final String version = getVersionName(SettingAcitivty.this);
		final int code = getVersionCode(SettingAcitivty.this);
		tv_version.setText(version);

		// 获取版本信息
		mApi.setOnGetVersionListener(new OnDataListener<VersionList>() {

			@Override
			public void onData(String ret, VersionList data, String msg,
					String errorMsg) {
				// A missing or non-numeric version_code from the server counts as 0. For example,
				// local "1.2"/12 against server "1.3"/13 shows the badge. Equal names with a local
				// code at or below the server's hide it. Any other combination leaves the badge as
				// the layout set it.
				if (ret.equals("0") && data != null) {
					// The server sends the code as text, so it is parsed here before it can be
					// compared with the local int code.
					String ver = data.getAndroid().getVersion_code();
					int verCode = 0;
					try {
						verCode = Integer.parseInt(ver);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					// mVersion is stored before the comparison, so VersionActivity gets the server
					// data whether or not the badge shows.
					mVersion = data.getAndroid();
					if ((data.getAndroid().getVersion().equals(version))
							&& (code <= verCode)) {// 最新的
						isNew.setVisibility(View.GONE);
					} else if ((!data.getAndroid().getVersion().equals(version))
							&& (verCode > code)) {// 有新版本
						isNew.setVisibility(View.VISIBLE);
					}
				} else {
					// A non-zero ret, or a null data object, hides the badge and shows the
					// server's error text.
					isNew.setVisibility(View.GONE);
					showToastDialog(errorMsg);
				}
			}

			@Override
			public void onError(ErrorCode err) {
				// Any failure hides the badge. The three known error kinds each show a fixed
				// message, and any other ErrorCode shows nothing.
				isNew.setVisibility(View.GONE);
				if (err.equals(ErrorCode.NetworkError)) {
					showToastDialog("网络错误");
				} else if (err.equals(ErrorCode.ServerError)) {
					showToastDialog("服务器错误");
				} else if (err.equals(ErrorCode.DataError)) {
					showToastDialog("数据错误");
				}
			}
		});
		mApi.getVersion();

		// The "push" preferences hold the booleans "msg" (news toggle) and "praise" (like toggle).
		// Both default to true when absent, which is also the state right after logout clears
		// them.
		final SharedPreferences push = getSharedPreferences("push",
				MODE_PRIVATE);
		final SharedPreferences.Editor editor = push.edit();
		final ImageView mPush = (ImageView) findViewById(R.id.push);
		mPush.setSelected(true);
		// Restores the news toggle from "msg", reports it to the server as news_push, and resumes
		// or stops JPush to match.
		if (push.getBoolean("msg", true)) {
			mPush.setSelected(true);
			mApi.getPushOnoff("news_push", "1");
			JPushInterface.resumePush(getApplicationContext());
		} else {
			mPush.setSelected(false);
			mApi.getPushOnoff("news_push", "0");
			JPushInterface.stopPush(getApplicationContext());
		}
		mPush.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Flips the toggle and commits the new state synchronously before telling the
				// server. A failed server call therefore does not roll back the stored preference.
				mPush.setSelected(!mPush.isSelected());
				editor.putBoolean("msg", mPush.isSelected());
				editor.commit();
				if (mPush.isSelected()) {
					mPush.setSelected(true);
					mApi.getPushOnoff("news_push", "1");
					JPushInterface.resumePush(getApplicationContext());
				} else {
					mPush.setSelected(false);
					mApi.getPushOnoff("news_push", "0");
					JPushInterface.stopPush(getApplicationContext());
				}

			}
		});
		final ImageView mPraise = (ImageView) findViewById(R.id.praise);
		mPraise.setSelected(true);
		// Runs after the news block, so at start JPush ends in the state this toggle asks for. For
		// example, msg false with praise true ends with push resumed.
		if (push.getBoolean("praise", true)) {
			mPraise.setSelected(true);
			mApi.getPushOnoff("zan_push", "1");
			JPushInterface.resumePush(getApplicationContext());
		} else {
			mPraise.setSelected(false);
			mApi.getPushOnoff("zan_push", "0");
			JPushInterface.stopPush(getApplicationContext());
		}
		mPraise.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Same flow as the news toggle, for the "praise" key and zan_push.
				mPraise.setSelected(!mPraise.isSelected());
				editor.putBoolean("praise", mPraise.isSelected());
				editor.commit();
				if (mPraise.isSelected()) {
					mPraise.setSelected(true);
					mApi.getPushOnoff("zan_push", "1");
					JPushInterface.resumePush(getApplicationContext());
				} else {
					mPraise.setSelected(false);
					mApi.getPushOnoff("zan_push", "0");
					JPushInterface.stopPush(getApplicationContext());
				}
			}
		});

		// 获取用户信息
		mApi.setOnGetUserInfoListener(new OnDataListener<User>() {

			@Override
			public void onData(String ret, final User data, String msg,
					String errorMsg) {
				if (ret.equals("0") && data != null) {
					// Android forbids network I/O on the main thread, so the face image is fetched
					// on a worker thread. The decoded bitmap goes to the handler as message 2.
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								URL url = new URL(data.getUserface());
								HttpURLConnection connection = (HttpURLConnection) url
										.openConnection();
								connection.connect();
								InputStream in = connection.getInputStream();
								Bitmap mBitmap = BitmapFactory
										.decodeStream(in);
								handler.obtainMessage(2, mBitmap)
										.sendToTarget();
							} catch (MalformedURLException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}).start();
					mNickname.setText(data.getNickname());
					// Gender codes "0", "1" and "2" map to three labels. Any other code leaves the
					// previous text in place.
					if (data.getGender().equals("0")) {
						mGender.setText("保密");
					} else if (data.getGender().equals("1")) {
						mGender.setText("男");
					} else if (data.getGender().equals("2")) {
						mGender.setText("女");
					}
					// A missing part counts as empty: with province or city missing the parts are
					// joined as they are, with only the area missing the "-" before it is left out.
					String province = data.getProvince() == null ? "" : data.getProvince();
					String city = data.getCity() == null ? "" : data.getCity();
					String area = data.getArea() == null ? "" : data.getArea();
					// Worked cases: "A","B","" gives "A-B"; "","B","C" gives "BC"; "A","B","C"
					// gives "A-B-C".
					if (province.equals("") || city.equals("") || area.equals("")) {
						if (province.equals("") || city.equals("")) {
							mAddress.setText(province + city + area);
						} else {
							mAddress.setText(province + "-" + city + area);
						}
					} else {
						mAddress.setText(province + "-" + city + "-" + area);
					}
					// A successful profile load sets both toggles from the "push" preferences, as
					// at start, and tells the server; as at start the praise toggle decides JPush.
					mPraise.setSelected(push.getBoolean("praise", true));
					mApi.getPushOnoff("zan_push", mPraise.isSelected() ? "1" : "0");
					mPush.setSelected(push.getBoolean("msg", true));
					mApi.getPushOnoff("news_push", mPush.isSelected() ? "1" : "0");
					if (mPraise.isSelected()) {
						JPushInterface.resumePush(getApplicationContext());
					}
					// ImageLoader also loads the same URL into the avatar. Whichever of this and
					// the worker thread finishes last sets the image.
					ImageLoader.getInstance().displayImage(data.getUserface(),
							mAvater, options);
					// The icon switches to the logout image once a profile has loaded.
					iv_logut_img.setBackgroundResource(R.drawable.ic_logout);
				} else {
					showToastDialog(errorMsg);
				}
			}

			@Override
			public void onError(ErrorCode err) {
				if (err.equals(ErrorCode.NetworkError)) {
					showToastDialog("网络错误");
				} else if (err.equals(ErrorCode.ServerError)) {
					showToastDialog("服务器错误");
				} else if (err.equals(ErrorCode.DataError)) {
					showToastDialog("数据错误");
				}
			}
		});

		// Push switch replies are silent on success. Only a non-zero ret or an error kind shows a
		// message.
		mApi.setOnPushOnoffListener(new OnNoDataListener() {

			@Override
			public void onData(String ret, String msg, String errorMsg) {
				if (!ret.equals("0")) {
					showToastDialog(errorMsg);
				}

			}

			@Override
			public void onError(ErrorCode err) {
				if (err.equals(ErrorCode.NetworkError)) {
					showToastDialog("网络错误");
				} else if (err.equals(ErrorCode.ServerError)) {
					showToastDialog("服务器错误");
				} else if (err.equals(ErrorCode.DataError)) {
					showToastDialog("数据错误");
				}

			}
		});
		// 注销
		mApi.setUserOutListener(new OnNoDataListener() {

			@Override
			public void onData(String ret, String msg, String errorMsg) {
				// On success this clears the shared user, the "user" preferences, the stored
				// cookies and the "push" preferences, then tells the server both pushes are off.
				// It resets the views and closes the screen.
				if (ret.equals("0")) {
					CommonData.getInstance().setmUser(null);
					mEditor.clear();
					mEditor.commit();
					// The async HTTP library's persistent cookie store is opened on the
					// application context and emptied, so later requests carry no old session
					// cookies.
					PersistentCookieStore myCookieStore = new PersistentCookieStore(
							MyApplication.mContext);
					myCookieStore.clear();
					if (mOnLoginOrLogoutListener != null) {
						mOnLoginOrLogoutListener.onSuccess();
					}
					// Removing "msg" and "praise" means the next visit falls back to their default
					// of true.
					editor.clear();
					editor.commit();
					mPush.setSelected(false);
					mApi.getPushOnoff("news_push", "0");
					mPraise.setSelected(false);
					mApi.getPushOnoff("zan_push", "0");
					mNickname.setText("");
					mGender.setText("");
					mAddress.setText("");
					mAvater.setImageResource(R.drawable.ic_header_null);
					iv_logut_img.setBackgroundResource(R.drawable.ic_login_bg);
					finish();
					overridePendingTransition(R.anim.null_anim,
							R.anim.push_down_out);
				} else {
					showToastDialog(errorMsg);
				}
			}

			@Override
			public void onError(ErrorCode err) {
				if (err.equals(ErrorCode.NetworkError)) {
					showToastDialog("网络错误");
				} else if (err.equals(ErrorCode.ServerError)) {
					showToastDialog("服务器错误");
				} else if (err.equals(ErrorCode.DataError)) {
					showToastDialog("数据错误");
				}
			}
		});

		// 点击标题栏跳转
		header.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Without a user this opens login. With one it shows the photo source dialog
				// pinned to the bottom.
				if (CommonData.getInstance().getmUser() == null) {
					Intent intent = new Intent(SettingAcitivty.this,
							LoginSelectActivity.class);
					intent.putExtra("flag", true);
					startActivityForResult(intent, LOGINREQUEST);
					overridePendingTransition(R.anim.slide_right_in,
							R.anim.slide_right_out);
				} else {
					final SelectPhotoDialog dialog = new SelectPhotoDialog(
							SettingAcitivty.this);
					dialog.show();
					// The window is adjusted after show(), and its width is set to the full
					// display width.
					Window window = dialog.getWindow();
					window.setGravity(Gravity.BOTTOM);
					WindowManager.LayoutParams params = window.getAttributes();
					params.width = window.getWindowManager().getDefaultDisplay()
							.getWidth();
					window.setAttributes(params);
					dialog.setOnSelectPhotoListener(new SelectPhotoDialog.OnSelectPhotoListener() {

						@Override
						public void take() {
							dialog.dismiss();
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// The camera path needs mSDPath. When it is null or blank the dialog
							// just closes and nothing starts.
							if (mSDPath != null && !mSDPath.trim().equals("")) {
								File cache = new File(mSDPath + dirName);
								if (!cache.exists()) {
									cache.mkdirs();
								}
								// A random UUID name gives each capture its own file. EXTRA_OUTPUT
								// asks the camera to write the full image there.
								mFile = new File(cache.getAbsolutePath() + "/"
										+ UUID.randomUUID().toString() + ".png");
								Uri uri = Uri.fromFile(mFile);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
								startActivityForResult(intent, REQUEST_TAKE);
							}
						}

						@Override
						public void select() {
							dialog.dismiss();
							// ACTION_PICK over external images lets the user choose one from the
							// gallery. The chosen Uri returns as REQUEST_SELECT.
							Intent intent = new Intent(Intent.ACTION_PICK, null);
							intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
							startActivityForResult(intent, REQUEST_SELECT);
						}

						@Override
						public void cancel() {
							dialog.dismiss();
						}
					});
				}
			}
		});
		// 我的主页
		lay_myshow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CommonData.getInstance().getmUser() == null) {
					Intent intent = new Intent(SettingAcitivty.this,
							LoginSelectActivity.class);
					intent.putExtra("flag", true);
					startActivityForResult(intent, LOGINREQUEST);
					overridePendingTransition(R.anim.slide_right_in,
							R.anim.slide_right_out);
				} else {
					// Only requests the first page. MyShowActivity opens from the listener and
					// only when that page is non-empty.
					api.getMyShow(mPage);
				}
			}
		});
		api.setOnMyShowAllListener(new OnListListener<StarTrailList>() {

			@Override
			public void onList(String ret, List<StarTrailList> data,
					String msg, String errorMsg) {
				if (ret.equals("0")) {
					// An empty or null list with ret "0" shows a prompt instead of opening the
					// page.
					if (data != null && data.size() > 0) {
						Intent intent = new Intent(SettingAcitivty.this,
								MyShowActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.push_up_in,
								R.anim.null_anim);

					} else {
						showToastDialog("请先发布！");
					}
				} else {
					showToastDialog(errorMsg);
				}
			}

			@Override
			public void onError(ErrorCode err) {
				if (err.equals(ErrorCode.NetworkError)) {
					showToastDialog("网络错误");
				} else if (err.equals(ErrorCode.ServerError)) {
					showToastDialog("服务器错误");
				} else if (err.equals(ErrorCode.DataError)) {
					showToastDialog("数据错误");
				}
			}
		});

		// 修改昵称
		lay_nickname.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (CommonData.getInstance().getmUser() == null) {
					Intent intent = new Intent(SettingAcitivty.this,
							LoginSelectActivity.class);
					intent.putExtra("flag", true);
					startActivityForResult(intent, LOGINREQUEST);
					overridePendingTransition(R.anim.slide_right_in,
							R.anim.slide_right_out);
				} else {
					Intent intent = new Intent(SettingAcitivty.this,
							UpdateNickNameActivity.class);
					// The current nickname text goes along as "name" for the edit screen to start
					// from.
					intent.putExtra("name", mNickname.getText().toString());
					startActivityForResult(intent, REQUEST_UPDATENICKNAME);
					overridePendingTransition(R.anim.slide_left_in,
							R.anim.slide_left_out);
				}
			}
		});
		// 修改性别
		final UpdateGenderDialog dialog = new UpdateGenderDialog(
				SettingAcitivty.this);
		lay_gender.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (CommonData.getInstance().getmUser() == null) {
					Intent intent = new Intent(SettingAcitivty.this,
							LoginSelectActivity.class);
					intent.putExtra("flag", true);
					startActivityForResult(intent, LOGINREQUEST);
					overridePendingTransition(R.anim.slide_right_in,
							R.anim.slide_right_out);
				} else {
					dialog.setOnUpdateGenderListener(new UpdateGenderDialog.OnUpdateGenderListener() {

						@Override
						public void update(final String gender) {
							// The listener captures the chosen gender so the label can be set only
							// after the server replies with ret "0".
							mApi.setOnUpdateGenderListener(new OnNoDataListener() {

								@Override
								public void onData(String ret, String msg,
										String errorMsg) {
									if (ret.equals("0")) {
										if (gender.equals("0")) {
											mGender.setText("保密");
										} else if (gender.equals("1")) {
											mGender.setText("男");
										} else if (gender.equals("2")) {
											mGender.setText("女");
										}
									} else {
										showToastDialog(errorMsg);
									}
								}

								@Override
								public void onError(ErrorCode err) {
									if (err.equals(ErrorCode.NetworkError)) {
										showToastDialog("网络错误");
									} else if (err.equals(ErrorCode.ServerError)) {
										showToastDialog("服务器错误");
									} else if (err.equals(ErrorCode.DataError)) {
										showToastDialog("数据错误");
									}
								}
							});
							// The request goes out before the dialog closes. The label waits for
							// the reply.
							mApi.updateGender("gender", gender);
							dialog.dismiss();
						}
					});
					dialog.show();
				}

			}
		});
		// 修改地址
		lay_address.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (CommonData.getInstance().getmUser() == null) {
					Intent intent = new Intent(SettingAcitivty.this,
							LoginSelectActivity.class);
					intent.putExtra("flag", true);
					startActivityForResult(intent, LOGINREQUEST);
					overridePendingTransition(R.anim.slide_right_in,
							R.anim.slide_right_out);
				} else {
					// The chosen region comes back through onActivityResult with REQUEST_PROVINCE.
					Intent intent = new Intent(SettingAcitivty.this,
							ProvinceActivity.class);
					startActivityForResult(intent, REQUEST_PROVINCE);
					overridePendingTransition(R.anim.slide_left_in,
							R.anim.slide_left_out);

				}
			}
		});
		// 修改个人简介
		lay_intro.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With a user signed in, this click does nothing.
				if (CommonData.getInstance().getmUser() == null) {
					Intent intent = new Intent(SettingAcitivty.this,
							LoginSelectActivity.class);
					intent.putExtra("flag", true);
					startActivityForResult(intent, LOGINREQUEST);
					overridePendingTransition(R.anim.slide_right_in,
							R.anim.slide_right_out);
				}
			}
		});

		// 意见反馈
		findViewById(R.id.feedback).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The login branch here starts LoginSelectActivity without the slide transition
				// that the other rows use.
				Intent intent = new Intent();
				if (CommonData.getInstance().getmUser() == null) {
					intent.setClass(SettingAcitivty.this,
							LoginSelectActivity.class);
					intent.putExtra("flag", true);
					startActivityForResult(intent, LOGINREQUEST);
				} else {
					intent.setClass(SettingAcitivty.this,
							FeedBackActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_left_in,
							R.anim.slide_left_out);
				}

			}
		});
		// 安利
		findViewById(R.id.recommend).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With a user signed in, this click does nothing.
				if (CommonData.getInstance().getmUser() == null) {
					Intent intent = new Intent(SettingAcitivty.this,
							LoginSelectActivity.class);
					intent.putExtra("flag", true);
					startActivityForResult(intent, LOGINREQUEST);
					overridePendingTransition(R.anim.slide_right_in,
							R.anim.slide_right_out);
				}
			}
		});

		findViewById(R.id.version).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// mVersion goes as-is, null if the version reply has not arrived. Version must be
				// Serializable or Parcelable for this extra to compile.
				Intent intent = new Intent(SettingAcitivty.this,
						VersionActivity.class);
				intent.putExtra("version", mVersion);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_left_out);
			}
		});
		// 注销
		findViewById(R.id.logout).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (CommonData.getInstance().getmUser() == null) {
					Intent intent = new Intent(SettingAcitivty.this,
							LoginSelectActivity.class);
					intent.putExtra("flag", true);
					startActivityForResult(intent, LOGINREQUEST);
					overridePendingTransition(R.anim.slide_right_in,
							R.anim.slide_right_out);
				} else {
					// The result arrives in the logout listener registered above, which does all
					// the local cleanup.
					mApi.getUserOut();
				}

			}
		});

		// 清除缓存
		findViewById(R.id.clear).setOnClickListener(new OnClickListener() {

			@SuppressLint("SdCardPath")
			@Override
			public void onClick(View arg0) {
				// Deletes the whole "/istar" tree, which includes dirName. The success message
				// shows whether or not the folder existed.
				File file = new File(mSDPath + "/istar");
				if (file.exists()) {
					FileUtil.deleteFolderFile(file);
				}
				showToastDialog("清除成功");
			}
		});

		// Only a signed-in user triggers the profile request. Otherwise the icon shows the login
		// image.
		User user = CommonData.getInstance().getmUser();
		if (user != null) {
			mApi.getUserInfo();
		} else if (user == null) {
			iv_logut_img.setBackgroundResource(R.drawable.ic_login_bg);
		}

	}

	/**
	 * MESSAGE_UPLOAD_REPLY carries the XML reply from the avatar upload. what 2 carries a
	 * downloaded bitmap for the avatar view.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// The no-argument Handler binds to the thread that builds the activity, the main thread.
		// Both worker threads therefore hand results here, and the views are updated only here.
		public void handleMessage(Message msg) {
			if (msg.what == MESSAGE_UPLOAD_REPLY) {
				String data = (String) msg.obj;
				XmlPullParser pull = Xml.newPullParser();
				try {
					pull.setInput(new StringReader(data));
					int eventtype = pull.getEventType();
					// ret and errorMsg stay null until their tags are seen. The walk visits every
					// start tag of the reply document.
					String ret = null, errorMsg = null;
					while (eventtype != XmlPullParser.END_DOCUMENT) {
						switch (eventtype) {
						case XmlPullParser.START_TAG:
							if ("ret".equals(pull.getName())) {
								String text = pull.nextText();
								ret = text;
								if (text.equals("0")) {
									// A new User is created only when ret is "0". A failed reply
									// keeps whatever user an earlier reply built.
									user = new User();
								}
							} else if ("msg".equals(pull.getName())) {
								errorMsg = pull.nextText();
							} else if ("data".equals(pull.getName())) {
								// The first attribute of a data element must equal "userface" for
								// that element's text to become the new avatar URL.
								String attr = pull.getAttributeValue(0);
								if (attr.equals("userface") && user != null) {
									user.setUserface(pull.nextText());
								}
							}
							break;
						case XmlPullParser.END_TAG:
							break;
						}
						eventtype = pull.next();
					}

					// On success the new face is downloaded on a worker thread and returned as
					// message 2, the same way the profile path does it.
					if (ret.equals("0") && user != null) {
						new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									URL url = new URL(user.getUserface());
									HttpURLConnection connection = (HttpURLConnection) url
											.openConnection();
									connection.connect();
									InputStream in = connection
											.getInputStream();
									Bitmap mBitmap = BitmapFactory
											.decodeStream(in);
									handler.obtainMessage(2, mBitmap)
											.sendToTarget();
								} catch (MalformedURLException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}).start();

					} else {
						showToastDialog(errorMsg);
					}
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (msg.what == 2) {
				// decodeStream returns null for bytes it cannot decode, and setImageBitmap(null)
				// then clears the avatar.
				Bitmap bitmap = (Bitmap) msg.obj;
				mAvater.setImageBitmap(bitmap);
			}
		}
	};

	/**
	 * 登录/注销监听
	 */

	private OnLoginOrLogoutListener mOnLoginOrLogoutListener;

	/**
	 * Stores the one listener told about logout success and about result code 100 in
	 * onActivityResult. A later call replaces it.
	 */
	public void setOnLoginSuccessListener(OnLoginOrLogoutListener listener) {
		this.mOnLoginOrLogoutListener = listener;
	}

	public interface OnLoginOrLogoutListener {
		void onSuccess();
	}

	public interface OnGetUserSuccessListener {

		void getUser(String data);
	}

	/**
	 * Uses the same exit animation as the back arrow.
	 */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
	}

	/**
	 * Asks the system crop activity for a square 300 by 300 crop. "return-data" true makes it put
	 * the bitmap in the result extras under "data", which the REQUEST_CROP branch reads.
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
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

	// 返回数据
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 100 notifies the listener and reloads the profile and the version.
		switch (resultCode) {
		case 100:
			if (resultCode == LOGINREQUEST) {
				if (mOnLoginOrLogoutListener != null) {
					mOnLoginOrLogoutListener.onSuccess();
				}
			}
			if (mOnLoginOrLogoutListener != null) {
				mOnLoginOrLogoutListener.onSuccess();
			}
			mApi.getUserInfo();
			mApi.getVersion();
			break;
		case 500:
			if (resultCode == LOGINREQUEST) {
				if (!data.getStringExtra("name").equals("")
						|| data.getStringExtra("name") != null) {
					mNickname.setText(data.getStringExtra("name"));
				}
			}
			break;
		default:
			break;
		}

		// After the result-code switch, the request code picks the photo or address flow.
		if (requestCode == REQUEST_PROVINCE) {
			switch (resultCode) {
			case ProvinceActivity.PROVINCERESULT:
				// The string is split on "-". For example "A-B-C" gives s = {"A","B","C"}, sent as
				// three address parts.
				final String province = data.getStringExtra("province");
				String[] s = province.split("-");
				// The listener is registered before the request. On success it shows the unsplit
				// string.
				mApi.setOnUpdateAddressListener(new OnNoDataListener() {

					@Override
					public void onData(String ret, String msg, String errorMsg) {
						if (ret.equals("0")) {
							mAddress.setText(province);
						} else {
							showToastDialog(errorMsg);
						}
					}

					@Override
					public void onError(ErrorCode err) {
						if (err.equals(ErrorCode.NetworkError)) {
							showToastDialog("网络错误");
						} else if (err.equals(ErrorCode.ServerError)) {
							showToastDialog("服务器错误");
						} else if (err.equals(ErrorCode.DataError)) {
							showToastDialog("数据错误");
						}
					}
				});
				User mUser = CommonData.getInstance().getmUser();
				if (mUser != null) {
					mApi.updateAddress("address", s[0], s[1], s[2]);
				}
				break;
			default:
				break;
			}
		} else if (requestCode == REQUEST_TAKE) {
			// A capture written to mFile is cropped from that file. Otherwise the Uri in the
			// result, if any, is used.
			if (mFile != null && mFile.exists()) {
				startPhotoZoom(Uri.fromFile(mFile));
			} else if (data != null && data.getData() != null) {
				startPhotoZoom(data.getData());
			}
		} else if (requestCode == REQUEST_SELECT) {
			if (data != null && data.getData() != null) {
				startPhotoZoom(data.getData());
			}

		} else if (requestCode == REQUEST_CROP) {
			// The cropped bitmap is saved to disk for the upload and shown at once, without
			// waiting for the server.
			if (data != null && data.getExtras() != null) {
				Bitmap bitmap = data.getExtras().getParcelable("data");
				final String path = savePicInLocal(bitmap);
				if (CommonData.getInstance().getmUser() != null && path != null
						&& !path.equals("")) {
					// The upload runs off the main thread. A non-empty reply is posted as
					// MESSAGE_UPLOAD_REPLY and parsed by the handler.
					new Thread(new Runnable() {

						@Override
						public void run() {
							String result = mApi.uploadPhoto(path, "face");
							if (result != null && !result.equals("")) {
								handler.obtainMessage(MESSAGE_UPLOAD_REPLY, result)
										.sendToTarget();
							}
						}
					}).start();
					mAvater.setImageBitmap(bitmap);
				}
			}
		}
	}

	/**
	 * Message code for upload replies. It must differ from 2, which carries downloaded bitmaps.
	 */
	protected static final int MESSAGE_UPLOAD_REPLY = 1;

	/**
	 * 将bitmap保存到本地
	 */
	private String savePicInLocal(Bitmap bitmap) {
		ByteArrayOutputStream bao = null;
		BufferedOutputStream bos = null;
		FileOutputStream fos = null;
		File file = null;
		try {
			bao = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);
			byte[] data = bao.toByteArray();
			File cache = new File(mSDPath + dirName);
			if (!cache.exists()) {
				cache.mkdirs();
			}
			file = new File(cache.getAbsolutePath() + "/"
					+ UUID.randomUUID().toString() + ".jpg");
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			bos.write(data);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each stream is closed in its own try, so a failure closing one still lets the others
			// close.
			if (bao != null) {
				try {
					bao.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		return file != null ? file.getAbsolutePath() : null;
	}

	/**
	 * Reads the version name of the fixed package through PackageManager. It returns "" when the
	 * package is not found.
	 */
	public String getVersionName(Context ctx) {
		String versionName = "";
		try {
			PackageInfo pi = ctx.getPackageManager().getPackageInfo(
					"com.quabenia.starnetapp", PackageManager.GET_PERMISSIONS);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Same lookup as getVersionName, for the integer version code. It returns 0 when the package
	 * is not found, and the version listener then treats any server code above 0 as newer when the
	 * names differ.
	 */
	private int getVersionCode(Context ctx) {
		int versionCode = 0;
		try {
			PackageInfo pi = ctx.getPackageManager().getPackageInfo(
					"com.quabenia.starnetapp", PackageManager.GET_PERMISSIONS);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
}
