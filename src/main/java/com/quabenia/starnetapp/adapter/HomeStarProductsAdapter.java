/*
 * Grid adapter for star products: each cell loads the thumbnail through ImageLoader and shows the
 * name, brand and price text as the server sent them.
 */
package com.quabenia.starnetapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.bean.HotStarProducts;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 明星商品宫格：图片、名称、品牌、价格
 */
public class HomeStarProductsAdapter extends ArrayAdapter<HotStarProducts> {
	private Context mContext;
	private DisplayImageOptions options;

	public HomeStarProductsAdapter(Context context, List<HotStarProducts> objects) {
		super(context, 0, 0, objects);
		mContext = context;
		options = OptionsUtil.getOptions2();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The ViewHolder, stored as the row's tag, saves repeated findViewById calls when rows are
		// recycled.
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.layout_today_se_item, null);
			holder = new ViewHolder();
			holder.iv_goods_image = (ImageView) convertView.findViewById(R.id.iv_goods_image);
			holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
			holder.tv_goods_brand = (TextView) convertView.findViewById(R.id.tv_goods_brand);
			holder.tv_goods_price = (TextView) convertView.findViewById(R.id.tv_goods_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HotStarProducts goods = getItem(position);
		// Called on every bind, so a recycled cell is given this item's thumbnail.
		ImageLoader.getInstance().displayImage(goods.getGoods_thumb(), holder.iv_goods_image, options);
		holder.tv_goods_name.setText(goods.getGoods_name());
		holder.tv_goods_brand.setText(goods.getBrand_name());
		// Price is shown as given, with no formatting or currency added here.
		holder.tv_goods_price.setText(goods.getShop_price());
		return convertView;
	}

	private class ViewHolder {
		private ImageView iv_goods_image;
		private TextView tv_goods_name;
		private TextView tv_goods_brand;
		private TextView tv_goods_price;
	}
}
