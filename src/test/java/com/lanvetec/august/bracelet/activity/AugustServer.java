package com.lanvetec.august.bracelet.activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvetec.august.bracelet.bean.UserInfo;
import com.lanvetec.august.bracelet.common.CommonApi;
import com.lanvetec.august.bracelet.network.NetworkManage;
import com.lanvetec.du.bracelet.bean.BaseBackValues;
import com.lanvetec.du.bracelet.net.ServerConfig;
import com.lanvetec.server.BraceletServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** The server replacement on a loopback port with one registered user logged in, as the august screens use it. */
final class AugustServer {

	final BraceletServer server;
	final int userId;

	AugustServer() throws Exception {
		server = BraceletServer.start(0);
		ServerConfig.setBaseUrl("http://127.0.0.1:" + server.getPort() + "/");
		userId = call("/api/Register", "Phone", "13922225555", "PassWord", "abc123").UserID;
		CommonApi.getInstance().setIntSharePreferenceContent(RuntimeEnvironment.getApplication(), "userID", userId);
	}

	UserInfo user() {
		return call("/api/GetUserInfo", "UserID", "" + userId);
	}

	private static UserInfo call(String path, String... keysAndValues) {
		String[] keys = new String[keysAndValues.length / 2], values = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = keysAndValues[2 * i];
			values[i] = keysAndValues[2 * i + 1];
		}
		BaseBackValues<UserInfo> answer = new Gson().fromJson(NetworkManage.getInstance().postData2ServerSide(keys, values, path),
				new TypeToken<BaseBackValues<UserInfo>>() {
				}.getType());
		return answer.Result;
	}

	/** Runs the main looper until the screens' background requests have brought about the condition. */
	static void until(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1000 && !condition.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(5);
		}
	}
}
