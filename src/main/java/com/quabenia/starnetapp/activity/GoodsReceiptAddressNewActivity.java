/*
 * Lets the user create a new receipt address or edit one passed in through the intent, then
 * submits it with MallApi.getUpdateAndSave. onCreate fills the form and starts a background thread
 * that reads the province, city and district lists from a local SQLite file. That thread posts
 * message 101 to mHandler, which builds the AddressDialog on the UI thread. The region ids chosen
 * in that dialog and the isdefault flag are shared fields, read when the submit button sends the
 * request. The save listener closes the screen with result code 101 on success.
 */
package com.quabenia.starnetapp.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.MallApi;
import com.quabenia.starnetapp.api.item.SettingApi;
import com.quabenia.starnetapp.api.listener.OnNoDataListener;
import com.quabenia.starnetapp.bean.GoodsAddress;
import com.quabenia.starnetapp.bean.GoodsReceiptAddress;
import com.quabenia.starnetapp.dialog.AddressDialog;
import com.quabenia.starnetapp.util.AddressDatabaseQueryUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GoodsReceiptAddressNewActivity extends BaseActivity{
    private TextView ll_submit,tv_title;
    private TextView tv_address;
    private EditText et_recipients_name,et_phone,et_detailed_address;
    private ImageView iv_the_default;
    private MallApi api;
    private Intent intent;
    /**
     * Set only in edit mode; its address_id is sent so the server updates this record rather than
     * adding a new one.
     */
    private GoodsReceiptAddress savedAddress;
    private SQLiteDatabase database;
    private String isdefault;
    private AddressDialog dialog;
	/**
	 * Filled by the loader thread and handed to AddressDialog once loading is done.
	 */
	List<GoodsAddress> cities;
	List<GoodsAddress> areas;
	List<GoodsAddress> provinces;
	/**
	 * The region ids below are the values submitted; they start from the saved address or fixed
	 * presets and are replaced when the dialog is confirmed.
	 */
	private String province_id;
	private String city_id;
	private String district_id;
	private String mFlag;
	/**
	 * Indexes of the current ids in the loaded lists, used to preselect the dialog; each stays 0
	 * when its id is not found.
	 */
	private int currentProvincePosition = 0;
	private int currentCityPosition = 0;
	private int currentDistrictPosition = 0;
    private SettingApi mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_goods_receipt_address_new);
        intent = getIntent();
        api = new MallApi();

        ll_submit = (TextView)findViewById(R.id.ll_submit);
        tv_address = (TextView)findViewById(R.id.tv_address);
        et_recipients_name = (EditText)findViewById(R.id.et_recipients_name);
        et_phone=(EditText) findViewById(R.id.et_phone);
        et_detailed_address = (EditText)findViewById(R.id.et_detailed_address);
        iv_the_default = (ImageView)findViewById(R.id.iv_the_default);
        tv_title = (TextView)findViewById(R.id.tv_title);
        iv_the_default.setSelected(false);
        // Edit mode requires a serializable savedAddress extra, since its getters are called right
        // away.
        if(intent.getBooleanExtra("modify", false)){//判断是否是修改
        	tv_title.setText("修改地址");
        	savedAddress = (GoodsReceiptAddress)intent.getSerializableExtra("savedAddress");
        	et_recipients_name.setText(savedAddress.getConsignee());
        	et_phone.setText(savedAddress.getMobile());
        	tv_address.setText(savedAddress.getCityname());
        	et_detailed_address.setText(savedAddress.getAddress());
        	province_id = savedAddress.getProvince();
    		city_id = savedAddress.getCity();
    		district_id = savedAddress.getDistrict();
        	if("yes".equals(savedAddress.getIs_default())){
        		iv_the_default.setSelected(true);
        	}else{
        		iv_the_default.setSelected(false);
        	}
        }else{
        	// A new address starts from these preset province and city ids and an empty district,
        	// so the district search below finds no match and its index stays 0.
        	province_id = "2";
    		city_id = "52";
    		district_id = "";	
        }
        
		mApi = new SettingApi();
		mFlag = "province";
    	provinces = new ArrayList<GoodsAddress>();
		cities = new ArrayList<GoodsAddress>();
		areas = new ArrayList<GoodsAddress>();
		// Opened here and closed in onDestroy; the loader thread reads from it.
		database = SQLiteDatabase.openOrCreateDatabase(getFilesDir().getAbsolutePath() + "istar_mall.sqlite", null);
		// The lists are read off the UI thread, so the dialog does not exist until message 101
		// arrives, and tapping the region field does nothing before then.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Each level is queried with a parent id and a level number: provinces with "1"
				// and level 1, cities under the current province, districts under the current
				// city.
				provinces = AddressDatabaseQueryUtil.getAddressList(database, provinces, "1", 1);
				cities = AddressDatabaseQueryUtil.getAddressList(database, cities, province_id, 2);
				areas = AddressDatabaseQueryUtil.getAddressList(database, areas, city_id, 3);
				for (int i = 0; i < provinces.size(); i++) {
					if (province_id.equals(provinces.get(i).getRegion_id())) {
						currentProvincePosition = i;
						break;
					}
				}
				for (int i = 0; i < cities.size(); i++) {
					if (city_id.equals(cities.get(i).getRegion_id())) {
						currentCityPosition = i;
						break;
					}
				}
				for (int i = 0; i < areas.size(); i++) {
					if (district_id.equals(areas.get(i).getRegion_id())) {
						currentDistrictPosition = i;
						break;
					}
				}
				// Hands control to mHandler, which runs on the main thread and may safely build
				// the dialog.
				mHandler.sendEmptyMessage(101);
			}
		}).start();	
		
		// The initial flag follows the icon state set above; the icon's click listener keeps the
		// two in step afterwards.
		if(iv_the_default.isSelected()){
			isdefault = "yes";
		}else{
			isdefault = "no";
		}
		
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GoodsReceiptAddressNewActivity.this.finish();
				GoodsReceiptAddressNewActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);				
			}
		});   
        // Checks run in order and only the first failure is shown; the region text must differ
        // from the literal placeholder, and a phone shorter than 7 characters, such as "123456",
        // is rejected while "1234567" passes.
        ll_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String addres = tv_address.getText().toString();
					if (TextUtils.isEmpty(et_recipients_name.getText().toString())) {
						showToastDialog("收件人姓名不能为空！");
					} else if (TextUtils.isEmpty(et_phone.getText().toString())) {
						showToastDialog("联系人电话不能为空！");
					}else if(addres.equals("所在地")|| addres == "所在地"){
						showToastDialog("所在地区不能为空！");
					}else if (TextUtils.isEmpty(et_detailed_address.getText().toString())) {
						showToastDialog("详细地址不能为空！");
					}
						else if (et_phone.getText().toString().length()<7) {
							showToastDialog("请输入正确的手机、电话号码！");
						}else {
							if (intent.getBooleanExtra("modify", false)) {// 判断是否是修改
								api.getUpdateAndSave(savedAddress.getAddress_id(), 
                						et_recipients_name.getText().toString(), "1", 
                						province_id, 
                						city_id,
                						district_id, 
                						et_detailed_address.getText().toString(), "", 
                						et_phone.getText().toString(), 
                						isdefault);
							} else {
								// An empty address id is sent for a new address; all other
								// arguments match the edit branch.
								api.getUpdateAndSave("", 
                						et_recipients_name.getText().toString(), "1", 
                						province_id, 
                						city_id,
                						district_id, 
                						et_detailed_address.getText().toString(), "", 
                						et_phone.getText().toString(), 
                						isdefault);
							}
						}
			}
		});
        api.setOnUpdateAndSaveListener(new OnNoDataListener() {
			
			@Override
			public void onError(ErrorCode code) {
                // Only these three codes produce a message; any other code is ignored without
                // feedback.
                if(code.equals(ErrorCode.NetworkError)){
                    showToastDialog("网络错误");
                }else if(code.equals(ErrorCode.ServerError)){
                    showToastDialog("服务器错误");
                }else if(code.equals(ErrorCode.DataError)){
                    showToastDialog("数据错误");
                }				
			}			
			@Override
			public void onData(String status, String errorno, String message) {
			    // Status "0" counts as success: result code 101 tells the calling screen to
			    // refresh before this one closes with the slide animation.
			    if (status.equals("0")) {
    				Intent intent = new Intent();   
    				setResult(101, intent); 
    				finish();
    				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			     }else {
				    showToastDialog(message);
				    Log.i("TAG", message); 
			     }		
			}
		});	
        
        
        iv_the_default.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The icon's selection state is flipped first, and the branch below only copies
				// the new state into isdefault.
				iv_the_default.setSelected(!iv_the_default.isSelected());
				if(iv_the_default.isSelected() == true){
                    iv_the_default.setSelected(true);
                    isdefault = "yes";
                }else{
                    iv_the_default.setSelected(false);
                    isdefault = "no";
                }
			}
		});
        
        tv_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Skips the tap while loading is unfinished (dialog null) or when the dialog is
				// already open.
				if (dialog != null && !dialog.isShowing()) {
					dialog.show();
					Window window = dialog.getWindow();
					// Places the dialog at the bottom of the screen and stretches it to the full
					// display width.
					window.setGravity(Gravity.BOTTOM);
					WindowManager.LayoutParams lp = window.getAttributes();
					lp.width = window.getWindowManager().getDefaultDisplay().getWidth();
					window.setAttributes(lp);
				}
			}
		});      
    }
    /**
     * Created as a field during activity construction, so it is bound to the main thread's looper
     * and handleMessage runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				dialog = new AddressDialog(GoodsReceiptAddressNewActivity.this, provinces, cities, areas, currentProvincePosition, currentCityPosition, currentDistrictPosition);
				dialog.setOnAddressClickListener(new AddressDialog.OnAddressClickListener() {	
					@Override
					public void sure(Map<String, GoodsAddress> map) {
						// The map holds the "province", "city" and "area" entries; their ids
						// replace the submitted ones and their names form the label, for example
						// "A B C".
						String province = map.get("province").getRegion_name();
						String city = map.get("city").getRegion_name();
						String area = map.get("area").getRegion_name();
						province_id = map.get("province").getRegion_id();
						city_id = map.get("city").getRegion_id();
						district_id = map.get("area").getRegion_id();
						tv_address.setText(province + " " + city + " " + area);	
						tv_address.setTextColor(getResources().getColor(R.color.gray));
						dialog.dismiss();
					}
					
					@Override
					public void cancel() {
						dialog.dismiss();
					}
				});
			default:
				break;
			}
		}
	};
	
	/**
	 * Behaves like the back button: closes without a result and with the same slide animation.
	 */
	@Override
	public void onBackPressed() {
		this.finish();
		GoodsReceiptAddressNewActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
	
	/**
	 * Matches exactly eleven digits starting with 1, so "13800000000" passes while
	 * "+8613800000000" and "1380000000" fail.
	 */
	private boolean isPhone(String phoneStr){
		Pattern pattern = Pattern.compile("1[0-9]{10}");
		Matcher matcher = pattern.matcher(phoneStr);
		return matcher.matches();
	}
	 /**
	  * Releases the SQLite database opened in onCreate.
	  */
	 @Override
		protected void onDestroy() {
			super.onDestroy();
			if (database != null) {
				database.close();
			}
		}
}
