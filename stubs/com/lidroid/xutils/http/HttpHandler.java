// Stand-in for xUtils 2 (com.lidroid.xutils), written for this project; not the real library.
package com.lidroid.xutils.http;

/**
 * Handle of a running request. After cancel() the transfer stops and no further callback runs.
 */
public class HttpHandler {

	private volatile boolean cancelled;

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
