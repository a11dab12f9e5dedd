/*
 * Renders each followed-star entry as a row with a brand logo, star name, brand name, a horizontal
 * strip of that star's goods and an unfollow control. Tapping the star area opens the star page.
 * Tapping a goods cell opens its details, and the trailing extra cell opens all of the star's
 * products. Unfollowing asks for confirmation, calls the cancel-attention API and removes the
 * entry once the reply status is "0". Strip and cell sizes come from the screen width, which is
 * measured once in the constructor.
 */
package com.quabenia.starnetapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.activity.CommodityDetailsActivity;
import com.quabenia.starnetapp.activity.StarPageActivity;
import com.quabenia.starnetapp.activity.StarProductsGoodsActivity;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.TheSunShowApi;
import com.quabenia.starnetapp.api.listener.OnNoDataListener;
import com.quabenia.starnetapp.bean.PayAttentionList;
import com.quabenia.starnetapp.util.DensityUtil;
import com.quabenia.starnetapp.util.MyDialog;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.quabenia.starnetapp.util.ToastUtil;
import com.quabenia.starnetapp.widget.HorizontalListViewNew;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyPayAttentionAdapter extends ArrayAdapter<PayAttentionList> {

	private Context mContext;
	private DisplayImageOptions options; // 配置图片加载及显示选项

	public MyPayAttentionAdapter(Context context, List<PayAttentionList> list) {
		// The layout resource id is 0 because getView below always inflates its own layout, so the
		// default ArrayAdapter view creation is never used.
		super(context, 0, 0, list);
		mContext = context;
		options = OptionsUtil.getOptions2();

		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		mWidth = outMetrics.widthPixels;
	}

	/**
	 * Caches the views found in a freshly inflated row. It is stored as the row's tag, so recycled
	 * rows skip findViewById.
	 */
	private class ViewHolder {
		private ImageView log_image;
		private TextView tv_nickname;
		private TextView tv_goods_brand;
		private ImageView userface1;
		private ImageView userface2;
		private ImageView userface3;
		private TextView grade1;
		private TextView grade2;
		private TextView grade3;
		private LinearLayout ll_quxiaoguanzhu;
		private LinearLayout ll_star;
		private HorizontalListViewNew mListView;
	}

	/**
	 * Screen width in pixels, set only in the constructor. All strip and cell sizes are derived
	 * from it.
	 */
	private int mWidth;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {

			convertView = View.inflate(mContext,
					R.layout.layout_my_pay_attention_item, null);
			holder = new ViewHolder();
			holder.log_image = (ImageView) convertView
					.findViewById(R.id.log_image);

			holder.tv_nickname = (TextView) convertView
					.findViewById(R.id.tv_nickname);
			holder.tv_goods_brand = (TextView) convertView
					.findViewById(R.id.tv_goods_brand);
			holder.userface1 = (ImageView) convertView
					.findViewById(R.id.userface1);
			holder.userface2 = (ImageView) convertView
					.findViewById(R.id.userface2);
			holder.userface3 = (ImageView) convertView
					.findViewById(R.id.userface3);
			holder.grade1 = (TextView) convertView.findViewById(R.id.grade1);
			holder.grade2 = (TextView) convertView.findViewById(R.id.grade2);
			holder.grade3 = (TextView) convertView.findViewById(R.id.grade3);
			holder.ll_quxiaoguanzhu = (LinearLayout) convertView
					.findViewById(R.id.ll_quxiaoguanzhu);
			holder.mListView = (HorizontalListViewNew) convertView
					.findViewById(R.id.lv_commodities);
			holder.ll_star = (LinearLayout) convertView
					.findViewById(R.id.ll_star);

			// 设置控件的tag，将ViewHolder存储在View中
			convertView.setTag(holder);

		} else {
			// 通过控件所设置的tag获取ViewHolder
			holder = (ViewHolder) convertView.getTag();
		}

		// Declared final so the anonymous click listeners and the inner adapter below can capture
		// the entry bound to this row.
		final PayAttentionList theSun = getItem(position);

		// A new API object is created on every bind. Each row's unfollow button therefore posts
		// its request through its own instance.
		final TheSunShowApi api = new TheSunShowApi();
		// 设置品牌logo

		ImageLoader.getInstance().displayImage(theSun.getBrand_logo(),
				holder.log_image, options);
		holder.tv_nickname.setText(theSun.getStar_name());
		holder.tv_goods_brand.setText(theSun.getBrand_name());
		// Listeners are reassigned on every bind, so a recycled row always acts on the entry it
		// currently shows.
		holder.ll_star.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, StarPageActivity.class);
				intent.putExtra("uid", theSun.getUid());
				mContext.startActivity(intent);

			}
		});
		holder.ll_quxiaoguanzhu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 取消关注

				final MyDialog dialog = new MyDialog(mContext, R.style.dialog);
				dialog.show();
				dialog.setMsg("确定取消关注吗？");
				// 点击外部和后退键不可取消
				dialog.setCancelable(false);
				dialog.canceltv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
				dialog.suretv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						api.getCancelAttention(theSun.getUid());
						api.setOnCancelAttentionListener(new OnNoDataListener() {

							@Override
							public void onError(ErrorCode error) {
								// Only these three codes give feedback. Any other error code shows
								// nothing.
								if (error.equals(ErrorCode.NetworkError)) {
									// 网络错误
									ToastUtil.showIosToast(mContext, "网络错误");
								} else if (error.equals(ErrorCode.ServerError)) {
									// 服务器错误
									ToastUtil.showIosToast(mContext, "服务器错误");
								} else if (error.equals(ErrorCode.DataError)) {
									// 数据错误
									ToastUtil.showIosToast(mContext, "数据错误");
								}
							}

							@Override
							public void onData(String status, String errorno,
									String error) {

								// Any status other than "0" leaves the list unchanged.
								// ArrayAdapter.remove deletes the entry and refreshes the list.
								if (status.equals("0")) {
									remove(theSun);
								}
							}
						});

						dialog.dismiss();
					}
				});

			}
		});

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0);

		// Integer math runs left to right. If dip2px gives 108 for 36 and 60 for 20 on a 1080 px
		// screen, then (1080-108)/3 = 324, 324*4 = 1296, 1296/3 = 432, and 432+60 = 492 px. That
		// is one cell's image height plus 20dp.
		params.height = (mWidth - DensityUtil.dip2px(mContext, 36)) / 3 * 4 / 3
				+ DensityUtil.dip2px(mContext, 20);

		holder.mListView.setLayoutParams(params);

		// A fresh adapter is built on every bind and closes over the current entry, so the strip
		// always shows that star's goods.
		holder.mListView.setAdapter(new BaseAdapter() {
			// 加载商品列表

			@Override
			public int getCount() {
				// Adds one trailing "more" cell after the goods. An empty goods list still shows
				// that single cell.
				return theSun.getGoods_list().size() + 1;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ListViewHolder holder = null;

				if (convertView == null) {
					convertView = View.inflate(mContext,
							R.layout.follow_item_commodity, null);
					holder = new ListViewHolder();
					holder.ll_commodity = (LinearLayout) convertView
							.findViewById(R.id.ll_commodity);
					holder.iv_commodity = (ImageView) convertView
							.findViewById(R.id.iv_commodity);
					holder.tv_commodity = (TextView) convertView
							.findViewById(R.id.tv_commodity);
					holder.ll_more = (LinearLayout) convertView
							.findViewById(R.id.ll_more);

					// 设置控件的tag，将ViewHolder存储在View中
					convertView.setTag(holder);

				} else {
					// 通过控件所设置的tag获取ViewHolder
					holder = (ListViewHolder) convertView.getTag();
				}

				// The index equal to the goods count is the extra trailing cell. INVISIBLE rather
				// than GONE keeps the hidden part's space, so both cell kinds stay the same size.
				if (position == theSun.getGoods_list().size()) {
					// 加载更多
					holder.ll_commodity.setVisibility(View.INVISIBLE);
					holder.ll_more.setVisibility(View.VISIBLE);
				} else {
					holder.ll_commodity.setVisibility(View.VISIBLE);
					holder.ll_more.setVisibility(View.INVISIBLE);
					// 加载图片
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							0, 0);
					// Same arithmetic as the strip height: a third of the width left after 36dp,
					// e.g. (1080-108)/3 = 324 px. The height of 324*4/3 = 432 gives a 3:4 portrait
					// image.
					params.width = (mWidth - DensityUtil.dip2px(mContext, 36))
							/ 3;
					// 设置图片的高度和宽度
					params.height = params.width * 4 / 3;
					params.rightMargin = DensityUtil.dip2px(mContext, 8);
					params.bottomMargin = DensityUtil.dip2px(mContext, 5);
					params.weight = 1;
					holder.iv_commodity.setLayoutParams(params);

					ImageLoader.getInstance().displayImage(
							theSun.getGoods_list().get(position)
									.getGoods_thumb(), holder.iv_commodity,
							options);

					holder.tv_commodity.setText(theSun.getGoods_list()
							.get(position).getGoods_name());
				}

				return convertView;
			}
		});

		holder.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent;
				// Uses the same index rule as the inner getView: the last position opens every
				// product of the star, and any other position opens that single commodity.
				if (position == theSun.getGoods_list().size()) {
					// 打开该明星的全部商品
					intent = new Intent(mContext,
							StarProductsGoodsActivity.class);
					intent.putExtra("uid", theSun.getUid());

				} else {
					intent = new Intent(mContext,
							CommodityDetailsActivity.class);
					intent.putExtra("goods_id", theSun.getGoods_list()
							.get(position).getGoods_id());
				}
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(
						R.anim.push_up_in, R.anim.null_anim);
			}
		});

		return convertView;
	}

	/**
	 * Per-cell cache for the goods strip. The goods views and the "more" view live in the same
	 * cell layout, and visibility toggles between them.
	 */
	private class ListViewHolder {
		LinearLayout ll_commodity;
		ImageView iv_commodity;
		TextView tv_commodity;
		LinearLayout ll_more;
	}
}
