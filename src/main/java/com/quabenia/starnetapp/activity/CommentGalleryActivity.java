/*
 * Shows a read-only gallery. It reuses GalleryActivity's pager but reads a serialized ImageList
 * list from the "image" extra and loads each page from its original-image URL. It hides the delete
 * and finish buttons, so the only way out is back, which slides right and sets no result.
 */
package com.quabenia.starnetapp.activity;

import android.view.View;
import android.widget.ImageView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.bean.ImageList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论图片大图浏览，只读
 */
public class CommentGalleryActivity extends GalleryActivity {
	private List<ImageList> imageList;

	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		// A missing extra becomes an empty list, so getCount returns 0 and the page counter stays
		// blank.
		imageList = (List<ImageList>) getIntent().getSerializableExtra("image");
		if (imageList == null) {
			imageList = new ArrayList<ImageList>();
		}
		findViewById(R.id.tv_delete).setVisibility(View.GONE);
		findViewById(R.id.tv_finish).setVisibility(View.GONE);
	}

	@Override
	protected int getCount() {
		return imageList.size();
	}

	@Override
	protected void display(ImageView iv, int position) {
		ImageLoader.getInstance().displayImage(imageList.get(position).getImage_original(), iv, options);
	}

	@Override
	protected void done(boolean finished) {
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
