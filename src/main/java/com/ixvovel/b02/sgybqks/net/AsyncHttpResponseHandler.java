package com.ixvovel.b02.sgybqks.net;

/**
 * Result of an AsyncHttpClient request, called on the main thread. Subclasses override the
 * callbacks they need; the bodies here do nothing.
 */
public class AsyncHttpResponseHandler {

	/**
	 * 2xx reply; content is the body.
	 */
	public void onSuccess(String content) {
	}

	/**
	 * Any other status, or an IO error; content is the reply body, or null when there is none.
	 */
	public void onFailure(Throwable error, String content) {
	}
}
