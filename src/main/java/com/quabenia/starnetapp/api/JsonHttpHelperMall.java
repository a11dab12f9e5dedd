/*
 * Turns a raw HTTP response body into a JsonResult and delivers it to typed listeners. onData
 * reads "ret" as the status: "0" means success, and the payload is either the field named by name
 * or the whole JSON text; any other status copies "errorno" and "mes" instead. The result then
 * goes to the empty onResult hook, which subclasses override, usually passing it on to handleData.
 * handleData picks the parse path from the listener's type and uses JsonParser to build an object
 * or a list.
 */
package com.quabenia.starnetapp.api;

import android.util.Log;

import com.quabenia.starnetapp.api.listener.OnDataListener;
import com.quabenia.starnetapp.api.listener.OnErrorListener;
import com.quabenia.starnetapp.api.listener.OnListListener;
import com.quabenia.starnetapp.api.listener.OnNoDataListener;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络业务过程处理类
 *
 */
public class JsonHttpHelperMall extends HttpHelper {

    private static final boolean DEBUG = true;

    @Override
    protected void onData(int event, String response, String name) {
        try {
            JSONObject json = new JSONObject(response);
            JsonResult result = new JsonResult();
            result.status = json.optString("ret");
            // optString gives "" for a missing "ret", so a response without it takes the error
            // branch.
            if (result.status.equals("0")) {
                if (name != null && !name.trim().equals("")) {
                    // A missing field gives "", which JsonParser.parse turns into null data for
                    // the listener.
                    result.data = json.optString(name);
                } else {
                    result.data = json.toString();
                    Log.i("TAG", json.toString());
                }
            } else {
                result.errorno = json.optString("errorno");
                result.message = json.optString("mes");
            }
            onResult(event, result);

        } catch (JSONException e) {
            // Non-JSON text skips onResult entirely and reports DataError through onError.
            onError(event, ErrorCode.DataError);
        }
    }

    protected void onResult(int event, JsonResult result) {

    }

    /**
     * The unchecked casts assume the listener's element type matches type. Failure is signalled
     * with flag "1" and success with "0". The "0" errorno passed on success is a fixed value, not
     * the server's.
     */
    protected <T> void handleData(JsonResult result, Class<T> type, OnErrorListener listener) {
        if (listener != null) {
            // Any status other than "0" lands here with null data. A listener that is none of the
            // three known kinds gets no callback at all.
            if (!result.status.equals("0")) {
                //发生错误

                if (listener instanceof OnDataListener) {
                    ((OnDataListener<T>) listener).onData("1",null,result.errorno,result.message);
                } else if (listener instanceof OnListListener) {
                    ((OnListListener<T>) listener).onList("1", null,result.errorno,result.message);
                } else if (listener instanceof OnNoDataListener) {
                    ((OnNoDataListener) listener).onData("1",result.errorno,result.message);
                }

            } else {

                if (listener instanceof OnDataListener) {
                    // If parsing fails, the listener gets DataError instead of data.
                    try {
                        T data = JsonParser.parse(result.data, type);
                        ((OnDataListener<T>) listener).onData("0",data,"0",null);
                    } catch (IOException e) {
                        listener.onError(ErrorCode.DataError);
                    }
                } else if (listener instanceof OnListListener) {
                    try {
                        List<T> list = JsonParser.parseList(result.data, type);
                        ((OnListListener<T>) listener).onList("0",list,"0",null);
                    } catch (IOException e) {
                        listener.onError(ErrorCode.DataError);
                    }
                } else if (listener instanceof OnNoDataListener) {
                    ((OnNoDataListener) listener).onData("0",result.errorno,result.message);
                } else {
                    // On success, a listener of no known kind cannot receive data, so it is sent
                    // DataError.
                    listener.onError(ErrorCode.DataError);
                }

            }

        }

    }

    /**
     * A null listener silently drops the error.
     */
    protected void handleError(ErrorCode error, OnErrorListener listener) {
        if (listener != null) {
            listener.onError(error);
        }
    }

}
