/*
 * Shows a read-only list of cart items for an order: image, name, price, quantity and attribute
 * text per row. Views are reused through a tag-held ViewHolder, and every field is copied straight
 * from the ShoppingCart bean with no selection state or server calls.
 */
package com.quabenia.starnetapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.bean.ShoppingCart;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShoppingCartOrderAdapter extends ArrayAdapter<ShoppingCart> {
	private Context mContext;
	private List<ShoppingCart> list;
	private DisplayImageOptions options;
	public ShoppingCartOrderAdapter(Context context, List<ShoppingCart> list) {
		super(context, 0, 0, list);
		this.list = list;
		this.mContext = context;
		options = OptionsUtil.getOptions2();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The bean is read before view reuse is decided. Both paths then bind the same fields, so
		// a recycled row never keeps data from an earlier position.
		final ShoppingCart bean = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder(); 
			// Views are looked up once when the row is inflated and kept in the holder for reuse.
			convertView = View.inflate(mContext, R.layout.layout_shopping_cart_order_item, null);
			holder.goodsimage = (ImageView) convertView.findViewById(R.id.goodsimage_order);
			holder.goodsname = (TextView) convertView.findViewById(R.id.goodsname_order);
			holder.goodsprice = (TextView) convertView.findViewById(R.id.goodsprice_order);
			holder.goods_number = (TextView) convertView.findViewById(R.id.goods_number_order);
			holder.goods_color = (TextView) convertView.findViewById(R.id.goods_color_order);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(bean.getGoods_thumb(), holder.goodsimage, options);
		holder.goodsname.setText(bean.getGoods_name());
		holder.goodsprice.setText(bean.getGoods_price());
		// goods_number is shown as its raw string, with no parsing.
		holder.goods_number.setText(bean.getGoods_number());
		holder.goods_color.setText(bean.getGoods_attr());
		return convertView;
	}
	private final class ViewHolder {
		private ImageView goodsimage;
		private TextView goodsname;
		private TextView goodsprice;
		private TextView goods_number;
		private TextView goods_color;
	}
	
}
