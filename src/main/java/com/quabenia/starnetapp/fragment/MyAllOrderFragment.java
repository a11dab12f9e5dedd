/*
 * Shows orders for a fixed status in a pull-to-refresh list, paged through MallApi. onCreateView
 * builds the list and adapter, registers the result listener, then loads page 1. After that,
 * pull-down reloads page 1 and pull-up asks for the next page. The adapter gets the handler and
 * this fragment, so it can ask for a reload (message 8) or a redraw (message 9). Screens started
 * with this fragment's request code report back through onActivityResult.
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

public class MyAllOrderFragment extends Fragment{
	private MallApi api;
	private TextView tv;
	private int mPage = 1;
	/**
	 * Order status sent with every request; it is fixed at 0 here.
	 */
	private String status="0";
	private MyAllOrderAdapter adapter;  
	/**
	 * Request code 200, the one MyAllOrderGoodsShowAdapter starts order details with, matched in
	 * onActivityResult.
	 */
	private static final int PROVINCERESULT = 200;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layou_my_all_order, null);
		api = new MallApi();
		final PullToRefreshListView listView = (PullToRefreshListView)view.findViewById(R.id.listView);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		tv=(TextView)view.findViewById(R.id.myall_empty);
		
		// The adapter holds this same list, so clearing or appending to it and then notifying
		// updates the rows.
		final List<MyAllOrder> theSun = new ArrayList<MyAllOrder>();
		
		adapter = new MyAllOrderAdapter(getActivity(),theSun,handler,this);
		listView.setAdapter(adapter);
		
		api.setOnGetMyAllOrderListener(new OnListListener<MyAllOrder>() {
			@Override
			public void onList(String status, List<MyAllOrder> data, String errorno,
					String message) {
				// Here status is the response's status parameter, which hides the field of the
				// same name.
				if (status.equals("0")) {
					if (data != null) {
						// Page 1 replaces the orders, an empty one too, so a deleted order leaves the
						// list; later pages append to them.
						if (mPage == 1) theSun.clear();
						theSun.addAll(data);
						adapter.notifyDataSetChanged();
					} 
				} else if (mPage > 1) {
					// A failed pull-up is undone, so the next one asks for the same page again.
					mPage--;
				}
				listView.onRefreshComplete();
				// The empty view is set only after a response, so it does not show while the first
				// load is pending.
				listView.setEmptyView(tv);				
			}
			
			@Override
			public void onError(ErrorCode error) {
				// The spinner stops here too and a pulled-up page is rolled back, e.g. after
				// asking for page 3 a network error leaves mPage at 2.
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
		
		api.getMyAllOrderList(status, mPage);
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				mPage = 1;
				api.getMyAllOrderList(status, mPage);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pre-increment advances the page before the call, e.g. 1 becomes 2 and page 2 is
				// requested.
				api.getMyAllOrderList(status, ++mPage);
			}
		});
		return view;
	}
	/**
	 * Created together with the fragment, before onCreateView runs; message 8 needs api, which
	 * only onCreateView sets.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
	    @Override
	    public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 8) {
				mPage = 1;
				api.getMyAllOrderList(status, mPage);
			} else if (msg.what == 9) {
				adapter.notifyDataSetChanged();
			}
	    }

	};
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 200 (order details) or 400 (an evaluation) for this request code reloads from
		// page 1.
		if (requestCode == PROVINCERESULT&&(resultCode==200||resultCode==400)) {
			mPage = 1;
			api.getMyAllOrderList(status, mPage);
		}
	}
	
	protected void showToastDialog(String msg) {
		ToastUtil.showIosToast(getActivity(), msg);
	}

	
}
