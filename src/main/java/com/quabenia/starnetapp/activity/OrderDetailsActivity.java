/*
 * Loads one order from the "order_id" extra, fills the text fields and the goods list, and shows
 * only the action buttons that match the order status. Cancel, confirm receipt and delete go
 * through a confirmation dialog, pay checks the payment status, and evaluate opens the evaluation
 * screen. Every successful change sets ORDERCHANGED and reloads the details, except delete, which
 * closes the screen, so the order list knows to refresh. All listeners are set on one MallApi
 * before the first request is sent.
 */
package com.quabenia.starnetapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.adapter.MyOrderDetailsAdapter;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.MallApi;
import com.quabenia.starnetapp.api.listener.OnDataListener;
import com.quabenia.starnetapp.api.listener.OnListListener;
import com.quabenia.starnetapp.api.listener.OnNoDataListener;
import com.quabenia.starnetapp.bean.AddOrder;
import com.quabenia.starnetapp.bean.MyAllOrderGoods;
import com.quabenia.starnetapp.bean.OrderDetails;
import com.quabenia.starnetapp.util.MyDialog;
import com.quabenia.starnetapp.view.NonScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情：收货信息、按店铺分组的商品、金额，以及与订单列表相同的操作；订单有变化时返回 200
 */
public class OrderDetailsActivity extends BaseActivity implements OnClickListener {

	public static final int ORDERCHANGED = 200;

	private MallApi api;
	private String order_id;
	/**
	 * Null until the first successful load; pay reads it.
	 */
	private OrderDetails details;
	/**
	 * Shared with the adapter and refilled in place.
	 */
	private List<MyAllOrderGoods> goods;
	private MyOrderDetailsAdapter adapter;
	private TextView tv_order_sn, tv_state, tv_consignee, tv_address_detail, tv_shipping_fee, tv_total, tv_time;
	private TextView tv_cancel, tv_pay, tv_receiving, tv_evaluate, tv_delete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details);
		order_id = getIntent().getStringExtra("order_id");

		tv_order_sn = (TextView) findViewById(R.id.tv_order_sn);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_consignee = (TextView) findViewById(R.id.tv_consignee);
		tv_address_detail = (TextView) findViewById(R.id.tv_address_detail);
		tv_shipping_fee = (TextView) findViewById(R.id.tv_shipping_fee);
		tv_total = (TextView) findViewById(R.id.tv_total);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		tv_receiving = (TextView) findViewById(R.id.tv_receiving);
		tv_evaluate = (TextView) findViewById(R.id.tv_evaluate);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		findViewById(R.id.back).setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		tv_pay.setOnClickListener(this);
		tv_receiving.setOnClickListener(this);
		tv_evaluate.setOnClickListener(this);
		tv_delete.setOnClickListener(this);

		goods = new ArrayList<MyAllOrderGoods>();
		adapter = new MyOrderDetailsAdapter(this, goods);
		((NonScrollListView) findViewById(R.id.lv_goods)).setAdapter(adapter);

		api = new MallApi();
		api.setOnGetOrderDetailsListener(new OnDataListener<OrderDetails>() {
			@Override
			public void onData(String status, OrderDetails data, String errorno, String message) {
				// On failure the previously shown details stay and the message is toasted.
				if (status.equals("0") && data != null) {
					details = data;
					showDetails();
				} else {
					showToastDialog(message);
				}
			}

			@Override
			public void onError(ErrorCode code) {
				showError(code);
			}
		});
		// Cancel and confirm receipt share one listener, since both end by reloading. The result
		// code set here is delivered whenever the screen later finishes.
		OnNoDataListener changed = new OnNoDataListener() {
			@Override
			public void onData(String status, String errorno, String message) {
				if (status.equals("0")) {
					setResult(ORDERCHANGED);
					api.getOrderDetails(order_id);
				} else {
					showToastDialog(message);
				}
			}

			@Override
			public void onError(ErrorCode code) {
				showError(code);
			}
		};
		api.setOnCancelOrderListener(changed);
		api.setOnReceivingListener(changed);
		// A deleted order cannot be reloaded, so success sets the result and closes.
		api.setOnDeleteOrderListener(new OnNoDataListener() {
			@Override
			public void onData(String status, String errorno, String message) {
				if (status.equals("0")) {
					setResult(ORDERCHANGED);
					showToastDialog("删除成功");
					finish();
					overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
				} else {
					showToastDialog(message);
				}
			}

			@Override
			public void onError(ErrorCode code) {
				showError(code);
			}
		});
		api.setOnGetOrderPaymentListener(new OnListListener<AddOrder>() {
			@Override
			public void onList(String status, List<AddOrder> data, String errorno, String message) {
				// Payment counts only with status "0", a non-empty list and pay_status "2" on the
				// first entry. For example, pay_status "1" only shows a toast and does not reload.
				if (status.equals("0") && data != null && data.size() > 0 && "2".equals(data.get(0).getPay_status())) {
					setResult(ORDERCHANGED);
					api.getOrderDetails(order_id);
				} else {
					showToastDialog(message != null ? message : "订单未支付");
				}
			}

			@Override
			public void onError(ErrorCode code) {
				showError(code);
			}
		});

		api.getOrderDetails(order_id);
	}

	private void showDetails() {
		tv_order_sn.setText("订单号：" + details.getOrder_sn());
		tv_state.setText(details.getStatus_name());
		tv_consignee.setText(details.getConsignee() + "  " + details.getMobile());
		tv_address_detail.setText(details.getCityname() + " " + details.getAddress());
		tv_shipping_fee.setText(details.getShipping_fee());
		tv_total.setText(details.getOrder_amount());
		tv_time.setText(details.getAdd_time());
		goods.clear();
		// Goods are replaced in place so the adapter keeps the same list.
		goods.addAll(details.getBrand_list());
		adapter.notifyDataSetChanged();
		// 与订单列表相同：1 待付款，2 待收货，3 待评价，4 已完成，5 已取消
		String s = details.getStatus();
		// Status "1" shows cancel and pay, "2" receipt, "3" evaluate, "4" or "5" delete. Any other
		// status hides every button.
		tv_cancel.setVisibility("1".equals(s) ? View.VISIBLE : View.GONE);
		tv_pay.setVisibility("1".equals(s) ? View.VISIBLE : View.GONE);
		tv_receiving.setVisibility("2".equals(s) ? View.VISIBLE : View.GONE);
		tv_evaluate.setVisibility("3".equals(s) ? View.VISIBLE : View.GONE);
		tv_delete.setVisibility("4".equals(s) || "5".equals(s) ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.tv_cancel:
			confirm("确定取消订单吗？", R.id.tv_cancel);
			break;
		case R.id.tv_pay:
			// The pay button becomes visible only after a load with status "1", so details is set
			// by the time it is tapped.
			api.getOrderPayment(details.getPay_code(), details.getOrder_sn());
			break;
		case R.id.tv_receiving:
			confirm("确定已收到货吗？", R.id.tv_receiving);
			break;
		case R.id.tv_evaluate:
			Intent intent = new Intent(this, OrderSingleEvaluationActivity.class);
			intent.putExtra("order_id", order_id);
			// The evaluation result arrives in onActivityResult under request code 400.
			startActivityForResult(intent, 400);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		case R.id.tv_delete:
			confirm("确定删除吗？", R.id.tv_delete);
			break;
		}
	}

	// 评价成功返回400：重新加载详情，并告诉订单列表订单有变化
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 400 && resultCode == 400) {
			setResult(ORDERCHANGED);
			api.getOrderDetails(order_id);
		}
	}

	/**
	 * action is the tapped button's id and selects the request. Anything other than cancel or
	 * receipt means delete.
	 */
	private void confirm(String msg, final int action) {
		final MyDialog dialog = new MyDialog(this, R.style.dialog);
		dialog.show();
		dialog.setMsg(msg);
		// Not cancelable, so only the two dialog buttons close it.
		dialog.setCancelable(false);
		dialog.canceltv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.suretv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog closes before the request is sent.
				dialog.dismiss();
				if (action == R.id.tv_cancel) {
					api.getCancelOrder(order_id);
				} else if (action == R.id.tv_receiving) {
					api.getReceiving(order_id);
				} else {
					api.getDeleteOrder(order_id);
				}
			}
		});
	}

	/**
	 * Error codes other than these three show nothing.
	 */
	private void showError(ErrorCode code) {
		if (code.equals(ErrorCode.NetworkError)) {
			showToastDialog("网络错误");
		} else if (code.equals(ErrorCode.ServerError)) {
			showToastDialog("服务器错误");
		} else if (code.equals(ErrorCode.DataError)) {
			showToastDialog("数据错误");
		}
	}

	@Override
	public void onBackPressed() {
		// Back sets no result itself, so any ORDERCHANGED set earlier is what the caller receives.
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
