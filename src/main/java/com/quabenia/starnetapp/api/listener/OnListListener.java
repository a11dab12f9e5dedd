/*
 * Delivers a list result with its code, title and description, or an error.
 */
package com.quabenia.starnetapp.api.listener;

import java.util.List;

public interface OnListListener<T> extends OnErrorListener{
	public void onList(String code, List<T> Data,String title,String description);
}
