/*
 * Shows one order's shop and first goods item together with a delivery timeline. The order arrives
 * as a serialized MyAllOrder under the "theSun" extra, and the screen closes at once without it.
 * The header reads only index 0 of brand_list and of that brand's goods_list, so the order must
 * hold at least one of each. The timeline rows come from addData, which fills list before it is
 * handed to OrderViewLogisticsAdapter.
 */
package com.quabenia.starnetapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.adapter.OrderViewLogisticsAdapter;
import com.quabenia.starnetapp.bean.MyAllOrder;
import com.quabenia.starnetapp.bean.MyAllOrderGoods;
import com.quabenia.starnetapp.bean.MyAllOrderGoodsList;
import com.quabenia.starnetapp.bean.OrderLogisti;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.quabenia.starnetapp.view.NonScrollListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情中，查看物流界面
 */
public class OrderViewLogisticsActivity extends BaseActivity {
	//返回键
	private ImageView back, iv_goods_logo, goodsimage;
	//商品详情页展示
	private TextView nickname, goodsname, goodsprice, goods_size, goods_number, tv_sum;
	//单号，快递公司
	private TextView tv_waybill, tv_express;
	//star_order_logisti
	private NonScrollListView listView_star_order_logisti;
	/**
	 * Image display options shared by the shop logo and the goods picture.
	 */
	private DisplayImageOptions options;
	/**
	 * Timeline rows, filled once by addData before the adapter is created.
	 */
	private List<OrderLogisti> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_order_logistics);
		Intent intent = this.getIntent();
		// Without the extra there is nothing to show; the return stops the rest of onCreate from
		// running after finish.
		if (!intent.hasExtra("theSun")) {
			finish();
			return;
		}
		options = OptionsUtil.getOptions2();
		back = (ImageView) findViewById(R.id.back);
		iv_goods_logo = (ImageView) findViewById(R.id.iv_goods_logo);
		nickname = (TextView) findViewById(R.id.nickname);
		goodsimage = (ImageView) findViewById(R.id.goodsimage);
		goodsname = (TextView) findViewById(R.id.goodsname);
		goodsprice = (TextView) findViewById(R.id.goodsprice);
		goods_size = (TextView) findViewById(R.id.goods_size);
		goods_number = (TextView) findViewById(R.id.goods_number);
		tv_sum = (TextView) findViewById(R.id.tv_sum);
		MyAllOrder goods = (MyAllOrder) intent.getSerializableExtra("theSun");
		ImageLoader.getInstance().displayImage(goods.getBrand_list().get(0).getBrand_logo(), iv_goods_logo, options);
		nickname.setText(goods.getBrand_list().get(0).getBrand_name());
		// For example, a goods_number of 3 and an order_amount of 59.00 give 共3件商品 合计：59.00元.
		tv_sum.setText("共" + goods.getGoods_number() + "件商品" + " 合计：" + goods.getOrder_amount() + "元");
		ImageLoader.getInstance().displayImage(goods.getBrand_list().get(0).getGoods_list().get(0).getGoods_thumb(),
				goodsimage, options);
		goodsname.setText(goods.getBrand_list().get(0).getGoods_list().get(0).getGoods_name());
		goodsprice.setText(goods.getBrand_list().get(0).getGoods_list().get(0).getGoods_price());
		// Prefixed with "x ", so a count of 2 reads "x 2".
		goods_number.setText("x " + goods.getBrand_list().get(0).getGoods_list().get(0).getGoods_number());
		goods_size.setText(goods.getBrand_list().get(0).getGoods_list().get(0).getGoods_attr());
		//返回
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderViewLogisticsActivity.this.finish();
				OrderViewLogisticsActivity.this.overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_right_out);
			}
		});
		//订单物流展示
		list = new ArrayList<OrderLogisti>();
		// The list is filled before setAdapter, so no change notification is needed.
		addData();
		listView_star_order_logisti = (NonScrollListView) findViewById(R.id.listView_star_order_logisti);
		OrderViewLogisticsAdapter adapter = new OrderViewLogisticsAdapter(OrderViewLogisticsActivity.this, list);
		listView_star_order_logisti.setAdapter(adapter);
	}

	/**
	 * Appends five fixed OrderLogisti entries, each a time and a description, in the order shown
	 * and without any network request; calling it again would duplicate them.
	 */
	private void addData() {
		OrderLogisti date1 = new OrderLogisti("2015-10-11 13:07", "已签收，签收人是草签");
		OrderLogisti date2 = new OrderLogisti("2015-10-11 12:14", "快递正在派件");
		OrderLogisti date3 = new OrderLogisti("2015-10-11 08:22", "上海发往闸北区分公司");
		OrderLogisti date4 = new OrderLogisti("2015-10-09 14:53", "快递从北京发往上海");
		OrderLogisti date5 = new OrderLogisti("2015-10-09 13:26", "北京公司已收件");
		list.add(date1);
		list.add(date2);
		list.add(date3);
		list.add(date4);
		list.add(date5);

	}

	/**
	 * Same exit as the back icon, using the slide animations.
	 */
	@Override
	public void onBackPressed() {
		this.finish();
		this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
