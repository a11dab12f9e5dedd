/*
 * Binds an order's goods entries to rows that show a thumbnail, name, price, attribute and
 * quantity. MyAllOrderGoodsAdapter creates it as the nested list of each brand row. Tapping a
 * row's ll_add area starts OrderDetailsActivity for the entry's order_id through the supplied
 * fragment, so the result goes to that fragment and not only to the hosting activity.
 */
package com.quabenia.starnetapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.activity.OrderDetailsActivity;
import com.quabenia.starnetapp.bean.MyAllOrderGoodsList;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyAllOrderGoodsShowAdapter extends ArrayAdapter<MyAllOrderGoodsList> {

	private Context mContext;
	private DisplayImageOptions options;
	private Fragment fragment;
	/**
	 * fragment receives the result of OrderDetailsActivity, so it must be attached to its
	 * activity when a row is tapped.
	 */
	public MyAllOrderGoodsShowAdapter(Context context, List<MyAllOrderGoodsList> objGoods, Fragment fragment) {
		super(context, 0, 0, objGoods);
		this.mContext = context;
		options = OptionsUtil.getOptions2();
		this.fragment = fragment;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.ineed_my_all_order_goods_show_adapter, null);
			holder = new ViewHolder();
			holder.goodsimage = (ImageView) convertView.findViewById(R.id.goodsimage);
			holder.goodsname = (TextView) convertView.findViewById(R.id.goodsname);
			holder.goodsprice = (TextView) convertView.findViewById(R.id.goodsprice);
			holder.goods_size = (TextView) convertView.findViewById(R.id.goods_size);
			holder.goods_number = (TextView) convertView.findViewById(R.id.goods_number);
			holder.ll_add = (LinearLayout) convertView.findViewById(R.id.ll_add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The entry is final so the click listener opens the order of the entry this row shows
		// now. The listener is set again on each bind, which keeps recycled rows correct.
		final MyAllOrderGoodsList goods = getItem(position);
		ImageLoader.getInstance().displayImage(goods.getGoods_thumb(), holder.goodsimage,options);
		holder.goodsname.setText(goods.getGoods_name());
		holder.goodsprice.setText(goods.getGoods_price());
		// The quantity is prefixed, so a goods number of 2 reads "x 2".
		holder.goods_number.setText("x "+goods.getGoods_number());
		holder.goods_size.setText(goods.getGoods_attr());
		//查看的意思事件
		holder.ll_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(mContext, OrderDetailsActivity.class);
				intent.putExtra("order_id", goods.getOrder_id());
				// The fragment receives request code 200 when the details screen returns, so its
				// result handling has to check for that value. mContext must be an Activity for
				// the transition cast that follows.
				fragment.startActivityForResult(intent, 200);
				((Activity) mContext).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

			}
		});
		return convertView;
	}

	private class ViewHolder {
		private ImageView goodsimage;
		private TextView goodsname;
		private LinearLayout ll_add;
		private TextView goodsprice;
		private TextView goods_size;
		private TextView goods_number;
	}
	
	
}
