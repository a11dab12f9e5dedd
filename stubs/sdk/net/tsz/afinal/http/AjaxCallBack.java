/*
 * Stand-in for afinal's AjaxCallBack (not served by any registry): what FinalHttp reports to.
 * Every method is called on the main looper.
 */
package net.tsz.afinal.http;

/**
 * Has no onStart, which afinal's AjaxCallBack offers.
 */
public abstract class AjaxCallBack<T> {

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
