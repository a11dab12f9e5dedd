/*
 * Collects text, selected goods and photos, then publishes them through two chained requests on
 * one TheSunShowApi. First the photos are uploaded; the upload callback then posts the show with
 * the returned photo ids, the goods ids and tag "4". One progress dialog stays open across both
 * requests and is dismissed on every ending path. Goods come back from IneedAsunStarGoodsActivity
 * and photo paths come back from MultiImageSelectorActivity as "select_result". Every exit clears
 * the shared Bimp.GoodsSelectBitmap, so the next visit starts with no goods selected.
 */
package com.quabenia.starnetapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.TheSunShowApi;
import com.quabenia.starnetapp.api.listener.OnDataListener;
import com.quabenia.starnetapp.bean.ImagePhoneList;
import com.quabenia.starnetapp.bean.StarGoods;
import com.quabenia.starnetapp.bean.StarTrailList;
import com.quabenia.starnetapp.multi_image_selector.MultiImageSelectorActivity;
import com.quabenia.starnetapp.util.Bimp;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.quabenia.starnetapp.util.PublicWay;
import com.quabenia.starnetapp.util.Res;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 明星晒单：选自己的商品、选照片、写内容，上传照片后以明星推荐（tag_class 4）发布
 */
public class IneedAsunStarActivity extends BaseActivity {

	/**
	 * Result code handed back to the caller after a successful publish.
	 */
	public static final int AREARESULT = 200;

	private TheSunShowApi api;
	private EditText et_textbox;
	private ImageView goods_thumb;
	private TextView tv_goods;
	private GridAdapter adapter;
	/**
	 * The selector's result replaces this whole list. GridAdapter reads the field on every call,
	 * so the new list shows after notifyDataSetChanged.
	 */
	private ArrayList<String> paths = new ArrayList<String>();
	/**
	 * A copy of the shared goods selection, taken when the goods screen returns.
	 */
	private List<StarGoods> goods = new ArrayList<StarGoods>();
	private DisplayImageOptions options;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Res.init(this);
		setContentView(R.layout.activity_ineedasun_star);
		options = OptionsUtil.getOptions2();
		api = new TheSunShowApi();
		et_textbox = (EditText) findViewById(R.id.et_textbox);
		goods_thumb = (ImageView) findViewById(R.id.goods_thumb);
		tv_goods = (TextView) findViewById(R.id.tv_goods);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				close();
			}
		});
		/** 选商品 */
		findViewById(R.id.ll_goods).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(IneedAsunStarActivity.this, IneedAsunStarGoodsActivity.class);
				startActivityForResult(intent, IneedAsunStarGoodsActivity.SETLECTREQUEST);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}
		});
		/** 选照片 */
		adapter = new GridAdapter();
		GridView gridView = (GridView) findViewById(R.id.noScrollgridview);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Any cell, including an existing photo, opens the selector. The current paths go in
			// as default_list, and the limit is PublicWay.num.
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(IneedAsunStarActivity.this, MultiImageSelectorActivity.class);
				intent.putExtra("show_camera", true);
				intent.putExtra("max_select_count", PublicWay.num);
				intent.putExtra("select_count_mode", 1);
				intent.putStringArrayListExtra("default_list", paths);
				startActivityForResult(intent, 10001);
			}
		});
		/** 发布 */
		findViewById(R.id.tv_release).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String content = et_textbox.getText().toString();
				// Checks run in this order, content, goods, then photos, and only the first
				// failure is shown.
				if (content.trim().equals("")) {
					showToastDialog("内容不能为空");
				} else if (goods.size() <= 0) {
					showToastDialog("请选择商品!");
				} else if (paths.size() <= 0) {
					showToastDialog("请选择至少一张图片!");
				} else {
					// The dialog stays open until the publish callback or any error dismisses it.
					showDialogMessage(getResources().getString(R.string.button_send_show));
					api.getUploadPhotoNew(paths);
				}
			}
		});

		// 先上传照片，再把照片 id（"a, b"）和商品 id（"1,2"）随内容发布
		api.setOnUploadPhotoListener(new OnDataListener<ImagePhoneList>() {
			@Override
			public void onData(String status, ImagePhoneList data, String errorno, String message) {
				if (status.equals("0") && null != data) {
					// Photo ids are collected in the order the server returned them.
					String[] imageidarray = new String[data.getList().size()];
					for (int i = 0; i < data.getList().size(); i++) {
						imageidarray[i] = data.getList().get(i).getImagesid();
					}
					// For ids 12 and 15, Arrays.toString gives "[12, 15]" and trimming the
					// brackets gives "12, 15". A single id gives "7", and an empty list gives an
					// empty string.
					String imagestr = Arrays.toString(imageidarray);
					String imageid = imagestr.substring(1, imagestr.length() - 1);
					StringBuilder goodsId = new StringBuilder();
					// A comma is written only before the second and later ids, so goods 3 and 8
					// give "3,8" with no spaces.
					for (StarGoods g : goods) {
						goodsId.append(goodsId.length() > 0 ? "," : "").append(g.getGoods_id());
					}
					api.getUploadUserShow(et_textbox.getText().toString(), "", "android", imageid, "first", "4", goodsId.toString());
				} else {
					// A failed status or a null data payload ends the chain here, so the publish
					// request is never sent.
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

		api.setOnUploadUserListener(new OnDataListener<StarTrailList>() {
			@Override
			public void onData(String status, StarTrailList data, String errorno, String message) {
				// The dialog is closed before either outcome is handled.
				dimissDialog();
				if (status.equals("0")) {
					// The result is set before close() finishes the activity, so the caller
					// receives AREARESULT.
					setResult(AREARESULT, new Intent());
					showToastDialog("发布成功");
					close();
				} else {
					showToastDialog(message);
				}
			}

			@Override
			public void onError(ErrorCode code) {
				dimissDialog();
				showError(code);
			}
		});
	}

	private void showError(ErrorCode code) {
		if (code.equals(ErrorCode.NetworkError)) {
			showToastDialog("网络错误");
		} else if (code.equals(ErrorCode.ServerError)) {
			showToastDialog("服务器错误");
		} else if (code.equals(ErrorCode.DataError)) {
			showToastDialog("数据错误");
		}
	}

	private void close() {
		// The shared goods selection is cleared on every exit, including after a successful
		// publish.
		Bimp.GoodsSelectBitmap.clear();
		finish();
		overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
	}

	@SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The goods screen replies with its request code as the result code.
		if (requestCode == IneedAsunStarGoodsActivity.SETLECTREQUEST && resultCode == IneedAsunStarGoodsActivity.SETLECTREQUEST) {
			// 传回的就是 Bimp.GoodsSelectBitmap 本身，复制一份
			goods = new ArrayList<StarGoods>((List<StarGoods>) data.getSerializableExtra("goods"));
			StringBuilder names = new StringBuilder();
			for (StarGoods g : goods) {
				// Goods names are joined with "、" for display.
				names.append(names.length() > 0 ? "、" : "").append(g.getGoods_name());
			}
			tv_goods.setText(names.toString());
			// The first selected item's thumbnail represents the selection.
			if (goods.size() > 0) {
				ImageLoader.getInstance().displayImage(goods.get(0).getGoods_thumb(), goods_thumb, options);
			}
		} else if (requestCode == 10001 && resultCode == RESULT_OK) {
			paths = data.getStringArrayListExtra("select_result");
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBackPressed() {
		close();
	}

	/**
	 * 已选照片，最后一格是添加按钮（满 9 张时不显示）
	 */
	private class GridAdapter extends BaseAdapter {

		public int getCount() {
			// The add cell is appended while fewer than PublicWay.num photos are chosen. With a
			// limit of 9, 3 photos give 4 cells and 9 photos give 9 cells.
			return paths.size() < PublicWay.num ? paths.size() + 1 : paths.size();
		}

		public Object getItem(int position) {
			// The add cell has no item, so it returns null.
			return position < paths.size() ? paths.get(position) : null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_published_grida, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// This position exists only when the add cell is present.
			if (position == paths.size()) {
				image.setImageResource(R.drawable.add_more_photo);
			} else {
				ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(paths.get(position)), image, options);
			}
			return convertView;
		}
	}
}
