/*
 * Sends each server call as a form POST built from key/value pairs. post checks connectivity and
 * builds the URL on the caller's thread, then sends the form on a new thread. Every outcome (no
 * network, an HTTP answer, an I/O failure) reaches the ResponseCallback through a Handler on the
 * main looper. The public methods only pick the endpoint name and the fields. Some first read a
 * file and Base64-encode it on the caller's thread, and several simply forward to another method.
 */
package com.lanvetec.du.bracelet.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.lanvetec.august.bracelet.common.CommonApi;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The du program's server requests. Each one is a form POST to ServerConfig.url("du/" + name) with
 * the stored auth token as "auth"; the answer is JSON {tag, message, result} (tag 200 is success)
 * and reaches the callback on the main thread.
 */
public class BraceletApi {

	/** Sends the request on its own thread and hands the answer to the callback on the main thread. */
	static void post(Context context, final String name, final ResponseCallback callback, final String... keysAndValues) {
		// This Handler is bound to the main looper, so every callback runs on the UI thread,
		// whichever thread called post.
		final Handler main = new Handler(Looper.getMainLooper());
		// With no network, no thread is started and only onNoNetwork is called. It is posted
		// rather than called directly, so even that callback runs after post has returned.
		if (!CommonApi.getInstance().isNetworkAvailable(context)) {
			main.post(new Runnable() {
				@Override
				public void run() {
					callback.onNoNetwork();
				}
			});
			return;
		}
		final String url = ServerConfig.url("du/" + name);
		// Each request gets its own thread, with no pool or queue, so concurrent calls run in
		// parallel and their callbacks can arrive in any order.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Arguments are read as key, value pairs, and i + 1 < length drops a trailing key
				// that has no value. For example, ("phone", p, "code") sends only the phone field.
				for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
					String value = keysAndValues[i + 1];
					// A null value is sent as an empty field rather than left out, so the server
					// receives every key the method names.
					params.add(new BasicNameValuePair(keysAndValues[i], value == null ? "" : value));
				}
				// try-with-resources closes the client after the body has been read, and also when
				// an IOException is thrown.
				try (CloseableHttpClient client = ServerConfig.newClient()) {
					HttpPost request = new HttpPost(url);
					request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					HttpResponse response = client.execute(request);
					// success reflects only the HTTP status. The JSON tag inside the body is for
					// the callback to check, and a non-200 status still reaches onResponse, with
					// success false.
					final boolean success = response.getStatusLine().getStatusCode() == 200;
					// The body is read in full on the worker thread, so the callback gets a
					// finished string and never touches the connection.
					final String body = EntityUtils.toString(response.getEntity(), "UTF-8");
					main.post(new Runnable() {
						@Override
						public void run() {
							// On the main thread; success false here means a non-200 status, not a
							// failed connection.
							callback.onResponse(success, body);
						}
					});
				} catch (IOException e) {
					// An IOException, such as a connection or read error, is reported through
					// onRequestFailed, apart from HTTP answers.
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.onRequestFailed();
						}
					});
				}
			}
		}).start();
	}

	// 账号

	public static void login(Context context, String phone, String password, ResponseCallback callback) {
		post(context, "login", callback, "phone", phone, "password", password);
	}

	public static void register(Context context, String phone, String code, String password, ResponseCallback callback) {
		post(context, "register", callback, "phone", phone, "code", code, "password", password);
	}

	public static void sendVerifyCode(Context context, String phone, ResponseCallback callback) {
		post(context, "sendVerifyCode", callback, "phone", phone);
	}

	public static void checkVerifyCode(Context context, String phone, String code, ResponseCallback callback) {
		post(context, "checkVerifyCode", callback, "phone", phone, "code", code);
	}

	public static void checkAuth(Context context, String auth, ResponseCallback callback) {
		// Here auth is the token being checked, sent in the same field other requests use to
		// identify the user.
		post(context, "checkAuth", callback, "auth", auth);
	}

	public static void checkForgetPasswordPhone(Context context, String phone, ResponseCallback callback) {
		post(context, "checkForgetPasswordPhone", callback, "phone", phone);
	}

	public static void resetPassword(Context context, String phone, String password, ResponseCallback callback) {
		post(context, "resetPassword", callback, "phone", phone, "password", password);
	}

	public static void checkNickname(Context context, String nickname, ResponseCallback callback) {
		post(context, "checkNickname", callback, "nickname", nickname);
	}

	public static void submitUserInfo(Context context, String nickname, String decade, String height, String weight,
			String sex, String auth, ResponseCallback callback) {
		// auth is the sixth parameter but the first form field, so field order does not follow the
		// parameter order.
		post(context, "submitUserInfo", callback, "auth", auth, "nickname", nickname, "decade", decade, "height", height,
				"weight", weight, "sex", sex);
	}

	public static void updateGoals(Context context, String auth, String sportGoal, String sleepGoal, ResponseCallback callback) {
		post(context, "updateGoals", callback, "auth", auth, "sportGoal", sportGoal, "sleepGoal", sleepGoal);
	}

	/** Sends the picture at path; the answer's result is its address on the server. */
	public static void uploadHeadImage(Context context, String auth, String path, ResponseCallback callback) {
		String image;
		try {
			// The whole file is read into memory on the caller's thread and sent as one Base64
			// string with no line breaks (NO_WRAP), so it fits in a single form field.
			image = Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.NO_WRAP);
		} catch (IOException e) {
			// An unreadable file does not stop the request: it is sent with an empty image field.
			image = "";
		}
		post(context, "uploadHeadImage", callback, "auth", auth, "image", image);
	}

	public static void getUserInfo(Context context, String auth, ResponseCallback callback) {
		post(context, "getUserInfo", callback, "auth", auth);
	}

	public static void signIn(Context context, String auth, ResponseCallback callback) {
		post(context, "signIn", callback, "auth", auth);
	}

	public static void loadNewbieTasks(Context context, String auth, ResponseCallback callback) {
		post(context, "loadNewbieTasks", callback, "auth", auth);
	}

	public static void claimNewbieReward(Context context, String auth, ResponseCallback callback) {
		post(context, "claimNewbieReward", callback, "auth", auth);
	}

	public static void registerShare(Context context, String auth, ResponseCallback callback) {
		post(context, "registerShare", callback, "auth", auth);
	}

	public static void submitRegisterShare(Context context, String auth, ResponseCallback callback) {
		// Alias that forwards to registerShare, so both post to the registerShare endpoint.
		registerShare(context, auth, callback);
	}

	// 设备与运动数据

	public static void bindDevice(Context context, String auth, String mac, ResponseCallback callback) {
		post(context, "bindDevice", callback, "auth", auth, "mac", mac);
	}

	/** content: one record per day, fields separated by ',' and records ended by ';'. */
	public static void uploadHealthData(Context context, String auth, String content, ResponseCallback callback) {
		// content is one field, and UrlEncodedFormEntity percent-encodes its ',' and ';'
		// separators for transfer.
		post(context, "uploadHealthData", callback, "auth", auth, "content", content);
	}

	public static void getStartDate(Context context, String auth, ResponseCallback callback) {
		post(context, "getStartDate", callback, "auth", auth);
	}

	public static void getDaySportData(Context context, String auth, String date, ResponseCallback callback) {
		post(context, "getDaySportData", callback, "auth", auth, "date", date);
	}

	public static void getSleepData(Context context, String auth, String date, ResponseCallback callback) {
		post(context, "getSleepData", callback, "auth", auth, "date", date);
	}

	public static void getShareInfo(Context context, String auth, ResponseCallback callback) {
		post(context, "getShareInfo", callback, "auth", auth);
	}

	public static void checkCard(Context context, String cardId, String auth, ResponseCallback callback) {
		// cardId comes before auth in the parameters but after it in the form, so the card id is
		// the second argument.
		post(context, "checkCard", callback, "auth", auth, "cardId", cardId);
	}

	public static void queryBalanceRecords(Context context, String cardId, String auth, ResponseCallback callback) {
		post(context, "queryBalanceRecords", callback, "auth", auth, "cardId", cardId);
	}

	// 排行

	public static void getRankList(Context context, String auth, String timeType, String city, String pageNo,
			String pageSize, ResponseCallback callback) {
		// All paging and filter values are strings, and a null one is sent as an empty field by
		// post.
		post(context, "getRankList", callback, "auth", auth, "timeType", timeType, "city", city, "pageNo", pageNo,
				"pageSize", pageSize);
	}

	public static void getMyRank(Context context, String auth, String mac, String timeType, String city,
			ResponseCallback callback) {
		post(context, "getMyRank", callback, "auth", auth, "mac", mac, "timeType", timeType, "city", city);
	}

	public static void searchRank(Context context, String auth, String timeType, String city, String name,
			ResponseCallback callback) {
		post(context, "searchRank", callback, "auth", auth, "timeType", timeType, "city", city, "name", name);
	}

	public static void getPersonalRanking(Context context, String auth, String userId, String bizDeviceId,
			String timeType, String city, ResponseCallback callback) {
		post(context, "getPersonalRanking", callback, "auth", auth, "userId", userId, "bizDeviceId", bizDeviceId,
				"timeType", timeType, "city", city);
	}

	public static void getAdvImages(Context context, String auth, ResponseCallback callback) {
		// The advertising images come from the goods endpoint, through getGoodsAdvs.
		getGoodsAdvs(context, auth, callback);
	}

	// DU币

	public static void getDuCoin(Context context, String auth, ResponseCallback callback) {
		// Alias for getCoinBalance.
		getCoinBalance(context, auth, callback);
	}

	public static void getCoinBalance(Context context, String auth, ResponseCallback callback) {
		post(context, "getCoinBalance", callback, "auth", auth);
	}

	public static void getCoinDetails(Context context, String auth, String pageNo, String pageSize,
			ResponseCallback callback) {
		post(context, "getCoinDetails", callback, "auth", auth, "pageNo", pageNo, "pageSize", pageSize);
	}

	/** The DU coin rewards of each task. */
	public static void getCoinValue(Context context, String auth, ResponseCallback callback) {
		post(context, "getCoinValue", callback, "auth", auth);
	}

	public static void getDuCoinValues(Context context, String auth, ResponseCallback callback) {
		// Alias for getCoinValue.
		getCoinValue(context, auth, callback);
	}

	public static void getGoodsList(Context context, String pageNo, String pageSize, String auth,
			ResponseCallback callback) {
		// Here pageNo and pageSize come before auth in the parameters, unlike most methods, where
		// auth follows context.
		post(context, "getGoodsList", callback, "auth", auth, "pageNo", pageNo, "pageSize", pageSize);
	}

	public static void getGoodsAdvs(Context context, String auth, ResponseCallback callback) {
		post(context, "getGoodsAdvs", callback, "auth", auth);
	}

	public static void getGoodsDetail(Context context, String auth, String goodsId, ResponseCallback callback) {
		post(context, "getGoodsDetail", callback, "auth", auth, "goodsId", goodsId);
	}

	/** Exchanges a good that needs no address; the answer's result is the exchange id. */
	public static void exchangeGoods(Context context, String auth, String goodsId, ResponseCallback callback) {
		post(context, "exchangeGoods", callback, "auth", auth, "goodsId", goodsId);
	}

	/** Exchanges a good sent to the address; the answer's result is the exchange id. */
	public static void createExchange(Context context, String auth, String addressId, String goodsId,
			ResponseCallback callback) {
		post(context, "createExchange", callback, "auth", auth, "addressId", addressId, "goodsId", goodsId);
	}

	public static void getExchangeRecords(Context context, String auth, ResponseCallback callback) {
		post(context, "getExchangeRecords", callback, "auth", auth);
	}

	public static void getExchangeRecordDetail(Context context, String auth, String exchangeId,
			ResponseCallback callback) {
		post(context, "getExchangeRecordDetail", callback, "auth", auth, "exchangeId", exchangeId);
	}

	// 收货地址

	public static void getAddressList(Context context, String auth, ResponseCallback callback) {
		post(context, "getAddressList", callback, "auth", auth);
	}

	/** The default address; tag 411 when there is none. */
	public static void getAddress(Context context, String auth, ResponseCallback callback) {
		post(context, "getAddress", callback, "auth", auth);
	}

	public static void addAddress(Context context, String auth, String reciver, String phone, String postcode,
			String province, String address, ResponseCallback callback) {
		post(context, "addAddress", callback, "auth", auth, "reciver", reciver, "phone", phone, "postcode", postcode,
				"province", province, "address", address);
	}

	public static void updateAddress(Context context, String auth, String addressId, String phone, String postcode,
			String province, String address, String reciver, ResponseCallback callback) {
		// reciver is the last parameter but follows addressId in the form, keeping the same field
		// order as addAddress after the id.
		post(context, "updateAddress", callback, "auth", auth, "addressId", addressId, "reciver", reciver, "phone",
				phone, "postcode", postcode, "province", province, "address", address);
	}

	public static void deleteAddress(Context context, String auth, String addressId, ResponseCallback callback) {
		post(context, "deleteAddress", callback, "auth", auth, "addressId", addressId);
	}

	public static void setDefaultAddress(Context context, String auth, String addressId, ResponseCallback callback) {
		post(context, "setDefaultAddress", callback, "auth", auth, "addressId", addressId);
	}

	// 活动

	/** sortType "" lists the newest first, "clickNum" the most clicked. */
	public static void getPartyList(Context context, String auth, String pageNo, String pageSize, String sortType,
			ResponseCallback callback) {
		// A null sortType is sent as an empty field by post, which is the newest-first order.
		post(context, "getPartyList", callback, "auth", auth, "pageNo", pageNo, "pageSize", pageSize, "sortType",
				sortType);
	}

	public static void getPartyAdvs(Context context, String auth, ResponseCallback callback) {
		post(context, "getPartyAdvs", callback, "auth", auth);
	}

	public static void addPartyClick(Context context, String auth, String partyId, ResponseCallback callback) {
		post(context, "addPartyClick", callback, "auth", auth, "partyId", partyId);
	}

	public static void getPartyDetail(Context context, String auth, String partyId, ResponseCallback callback) {
		post(context, "getPartyDetail", callback, "auth", auth, "partyId", partyId);
	}

	/** collect "1" collects the party, "0" takes it out of the collection. */
	public static void collectParty(Context context, String auth, String partyId, String collect,
			ResponseCallback callback) {
		post(context, "collectParty", callback, "auth", auth, "partyId", partyId, "collect", collect);
	}

	public static void loadCollectedParties(Context context, String auth, ResponseCallback callback) {
		post(context, "loadCollectedParties", callback, "auth", auth);
	}

	public static void publishParty(Context context, String auth, String promoter, String phone, String title,
			String date, String address, String detailedAddress, ResponseCallback callback) {
		// date is sent as the string given; no format is applied here.
		post(context, "publishParty", callback, "auth", auth, "promoter", promoter, "phone", phone, "title", title,
				"date", date, "address", address, "detailedAddress", detailedAddress);
	}

	// 话题

	/** The topic with its replies (result {title, content, replies}). */
	public static void getTopicDetail(Context context, String auth, String topicId, ResponseCallback callback) {
		post(context, "getTopicDetail", callback, "auth", auth, "topicId", topicId);
	}

	/** Replies to the topic; imagePath, when not empty, names a picture sent along. */
	public static void replyTopic(Context context, String auth, String topicId, String content, String imagePath,
			ResponseCallback callback) {
		String image = "";
		try {
			// A null or empty path skips the file read and sends an empty image field, just as a
			// failed read does.
			if (imagePath != null && !imagePath.isEmpty()) {
				image = Base64.encodeToString(Files.readAllBytes(new File(imagePath).toPath()), Base64.NO_WRAP);
			}
		} catch (IOException e) {
			// If the picture cannot be read, the reply text is still sent, with no image.
			image = "";
		}
		post(context, "replyTopic", callback, "auth", auth, "topicId", topicId, "content", content, "image", image);
	}

	/** type "0": the topics I published, "1": the topics I replied to. */
	public static void getMyTopics(Context context, String auth, String type, ResponseCallback callback) {
		// type is passed through unchecked, so values other than "0" and "1" go to the server as
		// given.
		post(context, "getMyTopics", callback, "auth", auth, "type", type);
	}

	/** Deletes my topics (type "0") or my replies to them (type "1"); ids joined by ','. */
	public static void deleteMyTopics(Context context, String auth, String type, String ids, ResponseCallback callback) {
		// For example, type "1" with ids "12,15" asks to delete those two replies.
		post(context, "deleteMyTopics", callback, "auth", auth, "type", type, "ids", ids);
	}

	// 通知

	/** One row per sender, the newest message first; result {total, rows}. */
	public static void getNotifyList(Context context, String auth, String pageNo, String pageSize,
			ResponseCallback callback) {
		// pageNo and pageSize are strings; a null one goes out as an empty field.
		post(context, "getNotifyList", callback, "auth", auth, "pageNo", pageNo, "pageSize", pageSize);
	}

	/** The number of unread notifications. */
	public static void getNotiFlag(Context context, String auth, ResponseCallback callback) {
		post(context, "getNotiFlag", callback, "auth", auth);
	}

	/** Every message from the sender appUserId; result {total, rows}. */
	public static void getNotifyMessages(Context context, String auth, String appUserId, ResponseCallback callback) {
		// The sender's appUserId is the only key sent, so the same id picks out a sender here and
		// in readNotify and deleteNotify.
		post(context, "getNotifyMessages", callback, "auth", auth, "appUserId", appUserId);
	}

	public static void readNotify(Context context, String auth, String appUserId, ResponseCallback callback) {
		// Only the sender's appUserId is sent; no message id is involved.
		post(context, "readNotify", callback, "auth", auth, "appUserId", appUserId);
	}

	public static void deleteNotify(Context context, String auth, String appUserId, ResponseCallback callback) {
		// Like readNotify, this sends only the sender's appUserId, with no message id.
		post(context, "deleteNotify", callback, "auth", auth, "appUserId", appUserId);
	}
}
