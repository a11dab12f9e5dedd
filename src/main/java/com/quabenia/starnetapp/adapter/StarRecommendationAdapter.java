/*
 * Shows recommended-star cards, each a full-width banner plus a horizontal strip of that star's
 * goods. The screen width is measured once in the constructor and drives both the banner size and
 * the goods cell width. Tapping the banner opens the star's page; tapping a strip cell opens that
 * product's details. Both taps cast the context to Activity for the transition animation, so the
 * adapter must be built with an Activity.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.activity.CommodityDetailsActivity;
import com.quabenia.starnetapp.activity.StarPageActivity;
import com.quabenia.starnetapp.bean.IndexStarCommendList;
import com.quabenia.starnetapp.util.DensityUtil;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.quabenia.starnetapp.util.ToastUtil;
import com.quabenia.starnetapp.view.HorizontalListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StarRecommendationAdapter extends ArrayAdapter<IndexStarCommendList> {
	private int mWidth = 0;
	private Context mContext;
	private DisplayImageOptions options;

	
	public StarRecommendationAdapter(Context context, List<IndexStarCommendList> objects) {
		super(context, 0, 0, objects);
		mContext = context;
		options = OptionsUtil.getOptions2();
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
		DisplayMetrics metrics = new DisplayMetrics();  
		wm.getDefaultDisplay().getMetrics(metrics);  
		// The width is captured once, so later rotation is not reflected in the sizes.
		mWidth = metrics.widthPixels;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.layout_star_recommendation_item, null);
			holder = new ViewHolder();
			holder.showimage = (ImageView) convertView.findViewById(R.id.showimage);
			holder.userface1 = (ImageView) convertView.findViewById(R.id.userface1);
			holder.userface2 = (ImageView) convertView.findViewById(R.id.userface2);
			holder.userface3 = (ImageView) convertView.findViewById(R.id.userface3);
			holder.grade1 = (TextView) convertView.findViewById(R.id.grade1);
			holder.grade2 = (TextView) convertView.findViewById(R.id.grade2);
			holder.grade3 = (TextView) convertView.findViewById(R.id.grade3);
			holder.recommend_tv_sname = (TextView) convertView.findViewById(R.id.recommend_tv_sname);
			holder.mListView = (HorizontalListView) convertView.findViewById(R.id.lv_commodities);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final IndexStarCommendList theSun = getItem(position);
		
		holder.recommend_tv_sname.setText(theSun.getStar_name());

		// 16:9 banner spanning the screen width
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 0);
		params.width = mWidth;
		// Integer math truncates: a 1080-pixel-wide screen gives 1080*9/16 = 607 pixels of height.
		params.height = (mWidth*9/16);
		holder.showimage.setLayoutParams(params);
		
		ImageLoader.getInstance().displayImage(theSun.getThumb(), holder.showimage, options);
		holder.showimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The star page opens only when uid is non-null, non-empty and not "0"; any other
				// uid makes the tap do nothing.
				if(theSun.getUid()!=null && !theSun.getUid().equals("")){
					if(!theSun.getUid().equals("0")){
						Intent intent = new Intent(mContext, StarPageActivity.class);
						intent.putExtra("uid", theSun.getUid());
						mContext.startActivity(intent);
						((Activity)mContext).overridePendingTransition(R.anim.push_up_in, R.anim.null_anim);
					}
				} 
				
			}
		});
		
		// A new inner adapter is set on every bind, so the strip always reflects this card's goods
		// list. Its getItem returns null and its getItemId returns 0, so the click listener
		// indexes the goods list by position instead.
		holder.mListView.setAdapter(new BaseAdapter() {

			public int getCount() {
				return theSun.getGoods().size();
			}

			public long getItemId(int arg0) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup arg2) {
				View v;
				final ListViewHolder holder;
				if(convertView == null) {
					v = View.inflate(mContext, R.layout.home_item_commodity, null);
					holder = new ListViewHolder();
					holder.iv_commodity = (ImageView) v.findViewById(R.id.iv_commodity);
					holder.tv_commodity = (TextView) v.findViewById(R.id.tv_commodity);
					v.setTag(holder);
				}else {
					v = convertView;
					holder = (ListViewHolder) v.getTag();
				}
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
				// Each cell is a third of the screen width minus 20dp. On a 1080-pixel screen at
				// density 3, dip2px gives 60, so the width is (1080 - 60) / 3 = 340 pixels.
				params.width = (mWidth - DensityUtil.dip2px(mContext, 20)) / 3;
				params.height = DensityUtil.dip2px(mContext, 150);
				// A weight of 1 lets the parent linear layout spread the cells evenly.
				params.weight = 1.0f;
				holder.iv_commodity.setLayoutParams(params);
				ImageLoader.getInstance().displayImage(theSun.getGoods().get(position).getThumb(), holder.iv_commodity, options);
				holder.tv_commodity.setText(theSun.getGoods().get(position).getGoods_name());
				return v;
			}
		});
		
		holder.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(mContext, CommodityDetailsActivity.class);
				// The tapped position indexes the same goods list the strip was built from, and
				// that product's goods_id is passed to the details screen.
				intent.putExtra("goods_id", theSun.getGoods().get(position).getGoods_id());
				mContext.startActivity(intent);
				((Activity)mContext).overridePendingTransition(R.anim.push_up_in, R.anim.null_anim);
			}
		});
		return convertView;
	}

	protected void showToastDialog(String msg) {
		ToastUtil.showIosToast(mContext, msg);
	}
	
	private class ViewHolder {
		private ImageView showimage;
		private ImageView userface1;
		private ImageView userface2;
		private ImageView userface3;
		private TextView grade1;
		private TextView grade2;
		private TextView grade3;	
		private HorizontalListView mListView;
		private TextView recommend_tv_sname;
	}
	
	private class ListViewHolder {
		ImageView iv_commodity;
		TextView tv_commodity;
	}
	
}
