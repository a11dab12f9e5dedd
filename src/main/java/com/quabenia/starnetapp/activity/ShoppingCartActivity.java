/*
 * Shows the user's shopping cart in a swipeable list and lets them select items, delete them or go
 * to checkout. MallApi fetches the cart and sends delete requests, and its listeners rebuild the
 * adapter and refresh the list. The adapter is handed the handler and a static map of selected
 * positions, and the handler reacts to message codes 9, 10 and 11 by switching edit mode, updating
 * the price and count footer, and syncing the select-all box. Checkout and delete both work from
 * the comma-separated list of selected positions built from that map.
 */
package com.quabenia.starnetapp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.adapter.ShoppingCartGoodsAdapter;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.MallApi;
import com.quabenia.starnetapp.api.listener.OnListListener;
import com.quabenia.starnetapp.api.listener.OnNoDataListener;
import com.quabenia.starnetapp.bean.ShoppingCart;
import com.quabenia.starnetapp.bean.ShoppingCartList;
import com.quabenia.starnetapp.swipelistview.SwipeMenu;
import com.quabenia.starnetapp.swipelistview.SwipeMenuCreator;
import com.quabenia.starnetapp.swipelistview.SwipeMenuItem;
import com.quabenia.starnetapp.swipelistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShoppingCartActivity extends BaseActivity {
	private ImageView back;
	private LinearLayout ll_bianji;
	private TextView tv_bianji;
	private SwipeMenuListView mListView;

	private LinearLayout ll_jieusna;
	private TextView tv_priva;
	private TextView tv_priva2;
	private LinearLayout ll_jeisuan;
	private TextView tv_shulian;
	private LinearLayout ll_deste;
	private CheckBox all_check;
	private LinearLayout ll_shuanc;

	private int mPage = 1;
	private MallApi api;

	/**
	 * Cart lines currently shown; the adapter and the static selection map both index into this
	 * list by position.
	 */
	private List<ShoppingCart> theSun;

	private ShoppingCartGoodsAdapter adapter;

	/**
	 * Also decides which footer is visible: the checkout bar in normal mode, the delete bar in
	 * edit mode.
	 */
	private boolean listViewState = true; // true means normal, false means edit
	/**
	 * Value that selectedAll writes into every position of the selection map; message 11 sets it
	 * to the opposite of the current all-selected state.
	 */
	private boolean flag = true;

	private final static int ORDERREQUEST = 100;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Code 9 reloads the cart and flips between normal and edit mode, the same toggle as
			// tapping the edit button.
			if (msg.what == 9) {
				api.getShoppingCartList();
				boolean isShow = adapter.isShow();
				adapter.setShow(!isShow);
				adapter.notifyDataSetChanged();
				if (listViewState) {
					changeState2Edit();
				} else {
					changeState2Normal();
				}
			} else if (msg.what == 10) {
				float price = (float) msg.obj;
				// Shows the price even when it is zero, as long as some position is selected; with
				// selections "0,2" the split gives 2 and the label reads 结算(2).
				if (price > 0 || !deleteOrCheckOutShop().equals("") && deleteOrCheckOutShop() != null) {
					tv_priva.setText("￥" + price);
					tv_priva2.setText("￥" + price);

					String[] delShopIndex = deleteOrCheckOutShop().split(",");
					tv_shulian.setText("结算(" + delShopIndex.length + ")");
				} else {
					tv_priva.setText("￥0.00");
					tv_priva2.setText("￥0.00");
					tv_shulian.setText("结算");
				}
				adapter.notifyDataSetChanged();
			} else if (msg.what == 11) {
				// When everything is selected, flag becomes false so the next select-all tap
				// clears the map; otherwise it becomes true so the tap selects all.
				if ((boolean) msg.obj) {
					flag = false;
				} else {
					flag = true;
				}
				all_check.setChecked((boolean) msg.obj);

			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_shopping_cart);
		back = (ImageView) findViewById(R.id.back);
		ll_bianji = (LinearLayout) findViewById(R.id.ll_bianji);
		tv_bianji = (TextView) findViewById(R.id.tv_bianji);
		mListView = (SwipeMenuListView) findViewById(R.id.listView);

		ll_jieusna = (LinearLayout) findViewById(R.id.ll_jieusna);
		tv_priva = (TextView) findViewById(R.id.tv_priva);
		tv_priva2 = (TextView) findViewById(R.id.tv_priva2);
		ll_jeisuan = (LinearLayout) findViewById(R.id.ll_jeisuan);
		tv_shulian = (TextView) findViewById(R.id.tv_shulian);
		ll_deste = (LinearLayout) findViewById(R.id.ll_deste);
		ll_shuanc = (LinearLayout) findViewById(R.id.ll_shuanc);
		all_check = (CheckBox) findViewById(R.id.all_check);

		api = new MallApi();
		theSun = new ArrayList<ShoppingCart>();

		mListView.setEmptyView(findViewById(R.id.goods_empty));
		api.setOnGetShoppingCartListListener(new OnListListener<ShoppingCartList>() {
			@Override
			public void onList(String status, List<ShoppingCartList> theSunSonList, String count, String amount) {
				// Status "0" is the success code; only the first list entry's items are used.
				if (status.equals("0")) {
					if (theSunSonList != null && theSunSonList.size() > 0) {
						// mPage is only set at its declaration, so each response replaces the cart
						// rather than appending to it.
						if (mPage == 1) {
							theSun.clear();
						}
						theSun.addAll(theSunSonList.get(0).getList());
						// A new adapter is built on every response, and setShow(!listViewState)
						// keeps the current edit mode after a reload.
						adapter = new ShoppingCartGoodsAdapter(ShoppingCartActivity.this, theSun, handler);
						adapter.setShow(!listViewState);
						mListView.setAdapter(adapter);
						adapter.notifyDataSetChanged();

					}
				}
			}

			@Override
			public void onError(ErrorCode error) {
				if (error.equals(ErrorCode.NetworkError)) {
					showToastDialog("网络错误");
				} else if (error.equals(ErrorCode.ServerError)) {
					showToastDialog("服务器错误");
				} else if (error.equals(ErrorCode.DataError)) {
					showToastDialog("数据错误");
				}
			}
		});
		api.getShoppingCartList();

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
			}
		});
		ll_bianji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Needs a non-empty cart, because adapter is null until the first successful load.
				if (theSun.size() > 0) {
					boolean isShow = adapter.isShow();
					adapter.setShow(!isShow);
					adapter.notifyDataSetChanged();
					if (listViewState) {
						changeState2Edit();
					} else {
						changeState2Normal();
					}
				}
			}
		});
		all_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (theSun.size() > 0) {
					selectedAll();
				}
			}
		});
		ll_jeisuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goCheckOut();
			}
		});
		ll_shuanc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Nothing is selected, so there is nothing to delete.
				if (deleteOrCheckOutShop().equals("") || deleteOrCheckOutShop() == null) {
					return;
				}
				// The iterator lets checked lines be removed while looping, and a delete request
				// goes out for each removed line.
				Iterator<ShoppingCart> cartIterator = theSun.iterator();
				while (cartIterator.hasNext()) {
					ShoppingCart cart = cartIterator.next();
					if (cart.isChecked()) {
						cartIterator.remove();
						api.getDeleteCar(cart.getRec_id());
						adapter.notifyDataSetChanged();
					}
				}
				// Clears the whole selection map and then puts flag back, because the stored
				// positions no longer match the shortened list.
				flag = false;
				selectedAll();
				flag = true;
			}
		});

		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.parseColor("#ee5b5b")));
				deleteItem.setWidth(dp2px(90));// 每个item的宽度

				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};

		mListView.setMenuCreator(creator);
		// After a successful delete, an empty cart resets the footer to zero and returns to normal
		// mode, and then the cart is fetched again in every case.
		api.setOnDeleteCarListener(new OnNoDataListener() {
			@Override
			public void onData(String status, String msg, String err) {
				if (status.equals("0")) {
					if (theSun.size() <= 0) {
						tv_priva.setText("￥0.00");
						tv_priva2.setText("￥0.00");
						tv_shulian.setText("结算");
						all_check.setChecked(false);
						changeState2Normal();
					}
					api.getShoppingCartList();
				}
			}

			@Override
			public void onError(ErrorCode error) {
				if (error.equals(ErrorCode.NetworkError)) {
					showToastDialog("网络错误");
				} else if (error.equals(ErrorCode.ServerError)) {
					showToastDialog("服务器错误");
				} else if (error.equals(ErrorCode.DataError)) {
					showToastDialog("数据错误");
				}
			}
		});
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					// Index 0 is the only swipe menu item, the delete button; its rec_id is read
					// before the line is removed locally.
					api.getDeleteCar(theSun.get(position).getRec_id());
					theSun.remove(position);
					adapter.notifyDataSetChanged();
					break;
				}
			}
		});
		mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			@Override
			public void onSwipeStart(int index) {

			}

			@Override
			public void onSwipeEnd(int position) {

			}
		});
	}

	private void changeState2Normal() {
		tv_bianji.setText("编辑");
		ll_jieusna.setVisibility(View.VISIBLE);
		ll_deste.setVisibility(View.GONE);
		listViewState = true;
	}

	private void changeState2Edit() {
		tv_bianji.setText("完成");
		ll_deste.setVisibility(View.VISIBLE);
		ll_jieusna.setVisibility(View.GONE);
		listViewState = false;
	}

	/**
	 * Sends the selected positions, such as "0,2", to the order screen as the shopIndex extra.
	 */
	private void goCheckOut() {

		if (deleteOrCheckOutShop().equals("") || deleteOrCheckOutShop() == null) {
			return;
		}
		String shopIndex = deleteOrCheckOutShop();
		Intent intent = new Intent(ShoppingCartActivity.this, ShoppingCartOrderActivity.class);
		intent.putExtra("shopIndex", shopIndex);
		startActivityForResult(intent, ORDERREQUEST);
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}

	private void selectedAll() {
		for (int i = 0; i < theSun.size(); i++) {
			ShoppingCartGoodsAdapter.getIsSelected().put(i, flag);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Appends each selected position followed by a comma and then drops the last comma, so
	 * positions 0 and 2 give "0,2"; an empty string means nothing is selected.
	 */
	private String deleteOrCheckOutShop() {
		String delShopIndex = "";

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < theSun.size(); i++) {
			if (ShoppingCartGoodsAdapter.getIsSelected().get(i)) {
				sb.append(i);
				sb.append(",");
			}
		}
		if (!sb.toString().equals("") && sb.toString() != null) {
			sb.deleteCharAt(sb.length() - 1);

			delShopIndex = sb.toString();
		}
		return delShopIndex;
	}

	private int dp2px(int dp) {
		// Converts density-independent pixels using the screen density, so 90 dp is 180 px at
		// density 2.0.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return from the order screen closes the cart, whatever the result code is.
		if (requestCode == ORDERREQUEST) {
			finish();
			overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
		}
	}

	@Override
	public void onBackPressed() {
		// Finishes directly so that the back key plays the same slide-down animation as the back
		// button.
		finish();
		overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
	}
	@Override
	protected void onResume() {
		super.onResume();
		getCookieText();
		
	};
}
