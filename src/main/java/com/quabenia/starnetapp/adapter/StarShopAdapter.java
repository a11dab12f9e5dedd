/*
 * Feeds a PinnedSectionListView with a flat list of StarShop rows, each either a section title or
 * a star entry, and picks the layout from each item's type field. Title rows show only their text
 * and are pinned by the list view. Content rows show avatar, name and remark, open
 * StarPageActivity on tap, and send follow or unfollow requests through a TheSunShowApi created
 * for that bind. A successful reply rewrites the item's is_follow flag and calls
 * notifyDataSetChanged, so the next bind redraws the follow icon from that flag.
 */
package com.quabenia.starnetapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.activity.StarPageActivity;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.TheSunShowApi;
import com.quabenia.starnetapp.api.listener.OnNoDataListener;
import com.quabenia.starnetapp.bean.StarShop;
import com.quabenia.starnetapp.data.CommonData;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.quabenia.starnetapp.util.ToastUtil;
import com.quabenia.starnetapp.widget.CircleImageView;
import com.quabenia.starnetapp.widget.PinnedSectionListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 *星店适配器
 *
 */
public class StarShopAdapter extends ArrayAdapter<StarShop> implements
		PinnedSectionListView.PinnedSectionListAdapter {
	private Context mContext;
	private DisplayImageOptions options;
	private LayoutInflater inflater;

	/**
	 * Resource and text view ids are 0 because getView inflates its own layouts and never uses
	 * ArrayAdapter's default view building.
	 */
	public StarShopAdapter(Context context, List<StarShop> objects) {
		super(context, 0, 0, objects);
		mContext = context;
		options = OptionsUtil.getOptions();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getViewTypeCount reports 2, so the list only passes back a recycled convertView of the
		// same type as the row. A type matching neither case returns convertView untouched, which
		// is null for a fresh row.
		switch (getItemViewType(position)) {
		case StarShop.TITLE: {
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.layout_starshop_title, null);
			}
			TextView textView_group = (TextView) convertView
					.findViewById(R.id.tv_title);
			// On title rows the item's text field holds the section label.
			textView_group.setText(getItem(position).text);
			break;
		}
		case StarShop.CONTENT: {
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.layout_star_shop_head_item, null);
				// Assigns the adapter-wide holder field, not a local; it is overwritten on every
				// content bind, and the listeners below capture theSun and api rather than the
				// holder.
				holder = new ViewHolder();
				holder.userface = (CircleImageView) convertView
						.findViewById(R.id.userface);
				holder.nickname = (TextView) convertView
						.findViewById(R.id.nickname);
				holder.content = (TextView) convertView
						.findViewById(R.id.content);
				holder.ll_focus=(LinearLayout) convertView.findViewById(R.id.ll_focus);
				holder.ll_star=(LinearLayout) convertView.findViewById(R.id.ll_star);
				holder.tv_focus = (ImageView) convertView
						.findViewById(R.id.tv_focus);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A new api object is made on every bind, and both reply listeners are attached to it
			// below, so each request's callbacks update the item bound at that time.
			final StarShop theSun = getItem(position);
			final TheSunShowApi api = new TheSunShowApi();
			ImageLoader.getInstance().displayImage(theSun.getUserface(),
					holder.userface, options);
			holder.nickname.setText(theSun.getTruename());
			holder.content.setText(theSun.getStar_remark());
			// The icon's selected state changes only for "1" or "0"; any other value leaves the
			// state a recycled view already had.
			if (theSun.getIs_follow().equals("1") || theSun.getIs_follow() == "1") {
				holder.tv_focus.setSelected(true);
			} else if(theSun.getIs_follow().equals("0") || theSun.getIs_follow() == "0") {
				holder.tv_focus.setSelected(false);
			}
			holder.ll_star.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The cast to Activity right after starting the page requires the adapter's
					// context to be an Activity.
					Intent intent = new Intent(mContext, StarPageActivity.class);
					intent.putExtra("uid",theSun.getUid());
					mContext.startActivity(intent);
					((Activity) mContext).overridePendingTransition(R.anim.push_up_in, R.anim.null_anim);
				}
			});
			//关注
			holder.ll_focus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A null user in CommonData means nobody is logged in, and the toast takes the
					// place of any request.
					if (CommonData.getInstance().getmUser() == null) {
						showToastDialog("请先登录！");
					} else {
						// The current flag picks the direction: "1" sends a cancel, any other
						// value sends an add.
						if ("1".equals(theSun.getIs_follow())) {
							//表示已关注
							api.getCancelAttention(theSun.getUid());//取消关注
						} else {
							//表示未关注
							api.getAddAttention(theSun.getUid());//添加关注
						}
					}
				}
			});
			/*
			 *添加关注后返回的数据 
			 */
			api.setOnAddAttentionListener(new OnNoDataListener() {
				
				@Override
				public void onError(ErrorCode errorCode) {
					// Error codes other than these three are dropped without a toast.
					if (errorCode.equals(ErrorCode.NetworkError)) {
						showToastDialog("网络错误");
					} else if (errorCode.equals(ErrorCode.ServerError)) {
						showToastDialog("服务器错误");
					} else if (errorCode.equals(ErrorCode.DataError)) {
						showToastDialog("数据错误");
					} 
				}
				
				@Override
				public void onData(String status, String errorno, String message) {
					// Status "0" marks success; setting the flag to "1" and refreshing rebinds the
					// visible rows, so the icon turns selected. On failure the flag is kept and
					// the server's message is shown.
					if (status.equals("0")) {  //关注成功，修改状态, 刷新界面
						theSun.setIs_follow("1");
						notifyDataSetChanged();
					} else {  // 失败
						showToastDialog(message);
					}
				}
			});
			/*
			 *取消关注后返回的数据 
			 */
			api.setOnCancelAttentionListener(new OnNoDataListener() {
				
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
				
				@Override
				public void onData(String status, String errorno, String message) {
					// Success flips the flag back to "0", the mirror of the add reply.
					if (status.equals("0")) {  //取消关注成功，修改状态, 刷新界面
						theSun.setIs_follow("0");
						notifyDataSetChanged();
					} else {  // 失败
						showToastDialog(message);
					}
				}
			});

			break;
		}
		}
		return convertView;
	}

	/**
	 * Returns the first sort letter as its char code, for example "B" gives 66, the same code
	 * getPositionForSection compares against.
	 */
	public int getSectionForPosition(int arg0) {
		return getItem(arg0).getSortLetters().charAt(0);
	}

	/**
	 * Scans from the top for the first item whose text starts with the given char code, skipping
	 * items whose text is null, and returns -1 when none matches.
	 */
	public int getPositionForSection(int arg0) {
		int position = -1;
		for (int index = 0; index < getCount(); index++) {
			String text = getItem(index).text;
			if (text == null)
				continue;
			if (text.charAt(0) == arg0) {
				position = index;
				break;
			}
		}
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * ListView needs this value to lie in 0 to getViewTypeCount() - 1, so StarShop.TITLE and
	 * StarShop.CONTENT must be those two values.
	 */
	@Override
	public int getItemViewType(int position) {
		return getItem(position).type;
	}

	/**
	 * Only title rows stay pinned at the top while the list scrolls.
	 */
	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == StarShop.TITLE;
	}

	/**
	 * Holder slot that getView fills or reads for content rows.
	 */
	ViewHolder holder = null;

	private class ViewHolder {
		private TextView content, nickname;
		private CircleImageView userface;
		private LinearLayout ll_focus, ll_star;
		private ImageView tv_focus;
	}

	/**
	 * Every message in the adapter goes through ToastUtil.showIosToast with the adapter's context.
	 */
	protected void showToastDialog(String msg)
	{
		ToastUtil.showIosToast(mContext, msg);
	}

}
