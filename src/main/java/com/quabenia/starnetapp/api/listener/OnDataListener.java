package com.quabenia.starnetapp.api.listener;

/**
 * Implementers must also handle onError(ErrorCode), which is inherited from OnErrorListener.
 */
public interface OnDataListener<T> extends OnErrorListener{
	 /**
	  * 
	  * 
	  * @param code
	  *            返回的有效字段
	  * @param t
	  *            返回的实体
	  *            title显示的中文描述
	  *            返回的详细说明
	  */
     public void onData(String code, T t,String title,String description);
}
