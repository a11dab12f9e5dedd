/*
 * Binds a list of TheSunStarGoods to list rows, one row per item. Each row is inflated once, and
 * its child views are cached in a ViewHolder stored as the row's tag, so a recycled row skips the
 * view lookups. Every bind resets the text and visibility of every field, so a recycled row never
 * keeps values or hidden state from the item it showed before.
 */
package com.quabenia.starnetapp.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.bean.TheSunStarGoods;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 商品列表
 * @name com.quabenia.starnetapp.adapter.TheSunStarGoodsShowAdapter
 */
public class TheSunStarGoodsShowAdapter extends ArrayAdapter<TheSunStarGoods> {
	private Context mContext;
	/**
	 * Image display options are fetched once in the constructor and reused for every thumbnail
	 * load.
	 */
	private DisplayImageOptions options;

	public TheSunStarGoodsShowAdapter(final Context context, final List<TheSunStarGoods> objGoods) {
		// The resource ids are 0 because getView inflates its own layout, so ArrayAdapter's
		// default row building is never used.
		super(context, 0, 0, objGoods);

		mContext = context;
		options = OptionsUtil.getOptions2();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no row is available for reuse, so a new one is inflated and its
		// holder is attached as the tag.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.ineed_asun_star_goods_show_adapter, null);
			holder = new ViewHolder();
			holder.goodsimage = (ImageView) convertView.findViewById(R.id.goodsimage);
			holder.goodsname = (TextView) convertView.findViewById(R.id.goodsname);
			holder.goodsprice = (TextView) convertView.findViewById(R.id.goodsprice);
			holder.goodsbrand = (TextView) convertView.findViewById(R.id.goodsbrand);
			holder.goodsprice_previous = (TextView) convertView.findViewById(R.id.goodsprice_previous);
			holder.goodsprice_discount = (TextView) convertView.findViewById(R.id.goodsprice_discount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final TheSunStarGoods goods = getItem(position);
		holder.goodsbrand.setVisibility(View.VISIBLE);

		ImageLoader.getInstance().displayImage(goods.getGoodsthumb(), holder.goodsimage, options);

		holder.goodsname.setText(goods.getGoodsname());
		holder.goodsprice.setText(goods.getGoodsprice());
		holder.goodsbrand.setText(goods.getGoodsbrand());

		// An empty or null market price hides the old-price view. A null value also reaches the
		// else branch: "".equals(null) is false, so the first test passes, and then the null check
		// fails.
		if (!"".equals(goods.getMarketprice()) && goods.getMarketprice() != null) {
			holder.goodsprice_previous.setVisibility(View.VISIBLE);
			holder.goodsprice_previous.setText(goods.getMarketprice());
		} else {
			holder.goodsprice_previous.setVisibility(View.GONE);
		}
		// Strike-through is set on every bind, so it is present whatever the recycled row showed
		// last.
		holder.goodsprice_previous.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		// The discount follows the same rule: it is shown only when non-null and non-empty, and
		// hidden otherwise.
		if (!"".equals(goods.getDiscount()) && goods.getDiscount() != null) {
			holder.goodsprice_discount.setVisibility(View.VISIBLE);
			holder.goodsprice_discount.setText(goods.getDiscount());
		} else {
			holder.goodsprice_discount.setVisibility(View.GONE);
		}

		return (convertView);
	}

	private class ViewHolder {
		private ImageView goodsimage;
		private TextView goodsname;
		private TextView goodsprice;
		private TextView goodsbrand;
		private TextView goodsprice_previous;
		private TextView goodsprice_discount;
	}

}
