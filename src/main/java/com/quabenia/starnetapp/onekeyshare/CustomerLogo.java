/*
 * Plain holder for one custom logo entry: a label, enabled and disabled bitmaps, and a click
 * listener.
 */
package com.quabenia.starnetapp.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/** 自定义主题样式logo */
public class CustomerLogo {
	public String label;
	public Bitmap enableLogo;
	public Bitmap disableLogo;
	public View.OnClickListener listener;
}
