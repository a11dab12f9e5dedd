/*
 * Queries the media store for external images and groups them into folders by bucket display name.
 * The folders are listed in order of their newest image, each with its first image as cover, its
 * name and its count. Tapping a folder hands a copy of its image list to ShowAllPhoto2 through
 * that class's static dataList, starts ShowAllPhoto2 with this activity's own intent, and closes
 * this screen. The activity registers itself in PublicWay.activityList.
 */
package com.quabenia.starnetapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.bean.ImageItem;
import com.quabenia.starnetapp.util.ImageBucket;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.quabenia.starnetapp.util.PublicWay;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 相册列表：按文件夹列出系统图库的图片，点击后进入该文件夹的图片选择
 */
public class ImageFile2 extends Activity {
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_file2);
		PublicWay.activityList.add(this);
		options = OptionsUtil.getOptions2();
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
			}
		});
		ListView listView = (ListView) findViewById(R.id.listView);
		// Resource id 0 is passed because getView inflates its own rows, so the adapter's default
		// inflation is never used.
		listView.setAdapter(new ArrayAdapter<ImageBucket>(this, 0, 0, getBuckets()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are recycled, so the cover, name and count are reset on every call.
				if (convertView == null) {
					convertView = View.inflate(ImageFile2.this, R.layout.item_image_file2, null);
				}
				ImageBucket bucket = getItem(position);
				// Index 0 always exists, because a bucket is created only while adding an image to
				// it. With rows sorted newest first, the cover is the folder's newest image.
				ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(bucket.imageList.get(0).getImagePath()),
						(ImageView) convertView.findViewById(R.id.iv_cover), options);
				((TextView) convertView.findViewById(R.id.tv_name)).setText(bucket.bucketName);
				((TextView) convertView.findViewById(R.id.tv_count)).setText(bucket.count + "张");
				return convertView;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageBucket bucket = (ImageBucket) parent.getItemAtPosition(position);
				// Reusing the incoming intent passes its extras on to ShowAllPhoto2, together with
				// folderName.
				Intent intent = getIntent();
				// The image list travels through a static field rather than the intent, so it must
				// be set before startActivity.
				ShowAllPhoto2.dataList = new ArrayList<ImageItem>(bucket.imageList);
				intent.setClass(ImageFile2.this, ShowAllPhoto2.class);
				intent.putExtra("folderName", bucket.bucketName);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}
		});
	}

	/**
	 * 查询系统图库，按文件夹分组，新图片在前
	 */
	private List<ImageBucket> getBuckets() {
		// LinkedHashMap keeps the order in which folders are first seen. Rows arrive newest first,
		// so rows A, B, A give [A (2 images), B (1 image)].
		LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor yields an empty folder list.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Images with a null bucket name are grouped together in one bucket with a blank
				// name.
				String name = cursor.getString(1) == null ? "" : cursor.getString(1);
				ImageBucket bucket = buckets.get(name);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = name;
					bucket.imageList = new ArrayList<ImageItem>();
					buckets.put(name, bucket);
				}
				ImageItem item = new ImageItem();
				item.setImagePath(cursor.getString(0));
				bucket.imageList.add(item);
				bucket.count++;
			}
			cursor.close();
		}
		return new ArrayList<ImageBucket>(buckets.values());
	}
}
