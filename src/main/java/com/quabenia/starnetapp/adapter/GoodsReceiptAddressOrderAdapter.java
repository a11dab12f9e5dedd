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
import com.quabenia.starnetapp.activity.GoodsReceiptAddressNewActivity;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.MallApi;
import com.quabenia.starnetapp.api.listener.OnNoDataListener;
import com.quabenia.starnetapp.bean.GoodsReceiptAddress;
import com.quabenia.starnetapp.util.MyDialog;
import com.quabenia.starnetapp.util.ToastUtil;

import java.util.List;

public class GoodsReceiptAddressOrderAdapter extends ArrayAdapter<GoodsReceiptAddress>{
	private Context mContext;
	/**
	 * Index of the row drawn as default. -2 means not yet taken from server data, and -1 means the
	 * user cleared it. Keeping them distinct lets the server default be adopted only once.
	 */
	private int index = -2;
	/**
	 * Index before the last toggle, taken back when the server does not save the toggle.
	 */
	private int lastIndex = -2;
	private MallApi api;
	public GoodsReceiptAddressOrderAdapter(Context context,List<GoodsReceiptAddress> objects) {
		super(context, 0,0, objects);
		this.mContext=context;
		api=new MallApi();
	}
	/**
	 * The new value is only drawn on the next getView.
	 */
	public void setDefaultItemSelected(int defaultItem) {
		index =defaultItem;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		final GoodsReceiptAddress theSun=getItem(position);
		if(convertView==null){
			convertView=View.inflate(mContext,R.layout.layout_goods_receipt_address_item, null);
			holder=new ViewHolder();
			holder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
			holder.tv_phone=(TextView)convertView.findViewById(R.id.tv_phone);
			holder.tv_address=(TextView)convertView.findViewById(R.id.tv_addressxx);
			holder.ll_default=(LinearLayout)convertView.findViewById(R.id.ll_default);
			holder.iv_address_default=(ImageView)convertView.findViewById(R.id.iv_address_default);
			holder.tv_default=(TextView)convertView.findViewById(R.id.tv_default);
			holder.tv_edit=(TextView)convertView.findViewById(R.id.tv_edit);
			holder.tv_delete=(TextView)convertView.findViewById(R.id.tv_delete);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}	
		// The first row with is_default "yes" is adopted only while index is still -2. After the
		// user clears the default (-1), the server flag no longer overrides that choice.
		if(theSun.getIs_default().equals("yes")&&index<-1){
			setDefaultItemSelected(position);
		}
		// The marker is drawn from index, not from is_default, so a recycled view shows the state
		// of the current row.
		if (index == position) {
			holder.iv_address_default.setSelected(true);
		} else {
			holder.iv_address_default.setSelected(false);
		}
		holder.tv_name.setText(theSun.getConsignee());
		holder.tv_phone.setText(theSun.getMobile());
		holder.tv_address.setText(theSun.getCityname()+" "+theSun.getAddress());
		// A final copy lets the click listener below reach this row's views.
		final ViewHolder defaultHolder=holder;
		holder.ll_default.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Clearing sets index to -1 and sends "no". Selecting sets index to this position
				// and sends "yes". The marker flips at once, before the server answers.
				lastIndex = index;
				if (defaultHolder.iv_address_default.isSelected()) {
					defaultHolder.iv_address_default.setSelected(false);
					setDefaultItemSelected(-1);   
					api.getDefaultSave(theSun.getAddress_id(), "no");   //取消默认地址
				}else {
					defaultHolder.iv_address_default.setSelected(true);
					setDefaultItemSelected(position);  
					api.getDefaultSave(theSun.getAddress_id(), "yes");  //设置默认地址
				}
			}
		});
		holder.tv_edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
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
								// again. Otherwise the server's message is shown.
								if (status.equals("0")) {
									// Rows below the removed one move up, and so does the default.
									if (position < index) {
										setDefaultItemSelected(index - 1);
									}
									remove(theSun);
									notifyDataSetChanged();
									api.getGoodsAddress("");
								}else{
									showToastDialog(message);
								}
							}
							@Override
							public void onError(ErrorCode code) {
								// Only these three error codes show a toast; other codes are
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
						dialog.dismiss();
					}
				});
			}
		});
		// On success the list is invalidated so every row redraws from index. On a failed status
		// with a message, or on an error, index goes back to its value before the toggle and the
		// rows redraw from it. The listener is shared by all rows, so it touches no row's views. A
		// failed status with a null message changes nothing.
		api.setOnDefaultSaveListener(new OnNoDataListener() {
			@Override
			public void onData(String status, String errorno, String message) {
				if (status.equals("0")) {
					notifyDataSetInvalidated();
				}else if(message!=null){
					setDefaultItemSelected(lastIndex);
					notifyDataSetChanged();
					showToastDialog(message);
				}
			}
			@Override
			public void onError(ErrorCode code) {
				setDefaultItemSelected(lastIndex);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	private class ViewHolder {
		private  TextView tv_name;
		private  TextView tv_phone;
		private  TextView tv_address;
		private  ImageView iv_address_default; 
		private LinearLayout ll_default;  
		private  TextView tv_default;     
		private TextView tv_edit;      
		private TextView tv_delete;    
	}
	private void showToastDialog(String msg){
		ToastUtil.showIosToast(mContext, msg);
	}

}
