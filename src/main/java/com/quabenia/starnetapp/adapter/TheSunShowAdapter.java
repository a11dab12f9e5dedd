/*
 * Binds a list of posts (StarTrail items) to rows. Each row shows the author's avatar, name, text
 * and time, the like and reply counts, one large image or a horizontal strip of thumbnails, and an
 * optional card for the post's first goods item. getView inflates a row or reuses it through
 * ViewHolder, sizes its image views from the screen width read in the constructor, and wires click
 * listeners that open the detail, image viewer, login and goods screens. A like changes the item
 * and the row at once, and the like api's callbacks reverse that change on failure. Deleting a
 * post goes through one shared dialog and the shared apiLike, whose listener removes the item at
 * delPosition. The static showContactCard opens a bottom dialog that shares a post to four
 * ShareSDK platforms.
 */
package com.quabenia.starnetapp.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.quabenia.starnetapp.activity.CommodityDetailsActivity;
import com.quabenia.starnetapp.activity.LoginSelectActivity;
import com.quabenia.starnetapp.activity.ShowOriginalImageActivity;
import com.quabenia.starnetapp.activity.TheSunDetailsActivity;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.MallApi;
import com.quabenia.starnetapp.api.item.TheSunShowApi;
import com.quabenia.starnetapp.api.listener.OnNoDataListener;
import com.quabenia.starnetapp.bean.ImageList;
import com.quabenia.starnetapp.bean.StarTrail;
import com.quabenia.starnetapp.bean.TheSunStarGoods;
import com.quabenia.starnetapp.data.CommonData;
import com.quabenia.starnetapp.util.DensityUtil;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.quabenia.starnetapp.util.ToastUtil;
import com.quabenia.starnetapp.view.HorizontalListView;
import com.quabenia.starnetapp.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class TheSunShowAdapter extends ArrayAdapter<StarTrail> {

	/**
	 * options is used only for the avatar. options2 is used for post images, strip thumbnails and
	 * the goods image.
	 */
	private DisplayImageOptions options;
	private DisplayImageOptions options2;
	/**
	 * One api shared by all rows and used only for deleting. getView replaces its delete listener
	 * on every bind, so the listener from the most recent bind handles each delete reply.
	 */
	private TheSunShowApi apiLike;
	private Context mContext;
	private Activity mActivity;
	/**
	 * Screen width in pixels, read once in the constructor. Every image size in getView is derived
	 * from it.
	 */
	private int mWidth;
	/**
	 * 0 hides the delete icon on every row. Any other value shows it.
	 */
	private int flag = 0;
	/**
	 * Built on the first tap of a delete icon and reused after that. Its confirm button reads
	 * delPosition when it is pressed, not when the dialog was built.
	 */
	private AlertDialog dialog;
	/**
	 * Position of the row whose delete icon was tapped last. Both the confirm button and the
	 * delete reply use it to find the item.
	 */
	private int delPosition = 0;

	public TheSunShowAdapter(Context context, List<StarTrail> data, Activity activity, int flag) {
		// Layout and text view ids are 0 because getView is overridden and ArrayAdapter never
		// inflates its own rows. The adapter works on the passed list, so remove() below changes
		// it.
		super(context, 0, 0, data);
		mContext = context;
		mActivity = activity;
		this.flag = flag;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		mWidth = wm.getDefaultDisplay().getWidth();
		options2 = OptionsUtil.getOptions2();
		options = OptionsUtil.getOptions();
		apiLike = new TheSunShowApi();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		/**
		 * 水平listview以外全部间隔
		 */
		final int totalMargin = DensityUtil.dip2px(mContext, 30);
		// A new row is inflated and its views are found once and cached in the tag. A recycled row
		// still carries the previous post's visibility, selection, text and listeners. For that
		// reason, every state set below is set on both branches of each condition.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.layout_thesunshow_item, null);
			holder = new ViewHolder();
			holder.userface = (CircleImageView) convertView.findViewById(R.id.userface);
			holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.dateline = (TextView) convertView.findViewById(R.id.dateline);
			holder.lay_share = (LinearLayout) convertView.findViewById(R.id.lay_share);
			holder.lay_assist = (LinearLayout) convertView.findViewById(R.id.lay_assist);
			holder.lay_msg = (LinearLayout) convertView.findViewById(R.id.lay_msg);
			holder.tv_assistNum = (TextView) convertView.findViewById(R.id.tv_assistNum);
			holder.tv_msgNum = (TextView) convertView.findViewById(R.id.tv_msgNum);
			holder.iv_assist_bg = (ImageView) convertView.findViewById(R.id.iv_assist_bg);
			holder.share_tv_sum = (TextView) convertView.findViewById(R.id.share_tv_sum);
			holder.fans_iv_img = (ImageView) convertView.findViewById(R.id.fans_iv_img);
			holder.fl_lv = (FrameLayout) convertView.findViewById(R.id.fl_lv);
			holder.horizontal_listview = (HorizontalListView) convertView
					.findViewById(R.id.horizontal_listview);
			holder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
			holder.ll_add = (LinearLayout) convertView.findViewById(R.id.ll_add);
			holder.goodsimage = (ImageView) convertView.findViewById(R.id.goodsimage);
			holder.goodsbrand = (TextView) convertView.findViewById(R.id.goodsbrand);
			holder.goodsname = (TextView) convertView.findViewById(R.id.goodsname);
			holder.goodsprice = (TextView) convertView.findViewById(R.id.goodsprice);
			holder.goodsprice_previous = (TextView) convertView
					.findViewById(R.id.goodsprice_previous);
			holder.goodsprice_discount = (TextView) convertView
					.findViewById(R.id.goodsprice_discount);
			holder.iv_show_delete = (ImageView) convertView.findViewById(R.id.iv_show_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final StarTrail theSun = getItem(position);
		new MallApi();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
		// The single image takes 5/8 of the screen width. For example, a width of 1080 gives 675.
		params.width = mWidth * 5 / 8;
		try {
			// The arithmetic runs left to right in integers. With width 1080, 1080*15/32 = 506. A
			// 300x200 dp small image at density 2 becomes 600 and 400, so the height is
			// 506*600/400 = 759. An empty image list, a non-numeric size or a zero height throws;
			// the exception is caught, and the height keeps the 0 it was given.
			params.height = mWidth * 15 / 32 * DensityUtil.dip2px(mContext,
					Integer.valueOf(theSun.getImage_list().get(0).getImage_small_width()))
					/ DensityUtil.dip2px(mContext,
							Integer.valueOf(theSun.getImage_list().get(0).getImage_small_height()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.leftMargin = DensityUtil.dip2px(mContext, 10);
		holder.fans_iv_img.setLayoutParams(params);
		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, 0);
		// The strip is one third of the width left after 30dp of margins. At width 1080 and
		// density 3, totalMargin is 90, so the height is (1080-90)/3 = 330.
		params2.height = (mWidth - totalMargin) / 3;
		params2.leftMargin = DensityUtil.dip2px(mContext, 10);
		params2.rightMargin = DensityUtil.dip2px(mContext, 10);
		holder.horizontal_listview.setLayoutParams(params2);
		// tv_more shows the total number of images, not the number hidden.
		holder.tv_more.setText(theSun.getImage_list().size() + "");
		// A post with no image takes the single-image path, which then clears the image.
		if (theSun.getImage_list().size() < 2) {
			// 一张图
			holder.fans_iv_img.setVisibility(View.VISIBLE);
			holder.fl_lv.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(theSun.getImage_list().size() > 0 ? theSun.getImage_list().get(0).getImage_small() : null,
					holder.fans_iv_img, options2);
		} else {
			// 多张图
			holder.fans_iv_img.setVisibility(View.GONE);
			holder.fl_lv.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps the label's space in the layout when there are two
			// or three images.
			if (theSun.getImage_list().size() > 3) {// 如果三张以上显示更多
				holder.tv_more.setVisibility(View.VISIBLE);
			} else {
				holder.tv_more.setVisibility(View.INVISIBLE);
			}
			// A fresh adapter is made on every bind and captures this post. The count and the
			// thumbnails therefore always follow the post now shown. getItem and getItemId return
			// placeholders because the click handler only uses the position.
			holder.horizontal_listview.setAdapter(new BaseAdapter() {

				@Override
				public View getView(final int position, View convertView, ViewGroup parent) {
					View view = null;
					ViewHolder2 holder2 = null;
					// Thumbnail cells are recycled the same way as rows. The inner position
					// parameter shadows the row position and indexes this post's image list.
					if (convertView == null) {
						holder2 = new ViewHolder2();
						view = View.inflate(mContext, R.layout.gridview_item_imageview, null);
						holder2.iv_listview_item = (ImageView) view
								.findViewById(R.id.iv_listview_item);
						view.setTag(holder2);
					} else {
						view = convertView;
						holder2 = (ViewHolder2) view.getTag();
					}

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
					// Square cells match the strip height, for example 330 by 330 with a 5dp right
					// gap, so about three cells show across.
					params.width = (mWidth - totalMargin) / 3;
					params.height = params.width;
					params.rightMargin = DensityUtil.dip2px(mContext, 5);
					holder2.iv_listview_item.setLayoutParams(params);
					// Thumbnails load the original image, while the single-image path loads the
					// small one.
					ImageLoader.getInstance().displayImage(
							theSun.getImage_list().get(position).getImage_original(),
							holder2.iv_listview_item, options2);
					return view;
				}

				@Override
				public long getItemId(int position) {
					return 0;
				}

				@Override
				public Object getItem(int position) {
					return null;
				}

				@Override
				public int getCount() {
					return theSun.getImage_list().size();
				}
			});
		}
		ImageLoader.getInstance().displayImage(theSun.getUserface(), holder.userface, options);
		holder.fans_iv_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ShowOriginalImageActivity.class);
				// putExtra serializes the list, so the cast requires that the runtime list
				// implements Serializable.
				intent.putExtra("imageList", (Serializable) theSun.getImage_list());
				// The single image opens the viewer at index 0.
				intent.putExtra("currentPosition", 0);
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.push_up_in,
						R.anim.null_anim);
			}
		});
		holder.horizontal_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, ShowOriginalImageActivity.class);
				intent.putExtra("imageList", (Serializable) theSun.getImage_list());
				// A strip position maps one to one onto the image list, because the inner
				// adapter's count is the list size.
				intent.putExtra("currentPosition", position);
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.push_up_in,
						R.anim.null_anim);
			}
		});
		// This runs on every bind so that a recycled row gets the right visibility for this
		// adapter.
		if (flag == 0) {
			holder.iv_show_delete.setVisibility(View.GONE);
		} else {
			holder.iv_show_delete.setVisibility(View.VISIBLE);
		}
		holder.iv_show_delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tapped position is stored in the field so that the shared dialog and the
				// shared delete listener can both read it later.
				delPosition = position;
				// Only the first tap builds the dialog. Later taps show it again if it is not
				// already showing.
				if (dialog == null) {
					dialog = new AlertDialog.Builder(mContext).setTitle("确定删除?").setCancelable(true)
							.setPositiveButton("确定", 
									new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The request only sends the post's tid. The item is removed
									// later, in the listener set on apiLike below, when the reply
									// succeeds.
									apiLike.myShowDelete(getItem(delPosition).getTid());
									dialog.dismiss();
								}
							})
							.setNegativeButton("取消", 
									new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create();
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
				} else if (!dialog.isShowing()) {
					dialog.show();
				}
			}
		});
		// This is set again on every bind, and each version reads delPosition rather than the
		// bound item. On status "0", the item at delPosition is removed and ArrayAdapter redraws
		// the list.
		apiLike.setOnMyShowDeleteListener(new OnNoDataListener() {
			
			@Override
			public void onData(String status, String errorno, String message) {
				if (status.equals("0")) {
					remove(getItem(delPosition));
					showToastDialog("删除成功");
				} else {
					showToastDialog(message);
				}
			}
			
			@Override
			public void onError(ErrorCode code) {
				// Error codes other than these three show no message.
				if (code.equals(ErrorCode.NetworkError)) {
					showToastDialog("网络错误");
				} else if (code.equals(ErrorCode.ServerError)) {
					showToastDialog("服务器错误");
				} else if (code.equals(ErrorCode.DataError)) {
					showToastDialog("数据错误");
				}
			}
		});
		holder.nickname.setText(theSun.getNickname());
		// Null or empty content becomes empty text. Setting it in both cases clears text left on a
		// recycled row.
		if(theSun.getContent()!=null && !theSun.getContent().equals("")){
		holder.content.setText(theSun.getContent());
		}else{
		holder.content.setText("");
		}
		// The counts are strings shown as they are. The like handlers parse digcounts with
		// Integer.valueOf, so it must hold a number.
		holder.tv_assistNum.setText(theSun.getDigcounts());
		holder.tv_msgNum.setText(theSun.getReplys());
		holder.dateline.setText(theSun.getDatetime());
		
		// Only the first goods item of the list is shown.
		if(theSun.getGoods_list().size()>0){
			holder.ll_add.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(theSun.getGoods_list().get(0).getGoodsthumb(),
					holder.goodsimage, options2);
			holder.goodsbrand.setText(theSun.getGoods_list().get(0).getGoodsbrand());
			holder.goodsname.setText(theSun.getGoods_list().get(0).getGoodsname());
			holder.goodsprice.setText(theSun.getGoods_list().get(0).getGoodsprice());
			// The market price shows only when it is non-empty and non-null. "".equals is called
			// first and accepts null, so the order of the checks is safe.
			if(!"".equals(theSun.getGoods_list().get(0).getMarketprice())&&theSun.getGoods_list().get(0).getMarketprice()!=null){
				holder.goodsprice_previous.setVisibility(View.VISIBLE);
				holder.goodsprice_previous.setText(theSun.getGoods_list().get(0).getMarketprice());
			}else{
				holder.goodsprice_previous.setVisibility(View.GONE);
			}
			// The strike-through is applied on every bind, even when the view is hidden.
			holder.goodsprice_previous.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			if(!"".equals(theSun.getGoods_list().get(0).getDiscount())&&theSun.getGoods_list().get(0).getDiscount()!=null){
				holder.goodsprice_discount.setVisibility(View.VISIBLE);
				holder.goodsprice_discount.setText(theSun.getGoods_list().get(0).getDiscount());
			}else{
				holder.goodsprice_discount.setVisibility(View.GONE);
			}
		}else{
			holder.ll_add.setVisibility(View.GONE);
		}
		// isdig "1" means liked. The selected state set here is what the like handler reads to
		// choose between adding and removing a like.
		if("1".equals(theSun.getIsdig())){
			holder.iv_assist_bg.setSelected(true);
		}else{
			holder.iv_assist_bg.setSelected(false);
		}
		// A final copy lets the listeners below reach this row's views.
		final ViewHolder itemHolder = holder;
		// Each bind has its own like api, so a reply reaches the post that sent the like.
		final TheSunShowApi likeApi = new TheSunShowApi();
		holder.lay_assist.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no logged-in user, the login screen opens for request 100 and no like is
				// sent.
				if (CommonData.getInstance().getmUser() == null) {
					Intent intent = new Intent(mContext, LoginSelectActivity.class);
					intent.putExtra("flag", true);
					((Activity) mContext).startActivityForResult(intent, 100);
					((Activity) mContext).overridePendingTransition(R.anim.slide_right_in,
							R.anim.slide_right_out);
				} else {
					// The change is optimistic. The request is sent, then the selection, isdig and
					// count change at once, for example "12" to "13". The callbacks below undo
					// this if the server refuses or the request fails.
					if (!itemHolder.iv_assist_bg.isSelected()) {// 未点赞
						likeApi.assistAdd(theSun.getTid(), "Android");
						itemHolder.iv_assist_bg.setSelected(true);
						theSun.setIsdig("1");
						theSun.setDigcounts((Integer.valueOf(theSun.getDigcounts()) + 1) + "");

					} else {// 已点赞
						// Removing a like mirrors the add, for example "13" back to "12".
						likeApi.assistDelete(theSun.getTid());
						itemHolder.iv_assist_bg.setSelected(false);
						theSun.setIsdig("0");
						theSun.setDigcounts((Integer.valueOf(theSun.getDigcounts()) - 1) + "");
					}
					itemHolder.tv_assistNum.setText(theSun.getDigcounts());

				}
			}
		});
		// The like failed, so the optimistic change is reversed: unselect, isdig "0", count
		// minus one. The rows are then redrawn from the items, which rewrites tv_assistNum and
		// mends this view if it shows another post by now.
		likeApi.setOnAssistAddListener(new OnNoDataListener() {

			// A failed like reverses the optimistic add. The toast depends on the error code, but
			// the reversal happens for every code.
			@Override
			public void onError(ErrorCode code) {
				if (code.equals(ErrorCode.NetworkError)) {
					showToastDialog("网络错误");
				} else if (code.equals(ErrorCode.ServerError)) {
					showToastDialog("服务器错误");
				} else if (code.equals(ErrorCode.DataError)) {
					showToastDialog("数据错误");
				}
				itemHolder.iv_assist_bg.setSelected(false);
				theSun.setIsdig("0");
				theSun.setDigcounts((Integer.valueOf(theSun.getDigcounts()) - 1) + "");
				notifyDataSetChanged();
			}

			@Override
			public void onData(String status, String errorno, String message) {
				// Only status "0" counts as success. Any other status reverses the add in the same
				// way as an error, for example "13" back to "12".
				if (status.equals("0")) {
					showToastDialog("已赞！");
				} else {
					itemHolder.iv_assist_bg.setSelected(false);
					theSun.setIsdig("0");
					theSun.setDigcounts((Integer.valueOf(theSun.getDigcounts()) - 1) + "");
					notifyDataSetChanged();
				}
			}
		});
		// These callbacks mirror the add callbacks. A failed removal re-selects the like, sets
		// isdig back to "1" and adds one to the count.
		likeApi.setOnAssistDeleteListener(new OnNoDataListener() {

			@Override
			public void onError(ErrorCode code) {
				if (code.equals(ErrorCode.NetworkError)) {
					showToastDialog("网络错误");
				} else if (code.equals(ErrorCode.ServerError)) {
					showToastDialog("服务器错误");
				} else if (code.equals(ErrorCode.DataError)) {
					showToastDialog("数据错误");
				}
				// Restores the liked state, for example "12" back to "13", then redraws the rows
				// from the items.
				itemHolder.iv_assist_bg.setSelected(true);
				theSun.setIsdig("1");
				theSun.setDigcounts((Integer.valueOf(theSun.getDigcounts()) + 1) + "");
				notifyDataSetChanged();
			}

			@Override
			public void onData(String status, String errorno, String message) {
				if (status.equals("0")) {
					showToastDialog("取消了赞！");
				} else {
					// A refused removal is reversed just like a network error.
					itemHolder.iv_assist_bg.setSelected(true);
					theSun.setIsdig("1");
					theSun.setDigcounts((Integer.valueOf(theSun.getDigcounts()) + 1) + "");
					notifyDataSetChanged();
				}
			}
		});
		// 心情列表评论的点击事件
		holder.lay_msg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, TheSunDetailsActivity.class);
				// The detail screen receives the post's tid, not the post object.
				intent.putExtra("theSun", theSun.getTid());
				mContext.startActivity(intent);
			}
		});
		
		holder.ll_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The goods detail opens only when the post has goods and goods_id is non-null and
				// non-empty.
				if(theSun.getGoods_list().size()>0&&theSun.getGoods_list().get(0).getGoods_id()!=null&&!theSun.getGoods_list().get(0).getGoods_id().equals("")){
					Intent intent = new Intent(mContext,CommodityDetailsActivity.class);
					intent.putExtra("goods_id", theSun.getGoods_list().get(0).getGoods_id());
					mContext.startActivity(intent);
					((Activity) mContext).overridePendingTransition(R.anim.push_up_in, R.anim.null_anim);
				}
			}
		});
		holder.lay_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The share dialog is built again on every tap.
				showContactCard(mContext, theSun);
			}
		});
		holder.userface.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, TheSunDetailsActivity.class);
				intent.putExtra("theSun", theSun.getTid());
				// Unlike the reply button, which calls startActivity, the avatar starts the same
				// detail screen through mActivity with request 700, so the result returns to that
				// activity.
				mActivity.startActivityForResult(intent, 700);
				((Activity) mContext).overridePendingTransition(R.anim.push_up_in, R.anim.null_anim);
			}
		});
		return convertView;
	}

	protected void showToastDialog(String msg) {
		// Every message in this adapter goes through this one helper.
		ToastUtil.showIosToast(mContext, msg);
	}

	/**
	 * The dialog is shown before its listeners and window settings are applied. This works because
	 * taps and window updates are handled later on the main thread. It returns the dialog so that
	 * the caller can dismiss it.
	 */
	public static Dialog showContactCard(final Context context, final StarTrail theSun) {
		final Dialog dlg = new Dialog(context, R.style.Pop_Ui);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_share_dialog, null);
		TextView tv_quxiao = (TextView) layout.findViewById(R.id.tv_quxiao);
		LinearLayout ll_wechat_moments = (LinearLayout) layout.findViewById(R.id.ll_wechat_moments);
		LinearLayout ll_weixing = (LinearLayout) layout.findViewById(R.id.ll_weixing);
		LinearLayout ll_wei_bo = (LinearLayout) layout.findViewById(R.id.ll_wei_bo);
		LinearLayout ll_kongjian = (LinearLayout) layout.findViewById(R.id.ll_kongjian);

		// Tapping outside the dialog or pressing the cancel text both close it.
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(layout);
		dlg.show();

		ll_wechat_moments.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String str;
				// Content of 11 or more characters is cut to its first 10. "abcdefghijk" becomes
				// "abcdefghij...", while shorter content keeps "..." anyway, and no content gives
				// "..." alone. A post with no images is shared without one.
				if (theSun.getContent() != null && theSun.getContent().length() >= 11) {
					str=theSun.getContent().substring(0, 10);
				} else {
					str=theSun.getContent() != null ? theSun.getContent() : "";
				}
				// SinaWeibo.ShareParams is used for every platform here. With SHARE_WEBPAGE, the
				// shared link is built from the post's goodsid, and the title always ends in
				// "...".
				SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
				sp.setTitle(str+"...");
				sp.setText(theSun.getContent());
				sp.setImageUrl(theSun.getImage_list().size() > 0 ? theSun.getImage_list().get(0).getImage_original() : null);
				sp.setUrl("http://www.shopfeed.example/mobile/mtopic/"+theSun.getGoodsid()+".html");
				sp.setShareType(Platform.SHARE_WEBPAGE);
				// The action listener is set again on every tap and replaces the previous one on
				// that platform. Every result only shows a toast.
				Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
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
				// 执行图文分享
				wechatMoments.share(sp);
			}
		});
		ll_weixing.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String str;
				// Same title rule as the moments share. For example, 15 characters of content keep
				// the first 10 characters plus "...".
				if (theSun.getContent() != null && theSun.getContent().length() >= 11) {
					str=theSun.getContent().substring(0, 10);
				} else {
					str=theSun.getContent() != null ? theSun.getContent() : "";
				}
				SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
				sp.setTitle(str+"...");
				sp.setText(theSun.getContent());
				sp.setImageUrl(theSun.getImage_list().size() > 0 ? theSun.getImage_list().get(0).getImage_original() : null);
				sp.setUrl("http://www.shopfeed.example/mobile/mtopic/"+theSun.getGoodsid()+".html");
				sp.setShareType(Platform.SHARE_WEBPAGE);
				// The same parameters as the moments share, sent to the Wechat friends platform
				// instead.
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
				// 执行图文分享
				wechat.share(sp);
			}
		});
		ll_wei_bo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Weibo gets only the text and the first image, with no title, link or share type.
				SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
				sp.setText(theSun.getContent());
				sp.setImageUrl(theSun.getImage_list().size() > 0 ? theSun.getImage_list().get(0).getImage_original() : null);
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
				// 执行图文分享
				weibo.share(sp);
			}
		});
		ll_kongjian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String str;
				if (theSun.getContent() != null && theSun.getContent().length() >= 11) {
					str=theSun.getContent().substring(0, 10);
				} else {
					str=theSun.getContent() != null ? theSun.getContent() : "";
				}
				SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
				sp.setTitle(str+"...");
				sp.setText(theSun.getContent());
				// QZone takes the link as a title link and adds a site name and site URL, in place
				// of setUrl and a share type.
				sp.setTitleUrl("http://www.shopfeed.example/mobile/mtopic/"+theSun.getGoodsid()+".html");// 标题的超链接
				sp.setImageUrl(theSun.getImage_list().size() > 0 ? theSun.getImage_list().get(0).getImage_original() : null);
				sp.setSite("示例网");
				sp.setSiteUrl("http://wx.shopfeed.example/mobile/");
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
				// 执行图文分享
				qzone.share(sp);
			}
		});
		tv_quxiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

		// The window sits at the bottom of the screen with a slide animation style.
		Window window = dlg.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.popuStyleContect2);
		WindowManager.LayoutParams lp = window.getAttributes();
		// The width is set to the full display width so the dialog spans the screen edge to edge.
		lp.width = window.getWindowManager().getDefaultDisplay().getWidth();
		window.setAttributes(lp);
		return dlg;
	}

	/*
	 * 描述：TheSunShowAdapter类的内部ViewHolder类
	 */
	private class ViewHolder {
		private CircleImageView userface;
		private TextView nickname;
		private TextView content;
		private TextView dateline;
		private LinearLayout lay_share;
		private LinearLayout lay_msg;
		private LinearLayout lay_assist;
		private TextView tv_msgNum;
		private ImageView iv_assist_bg;
		private TextView tv_assistNum;
		private TextView share_tv_sum;
		private ImageView iv_show_delete;

		private ImageView fans_iv_img;
		private FrameLayout fl_lv;
		private HorizontalListView horizontal_listview;
		private TextView tv_more;
		private LinearLayout ll_add;
		private ImageView goodsimage;
		private TextView goodsbrand;
		private TextView goodsname;
		private TextView goodsprice;
		private TextView goodsprice_previous;
		private TextView goodsprice_discount;
	}

	/**
	 * Holds the single image view of one strip cell, cached in the cell's tag.
	 */
	class ViewHolder2 {
		ImageView iv_listview_item;
	}
}
