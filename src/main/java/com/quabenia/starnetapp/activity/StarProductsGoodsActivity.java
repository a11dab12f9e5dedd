/*
 * Shows one star's products in a pull-to-refresh grid and lets the user re-sort them by newest,
 * sales or price. Every load goes through MallApi.getHotStarProducts, and the single listener
 * registered in onCreate handles every answer. Sort clicks, pull-down and pull-up therefore differ
 * only in the page, order and sort they send. The handlers share mPage, order, sort, the three
 * toggle flags and the product list. mPage must be set before each request, because the listener
 * reads it when the answer arrives to decide whether to replace the list or append to it.
 */
package com.quabenia.starnetapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.adapter.StarShopGoodsAdapter;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.MallApi;
import com.quabenia.starnetapp.api.listener.OnDataListener;
import com.quabenia.starnetapp.bean.HotStarProducts;
import com.quabenia.starnetapp.bean.HotStarProductsList;
import com.quabenia.starnetapp.view.PullToRefreshBase;
import com.quabenia.starnetapp.view.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 明星商品页面
 * */
public class StarProductsGoodsActivity extends BaseActivity {

	private TextView tv_name;
	private ImageView ic_back;
	/**
	 * Page of the latest request. The answer listener clears the list when it is 1, and pull-up
	 * recomputes it from the list size.
	 */
	private int mPage = 1;
	private String uid;
	private MallApi tApi;
	private LinearLayout ll_newest;
	private ImageView iv_newest;
	private TextView tv_newest;
	private LinearLayout ll_sales_volume;
	private ImageView iv_sales_volume;
	private TextView tv_sales_volume;
	private LinearLayout ll_price;
	private ImageView iv_price;
	private TextView tv_price;
	private LinearLayout icon_shopping_cart;
	/**
	 * Per-tab toggles: true means the tab's last click asked for ascending order, so its next
	 * click asks for descending. A click on one tab resets the other two to false, so switching
	 * back to a tab starts with ascending.
	 */
	private boolean newest = false;
	private boolean sales_volume = false;
	private boolean price = false;
	/**
	 * Order and field of the last sort request, which pull-down and pull-up ask for again.
	 */
	private String order = "asc";
	private String sort = "last_update";
	private PullToRefreshGridView noScrollgridview_products;

	@Override
	protected void onCreate(Bundle savedInstanceState) {


		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_star_products);

		ic_back = (ImageView) findViewById(R.id.back);
		tv_name = (TextView) findViewById(R.id.tv_name);

		icon_shopping_cart = (LinearLayout) findViewById(R.id.icon_shopping_cart);

		ll_newest = (LinearLayout) findViewById(R.id.ll_newest);
		iv_newest = (ImageView) findViewById(R.id.iv_newest);
		tv_newest = (TextView) findViewById(R.id.tv_newest);

		ll_sales_volume = (LinearLayout) findViewById(R.id.ll_sales_volume);
		iv_sales_volume = (ImageView) findViewById(R.id.iv_sales_volume);
		tv_sales_volume = (TextView) findViewById(R.id.tv_sales_volume);

		ll_price = (LinearLayout) findViewById(R.id.ll_price);
		iv_price = (ImageView) findViewById(R.id.iv_price);
		tv_price = (TextView) findViewById(R.id.tv_price);

		// The newest tab starts highlighted to match the first request in onCreate, which sorts by
		// last_update ascending.
		iv_newest.setSelected(true);
		tv_newest.setBackgroundColor(getResources().getColor(R.color.star_city));

		// Star id from the caller, sent unchanged with every product request; getStringExtra gives
		// null if the extra is absent.
		uid = getIntent().getStringExtra("uid");

		tApi = new MallApi();

		// Backing list for the grid, captured by the answer and pull-up listeners; it is changed
		// in place and then followed by notifyDataSetChanged.
		final List<HotStarProducts> theSun_shop = new ArrayList<HotStarProducts>();

		ic_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 返回
				finish();
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_right_out);
			}
		});

		// 最新上架
		ll_newest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

					mPage = 1;
					sort = "last_update";
					// Worked case: newest starts false, so the first click asks for ascending and
					// sets it true. A second click asks for descending, shows icon_newest3 and
					// sets it false again. The request passes its order literally, and order is
					// stored only for later pulls.
					if (newest) {

						tApi.getHotStarProducts("img_url", 1, uid, "",
								"desc", "last_update");
						order = "desc";
						newest = false;
						iv_newest.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.icon_newest3));
					} else {
						tApi.getHotStarProducts("img_url", 1, uid, "",
								"asc", "last_update");
						order = "asc";
						newest = true;
						iv_newest.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.star_newest_show));
					}

					// Clear the other two tabs' flags and restore their default icons.
					sales_volume = false;
					price = false;
					iv_sales_volume
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.star_sales_volume_show));
					iv_price.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.star_price_show));

					// Selection state and text background mark the newest tab as active and the
					// other two as inactive.
					iv_newest.setSelected(true);
					tv_newest.setBackgroundColor(getResources().getColor(
							R.color.star_city));
					iv_sales_volume.setSelected(false);
					tv_sales_volume.setBackgroundColor(getResources()
							.getColor(R.color.product_text));
					iv_price.setSelected(false);
					tv_price.setBackgroundColor(getResources().getColor(
							R.color.product_text));
			}
		});
		// 销量优先
		ll_sales_volume.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


					mPage = 1;
					sort = "salenum";
					// Same toggle as the newest tab, for the sort field salenum; descending shows
					// icon_sales_volume3.
					if (sales_volume) {
						tApi.getHotStarProducts("img_url", 1, uid, "",
								"desc", "salenum");
						order = "desc";
						sales_volume = false;
						iv_sales_volume.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.icon_sales_volume3));
					} else {
						tApi.getHotStarProducts("img_url", 1, uid, "",
								"asc", "salenum");
						order = "asc";
						sales_volume = true;
						iv_sales_volume.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.star_sales_volume_show));
					}

					newest = false;
					price = false;
					iv_newest.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.star_newest_show));
					iv_price.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.star_price_show));

					iv_newest.setSelected(false);
					tv_newest.setBackgroundColor(getResources().getColor(
							R.color.product_text));
					iv_sales_volume.setSelected(true);
					tv_sales_volume.setBackgroundColor(getResources().getColor(
							R.color.star_city));
					iv_price.setSelected(false);
					tv_price.setBackgroundColor(getResources().getColor(
							R.color.product_text));
				
			}
		});

		// 按价格排序，再次点击切换升降序
		ll_price.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mPage = 1;
				sort = "shop_price";
				// Same toggle for shop_price: the first click after a reset sends asc and the next
				// sends desc, showing icon_price3.
				if (price) {
					tApi.getHotStarProducts("img_url", 1, uid, "", "desc",
							"shop_price");
					order = "desc";
					price = false;
					iv_price.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.icon_price3));
				} else {
					tApi.getHotStarProducts("img_url", 1, uid, "", "asc",
							"shop_price");
					order = "asc";
					price = true;
					iv_price.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.star_price_show));
				}

				newest = false;
				sales_volume = false;
				iv_sales_volume.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.star_sales_volume_show));
				iv_newest.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.star_newest_show));

				iv_newest.setSelected(false);
				tv_newest.setBackgroundColor(getResources().getColor(
						R.color.product_text));
				iv_sales_volume.setSelected(false);
				tv_sales_volume.setBackgroundColor(getResources().getColor(
						R.color.product_text));
				iv_price.setSelected(true);
				tv_price.setBackgroundColor(getResources().getColor(
						R.color.star_city));
			}
		});

		// 购物车
		icon_shopping_cart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(
						StarProductsGoodsActivity.this,
						ShoppingCartActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_up_in, R.anim.null_anim);

			}
		});

		// 商品
		noScrollgridview_products = (PullToRefreshGridView) findViewById(R.id.noScrollgridview_products);
		// A transparent selector removes the default highlight when a grid cell is pressed.
		noScrollgridview_products.getRefreshableView().setSelector(
				new ColorDrawable(Color.TRANSPARENT));
		// BOTH enables pull-down and pull-up, which reach the two handlers of the refresh listener
		// set below.
		noScrollgridview_products.setMode(PullToRefreshBase.Mode.BOTH);
		final StarShopGoodsAdapter adapterTodaySe = new StarShopGoodsAdapter(
				this, theSun_shop);
		noScrollgridview_products.setAdapter(adapterTodaySe);
		// One listener serves every product request from this screen, so it cannot tell which
		// action triggered an answer and relies on mPage instead.
		tApi.setOnGetHotStarProductsListener(new OnDataListener<HotStarProductsList>() {

			@Override
			public void onData(String status, HotStarProductsList data,
					String errorno, String message) {

				// Only status "0" fills the list. Any other status shows the server's message.
				if (status.equals("0")) {
					if (data != null) {

						// Sort clicks and pull-down request page 1 and set mPage to 1, so the
						// list is replaced; a pull-up appends.
						if (mPage == 1) {
							theSun_shop.clear();
						}

						if (data != null) {

							// The title is rewritten from each answer as the star's name with a
							// fixed suffix.
							tv_name.setText(data.getStar_name() + "-星品");
							// New items are added only when the list holds a whole number of
							// 20-item pages. Example: with 40 items a pull-up asks for page 3 and
							// its answer is appended; with 35 items it asks for page 2 and that
							// answer is not added.
							if (theSun_shop.size() % 20 == 0) {
								theSun_shop.addAll(data.getList());
							}
							adapterTodaySe.notifyDataSetChanged();
						}

					}

				} else {
					// A status other than "0" leaves the list as it was.
					showToastDialog(message);
				}
				// Stops the pull indicator on every answer, as onError does.
				noScrollgridview_products.onRefreshComplete();

			}

			@Override
			public void onError(ErrorCode code) {

				// Stopped first so that the indicator also ends for error codes with no matching
				// branch; those codes show no toast.
				noScrollgridview_products.onRefreshComplete();

				if (code.equals(ErrorCode.NetworkError)) {
					showToastDialog("网络错误");

				} else if (code.equals(ErrorCode.ServerError)) {
					showToastDialog("服务器错误");
				} else if (code.equals(ErrorCode.DataError)) {
					showToastDialog("数据错误");
				}
			}
		});

		// 首次加载明星商品
		tApi.getHotStarProducts("img_url", 1, uid, "", "asc", "last_update");

		// Opens the details screen for the tapped product, passing its goods_id.
		noScrollgridview_products
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {

						HotStarProducts product = (HotStarProducts) parent
								.getItemAtPosition(position);
						// 明星商品,点击事件
						Intent intent = new Intent(
								StarProductsGoodsActivity.this,
								CommodityDetailsActivity.class);
						intent.putExtra("goods_id", product.getGoods_id());
						startActivity(intent);
						overridePendingTransition(R.anim.push_up_in,
								R.anim.null_anim);

					}
				});

		// 明星商品上拉、下拉
		noScrollgridview_products
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {

						// Pull-down reloads page 1 in the selected sort order and replaces
						// the list.
						mPage = 1;
						tApi.getHotStarProducts("img_url", mPage, uid, "",
								order, sort);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {

						// Next page from the list size at 20 per page: 40 items give page 3. 0
						// items give page 1, which makes the answer replace the list.
						mPage = theSun_shop.size() / 20 + 1;

						tApi.getHotStarProducts("img_url", mPage, uid, "",
								order, sort);

					}
				});

	}

	/**
	 * Mirrors the back icon: finishes with the same slide-right transition instead of calling
	 * super.
	 */
	@Override
	public void onBackPressed() {
		// 返回键返回
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

}
