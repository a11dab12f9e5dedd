/*
 * Reacts only to the JPush notification-opened broadcast and copies every extra from the push
 * intent into the intent that starts TheSunDetailsActivity.
 */
package com.quabenia.starnetapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.quabenia.starnetapp.activity.TheSunDetailsActivity;

/**
 * 极光推送的通知接收器：用户点开通知时，带着推送的附加数据打开晒单详情
 */
public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent i = new Intent(context, TheSunDetailsActivity.class);
			i.putExtras(intent);
			// A receiver's context is not an Activity, so starting an activity from here needs a
			// new task.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}
}
