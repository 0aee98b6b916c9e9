// Stand-in for xUtils 2 (com.lidroid.xutils), written for this project; not the real library.
package com.lidroid.xutils.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;

public class OtherUtils {

	/**
	 * dirName under the app's external cache dir when storage is mounted, else under its internal cache dir.
	 */
	public static String getDiskCacheDir(Context context, String dirName) {
		String cachePath = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File externalCacheDir = context.getExternalCacheDir();
			if (externalCacheDir != null) {
				cachePath = externalCacheDir.getPath();
			}
		}
		if (cachePath == null) {
			cachePath = context.getCacheDir().getPath();
		}
		return cachePath + File.separator + dirName;
	}

	/**
	 * The URL a request really goes to. When the system property kuba.server is set (e.g.
	 * http://127.0.0.1:41234), it replaces the URL's scheme://host[:port], keeping path and query.
	 * Characters not allowed in a URL (spaces, non-ASCII, quotes...) are percent-encoded as UTF-8;
	 * the rest stays as it is.
	 */
	public static String requestUrl(String url) {
		String server = System.getProperty("kuba.server");
		if (server != null && server.length() > 0) {
			if (server.endsWith("/")) {
				server = server.substring(0, server.length() - 1);
			}
			url = url.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*://[^/?#]*", Matcher.quoteReplacement(server));
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			int c = b & 0xff;
			if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0) {
				sb.append('%').append(String.format("%02X", c));
			} else {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}
}
