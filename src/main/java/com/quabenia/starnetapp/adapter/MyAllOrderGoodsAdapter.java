/*
 * Binds MyAllOrderGoods items to rows, each a brand with the goods ordered from it, showing the
 * logo, the name, a status label and a nested NonScrollListView. For each row getView builds a new
 * MyAllOrderGoodsShowAdapter over the brand's goods and hands it the fragment, so taps in the
 * nested rows return to that fragment's result handling. Tapping the logo area opens
 * StarShopGoodsActivity for the brand's uid.
 */
package com.quabenia.starnetapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.activity.StarShopGoodsActivity;
import com.quabenia.starnetapp.bean.MyAllOrderGoods;
import com.quabenia.starnetapp.bean.MyAllOrderGoodsList;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.quabenia.starnetapp.view.NonScrollListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyAllOrderGoodsAdapter extends ArrayAdapter<MyAllOrderGoods> {

	private Context mContext;
	private DisplayImageOptions options;
	private String status;
	private Fragment fragment;
	/**
	 * mstatus is shown on the first row only. fragment is passed to the nested adapter, which
	 * starts the order details screen from that fragment.
	 */
	public MyAllOrderGoodsAdapter(Context context, List<MyAllOrderGoods> objGoods,String mstatus, Fragment fragment) {
		super(context, 0, 0, objGoods);
		this.mContext = context;
		options = OptionsUtil.getOptions2();
		status = mstatus;
		this.fragment = fragment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.ineed_my_all_order_goods_item, null);
			holder = new ViewHolder();
			holder.iv_goods_logo = (ImageView) convertView.findViewById(R.id.iv_goods_logo);
			holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			holder.listView = (NonScrollListView) convertView.findViewById(R.id.listView);
			holder.ll_goods_logo = (LinearLayout) convertView.findViewById(R.id.ll_goods_logo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MyAllOrderGoods theSun = getItem(position);
		ImageLoader.getInstance().displayImage(theSun.getBrand_logo(), holder.iv_goods_logo,options);
		holder.nickname.setText(theSun.getBrand_name());
		// Other positions must get an empty label, or a recycled row that once sat at position 0
		// would keep the status text.
		if (position == 0) {
			holder.tv_state.setText(status);
		}else{
			holder.tv_state.setText("");
		}
		
		// The listener is replaced on every bind, so it sends the uid of the item now shown.
		// mContext must be an Activity for the transition cast.
		holder.ll_goods_logo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,StarShopGoodsActivity.class);
	            intent.putExtra("uid", theSun.getUid());
	            mContext.startActivity(intent);   
	            ((Activity) mContext).overridePendingTransition(R.anim.push_up_in, R.anim.null_anim);
			}
		});
		
		// A nested adapter is bound for the item's goods list on every bind, empty lists included.
		// getGoods_list must return a non-null list or this line throws.
		if (theSun.getGoods_list().size()>=0) {
			List<MyAllOrderGoodsList> theStarGoods = theSun.getGoods_list();
			// A new adapter is built per bind, so scrolling rebuilds the nested rows for the
			// current brand instead of keeping the previous brand's goods.
			MyAllOrderGoodsShowAdapter adapter = new MyAllOrderGoodsShowAdapter(mContext, theStarGoods, fragment);
			holder.listView.setAdapter(adapter);
			holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					MyAllOrderGoodsList  item = (MyAllOrderGoodsList) parent.getItemAtPosition(position);
				}
			});
		}

		return convertView;
	}
	
	/**
	 * Holds the row's child views, which are found once at inflation and stored as the row's tag.
	 */
	private class ViewHolder {
		private ImageView iv_goods_logo;
		private TextView nickname;
		private LinearLayout ll_goods_logo;
		private NonScrollListView listView;
		private TextView tv_state;
	}
}
