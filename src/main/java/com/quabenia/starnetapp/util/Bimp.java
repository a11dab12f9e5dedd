/*
 * Static lists and a map of selected images and goods shared across screens for the whole process;
 * nothing in this class clears them.
 */
package com.quabenia.starnetapp.util;

import com.quabenia.starnetapp.bean.ImageItem;
import com.quabenia.starnetapp.bean.StarGoods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 各界面共享的已选图片和已选商品
 */
public class Bimp {
	public static int max = 0;

	/** 拍照得到的图片 */
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();

	/** 选中的明星商品 */
	public static ArrayList<StarGoods> GoodsSelectBitmap = new ArrayList<StarGoods>();

	/** 每一行各自选中的图片，第一次取某一行时建一个空列表 */
	public static Map<Integer, ArrayList<ImageItem>> imagesMap = new HashMap<Integer, ArrayList<ImageItem>>() {
		@Override
		public ArrayList<ImageItem> get(Object key) {
			// A missing key gets a new empty list stored under it, so get never returns null and
			// reading a key also adds it to the map.
			ArrayList<ImageItem> list = super.get(key);
			if (list == null) {
				list = new ArrayList<ImageItem>();
				put((Integer) key, list);
			}
			return list;
		}
	};
}
