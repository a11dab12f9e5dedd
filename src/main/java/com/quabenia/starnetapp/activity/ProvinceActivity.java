/*
 * Lets a signed-in user pick a province and then a city, and returns the combined choice to the
 * caller. The province list comes from SettingApi and is requested only when a user is signed in.
 * Tapping a row stores that province in mAddress and opens CityActivity for a result. When
 * CityActivity answers with CITYRESULT, the province name and city are joined with a hyphen and
 * sent back under PROVINCERESULT before this screen closes.
 */
package com.quabenia.starnetapp.activity;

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

import java.util.ArrayList;
import java.util.List;

public class ProvinceActivity extends BaseActivity {

	/**
	 * Tags the CityActivity request so onActivityResult can recognise its answer.
	 */
	private static final int PROVINCEREQUEST = 100;
	/**
	 * Result code the caller checks for; the result intent carries the combined "province" string.
	 */
	public static final int PROVINCERESULT = 200;

	/**
	 * Province tapped last; onActivityResult reads its name, so it must be set before CityActivity
	 * returns.
	 */
	private Address mAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_province);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_right_out);
			}
		});

		ListView listView = (ListView) findViewById(R.id.listView);

		final List<Address> addresses = new ArrayList<Address>();
		final AddressAdapter adapter = new AddressAdapter(this, addresses);
		listView.setAdapter(adapter);

		final SettingApi api = new SettingApi();
		api.setOnGetAddressListener(new OnListListener<Address>() {

			@Override
			public void onList(String status, List<Address> data,
					String errorno, String message) {
				if (status.equals("0")) {
					if (data != null && data.size() > 0) {
						// A non-empty response replaces the list; an empty one shows a toast and
						// keeps the current rows.
						addresses.clear();

						addresses.addAll(data);

						adapter.notifyDataSetChanged();
					} else {
						showToastDialog("暂无数据");
					}
				} else {
					showToastDialog(message);
				}
			}

			@Override
			public void onError(ErrorCode code) {
				// Only these three codes produce a toast; any other code is ignored silently.
				if (code.equals(ErrorCode.NetworkError))
					showToastDialog("网络错误");
				else if (code.equals(ErrorCode.ServerError))
					showToastDialog("服务器错误");
				else if (code.equals(ErrorCode.DataError))
					showToastDialog("数据错误");
			}
		});

		User user = CommonData.getInstance().getmUser();

		// With no signed-in user nothing is requested and the list stays empty.
		if (user != null) {
			api.getAddress("0");
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Address address = (Address) parent.getItemAtPosition(position);
				mAddress = address;
				Intent intent = new Intent(ProvinceActivity.this,
						CityActivity.class);
				// Passes the whole Address object to CityActivity under the "province" key.
				intent.putExtra("province", address);
				startActivityForResult(intent, PROVINCEREQUEST);
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_left_out);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only CITYRESULT from CityActivity is handled, and its data must carry "city".
		// Example: province "Zhejiang" and city "Hangzhou" give "Zhejiang-Hangzhou".
		if (requestCode == PROVINCEREQUEST && resultCode == CityActivity.CITYRESULT) {
			Intent intent = new Intent();
			intent.putExtra("province", mAddress.getName() + "-" + data.getStringExtra("city"));
			setResult(PROVINCERESULT, intent);
			finish();
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_right_out);
	}
}
