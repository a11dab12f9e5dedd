/*
 * Shows the signed-in user's own star posts as list rows. Each row has an avatar, text, like and
 * reply counts, a first image scaled to the screen width and a nested goods list. `getView` binds
 * a row and wires its clicks: detail pages, a confirmed delete through `TheSunShowApi`, and a
 * bottom share sheet built by the static `showContactCard`. The sheet posts to WeChat Moments,
 * WeChat, Sina Weibo or QZone through ShareSDK. Rows share the screen width, image options and one
 * confirmation-dialog field. The context must be an `Activity`, because the click handlers cast it
 * to start screens.
 */
package com.quabenia.starnetapp.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.activity.CommodityDetailsActivity;
import com.quabenia.starnetapp.activity.TheSunDetailsActivity;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.TheSunShowApi;
import com.quabenia.starnetapp.api.listener.OnNoDataListener;
import com.quabenia.starnetapp.bean.StarTrail;
import com.quabenia.starnetapp.bean.TheSunStarGoods;
import com.quabenia.starnetapp.util.DensityUtil;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.quabenia.starnetapp.util.ToastUtil;
import com.quabenia.starnetapp.view.NonScrollListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * 我的明星秀
 * 
 */
public class MyShowAdapter extends ArrayAdapter<StarTrail> {

	/**
	 * Screen width in pixels, read once in the constructor and used as the target width for every
	 * row's first image.
	 */
	private int mWidth;
	private Context mContext;
	/**
	 * Universal Image Loader display options shared by the avatar and post-image loads of every
	 * row.
	 */
	private DisplayImageOptions options;
	/**
	 * Single delete-confirmation dialog shared by all rows, so a second tap anywhere cannot stack
	 * another dialog while one is showing.
	 */
	private AlertDialog dialog;

	public MyShowAdapter(Context context, List<StarTrail> objects) {
		// Resource and field ids are 0 because `getView` inflates its own layout and never uses
		// ArrayAdapter's default view creation.
		super(context, 0, 0, objects);
		this.mContext = context;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mWidth = wm.getDefaultDisplay().getWidth();
		options = OptionsUtil.getOptions2();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.layout_my_show_item, null);
			holder = new ViewHolder();
			holder.userface = (ImageView) convertView.findViewById(R.id.userface);
			holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.dateline = (TextView) convertView.findViewById(R.id.dateline);
			holder.listView = (NonScrollListView) convertView.findViewById(R.id.listView);
			holder.showimage = (ImageView) convertView.findViewById(R.id.showimage);
			holder.log_deat = (ImageView) convertView.findViewById(R.id.log_deat);
			holder.tv_assistNum = (TextView) convertView.findViewById(R.id.tv_assistNum);
			holder.tv_msgNum = (TextView) convertView.findViewById(R.id.tv_msgNum);
			holder.big_occupying = (ImageView) convertView.findViewById(R.id.big_occupying);
			holder.lay_share = (LinearLayout) convertView.findViewById(R.id.lay_share);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final StarTrail theSun = getItem(position);
		// A fresh API object per bind, so each row's delete callback is tied to that row's post
		// through the captured `theSun`.
		final TheSunShowApi api = new TheSunShowApi();
		ImageLoader.getInstance().displayImage(theSun.getUserface(), holder.userface, options);
		// A recycled row first drops the previous post's picture and size, which stay cleared
		// when this post has no image with a usable size.
		holder.showimage.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		holder.big_occupying.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Loading a null URI cancels any pending load for this view and leaves it showing whatever
		// empty-image setting the options carry.
		ImageLoader.getInstance().displayImage(null, holder.showimage, options);
		if (theSun.getImage_list().size() > 0) {
			// The size is only trusted when both strings are present and not "0", which also keeps
			// the division below from dividing by a zero width. Non-numeric text would still make
			// `Integer.valueOf` throw.
			if (theSun.getImage_list().get(0).getImage_height() != null && !theSun.getImage_list().get(0).getImage_height().equals("") && theSun.getImage_list().get(0).getImage_width() != null && !theSun.getImage_list().get(0).getImage_width().equals("") && !theSun.getImage_list().get(0).getImage_height().equals("0") && !theSun.getImage_list().get(0).getImage_width().equals("0")) {
				// Every pass reads index 0, so each iteration applies the same size and load. The
				// result equals a single pass.
				for (int j = 0; j < theSun.getImage_list().size(); j++) {
					if (j >= 0 && j < theSun.getImage_list().size()) {
						// Scale the first image to the screen width, keeping its aspect ratio
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						params.width = mWidth;
						// Multiplying before dividing keeps integer precision. Example: 1080 px
						// screen, image 400 wide by 300 high, at density 2 these become 800 and
						// 600, so the height is 1080 * 600 / 800 = 810.
						params.height = (mWidth * DensityUtil.dip2px(mContext, Integer.valueOf(theSun.getImage_list().get(0).getImage_height())) / DensityUtil.dip2px(mContext, Integer.valueOf(theSun.getImage_list().get(0).getImage_width())));
						holder.showimage.setLayoutParams(params);

						LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						params2.width = params.width;
						params2.height = params.height;
						// The placeholder takes the same width and height as the image, so the row
						// reserves the image's space even before the bitmap arrives.
						holder.big_occupying.setLayoutParams(params2);
						ImageLoader.getInstance().displayImage(theSun.getImage_list().get(0).getImage_original(), holder.showimage, options);
					}
				}
			}
		}
		holder.nickname.setText(theSun.getNickname());
		holder.content.setText(theSun.getContent());
		holder.tv_assistNum.setText(theSun.getDigcounts());
		holder.tv_msgNum.setText(theSun.getReplys());
		holder.dateline.setText(theSun.getDatetime());
		
		// Opens the share sheet for this row's post. The returned `Dialog` is not kept.
		holder.lay_share.setOnClickListener(new OnClickListener()
		{
			public void onClick(View arg0)
			{
				showContactCard(mContext,theSun);
			}
		});
		
		/**
		 * 跳转头像详情页
		 */
		holder.userface.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Passes the post's tid. Request code 700 returns the result to the hosting
				// activity's `onActivityResult`.
				Intent intent = new Intent(mContext, TheSunDetailsActivity.class);
				intent.putExtra("theSun",theSun.getTid());
				((Activity)mContext).startActivityForResult(intent,700);
				((Activity)mContext).overridePendingTransition(R.anim.push_up_in, R.anim.null_anim);
			}
		});
		
		
		/**
		 * 跳转图片详情页
		 */
		holder.showimage.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Same destination and request code as the avatar tap, so either view opens the
				// post's detail page.
				Intent intent = new Intent(mContext, TheSunDetailsActivity.class);
				intent.putExtra("theSun",theSun.getTid());
				((Activity)mContext).startActivityForResult(intent,700);
				((Activity)mContext).overridePendingTransition(R.anim.push_up_in, R.anim.null_anim);
			}
		});


		// The size check passes for any list, including an empty one. A new goods adapter is built
		// on every bind.
		if (theSun.getGoods_list().size() >= 0) {
			final List<TheSunStarGoods> theStarGoods = theSun.getGoods_list();
			TheSunStarGoodsShowAdapter adapter = new TheSunStarGoodsShowAdapter(mContext, theStarGoods);
			holder.listView.setAdapter(adapter);
			holder.listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// Taps on goods without an id do nothing. Otherwise the goods id goes to the
					// commodity page, started without expecting a result.
					TheSunStarGoods goodslist = (TheSunStarGoods) parent.getItemAtPosition(position);
					if (goodslist.getGoods_id() != null && !goodslist.getGoods_id().equals("")) {
						Intent intent = new Intent(mContext, CommodityDetailsActivity.class);
						intent.putExtra("goods_id", goodslist.getGoods_id());
						mContext.startActivity(intent);
						((Activity)mContext).overridePendingTransition(R.anim.push_up_in, R.anim.null_anim);
					}
				}
			});
		}
		api.setOnMyShowDeleteListener(new OnNoDataListener() {
			@Override
			public void onData(String status, String errorno, String message) {
				// Status "0" means the delete succeeded. `ArrayAdapter.remove` drops the post from
				// the backing list and refreshes the list by default. Any other status shows the
				// server's message.
				if (status.equals("0")) {
					MyShowAdapter.this.remove(theSun);
					showToastDialog("删除成功");
				} else {
					showToastDialog(message);
				}
			}

			@Override
			public void onError(ErrorCode error) {
				// Only the three listed error codes produce a toast. Any other code is ignored
				// silently.
				if (error.equals(ErrorCode.NetworkError)) {
					showToastDialog("网络错误");
				} else if (error.equals(ErrorCode.ServerError)) {
					showToastDialog("服务器错误");
				} else if (error.equals(ErrorCode.DataError)) {
					showToastDialog("数据错误");
				}
			}
		});
		holder.log_deat.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// A new dialog is built only when none exists or the last one has closed. Each
				// build captures this row's `api` and post.
				if (dialog == null || !dialog.isShowing()) {
					dialog = new AlertDialog.Builder(mContext).setTitle("确定删除?").setCancelable(true).setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Sends the delete for this post's tid. The outcome arrives
									// later through the listener set on `api` above. The dialog
									// parameter here shadows the shared field.
									api.myShowDelete(theSun.getTid());
									dialog.dismiss();
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create();
					// Touching outside or pressing back closes the dialog without deleting.
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's view lookups on the row's tag, so recycled rows skip `findViewById`.
	 */
	private class ViewHolder {
		private ImageView userface;
		private TextView nickname;
		private TextView content;
		private TextView dateline;
		private NonScrollListView listView;
		private ImageView showimage;
		private ImageView log_deat;
		private TextView tv_assistNum;
		private TextView tv_msgNum;
		private ImageView big_occupying;
		private LinearLayout lay_share;
	}

	
	/**
	 * Builds the bottom share sheet and shows it at once, then attaches the four platform
	 * handlers, the cancel handler and the window layout before returning it. Each platform
	 * handler builds share parameters from the post's content, first image and goods id, sets a
	 * listener that toasts failure, success or cancel, and shares. The sheet stays open after a
	 * share, so only the cancel text or the back key closes it.
	 */
	public static Dialog showContactCard(final Context context, final StarTrail starTrail) {
		final Dialog dlg = new Dialog(context, R.style.Pop_Ui);
		LinearLayout layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_share_dialog, null);
		TextView tv_quxiao= (TextView) layout.findViewById(R.id.tv_quxiao);
		LinearLayout  ll_wechat_moments= (LinearLayout) layout.findViewById(R.id.ll_wechat_moments);
		LinearLayout  ll_weixing= (LinearLayout) layout.findViewById(R.id.ll_weixing);
		LinearLayout  ll_wei_bo= (LinearLayout) layout.findViewById(R.id.ll_wei_bo);
		LinearLayout  ll_kongjian= (LinearLayout) layout.findViewById(R.id.ll_kongjian);
	
		// Outside taps do not close the sheet. Only the cancel view, or back through Dialog's
		// default cancelability, does.
		dlg.setCanceledOnTouchOutside(false);
		dlg.setContentView(layout);
		dlg.show();
		ll_wechat_moments.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				
				String content;
				// Titles longer than ten characters are cut to ten, and "..." is always appended.
				// For example, 15 characters become the first 10 plus "...", and 10 characters
				// stay whole plus "...", and no content gives "..." alone.
				if (starTrail.getContent() != null && starTrail.getContent().length()>=11) {
					content= starTrail.getContent().substring(0,10);
				}else {
					content= starTrail.getContent() != null ? starTrail.getContent() : "";
				}
				// The Weibo params type is used for this WeChat Moments share, with the title,
				// text, image and page address set on it.
				ShareParams sp = new SinaWeibo.ShareParams();
				sp.setTitle(content+"...");
				sp.setText(starTrail.getContent());
				// A post without images is shared without one.
				if (starTrail.getImage_list().size() > 0) {
					sp.setImageUrl(starTrail.getImage_list().get(0).getImage_original());
				}
				// The web page address is built from the post's goods id. Sharing type
				// `SHARE_WEBPAGE` makes WeChat present it as a link card.
				sp.setUrl("http://www.shop.example/mobile/mtopic/"+starTrail.getGoodsid()+".html");
				sp.setShareType(Platform.SHARE_WEBPAGE);
				Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
				// The listener is set on the platform object just before sharing. The toasts
				// therefore report this share's outcome.
				wechatMoments.setPlatformActionListener(new PlatformActionListener() {
					
					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2) {
						Toast.makeText(context, "操作失败", 1000).show();
					}
					
					@Override
					public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
						Toast.makeText(context, "操作成功", 1000).show();
					}
					
					@Override
					public void onCancel(Platform arg0, int arg1) {
						Toast.makeText(context, "操作取消", 1000).show();
					}
				});
				wechatMoments.share(sp);
			}
		});

		ll_weixing.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				
				String content;
				// Same title rule as the Moments handler: ten characters at most before the
				// appended "...".
				if (starTrail.getContent() != null && starTrail.getContent().length()>=11) {
					content= starTrail.getContent().substring(0,10);
				}else {
					content= starTrail.getContent() != null ? starTrail.getContent() : "";
				}
				
				ShareParams sp = new SinaWeibo.ShareParams();
				sp.setTitle(content+"...");
				sp.setText(starTrail.getContent());
				if (starTrail.getImage_list().size() > 0) {
					sp.setImageUrl(starTrail.getImage_list().get(0).getImage_original());
				}
				sp.setUrl("http://www.shop.example/mobile/mtopic/"+starTrail.getGoodsid()+".html");
				sp.setShareType(Platform.SHARE_WEBPAGE);
				// Same parameters as Moments, but sent to a WeChat friend instead of to the
				// timeline.
				Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
				wechat.setPlatformActionListener(new PlatformActionListener() {
					
					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2) {
						Toast.makeText(context, "操作失败", 1000).show();
					}
					
					@Override
					public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
						Toast.makeText(context, "操作成功", 1000).show();
					}
					
					@Override
					public void onCancel(Platform arg0, int arg1) {
						Toast.makeText(context, "操作取消", 1000).show();
					}
				});
				wechat.share(sp);
			}
		});
		
		ll_wei_bo.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// The Weibo share carries only the full text and the optional first image. It has
				// no title, link or share type.
				ShareParams sp = new SinaWeibo.ShareParams();
				sp.setText(starTrail.getContent());
				if (starTrail.getImage_list().size() > 0) {
					sp.setImageUrl(starTrail.getImage_list().get(0).getImage_original());
				}
				Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
				weibo.setPlatformActionListener(new PlatformActionListener() {
					
					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2) {
						Toast.makeText(context, "操作失败", 1000).show();
					}
					
					@Override
					public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
						Toast.makeText(context, "操作成功", 1000).show();
					}
					
					@Override
					public void onCancel(Platform arg0, int arg1) {
						Toast.makeText(context, "操作取消", 1000).show();
					}
				});
				weibo.share(sp);
			}
		});
		
		ll_kongjian.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				String content;
				if (starTrail.getContent() != null && starTrail.getContent().length()>=11) {
					content= starTrail.getContent().substring(0,10);
				}else {
					content= starTrail.getContent() != null ? starTrail.getContent() : "";
				}
				
				ShareParams sp = new SinaWeibo.ShareParams();
				sp.setTitle(content+"...");
				sp.setText(starTrail.getContent());
				// QZone takes the post's page as the title link and adds site name and site
				// address fields, instead of the url and share type used for WeChat.
				sp.setTitleUrl("http://www.shop.example/mobile/mtopic/"+starTrail.getGoodsid()+".html");
				if (starTrail.getImage_list().size() > 0) {
					sp.setImageUrl(starTrail.getImage_list().get(0).getImage_original());
				}
				sp.setSite("示例网");
				sp.setSiteUrl("http://wx.shop.example/mobile/");
				// QZone gets its own result listener with the same three toasts as the other
				// platforms.
				Platform qzone = ShareSDK.getPlatform(QZone.NAME);
				qzone.setPlatformActionListener(new PlatformActionListener() {
					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2) {
						Toast.makeText(context, "操作失败", 1000).show();
					}
					@Override
					public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
						Toast.makeText(context, "操作成功", 1000).show();
					}
					@Override
					public void onCancel(Platform arg0, int arg1) {
						Toast.makeText(context, "操作取消", 1000).show();
					}
				});
				qzone.share(sp);
			}
		});
		
		
		// Cancel is the sheet's own close control.
		tv_quxiao.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				dlg.dismiss();
			}
		});
		
		// Anchors the sheet to the bottom of the screen with its slide animation.
		Window window = dlg.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.popuStyleContect2);
		WindowManager.LayoutParams lp = window.getAttributes();
		// Stretches the sheet to the full display width.
		lp.width = window.getWindowManager().getDefaultDisplay().getWidth();
		window.setAttributes(lp);
		return dlg;
	}
	
	/**
	 * Delete outcomes are reported through the iOS-style toast helper bound to the adapter's
	 * context.
	 */
	protected void showToastDialog(String msg) {
		ToastUtil.showIosToast(mContext, msg);
	}
	
	
}
