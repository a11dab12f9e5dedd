/*
 * Looks up resource ids by name and type in this app's own package through
 * Resources.getIdentifier.
 */
package com.quabenia.starnetapp.util;

import android.content.Context;

/**
 * 按名字查找资源（相册插件界面用）；先调用init
 */
public class Res {
	private static Context context;

	public static void init(Context ctx) {
		// Stores the application context; init must run before any lookup, or context is null.
		context = ctx.getApplicationContext();
	}

	public static String getString(String name) {
		return context.getString(getId(name, "string"));
	}

	public static int getLayoutID(String name) {
		return getId(name, "layout");
	}

	public static int getWidgetID(String name) {
		return getId(name, "id");
	}

	private static int getId(String name, String type) {
		// Returns 0 when no resource matches; getString then throws for that id.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
