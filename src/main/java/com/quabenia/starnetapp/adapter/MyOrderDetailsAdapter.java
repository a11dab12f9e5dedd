/*
 * Binds an order's brands to rows for the order details screen. It uses the same row layout as
 * MyAllOrderGoodsAdapter but hides the status label. Each row shows the brand logo and name, opens
 * StarPageActivity with the brand's uid when the logo area is tapped, and holds a nested
 * NonScrollListView backed by a new MyAllOrderGoodsDetailsShowAdapter. Tapping a nested goods row
 * opens CommodityDetailsActivity for that entry's goods_id.
 */
package com.quabenia.starnetapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.activity.CommodityDetailsActivity;
import com.quabenia.starnetapp.activity.StarPageActivity;
import com.quabenia.starnetapp.bean.MyAllOrderGoods;
import com.quabenia.starnetapp.bean.MyAllOrderGoodsList;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.quabenia.starnetapp.view.NonScrollListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyOrderDetailsAdapter extends ArrayAdapter<MyAllOrderGoods> {

	private Context mContext;
	private DisplayImageOptions options;
	public MyOrderDetailsAdapter(Context context, List<MyAllOrderGoods> objGoods) {
		super(context, 0, 0, objGoods);
		this.mContext = context;
		options = OptionsUtil.getOptions2();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.ineed_my_all_order_goods_item, null);
			holder = new ViewHolder();
			holder.ll_goods_logo = (LinearLayout) convertView.findViewById(R.id.ll_goods_logo);
			holder.iv_goods_logo = (ImageView) convertView.findViewById(R.id.iv_goods_logo);
			holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			holder.listView = (NonScrollListView) convertView.findViewById(R.id.listView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MyAllOrderGoods theSun = getItem(position);
		ImageLoader.getInstance().displayImage(theSun.getBrand_logo(), holder.iv_goods_logo,options);
		holder.nickname.setText(theSun.getBrand_name());
		// The label is hidden on every bind, so on this screen the status area never takes space,
		// including in recycled rows.
		holder.tv_state.setVisibility(View.GONE);
		
		holder.ll_goods_logo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is replaced on each bind, so it opens the brand whose uid belongs
				// to the item this row shows now.
				Intent intent = new Intent(mContext, StarPageActivity.class);
				intent.putExtra("uid", theSun.getUid());
				mContext.startActivity(intent);
			}
		});
		
		// A nested adapter is built on every bind over the item's goods list, empty lists
		// included. getGoods_list must not return null.
		if (theSun.getGoods_list().size()>=0) {
			List<MyAllOrderGoodsList> theStarGoods = theSun.getGoods_list();
			MyAllOrderGoodsDetailsShowAdapter adapter = new MyAllOrderGoodsDetailsShowAdapter(mContext, theStarGoods);
			holder.listView.setAdapter(adapter);
			/*
			 * 点击跳转的事件
			 */
			holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// This position parameter shadows the outer row position and indexes the
					// nested goods list. getItemAtPosition reads from the nested adapter, so the
					// cast matches the list that adapter was given.
					MyAllOrderGoodsList  item = (MyAllOrderGoodsList) parent.getItemAtPosition(position);
					Intent intent = new Intent(mContext, CommodityDetailsActivity.class);
					intent.putExtra("goods_id", item.getGoods_id());
					mContext.startActivity(intent);   
				}
			});
		}

		return convertView;
	}
	
	/**
	 * Holds the row's child views, which are looked up once at inflation and kept as the row's
	 * tag.
	 */
	private class ViewHolder {
		private ImageView iv_goods_logo;
		private TextView nickname;
		private LinearLayout ll_goods_logo;
		private NonScrollListView listView;
		private TextView tv_state;
	}
}
