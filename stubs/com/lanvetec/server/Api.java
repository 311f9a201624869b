/* Stands for the app's backend (not available): what the server replacement's handlers share. */
package com.lanvetec.server;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Request values and answer building for the handlers.
 */
abstract class Api {

	final Store store;

	Api(Store store) {
		this.store = store;
	}

	/** Answers the request to the method name with its form values; base is the server's address. */
	abstract String handle(String name, Map<String, String> params, String base);

	static int number(String value, int otherwise) {
		try {
			return Integer.parseInt(value.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	static boolean empty(String value) {
		return value == null || value.trim().isEmpty();
	}

	/** The address of a stored path as the app loads it; full addresses stay as they are. */
	static String link(String base, String path) {
		return path == null || path.isEmpty() || path.startsWith("http") ? path : base + path;
	}

	/** A copy of the record with the named paths made full addresses. */
	static JSONObject linked(JSONObject record, String base, String... keys) {
		JSONObject copy = new JSONObject(true);
		copy.putAll(record);
		for (String key : keys) {
			copy.put(key, link(base, record.getString(key)));
		}
		return copy;
	}
}
