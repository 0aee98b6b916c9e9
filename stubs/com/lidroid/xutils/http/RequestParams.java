// Stand-in for xUtils 2 (com.lidroid.xutils), written for this project; not the real library.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Query string and body parameters of a request. The body is urlencoded (UTF-8), or
 * multipart/form-data once a file is added.
 */
public class RequestParams {

	private final List<String[]> queryParams = new ArrayList<String[]>();
	private final List<String[]> bodyParams = new ArrayList<String[]>();
	private final List<Object[]> fileParams = new ArrayList<Object[]>();
	private final String boundary = "----RequestParams" + System.nanoTime();

	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		fileParams.add(new Object[] { name, file });
	}

	/**
	 * url with the query parameters appended, URL-encoded.
	 */
	public String appendQueryTo(String url) {
		if (queryParams.isEmpty()) {
			return url;
		}
		return url + (url.contains("?") ? "&" : "?") + urlEncoded(queryParams);
	}

	public boolean hasBody() {
		return !bodyParams.isEmpty() || !fileParams.isEmpty();
	}

	public String getContentType() {
		return fileParams.isEmpty() ? "application/x-www-form-urlencoded; charset=UTF-8" : "multipart/form-data; boundary=" + boundary;
	}

	/**
	 * The body in order, as byte[] pieces and the Files to send between them.
	 */
	public List<Object> getBodyParts() {
		List<Object> parts = new ArrayList<Object>();
		if (fileParams.isEmpty()) {
			parts.add(urlEncoded(bodyParams).getBytes(StandardCharsets.UTF_8));
			return parts;
		}
		StringBuilder sb = new StringBuilder();
		for (String[] param : bodyParams) {
			sb.append("--").append(boundary).append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"").append(param[0]).append("\"\r\n");
			sb.append("Content-Type: text/plain; charset=UTF-8\r\n\r\n");
			sb.append(param[1] == null ? "" : param[1]).append("\r\n");
		}
		for (Object[] param : fileParams) {
			File file = (File) param[1];
			sb.append("--").append(boundary).append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"").append(param[0]).append("\"; filename=\"").append(file.getName()).append("\"\r\n");
			sb.append("Content-Type: application/octet-stream\r\n\r\n");
			parts.add(sb.toString().getBytes(StandardCharsets.UTF_8));
			parts.add(file);
			sb = new StringBuilder("\r\n");
		}
		sb.append("--").append(boundary).append("--\r\n");
		parts.add(sb.toString().getBytes(StandardCharsets.UTF_8));
		return parts;
	}

	private static String urlEncoded(List<String[]> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (String[] param : params) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(param[0], "UTF-8")).append('=');
				sb.append(URLEncoder.encode(param[1] == null ? "" : param[1], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
}
