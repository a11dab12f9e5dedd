/*
 * Holds a picked picture's file path together with its bitmap.
 */
package com.quabenia.starnetapp.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * A picture picked or taken for an upload: its file path and bitmap. Not from JSON.
 */
public class ImageItem implements Serializable {

	private String imagePath;
	/**
	 * transient, so serializing the item keeps only imagePath. After deserialization bitmap is
	 * null and must be reloaded from the path.
	 */
	private transient Bitmap bitmap;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
