// Stand-in for xUtils 2 (com.lidroid.xutils), written for this project; not the real library.
package com.lidroid.xutils.http.client;

/**
 * Holds the request methods HttpUtils knows.
 */
public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
