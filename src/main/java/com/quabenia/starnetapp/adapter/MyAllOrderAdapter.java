/*
 * Order list adapter. Each row nests a MyAllOrderGoodsAdapter for the order's brand groups, a
 * count and total line, and up to two action buttons chosen by the order status. Logistics and
 * review open other screens. Cancel, pay, confirm receipt and delete ask for confirmation first,
 * then call the shared MallApi and report results to the owning page through the handler.
 */
package com.quabenia.starnetapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.activity.OrderSingleEvaluationActivity;
import com.quabenia.starnetapp.activity.OrderViewLogisticsActivity;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.MallApi;
import com.quabenia.starnetapp.api.listener.OnListListener;
import com.quabenia.starnetapp.api.listener.OnNoDataListener;
import com.quabenia.starnetapp.bean.AddOrder;
import com.quabenia.starnetapp.bean.MyAllOrder;
import com.quabenia.starnetapp.util.MyDialog;
import com.quabenia.starnetapp.util.ToastUtil;
import com.quabenia.starnetapp.view.NonScrollListView;

import java.util.List;

/**
 * 订单列表，每行一个订单：按品牌分组的商品、合计，以及该状态可做的操作。
 * 状态：1待付款 2待收货 3待评价 4已完成 5已取消。操作成功后通知所在页面：8重新加载，9刷新。
 */
public class MyAllOrderAdapter extends ArrayAdapter<MyAllOrder> {
	/**
	 * Indexed by the numeric status; index 0 is blank, so only 1 to 5 map to text.
	 */
	private static final String[] STATUS = { "", "待付款", "待收货", "待评价", "已完成", "已取消" };
	private Context mContext;
	private Handler handler;
	private Fragment fragment;
	private MallApi api;

	public MyAllOrderAdapter(Context context, List<MyAllOrder> objects, Handler handler, Fragment fragment) {
		super(context, 0, 0, objects);
		this.mContext = context;
		this.handler = handler;
		this.fragment = fragment;
		api = new MallApi();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_my_all_order, null);
			holder = new ViewHolder();
			holder.listView = (NonScrollListView) convertView.findViewById(R.id.listView);
			holder.tv_sum = (TextView) convertView.findViewById(R.id.tv_sum);
			holder.tv_left = (TextView) convertView.findViewById(R.id.tv_left);
			holder.tv_right = (TextView) convertView.findViewById(R.id.tv_right);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MyAllOrder order = getItem(position);
		// A status that is not a number stays 0 and falls to the default branch: no status text
		// and both buttons hidden. For example, status "3" gives the 待评价 label, a hidden left
		// button and a right button reading 评价.
		int status = 0;
		try {
			status = Integer.parseInt(order.getStatus());
		} catch (NumberFormatException e) {
		}
		String statusText = status > 0 && status < STATUS.length ? STATUS[status] : "";
		// A new inner adapter is made on every bind, since the recycled row may have shown another
		// order.
		holder.listView.setAdapter(new MyAllOrderGoodsAdapter(mContext, order.getBrand_list(), statusText, fragment));
		holder.tv_sum.setText("共" + order.getGoods_number() + "件商品" + " 合计：" + order.getOrder_amount() + "元");
		switch (status) {
		case 1:
			bindAction(holder.tv_left, "取消订单", order);
			bindAction(holder.tv_right, "付款", order);
			break;
		case 2:
			bindAction(holder.tv_left, "查看物流", order);
			bindAction(holder.tv_right, "确认收货", order);
			break;
		case 3:
			bindAction(holder.tv_left, null, order);
			bindAction(holder.tv_right, "评价", order);
			break;
		case 4:
		case 5:
			bindAction(holder.tv_left, null, order);
			bindAction(holder.tv_right, "删除订单", order);
			break;
		default:
			bindAction(holder.tv_left, null, order);
			bindAction(holder.tv_right, null, order);
		}
		return convertView;
	}

	/**
	 * 按钮显示 action 对应的文字；action 为 null 时隐藏
	 */
	private void bindAction(TextView tv, final String action, final MyAllOrder order) {
		if (action == null) {
			tv.setVisibility(View.GONE);
			return;
		}
		tv.setVisibility(View.VISIBLE);
		tv.setText(action);
		// The listener is replaced on every bind, so a recycled button acts on this row's order.
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (action.equals("查看物流")) {
					Intent intent = new Intent(mContext, OrderViewLogisticsActivity.class);
					intent.putExtra("theSun", order);
					mContext.startActivity(intent);
					((Activity) mContext).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				} else if (action.equals("评价")) {
					Intent intent = new Intent(mContext, OrderSingleEvaluationActivity.class);
					intent.putExtra("order_id", order.getOrder_id());
					// 评价成功返回400，所在页面收到后刷新列表
					fragment.startActivityForResult(intent, 200);
					((Activity) mContext).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				} else {
					confirm(action, order);
				}
			}
		});
	}

	private void confirm(final String action, final MyAllOrder order) {
		// The dialog cannot be dismissed by Back or an outside tap; only its two buttons close it.
		final MyDialog dialog = new MyDialog(mContext, R.style.dialog);
		dialog.show();
		dialog.setMsg("确定" + action + "吗？");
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
				if (action.equals("付款")) {
					// One MallApi instance is shared by all rows, so each confirmation installs
					// its own listener just before its request, replacing the one left by any
					// earlier action.
					api.setOnGetOrderPaymentListener(new OnListListener<AddOrder>() {
						@Override
						public void onList(String status, List<AddOrder> data, String errorno, String message) {
							// pay_status 为 "2" 才是已付款
							if (status.equals("0") && data != null && data.size() > 0 && "2".equals(data.get(0).getPay_status())) {
								handler.sendEmptyMessage(8);
							} else {
								ToastUtil.showIosToast(mContext, message != null ? message : "订单未支付");
							}
						}

						@Override
						public void onError(ErrorCode code) {
							showError(code);
						}
					});
					api.getOrderPayment(order.getPay_code(), order.getOrder_sn());
				} else if (action.equals("取消订单")) {
					// Cancel and receipt pass no order, so nothing is removed locally; delete
					// passes the order.
					api.setOnCancelOrderListener(new ActionListener(8, null));
					api.getCancelOrder(order.getOrder_id());
				} else if (action.equals("确认收货")) {
					api.setOnReceivingListener(new ActionListener(8, null));
					api.getReceiving(order.getOrder_id());
				} else if (action.equals("删除订单")) {
					api.setOnDeleteOrderListener(new ActionListener(9, order));
					api.getDeleteOrder(order.getOrder_id());
				}
				// The dialog closes as soon as the request is sent, not when the answer arrives.
				dialog.dismiss();
			}
		});
	}

	/**
	 * 成功时删除的订单先从列表移除，再通知页面 what（8重新加载，9刷新）
	 */
	private void done(String status, String message, int what, MyAllOrder removed) {
		// Any status other than "0" keeps the list as it is and shows the server message.
		if (status.equals("0")) {
			if (removed != null) {
				// ArrayAdapter.remove drops the order from the backing list and notifies the view.
				remove(removed);
			}
			handler.sendEmptyMessage(what);
		} else {
			ToastUtil.showIosToast(mContext, message);
		}
	}

	/**
	 * Error codes other than these three show nothing.
	 */
	private void showError(ErrorCode code) {
		if (code.equals(ErrorCode.NetworkError)) {
			ToastUtil.showIosToast(mContext, "网络错误");
		} else if (code.equals(ErrorCode.ServerError)) {
			ToastUtil.showIosToast(mContext, "服务器错误");
		} else if (code.equals(ErrorCode.DataError)) {
			ToastUtil.showIosToast(mContext, "数据错误");
		}
	}

	/**
	 * Shared callback for the actions that return no data. It carries which message to send and
	 * which order, if any, to remove.
	 */
	private class ActionListener implements OnNoDataListener {
		private int what;
		private MyAllOrder removed;

		ActionListener(int what, MyAllOrder removed) {
			this.what = what;
			this.removed = removed;
		}

		@Override
		public void onData(String status, String errorno, String message) {
			done(status, message, what, removed);
		}

		@Override
		public void onError(ErrorCode code) {
			showError(code);
		}
	}

	private class ViewHolder {
		private NonScrollListView listView;
		private TextView tv_sum;
		private TextView tv_left;   // 左侧操作
		private TextView tv_right;  // 右侧操作
	}
}
