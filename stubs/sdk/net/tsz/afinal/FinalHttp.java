/*
 * Stand-in for afinal's FinalHttp (not served by any registry): download really fetches the URL
 * with HttpURLConnection on a worker thread into the target file, and posts its progress (each
 * whole percent), success or failure to the main looper.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {

	/**
	 * Returns nothing, where afinal's download returns a handler that can stop the transfer. A
	 * download here cannot be cancelled and always rewrites the file from its first byte.
	 */
	public void download(final String url, final String target, final AjaxCallBack<File> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection con = null;
				try {
					con = (HttpURLConnection) new URL(url).openConnection();
					final int code = con.getResponseCode();
					if (code != HttpURLConnection.HTTP_OK) {
						fail(handler, callBack, new IOException("HTTP " + code), code, con.getResponseMessage());
						return;
					}
					final long count = con.getContentLength();
					final File file = new File(target);
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					InputStream in = con.getInputStream();
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buf = new byte[8192];
						long current = 0;
						long lastRate = -1;
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
							current += n;
							if (count > 0 && current * 100 / count != lastRate) {
								lastRate = current * 100 / count;
								final long loaded = current;
								handler.post(new Runnable() {
									@Override
									public void run() {
										callBack.onLoading(count, loaded);
									}
								});
							}
						}
					} finally {
						in.close();
						out.close();
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(file);
						}
					});
				} catch (IOException e) {
					fail(handler, callBack, e, 0, e.getMessage());
				} finally {
					if (con != null) {
						con.disconnect();
					}
				}
			}
		}).start();
	}

	private static void fail(Handler handler, final AjaxCallBack<File> callBack, final Throwable t, final int errorNo,
			final String strMsg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(t, errorNo, strMsg);
			}
		});
	}
}
