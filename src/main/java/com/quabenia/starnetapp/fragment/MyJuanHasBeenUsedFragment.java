/*
 * Lists used bonus entries in a pull-to-refresh list paged through MallApi.getMyBonus, keeping
 * only the use list of the first bonus element. onCreateView sets things up in order: list and
 * adapter, then the result listener, then the first load of page 1, then pull handlers for reload
 * and next page. mPage decides both which page is asked for and whether a result replaces or
 * extends the list.
 */
package com.quabenia.starnetapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.adapter.MyStarBonusHasBeeUseAdapter;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.MallApi;
import com.quabenia.starnetapp.api.listener.OnListListener;
import com.quabenia.starnetapp.bean.MyBonus;
import com.quabenia.starnetapp.bean.MyUse;
import com.quabenia.starnetapp.util.ToastUtil;
import com.quabenia.starnetapp.view.PullToRefreshBase;
import com.quabenia.starnetapp.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyJuanHasBeenUsedFragment extends Fragment {
	private MallApi api;
	private int mPage =1;
	/**
	 * The same list object the adapter reads.
	 */
	private List<MyUse> list;
	private MyStarBonusHasBeeUseAdapter adapter;  	private PullToRefreshListView listView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layou_my_juan, null);
		api = new MallApi();
		list = new ArrayList<MyUse>();
		
		listView = (PullToRefreshListView)view.findViewById(R.id.listView);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setEmptyView(view.findViewById(R.id.myjuan_empty));
		adapter = new MyStarBonusHasBeeUseAdapter(getActivity(),list);
		listView.setAdapter(adapter);
		api.setOnGetMyBonusListener(new OnListListener<MyBonus>() {
			@Override
			public void onList(String status, List<MyBonus> data, String errorno,
					String message) {
				if (status.equals("0")) {
					// Null or empty data changes nothing, not even on page 1.
					if (data != null && data.size() > 0) {
						if (mPage == 1) list.clear();
						// Appends the first element's use entries; with mPage at 1, the clear
						// above turns this into a replace.
						list.addAll(data.get(0).getUse());
						adapter.notifyDataSetChanged();
					}
				} else if (mPage > 1) {
					// A failed pull-up is undone, so the next one asks for the same page again.
					mPage--;
				}
				listView.onRefreshComplete();
			}
			
			@Override
			public void onError(ErrorCode error) {
				// Stops the refresh spinner first, then steps a pulled-up page back, e.g. 3 to 2,
				// so the next pull-up asks for page 3 again.
				listView.onRefreshComplete();
				if (mPage > 1) mPage--;
				if (error.equals(ErrorCode.NetworkError)) {
					showToastDialog("网络错误");
				} else if (error.equals(ErrorCode.ServerError)) {
					showToastDialog("服务器错误");
				} else if (error.equals(ErrorCode.DataError)) {
					showToastDialog("数据错误");
				}
			}
		});
		
		api.getMyBonus(mPage);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Reset before the call so the result clears the list.
				mPage = 1;
				api.getMyBonus(mPage);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Asks for the next page, e.g. 2 after page 1; other pages append to the list.
				api.getMyBonus(++mPage);
			}
		});
		return view;
	}
	 

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	protected void showToastDialog(String msg) {
		ToastUtil.showIosToast(getActivity(), msg);
	}

}
