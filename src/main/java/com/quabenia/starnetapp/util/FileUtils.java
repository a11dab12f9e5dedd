/*
 * Writes bitmaps as JPEG files into a fixed photo folder on external storage.
 */
package com.quabenia.starnetapp.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	/** 拍照图片的保存目录 */
	public static String SDPATH = Environment.getExternalStorageDirectory() + "/istar/photo/";

	/**
	 * 把图片存为 SDPATH + name + ".JPEG"
	 */
	public static void saveBitmap(Bitmap bm, String name) {
		// Creates the folder and any missing parents; an existing folder is fine. A file with the
		// same name is overwritten.
		new File(SDPATH).mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(SDPATH + name + ".JPEG");
			// JPEG at quality 90 out of 100.
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
