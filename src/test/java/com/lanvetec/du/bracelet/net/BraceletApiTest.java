package com.lanvetec.du.bracelet.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.server.BraceletServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.concurrent.atomic.AtomicReference;

/**
 * BraceletApi against the running server replacement, one test per family of requests.
 */
@RunWith(RobolectricTestRunner.class)
public class BraceletApiTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private BraceletServer server;

	interface Request {
		void send(ResponseCallback callback);
	}

	@Before
	public void startServer() throws Exception {
		server = BraceletServer.start(0);
		ServerConfig.setBaseUrl("http://127.0.0.1:" + server.getPort() + "/");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Idles the main looper until the callback has heard something. */
	private static <T> T await(AtomicReference<T> answer) throws InterruptedException {
		for (int i = 0; i < 1000 && answer.get() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		assertNotNull("no answer", answer.get());
		return answer.get();
	}

	/** Sends the request with an onResponse callback and returns the answer's JSON. */
	private static JSONObject call(Request request) throws InterruptedException {
		final AtomicReference<String> answer = new AtomicReference<String>();
		request.send(new ResponseCallback() {
			@Override
			public void onResponse(boolean success, String content) {
				answer.set(success ? content : "HTTP error");
			}

			@Override
			public void onError() {
				answer.set("failed");
			}
		});
		return JSON.parseObject(await(answer));
	}

	private String register(final String phone) throws InterruptedException {
		call(cb -> BraceletApi.sendVerifyCode(context, phone, cb));
		final String code = BraceletServer.SMS.get(phone);
		JSONObject answer = call(cb -> BraceletApi.register(context, phone, code, "secret1", cb));
		assertEquals(200, answer.getIntValue("tag"));
		return answer.getJSONObject("result").getString("authorization");
	}

	@Test
	public void registeredUserLogsInAndWrongPasswordOrTokenIsRefused() throws Exception {
		String token = register("13911112222");

		JSONObject wrong = call(cb -> BraceletApi.login(context, "13911112222", "nope", cb));
		assertEquals(402, wrong.getIntValue("tag"));
		assertEquals("密码错误", wrong.getString("message"));
		JSONObject login = call(cb -> BraceletApi.login(context, "13911112222", "secret1", cb));
		assertEquals(token, login.getJSONObject("result").getString("authorization"));

		// SplashActivity's form: onResult only.
		final AtomicReference<String> splash = new AtomicReference<String>();
		BraceletApi.checkAuth(context, token, new ResponseCallback() {
			@Override
			public void onResult(boolean success, String response) {
				splash.set(response);
			}
		});
		assertEquals(1, JSON.parseObject(await(splash)).getJSONObject("result").getIntValue("registerStep"));
		assertEquals(403, call(cb -> BraceletApi.getUserInfo(context, "unknown", cb)).getIntValue("tag"));
	}

	@Test
	public void uploadedStepsChangeTheRanking() throws Exception {
		final String token = register("13911113333");
		final String today = LocalDate.now().toString();
		final String record = "60,120,180,2,300,6000,7000,1500,500,70,15,5,0592," + today + ",AA:BB,9000;";

		JSONObject upload = call(cb -> BraceletApi.uploadHealthData(context, token, record, cb));
		assertTrue(upload.getBooleanValue("result"));
		JSONArray rows = call(cb -> BraceletApi.getRankList(context, token, "0", "0592", "1", "10", cb))
				.getJSONObject("result").getJSONArray("rows");
		assertEquals("139****3333", rows.getJSONObject(0).getString("userName"));
		assertEquals(9000, rows.getJSONObject(0).getIntValue("sportStep"));
		assertEquals(2, rows.getJSONObject(1).getIntValue("rankSort"));
		JSONObject day = call(cb -> BraceletApi.getDaySportData(context, token, today, cb)).getJSONObject("result");
		assertEquals(7000, day.getIntValue("walkStep"));
		assertEquals(70, day.getIntValue("walkTime"));
	}

	@Test
	public void coinsEarnedAndSpentShowInTheBalance() throws Exception {
		final String token = register("13911114444");
		assertEquals(413, call(cb -> BraceletApi.exchangeGoods(context, token, "G1", cb)).getIntValue("tag"));

		call(cb -> BraceletApi.signIn(context, token, cb));
		assertEquals(404, call(cb -> BraceletApi.signIn(context, token, cb)).getIntValue("tag"));
		call(cb -> BraceletApi.bindDevice(context, token, "AA:BB:CC:DD:EE:FF", cb));
		assertEquals(25, call(cb -> BraceletApi.getCoinBalance(context, token, cb)).getIntValue("result"));

		final String exchangeId = call(cb -> BraceletApi.exchangeGoods(context, token, "G1", cb)).getString("result");
		assertEquals(5, call(cb -> BraceletApi.getDuCoin(context, token, cb)).getIntValue("result"));
		JSONObject record = call(cb -> BraceletApi.getExchangeRecordDetail(context, token, exchangeId, cb));
		assertEquals("运动手环贴纸", record.getJSONObject("result").getJSONObject("bizGood").getString("goodName"));
	}

	@Test
	public void addressesAddedAreListedAndTheFirstIsTheDefault() throws Exception {
		final String token = register("13911115555");
		assertEquals(411, call(cb -> BraceletApi.getAddress(context, token, cb)).getIntValue("tag"));

		call(cb -> BraceletApi.addAddress(context, token, "张三", "13911115555", "361000", "福建省厦门市", "环岛路1号", cb));
		JSONArray list = call(cb -> BraceletApi.getAddressList(context, token, cb)).getJSONArray("result");
		assertEquals("张三", list.getJSONObject(0).getString("reciver"));
		final String id = list.getJSONObject(0).getString("bizAddressId");
		assertEquals(id, call(cb -> BraceletApi.getAddress(context, token, cb)).getJSONObject("result").getString("bizAddressId"));
		call(cb -> BraceletApi.deleteAddress(context, token, id, cb));
		assertEquals(411, call(cb -> BraceletApi.getAddress(context, token, cb)).getIntValue("tag"));
	}

	@Test
	public void partiesAreCollectedAndPublished() throws Exception {
		final String token = register("13911116666");
		call(cb -> BraceletApi.collectParty(context, token, "P1", "1", cb));
		JSONArray collected = call(cb -> BraceletApi.loadCollectedParties(context, token, cb)).getJSONArray("result");
		assertEquals("P1", collected.getJSONObject(0).getString("bizActivityId"));
		assertEquals(1, call(cb -> BraceletApi.getPartyDetail(context, token, "P1", cb)).getJSONObject("result")
				.getIntValue("isCollect"));

		call(cb -> BraceletApi.publishParty(context, token, "李四", "13911116666", "夜跑", "2025-07-01", "厦门", "白城", cb));
		JSONObject list = call(cb -> BraceletApi.getPartyList(context, token, "1", "10", "", cb));
		assertEquals(3, list.getIntValue("total"));
		assertEquals("夜跑", list.getJSONArray("rows").getJSONObject(0).getString("activityTitle"));
	}

	@Test
	public void notificationsAreCountedReadAndDeleted() throws Exception {
		final String token = register("13911117777");
		assertEquals(1, call(cb -> BraceletApi.getNotiFlag(context, token, cb)).getIntValue("result"));
		JSONObject row = call(cb -> BraceletApi.getNotifyList(context, token, "1", "10", cb)).getJSONObject("result")
				.getJSONArray("rows").getJSONObject(0);
		final String sender = row.getJSONObject("bizMessage").getString("appUserId");

		call(cb -> BraceletApi.readNotify(context, token, sender, cb));
		assertEquals(0, call(cb -> BraceletApi.getNotiFlag(context, token, cb)).getIntValue("result"));
		call(cb -> BraceletApi.deleteNotify(context, token, sender, cb));
		assertEquals(0, call(cb -> BraceletApi.getNotifyMessages(context, token, sender, cb)).getJSONObject("result")
				.getIntValue("total"));
	}

	/** Records which failure form a callback heard. */
	private static class Failure implements ResponseCallback {
		final AtomicReference<String> heard = new AtomicReference<String>();

		@Override
		public void onRequestFailed() {
			heard.set("onRequestFailed");
		}

		@Override
		public void onNoNetwork() {
			heard.set("onNoNetwork");
		}
	}

	@Test
	public void eachFailureFormHearsItsCase() throws Exception {
		server.stop();
		Failure unreachable = new Failure();
		BraceletApi.getUserInfo(context, "x", unreachable);
		assertEquals("onRequestFailed", await(unreachable.heard));
		// SettingAdressActivity's form: onError hears any failure.
		final AtomicReference<String> error = new AtomicReference<String>();
		BraceletApi.addAddress(context, "x", "a", "b", "c", "d", "e", new ResponseCallback() {
			@Override
			public void onError() {
				error.set("onError");
			}
		});
		assertEquals("onError", await(error));

		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);
		Failure offline = new Failure();
		BraceletApi.getUserInfo(context, "x", offline);
		assertEquals("onNoNetwork", await(offline.heard));
	}
}
