/*
 * Lets the user write a text post about one purchased goods item, passed in as the "ordinary"
 * extra, attach up to 9 images, and publish it. The selected local image paths live in the `paths`
 * field. The image picker or the gallery, both started with request 10001, replace that field, and
 * GridAdapter reads it on every count and view. Publishing runs in two chained network steps.
 * First TheSunShowApi.getUploadPhotoNew uploads the paths, then its listener joins the returned
 * image ids and calls getUploadUser. When getUploadUser succeeds, the screen returns AREARESULT
 * and finishes.
 */
package com.quabenia.starnetapp.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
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
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.TheSunShowApi;
import com.quabenia.starnetapp.api.listener.OnDataListener;
import com.quabenia.starnetapp.bean.ImageItem;
import com.quabenia.starnetapp.bean.ImagePhoneList;
import com.quabenia.starnetapp.bean.IneedAsunOrdinary;
import com.quabenia.starnetapp.bean.StarTrailList;
import com.quabenia.starnetapp.multi_image_selector.MultiImageSelectorActivity;
import com.quabenia.starnetapp.util.Bimp;
import com.quabenia.starnetapp.util.DensityUtil;
import com.quabenia.starnetapp.util.FileUtils;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.quabenia.starnetapp.util.PublicWay;
import com.quabenia.starnetapp.util.Res;
import com.quabenia.starnetapp.view.HorizontalListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IneedAsunActivity extends BaseActivity {

	/**
	 * Result code set for the calling activity after a successful publish.
	 */
	public static final int AREARESULT = 400;

	private TheSunShowApi api;

	private LinearLayout ll_popup;
	private PopupWindow pop = null;
	private TextView tv_title,//标题
			tv_release;//发布
	private ImageView 
			back,//返回
			goods_thumb,//照片
			iv_phone,//手机
			iv_add_more;//添加更多照片

	private HorizontalListView noScrollgridview;
	private TextView goods_name,//商品名称
					 goods_attr,//商品样色 
					 goods_price;//商品价格
	private EditText et_textbox;//输入框

	/**
	 * Thumbnail strip adapter; it holds no list of its own and reads `paths` directly.
	 */
	private GridAdapter adapter;
	private View parentView;


	private ProgressDialog progDialog = null;
	/**
	 * Request code for the camera capture started by photo(); its result goes into
	 * Bimp.tempSelectBitmap, not into `paths`.
	 */
	private static final int TAKE_PICTURE = 1;
	/**
	 * Goods data from the "ordinary" extra; its attr and id are sent along with the post.
	 */
	private IneedAsunOrdinary orive;
	/**
	 * Starts empty and is replaced whole, not appended to, on each result for request 10001.
	 */
	private List<String> paths;
	/**
	 * Screen width in pixels; it must be set before init(), because every tile size is derived
	 * from it.
	 */
	private int mWidth;
	private DisplayImageOptions options;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Res.init(this);
		PublicWay.activityList.add(this);
		parentView = getLayoutInflater().inflate(R.layout.layout_ineedasun, null);
		setContentView(parentView);
		Intent intent = getIntent();
		// Without the "ordinary" extra the activity closes at once, and no views or listeners are
		// set up.
		if (!intent.hasExtra("ordinary")) {
			this.finish();
		} else {

			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metrics); 
			mWidth = metrics.widthPixels;


			options = OptionsUtil.getOptions2(); 
			/** 实例化属性 */
			paths = new ArrayList<String>();
			orive = (IneedAsunOrdinary) intent.getSerializableExtra("ordinary");
			back = (ImageView) this.findViewById(R.id.back);
			goods_thumb = (ImageView) this.findViewById(R.id.goods_thumb);
			goods_name = (TextView) this.findViewById(R.id.goods_name);
			goods_attr = (TextView) this.findViewById(R.id.goods_attr);
			goods_price = (TextView) this.findViewById(R.id.goods_price);
			et_textbox = (EditText) this.findViewById(R.id.et_textbox);
			iv_phone = (ImageView) this.findViewById(R.id.iv_phone);
			tv_release = (TextView) this.findViewById(R.id.tv_release);
			tv_title = (TextView) this.findViewById(R.id.tv_title);
			iv_add_more = (ImageView) this.findViewById(R.id.iv_add_more);
			api = new TheSunShowApi();

			// Called after the views are found, because init() resizes iv_add_more and binds the
			// grid.
			init();
			/** 布局赋值 */
			ImageLoader.getInstance().displayImage(orive.getGoods_thumb(), goods_thumb, options);
			goods_name.setText(orive.getGoods_name());
			goods_attr.setText(orive.getGoods_attr());
			goods_price.setText("￥" + orive.getGoods_price());
			/** 返回 */
			back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Finishes every activity registered in PublicWay.activityList, including this
					// one, which onCreate added.
					for (int i = 0; i < PublicWay.activityList.size(); i++) {
						if (null != PublicWay.activityList.get(i)) {
							PublicWay.activityList.get(i).finish();
							IneedAsunActivity.this.finish();
							overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
						}
					}
				}
			});
			iv_add_more.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(IneedAsunActivity.this, MultiImageSelectorActivity.class);
					intent.putExtra("show_camera", true);
					intent.putExtra("max_select_count", 9);
					intent.putExtra("select_count_mode", 1);
					// The current selection is passed as default_list, so the picker opens with
					// those images already checked.
					intent.putStringArrayListExtra("default_list", (ArrayList<String>) paths);
					startActivityForResult(intent, 10001);
				}
			});
			/** 输入内容输入框 */
			et_textbox.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int arg1, int arg2,int arg3) {
					// This only changes the release button's look; the click handler below still
					// checks the text itself.
					if (s.length() > 0) {
						et_textbox.setTextColor(Color.parseColor("#666666"));
						tv_release.setSelected(true);
						tv_release.setTextColor(Color.WHITE);
					} else {
						tv_release.setSelected(false);
						tv_release.setTextColor(Color.parseColor("#666666"));
						et_textbox.setTextColor(Color.parseColor("#999999"));
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int arg1,int arg2, int arg3) {
				}

				@Override
				public void afterTextChanged(Editable arg0) {
				}
			});
			/** 发布 */
			tv_release.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String content = et_textbox.getText().toString();
					// Upload starts only when the text is not blank and at least one image is
					// chosen.
					if (content == null || content.trim().equals("")) {
						showToastDialog("内容不能为空");
					} else if (paths.size() <= 0) {
						showToastDialog("请选择至少一张图片!");
					} else {
						// This dialog is closed by whichever listener below reports the final
						// outcome.
						showDialogMessage(getResources().getString(R.string.button_send_show));
						api.getUploadPhotoNew(paths);
					}
				}
			});

			api.setOnUploadPhotoListener(new OnDataListener<ImagePhoneList>() {
				@Override
				public void onData(String status, ImagePhoneList data,String errorno, String message) {

					String content = et_textbox.getText().toString();
					// Status "0" counts as success; any other status or null data closes the
					// dialog and shows the server message.
					if (status.equals("0") && null != data) {

						String[] imageidarray = new String[data.getList().size()];
						for (int i = 0; i < data.getList().size(); i++) {
							imageidarray[i] = data.getList().get(i).getImagesid();
						}
						// Arrays.toString wraps the ids in brackets with ", " between them. For
						// example, ids 12 and 15 give "[12, 15]", and the substring strips the
						// brackets to leave "12, 15".
						String imagestr = Arrays.toString(imageidarray);
						String imageid = imagestr.substring(1, imagestr.length() - 1);
						api.getUploadUser(content, orive.getGoods_attr(),"android",imageid,"first", "1", orive.getGoods_id(), "");
					} else {
						dimissDialog();
						showToastDialog(message);
					}
				}

				@Override
				public void onError(ErrorCode code) {
					// Error codes other than the three listed only close the dialog, with no
					// message shown.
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

			api.setOnUploadUserListener(new OnDataListener<StarTrailList>() {
				@Override
				public void onData(String status, StarTrailList data,
						String errorno, String message) {
					// On success it returns AREARESULT with an empty intent and closes; on failure
					// the screen stays open with the text and images kept.
					if (status.equals("0")) {
						dimissDialog();
						Intent intent = new Intent();
						IneedAsunActivity.this.setResult(AREARESULT, intent);
						showToastDialog("发布成功");
						IneedAsunActivity.this.finish();
						overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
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
		}
	}

	/**
	 * The grid height and each square tile are (screen width − dip2px(60)) / 5. For example, a
	 * 1080 px screen where dip2px(60) is 180 gives 900 / 5 = 180 px.
	 */
	public void init() {
		noScrollgridview = (HorizontalListView) findViewById(R.id.noScrollgridview);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
		params.weight = 1;
		params.height = ((mWidth - DensityUtil.dip2px(this, 60))/5);
		params.topMargin = DensityUtil.dip2px(this, 10);
		params.bottomMargin = DensityUtil.dip2px(this, 10);
		params.leftMargin = DensityUtil.dip2px(this, 10);
		noScrollgridview.setLayoutParams(params);
		
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, 0);
		params2.width = ((mWidth - DensityUtil.dip2px(this, 60))/5);
		params2.height = params2.width;
		params2.topMargin = DensityUtil.dip2px(this, 10);
		params2.bottomMargin = DensityUtil.dip2px(this, 10);
		params2.rightMargin = DensityUtil.dip2px(this, 10);
		iv_add_more.setLayoutParams(params2);
		/**已选图片适配器*/
		adapter = new GridAdapter(this);
		// Refreshes asynchronously through the adapter's handler rather than right away.
		adapter.update();
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0,View arg1,
					int position, long arg3) {
				// The position equal to paths.size() is the trailing add tile, which exists only
				// while fewer than 4 images are chosen.
				if (position == paths.size()) {
					Intent intent = new Intent(IneedAsunActivity.this, MultiImageSelectorActivity.class);
					// 是否显示调用相机拍照
					intent.putExtra("show_camera", true);
					// 最大可选择图片数量
					intent.putExtra("max_select_count", 9);
					// 选择模式
					intent.putExtra("select_count_mode", 1);
					// 默认选择
					intent.putStringArrayListExtra("default_list", (ArrayList<String>) paths);
					startActivityForResult(intent, 10001);
				}else{
					// Opens the gallery at the tapped index with the full list. It uses the same
					// request code, so its result also replaces `paths`.
					Intent intent = new Intent(IneedAsunActivity.this,GalleryActivity.class);
					intent.putExtra("position", "1");
					intent.putExtra("ID", position);
					intent.putStringArrayListExtra("paths",(ArrayList<String>) paths);
					startActivityForResult(intent,10001);
					overridePendingTransition(R.anim.push_up_in,R.anim.null_anim);
				}
			}
		});
	}

	/**
	 * Returns an empty string when s is null, and null for any other input.
	 */
	public String getString(String s) {
		String path = null;
		if (s == null)
			return "";
		for (int i = s.length() - 1; i > 0; i--) {
			s.charAt(i);
		}
		return path;
	}

	/**
	 * Starts the system camera, and onActivityResult handles the result under TAKE_PICTURE.
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TAKE_PICTURE:
			// A capture is kept only when Bimp.tempSelectBitmap holds fewer than 9 items. The
			// bitmap is saved under a current-milliseconds name with a ".JPEG" path in
			// FileUtils.SDPATH.
			if (Bimp.tempSelectBitmap.size() < 9 && resultCode == RESULT_OK) {
				String fileName = String.valueOf(System.currentTimeMillis());
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				FileUtils.saveBitmap(bm, fileName);
				ImageItem takePhoto = new ImageItem();
				takePhoto.setBitmap(bm);
				takePhoto.setImagePath(FileUtils.SDPATH + fileName + ".JPEG");
				Bimp.tempSelectBitmap.add(takePhoto);
			}
			break;

		case 10001:
			if (resultCode == RESULT_OK) {
				// The adapter reads this field, so notifying it is enough for the new list to
				// show.
				paths = data.getStringArrayListExtra("select_result");
				adapter.notifyDataSetChanged();
				// At 4 or more images the grid drops its own add tile, so the separate add button
				// is shown instead. For example, 3 images give 4 grid cells and a hidden button,
				// while 4 images give 4 cells and a visible button.
				if(paths.size() >= 4){
					iv_add_more.setVisibility(View.VISIBLE);
				}else{
					iv_add_more.setVisibility(View.INVISIBLE);
				}	
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Besides finishing every registered activity, the back key clears Bimp's shared selection
		// and resets Bimp.max. Returning true stops the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			for (int i = 0; i < PublicWay.activityList.size(); i++) {
				if (null != PublicWay.activityList.get(i)) {
					Bimp.tempSelectBitmap.clear();
					Bimp.max = 0;
					PublicWay.activityList.get(i).finish();
					IneedAsunActivity.this.finish();
					overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 自定义显示等待窗口
	 * 
	 * @param resid
	 */
	public void showDialogMessage(int resid) {
		String message = getResources().getString(resid);
		showDialogMessage(message);
	}
	/**
	 * 自定义显示等待窗口
	 * 
	 * @param msg
	 */
	public void showDialogMessage(String msg) {
		// Inflates the custom layout that replaces the ProgressDialog's content below.
		View view = LayoutInflater.from(this).inflate(R.layout.progress_dialog,null);
		TextView dialog_msg = (TextView) view.findViewById(R.id.progress_dialog_msg);
		dialog_msg.setText(msg);

		// An earlier dialog still showing is closed first, since dimissDialog reaches only the
		// newest one.
		dimissDialog();
		progDialog = new ProgressDialog(this);
		progDialog.show();
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		// setContentView comes after show(), so the custom layout replaces the content the
		// ProgressDialog builds when it is shown.
		progDialog.setContentView(view);
		progDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				progDialog.dismiss();
			}
		});
	}

	/**
	 * 关闭等待窗口
	 */
	public void dimissDialog() {
		// Only the dialog in progDialog is affected, and the field is never cleared, so later
		// calls dismiss the same dialog again.
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	/**
	 * Backs the horizontal strip with one tile per path, plus one add tile while fewer than 4
	 * paths exist. For example, 0 paths give 1 cell and 2 paths give 3.
	 */
	@SuppressLint("HandlerLeak") public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater; 
		private boolean shape;
		private int selectedPosition = -1;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Refreshes the strip through loading(), which hands the work to the handler.
		 */
		public void update() {
			loading();
		}

		public int getCount() {
			if (paths.size() >= 4) {
				return paths.size();
			}
			return (paths.size() + 1);
		}

		/**
		 * Clicks are handled by position alone, so no item object or id is supplied.
		 */
		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}
		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		/**
		 * ListView Item设置
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida,parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Each tile uses the same square size as iv_add_more in init(), so the thumbnails and
			// the button line up.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
			params.width = ((mWidth - DensityUtil.dip2px(IneedAsunActivity.this, 60))/5);
			params.height = params.width;
			params.rightMargin = DensityUtil.dip2px(IneedAsunActivity.this, 10);
			holder.image.setLayoutParams(params);
			

			if (position == paths.size()) {
				holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.add_more_photo));
			}else{
				holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Wraps the local path with the file scheme so that ImageLoader can load it from
				// disk.
				ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(paths.get(position)), holder.image,options);
			}
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

		/**
		 * 通知主线程修改UI，否则更新数据不立马显示在ListView上
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					if(paths.size() >= 4){
						iv_add_more.setVisibility(View.VISIBLE);
					}else{
						iv_add_more.setVisibility(View.INVISIBLE);
					}
					break;
				}
				super.handleMessage(msg);
			}
		};

		public void loading() {
			// The background thread only sends message 1, and all view changes happen in the
			// handler.
			new Thread(new Runnable() {
				public void run() {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			}).start();
		}
	}
}
