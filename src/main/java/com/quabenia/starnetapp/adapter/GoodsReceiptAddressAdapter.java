package com.quabenia.starnetapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.activity.GoodsReceiptAddressNewActivity;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.MallApi;
import com.quabenia.starnetapp.api.listener.OnNoDataListener;
import com.quabenia.starnetapp.bean.GoodsReceiptAddress;
import com.quabenia.starnetapp.util.MyDialog;
import com.quabenia.starnetapp.util.ToastUtil;

import java.util.List;

/**
 * Lists saved receipt addresses, each row with edit and delete actions. One MallApi instance is
 * shared by every row.
 */
public class GoodsReceiptAddressAdapter extends ArrayAdapter<GoodsReceiptAddress>{
	private Context mContext;
	private MallApi api;
	public GoodsReceiptAddressAdapter(Context context,List<GoodsReceiptAddress> objects) {
		// The resource ids are 0 because getView inflates its own row layout, so ArrayAdapter's
		// default view creation is never used.
		super(context, 0,0, objects);
		this.mContext=context;
		api=new MallApi();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GoodsReceiptAddress theSun=getItem(position);
		ViewHolder holder;
		// Row views are recycled. The holder is built once per inflated view and reused, so every
		// field below must be set again for each position.
		if(convertView==null){
			convertView=View.inflate(mContext,R.layout.layout_goods_receipt_address_item, null);
			holder=new ViewHolder();
			holder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
			holder.tv_phone=(TextView)convertView.findViewById(R.id.tv_phone);
			holder.tv_address=(TextView)convertView.findViewById(R.id.tv_addressxx);
			holder.iv_address_default=(ImageView)convertView.findViewById(R.id.iv_address_default);
			holder.tv_default=(TextView)convertView.findViewById(R.id.tv_default);
			holder.tv_edit=(TextView)convertView.findViewById(R.id.tv_edit);
			holder.tv_delete=(TextView)convertView.findViewById(R.id.tv_delete);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}	
		// The default marker is checked only when is_default is "yes"; any other value shows it
		// unchecked.
		if(theSun.getIs_default().equals("yes")||theSun.getIs_default()=="yes"){
			holder.iv_address_default.setImageResource(R.drawable.cb_checked2);
		}else{
			holder.iv_address_default.setImageResource(R.drawable.cb_unchecked2);
		}
		holder.tv_name.setText(theSun.getConsignee());
		holder.tv_phone.setText(theSun.getMobile());
		holder.tv_address.setText(theSun.getCityname()+" "+theSun.getAddress());
		holder.tv_edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the address form in edit mode, passing this row's address as
				// "savedAddress". The Activity cast below requires the adapter to be built with an
				// Activity context.
				Intent intent = new Intent(mContext , GoodsReceiptAddressNewActivity.class);
				intent.putExtra("modify",true);
				intent.putExtra("savedAddress", theSun);
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.slide_left_in,
				R.anim.slide_left_out);
			}
		});
		holder.tv_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletion must be confirmed first. The dialog is not cancelable, so only its two
				// buttons close it.
				final MyDialog dialog=new MyDialog(mContext, R.style.dialog);
				dialog.show();
				dialog.setMsg("确定删除吗？");
				dialog.setCancelable(false);
				dialog.canceltv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
				dialog.suretv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						api.getAddressDeleteCar(theSun.getAddress_id());
						api.setOnAddressDeleteCarListener(new OnNoDataListener() {
							@Override
							public void onData(String status, String errorno, String message) {
								// Status "0" removes the row locally and requests the address list
								// again. Any other status shows the server's message.
								if (status.equals("0")) {
									remove(theSun);
									notifyDataSetChanged();
									api.getGoodsAddress("");
								}else{
									showToastDialog(message);
								}
							}
							@Override
							public void onError(ErrorCode code) {
								// Only these three error codes show a toast; any other code is
								// ignored.
								if(code.equals(ErrorCode.NetworkError)){
									showToastDialog("网络错误");
								}else if(code.equals(ErrorCode.ServerError)){
									showToastDialog("服务器错误");
								}else if(code.equals(ErrorCode.DataError)){
									showToastDialog("数据错误");
								}
							}
						});
						// The dialog closes as soon as the request is sent, without waiting for
						// the result.
						dialog.dismiss();
					}
				});
			}
		});
		return convertView;
	}
	private class ViewHolder {
		private  TextView tv_name;
		private  TextView tv_phone;
		private  TextView tv_address;
		private  ImageView iv_address_default;     // 默认地址
		private  TextView tv_default;      //默认地址文字
		private TextView tv_edit;      //编辑
		private TextView tv_delete;    //删除
	}	
	private void showToastDialog(String msg){
		ToastUtil.showIosToast(mContext, msg);
	}

}
