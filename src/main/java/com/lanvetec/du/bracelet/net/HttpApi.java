package com.lanvetec.du.bracelet.net;

import android.content.Context;

/**
 * The sport detail screen's names for two BraceletApi requests.
 */
public class HttpApi {

	/** Same request as BraceletApi.uploadHealthData. */
	public static void uploadSportData(Context context, String auth, String data, HttpCallback callback) {
		// The answer, success or failure, goes to callback through BraceletApi's own handling.
		BraceletApi.uploadHealthData(context, auth, data, callback);
	}

	/** Same request as BraceletApi.getStartDate: the first day still to upload, as yyyyMMdd. */
	public static void queryFirstUploadDate(Context context, String auth, HttpCallback callback) {
		// The date comes back through the callback's body; nothing here parses it.
		BraceletApi.getStartDate(context, auth, callback);
	}
}
