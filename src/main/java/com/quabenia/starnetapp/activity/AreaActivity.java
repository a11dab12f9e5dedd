/*
 * Lets the user pick an area inside a city passed in by the caller, as the last step of the
 * address picker. It reads the city Address from the "city" extra, asks SettingApi for that city's
 * child addresses, and shows them through an AddressAdapter over a list it refills on each reply.
 * Tapping a row hands the chosen Address back to the caller and closes the screen.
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
public class AreaActivity extends Activity {

	/**
	 * Result code CityActivity checks before reading the "area" extra; a back press closes the
	 * screen without setting it, so no area is returned.
	 */
	public static final int AREARESULT = 400;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_area);
		Intent intent = getIntent();
		// Without a city there is nothing to query, so the screen closes at once and none of the
		// setup below runs.
		if (!intent.hasExtra("city")) {
			finish();
		} else {
			final Address address = (Address) intent
					.getSerializableExtra("city");
			findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
					overridePendingTransition(R.anim.slide_right_in,
							R.anim.slide_right_out);
				}
			});
			ListView listView = (ListView) findViewById(R.id.listView);
			// The adapter keeps this same list, so replies must edit it in place (clear then
			// addAll) and call notifyDataSetChanged rather than replace it.
			final List<Address> addresses = new ArrayList<Address>();
			final AddressAdapter adapter = new AddressAdapter(this, addresses);
			listView.setAdapter(adapter);
			SettingApi api = new SettingApi();
			api.setOnGetAddressListener(new OnListListener<Address>() {

				@Override
				public void onList(String status, List<Address> data,
						String errorno, String message) {
					ToastDialog dialog = new ToastDialog(AreaActivity.this);
					// Status "0" marks success; an empty or null list then shows a no-data toast,
					// while any other status shows the server's message.
					if (status.equals("0")) {
						if (data != null && data.size() > 0) {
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
					ToastDialog dialog = new ToastDialog(AreaActivity.this);
					if (code.equals(ErrorCode.NetworkError)) {
						dialog.setResult(false, "网络错误");
					} else if (code.equals(ErrorCode.ServerError)) {
						dialog.setResult(false, "服务器错误");
					} else if (code.equals(ErrorCode.DataError)) {
						dialog.setResult(false, "数据错误");
					}
					dialog.show();
				}
			});
			User user = CommonData.getInstance().getmUser();
			// The request is sent only when CommonData holds a logged-in user; otherwise the list
			// stays empty and no dialog appears.
			if (user != null) {
				api.getAddress(address.getId());
			}
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Address address = (Address) parent
							.getItemAtPosition(position);
					Intent intent = new Intent();
					intent.putExtra("area", address);
					AreaActivity.this.setResult(AREARESULT, intent);
					AreaActivity.this.finish();
					AreaActivity.this.overridePendingTransition(
							R.anim.slide_left_in, R.anim.slide_left_out);
				}
			});
		}
	}

	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	};
}
