/*
 * Groups a named album with its list of image items and a count field.
 */
package com.quabenia.starnetapp.util;

import com.quabenia.starnetapp.bean.ImageItem;

import java.util.List;

/**
 * 照片与相册绑定的实体类
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
