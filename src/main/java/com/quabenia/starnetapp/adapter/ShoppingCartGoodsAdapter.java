/*
 * Binds shopping-cart rows to a list, tracks which rows are selected, and reports the cart total
 * and an all-selected flag to the caller's Handler. Selection is held in two places: each
 * ShoppingCart bean's checked flag and the static position-to-boolean map. initDate fills both at
 * construction, and CheckBoxChangedListener updates both on each toggle. When isShow is true, each
 * row shows minus and plus controls that change the quantity on the bean, send it to the server
 * through MallApi, and refresh the row through the private handler. Selection changes post message
 * 10 with the float total and message 11 with the boolean; quantity changes post message 10.
 */
package com.quabenia.starnetapp.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.MallApi;
import com.quabenia.starnetapp.api.listener.OnNoDataListener;
import com.quabenia.starnetapp.bean.ShoppingCart;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.quabenia.starnetapp.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class ShoppingCartGoodsAdapter extends ArrayAdapter<ShoppingCart> {
	private Context mContext;
	private List<ShoppingCart> list;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	/**
	 * Caller-supplied handler that receives what 10 carrying a Float total and what 11 carrying a
	 * Boolean; the constructor already sends to it, so it must be non-null.
	 */
	private Handler mHandler;
	
	/**
	 * Picks between the quantity editor and the goods name in each row; it is read only in
	 * getView, so a change shows on the next bind.
	 */
	private boolean isShow = false;
	
	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public ShoppingCartGoodsAdapter(Context context, List<ShoppingCart> list,Handler handler) {
		super(context, 0, 0, list);
		this.list = list;
		this.mContext = context;
		this.mHandler = handler;
		options = OptionsUtil.getOptions2();
		inflater = LayoutInflater.from(context);
		
		// The map is created before initDate, which writes into it. Because the field is static,
		// each new adapter replaces the map that getIsSelected returns to every instance.
		isSelected = new HashMap<Integer,Boolean>();
		initDate();
	}

	private static HashMap<Integer,Boolean> isSelected;

	/**
	 * Last quantity computed by a minus or plus click, shared by all rows; the private handler
	 * reads it when it handles message 1.
	 */
	private int number = 0;
	/** 初始化isSelected的数据 */  
    private void initDate() { 
    	for(int i = 0; i <list.size(); i++) {  
    		ShoppingCart bean = list.get(i);
 			if("yes".equals(bean.getIs_checked())  && "1".equals(bean.getGoods_stock())){
 				getIsSelected().put(i, true);
 				bean.setChecked(true);
 			}else{
 				getIsSelected().put(i, false);
 				bean.setChecked(false);
 			}
        }
    	mHandler.sendMessage(mHandler.obtainMessage(10, getTotalPrice())); 
		mHandler.sendMessage(mHandler.obtainMessage(11, isAllSelected())); 
    } 
   
    public static HashMap<Integer,Boolean> getIsSelected() {  
        return isSelected;  
    }  
   
    public static void setIsSelected(HashMap<Integer,Boolean> isSelected) {  
    	ShoppingCartGoodsAdapter.isSelected = isSelected;  
    } 
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ShoppingCart getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The list position doubles as the item id.
		return position;
	}

	/**
	 * Message 1 carries the row's quantity TextView. The handler writes number into it and posts a
	 * fresh total to mHandler, so the shown count and the total follow the bean change made just
	 * before.
	 */
	private Handler handler = new Handler() {		
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				((TextView) msg.obj).setText(String.valueOf(number));
				mHandler.sendMessage(mHandler.obtainMessage(10, getTotalPrice()));
			}else if (msg.what == 2) {
				editText.setText(String.valueOf(number));
			}
		};
	};
	private TextView editText;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.layout_shopping_cart_goods_item, null);
			holder = new ViewHolder();
			holder.goodsimage = (ImageView) convertView.findViewById(R.id.goodsimage);
			holder.goodsname = (TextView) convertView.findViewById(R.id.goodsname);
			holder.goodsprice = (TextView) convertView.findViewById(R.id.goodsprice);
			holder.goods_number = (TextView) convertView.findViewById(R.id.goods_number);
			holder.cb_the_default = (CheckBox) convertView.findViewById(R.id.cb_the_default);
			holder.ll_size = (LinearLayout) convertView.findViewById(R.id.ll_size);
			holder.goods_color = (TextView) convertView.findViewById(R.id.goods_color);
			holder.goods_size = (TextView) convertView.findViewById(R.id.goods_size);
			holder.ll_shul = (LinearLayout) convertView.findViewById(R.id.ll_shul);
			holder.bt_jian = (TextView) convertView.findViewById(R.id.bt_jian);
			holder.et_shul = (TextView) convertView.findViewById(R.id.et_shul);
			holder.bt_jiao = (TextView) convertView.findViewById(R.id.bt_jiao);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ShoppingCart theSun = list.get(position);
		final MallApi api = new MallApi();
		ImageLoader.getInstance().displayImage(theSun.getGoods_thumb(), holder.goodsimage, options);
		holder.goodsname.setText(theSun.getGoods_name());
		holder.goodsprice.setText(theSun.getGoods_price());
		holder.goods_color.setText(theSun.getGoods_attr());
		// The position tag lets click listeners on a recycled row find the bean this row now
		// shows.
		holder.et_shul.setTag(position);
		// shopNumber is reset from the goods_number string on every bind, so that string is what
		// counts; "3" gives 3.
		theSun.setShopNumber(Integer.valueOf(theSun.getGoods_number()));
		holder.et_shul.setText(String.valueOf(theSun.getShopNumber()));
		holder.goods_number.setText(holder.et_shul.getText().toString());
		// The tag is set before setChecked so that a listener fired by setChecked reads this row's
		// position.
		holder.cb_the_default.setTag(position);
		holder.cb_the_default.setChecked(getIsSelected().get(position));
		holder.cb_the_default.setOnCheckedChangeListener(new CheckBoxChangedListener());
		if(isShow){
			holder.ll_shul.setVisibility(View.VISIBLE);
			holder.goodsname.setVisibility(View.GONE);
		}else{
			holder.goodsname.setVisibility(View.VISIBLE);
			holder.ll_shul.setVisibility(View.GONE);
		}
		
		// Quantity listeners are attached only in edit mode, when the quantity controls are
		// visible.
		if(holder.ll_shul.getVisibility()==View.VISIBLE){
			final ViewHolder holder1 = holder;
			
			holder.bt_jian.setOnClickListener(new View.OnClickListener() {
							
				@Override
				public void onClick(View arg0) {
							Pattern pattern = Pattern.compile("[0-9]*");
							// Only all-digit text goes on. A decrement from 3 sets number to 2,
							// writes 2 to the bean as both int and string, sends "2" to the
							// server, then posts message 1 to redraw. At 1 nothing changes and a
							// toast is shown.
							if(pattern.matcher(holder1.et_shul.getText().toString()).matches()){
							number = Integer.valueOf(holder1.et_shul.getText().toString());
							
							if (number > 1) {
								--number;
								int position = (Integer) holder1.et_shul.getTag();
								list.get(position).setShopNumber(number);
								list.get(position).setGoods_number(String.valueOf(number));
								api.getUpdateNum(theSun.getRec_id(),  String.valueOf(number));
								handler.sendMessage(handler.obtainMessage(1, holder1.et_shul));
							}else {
								showToastDialog("不能小于1！");
							}
							
							api.setOnUpdateNumListener(new OnNoDataListener() {

								@Override
								public void onError(ErrorCode code) {

								}

								@Override
								public void onData(String status, String message,
										String data) {

								}
							});
						}
				}
			});
			holder.bt_jiao.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
						Pattern pattern = Pattern.compile("[0-9]*");
						if(pattern.matcher(holder1.et_shul.getText().toString()).matches()){
							number = Integer.valueOf(holder1.et_shul.getText().toString());
							// The bound is checked after incrementing, so the cap is 99: from 98
							// the value becomes 99 and is saved, while from 99 the value 100 is
							// rejected with a toast and the bean keeps 99.
							++number;
							if (number < 100) {
							int position = (Integer) holder1.et_shul.getTag();
							list.get(position).setShopNumber(number);
							list.get(position).setGoods_number(String.valueOf(number));
							api.getUpdateNum(theSun.getRec_id(),  String.valueOf(number));
							handler.sendMessage(handler.obtainMessage(1,holder1.et_shul));
							}else {
								showToastDialog("数量以上限！");
							}
							
							api.setOnUpdateNumListener(new OnNoDataListener() {

								@Override
								public void onError(ErrorCode code) {
								}

								@Override
								public void onData(String status, String message,
										String data) {

								}
							});
						}
				}
			});
			
		}
		return convertView;
	}
	
	private class ViewHolder {
		private ImageView goodsimage;
		private TextView goodsname;
		private TextView goodsprice;
		private CheckBox cb_the_default;
		private TextView goods_size;
		private TextView goods_color;
		private LinearLayout ll_size;
		private LinearLayout ll_shul;
		private TextView bt_jian;
		private TextView bt_jiao;
		private TextView et_shul;
		private TextView goods_number;
	}
	/** 
     * 计算总价 
     */  
    private float getTotalPrice() {  
        // Adds quantity times unit price over checked beans only, so unchecked rows add nothing
        // and an empty list gives 0. Before multiplying, it resyncs shopNumber from goods_number.
        float totalPrice = 0,count = 0;
        String pr;
        for(int i = 0; i < list.size(); i++) {  
        	ShoppingCart bean = list.get(i);
            if(bean.isChecked()) {  
            	bean.setShopNumber(Integer.valueOf(bean.getGoods_number()));
            	// Takes the number after the first character, the currency sign. For example,
            	// "¥25.50" gives 25.5, and at quantity 3 the row adds 76.5.
            	pr = bean.getGoods_price().substring(1);
            	count = bean.getShopNumber() * Float.parseFloat(pr);
                totalPrice += count;  
            }  
        }  
        return totalPrice;  
    }  
    private boolean isAllSelected(){
    	// Starts true, so an empty list counts as all selected; the loop stops at the first
    	// unselected position.
    	boolean flag = true;
    	for(int i=0;i<list.size();i++){
    		  if (!getIsSelected().get(i)){
    		    flag = false;
    		    break;
    		  }
    	}
        return flag;
    }
	private final class CheckBoxChangedListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
			int position = (Integer) cb.getTag();
			ShoppingCart bean = list.get(position);
			final MallApi api = new MallApi();
			// Selection is kept only when the box is checked and goods_stock is "1". Otherwise the
			// map and the bean record false and the server is told "no". For example, checking an
			// item whose stock is "0" sends "no" and shows a toast.
			if (isChecked && "1".equals(bean.getGoods_stock())) {
				getIsSelected().put(position, true);
				api.getSelectCart(bean.getRec_id(), "yes");
				bean.setChecked(true);
			} else {
				getIsSelected().put(position, false);
				api.getSelectCart(bean.getRec_id(), "no");
				bean.setChecked(false);
				if(!"1".equals(bean.getGoods_stock())){
					showToastDialog("商品库存不足");
				}
			}
			api.setOnSelectCartListener(new OnNoDataListener() {

				@Override
				public void onError(ErrorCode code) {
				}

				@Override
				public void onData(String status, String message,
						String data) {

				}
			});
			// After every toggle, the new total and all-selected flag are sent to the caller so
			// summary views stay in step.
			mHandler.sendMessage(mHandler.obtainMessage(10, getTotalPrice())); 
			mHandler.sendMessage(mHandler.obtainMessage(11, isAllSelected())); 
		}
	}
	
	protected void showToastDialog(String msg) {
		ToastUtil.showIosToast(mContext, msg);
	}
}
