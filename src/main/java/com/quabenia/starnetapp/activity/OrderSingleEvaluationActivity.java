/*
 * Shows the goods of one order as a list in which each row takes a review text and photos, and
 * publishes that row's review. onCreate reads the order id, registers listeners on two API objects
 * and requests the order's goods. The rows share state through pathsMap (photo paths) and
 * contentMap (typed text), both keyed by row position. Releasing a row with photos uploads them
 * first, and that listener then posts the text with the returned image ids; without photos the
 * text posts at once. A successful post sets result code 400 and finishes, while photo picks come
 * back under request code 1001 and replace the list of the row in currentPosition.
 */
package com.quabenia.starnetapp.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.MallApi;
import com.quabenia.starnetapp.api.item.TheSunShowApi;
import com.quabenia.starnetapp.api.listener.OnDataListener;
import com.quabenia.starnetapp.api.listener.OnListListener;
import com.quabenia.starnetapp.bean.ImageItem;
import com.quabenia.starnetapp.bean.ImagePhoneList;
import com.quabenia.starnetapp.bean.MyAllOrderSing;
import com.quabenia.starnetapp.bean.StarTrailList;
import com.quabenia.starnetapp.multi_image_selector.MultiImageSelectorActivity;
import com.quabenia.starnetapp.util.Bimp;
import com.quabenia.starnetapp.util.DensityUtil;
import com.quabenia.starnetapp.util.FileUtils;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.quabenia.starnetapp.util.PublicWay;
import com.quabenia.starnetapp.util.Res;
import com.quabenia.starnetapp.view.HorizontalListView;
import com.quabenia.starnetapp.view.NonScrollGridView;
import com.quabenia.starnetapp.widget.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderSingleEvaluationActivity extends BaseActivity {
	private RelativeLayout parent;
	private LinearLayout ll_popup;
	private PopupWindow pop = null;
	private ImageView back;
	private NonScrollGridView noScrollgridview;
	private String order_id;
	private TextView goodsname; // 商品名称
	private TextView goodsprice; // 商品价格
	private TextView goods_size; // 商品尺寸
	private ImageView goodsimage; // 商品图片
	private TextView goods_number; // 商品数量
	private EditText et_textbox;
	private ImageView iv_phone;
	private MallApi api;
	private MyListView listView;
	private TheSunShowApi releaseApi;
	private List<MyAllOrderSing> orderdetails;
	private MyOrderSingLeAdapter myadapter;
	/**
	 * Row whose text box was last tapped, or -1 for none; getView gives focus back to that row's
	 * box when it re-renders.
	 */
	private int index = -1;
	private int current = 0;
	/**
	 * Holds the PhotoAdapter that getView built most recently; each call overwrites it, and
	 * onActivityResult refreshes it after a pick.
	 */
	private PhotoAdapter adapter;
	/**
	 * Row that last opened a photo picker or pressed release; the result and upload callbacks read
	 * it to know which row the data belongs to.
	 */
	private int currentPosition = 0;
	/**
	 * Row position to the local photo paths chosen for that row; getView creates an empty list for
	 * a row the first time that row is drawn.
	 */
	private Map<Integer, ArrayList<String>> pathsMap;
	/**
	 * Row position to the review text; the shown code stores only Strings here, so the casts to
	 * String when reading succeed.
	 */
	private Map<Integer, Object> contentMap;
	/**
	 * Screen width in pixels, used to size the photo cells and the add button.
	 */
	private int mWidth;
	private DisplayImageOptions options;
	private List<String> imagesList;
	private View parentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Res.init(this);
		// Registers this activity in the shared list, so the back button and back key can finish
		// every registered activity together.
		PublicWay.activityList.add(this);
		parentView = getLayoutInflater().inflate(R.layout.layout_order_single_evaluation, null);
		setContentView(parentView);
		Intent intent = getIntent();
		// Without an order id nothing is initialised and the activity closes at once.
		if (intent.hasExtra("order_id")) {
			order_id = intent.getStringExtra("order_id");
			api = new MallApi();
			releaseApi = new TheSunShowApi();
			contentMap = new HashMap<Integer, Object>();
			pathsMap = new HashMap<Integer, ArrayList<String>>();
			imagesList = new ArrayList<String>();
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metrics);
			mWidth = metrics.widthPixels;
			options = OptionsUtil.getOptions2();
			back = (ImageView) findViewById(R.id.back);
			listView = (MyListView) findViewById(R.id.listView);
			orderdetails = new ArrayList<MyAllOrderSing>();
			myadapter = new MyOrderSingLeAdapter();
			listView.setAdapter(myadapter);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Finishes each non-null registered activity, including this one, and plays
					// the slide-out animation.
					for (int i = 0; i < PublicWay.activityList.size(); i++) {
						if (null != PublicWay.activityList.get(i)) {
							PublicWay.activityList.get(i).finish();
							finish();
							overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
						}
					}
				}
			});
			api.setOnGetOrderSingListener(new OnListListener<MyAllOrderSing>() {

				@Override
				public void onList(String status, List<MyAllOrderSing> data, String errorno, String message) {
					// Status "0" means success; the goods are appended, so a second load would add
					// to the rows already shown.
					if (status.equals("0")) {
						orderdetails.addAll(data);
						myadapter.notifyDataSetChanged();
					} else {
						showToastDialog(message);
					}

				}

				@Override
				public void onError(ErrorCode code) {
					if (code.equals(ErrorCode.NetworkError)) {
						showToastDialog("网络错误");
					} else if (code.equals(ErrorCode.ServerError)) {
						showToastDialog("服务器错误");
					} else if (code.equals(ErrorCode.DataError)) {
						showToastDialog("数据错误");
					}

				}
			});
			// 发布谈一谈照片
			releaseApi.setOnUploadPhotoListener(new OnDataListener<ImagePhoneList>() {

				@Override
				public void onData(String status, ImagePhoneList data, String errorno, String message) {
					// Only here are the photos already on the server; the text is posted next, and
					// the progress dialog stays open until that second call reports back.
					if (status.equals("0") && data != null) {
						String[] imageidarray = new String[data.getList().size()];
						for (int i = 0; i < data.getList().size(); i++) {
							imageidarray[i] = data.getList().get(i).getImagesid();
						}
						// Joins the returned ids into one comma-separated string, e.g. ids 12 and
						// 34 give "[12, 34]", and the substring strips the brackets to "12, 34".
						String imagestr = Arrays.toString(imageidarray);
						String imageid = imagestr.substring(1, imagestr.length() - 1);
						// Posts the text of the row in currentPosition, with that item's
						// attribute, goods id and order number, plus the literal values "android",
						// "first" and "5".
						releaseApi.getUploadUser((String) contentMap.get(currentPosition), orderdetails.get(currentPosition).getGoods_attr(), "android", imageid, "first",
								"5", orderdetails.get(currentPosition).getGoods_id(), orderdetails.get(currentPosition).getOrder_sn());
					} else {
						dimissDialog();
						showToastDialog(message);
					}
				}

				@Override
				public void onError(ErrorCode code) {
					dimissDialog();
					if (code.equals(ErrorCode.NetworkError)) {
						dimissDialog();
						showToastDialog("网络错误");
					} else if (code.equals(ErrorCode.ServerError)) {
						dimissDialog();
						showToastDialog("服务器错误");
					} else if (code.equals(ErrorCode.DataError)) {
						dimissDialog();
						showToastDialog("数据错误");
					}

				}
			});
			// 发布谈一谈content
			releaseApi.setOnGetReleaseMultiListener(new OnListListener<StarTrailList>() {

				@Override
				public void onError(ErrorCode code) {
					dimissDialog();
					if (code.equals(ErrorCode.NetworkError)) {
						dimissDialog();
						showToastDialog("网络错误");
					} else if (code.equals(ErrorCode.ServerError)) {
						dimissDialog();
						showToastDialog("服务器错误");
					} else if (code.equals(ErrorCode.DataError)) {
						dimissDialog();
						showToastDialog("数据错误");
					}
				}

				@Override
				public void onList(String status, List<StarTrailList> data, String errorno, String message) {
					if ("0".equals(status)) {
						dimissDialog();
						showToastDialog("发布成功");
						Intent intent = new Intent();
						// Result code 400 tells the calling screen that a review was published.
						setResult(400, intent);
						finish();
						overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
					} else {
						dimissDialog();
						showToastDialog(message);
					}

				}

			});
			// 发布谈一谈content+图片id
			releaseApi.setOnUploadUserListener(new OnDataListener<StarTrailList>() {

				@Override
				public void onData(String status, StarTrailList data, String errorno, String message) {
					if (status.equals("0")) {
						dimissDialog();
						showToastDialog("发布成功");
						// Drops the published row from the list before the activity finishes.
						orderdetails.remove(currentPosition);
						Intent intent = new Intent();
						setResult(400, intent);
						finish();
						overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
					} else {
						dimissDialog();
						showToastDialog(message);
					}

				}

				@Override
				public void onError(ErrorCode code) {
					dimissDialog();
					if (code.equals(ErrorCode.NetworkError)) {
						dimissDialog();
						showToastDialog("网络错误");
					} else if (code.equals(ErrorCode.ServerError)) {
						dimissDialog();
						showToastDialog("服务器错误");
					} else if (code.equals(ErrorCode.DataError)) {
						dimissDialog();
						showToastDialog("数据错误");
					}

				}
			});
			// Loads the goods; the list stays empty until the order listener adds data.
			api.getOrderSingList(order_id);
		} else {
			finish();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Redraws the rows on return, so row text and photos show the state held in the maps.
		myadapter.notifyDataSetChanged();
	}

	/**
	 * 拍照功能
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	/**
	 * Request code for the camera intent; the photo picker uses 1001 instead.
	 */
	private static final int TAKE_PICTURE = 10001;

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1001:
			if (resultCode == RESULT_OK) {
				// Replaces the row's whole path list with the picker's "select_result" list, so
				// photos removed in the picker also vanish from the row.
				pathsMap.put(currentPosition, data.getStringArrayListExtra("select_result"));
				adapter.notifyDataSetChanged();
			}
			break;
		case TAKE_PICTURE:
			// A camera shot is added only while the row's image list in Bimp.imagesMap has fewer
			// than 9 entries. The file name is the current time in milliseconds, so the saved path
			// is FileUtils.SDPATH plus that number plus ".JPEG".
			if (Bimp.imagesMap.get(currentPosition).size() < 9 && resultCode == RESULT_OK) {
				String fileName = String.valueOf(System.currentTimeMillis());
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				FileUtils.saveBitmap(bm, fileName);
				ImageItem takePhoto = new ImageItem();
				takePhoto.setBitmap(bm);
				takePhoto.setImagePath(FileUtils.SDPATH + fileName + ".JPEG");
				Bimp.imagesMap.get(currentPosition).add(takePhoto);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds one row for each order item, with its goods details, a review box, a photo strip and
	 * a release button.
	 */
	public class MyOrderSingLeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return orderdetails.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Creates empty entries on first draw, so the later lookups by position find a list
			// and a String.
			if (pathsMap.get(position) == null) {
				pathsMap.put(position, new ArrayList<String>());
			}
			if (contentMap.get(position) == null) {
				contentMap.put(position, "");
			}
			View v;
			ViewHolder holder;
			if (convertView == null) {
				v = View.inflate(OrderSingleEvaluationActivity.this, R.layout.share_with_comment_item, null);
				holder = new ViewHolder();
				holder.goods_thumb = (ImageView) v.findViewById(R.id.goods_thumb);
				holder.brand_name = (TextView) v.findViewById(R.id.brand_name);
				holder.goods_name = (TextView) v.findViewById(R.id.goods_name);
				holder.goods_attr = (TextView) v.findViewById(R.id.goods_attr);
				holder.goods_price = (TextView) v.findViewById(R.id.goods_price);
				holder.et_textbox = (EditText) v.findViewById(R.id.et_textbox);
				holder.hListView = (HorizontalListView) v.findViewById(R.id.hListView);
				holder.iv_add_more = (ImageView) v.findViewById(R.id.iv_add_more);
				holder.tv_release = (TextView) v.findViewById(R.id.tv_release);
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (ViewHolder) v.getTag();
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
			// With width 0 and weight 1, the strip fills whatever width the add button beside it
			// leaves.
			params.weight = 1.0F;
			// The cell side is the screen width minus 60dp, split into five. For example, at 1080
			// px wide, and if dip2px turns 60dp into 180 px, the side is (1080 - 180) / 5 = 180
			// px.
			params.height = (mWidth - DensityUtil.dip2px(OrderSingleEvaluationActivity.this, 60F)) / 5;
			params.topMargin = DensityUtil.dip2px(OrderSingleEvaluationActivity.this, 10F);
			params.bottomMargin = DensityUtil.dip2px(OrderSingleEvaluationActivity.this, 10F);
			params.leftMargin = DensityUtil.dip2px(OrderSingleEvaluationActivity.this, 10F);
			holder.hListView.setLayoutParams(params);
			params = new LinearLayout.LayoutParams(0, 0);
			// The add button uses the same side as a photo cell, so it lines up with the strip.
			params.width = (mWidth - DensityUtil.dip2px(OrderSingleEvaluationActivity.this, 60F)) / 5;
			params.height = params.width;
			params.topMargin = DensityUtil.dip2px(OrderSingleEvaluationActivity.this, 10F);
			params.bottomMargin = DensityUtil.dip2px(OrderSingleEvaluationActivity.this, 10F);
			params.rightMargin = DensityUtil.dip2px(OrderSingleEvaluationActivity.this, 10F);
			holder.iv_add_more.setLayoutParams(params);
			// From 4 photos on, the strip has no add tile, so this separate button takes over
			// adding. INVISIBLE keeps its space so the strip width does not change.
			if (pathsMap.get(position).size() >= 4) {
				holder.iv_add_more.setVisibility(View.VISIBLE);
			} else {
				holder.iv_add_more.setVisibility(View.INVISIBLE);
			}
			MyAllOrderSing theSun = orderdetails.get(position);
			ImageLoader.getInstance().displayImage(theSun.getGoods_thumb(), holder.goods_thumb, options);
			holder.goods_name.setText(theSun.getGoods_name());
			holder.goods_attr.setText(theSun.getGoods_attr());
			holder.goods_price.setText(theSun.getGoods_price());
			// The box's tag holds the row it shows now, so after the view is recycled the watcher
			// writes the text to that row and not to an old one.
			holder.et_textbox.setTag(Integer.valueOf(position));
			// Restores the row's saved text; setText also fires the watcher, which stores the same
			// text again.
			holder.et_textbox.setText((String) contentMap.get(Integer.valueOf(position)));
			holder.et_textbox.setOnClickListener(new android.view.View.OnClickListener() {

				public void onClick(View v) {
					// Remembers the tapped row, because a redraw clears focus from every box.
					index = position;
				}
			});
			final ViewHolder textHolder = holder;
			holder.et_textbox.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Reads the position from the tag at the moment of typing instead of using the
					// position captured when the watcher was added.
					int position4et = ((Integer) textHolder.et_textbox.getTag()).intValue();
					contentMap.put(Integer.valueOf(position4et), s.toString());
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}

			});
			// Clears focus in every row; only the row in index asks for focus again below.
			holder.et_textbox.clearFocus();
			if (index != -1 && index == position) {
				holder.et_textbox.setFocusable(true);
				holder.et_textbox.setFocusableInTouchMode(true);
				holder.et_textbox.requestFocus();
			}

			// Each draw builds a new strip adapter bound to this row's position.
			adapter = new PhotoAdapter(OrderSingleEvaluationActivity.this, position);
			adapter.update();
			holder.hListView.setAdapter(adapter);

			holder.hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int photoPosition, long id) {
					currentPosition = position;
					// A tap on the index equal to the number of paths is the add tile, which only
					// exists while the row has fewer than 4 photos. Any other index opens the
					// gallery on that photo.
					if (photoPosition == pathsMap.get(Integer.valueOf(position)).size()) { // 添加照片
						Intent intent = new Intent(OrderSingleEvaluationActivity.this, MultiImageSelectorActivity.class);
						intent.putExtra("show_camera", true);
						// The picker allows up to 9 photos and starts with the row's current paths
						// already selected.
						intent.putExtra("max_select_count", 9);
						intent.putExtra("select_count_mode", 1);
						intent.putStringArrayListExtra("default_list", pathsMap.get(position));
						startActivityForResult(intent, 1001);
					} else {
						Intent intent = new Intent(OrderSingleEvaluationActivity.this, GalleryActivity.class);
						intent.putExtra("position", "1");
						intent.putExtra("ID", photoPosition);
						intent.putStringArrayListExtra("paths", pathsMap.get(position));
						// Uses the same request code 1001, so the gallery's "select_result" also
						// replaces the row's list.
						startActivityForResult(intent, 1001);
						overridePendingTransition(R.anim.push_up_in, R.anim.null_anim);
					}
				}
			});
			holder.iv_add_more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OrderSingleEvaluationActivity.this, MultiImageSelectorActivity.class);
					intent.putExtra("show_camera", true);
					intent.putExtra("max_select_count", 9);
					intent.putExtra("select_count_mode", 1);
					intent.putStringArrayListExtra("default_list", pathsMap.get(position));
					startActivityForResult(intent, 1001);
				}

			});

			holder.tv_release.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					currentPosition = position;
					// Empty text blocks publishing with a toast; otherwise a progress dialog
					// opens, and the API listeners close it.
					if (!TextUtils.isEmpty((String) contentMap.get(Integer.valueOf(position)))) {
						showDialogMessage(getResources().getString(R.string.button_send_show));
						if (pathsMap.get(position).size() > 0) {
							// Photos are uploaded first; the upload listener then posts the text
							// with the new image ids.
							releaseApi.getUploadPhotoNew(pathsMap.get(position));
						} else {
							Log.i("TAG", contentMap.get(Integer.valueOf(currentPosition)) + "");
							Log.i("TAG", orderdetails.get(currentPosition).getGoods_attr());
							Log.i("TAG", orderdetails.get(currentPosition).getGoods_id());
							// With no photos, the text posts directly with an empty image id
							// string.
							releaseApi.getUploadUser((String) contentMap.get(position), orderdetails.get(position).getGoods_attr(), "android", "", "first", "5",
									orderdetails.get(position).getGoods_id(), orderdetails.get(position).getOrder_sn());
						}
					} else {
						showToastDialog("评论内容不能为空");
					}
				}

			});
			return v;
		}
	}

	/**
	 * Fills one row's photo strip from that row's list in pathsMap, and adds a trailing add tile
	 * while there is room.
	 */
	@SuppressLint("HandlerLeak")
	public class PhotoAdapter extends BaseAdapter {
		private int selectedPosition = -1;
		private LayoutInflater inflater;
		private int myPosition;
		/**
		 * The handler is created when the adapter is built, on the main thread from getView, so
		 * message 1 refreshes the strip on that thread.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		public PhotoAdapter(Context context, int position) {
			myPosition = position;
			inflater = LayoutInflater.from(context);
		}

		public void update() {
		}

		@Override
		public int getCount() {
			// There is one cell per photo, plus an add tile below 4 photos. For example, 2 paths
			// give 3 cells and 4 paths give 4 cells.
			return pathsMap.get(Integer.valueOf(myPosition)).size() >= 4 ? pathsMap.get(Integer.valueOf(myPosition)).size() : pathsMap
					.get(Integer.valueOf(myPosition)).size() + 1;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
			params.width = (mWidth - DensityUtil.dip2px(OrderSingleEvaluationActivity.this, 60F)) / 5;
			params.height = params.width;
			params.rightMargin = DensityUtil.dip2px(OrderSingleEvaluationActivity.this, 10F);
			holder.image.setLayoutParams(params);
			holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Only the extra last cell, where position equals the path count, shows the add
			// drawable.
			if (position == pathsMap.get(Integer.valueOf(myPosition)).size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.add_more_photo));
			} else {
				// Local paths are wrapped with the file scheme so ImageLoader reads them from
				// disk.
				ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(pathsMap.get(Integer.valueOf(myPosition)).get(position)),
						holder.image, options);
			}
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

		public void loading() {
			// A background thread raises Bimp.max one step at a time until it equals the size of
			// Bimp.tempSelectBitmap. Each step posts message 1, so the handler refreshes the strip
			// on the main thread.
			new Thread(new Runnable() {
				public void run() {
					while (true) {
						if (Bimp.max == Bimp.tempSelectBitmap.size()) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						} else {
							Bimp.max += 1;
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Holds the views of one order row, so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		ImageView goods_thumb;/* 商品图片 */
		TextView brand_name;/* 品牌名称 */
		TextView goods_name;/* 商品名称 */
		TextView goods_attr;/* 商品属性 */
		TextView goods_price;/* 购买价格 */
		EditText et_textbox;
		HorizontalListView hListView;
		ImageView iv_add_more;
		TextView tv_release;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes every registered activity in the same way as the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			for (int i = 0; i < PublicWay.activityList.size(); i++) {
				if (null != PublicWay.activityList.get(i)) {
					PublicWay.activityList.get(i).finish();
					finish();
					overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
				}
			}
			return true;
		}
		// Both branches return true, so no key event reaches the superclass handler.
		return true;
	}
}
