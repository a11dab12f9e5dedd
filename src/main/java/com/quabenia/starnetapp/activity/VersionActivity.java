/*
 * Shows the installed version name beside the latest version from a serialized "version" extra. It
 * offers a download button when the remote name differs and its code is higher. Tapping the button
 * posts a progress notification and downloads the APK to external storage with FinalHttp, updating
 * the notification as bytes arrive. On success the file goes to the installer only if its package
 * name and signing certificates match the running app; a failure cancels the notification. The
 * version, notification manager, notification and storage path are fields so the download
 * callbacks can reach them after onCreate returns.
 */
package com.quabenia.starnetapp.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.bean.Version;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 版本更新页
 * 
 */
public class VersionActivity extends BaseActivity {
	/**
	 * Set in onCreate from the extra; downloadApk reads the download URL from it later.
	 */
	private Version version;
	private NotificationManager manager;
	private Notification notif;
	/**
	 * Stays null when external storage is not mounted or the canonical path fails, and downloadApk
	 * then shows a toast instead of downloading; installApk builds the file path from it as well.
	 */
	private String mSDPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_version);

		/*
		 * 获得传递过来的值
		 */

		final Intent intent = getIntent();
		if (!intent.hasExtra("version")) {
			finish();
		} else {
			findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
					overridePendingTransition(R.anim.slide_right_in,
							R.anim.slide_right_out);
				}
			});

			TextView current = (TextView) findViewById(R.id.current);
			TextView newest = (TextView) findViewById(R.id.newest);
			// 软件版本号
			int versionCode = 0;
			/* 获取程序版本号 **/
			try {
				// Stays 0 if the package lookup fails, so any positive remote code then counts as
				// newer.
				versionCode = getPackageManager().getPackageInfo(
						"com.quabenia.starnetapp",
						PackageManager.GET_PERMISSIONS).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// 获取版本名称
			String versionName = null;
			try {
				// versionName stays null if this lookup fails.
				versionName = getPackageManager().getPackageInfo(
						getPackageName(), 0).versionName;
				current.setText("当前版本:" + versionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			version = (Version) intent.getSerializableExtra("version");
			final ImageView download = (ImageView) findViewById(R.id.download);
			String verString = version == null ? null : version.getVersion_code();
			// A missing or non-numeric remote version_code counts as 0, which offers no download.
			int remoteVersionCode = 0;
			try {
				remoteVersionCode = Integer.parseInt(verString);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// With no usable remote version name, the latest line repeats the installed name and
			// no download is offered.
			if (version == null || version.getVersion() == null
					|| version.getVersion().trim().equals("")) {
				newest.setText("最新版本:" + versionName);
				download.setVisibility(View.GONE);
			} else {
				newest.setText("最新版本:" + version.getVersion());
				// Example: installed "1.2" code 5 and remote "1.3" code 6 differ in name with 6 >
				// 5, so the button shows. Remote "1.3" with code 5 matches neither branch and
				// leaves the button as the layout set it. A matching name with a remote code of 5
				// or more hides it.
				if (versionName.equals(version.getVersion())
						&& versionCode <= remoteVersionCode) {
					download.setVisibility(View.GONE);
				} else if (!versionName.equals(version.getVersion())
						&& remoteVersionCode > versionCode) {
					download.setVisibility(View.VISIBLE);
				}
			}

			// The button is hidden while downloading; onSuccess and onFailure show it again.
			download.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					showEtenteUpdate();
					download.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * Notification id 0 is shared by this post, the progress updates and the cancel in onFailure,
	 * so all of them act on one notification.
	 */
	private void showEtenteUpdate() {
		manager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
		notif = new Notification(); // 定义通知栏展现的内容信息
		notif.icon = R.drawable.ic_launcher; // int 类型资源图片
		notif.tickerText = getResources().getString(R.string.update_jd); // 显示在状态栏上面的文字
		notif.contentView = new RemoteViews(getPackageName(),
				R.layout.update_content_view);// 定制的View
		manager.notify(0, notif);// 显示Notification
		// 开始下载文件
		downloadApk();
	}

	// 下载apk文件
	private void downloadApk() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				mSDPath = Environment.getExternalStorageDirectory()
						.getCanonicalPath();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (mSDPath != null && !mSDPath.trim().equals("")) {
			// 文件保存路径
			String localPath = mSDPath + "/istarapk" + "istar.apk";
			// FinalHttp writes the body to localPath and reports through the callback below;
			// installApk rebuilds the same path string, so the two must stay equal.
			FinalHttp fh = new FinalHttp();
			// 调用download方法开始下载
			fh.download(version.getDownload(), // 下载地址
					localPath, // 文件保存路径
					new AjaxCallBack<File>() {
						@Override
						public void onSuccess(File t) {
							super.onSuccess(t);
							// The button comes back before installApk checks the file and launches
							// the installer.
							showToastDialog(getResources().getString(
									R.string.update_wc)); // 通过Toast提示下载完成
							((ImageView) findViewById(R.id.download))
									.setVisibility(View.VISIBLE);
							installApk();
						}

						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
							// Whole percent of bytes received, e.g. 512000 of 2048000 gives 25; a
							// count of 0 would make the division throw ArithmeticException.
							int rate = (int) (current * 100 / count);
							// 更新进度
							notif.contentView.setTextViewText(
									R.id.content_view_text1, rate + "%"); // 显示下载百分比
							notif.contentView.setProgressBar(R.id.content_view_progress,
									100, rate, false);
							manager.notify(0, notif);
							// At 100% the same notification switches to the done text and plays
							// the default sound. It is set to cancel itself when tapped and gets a
							// tap action that opens the file with the package installer.
							if (rate == 100) {
								notif.contentView.setTextViewText(
										R.id.content_view_text1, getResources()
												.getString(R.string.update_wc)); // 显示下载完成
								notif.contentView.setProgressBar(R.id.content_view_progress,
										100, rate, false);
								// 当点击消息时就启动安装。并且点击过之后会自动销毁消息
								notif.defaults = Notification.DEFAULT_SOUND;
								notif.flags |= Notification.FLAG_AUTO_CANCEL;
								String appName = mSDPath + "/istarapk"
										+ "istar.apk";
								File file = new File(appName);
								if (!file.exists())
									file.mkdir();

								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setDataAndType(Uri.fromFile(file),
										"application/vnd.android.package-archive");
								i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								PendingIntent pIntent = PendingIntent
										.getActivity(VersionActivity.this, 0, i,
												0);
								notif.contentIntent = pIntent;
								manager.notify(0, notif);
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							// The progress notification goes and the button comes back, so the
							// download can be tried again.
							manager.cancel(0);
							showToastDialog("下载失败");
							((ImageView) findViewById(R.id.download))
									.setVisibility(View.VISIBLE);
						}
					});
		} else {
			showToastDialog("没找到SD卡路径!");
		}
	}

	/*
	 * 安装apk
	 */
	private void installApk() {
		// A missing file returns quietly; a file that fails the signature check is deleted so it
		// is never handed to the installer.
		File apkfile = new File(mSDPath + "/istarapk" + "istar.apk");
		if (!apkfile.exists()) {
			return;
		}
		if (!isSignedAsInstalledApp(apkfile)) {
			apkfile.delete();
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		VersionActivity.this.startActivity(i);
	}

	/*
	 * 校验下载的apk与当前安装的应用包名及签名一致
	 */
	private boolean isSignedAsInstalledApp(File apkfile) {
		// The certificates are compared as sets, so order does not matter but the archive must
		// carry exactly the installed package's signatures. An unparseable archive, an empty
		// signature list or a different package name fails before any comparison. A failed lookup
		// of the app's own package also returns false.
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(
				apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			Signature[] own = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES).signatures;
			return own != null && own.length > 0
					&& new HashSet<Signature>(Arrays.asList(own))
							.equals(new HashSet<Signature>(Arrays
									.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
