/*
 * Binds StarShopRecommendAtion items into one recycled layout that holds two alternate blocks,
 * ll_seitem_shop_image and ll_seitem_shop_goods. The goods id decides the block: any id other than
 * "0" shows ll_seitem_shop_image with a thumbnail, name and price text, while "0" shows
 * ll_seitem_shop_goods with only a thumbnail. Each bind sets one block VISIBLE and the other GONE,
 * so a recycled row never keeps the block of its previous item.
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
import com.quabenia.starnetapp.bean.StarShopRecommendAtion;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 *星店商品推荐适配器
 *
 */
public class StarShopGoodsAtionAdapter extends ArrayAdapter<StarShopRecommendAtion> {
	private Context mContext;
	private DisplayImageOptions options;

	public StarShopGoodsAtionAdapter(Context context,
									 List<StarShopRecommendAtion> objects) {
		// Ids are 0 because getView inflates its own layout.
		super(context, 0, 0, objects);
		mContext = context;
		// Images use the getOptions2 display options, not the getOptions set used by
		// StarShopAdapter.
		options = OptionsUtil.getOptions2();
	}

	/**
	 * Delegates to ArrayAdapter, which gives every row the single type 0.
	 */
	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once per inflated row and kept in the tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.layout_star_shop_goods_ation_item, null);
			holder = new ViewHolder();
			holder.ll_seitem_shop_goods = (LinearLayout) convertView.findViewById(R.id.ll_seitem_shop_goods);
			holder.iv_goods_image_shop=(ImageView)convertView.findViewById(R.id.iv_goods_image_shop);
			holder.iv_goods_image_shop_goods = (ImageView)convertView.findViewById(R.id.iv_goods_image_shop_goods);
			holder.tv_goods_name_shop=(TextView)convertView.findViewById(R.id.tv_goods_name_shop);
			holder.tv_goods_brand_shop=(TextView)convertView.findViewById(R.id.tv_goods_brand_shop);
			holder.tv_goods_price_shop=(TextView)convertView.findViewById(R.id.tv_goods_price_shop);
			holder.ll_seitem_shop_image = (LinearLayout) convertView.findViewById(R.id.ll_seitem_shop_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final StarShopRecommendAtion theSun = getItem(position);
		// An id such as "12" takes this branch; the thumbnail goes into iv_goods_image_shop_goods
		// and the name and price views are filled.
		if (!theSun.getGoods_id().equals("0") && theSun.getGoods_id() != "0") {
			holder.ll_seitem_shop_image.setVisibility(View.VISIBLE);
			holder.ll_seitem_shop_goods.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(
					theSun.getThumb(), holder.iv_goods_image_shop_goods,
					options);
			holder.tv_goods_name_shop.setText(theSun.getGoods_name());
			holder.tv_goods_brand_shop.setText(theSun.getShop_price());
			holder.tv_goods_price_shop.setText(theSun.getShop_price());
		} else {
			// For goods id "0" only the thumbnail is loaded, into iv_goods_image_shop; the text
			// views are not touched in this branch.
			holder.ll_seitem_shop_goods.setVisibility(View.VISIBLE);
			holder.ll_seitem_shop_image.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(
					theSun.getThumb(), holder.iv_goods_image_shop,
					options);

		}

		return convertView;
	}

	private class ViewHolder {
		private LinearLayout ll_seitem_shop_goods, ll_seitem_shop_image;
		private ImageView iv_goods_image_shop, iv_goods_image_shop_goods;
		private TextView tv_goods_name_shop, tv_goods_brand_shop, tv_goods_price_shop;
	}
}
