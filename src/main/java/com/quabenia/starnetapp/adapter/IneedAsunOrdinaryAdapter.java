package com.quabenia.starnetapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.bean.IneedAsunOrdinary;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class IneedAsunOrdinaryAdapter extends ArrayAdapter<IneedAsunOrdinary>{
	/**
	 * Adapter position of the highlighted row. -1 means none is highlighted.
	 */
	private int mSelect = -1;
	private Context mContext;
	private DisplayImageOptions options;
	public IneedAsunOrdinaryAdapter(Context context,List<IneedAsunOrdinary> objects) {
		super(context, 0,  0, objects);
		this.mContext=context;
		options =OptionsUtil.getOptions2();
	}
	/**
	 * The caller's position is shifted down by 2 before it is stored. For example,
	 * changeSelected(5) highlights adapter row 3, while 0 or 1 give a negative value and highlight
	 * nothing.
	 */
	public void changeSelected(int positon){
		mSelect = positon-2;
		notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final IneedAsunOrdinary asuon=getItem(position);
		ViewHolder holder;
		if(convertView==null){
			convertView=View.inflate(mContext, R.layout.ineedasunordinaryadapter, null);
			holder=new ViewHolder();
			holder.goods_thumb=(ImageView)convertView.findViewById(R.id.goods_thumb);
			holder.goods_name=(TextView)convertView.findViewById(R.id.goods_name);
			holder.goods_attr=(TextView)convertView.findViewById(R.id.goods_attr);
			holder.goods_price=(TextView)convertView.findViewById(R.id.goods_price);
			holder.ll_item=(LinearLayout)convertView.findViewById(R.id.ll_item);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(asuon.getGoods_thumb(), holder.goods_thumb, options);
		holder.goods_name.setText(asuon.getGoods_name());
		holder.goods_attr.setText(asuon.getGoods_attr());
		// The price is shown as the getter returns it, prefixed with the yuan sign.
		holder.goods_price.setText("￥" +asuon.getGoods_price());
		// Both branches set every color and the background, so a recycled row never keeps an old
		// highlight.
		if(mSelect == position){
			holder.goods_price.setTextColor(Color.parseColor("#ffffff"));
			holder.goods_name.setTextColor(Color.parseColor("#ffffff"));
			holder.goods_attr.setTextColor(Color.parseColor("#ffffff"));
			holder.ll_item.setBackgroundColor(mContext.getResources().getColor(R.color.golden));
		}else{
			holder.goods_price.setTextColor(Color.parseColor("#333333"));
			holder.goods_name.setTextColor(Color.parseColor("#333333"));
			holder.goods_attr.setTextColor(Color.parseColor("#999999"));
			holder.ll_item.setBackgroundColor(Color.WHITE);
		}
		return convertView;
	}
	private class ViewHolder {
		private ImageView goods_thumb;
		private TextView goods_name;
		private TextView goods_attr;
		private TextView goods_price;
		private LinearLayout ll_item;
	}

}
