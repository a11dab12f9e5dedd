/*
 * Middle step of a province, city, area picker. It loads the cities of the province Address passed
 * in "province"; a tap on a city remembers it in mAddress and opens AreaActivity for that city.
 * When AreaActivity reports an area, this screen returns one "city-area" name string to its own
 * caller and closes.
 */
package com.quabenia.starnetapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.adapter.AddressAdapter;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.SettingApi;
import com.quabenia.starnetapp.api.listener.OnListListener;
import com.quabenia.starnetapp.bean.Address;
import com.quabenia.starnetapp.bean.User;
import com.quabenia.starnetapp.data.CommonData;
import com.quabenia.starnetapp.dialog.ToastDialog;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class CityActivity extends Activity {

	/**
	 * Request code tying AreaActivity's reply to the launch in the item click handler.
	 */
	private static final int CITYREQUEST = 100;
	
	/**
	 * Result code the caller checks; the "city" extra it carries is a String here, not the Address
	 * that AreaActivity receives under the same key.
	 */
	public static final int CITYRESULT = 300;
	
	/**
	 * Set on each tap before AreaActivity starts and read when its result comes back, to supply
	 * the city half of the combined name.
	 */
	private Address mAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_city);
		Intent intent = getIntent();
		if(!intent.hasExtra("province")) {
			finish();
		} else {
			final Address address = (Address) intent.getSerializableExtra("province");
			findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
					overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
				}
			});
			ListView listView = (ListView) findViewById(R.id.listView);
			final List<Address> addresses = new ArrayList<Address>();
			final AddressAdapter adapter = new AddressAdapter(this, addresses);
			listView.setAdapter(adapter);
			SettingApi api = new SettingApi();
			// Status "0" with rows refills the list in place for the adapter; "0" without rows
			// shows a no-data toast, and other statuses show the server message.
			api.setOnGetAddressListener(new OnListListener<Address>() {

				@Override
				public void onList(String status, List<Address> data, String errorno,
						String message) {
					ToastDialog dialog = new ToastDialog(CityActivity.this);
					if(status.equals("0")) {
						if(data != null && data.size() > 0) {
							addresses.clear();
							addresses.addAll(data);
							adapter.notifyDataSetChanged();
						} else {
							dialog.setResult(false, "暂无数据");
							dialog.show();
						}
					} else {
						dialog.setResult(false, message);
						dialog.show();
					}
				}

				@Override
				public void onError(ErrorCode code) {
					ToastDialog dialog = new ToastDialog(CityActivity.this);
					if(code.equals(ErrorCode.NetworkError)) {
						dialog.setResult(false, "网络错误");
					} else if(code.equals(ErrorCode.ServerError)) {
						dialog.setResult(false, "服务器错误");
					} else if(code.equals(ErrorCode.DataError)) {
						dialog.setResult(false, "数据错误");
					}
					dialog.show();
				}
			});
			User user = CommonData.getInstance().getmUser();
			// Cities are requested only when CommonData has a user.
			if(user != null) {
				api.getAddress(address.getId());
			}
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Address address = (Address) parent.getItemAtPosition(position);
					mAddress = address;
					Intent intent = new Intent(CityActivity.this, AreaActivity.class);
					intent.putExtra("city", address);
					CityActivity.this.startActivityForResult(intent, CITYREQUEST);
					CityActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				}
				
			});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must match; a back press in AreaActivity returns a different result code, so
		// this screen stays open.
		if(requestCode == CITYREQUEST && resultCode == AreaActivity.AREARESULT) {
			Intent intent = new Intent();
			Address address = (Address) data.getSerializableExtra("area");
			// Joins the two names with a hyphen: city "A" and area "B" give "A-B".
			intent.putExtra("city", mAddress.getName() + "-" + address.getName());
			this.setResult(CITYRESULT, intent);
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		}
	}

	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	};
}
