// Stand-in for xUtils 2 (com.lidroid.xutils), written for this project; not the real library.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.util.OtherUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads images from http(s) URLs or local file paths on background threads, keeps them in memory
 * and (for URLs) in files under the disk cache dir, and reports to a BitmapLoadCallBack on the main
 * looper. The loading image shows while a load runs.
 */
public class BitmapUtils {

	private static final LruCache<String, Bitmap> MEMORY_CACHE = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/**
	 * The latest request of each view (main thread only), so a reused view shows only what it asked for last.
	 */
	private static final Map<View, Object> REQUESTS = new WeakHashMap<View, Object>();

	private final Context context;
	private final String diskCachePath;
	private ThreadPoolExecutor executor;
	private int threadPoolSize = 5;
	private boolean diskCacheEnabled = true;
	private boolean memoryCacheEnabled = true;
	private Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
	private int loadingImage;
	private int loadFailedImage;

	public BitmapUtils(Context context) {
		this(context, OtherUtils.getDiskCacheDir(context, "xBitmapCache"));
	}

	public BitmapUtils(Context context, String diskCachePath) {
		this.context = context;
		this.diskCachePath = diskCachePath;
	}

	public BitmapUtils configThreadPoolSize(int threadPoolSize) {
		this.threadPoolSize = threadPoolSize;
		return this;
	}

	public BitmapUtils configDiskCacheEnabled(boolean enabled) {
		this.diskCacheEnabled = enabled;
		return this;
	}

	public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
		this.memoryCacheEnabled = enabled;
		return this;
	}

	public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
		this.bitmapConfig = config;
		return this;
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		this.loadingImage = resId;
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		this.loadFailedImage = resId;
		return this;
	}

	public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
		display(container, uri, null, callBack);
	}

	public <T extends View> void display(final T container, final String uri, final BitmapDisplayConfig displayConfig, final BitmapLoadCallBack<T> callBack) {
		final Object request = new Object();
		REQUESTS.put(container, request);
		final int failedImage = loadFailedImage;
		if (TextUtils.isEmpty(uri)) {
			callBack.onLoadFailed(container, uri, drawable(failedImage));
			return;
		}
		Bitmap cached = memoryCacheEnabled ? MEMORY_CACHE.get(uri) : null;
		if (cached != null) {
			callBack.onLoadCompleted(container, uri, cached, displayConfig, BitmapLoadFrom.MEMORY_CACHE);
			return;
		}
		if (loadingImage > 0) {
			callBack.setDrawable(container, drawable(loadingImage));
		}
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		executor().execute(new Runnable() {
			@Override
			public void run() {
				BitmapLoadFrom from = BitmapLoadFrom.URI;
				Bitmap bitmap = null;
				try {
					byte[] data;
					if (uri.startsWith("http://") || uri.startsWith("https://")) {
						File cacheFile = diskCacheEnabled ? new File(diskCachePath, md5(uri)) : null;
						if (cacheFile != null && cacheFile.exists()) {
							data = read(new FileInputStream(cacheFile), -1, null);
							from = BitmapLoadFrom.DISK_CACHE;
						} else {
							data = download(uri, new Progress() {
								@Override
								public void onProgress(final long total, final long current) {
									mainHandler.post(new Runnable() {
										@Override
										public void run() {
											if (REQUESTS.get(container) == request) {
												callBack.onLoading(container, uri, displayConfig, total, current);
											}
										}
									});
								}
							});
							if (cacheFile != null) {
								cacheFile.getParentFile().mkdirs();
								OutputStream out = new FileOutputStream(cacheFile);
								try {
									out.write(data);
								} finally {
									out.close();
								}
							}
						}
					} else {
						data = read(new FileInputStream(uri), -1, null);
					}
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = bitmapConfig;
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
					if (bitmap != null && memoryCacheEnabled) {
						MEMORY_CACHE.put(uri, bitmap);
					}
				} catch (Exception e) {
					Log.w("BitmapUtils", "load failed: " + uri, e);
				}
				final Bitmap result = bitmap;
				final BitmapLoadFrom loadFrom = from;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (REQUESTS.get(container) != request) {
							return;
						}
						REQUESTS.remove(container);
						if (result != null) {
							callBack.onLoadCompleted(container, uri, result, displayConfig, loadFrom);
						} else {
							callBack.onLoadFailed(container, uri, drawable(failedImage));
						}
					}
				});
			}
		});
	}

	/**
	 * Deletes the files of the disk cache dir.
	 */
	public void clearDiskCache() {
		File[] files = new File(diskCachePath).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	private synchronized ThreadPoolExecutor executor() {
		if (executor == null) {
			executor = new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
			executor.allowCoreThreadTimeOut(true);
		}
		return executor;
	}

	@SuppressWarnings("deprecation")
	private Drawable drawable(int resId) {
		return resId > 0 ? context.getResources().getDrawable(resId) : null;
	}

	private interface Progress {
		void onProgress(long total, long current);
	}

	private static byte[] download(String uri, Progress progress) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(OtherUtils.requestUrl(uri)).openConnection();
		try {
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(15 * 1000);
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code);
			}
			return read(conn.getInputStream(), conn.getContentLength(), progress);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Reads in to its end and closes it, reporting progress at most every 100 ms and at the end.
	 */
	private static byte[] read(InputStream in, long total, Progress progress) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			long last = 0;
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				long now = System.nanoTime() / 1000000;
				if (progress != null && (out.size() == total || now - last >= 100)) {
					last = now;
					progress.onProgress(total, out.size());
				}
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static String md5(String s) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, digest));
	}
}
