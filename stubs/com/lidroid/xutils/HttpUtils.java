// Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils), written for this project; not the real
// library.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.OtherUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests with HttpURLConnection on background threads and reports to a RequestCallBack on
 * the main looper. Text answers of GET requests are kept in memory per URL for the cache expiry.
 */
public class HttpUtils {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	/**
	 * URL -> { answer, expiry time in ms }, the 100 most recently used.
	 */
	private static final Map<String, Object[]> CACHE = new LinkedHashMap<String, Object[]>(16, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Object[]> eldest) {
			return size() > 100;
		}
	};

	private final int connTimeout;
	private long currentRequestExpiry = 60 * 1000;

	public HttpUtils() {
		this(15 * 1000);
	}

	/**
	 * @param connTimeout connect and read timeout in ms; 0 waits without limit
	 */
	public HttpUtils(int connTimeout) {
		this.connTimeout = connTimeout;
	}

	public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
		this.currentRequestExpiry = currRequestExpiry;
		return this;
	}

	public HttpHandler send(HttpMethod method, String url, RequestCallBack<String> callBack) {
		return send(method, url, null, callBack);
	}

	public HttpHandler send(final HttpMethod method, String url, final RequestParams params, RequestCallBack<String> callBack) {
		final String fullUrl = params != null ? params.appendQueryTo(url) : url;
		final long expiry = currentRequestExpiry;
		final Transfer<String> transfer = new Transfer<String>(callBack);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					String result = method == HttpMethod.GET ? cached(fullUrl) : null;
					if (result == null) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						String contentType = request(method, fullUrl, params, out, transfer);
						result = new String(out.toByteArray(), charsetOf(contentType));
						if (method == HttpMethod.GET && expiry > 0) {
							synchronized (CACHE) {
								CACHE.put(fullUrl, new Object[] { result, System.currentTimeMillis() + expiry });
							}
						}
					}
					transfer.success(result);
				} catch (HttpException e) {
					transfer.failure(e);
				} catch (Exception e) {
					transfer.failure(new HttpException(e));
				}
			}
		});
		return transfer.handler;
	}

	public HttpHandler download(String url, String target, RequestCallBack<File> callback) {
		return download(url, target, false, false, callback);
	}

	/**
	 * Both callers pass autoResume and autoRename false: the file is always written afresh at target.
	 */
	public HttpHandler download(final String url, final String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callback) {
		final Transfer<File> transfer = new Transfer<File>(callback);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					File file = new File(target);
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					OutputStream out = new FileOutputStream(file);
					try {
						request(HttpMethod.GET, url, null, out, transfer);
					} finally {
						out.close();
					}
					transfer.success(file);
				} catch (HttpException e) {
					transfer.failure(e);
				} catch (Exception e) {
					transfer.failure(new HttpException(e));
				}
			}
		});
		return transfer.handler;
	}

	private static String cached(String url) {
		synchronized (CACHE) {
			Object[] entry = CACHE.get(url);
			if (entry == null) {
				return null;
			}
			if ((Long) entry[1] < System.currentTimeMillis()) {
				CACHE.remove(url);
				return null;
			}
			return (String) entry[0];
		}
	}

	/**
	 * Sends the request, then copies a 2xx answer's body to out. Returns the answer's content type.
	 */
	private String request(HttpMethod method, String url, RequestParams params, OutputStream out, Transfer<?> transfer) throws IOException, HttpException {
		HttpURLConnection conn = (HttpURLConnection) new URL(OtherUtils.requestUrl(url)).openConnection();
		try {
			conn.setConnectTimeout(connTimeout);
			conn.setReadTimeout(connTimeout);
			conn.setRequestMethod(method.name());
			if (params != null && params.hasBody()) {
				List<Object> parts = params.getBodyParts();
				long total = 0;
				for (Object part : parts) {
					total += part instanceof File ? ((File) part).length() : ((byte[]) part).length;
				}
				conn.setDoOutput(true);
				conn.setFixedLengthStreamingMode(total);
				conn.setRequestProperty("Content-Type", params.getContentType());
				OutputStream body = conn.getOutputStream();
				long current = 0;
				for (Object part : parts) {
					InputStream in = part instanceof File ? new FileInputStream((File) part) : new ByteArrayInputStream((byte[]) part);
					try {
						current = transfer.copy(in, body, total, current, true);
					} finally {
						in.close();
					}
				}
				body.close();
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new HttpException(code, conn.getResponseMessage());
			}
			InputStream in = conn.getInputStream();
			try {
				transfer.copy(in, out, conn.getContentLength(), 0, false);
			} finally {
				in.close();
			}
			return conn.getContentType();
		} finally {
			conn.disconnect();
		}
	}

	private static Charset charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return Charset.forName(part.substring(8).replace("\"", ""));
				}
			}
		}
		return Charset.forName("UTF-8");
	}

	/**
	 * One request's handle and callback; every callback is posted to the main looper and dropped
	 * once the request is cancelled.
	 */
	private static class Transfer<T> {
		final HttpHandler handler = new HttpHandler();
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		final RequestCallBack<T> callBack;
		long lastLoading;

		Transfer(RequestCallBack<T> callBack) {
			this.callBack = callBack;
			post(new Runnable() {
				@Override
				public void run() {
					Transfer.this.callBack.onStart();
				}
			});
		}

		void post(final Runnable runnable) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!handler.isCancelled()) {
						runnable.run();
					}
				}
			});
		}

		/**
		 * Copies in to out, reporting progress at most every 100 ms and at the end. Returns the new count.
		 */
		long copy(InputStream in, OutputStream out, final long total, long current, final boolean uploading) throws IOException {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				if (handler.isCancelled()) {
					throw new IOException("cancelled");
				}
				out.write(buffer, 0, n);
				current += n;
				long now = System.nanoTime() / 1000000;
				if (current == total || now - lastLoading >= 100) {
					lastLoading = now;
					final long done = current;
					post(new Runnable() {
						@Override
						public void run() {
							callBack.onLoading(total, done, uploading);
						}
					});
				}
			}
			return current;
		}

		void success(final T result) {
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onSuccess(new ResponseInfo<T>(result));
				}
			});
		}

		void failure(final HttpException error) {
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onFailure(error, error.getMessage());
				}
			});
		}
	}
}
