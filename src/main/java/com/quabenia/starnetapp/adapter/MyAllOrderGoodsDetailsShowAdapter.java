/*
 * Binds MyAllOrderGoodsList entries to read-only goods rows that show a thumbnail, name, price,
 * attribute text and quantity. MyOrderDetailsAdapter uses it as its nested adapter. It inflates
 * the same row layout as MyAllOrderGoodsShowAdapter but sets no click listener, so taps go to the
 * item-click listener of the enclosing list.
 */
package com.quabenia.starnetapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.bean.MyAllOrderGoodsList;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyAllOrderGoodsDetailsShowAdapter extends ArrayAdapter<MyAllOrderGoodsList> {
	private Context mContext;
	private DisplayImageOptions options;
	public MyAllOrderGoodsDetailsShowAdapter(Context context, List<MyAllOrderGoodsList> objGoods) {
		super(context, 0, 0, objGoods);
		this.mContext = context;
		options = OptionsUtil.getOptions2();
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
		final MyAllOrderGoodsList goods = getItem(position);
		// Images load asynchronously with the options from getOptions2. Every field is overwritten
		// on each bind, so a reused row shows nothing from a previous item.
		ImageLoader.getInstance().displayImage(goods.getGoods_thumb(), holder.goodsimage,options);
		holder.goodsname.setText(goods.getGoods_name());
		holder.goodsprice.setText(goods.getGoods_price());
		// The quantity gets an "x " prefix, so a goods number of 3 reads "x 3".
		holder.goods_number.setText("x "+goods.getGoods_number());
		holder.goods_size.setText(goods.getGoods_attr());
		return convertView;
	}

	/**
	 * Holds the child views, which are found once when the row layout is inflated.
	 */
	private class ViewHolder {
		private ImageView goodsimage;
		private TextView goodsname;
		private LinearLayout ll_add;
		private TextView goodsprice;
		private TextView goods_size;
		private TextView goods_number;
	}
	
	
}
