/*
 * Runs HTTP POST requests on background threads and hands the results back through a Handler to
 * the overridable onData and onError callbacks. Each begin* method starts a new thread that builds
 * the body and executes the request. It then posts either a MESSAGE_DATA message with the body
 * text and the caller's flag, or a MESSAGE_ERROR message with an ErrorCode; the caller's event
 * number goes in arg1 so subclasses can tell requests apart. The variants differ in cookie
 * handling and body format: login and XML requests fill a persistent cookie store and copy it into
 * Utils and a "cookie" preference, cookie requests replay the cookies held by Utils, and
 * uploadFile sends that preference string on a plain connection.
 */
package com.quabenia.starnetapp.api;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.quabenia.starnetapp.activity.MyApplication;
import com.quabenia.starnetapp.util.Utils;
import com.loopj.android.http.PersistentCookieStore;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public abstract class HttpHelper {
	private static final boolean DEBUG = true;

	/**
	 * The Handler uses these what codes to tell a delivered body from a failure.
	 */
	protected static final int MESSAGE_DATA = 0;
	protected static final int MESSAGE_ERROR = 1;

	/**
	 * The Handler is created when the helper is constructed and binds to that thread's Looper, so
	 * onData and onError run on that thread. The helper must therefore be built on a thread with a
	 * Looper, normally the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MESSAGE_DATA) {
				// The message object is the map built on the worker thread, with the response body
				// under "res" and the caller's flag under "flag".
				Map<String, String> map = (Map<String, String>) msg.obj;
				onData(msg.arg1, map.get("res"), map.get("flag"));
			} else if (msg.what == MESSAGE_ERROR) {
				onError(msg.arg1, (ErrorCode) msg.obj);
			} else {
				super.handleMessage(msg);
			}
		}
	};

	/**
	 * Receives the raw body text. The default does nothing, so a subclass must override it to get
	 * results.
	 */
	protected void onData(int event, String res, String flag) {
	}

	protected void onError(int event, ErrorCode error) {
	}

	/**
	 * Posts params as a UTF-8 form body; null params send an empty form, and entries with null
	 * values are dropped. Each call starts its own thread, and each synchronized run locks only
	 * its own Runnable, so several requests can be in flight at once and can finish in any order.
	 */
	protected synchronized void beginRequest(final int event, final String url, final Map<String, String> params, final String flag) {
		new Thread(new Runnable() {

			@Override
			public synchronized void run() {
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(url);

				// An IOException from encoding the form, executing the request or reading the body
				// is reported as NetworkError.
				try {
					List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();

					if (params != null) {
						for (String key : params.keySet()) {
							String val = params.get(key);
							if (val != null) {
								valuePairs.add(new BasicNameValuePair(key, val));
							}
						}
					}

					post.setEntity(new UrlEncodedFormEntity(valuePairs, HTTP.UTF_8));
					HttpResponse response = client.execute(post);
					int statusCode = response.getStatusLine().getStatusCode();

					// Only status 200 counts as success. Any other code, other 2xx codes included,
					// becomes ServerError.
					if (HttpURLConnection.HTTP_OK == statusCode) {
						HttpEntity entity = response.getEntity();
						String res = null;

						if (entity != null) {
							Map<String, String> m = new HashMap<String, String>();
							// The body is read as UTF-8 on the worker thread, so only the finished
							// string crosses to the Handler.
							res = EntityUtils.toString(entity, "utf-8");
							m.put("res", res);
							m.put("flag", flag);
							// 成功, 取回数据
							mHandler.obtainMessage(MESSAGE_DATA, event, 0, m).sendToTarget();
						} else {
							// 错误, 服务器返回body是null的情况
							mHandler.obtainMessage(MESSAGE_ERROR, event, 0, ErrorCode.ServerError).sendToTarget();
						}
					} else {
						HttpEntity entity = response.getEntity();

						if (entity != null) {
							// The error body is read and thrown away, so the entity is consumed
							// before the failure is reported.
							EntityUtils.toString(entity, "utf-8");
						}

						// 错误, HTTP状态不是200的情况
						mHandler.obtainMessage(MESSAGE_ERROR, event, 0, ErrorCode.ServerError).sendToTarget();
					}
				} catch (IOException e) {
					// 错误, 网络错误
					mHandler.obtainMessage(MESSAGE_ERROR, event, 0, ErrorCode.NetworkError).sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * Same flow as beginRequest, except the client stores any cookies the server sets in a
	 * PersistentCookieStore. A 200 reply first runs getCookieText, which copies those cookies into
	 * Utils and the "cookie" preference, and only then delivers the body.
	 */
	protected synchronized void beginRequestLogin(final int event, final String url, final Map<String, String> params, final String flag) {
		new Thread(new Runnable() {

			@Override
			public synchronized void run() {
				HttpClient client = new DefaultHttpClient();
				// 持久化的cookie
				PersistentCookieStore myCookieStore = new PersistentCookieStore(MyApplication.mContext);
				((AbstractHttpClient) client).setCookieStore(myCookieStore);
				HttpPost post = new HttpPost(url);

				try {
					List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();

					if (params != null) {
						for (String key : params.keySet()) {
							String val = params.get(key);
							if (val != null) {
								valuePairs.add(new BasicNameValuePair(key, val));
							}
						}
					}

					post.setEntity(new UrlEncodedFormEntity(valuePairs, HTTP.UTF_8));
					HttpResponse response = client.execute(post);
					int statusCode = response.getStatusLine().getStatusCode();

					if (HttpURLConnection.HTTP_OK == statusCode) {
						HttpEntity entity = response.getEntity();

						// This runs even when the body is missing, so cookies are saved for every
						// 200 reply.
						getCookieText();
						String res = null;

						if (entity != null) {
							Map<String, String> m = new HashMap<String, String>();
							res = EntityUtils.toString(entity, "utf-8");
							m.put("res", res);
							m.put("flag", flag);
							// 成功, 取回数据
							mHandler.obtainMessage(MESSAGE_DATA, event, 0, m).sendToTarget();
						} else {
							// 错误, 服务器返回body是null的情况
							mHandler.obtainMessage(MESSAGE_ERROR, event, 0, ErrorCode.ServerError).sendToTarget();
						}
					} else {
						HttpEntity entity = response.getEntity();

						if (entity != null) {
							EntityUtils.toString(entity, "utf-8");
						}

						// 错误, HTTP状态不是200的情况
						mHandler.obtainMessage(MESSAGE_ERROR, event, 0, ErrorCode.ServerError).sendToTarget();
					}
				} catch (IOException e) {
					// 错误, 网络错误
					mHandler.obtainMessage(MESSAGE_ERROR, event, 0, ErrorCode.NetworkError).sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * Replays the cookies held by Utils instead of using the persistent store, and sends a fixed
	 * User-Agent header.
	 */
	protected synchronized void beginRequestCookie(final int event, final String url, final Map<String, String> params, final String flag) {
		new Thread(new Runnable() {

			@Override
			public synchronized void run() {
				BasicCookieStore bcs = new BasicCookieStore();
				HttpClient client = new DefaultHttpClient();
				// When Utils has no cookies, the store is never attached and the client keeps its
				// own default store.
				if (Utils.getCookies() != null) {
					bcs.addCookies(Utils.getCookies().toArray(new Cookie[Utils.getCookies().size()]));
					((AbstractHttpClient) client).setCookieStore(bcs);
				}

				HttpPost post = new HttpPost(url);

				try {
					List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();

					if (params != null) {
						for (String key : params.keySet()) {
							String val = params.get(key);
							if (val != null) {
								valuePairs.add(new BasicNameValuePair(key, val));
							}
						}
					}

					post.setEntity(new UrlEncodedFormEntity(valuePairs, HTTP.UTF_8));
					post.setHeader("User-Agent", "xingmeng_istar");
					HttpResponse response = client.execute(post);
					int statusCode = response.getStatusLine().getStatusCode();

					if (HttpURLConnection.HTTP_OK == statusCode) {
						// After a 200 reply, the store's contents are written back to Utils. If
						// the store was never attached it is still empty, so Utils receives an
						// empty list.
						Utils.setCookies(bcs.getCookies());
						HttpEntity entity = response.getEntity();
						String res = null;

						if (entity != null) {
							Map<String, String> m = new HashMap<String, String>();
							res = EntityUtils.toString(entity, "utf-8");
							m.put("res", res);
							m.put("flag", flag);
							// 成功, 取回数据
							mHandler.obtainMessage(MESSAGE_DATA, event, 0, m).sendToTarget();
						} else {
							// 错误, 服务器返回body是null的情况
							mHandler.obtainMessage(MESSAGE_ERROR, event, 0, ErrorCode.ServerError).sendToTarget();
						}
					} else {
						HttpEntity entity = response.getEntity();

						if (entity != null) {
							EntityUtils.toString(entity, "utf-8");
						}

						// 错误, HTTP状态不是200的情况
						mHandler.obtainMessage(MESSAGE_ERROR, event, 0, ErrorCode.ServerError).sendToTarget();
					}
				} catch (IOException e) {
					// 错误, 网络错误
					mHandler.obtainMessage(MESSAGE_ERROR, event, 0, ErrorCode.NetworkError).sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * Copies the persistent store's cookies into Utils and builds a header-style string from them.
	 * The string is saved under the "cookie" preference that uploadFile later sends; for cookies
	 * a=1 and b=2 the result is "a=1;b=2;".
	 */
	private String getCookieText() {
		// 持久化的cookie
		PersistentCookieStore myCookieStore = new PersistentCookieStore(MyApplication.mContext);
		List<Cookie> cookies = myCookieStore.getCookies();
		Log.d("myTag", "cookies.size() = " + cookies.size());
		Utils.setCookies(cookies);
		for (Cookie c : cookies) {
			Log.d("myTag", c.getName());
		}

		StringBuffer cookieSb = new StringBuffer();
		for (int i = 0; i < cookies.size(); i++) {
			Cookie cookie = cookies.get(i);
			String cookieName = cookie.getName();
			String cookieValue = cookie.getValue();

			// A cookie with an empty name or value is left out of the string but has still been
			// passed to Utils above.
			if (!TextUtils.isEmpty(cookieName) && !TextUtils.isEmpty(cookieValue)) {
				cookieSb.append(cookieName + "=");
				cookieSb.append(cookieValue + ";");
			}
		}
		Utils.savePreference("cookie", cookieSb.toString());
		return cookieSb.toString();
	}

	/**
	 * Same steps as beginRequestLogin: persistent cookies are stored and copied out on a 200
	 * reply. Unlike the others, this outer method is not synchronized, which affects only the
	 * thread start.
	 */
	protected void beginRequestXml(final int event, final String url, final Map<String, String> params, final String flag) {
		new Thread(new Runnable() {

			@Override
			public synchronized void run() {
				HttpClient client = new DefaultHttpClient();
				// 持久化的cookie
				PersistentCookieStore myCookieStore = new PersistentCookieStore(MyApplication.mContext);
				((AbstractHttpClient) client).setCookieStore(myCookieStore);
				HttpPost post = new HttpPost(url);

				try {
					List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();

					if (params != null) {
						for (String key : params.keySet()) {
							String val = params.get(key);
							if (val != null) {
								valuePairs.add(new BasicNameValuePair(key, val));
							}
						}
					}

					post.setEntity(new UrlEncodedFormEntity(valuePairs, HTTP.UTF_8));
					HttpResponse response = client.execute(post);
					int statusCode = response.getStatusLine().getStatusCode();

					if (HttpURLConnection.HTTP_OK == statusCode) {
						HttpEntity entity = response.getEntity();

						getCookieText();
						String res = null;

						if (entity != null) {
							Map<String, String> m = new HashMap<String, String>();
							res = EntityUtils.toString(entity, "utf-8");
							m.put("res", res);
							m.put("flag", flag);
							// 成功, 取回数据
							mHandler.obtainMessage(MESSAGE_DATA, event, 0, m).sendToTarget();
						} else {
							// 错误, 服务器返回body是null的情况
							mHandler.obtainMessage(MESSAGE_ERROR, event, 0, ErrorCode.ServerError).sendToTarget();
						}
					} else {
						HttpEntity entity = response.getEntity();

						if (entity != null) {
							EntityUtils.toString(entity, "utf-8");
						}

						// 错误, HTTP状态不是200的情况
						mHandler.obtainMessage(MESSAGE_ERROR, event, 0, ErrorCode.ServerError).sendToTarget();
					}
				} catch (IOException e) {
					// 错误, 网络错误
					mHandler.obtainMessage(MESSAGE_ERROR, event, 0, ErrorCode.NetworkError).sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * Sends a multipart body. Every non-null entry of params becomes a text part, and every entry
	 * of files maps a part name to a file path whose contents are streamed under that name, with
	 * the name also used as the filename. A path that cannot be opened throws
	 * FileNotFoundException, which is an IOException, so it is reported as NetworkError and
	 * nothing is sent.
	 */
	protected synchronized void beginUpload(final int event, final String url, final Map<String, String> params, final Map<String, String> files,
			final String flag) {
		new Thread(new Runnable() {

			@Override
			public synchronized void run() {
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(url);
				post.setHeader("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1; QQDownload 1.7; .NET CLR 1.1.4322; CIBA; .NET CLR 2.0.50727)");

				try {
					MultipartEntity postEntity = new MultipartEntity();

					if (params != null) {
						for (String key : params.keySet()) {
							String val = params.get(key);
							if (val != null) {
								postEntity.addPart(key, new StringBody(val));
							}
						}
					}

					if (files != null) {
						for (String key : files.keySet()) {
							InputStream in = new FileInputStream(files.get(key));
							if (in != null) {
								postEntity.addPart(key, new InputStreamBody(in, key));
							}
						}
					}

					post.setEntity(postEntity);
					HttpResponse response = client.execute(post);
					int statusCode = response.getStatusLine().getStatusCode();

					if (HttpURLConnection.HTTP_OK == statusCode) {
						HttpEntity entity = response.getEntity();
						String res = null;

						if (entity != null) {
							Map<String, String> m = new HashMap<String, String>();
							res = EntityUtils.toString(entity, "utf-8");
							m.put("res", res);
							m.put("flag", flag);
							//成功, 取回数据
							mHandler.obtainMessage(MESSAGE_DATA, event, 0, m).sendToTarget();
						} else {
							// 错误, 服务器返回body是null的情况
							mHandler.obtainMessage(MESSAGE_ERROR, event, 0, ErrorCode.ServerError).sendToTarget();
						}
					} else {
						HttpEntity entity = response.getEntity();

						if (entity != null) {
							EntityUtils.toString(entity, "utf-8");
						}

						// 错误, HTTP状态不是200的情况
						mHandler.obtainMessage(MESSAGE_ERROR, event, 0, ErrorCode.ServerError).sendToTarget();
					}
				} catch (IOException e) {
					// 错误, 网络错误
					mHandler.obtainMessage(MESSAGE_ERROR, event, 0, ErrorCode.NetworkError).sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * A multipart upload where each non-null value in params is a file path, sent as an image/jpeg
	 * file part named by its key; no text fields are sent. Cookies come from Utils as in
	 * beginRequestCookie, but cookies from the reply are not saved back.
	 */
	protected synchronized void beginRequestCookiePhone(final int event, final String url, final Map<String, String> params, final String flag) {
		new Thread(new Runnable() {

			@Override
			public synchronized void run() {
				HttpClient client = new DefaultHttpClient();
				if (Utils.getCookies() != null) {
					BasicCookieStore bcs = new BasicCookieStore();
					bcs.addCookies(Utils.getCookies().toArray(new Cookie[Utils.getCookies().size()]));
					((AbstractHttpClient) client).setCookieStore(bcs);
				}

				HttpPost post = new HttpPost(url);

				try {
					MultipartEntity mentity = new MultipartEntity();
					if (params != null) {
						for (String key : params.keySet()) {
							String val = params.get(key);
							if (val != null) {
								File file = new File(val);
								mentity.addPart(key, new FileBody(file, "image/jpeg"));
							}
						}
					}

					post.setEntity(mentity);
					HttpResponse response = client.execute(post);
					int statusCode = response.getStatusLine().getStatusCode();

					if (HttpURLConnection.HTTP_OK == statusCode) {
						HttpEntity entity = response.getEntity();
						String res = null;

						if (entity != null) {
							Map<String, String> m = new HashMap<String, String>();
							res = EntityUtils.toString(entity, "utf-8");
							m.put("res", res);
							m.put("flag", flag);
							// 成功, 取回数据
							mHandler.obtainMessage(MESSAGE_DATA, event, 0, m).sendToTarget();
						} else {
							// 错误, 服务器返回body是null的情况
							mHandler.obtainMessage(MESSAGE_ERROR, event, 0, ErrorCode.ServerError).sendToTarget();
						}
					} else {
						HttpEntity entity = response.getEntity();

						if (entity != null) {
							EntityUtils.toString(entity, "utf-8");
						}

						// 错误, HTTP状态不是200的情况
						mHandler.obtainMessage(MESSAGE_ERROR, event, 0, ErrorCode.ServerError).sendToTarget();
					}
				} catch (IOException e) {
					// 错误, 网络错误
					mHandler.obtainMessage(MESSAGE_ERROR, event, 0, ErrorCode.NetworkError).sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * Uploads one file on the calling thread and blocks until the reply arrives, so it must not
	 * run on the main thread. It returns the reply text, or null on any exception, including an
	 * error status, which makes getInputStream throw. The body is written by hand as a single part
	 * named by flag, and its filename is the full path given.
	 */
	public static String uploadFile(String actionUrl, String uploadFile, String flag) {
		String end = "\r\n";
		String twoHyphens = "--";
		String boundary = "*****";
		try {
			URL url = new URL(actionUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			// This sends the string saved by getCookieText, so it carries cookies only after a
			// login or XML request has stored them.
			String cookie = Utils.getPreference("cookie");
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Cookie", cookie);
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");

			// The same boundary must appear in this header and in the body markers below, prefixed
			// by two hyphens, with two more hyphens after it in the closing marker.
			con.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);

			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);

			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			// Body layout: "--*****", the disposition line, a blank line, the raw file bytes, a
			// line break, then "--*****--".
			ds.writeBytes(twoHyphens + boundary + end);
			ds.writeBytes("Content-Disposition: form-data; " + "name=" + flag + ";filename=\"" + uploadFile + "\";" + end);
			ds.writeBytes(end);

			FileInputStream fStream = new FileInputStream(uploadFile);
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];

			int length = -1;

			// The file is copied in 1024-byte chunks, writing only the bytes actually read on each
			// pass.
			while ((length = fStream.read(buffer)) != -1) {

				ds.write(buffer, 0, length);

			}
			ds.writeBytes(end);

			ds.writeBytes(twoHyphens + boundary + twoHyphens + end);

			fStream.close();

			ds.flush();
			// Reading the input stream sends the request and waits for the reply, so the body must
			// be completely written and flushed first.
			InputStreamReader is = new InputStreamReader(con.getInputStream(), "UTF-8");
			int ch;
			StringBuffer b = new StringBuffer();
			// Each read returns one decoded character, appended until the stream ends.
			while ((ch = is.read()) != -1) {
				b.append((char) ch);
			}
			ds.close();

			return b.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * These overloads pass null params, which sends an empty form or multipart body, so all
	 * request data must be in the URL.
	 */
	protected synchronized void beginRequest(final int event, final String url, final String flag) {
		beginRequest(event, url, null, flag);
	}

	protected synchronized void beginRequestLogin(final int event, final String url, final String flag) {
		beginRequestLogin(event, url, null, flag);
	}

	protected synchronized void beginRequestCookie(final int event, final String url, final String flag) {
		beginRequestCookie(event, url, null, flag);
	}

	protected synchronized void beginRequestCookiePhone(final int event, final String url, final String flag) {
		beginRequestCookiePhone(event, url, null, flag);
	}

	protected synchronized void beginRequestXml(final int event, final String url, final String flag) {
		beginRequestXml(event, url, null, flag);
	}
}
