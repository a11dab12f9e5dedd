/*
 * Reports a failed request to its caller as a single ErrorCode.
 */
package com.quabenia.starnetapp.api.listener;

import com.quabenia.starnetapp.api.ErrorCode;

public interface OnErrorListener {
	public void onError(ErrorCode errorCode);

}
