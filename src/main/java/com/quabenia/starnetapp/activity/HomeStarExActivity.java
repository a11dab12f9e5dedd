/*
 * Shows a paged, pull-to-refresh list of star entries fetched through TheSunShowApi, with a
 * scroll-to-top button and a bottom share sheet. Pulling down reloads page 1 and replaces the
 * rows. Pulling up requests the next page and appends its rows. Each reply's list is kept in
 * shareSun, and the share button passes that list to showContactCard, which builds a dialog whose
 * four buttons send the first entry to different ShareSDK platforms. mPage is shared by the
 * refresh callbacks and the reply handler: it is advanced before a request and stepped back when
 * the request fails.
 */
package com.quabenia.starnetapp.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.adapter.HomeStarExAdapter;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.TheSunShowApi;
import com.quabenia.starnetapp.api.listener.OnListListener;
import com.quabenia.starnetapp.bean.StarEx;
import com.quabenia.starnetapp.bean.StarExList;
import com.quabenia.starnetapp.view.PullToRefreshBase;
import com.quabenia.starnetapp.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeStarExActivity extends BaseActivity {
	private ImageView back;
	/**
	 * This is the same list instance the adapter was given, so it is changed in place and followed
	 * by notifyDataSetChanged; assigning a new list here would leave the adapter showing the old
	 * one.
	 */
	private List<StarEx> theSun;
	/**
	 * Stays null until the first successful, non-empty reply, then holds whichever reply came
	 * last.
	 */
	private List<StarExList> shareSun;
	/**
	 * One-based page number of the latest request; 1 means the rows are replaced, any larger value
	 * means they are appended.
	 */
	private int mPage = 1;
	/**
	 * The first visible row from the previous onScroll call, used to tell whether the list is
	 * moving down.
	 */
	private int lastVisibleItemPosition = 0;
	private ImageView iv_share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_home_star_ex);
		back = (ImageView) findViewById(R.id.back);
		iv_share = (ImageView) findViewById(R.id.iv_share);

		final TheSunShowApi api = new TheSunShowApi();
		theSun = new ArrayList<StarEx>();
		final PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.listView);
		// BOTH turns on pull-down and pull-up, which map to onPullDownToRefresh and
		// onPullUpToRefresh in OnRefreshListener2 below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		final ImageView upward = (ImageView) findViewById(R.id.ex_upward);
		// The button overlaps the list, so it is raised to draw above it.
		upward.bringToFront();
		final HomeStarExAdapter adapter = new HomeStarExAdapter(this, theSun);
		listView.setAdapter(adapter);

		api.setOnGeStarExAllListener(new OnListListener<StarExList>() {

			@Override
			public void onList(String status, List<StarExList> data, String errorno, String message) {

				if (status.equals("0")) {
					if (data != null && data.size() > 0) {
						// Only a page-1 reply clears the rows; later pages add to the end of what
						// is already shown.
						if (mPage == 1) {
							theSun.clear();
						}

						shareSun = data;

						// Only the first element's inner list becomes rows; any further elements
						// in data are not shown.
						theSun.addAll(data.get(0).getList());
						adapter.notifyDataSetChanged();
					} else {
						showToastDialog("暂无数据");
					}
				} else {
					// A failed page is rolled back so the next pull-up asks for the same page
					// again; page 1 never drops below 1.
					if (mPage > 1) {
						mPage--;
					}
					showToastDialog(message);
				}
				// Every branch ends the refresh, so the spinner stops even when the reply is empty
				// or an error.
				listView.onRefreshComplete();
			}

			@Override
			public void onError(ErrorCode code) {
				listView.onRefreshComplete();
				if (mPage > 1) {
					mPage--;
				}
				// Codes other than these three show no toast, but the refresh has already been
				// ended above.
				if (code.equals(ErrorCode.NetworkError)) {

					showToastDialog("网络错误");
				} else if (code.equals(ErrorCode.ServerError)) {

					showToastDialog("服务器错误");
				} else if (code.equals(ErrorCode.DataError)) {

					showToastDialog("数据错误");
				}
			}
		});

		// Initial load of page 1, made after the listener is set so the reply has a handler.
		api.getStarExAll(mPage);

		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
			}
		});
		iv_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 数据未加载时无可分享内容
				if (shareSun == null) {
					return;
				}
				showContactCard(HomeStarExActivity.this, shareSun);
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Moving from first row 3 to 5 shows the button; scrolling back to 4 leaves it as
				// it is; it is hidden only once row 0 is first.
				if (firstVisibleItem > lastVisibleItemPosition) {
					upward.setVisibility(View.VISIBLE);
				} else if (firstVisibleItem == 0) {
					upward.setVisibility(View.GONE);
				}
				lastVisibleItemPosition = firstVisibleItem;
			}
		});

		upward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ListView mlist = listView.getRefreshableView();
				// Switching stack-from-bottom on and then off makes the ListView lay out its rows
				// again from the top, which brings the first row back into view.
				if (!mlist.isStackFromBottom()) {
					mlist.setStackFromBottom(true);
				}
				mlist.setStackFromBottom(false);
			}
		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Resets to the first page so the reply clears the list before refilling it.
				mPage = 1;
				api.getStarExAll(mPage);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The page counter moves forward before the request, so the callback sees mPage
				// greater than 1 and appends; a failed reply takes it back.
				mPage++;
				api.getStarExAll(mPage);
			}
		});
	}

	/**
	 * 显示分享对话框
	 */
	public static Dialog showContactCard(final Context context, final List<StarExList> data) {
		// Builds, shows and returns a bottom share dialog. Each share button reads the first
		// StarEx of data.get(0), so data and that inner list must be non-empty when a button is
		// tapped.
		final Dialog dlg = new Dialog(context, R.style.Pop_Ui);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_share_dialog, null);
		TextView tv_quxiao = (TextView) layout.findViewById(R.id.tv_quxiao);
		LinearLayout ll_wechat_moments = (LinearLayout) layout.findViewById(R.id.ll_wechat_moments);
		LinearLayout ll_weixing = (LinearLayout) layout.findViewById(R.id.ll_weixing);
		LinearLayout ll_wei_bo = (LinearLayout) layout.findViewById(R.id.ll_wei_bo);
		LinearLayout ll_kongjian = (LinearLayout) layout.findViewById(R.id.ll_kongjian);
		

		// 设置对话框不可以通过点击对话框边缘隐藏
		dlg.setCanceledOnTouchOutside(false);
		dlg.setContentView(layout);
		dlg.show();
		
		
		ll_wechat_moments.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Title, description and thumbnail come from the first entry, and the link comes
				// from the element's mobile URL, sent as a webpage share.
				SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
				sp.setTitle(data.get(0).getList().get(0).getTitle());
				sp.setText(data.get(0).getList().get(0).getDescription());
				sp.setImageUrl(data.get(0).getList().get(0).getThumb());
				sp.setUrl(data.get(0).getMobile_url());
				sp.setShareType(Platform.SHARE_WEBPAGE);
				// The listener only shows a toast for failure, success or cancel; nothing in the
				// dialog or the list changes.
				Platform wechatMoments  = ShareSDK.getPlatform(WechatMoments.NAME);
				//设置分享事件回调
				wechatMoments.setPlatformActionListener(new PlatformActionListener() {
					@Override
					public void onError(Platform platform, int action, Throwable t) {
						Toast.makeText(context, "操作失败", 1000).show();
					}
					
					@Override
					public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
						Toast.makeText(context, "操作成功", 1000).show();
					}
					
					@Override
					public void onCancel(Platform platform, int action) {
						Toast.makeText(context, "操作取消", 1000).show();
					}
				});
				// 执行分享
				wechatMoments.share(sp);
				
			}
		});
		
		ll_weixing.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
				sp.setTitle(data.get(0).getList().get(0).getTitle());
				sp.setText(data.get(0).getList().get(0).getDescription());
				sp.setImageUrl(data.get(0).getList().get(0).getThumb());
				sp.setUrl(data.get(0).getMobile_url());
				sp.setShareType(Platform.SHARE_WEBPAGE);
				Platform wechat  = ShareSDK.getPlatform(Wechat.NAME);
				//设置分享事件回调
				wechat.setPlatformActionListener(new PlatformActionListener() {
					@Override
					public void onError(Platform platform, int action, Throwable t) {
						Toast.makeText(context, "操作失败", 1000).show();
						
					}
					
					@Override
					public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
						Toast.makeText(context, "操作成功", 1000).show();
						
					}
					
					@Override
					public void onCancel(Platform platform, int action) {
						Toast.makeText(context, "操作取消", 1000).show();
						
					}
				});
				// 执行分享
				wechat.share(sp);
				
			}
		});
		
		ll_wei_bo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Weibo gets only the text and the image, with no title or link.
				SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
				sp.setText(data.get(0).getList().get(0).getDescription());
				sp.setImageUrl(data.get(0).getList().get(0).getThumb());
			
				
				Platform weibo  = ShareSDK.getPlatform(SinaWeibo.NAME);
				//设置分享事件回调
				weibo.setPlatformActionListener(new PlatformActionListener() {
					@Override
					public void onError(Platform platform, int action, Throwable t) {
						Toast.makeText(context, "操作失败", 1000).show();
					}
					
					@Override
					public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
						Toast.makeText(context, "操作成功", 1000).show();
					}
					
					@Override
					public void onCancel(Platform platform, int action) {
						Toast.makeText(context, "操作取消", 1000).show();
					}
				});
				// 执行分享
				weibo.share(sp);
				
			}
		});
		ll_kongjian.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// QZone takes the link through setTitleUrl and also gets a fixed site name and
				// site URL.
				SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
				sp.setTitle(data.get(0).getList().get(0).getTitle());
				sp.setText(data.get(0).getList().get(0).getDescription());
				sp.setTitleUrl(data.get(0).getMobile_url());
				sp.setImageUrl(data.get(0).getList().get(0).getThumb());
				sp.setSite("示例网");
				sp.setSiteUrl("http://share.example/mobile/");

				Platform qzone  = ShareSDK.getPlatform(QZone.NAME);
				//设置分享事件回调
				qzone.setPlatformActionListener(new PlatformActionListener() {
					@Override
					public void onError(Platform platform, int action, Throwable t) {
						Toast.makeText(context, "操作失败", 1000).show();
					}
					
					@Override
					public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
						Toast.makeText(context, "操作成功", 1000).show();
					}
					
					@Override
					public void onCancel(Platform platform, int action) {
						Toast.makeText(context, "操作取消", 1000).show();
					}
				});
				// 执行分享
				qzone.share(sp);
			}
		});
		
		
		
		
		tv_quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the sheet without sharing anything.
				dlg.dismiss();
			}
		});

		Window window = dlg.getWindow();
		// 设置显示动画
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.popuStyleContect2);
		WindowManager.LayoutParams wl = window.getAttributes();
		// The full display width combined with bottom gravity makes the dialog span the screen
		// like a bottom sheet.
		wl.width = window.getWindowManager().getDefaultDisplay().getWidth();
		window.setAttributes(wl);
		return dlg;
	}

	@Override
	public void onBackPressed() {
		// Uses the same exit animation as the back button, so both ways of leaving look the same.
		finish();
		overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
	}

}
