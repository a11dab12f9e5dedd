/*
 * Lets the user pick images from the device media store in a grid, or take a new photo. onCreate
 * reads the extras, copies the preset selection, loads every image path newest first, and wires up
 * the grid. resultList is the shared selection: the adapter reads it for checkmarks, updateCommit
 * for the counter and returnResult for the reply. The commit button returns the list and back
 * cancels. A successful camera shot is appended and returned at once.
 */
package com.quabenia.starnetapp.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.quabenia.starnetapp.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.ArrayList;

/**
 * 多图选择：从系统图库选最多 max_select_count 张，可选拍照（show_camera），
 * default_list 为已选路径；完成时以 select_result 返回所选路径。
 */
public class MultiImageSelectorActivity extends Activity {
	/**
	 * Request code that lets onActivityResult recognise the camera's reply.
	 */
	private static final int REQUEST_CAMERA = 100;
	/**
	 * Filled once in onCreate and never refreshed, so a photo taken here never appears in the
	 * grid.
	 */
	private ArrayList<String> images = new ArrayList<String>();
	/**
	 * Selected paths in the order they were chosen, with presets first.
	 */
	private ArrayList<String> resultList;
	private boolean showCamera;
	private int maxCount;
	/**
	 * Stays null until openCamera runs, so onActivityResult ignores a camera reply when no file
	 * was prepared.
	 */
	private File tmpFile;
	private TextView commit;
	private BaseAdapter adapter;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_image_selector);
		options = OptionsUtil.getOptions2();
		Intent intent = getIntent();
		// The defaults show the camera cell and allow at most 9 picks.
		showCamera = intent.getBooleanExtra("show_camera", true);
		maxCount = intent.getIntExtra("max_select_count", 9);
		// The preset is copied so taps edit a list this activity owns; a null preset becomes
		// empty.
		resultList = intent.getStringArrayListExtra("default_list");
		if (resultList == null) {
			resultList = new ArrayList<String>();
		} else {
			resultList = new ArrayList<String>(resultList);
		}
		// DATA is the file path. Sorting by DATE_ADDED descending puts the newest first, and a
		// null cursor leaves images empty.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				images.add(cursor.getString(0));
			}
			cursor.close();
		}
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		commit = (TextView) findViewById(R.id.commit);
		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnResult();
			}
		});
		GridView grid = (GridView) findViewById(R.id.grid);
		adapter = new ImageGridAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = (String) parent.getItemAtPosition(position);
				// The contains test comes before the limit test, so a full selection can still be
				// thinned. With maxCount 9 and 9 picked, tapping a picked image drops the count to
				// 8, while tapping an unpicked one only shows the toast.
				if (path == null) {
					openCamera();
				} else if (resultList.contains(path)) {
					resultList.remove(path);
				} else if (resultList.size() >= maxCount) {
					ToastUtil.showIosToast(MultiImageSelectorActivity.this, "最多只能选择" + maxCount + "张图片");
				} else {
					resultList.add(path);
				}
				// Runs after every tap, even one that changed nothing, to redraw the counter and
				// checkmarks.
				updateCommit();
				adapter.notifyDataSetChanged();
			}
		});
		// Shows the starting count; two preset paths with the default limit show (2/9).
		updateCommit();
	}

	private void openCamera() {
		// A photo counts toward the limit, so a full selection is refused before the camera
		// starts.
		if (resultList.size() >= maxCount) {
			ToastUtil.showIosToast(this, "最多只能选择" + maxCount + "张图片");
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (intent.resolveActivity(getPackageManager()) == null) {
			ToastUtil.showIosToast(this, "没有系统相机");
			return;
		}
		// mkdirs ensures the DCIM folder exists. The millisecond timestamp gives each shot its own
		// file name.
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dir.mkdirs();
		tmpFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpFile));
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CAMERA && tmpFile != null) {
			if (resultCode == RESULT_OK) {
				// Asks the media scanner to index the new file.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(tmpFile)));
				// No limit check is needed here, because openCamera refused to start once the
				// limit was reached.
				resultList.add(tmpFile.getAbsolutePath());
				returnResult();
			} else {
				// A cancelled or failed shot removes the file the camera may have created.
				tmpFile.delete();
			}
		}
	}

	private void returnResult() {
		Intent data = new Intent();
		// Returns the paths in selection order.
		data.putStringArrayListExtra("select_result", resultList);
		setResult(RESULT_OK, data);
		finish();
	}

	private void updateCommit() {
		commit.setText("完成(" + resultList.size() + "/" + maxCount + ")");
	}

	/**
	 * 显示拍照时第 0 格为相机（对应的项为 null）
	 */
	private class ImageGridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The camera adds one extra cell ahead of the images.
			return showCamera ? images.size() + 1 : images.size();
		}

		@Override
		public String getItem(int position) {
			if (showCamera) {
				// Positions shift by one, so position 1 maps to images[0].
				return position == 0 ? null : images.get(position - 1);
			}
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(MultiImageSelectorActivity.this, R.layout.item_multi_image_selector, null);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			View checkmark = convertView.findViewById(R.id.checkmark);
			String path = getItem(position);
			if (path == null) {
				// Cancels any load still pending on this recycled view, so an old picture cannot
				// land in the camera cell.
				ImageLoader.getInstance().cancelDisplayTask(image);
				image.setImageResource(android.R.drawable.ic_menu_camera);
				checkmark.setVisibility(View.GONE);
			} else {
				// Wraps the path in the file scheme that ImageLoader expects.
				ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), image, options);
				checkmark.setVisibility(resultList.contains(path) ? View.VISIBLE : View.GONE);
			}
			return convertView;
		}
	}
}
