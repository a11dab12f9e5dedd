/*
 * Lists receiving addresses through an adapter that shares this activity's list, with an empty
 * view when there are none. The list is reloaded in every onResume, so returning from the add
 * screen or from any other page refreshes it. Each response replaces the list contents in place.
 */
package com.quabenia.starnetapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.adapter.GoodsReceiptAddressAdapter;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.MallApi;
import com.quabenia.starnetapp.api.listener.OnListListener;
import com.quabenia.starnetapp.bean.GoodsReceiptAddress;
import com.quabenia.starnetapp.bean.GoodsReceiptAddressList;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址管理：列表（编辑、删除在适配器里），新增地址，返回时重新加载
 */
public class GoodsReceiptAddressActivity extends BaseActivity {

	private MallApi api;
	private List<GoodsReceiptAddress> list;
	private GoodsReceiptAddressAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_receipt_address);

		// The adapter keeps this list instance, so callbacks must clear and refill it rather than
		// assign a new list.
		list = new ArrayList<GoodsReceiptAddress>();
		adapter = new GoodsReceiptAddressAdapter(this, list);
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setEmptyView(findViewById(R.id.tv_empty));

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
			}
		});
		findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GoodsReceiptAddressActivity.this, GoodsReceiptAddressNewActivity.class);
				// The activity result is never read. The reload in onResume picks up the new
				// address instead.
				startActivityForResult(intent, 100);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}
		});

		api = new MallApi();
		api.setOnGetGoodsAddressListener(new OnListListener<GoodsReceiptAddressList>() {
			@Override
			public void onList(String status, List<GoodsReceiptAddressList> data, String errorno, String message) {
				if (status.equals("0")) {
					list.clear();
					// Only the inner list of the first element is used. Missing or empty data
					// leaves the list empty, which brings up the empty view.
					if (data != null && data.size() > 0 && data.get(0).getList() != null) {
						list.addAll(data.get(0).getList());
					}
					adapter.notifyDataSetChanged();
				} else {
					showToastDialog(message);
				}
			}

			@Override
			public void onError(ErrorCode code) {
				// Error codes other than these three show nothing.
				if (code.equals(ErrorCode.NetworkError)) {
					showToastDialog("网络错误");
				} else if (code.equals(ErrorCode.ServerError)) {
					showToastDialog("服务器错误");
				} else if (code.equals(ErrorCode.DataError)) {
					showToastDialog("数据错误");
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 新增、编辑、删除之后都从这里重新加载
		api.getGoodsAddress("");
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
	}
}
