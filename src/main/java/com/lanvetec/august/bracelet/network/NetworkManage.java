package com.lanvetec.august.bracelet.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lanvetec.du.bracelet.net.ServerConfig;

import org.apache.http.Consts;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The august program's server requests. They block, so callers run them off the main thread
 * (AsyncTask.doInBackground).
 */
public class NetworkManage {

	private static final String TAG = NetworkManage.class.getSimpleName();
	private static NetworkManage instance;

	private NetworkManage() {
	}

	public static synchronized NetworkManage getInstance() {
		if (instance == null) {
			instance = new NetworkManage();
		}
		return instance;
	}

	/**
	 * Posts keys[i]=values[i] as a form to the server path (e.g. "/api/Login") and returns the
	 * answer, a JSON BaseBackValues; null when the server cannot be reached, answers an error or
	 * answers with something other than a JSON object (such as a proxy's page).
	 */
	public String postData2ServerSide(String[] keys, String[] values, String path) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < keys.length; i++) {
			// A null value is sent as an empty field; values must hold at least as many entries as
			// keys.
			params.add(new BasicNameValuePair(keys[i], values[i] == null ? "" : values[i]));
		}
		HttpPost post = new HttpPost(ServerConfig.url(path));
		// Fields are encoded as UTF-8, and the answer is decoded the same way.
		post.setEntity(new UrlEncodedFormEntity(params, Consts.UTF_8));
		byte[] body = execute(post);
		String answer = body == null ? null : new String(body, Consts.UTF_8);
		// Anything that is not a JSON object becomes null, the same as a failed request.
		return answer != null && JSON.isValidObject(answer) ? answer : null;
	}

	/** The picture at url (a full address or a server path), or null. */
	public Bitmap getBitmap2ServerSide(String url) {
		byte[] body = execute(new HttpGet(ServerConfig.url(url)));
		// decodeByteArray gives null when the bytes are not a picture.
		return body == null ? null : BitmapFactory.decodeByteArray(body, 0, body.length);
	}

	private byte[] execute(HttpUriRequest request) {
		// A new client for each request, closed when the try block ends.
		try (CloseableHttpClient client = ServerConfig.newClient()) {
			HttpResponse response = client.execute(request);
			// Any status other than 200 is logged and treated as no answer.
			if (response.getStatusLine().getStatusCode() != 200) {
				Log.e(TAG, request.getURI() + " --> " + response.getStatusLine());
				return null;
			}
			return EntityUtils.toByteArray(response.getEntity());
		} catch (IOException e) {
			Log.e(TAG, request.getURI() + " --> " + e);
			return null;
		}
	}
}
