/*
 * Collects share content into one parameter map through the setters; show then builds a panel
 * whose four platform cells each close the panel and pass that map, keyed by the tapped ShareSDK
 * platform, to doShare. doShare turns each map into Platform.ShareParams, forces the webpage share
 * type for the two WeChat targets, applies the SSO flag, starts the share and reports the result
 * with a toast. setDialogMode must be called before show, because gravity is chosen there. The map
 * and disableSSO are read only when a cell is tapped, so setters called after show still affect
 * the next share.
 */
package com.quabenia.starnetapp.onekeyshare;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 一键分享：面板列出朋友圈、微信好友、新浪微博和QQ空间，点中的平台分享设置好的内容
 */
public class OnekeyShare implements ThemeShareCallback {
	/**
	 * One map instance shared by all four cells; it is handed to ShareParams as is, never rebuilt
	 * per platform.
	 */
	private HashMap<String, Object> shareParamsMap = new HashMap<String, Object>();
	private boolean dialogMode;
	/**
	 * Read in doShare and passed to Platform.SSOSetting for every share.
	 */
	private boolean disableSSO;
	/**
	 * Set only by show; the result toasts use it, so calling doShare before show toasts on a null
	 * context.
	 */
	private Context context;

	/** 面板显示在屏幕中间，而不是底部 */
	public void setDialogMode() {
		dialogMode = true;
	}

	public void disableSSOWhenAuthorize() {
		disableSSO = true;
	}

	public void setText(String text) {
		shareParamsMap.put("text", text);
	}

	public void setTitle(String title) {
		shareParamsMap.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		shareParamsMap.put("titleUrl", titleUrl);
	}

	public void setUrl(String url) {
		shareParamsMap.put("url", url);
	}

	public void setImageUrl(String imageUrl) {
		shareParamsMap.put("imageUrl", imageUrl);
	}

	public void show(Context context) {
		this.context = context;
		final Dialog dlg = new Dialog(context, R.style.Pop_Ui);
		View layout = LayoutInflater.from(context).inflate(R.layout.layout_share_dialog, null);
		addPlatform(layout, R.id.ll_wechat_moments, WechatMoments.NAME, dlg);
		addPlatform(layout, R.id.ll_weixing, Wechat.NAME, dlg);
		addPlatform(layout, R.id.ll_wei_bo, SinaWeibo.NAME, dlg);
		addPlatform(layout, R.id.ll_kongjian, QZone.NAME, dlg);
		layout.findViewById(R.id.tv_quxiao).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(layout);
		// Bottom unless setDialogMode ran first; tapping outside also dismisses the panel.
		dlg.getWindow().setGravity(dialogMode ? Gravity.CENTER : Gravity.BOTTOM);
		dlg.show();
	}

	/**
	 * The platform object is looked up by name at tap time, not when the panel is built.
	 */
	private void addPlatform(View layout, int id, final String name, final Dialog dlg) {
		layout.findViewById(id).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// A single-entry map, so each tap runs exactly one share.
				HashMap<Platform, HashMap<String, Object>> shareData = new HashMap<Platform, HashMap<String, Object>>();
				shareData.put(ShareSDK.getPlatform(name), shareParamsMap);
				doShare(shareData);
			}
		});
	}

	@Override
	public void doShare(HashMap<Platform, HashMap<String, Object>> shareData) {
		for (Map.Entry<Platform, HashMap<String, Object>> entry : shareData.entrySet()) {
			Platform platform = entry.getKey();
			Platform.ShareParams sp = new Platform.ShareParams(entry.getValue());
			// 微信和朋友圈按网页分享
			if (Wechat.NAME.equals(platform.getName()) || WechatMoments.NAME.equals(platform.getName())) {
				sp.setShareType(Platform.SHARE_WEBPAGE);
			}
			platform.SSOSetting(disableSSO);
			// Each share gets its own listener that toasts on the context from show for error,
			// success or cancel.
			platform.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int action, Throwable t) {
					ToastUtil.showIosToast(context, "操作失败");
				}

				@Override
				public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
					ToastUtil.showIosToast(context, "操作成功");
				}

				@Override
				public void onCancel(Platform platform, int action) {
					ToastUtil.showIosToast(context, "操作取消");
				}
			});
			platform.share(sp);
		}
	}
}
