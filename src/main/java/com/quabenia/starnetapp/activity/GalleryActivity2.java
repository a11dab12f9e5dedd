/*
 * Previews one group of the shared Bimp.imagesMap, chosen by the "current" extra. Deleting removes
 * items from that shared list itself and broadcasts "data.broadcast.action" so the album page can
 * refresh. Closing sets no result, because the shared list already holds the change. The activity
 * registers itself in PublicWay.activityList.
 */
package com.quabenia.starnetapp.activity;

import android.content.Intent;
import android.widget.ImageView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.bean.ImageItem;
import com.quabenia.starnetapp.util.Bimp;
import com.quabenia.starnetapp.util.PublicWay;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.List;

/**
 * 相册选择的预览：翻看 Bimp.imagesMap 中第 current 组，删除后广播通知相册页刷新
 */
public class GalleryActivity2 extends GalleryActivity {
	private List<ImageItem> list;

	@Override
	protected void initData() {
		PublicWay.activityList.add(this);
		list = Bimp.imagesMap.get(getIntent().getIntExtra("current", 0));
	}

	@Override
	protected int getCount() {
		return list.size();
	}

	@Override
	protected void display(ImageView iv, int position) {
		ImageItem item = list.get(position);
		// A bitmap already held by the item is shown directly. Otherwise the image file is loaded
		// through the image loader.
		if (item.getBitmap() != null) {
			iv.setImageBitmap(item.getBitmap());
		} else {
			ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(item.getImagePath()), iv, options);
		}
	}

	@Override
	protected void delete(int position) {
		list.remove(position);
		sendBroadcast(new Intent("data.broadcast.action"));
	}

	@Override
	protected void done(boolean finished) {
		finish();
		overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
	}
}
