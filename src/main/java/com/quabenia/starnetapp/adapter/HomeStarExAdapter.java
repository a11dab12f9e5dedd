package com.quabenia.starnetapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.activity.WebActivity;
import com.quabenia.starnetapp.bean.StarEx;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.quabenia.starnetapp.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Home feed rows show a thumbnail, date, title and description. Tapping the thumbnail opens the
 * item's URL in WebActivity.
 */
public class HomeStarExAdapter extends ArrayAdapter<StarEx>{
	private Context mContext;
	private DisplayImageOptions options;
	public HomeStarExAdapter(Context context,List<StarEx> objects) {
		super(context, 0, 0, objects);
		mContext=context;
		options =OptionsUtil.getOptions2();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final StarEx theSun=getItem(position);
		ViewHolder holder;
		if(convertView==null){
			convertView=View.inflate(mContext, R.layout.layout_home_star_ex_item, null);
			holder=new ViewHolder();
			holder.iv_userface=(ImageView)convertView.findViewById(R.id.iv_userface);
			holder.tv_content=(TextView)convertView.findViewById(R.id.tv_content);
			holder.dateline=(TextView)convertView.findViewById(R.id.dateline);
			holder.tv_information=(TextView)convertView.findViewById(R.id.tv_information);
			holder.ll_content=(LinearLayout)convertView.findViewById(R.id.ll_content);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(theSun.getThumb(), holder.iv_userface,options);
		holder.dateline.setText(theSun.getInputtime());
		holder.tv_content.setText(theSun.getTitle());
		holder.tv_information.setText(theSun.getDescription());
		// The listener is set on every bind, so a recycled view opens the URL of the row now
		// shown.
		holder.iv_userface.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// A null or empty URL makes the tap do nothing.
				if (theSun.getUrl() == null||theSun.getUrl().equals("")) {
				}else{
					String url = theSun.getUrl();
					// The Activity cast below requires an Activity context. The page slides up
					// with no exit animation.
					Intent intent = new Intent(mContext, WebActivity.class);
					intent.putExtra("url",url);
					mContext.startActivity(intent);
					((Activity) mContext).overridePendingTransition(R.anim.push_up_in, R.anim.null_anim);
				}
			}
		});
		return convertView;
	}
	private class ViewHolder {
		private ImageView iv_userface;
		private TextView tv_content;
		private TextView dateline;
		private TextView tv_information;
		private LinearLayout ll_content;
	}
	protected void showToastDialog(String msg) {
		ToastUtil.showIosToast(mContext, msg);	
	}

}
