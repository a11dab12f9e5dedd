/*
 * Builds Universal Image Loader display options; each call returns a new options object.
 */
package com.quabenia.starnetapp.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.quabenia.starnetapp.R;

/**
 * ImageLoader的显示配置：getOptions用于头像，getOptions2用于商品、广告和晒图
 */
public class OptionsUtil {

	public static DisplayImageOptions getOptions() {
		// The round default avatar shows while loading, for an empty URI and on failure; images
		// are cached in memory and on disk.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_round_avater)
				.showImageForEmptyUri(R.drawable.default_round_avater)
				.showImageOnFail(R.drawable.default_round_avater)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	public static DisplayImageOptions getOptions2() {
		// The same memory and disk caching, with no placeholder images.
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
}
