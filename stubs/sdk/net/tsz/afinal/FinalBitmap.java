/*
 * Stand-in for afinal's FinalBitmap (not served by any registry): display hands on to
 * universal-image-loader's ImageLoader, which the app sets up in MyApplication.
 */
package net.tsz.afinal;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class FinalBitmap {

	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	/**
	 * ImageLoader throws unless it was first initialised with a configuration, a setup that
	 * afinal's own display does not need.
	 */
	public void display(ImageView imageView, String uri) {
		ImageLoader.getInstance().displayImage(uri, imageView);
	}
}
