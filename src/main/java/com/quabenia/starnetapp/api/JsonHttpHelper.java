/*
 * Turns the raw reply text from HttpHelper into a JsonResult and routes it to listener callbacks.
 * onData parses the JSON and fills the result, onResult is the hook subclasses override, and
 * handleData turns the result into beans through JsonParser before calling the matching listener.
 */
package com.quabenia.starnetapp.api;

import com.quabenia.starnetapp.api.listener.OnDataListener;
import com.quabenia.starnetapp.api.listener.OnErrorListener;
import com.quabenia.starnetapp.api.listener.OnListListener;
import com.quabenia.starnetapp.api.listener.OnNoDataListener;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHttpHelper extends HttpHelper {
	private static final boolean DEBUG = true;

	@Override
	protected void onData(int event, String res, String flag) {
		try {
			JSONObject json = new JSONObject(res);
			JsonResult result = new JsonResult();
			// optString returns "" when "ret" is missing, so status is never null, and such a
			// reply is treated as a failure.
			result.status = json.optString("ret");

			if (result.status.equals("0")) {
				// With flag "list", the reply {"ret":"0","list":[...]} yields the list text; a
				// blank or null flag keeps the whole reply.
				if (flag != null && !flag.trim().equals("")) {
					result.data = json.optString(flag);
				} else {
					result.data = json.toString();
				}
			} else {
				result.errorno = json.optString("errorno");
				result.message = json.optString("msg");
			}

			onResult(event, result);
		} catch (JSONException e) {
			// Unparseable text never reaches onResult and goes to onError, which does nothing
			// unless overridden.
			onError(event, ErrorCode.DataError);
		}
	}

	protected void onResult(int event, JsonResult result) {
	}

	/**
	 * Listener types are checked in order, so a listener that implements several of them is served
	 * as an OnDataListener first. Failures pass "1" with the server's errorno and message;
	 * successes pass "0" with the parsed data.
	 */
	protected <T> void handleData(JsonResult result, Class<T> beanClass, OnErrorListener listener) {
		if (listener != null) {

			if (!result.status.equals("0")) {
				if (listener instanceof OnDataListener) {
					((OnDataListener) listener).onData("1", null, result.errorno, result.message);
				} else if (listener instanceof OnListListener) {
					((OnListListener) listener).onList("1", null, result.errorno, result.message);
				} else if (listener instanceof OnNoDataListener) {
					((OnNoDataListener) listener).onData("1", result.errorno, result.message);
				}
			} else if (listener instanceof OnDataListener) {
				try {
					T data = JsonParser.parse(result.data, beanClass);
					((OnDataListener) listener).onData("0", data, "0", null);
				} catch (IOException e) {
					listener.onError(ErrorCode.DataError);
				}
			} else if (listener instanceof OnListListener) {
				try {
					List<T> data = JsonParser.parseList(result.data, beanClass);
					((OnListListener) listener).onList("0", data, "0", null);
				} catch (IOException e) {
					listener.onError(ErrorCode.DataError);
				}
			} else if (listener instanceof OnNoDataListener) {
				((OnNoDataListener) listener).onData("0", result.errorno, result.message);
			} else {
				// A listener of none of the three types gets DataError, even when the reply
				// succeeded.
				listener.onError(ErrorCode.DataError);
			}
			
		}
	}

	protected void handleError(ErrorCode error, OnErrorListener listener) {
		if (listener != null) {
			listener.onError(error);
		}
	}

}
