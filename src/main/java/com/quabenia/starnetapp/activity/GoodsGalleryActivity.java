/*
 * Previews the goods in the shared Bimp.GoodsSelectBitmap list by their thumbnail URLs. Deletions
 * change that shared list directly, so the caller sees them without any returned data, and
 * initData has nothing to read.
 */
package com.quabenia.starnetapp.activity;

import android.widget.ImageView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.util.Bimp;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 已选明星商品预览，可删除；返回结果码 1 只刷新，2 表示完成选择
 */
public class GoodsGalleryActivity extends GalleryActivity {

	@Override
	protected void initData() {
	}

	@Override
	protected int getCount() {
		return Bimp.GoodsSelectBitmap.size();
	}

	@Override
	protected void display(ImageView iv, int position) {
		ImageLoader.getInstance().displayImage(Bimp.GoodsSelectBitmap.get(position).getGoods_thumb(), iv, options);
	}

	@Override
	protected void delete(int position) {
		Bimp.GoodsSelectBitmap.remove(position);
	}

	@Override
	protected void done(boolean finished) {
		// The finish button returns 2; back, or deleting every item, returns 1.
		setResult(finished ? 2 : 1);
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
