/* Stands for the app's backend (not available): a small working replacement on the JDK's HTTP server. */
package com.lanvetec.server;

import com.alibaba.fastjson.JSONObject;
import com.lanvetec.server.Store.User;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Serves both programs from state kept in memory:
 * POST /api/Name (august), POST /du/name (du), POST /xrz/servlet (the bracelet library's device
 * report, answering whether newer firmware exists), POST /photos (the cloud photo upload),
 * GET /files/id[/style] (stored pictures), GET /share/userId (a user's shared day), and the web
 * pages the app opens. Start: java -cp ... com.lanvetec.server.BraceletServer [port] (default 8080).
 */
public class BraceletServer {

	/** Verification codes "sent by SMS", newest per phone; also printed to stdout. */
	public static final Map<String, String> SMS = new ConcurrentHashMap<String, String>();
	/** The newest bracelet firmware, offered by the device report. */
	static final String FIRMWARE = "V1.2";

	private static final SecureRandom RANDOM = new SecureRandom();
	private final Store store = new Store();
	private final Map<String, Api> apis = new HashMap<String, Api>();
	private final HttpServer server;

	private BraceletServer(int port) throws IOException {
		store.seed();
		apis.put("api", new AugustApi(store));
		apis.put("du", new DuApi(store));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::serve);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	/** Starts a server on the loopback port (0 picks a free one). */
	public static BraceletServer start(int port) throws IOException {
		return new BraceletServer(port);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		BraceletServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Bracelet server on http://127.0.0.1:" + server.getPort() + "/");
	}

	static void sms(String phone, String code) {
		SMS.put(phone, code);
		System.out.println("SMS to " + phone + ": " + code);
	}

	/** Sends a new six-digit code to the phone. */
	static void sendSms(String phone) {
		sms(phone, String.format("%06d", RANDOM.nextInt(1000000)));
	}

	/** Keeps a picture; returns its path on the server. */
	static String keep(Store store, byte[] picture) {
		String id = Store.id();
		store.files.put(id, picture);
		return "files/" + id;
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath().substring(1);
			String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
			byte[] body = read(exchange.getRequestBody());
			Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
			String[] parts = path.split("/");
			String type = "application/json; charset=utf-8";
			String answer;
			synchronized (store) {
				if (parts.length == 2 && apis.containsKey(parts[0])) {
					params.putAll(form(new String(body, StandardCharsets.UTF_8)));
					answer = apis.get(parts[0]).handle(parts[1], params, base);
				} else if (path.equals("xrz/servlet")) {
					params.putAll(form(new String(body, StandardCharsets.UTF_8)));
					answer = deviceReport(params);
				} else if (path.equals("photos")) {
					answer = photo(params, body, base);
				} else if (parts[0].equals("files") && parts.length > 1 && store.files.containsKey(parts[1])) {
					send(exchange, 200, "image/png", store.files.get(parts[1]));
					return;
				} else if (parts[0].equals("share") && parts.length == 2 && store.byId(parts[1]) != null) {
					User user = store.byId(parts[1]);
					type = "text/html; charset=utf-8";
					answer = page(user.name() + "的运动", user.name() + "今天走了" + user.day(Store.today()).totalStep
							+ "步，已使用DU手环" + user.days.size() + "天。");
				} else if (PAGES.containsKey(path)) {
					type = "text/html; charset=utf-8";
					answer = PAGES.get(path);
				} else {
					send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
					return;
				}
			}
			send(exchange, 200, type, answer.getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The bracelet library's report of a device's firmware and battery; tells it of newer firmware. */
	private String deviceReport(Map<String, String> p) {
		JSONObject answer = new JSONObject(true);
		if (!"commitdeviceinfor".equals(p.get("action"))) {
			answer.put("result", "error");
			answer.put("message", "unsupported action " + p.get("action"));
			return answer.toJSONString();
		}
		String version = p.getOrDefault("fwversion", "");
		answer.put("result", "ok");
		answer.put("macaddress", p.get("macaddress"));
		answer.put("batterylevel", p.get("batterylevel"));
		answer.put("latest", FIRMWARE);
		answer.put("update", version.compareTo(FIRMWARE) < 0);
		return answer.toJSONString();
	}

	/** The cloud photo upload: the user must bring the sign the server gave it. */
	private String photo(Map<String, String> p, byte[] body, String base) {
		User user = store.byId(p.getOrDefault("userId", ""));
		JSONObject answer = new JSONObject(true);
		if (user == null || user.photoSign == null || !user.photoSign.equals(p.get("sign"))) {
			answer.put("code", -1);
			answer.put("message", "签名无效");
		} else if (body.length == 0) {
			answer.put("code", -2);
			answer.put("message", "文件为空");
		} else {
			answer.put("code", 0);
			answer.put("url", base + keep(store, body));
		}
		return answer.toJSONString();
	}

	private static final Map<String, String> PAGES = new HashMap<String, String>();

	static {
		PAGES.put("", page("DU手环商城", "DU手环，记录健康生活每一天。"));
		PAGES.put("UserAgreement.htm", page("用户协议", "使用DU手环即表示您同意本协议：您的运动数据只用于为您提供服务。"));
		PAGES.put("www/register/apk.html", page("DU手环", "热爱运动的小伙伴们都在这里，快来下载DU手环APP吧！"));
	}

	private static String page(String title, String text) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1><p>" + text + "</p></body></html>";
	}

	private static Map<String, String> form(String text) {
		Map<String, String> values = new HashMap<String, String>();
		if (text == null || text.isEmpty()) {
			return values;
		}
		for (String pair : text.split("&")) {
			int equals = pair.indexOf('=');
			String key = equals < 0 ? pair : pair.substring(0, equals);
			String value = equals < 0 ? "" : pair.substring(equals + 1);
			values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return values;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(exchange.getRequestMethod());
		exchange.sendResponseHeaders(status, head ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (!head) {
				out.write(body);
			}
		}
	}
}
