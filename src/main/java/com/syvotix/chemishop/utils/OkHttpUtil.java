/*
 * Wraps one shared OkHttp client for the app's network calls: plain synchronous and asynchronous
 * GETs, file downloads keyed by URL so the same URL is not fetched twice at once, and GET, HEAD
 * and POST helpers that attach WebView cookies and a stored User-Agent. Most helpers build a
 * request that skips the HTTP cache, enqueue it, and pass the outcome to a listener through a
 * private Callback class. The string, head and JSON callbacks post results to the Activity's UI
 * thread and drop them once the Activity is finishing, while both file download paths call back on
 * the client's worker thread. JSON replies that count as successful are also saved to JsonCache
 * under a key the caller chooses.
 */
package com.syvotix.chemishop.utils;

import android.app.Activity;
import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpUtil {
	/**
	 * Created lazily by getClient and shared by every call in this class, so its timeouts apply to
	 * all of them.
	 */
	private static OkHttpClient mClient = null;
	/**
	 * Guards both the lazy creation of mClient and the check-then-insert on mDownloadQueue in
	 * downloadFile.
	 */
	private static final Object mLock = new Object();
	/**
	 * Maps a remote URL to its in-flight download, so a second request for the same URL is ignored
	 * until the first one's callback removes the entry.
	 */
	private static Map<String, RequestBean> mDownloadQueue = new ConcurrentHashMap<String, RequestBean>();

	/**
	 * Builds the client on the first call under mLock, so concurrent callers cannot create two;
	 * connects and writes time out after 10 seconds, reads after 30.
	 */
	public static OkHttpClient getClient() {
		synchronized (mLock) {
			if (null == mClient) {
				mClient = new OkHttpClient();
				mClient.setConnectTimeout(10, TimeUnit.SECONDS);
				mClient.setWriteTimeout(10, TimeUnit.SECONDS);
				mClient.setReadTimeout(30, TimeUnit.SECONDS);
			}

			return mClient;
		}
	}

	/**
	 * Blocks the calling thread, so it must not run on the UI thread. A non-2xx status becomes an
	 * IOException; on success the open Response is returned and the caller must read and close its
	 * body.
	 */
	public static Response getUrlFromHttpBySync(Context context, String Url)
			throws Exception {
		Request request = new Request.Builder().url(Url)
				.cacheControl(CacheControl.FORCE_NETWORK).get().build();
		Response response = getClient().newCall(request).execute();
		if (!response.isSuccessful())
			throw new IOException("Unexpected code " + response);

		return response;
	}

	/**
	 * The GET always goes to the network, and responseCallback runs on an OkHttp worker thread,
	 * not the UI thread.
	 */
	public static void getUrlFromHttpByAsyn(String Url, Callback responseCallback) {
		Request request = new Request.Builder().url(Url)
				.cacheControl(CacheControl.FORCE_NETWORK).get().build();
		getClient().newCall(request).enqueue(responseCallback);
	}

	/**
	 * Same as the two-argument overload, but sends refer as the Referer header.
	 */
	public static void getUrlFromHttpByAsyn(String Url, String refer, Callback responseCallback) {
		Request request = new Request.Builder().addHeader("Referer", refer).url(Url)
				.cacheControl(CacheControl.FORCE_NETWORK).get().build();
		getClient().newCall(request).enqueue(responseCallback);
	}

	public static void getUrlFromHttpByAsyn(Request request, Callback responseCallback) {
		getClient().newCall(request).enqueue(responseCallback);
	}

	/**
	 * Enqueues the prebuilt request unchanged; the form post further down uses it.
	 */
	public static void postFormToUrlByAsyc(Request request, Callback responseCallback) throws Exception {
		getClient().newCall(request).enqueue(responseCallback);
	}

	/**
	 * Returns everything before the last '/' plus a trailing slash: "/a/b/c.jpg" splits into "",
	 * "a", "b", "c.jpg" and yields "/a/b/". A path with no '/' yields an empty string, and because
	 * split drops trailing empty pieces, "a/b/" yields "a/".
	 */
	private static String getDownloadDirs(String filePath) {
		// 对于"/storage/emulated/0/cmkj/chemishop/cache/HEAD_1464167029652.JPG"
		// 先过滤出"/storage/emulated/0/cmkj/chemishop/cache"
		StringBuilder path = new StringBuilder();
		String[] segments = filePath.split("\\/");
		for (int i = 0; i < segments.length - 1; ++i) {
			path.append(segments[i]);
			path.append("/");
		}
		return path.toString();
	}

	/**
	 * Holds what downloadFile's callback needs when it fires: the URL, the target file, the
	 * directory derived from it, the list position and the caller's opaque params.
	 */
	private static class RequestBean {
		RequestBean(String url, String localePath, int position) {
			this.url = url;
			this.localePath = localePath;
			this.position = position;
			this.params = null;
			// Derived once here; setLocalePath does not recompute it.
			this.downloadDirsPath = getDownloadDirs(this.localePath);
		}

		RequestBean(String url, String localePath, int position, Object params) {
			this.url = url;
			this.localePath = localePath;
			this.position = position;
			this.params = params;
			this.downloadDirsPath = getDownloadDirs(this.localePath);
		}

		public Object getParams() {
			return params;
		}

		public void setParams(Object params) {
			this.params = params;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getLocalePath() {
			return localePath;
		}

		public void setLocalePath(String localePath) {
			this.localePath = localePath;
		}

		public String getDownloadDirsPath() {
			return downloadDirsPath;
		}

		public int getPosition() {
			return this.position;
		}
		
		public void setPosition(int position) {
			this.position = position;
		}

		// 调用方附带的参数
		private Object params;

		// Key-远程URL
		private String url;

		// Value-本地文件全路径
		private String localePath;

		// Value-目录（直接通过localePath进行切换）
		private String downloadDirsPath;

		// Value-列表位置（默认是-1，无效）
		private int position = -1;
	}

	/**
	 * Both methods are invoked on the OkHttp worker thread, not the UI thread.
	 */
	public interface DownloadCallBack {
		void downloadFailed(String originalUrl, Object params, IOException e);
		void downloadSuccess(String originalUrl, String filePath, int position, Object params);
	}

	/**
	 * When a download for the same URL is already queued, the call returns at once and this
	 * callBack is never invoked. Otherwise the queue entry is removed after the callback on both
	 * the success and the failure path.
	 */
	public static void downloadFile(final String Url, String localePath,
			final int position, Object params, final DownloadCallBack callBack) {
		synchronized (mLock) {
			// The containsKey check and the put run together under mLock, so two threads cannot
			// both start the same URL.
			if (mDownloadQueue.containsKey(Url)) {
				// already downloading
				return;
			}

			mDownloadQueue.put(Url, new RequestBean(Url, localePath, position, params));
		}

		getUrlFromHttpByAsyn(Url, new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				RequestBean requestBean = mDownloadQueue.get(Url);

				if (null != callBack) {
					// download failed
					callBack.downloadFailed(requestBean.getUrl(), requestBean.getParams(), e);
				}

				// remove form queue
				mDownloadQueue.remove(Url);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				RequestBean requestBean = mDownloadQueue.get(Url);

				// With no queued entry for this URL, the response is left alone and no callback
				// runs.
				if (null != requestBean) {
					File file = new File(requestBean.getLocalePath());
					// If the target file already exists, the body is never read and success is
					// reported with the existing path. A failed status or a failed read or write
					// is reported as a failed download, and a partly written file is deleted.
					if (!file.exists()) {
						// 如果保存目录不存在，新建之
						String path = requestBean.getDownloadDirsPath();
						File dirs = new File(path);
						if (!dirs.exists()) {
							// If directory creation fails, the FileOutputStream below throws and
							// the download is reported as failed.
							dirs.mkdirs();
						}

						FileOutputStream fo = null;
						try {
							if (!response.isSuccessful())
								throw new IOException("Unexpected code " + response);
							fo = new FileOutputStream(file);
							byte[] buffer = new byte[4096];

							// Copies the body in 4096-byte chunks until read returns -1 at the end
							// of the stream.
							while (true) {
								int byteRead = response.body().byteStream()
										.read(buffer);
								if (byteRead == -1) {
									break;
								}
								fo.write(buffer, 0, byteRead);
							}
						} catch (IOException e) {
							file.delete();
							// onFailure reports the error and removes the queue entry; the return
							// skips the success callback, while finally still closes the body and
							// the file.
							onFailure(response.request(), e);
							return;
						} finally {
							response.body().close();
							if (null != fo)
								fo.close();
						}
					}

					// download success
					if (null != callBack) {
						// Position and params come back exactly as passed to downloadFile, so the
						// caller can match the result to a list row.
						callBack.downloadSuccess(requestBean.getUrl(), requestBean.getLocalePath(), requestBean.getPosition(), requestBean.getParams());
					}

					// remove form queue
					mDownloadQueue.remove(Url);
				}
			}
		});
	}

	// 从Webview中获取Cookies
	private static String getCookies(Context context, String url) {
		// Returns an empty string when WebView holds no cookie for url or when any error is
		// thrown, so callers always get a non-null Cookie header value.
		String loginCookie = "";

		try {
			// Uses the application context, so no Activity is kept by the cookie sync manager.
			CookieSyncManager.createInstance(context.getApplicationContext());
			CookieManager cookieManager = CookieManager.getInstance();
			String cookies = cookieManager.getCookie(url);
			if (null != cookies) {
				loginCookie = ConvertUtil.getEncodedCookie(cookies);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return loginCookie;
	}

	// Get String
	public interface GetStringListener {
		void onSuccess(String resp);
		void onFailure();
	}

	/**
	 * A malformed URL or any error while building the request calls listener.onFailure at once on
	 * the caller's thread; network results arrive later on the UI thread through StringCallback.
	 */
	public static void getString(Activity activity, String url, GetStringListener listener) {
		try {
			URL tmp = new URL(url);
			ResolveDnsAsyncTask.getInstance(activity).getProxy(tmp.getHost());
			String userAgent = SharedPreferenceUtils.getString(activity, "User-Agent", "");
			Request req = new Request.Builder().url(url)
					.addHeader("Cookie", getCookies(activity, url))
					.addHeader("User-Agent", userAgent)
					.cacheControl(CacheControl.FORCE_NETWORK).get().build();
			getClient().newCall(req).enqueue(new StringCallback(activity, listener, url));
		} catch (Exception e) {
			if (null != listener) {
				listener.onFailure();
			}
		}
	}

	/**
	 * Reads the whole body on the worker thread, then posts success or failure to the Activity's
	 * UI thread; nothing is delivered if the listener is null or the Activity is finishing.
	 */
	private static class StringCallback implements Callback {
		private Activity mActivity;
		private String mUrl;
		private GetStringListener mListener;
		
		public StringCallback(Activity activity, GetStringListener listener, String url) {
			mActivity = activity;
			mListener = listener;
			mUrl = url;
		}

		@Override
		public void onFailure(Request request, IOException e) {
			if (null != mListener && !mActivity.isFinishing()) {
				mActivity.runOnUiThread(new OnFailureRunnable());
			}
		}

		@Override
		public void onResponse(Response response) throws IOException {
			// This read is outside the try, so an IOException here leaves onResponse instead of
			// becoming an onFailure call.
			String resp = response.body().string();
			try {
				// notify
				if (null != mListener && !mActivity.isFinishing()) {
					mActivity.runOnUiThread(new OnResponseRunnable(resp));
				}
			} catch (Exception e) {
				// The arguments are ignored by onFailure, so null is enough to route the error to
				// the listener.
				onFailure(null, null);
			}
		}

		private class OnFailureRunnable implements Runnable {
			@Override
			public void run() {
				mListener.onFailure();
			}
		}

		private class OnResponseRunnable implements Runnable {
			private String mResp;

			public OnResponseRunnable(String resp) {
				mResp = resp;
			}

			public void run() {
				mListener.onSuccess(mResp);
			}
		}
	}
	
	// Get Head String
	public interface GetHeadStringListener {
		void onSuccess(Response resp);
		void onFailure();
	}

	/**
	 * Sends a HEAD request with the same Cookie and User-Agent headers as getString. The listener
	 * gets the raw Response on the UI thread, so reading or closing it is left to the listener.
	 */
	public static void getHeadString(Activity activity, String url, GetHeadStringListener listener) {
		try {
			URL tmp = new URL(url);
			ResolveDnsAsyncTask.getInstance(activity).getProxy(tmp.getHost());
			String userAgent = SharedPreferenceUtils.getString(activity, "User-Agent", "");
			Request req = new Request.Builder().url(url)
					.addHeader("Cookie", getCookies(activity, url))
					.addHeader("User-Agent", userAgent)
					.cacheControl(CacheControl.FORCE_NETWORK).head().build();
			getClient().newCall(req).enqueue(new HeadStringCallback(activity, listener, url));
		} catch (Exception e) {
			if (null != listener) {
				listener.onFailure();
			}
		}
	}

	private static class HeadStringCallback implements Callback {
		private Activity mActivity;
		private String mUrl;
		private GetHeadStringListener mListener;
		
		public HeadStringCallback(Activity activity, GetHeadStringListener listener, String url) {
			mActivity = activity;
			mListener = listener;
			mUrl = url;
		}

		@Override
		public void onFailure(Request request, IOException e) {
			if (null != mListener && !mActivity.isFinishing()) {
				mActivity.runOnUiThread(new OnFailureRunnable());
			}
		}

		@Override
		public void onResponse(Response response) throws IOException {
			try {
				// notify
				if (null != mListener && !mActivity.isFinishing()) {
					mActivity.runOnUiThread(new OnResponseRunnable(response));
				}
			} catch (Exception e) {
				onFailure(null, null);
			}
		}

		private class OnFailureRunnable implements Runnable {
			@Override
			public void run() {
				mListener.onFailure();
			}
		}

		private class OnResponseRunnable implements Runnable {
			Response mResp;

			public OnResponseRunnable(Response resp) {
				mResp = resp;
			}

			public void run() {
				mListener.onSuccess(mResp);
			}
		}
	}

	// Get Json
	public interface GetJsonListener {
		void onSuccess(JSONObject json);
		void onFailure();
	}

	/**
	 * saveUrl is the JsonCache key and may differ from reqUrl; passing null turns caching off.
	 */
	public static void get(Activity activity, String reqUrl, GetJsonListener listener, String saveUrl) {
		try {
			URL tmp = new URL(reqUrl);
			ResolveDnsAsyncTask.getInstance(activity).getProxy(tmp.getHost());
			String userAgent = SharedPreferenceUtils.getString(activity, "User-Agent", "");
			Request req = new Request.Builder().url(reqUrl)
					.cacheControl(CacheControl.FORCE_NETWORK)
					.addHeader("Cookie", getCookies(activity, reqUrl))
					.addHeader("User-Agent", userAgent).get().build();
			getClient().newCall(req).enqueue(new JsonCallback(activity, listener, saveUrl));
		} catch (Exception e) {
			if (null != listener) {
				listener.onFailure();
			}
		}
	}

	/**
	 * Caches the reply under the request URL.
	 */
	public static void get(Activity activity, String url, String refer, GetJsonListener listener) {
		get(activity, url, refer, listener, true);
	}
	
	public static void get(Activity activity, String url, GetJsonListener listener) {
		get(activity, url, listener, true);
	}
	
	/**
	 * isSave false builds a JsonCallback without a URL, so nothing is cached; refer is sent as the
	 * Referer header.
	 */
	public static void get(Activity activity, String url, String refer, GetJsonListener listener, boolean isSave) {
		try {
			URL tmp = new URL(url);
			ResolveDnsAsyncTask.getInstance(activity).getProxy(tmp.getHost());
			String userAgent = SharedPreferenceUtils.getString(activity, "User-Agent", "");
			Request req = new Request.Builder()
					.url(url)
					.addHeader("Referer", refer)
					.addHeader("Cookie", getCookies(activity, url))
					.addHeader("User-Agent", userAgent)
					.cacheControl(CacheControl.FORCE_NETWORK).get().build();
			if (isSave) {
				getClient().newCall(req).enqueue(new JsonCallback(activity, listener, url));
			} else {
				getClient().newCall(req).enqueue(new JsonCallback(activity, listener));
			}
		} catch (Exception e) {
			if (null != listener) {
				listener.onFailure();
			}
		}
	}
	
	public static void get(Activity activity, String url, GetJsonListener listener, boolean isSave) {
		try {
			URL tmp = new URL(url);
			ResolveDnsAsyncTask.getInstance(activity).getProxy(tmp.getHost());
			String userAgent = SharedPreferenceUtils.getString(activity, "User-Agent", "");
			Request req = new Request.Builder()
					.url(url)
					.addHeader("Cookie", getCookies(activity, url))
					.addHeader("User-Agent", userAgent)
					.cacheControl(CacheControl.FORCE_NETWORK).get().build();
			if (isSave) {
				getClient().newCall(req).enqueue(new JsonCallback(activity, listener, url));
			} else {
				getClient().newCall(req).enqueue(new JsonCallback(activity, listener));
			}
		} catch (Exception e) {
			if (null != listener) {
				listener.onFailure();
			}
		}
	}

	// Post
	public static void post(Activity activity, String url, RequestBody body, GetJsonListener listener) {
		// Parses the reply as JSON but never caches it, because the callback gets no URL.
		try {
			URL tmp = new URL(url);
			ResolveDnsAsyncTask.getInstance(activity).getProxy(tmp.getHost());
			String userAgent = SharedPreferenceUtils.getString(activity, "User-Agent", "");
			Request req = new Request.Builder().url(url)
					.cacheControl(CacheControl.FORCE_NETWORK)
					.addHeader("Cookie", getCookies(activity, url))
					.addHeader("User-Agent", userAgent).post(body).build();
			getClient().newCall(req).enqueue(new JsonCallback(activity, listener));
		} catch (Exception e) {
			if (null != listener) {
				listener.onFailure();
			}
		}
	}
	
	/**
	 * Skips the resolver lookup, and errors while building the request are only printed.
	 */
	public static void post(Context context, String url, String content) {
		try {
			String userAgent = SharedPreferenceUtils.getString(context, "User-Agent", "");
			Request req = new Request.Builder()
					.url(url)
					.cacheControl(CacheControl.FORCE_NETWORK)
					.addHeader("Cookie", getCookies(context, url))
					.addHeader("User-Agent", userAgent)
					.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), content)).build();
			// Fire-and-forget: the outcome is ignored and the response closed unread.
			postFormToUrlByAsyc(req, new Callback() {
				@Override
				public void onFailure(Request request, IOException e) {
				}

				@Override
				public void onResponse(Response response) throws IOException {
					response.body().close();
				}	
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Converts the body to JSON on the worker thread and posts it to the UI thread; when a URL is
	 * set, replies that pass the checks in OnResponseRunnable are also stored in JsonCache under
	 * it.
	 */
	private static class JsonCallback implements Callback {
		private Activity mActivity;
		private String mUrl;
		private GetJsonListener mListener;
		
		public JsonCallback(Activity activity, GetJsonListener listener, String url) {
			mActivity = activity;
			mListener = listener;
			mUrl = url;
		}
		
		public JsonCallback(Activity activity, GetJsonListener listener) {
			mActivity = activity;
			mListener = listener;
		}

		@Override
		public void onFailure(Request request, IOException e) {
			if (null != mListener && !mActivity.isFinishing()) {
				mActivity.runOnUiThread(new OnFailureRunnable());
			}
		}
		
		boolean isUnlogin(int retCode) {
			return retCode == 13 || retCode == 5200 || retCode == 120001;
		}

		@Override
		public void onResponse(Response response) throws IOException {
			String resp = response.body().string();
			try {
				// A conversion error jumps to the catch and is reported through onFailure, while a
				// null result is handled in OnResponseRunnable.
				JSONObject json = ConvertUtil.toJson(resp);

				// notify
				if (null != mListener && !mActivity.isFinishing()) {
					mActivity.runOnUiThread(new OnResponseRunnable(json));
				}

				response.body().close();
			} catch (Exception e) {
				onFailure(null, null);
			}
		}

		private class OnFailureRunnable implements Runnable {
			@Override
			public void run() {
				mListener.onFailure();
			}
		}

		private class OnResponseRunnable implements Runnable {
			private JSONObject mJson;

			public OnResponseRunnable(JSONObject json) {
				mJson = json;

				// Swaps in an empty object so the listener never receives null.
				if (null == mJson) {
					try {
						mJson = new JSONObject("{}");
					} catch (Exception e) {
					}
				}
			}

			/**
			 * Delivers first, then decides on caching. {"result":0,...} is cached and {"result":3}
			 * is not. When "result" is missing or not an int, getInt throws and the catch caches
			 * only if "data" exists, so {"data":[...]} is cached and {} is not. An exception
			 * thrown by the listener also ends up in that catch.
			 */
			public void run() {
				try {
					mListener.onSuccess(mJson);
					int result = mJson.getInt("result");
					// save response in the cache
					if (null != mUrl && result == 0) { // result = 0才缓存
						JsonCache.setString(mActivity, mUrl, mJson.toString());
					}
				} catch (Exception e) {
					try {
						// 没有result但有data的结果，也是要cache的
						mJson.get("data");
						// save response in the cache
						if (null != mUrl) {
							JsonCache.setString(mActivity, mUrl, mJson.toString());
						}
					} catch (JSONException e1) {
					}
				}

			}
		}
	}

	// download file
	public interface DownloadListener {
		/**
		 * Both methods are called on the OkHttp worker thread.
		 */
		void onSuccess(String url, String filePath, long length);
		void onFailure(String url);
	}

	/**
	 * Unlike the queued downloadFile, the same URL can be fetched twice at once, and a file
	 * already at path is overwritten.
	 */
	public static void downloadFile(Context context, String url, String path,
			DownloadListener listener) {
		try {
			URL tmp = new URL(url);
			ResolveDnsAsyncTask.getInstance(context).getProxy(tmp.getHost());
			String userAgent = SharedPreferenceUtils.getString(context, "User-Agent", "");
			Request req = new Request.Builder().url(url)
					.cacheControl(CacheControl.FORCE_NETWORK)
					.addHeader("Cookie", getCookies(context, url))
					.addHeader("User-Agent", userAgent).get().build();
			getClient().newCall(req).enqueue(
					new DownloadFileCallback(context, url, path, listener));
		} catch (Exception e) {
			if (null != listener) {
				listener.onFailure(url);
			}
		}
	}

	/**
	 * Writes the body to mPath. Any error, including a non-2xx status, calls onFailure(null,
	 * null), so the listener then gets an empty string instead of the URL.
	 */
	private static class DownloadFileCallback implements Callback {
		private Context mContext;
		private String mUrl;
		private String mPath;
		private DownloadListener mListener;
		
		public DownloadFileCallback(Context context, String url, String path, DownloadListener listener) {
			mContext = context;
			mUrl = url;
			mPath = path;
			mListener = listener;
		}

		@Override
		public void onFailure(Request request, IOException e) {
			if (null != mListener) {
				mListener.onFailure(null == request ? "" : request.urlString());
			}
		}

		@Override
		public void onResponse(Response response) throws IOException {
			try {
				// 如果保存目录不存在，新建之
				String path = getDownloadDirs(mPath);
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}

				if (!response.isSuccessful())
					throw new IOException("Unexpected code " + response);
				File file = new File(mPath);
				FileOutputStream fo = new FileOutputStream(file);
				byte[] buffer = new byte[4096];

				while (true) {
					int byteRead = response.body().byteStream().read(buffer);
					if (byteRead == -1) {
						break;
					}

					fo.write(buffer, 0, byteRead);
				}

				response.body().byteStream().close();
				fo.close();

				if (null != mListener) {
					// length is the declared Content-Length, which OkHttp reports as -1 when
					// unknown; it is not a count of the bytes written.
					mListener.onSuccess(mUrl, mPath, response.body().contentLength());
				}
			} catch (Exception e) {
				onFailure(null, null);
			}
		}
	}
}
