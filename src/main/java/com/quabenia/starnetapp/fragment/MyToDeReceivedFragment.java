/*
 * Presents the user's orders for a single status as a list that reloads on pull-down and loads
 * further pages on pull-up. A MallApi, a reply listener and the shared row list are created once
 * in onCreateView. Every request path (first load, pulls, handler messages and activity results)
 * ends in that listener's onList or onError. Those two methods read mPage to decide whether rows
 * are replaced or appended, and roll it back when a request fails.
 */
package com.quabenia.starnetapp.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.adapter.MyAllOrderAdapter;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.MallApi;
import com.quabenia.starnetapp.api.listener.OnListListener;
import com.quabenia.starnetapp.bean.MyAllOrder;
import com.quabenia.starnetapp.util.ToastUtil;
import com.quabenia.starnetapp.view.PullToRefreshBase;
import com.quabenia.starnetapp.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyToDeReceivedFragment extends Fragment{
	private MallApi api;
	private MyAllOrderAdapter adapter;
	private TextView tv;
	private int mPage = 1;
	/**
	 * Status filter passed with each request from this fragment.
	 */
	private String status = "2";
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 8){
				mPage = 1;
				api.getMyAllOrderList(status,mPage);
			} else if(msg.what == 9){
				adapter.notifyDataSetChanged();
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.layou_my_all_order, null);
		api = new MallApi();
		final PullToRefreshListView listView = (PullToRefreshListView) view.findViewById(R.id.listView);
		listView.setMode(PullToRefreshBase.Mode.BOTH);// 开启双向拉，下拉刷新和上拉加载
		tv = (TextView) view.findViewById(R.id.myall_empty);
		// Single row list owned here and read by the adapter; onList clears or extends it, and
		// notifyDataSetChanged follows each change.
		final List<MyAllOrder> theSun = new ArrayList<MyAllOrder>();
		adapter = new MyAllOrderAdapter(getActivity(),theSun,handler,this);
		listView.setAdapter(adapter);
		
		api.setOnGetMyAllOrderListener(new OnListListener<MyAllOrder>() {

			@Override
			public void onList(String status, final List<MyAllOrder> data,
					String errorno, String message) {
				// Inside this callback, status is the reply's result code, not the filter, because
				// the parameter hides the field; only "0" is handled as success.
				if(status.equals("0")){
					// A successful reply with null data changes neither the rows nor mPage.
					if(data != null){
						// 去掉重复的View
						if(mPage == 1) {
							// Clearing happens only for page 1, an empty one too, so a received
							// order leaves the tab; later pages are appended.
							theSun.clear();
						}
						theSun.addAll(data);
						adapter.notifyDataSetChanged();
					}
				} else if(mPage > 1){
					// A failed pull-up is undone, so the next one asks for the same page again.
					mPage--;
				}
				// 完成刷新
				listView.onRefreshComplete();
				// 数据为空的View
				listView.setEmptyView(tv);
			}

            @Override
			public void onError(ErrorCode code) {
				// 完成刷新
				listView.onRefreshComplete();
				// Rolls back a failed page: if page 2 was asked for, mPage returns to 1, so the
				// next pull-up requests page 2 again.
				if(mPage > 1) mPage--;
				if(code.equals(ErrorCode.NetworkError)){
					showToastDialog("网络错误");
					
				} else if(code.equals(ErrorCode.ServerError)){
					showToastDialog("服务器错误");
				} else if(code.equals(ErrorCode.DataError)){
					showToastDialog("数据错误");
				}
				
			}

		});
		// Loads page 1 once the view and the listener are ready.
		api.getMyAllOrderList(status,mPage);
		// Pull-down restarts at page 1; pull-up moves one page on.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			// 下拉刷新
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase refreshView) {
				mPage = 1;
				api.getMyAllOrderList(status,mPage);
			}
			// 上拉加载
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase refreshView) {
				// Pre-increment asks for the next page, e.g. 2 after page 1; mPage keeps the new
				// value when that page comes back empty.
				api.getMyAllOrderList(status,++mPage);
			}
		});
		return view;
	}
	
	public static final int PROVINCERESULT = 200;
	// 返回结果码为200时刷新列表
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Only requestCode 200 with resultCode 200 causes a reload.
	    if (requestCode == PROVINCERESULT && resultCode == 200) {
	        // Reloads from page 1, whose rows replace those shown.
	        mPage = 1;
	        api.getMyAllOrderList(status,mPage);
	    }
	}
	
	protected void showToastDialog(String msg){
		ToastUtil.showIosToast(getActivity(), msg);
	}
}
