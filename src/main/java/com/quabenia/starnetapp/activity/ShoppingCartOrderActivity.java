/*
 * Drives the order confirmation screen: it fetches a settlement from MallApi and shows the chosen
 * address, goods, payment, shipping fee, points and total, then submits the order and requests
 * payment. Every change the user makes elsewhere (address list, new address, star coupons) is
 * followed by another getShoppingCartOrder call, whose listener replaces orderList and redraws the
 * screen through showOrder. Submitting runs a fixed chain: getAddOrder, then on success
 * getOrderPayment with the new order_sn, then toMyOrder, which leaves this screen once an order
 * exists. The busy dialog opened on submit is closed at each end of that chain.
 */
package com.quabenia.starnetapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.adapter.GoodsReceiptAddressOrderAdapter;
import com.quabenia.starnetapp.adapter.ShoppingCartOrderAdapter;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.MallApi;
import com.quabenia.starnetapp.api.listener.OnListListener;
import com.quabenia.starnetapp.bean.AddOrder;
import com.quabenia.starnetapp.bean.GoodsReceiptAddress;
import com.quabenia.starnetapp.bean.OrderPay;
import com.quabenia.starnetapp.bean.ShoppingCart;
import com.quabenia.starnetapp.bean.ShoppingCartOrderList;
import com.quabenia.starnetapp.view.NonScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单：收货地址、商品、星劵、留言、合计，提交订单后付款，再进入我的订单
 */
public class ShoppingCartOrderActivity extends BaseActivity {

	/**
	 * Request codes that onActivityResult uses to tell the new-address page's result from the star
	 * coupon page's result.
	 */
	private static final int ADDRESSREQUEST = 100;
	private static final int SECURITIESREQUEST = 200;

	private MallApi api;
	/**
	 * Latest settlement from the server. It is null until the first successful fetch, and until
	 * then the coupon and submit buttons do nothing.
	 */
	private ShoppingCartOrderList orderList;
	/**
	 * Owned here and shared with goodsAdapter by reference, so showOrder refills it in place
	 * rather than replacing it. The addresses list works the same way with addressAdapter.
	 */
	private List<ShoppingCart> goods;
	private ShoppingCartOrderAdapter goodsAdapter;
	private List<GoodsReceiptAddress> addresses;
	private GoodsReceiptAddressOrderAdapter addressAdapter;
	/**
	 * The address whose id matches the settlement's address_id. It is null when none matched, and
	 * a null address blocks submitting.
	 */
	private GoodsReceiptAddress address;

	private View ll_address_panel;
	private TextView tv_consignee, tv_address_detail, tv_bonus, tv_payment, tv_shipping_fee, tv_integral, tv_total;
	private EditText et_postscript;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_cart_order);

		tv_consignee = (TextView) findViewById(R.id.tv_consignee);
		tv_address_detail = (TextView) findViewById(R.id.tv_address_detail);
		tv_bonus = (TextView) findViewById(R.id.tv_bonus);
		tv_payment = (TextView) findViewById(R.id.tv_payment);
		tv_shipping_fee = (TextView) findViewById(R.id.tv_shipping_fee);
		tv_integral = (TextView) findViewById(R.id.tv_integral);
		tv_total = (TextView) findViewById(R.id.tv_total);
		et_postscript = (EditText) findViewById(R.id.et_postscript);
		ll_address_panel = findViewById(R.id.ll_address_panel);

		goods = new ArrayList<ShoppingCart>();
		goodsAdapter = new ShoppingCartOrderAdapter(this, goods);
		((NonScrollListView) findViewById(R.id.lv_goods)).setAdapter(goodsAdapter);
		addresses = new ArrayList<GoodsReceiptAddress>();
		addressAdapter = new GoodsReceiptAddressOrderAdapter(this, addresses);
		((ListView) findViewById(R.id.lv_address)).setAdapter(addressAdapter);

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.back:
					onBackPressed();
					break;
				case R.id.ll_address:
					// With saved addresses the in-page list opens for choosing; with none the user
					// goes straight to the new-address page.
					if (addresses.size() > 0) {
						ll_address_panel.setVisibility(View.VISIBLE);
					} else {
						newAddress();
					}
					break;
				case R.id.tv_address_new:
					newAddress();
					break;
				case R.id.tv_address_done:
					// 默认地址已在列表里改过，重新结算取回当前地址
					ll_address_panel.setVisibility(View.GONE);
					api.getShoppingCartOrder();
					break;
				case R.id.ll_bonus:
					if (orderList != null) {
						Intent intent = new Intent(ShoppingCartOrderActivity.this, StarSecuritiesActivity.class);
						// Passes the current goods amount as allPrice to the coupon page; the
						// choice comes back through onActivityResult.
						intent.putExtra("allPrice", orderList.getOrder().getGoods_amount());
						startActivityForResult(intent, SECURITIESREQUEST);
						overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
					}
					break;
				case R.id.tv_submit:
					if (orderList == null) {
						return;
					}
					if (address == null) {
						showToastDialog("请添加收货地址");
						return;
					}
					// The busy dialog stays up through order creation and payment; the failure
					// branches and toMyOrder close it.
					showDialogMessage(R.string.busy_submit);
					OrderPay order = orderList.getOrder();
					// Payment, coupon, points and shipping values come from the server's
					// settlement; only the note comes from this screen, trimmed.
					api.getAddOrder(order.getPay_id(), "", order.getBonus(), order.getBonus_sn(), order.getIntegral(),
							order.getShipping_id(), et_postscript.getText().toString().trim());
					break;
				}
			}
		};
		findViewById(R.id.back).setOnClickListener(listener);
		findViewById(R.id.ll_address).setOnClickListener(listener);
		findViewById(R.id.tv_address_new).setOnClickListener(listener);
		findViewById(R.id.tv_address_done).setOnClickListener(listener);
		findViewById(R.id.ll_bonus).setOnClickListener(listener);
		findViewById(R.id.tv_submit).setOnClickListener(listener);

		api = new MallApi();
		api.setOnGetShoppingCartOrderListener(new OnListListener<ShoppingCartOrderList>() {
			@Override
			public void onList(String status, List<ShoppingCartOrderList> data, String errorno, String message) {
				// Only the first element of a successful list is used. Any other answer shows the
				// server message and keeps the previous orderList.
				if (status.equals("0") && data != null && data.size() > 0) {
					orderList = data.get(0);
					showOrder();
				} else {
					showToastDialog(message);
				}
			}

			@Override
			public void onError(ErrorCode code) {
				showError(code);
			}
		});

		api.setOnGetAddOrderListener(new OnListListener<AddOrder>() {
			@Override
			public void onList(String status, List<AddOrder> data, String errorno, String message) {
				if (status.equals("0") && data != null && data.size() > 0) {
					// The order was created, so payment starts with the settlement's pay_code and
					// the new order's order_sn. The dialog stays open until the payment listener
					// moves on.
					api.getOrderPayment(orderList.getOrder().getPay_code(), data.get(0).getOrder_sn());
				} else {
					dimissDialog();
					showToastDialog(message);
				}
			}

			@Override
			public void onError(ErrorCode code) {
				dimissDialog();
				showError(code);
			}
		});

		// 订单已生成：付款成功进待收货，否则进待付款
		api.setOnGetOrderPaymentListener(new OnListListener<AddOrder>() {
			@Override
			public void onList(String status, List<AddOrder> data, String errorno, String message) {
				if (status.equals("0") && data != null && data.size() > 0 && "2".equals(data.get(0).getPay_status())) {
					toMyOrder("success");
				} else {
					showToastDialog(message != null ? message : "订单未支付");
					toMyOrder("fail");
				}
			}

			@Override
			public void onError(ErrorCode code) {
				// Even a network failure on payment leaves this screen, since the order already
				// exists.
				showError(code);
				toMyOrder("fail");
			}
		});

		api.getShoppingCartOrder();
	}

	/**
	 * Redraws the whole screen from orderList. The loop has no break, so if several addresses
	 * share the id the last one wins. With no match, address ends null and the header asks the
	 * user to add one.
	 */
	private void showOrder() {
		address = null;
		for (GoodsReceiptAddress a : orderList.getAddress()) {
			if (a.getAddress_id().equals(orderList.getAddress_id())) {
				address = a;
			}
		}
		if (address != null) {
			tv_consignee.setText(address.getConsignee() + "  " + address.getMobile());
			tv_address_detail.setText(address.getCityname() + " " + address.getAddress());
		} else {
			tv_consignee.setText("请添加收货地址");
			tv_address_detail.setText("");
		}
		addresses.clear();
		addresses.addAll(orderList.getAddress());
		addressAdapter.setDefaultItemSelected(-2);
		addressAdapter.notifyDataSetChanged();
		goods.clear();
		goods.addAll(orderList.getGoods_list());
		goodsAdapter.notifyDataSetChanged();
		// Payment name, shipping fee, points and total are shown as the server formatted them;
		// nothing is computed here.
		tv_payment.setText(orderList.getOrder().getPay_name());
		tv_shipping_fee.setText(orderList.getTotal().getShipping_fee_formated());
		tv_integral.setText(orderList.getTotal().getWill_get_integral());
		tv_total.setText(orderList.getTotal().getAmount_formated());
	}

	/**
	 * The result string itself becomes the extra's key, with value true, so MyOrderActivity
	 * receives either success or fail. finish removes this screen, so Back does not return to the
	 * confirmed order.
	 */
	private void toMyOrder(String result) {
		dimissDialog();
		Intent intent = new Intent(this, MyOrderActivity.class);
		intent.putExtra(result, true);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}

	private void newAddress() {
		Intent intent = new Intent(this, GoodsReceiptAddressNewActivity.class);
		startActivityForResult(intent, ADDRESSREQUEST);
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the new-address page returning 101 reloads the settlement; a cancelled page leaves
		// the screen as it was.
		if (requestCode == ADDRESSREQUEST && resultCode == 101) {
			api.getShoppingCartOrder();
		} else if (requestCode == SECURITIESREQUEST && resultCode == StarSecuritiesActivity.SETLECTREQUESTSECUR) {
			// 选中的星劵已记在结算里，重新结算取回新的合计
			tv_bonus.setText(data.getStringExtra("securities") + " " + data.getStringExtra("redEnvelop"));
			api.getShoppingCartOrder();
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open address panel and re-fetches, the same as the done button, so
		// a choice made in the list takes effect. Only when no panel is open does it leave the
		// screen.
		if (ll_address_panel.getVisibility() == View.VISIBLE) {
			ll_address_panel.setVisibility(View.GONE);
			api.getShoppingCartOrder();
			return;
		}
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
