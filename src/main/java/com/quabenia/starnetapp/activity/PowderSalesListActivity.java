/*
 * Shows mall sales items in a grid that sits inside a ScrollView, loaded once from MallApi.
 * Because a ScrollView gives no scroll-end callback, a touch listener polls the scroll position
 * after each finger lift until it stops changing, then decides whether to show a back-to-top
 * button. A shared PowderSales list feeds the grid adapter; the response listener fills it and
 * notifies the adapter.
 */
package com.quabenia.starnetapp.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.adapter.PowderSalesListAdapter;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.MallApi;
import com.quabenia.starnetapp.api.listener.OnListListener;
import com.quabenia.starnetapp.bean.PowderSales;
import com.quabenia.starnetapp.view.NonScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class PowderSalesListActivity extends BaseActivity {

	private ImageView back;
	private NonScrollGridView noScrollgridview;
	private List<PowderSales> theSun;
	private int mPage = 1;
	private ScrollView sv_scro;
	/**
	 * Root view inflated for the layout; its measured height is compared against the scroll
	 * position in doOnBorderListener.
	 */
	private View view;
	/**
	 * Scroll offset recorded when scrolling settles.
	 */
	private int scrollY = 0;
	private ImageView upward;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = getLayoutInflater().inflate(R.layout.layout_powder_sales_list,
				null);
		setContentView(view);
		sv_scro = (ScrollView) this.findViewById(R.id.sv_scro);
		// Falls back to the ScrollView's first child if inflation returned null.
		if (view == null) {
			view = sv_scro.getChildAt(0);
		}
		back = (ImageView) this.findViewById(R.id.back);
		upward = (ImageView) this.findViewById(R.id.upward);

		upward.bringToFront();

		final MallApi api = new MallApi();

		theSun = new ArrayList<PowderSales>();
		noScrollgridview = (NonScrollGridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));

		final PowderSalesListAdapter adapter = new PowderSalesListAdapter(this,
				theSun);
		noScrollgridview.setAdapter(adapter);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
			}
		});
		sv_scro.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On finger lift, starts polling 5 ms later; returning false lets the ScrollView
				// still handle the touch and fling.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					handler.sendMessageDelayed(
							handler.obtainMessage(touchEventId, v), 5);
				}
				return false;
			}

			private int lastY = 0;
			// Message code that marks this listener's polling messages apart from any others the
			// handler receives.
			private int touchEventId = -9983761;
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					View scroller = (View) msg.obj;
					if (msg.what == touchEventId) {
						// Polls every 5 ms until two reads match. Example: release at 120 with
						// lastY 0 reschedules and sets lastY to 120, a read of 180 reschedules
						// again, and a second read of 180 stops it.
						if (lastY == scroller.getScrollY()) {
							handleStop(scroller);
						} else {
							handler.sendMessageDelayed(
									handler.obtainMessage(touchEventId, scroller),
									5);
							lastY = scroller.getScrollY();
						}
					}
				}
			};

			// Called once scrolling has settled; stores the offset and updates the button.
			private void handleStop(Object view) {
				ScrollView scroller = (ScrollView) view;
				scrollY = scroller.getScrollY();
				doOnBorderListener();
			}
		});
		upward.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Posted so the scroll runs on the next pass of the UI thread's message queue; the
				// button is hidden at once instead of waiting for the poll.
				sv_scro.post(new Runnable() {     
	                 @Override    
	                 public void run() {    
	                     sv_scro.fullScroll(ScrollView.FOCUS_UP);
	                 }    
				 });
				upward.setVisibility(View.GONE);
			}
		});
		api.setOnGetPowderSalesListener(new OnListListener<PowderSales>() {
			public void onList(String status, List<PowderSales> data,
					String errorno, String message) {
				if (status.equals("0")) {
					if (data != null && data.size() > 0) {
						// Page 1 replaces the grid contents; mPage is not changed anywhere in this
						// class.
						if(mPage == 1) {
							theSun.clear();
						}
						theSun.addAll(data);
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
				if (code.equals(ErrorCode.NetworkError))
					showToastDialog("网络错误");
				else if (code.equals(ErrorCode.ServerError))
					showToastDialog("服务器错误");
				else if (code.equals(ErrorCode.DataError))
					showToastDialog("数据错误");
			}
		});
		api.getPowderSales();
	}
	/**
	 * Shows the button when the viewport's bottom edge passes the root's measured height, hides it
	 * at offset 0, and shows it past 30 px. Offsets from 1 to 30 that miss the first test leave it
	 * unchanged.
	 */
	private void doOnBorderListener() {
		if (view != null
				&& view.getMeasuredHeight() < sv_scro.getScrollY()
						+ sv_scro.getHeight()) {
			upward.setVisibility(View.VISIBLE);
		} else if (sv_scro.getScrollY() == 0) {
			upward.setVisibility(View.GONE);
		} else if (sv_scro.getScrollY() > 30) {
			upward.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
	}
}
