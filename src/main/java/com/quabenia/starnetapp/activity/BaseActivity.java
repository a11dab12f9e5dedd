/*
 * Base screen that registers each instance in a static map of soft references, keyed by
 * activity.toString(), from onCreate until onDestroy, so static helpers can finish all screens or
 * all but one. It also supplies shared UI helpers: a progress dialog that closes itself after
 * seven seconds, a timed success dialog, toasts, a network check, and a cookie reader that turns
 * stored HTTP cookies into a header-style string and saves it. onCreate stores the application
 * context in MyApplication.mContext, which getCookieText reads, so a BaseActivity must have been
 * created before that method is used.
 */
package com.quabenia.starnetapp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.dialog.ToastLoginDialog;
import com.quabenia.starnetapp.util.ToastUtil;
import com.quabenia.starnetapp.util.Utils;
import com.loopj.android.http.PersistentCookieStore;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

/**
 * 封装了一些常用的情况
 * 
 */
public class BaseActivity extends Activity {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/** 所有Activity */
	private static final HashMap<String, SoftReference<Activity>> allActity = new HashMap<String, SoftReference<Activity>>();

	/**
	 * 纳入Activity管理 <br>
	 * 以activity.toString()为key，以SoftReference为value，存放在allActity<br>
	 * 
	 * @param activity
	 *            接管的Activity
	 */
	public static void pushActivity(Activity activity) {
		// Pushing the same activity again replaces its entry, since toString() is the key; the
		// soft reference lets the garbage collector reclaim a screen the map still lists.
		allActity.put(activity.toString(), new SoftReference<Activity>(activity));
	}

	/**
	 * 将以activity.toString()为key存放在allActity中的SoftReference移除
	 * 
	 * @param activity
	 *            要移除的activity
	 */
	public static void popActivity(Activity activity) {
		allActity.remove(activity.toString());
	}

	/**
	 * 判断有没有Activity
	 * 
	 * @param activity
	 * @return
	 */
	public static boolean containActivity(Activity activity) {
		return allActity.containsKey(activity.toString());
	}

	/**
	 * Matches by substring, so a class name finds any live instance: the default toString() looks
	 * like com.x.CityActivity@41a2b3c0, which "CityActivity" matches. A shorter string can match
	 * more keys, e.g. "Activity" matches every one.
	 */
	public static boolean containActivity(String activitystr) {
		boolean veri = false;
		for (String str : allActity.keySet()) {
			if (str.contains(activitystr)) {
				veri = true;
				break;
			}
		}
		return veri;
	}

	/** sync dialog */
	private ProgressDialog progDialog = null;

	public void showDialogMessage(int resid) {
		showDialogMessage(getResources().getString(resid));
	}

	public void showDialogMessage(String msg) {
		View baseView = LayoutInflater.from(this).inflate(
				R.layout.progress_dialog, null);
		TextView dialog_msg = (TextView) baseView
				.findViewById(R.id.progress_dialog_msg);
		dialog_msg.setText(msg);
		// An earlier dialog still showing is closed first, since dimissDialog reaches only the
		// newest one.
		dimissDialog();
		progDialog = new ProgressDialog(this);
		progDialog.show();
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		// Runs 7000 ms later on the thread that created this Handler; it acts on whatever
		// progDialog holds at that moment, which can be a dialog from a later call, and leaves it
		// cancelable.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				dimissDialog();
				progDialog.setCancelable(true);
			}
		}, 7000);
		// setContentView comes after show(), so the custom view replaces the layout the
		// ProgressDialog installs when it is first shown.
		progDialog.setContentView(baseView);
		progDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				progDialog.dismiss();
			}
		});
	}

	public void dimissDialog() {
		if (progDialog != null)
			progDialog.dismiss();
	}

	private ToastLoginDialog tpdDialog;
	private ImageView ll_close;

	/**
	 * The Runnable waits 4000 ms before dismissing, while the close icon dismisses at once; both
	 * paths set result code 1 for whoever started this screen.
	 */
	public void showSuccess(String testconten) {
		tpdDialog = new ToastLoginDialog(this, testconten);
		tpdDialog.showSleep(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(4000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				tpdDialog.dismiss();
				setResult(1);
			}
		});
		ll_close = (ImageView) tpdDialog.findViewById(R.id.ll_close);
		ll_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tpdDialog.dismiss();
				setResult(1);

			}
		});
	}

	/**
	 * 结束其他界面的activity<br>
	 * 剔除集合中除objActivity外的所有Activity
	 * 
	 * @param objActivity
	 *            要保留的activity
	 */
	public static void popBesidesActivity(Activity objActivity) {
		String objActivityStr = objActivity.toString();
		// Removal goes through the iterator so the map can shrink while it is walked; removing
		// through allActity inside this loop would throw ConcurrentModificationException.
		Iterator<String> activities = allActity.keySet().iterator();
		while (activities.hasNext()) {
			String currentActivity = activities.next();
			if (!currentActivity.equals(objActivityStr)) {
				// get() returns null once the collector has cleared the reference; the key is
				// removed either way.
				Activity activity = allActity.get(currentActivity).get();
				if (activity != null) {
					activity.finish();
				}
				activities.remove();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 记录activity
		pushActivity(this);
		MyApplication application = (MyApplication) this.getApplication();
		// mContext is read statically by getCookieText, so it is available only after some
		// BaseActivity has run onCreate.
		application.mContext = this.getApplicationContext();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);// umeng
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);// umeng
	}

	/**
	 * 关闭所有activity并退出App
	 */
	public static void ExitApp() {
		Iterator<Map.Entry<String, SoftReference<Activity>>> interator = allActity
				.entrySet().iterator();
		// Finishes every still-reachable screen, then clears the map in one step; the popActivity
		// calls from their later onDestroy find nothing to remove.
		while (interator.hasNext()) {
			Map.Entry<String, SoftReference<Activity>> entry = interator.next();
			SoftReference<Activity> activityReference = entry.getValue();
			Activity activity = activityReference.get();
			if (activity != null) {
				activity.finish();
			}
		}
		allActity.clear();
	}

	protected void onDestroy() {
		super.onDestroy();
		popActivity(this);
	}

	/**
	 * 检查网络是否可用
	 * 
	 * @return
	 */
	public boolean hasNetwork() {

		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isAvailable()) {
			return false;
		}
		return true;
	}

	/**
	 * 自定义显示信息方法
	 * 
	 * @param msg
	 */
	protected void showToastDialog(String msg) {
		ToastUtil.showIosToast(this, msg);
	}

	protected void showToastDialog2(String msg) {
		Toast toast = ToastUtil.showToast(this);
		toast.setText(msg);
		toast.show();
	}

	public String getCookieText() {
		PersistentCookieStore myCookieStore = new PersistentCookieStore(
				MyApplication.mContext);
		List<Cookie> cookies = myCookieStore.getCookies();
		Log.d("myTag", "cookies.size() = " + cookies.size());
		Utils.setCookies(cookies);
		for (Cookie cookie : cookies) {
			Log.d("myTag", cookie.getName());
			System.out.println("BaseActivity.getCookieText()" + cookie.getName());
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < cookies.size(); i++) {
			Cookie cookie = cookies.get(i);
			String cookieName = cookie.getName();
			String cookieValue = cookie.getValue();
			// Only pairs with a non-empty name and value are kept, each written as name=value;
			// with a trailing semicolon: cookies a=1 and b="" give "a=1;". With no cookies an
			// empty string is saved and returned.
			if (!TextUtils.isEmpty(cookieName)
					&& !TextUtils.isEmpty(cookieValue)) {
				sb.append(cookieName + "=");
				sb.append(cookieValue + ";");
			}
		}
		Utils.savePreference("cookie", sb.toString()); // 保存Cookie
		return sb.toString();
	}
}
