package com.lanvetec.du.bracelet.net;

/**
 * Answer of one BraceletApi request, delivered on the main thread. Callers implement the forms
 * they use; each form passes on to the next one until a caller's own method takes it.
 * <ul>
 * <li>The server answered: onResponse(success, body), then onBindResponse, then onResult. success
 * is false when the server answered with an HTTP error status.</li>
 * <li>The device has no network connection: onNoNetwork, then onNetworkError.</li>
 * <li>The request failed on the way (no server, connection broken): onRequestFailed, then
 * onNetworkError.</li>
 * <li>onNetworkError passes on to onFailure, and onFailure to onError.</li>
 * </ul>
 */
public interface ResponseCallback {

	/**
	 * Overriding a form stops the chain there: the forms after it are no longer called for that
	 * answer.
	 */
	default void onResponse(boolean success, String content) {
		onBindResponse(success, content);
	}

	default void onBindResponse(boolean success, String content) {
		onResult(success, content);
	}

	/**
	 * End of the answer chain; answers nobody overrides for are dropped.
	 */
	default void onResult(boolean success, String content) {
	}

	default void onNoNetwork() {
		onNetworkError();
	}

	default void onRequestFailed() {
		onNetworkError();
	}

	default void onNetworkError() {
		onFailure();
	}

	default void onFailure() {
		onError();
	}

	/**
	 * End of every failure chain, so overriding only onError catches all failures.
	 */
	default void onError() {
	}
}
