package com.lanvetec.du.bracelet.net;

import android.app.ActivityThread;

import com.lanvetec.august.bracelet.R;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

/**
 * The one setting that points both programs at their server: the string resource
 * server_base_url, read once. Tests point it at the port they started with setBaseUrl.
 */
public final class ServerConfig {

	/**
	 * Milliseconds, used for both the connect and the socket timeout.
	 */
	private static final int TIMEOUT = 15000;

	private static String baseUrl;

	private ServerConfig() {
	}

	/**
	 * Needs the application object to exist; the resource is read on the first call only.
	 */
	public static synchronized String getBaseUrl() {
		if (baseUrl == null) {
			baseUrl = ActivityThread.currentApplication().getString(R.string.server_base_url);
		}
		return baseUrl;
	}

	/**
	 * A later call replaces the value, so every url() after it uses the new base.
	 */
	public static synchronized void setBaseUrl(String url) {
		baseUrl = url;
	}

	/** The server's address of path, e.g. "du/login" or "/api/Login"; a full URL stays as it is. */
	public static String url(String path) {
		// A null path gives the bare base followed by "/".
		if (path == null) {
			path = "";
		}
		if (path.startsWith("http://") || path.startsWith("https://")) {
			return path;
		}
		String base = getBaseUrl();
		// Dropping one trailing slash keeps exactly one "/" between base and path for both path
		// forms.
		if (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		return path.startsWith("/") ? base + path : base + "/" + path;
	}

	/**
	 * A client for one request to the server, over plain http: the framework's own old
	 * org.apache.http.conn.ssl classes clash with the library's SSL set-up, which is left out.
	 */
	public static CloseableHttpClient newClient() {
		RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT).setSocketTimeout(TIMEOUT).build();
		// Only the "http" scheme is registered with the connection manager.
		return HttpClients.custom().setDefaultRequestConfig(config)
				.setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
				.build();
	}
}
