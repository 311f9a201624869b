/* Stands for the app's backend (not available): the du program's requests, POST /du/<name>. */
package com.lanvetec.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.server.Store.Day;
import com.lanvetec.server.Store.User;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers JSON {tag, message, result}; tag 200 is success, the other tags are the ones the du
 * screens tell apart. Every request but the account ones needs a known auth token (else tag 403).
 */
class DuApi extends Api {

	DuApi(Store store) {
		super(store);
	}

	static String answer(int tag, String message, Object result) {
		JSONObject answer = new JSONObject(true);
		answer.put("tag", tag);
		answer.put("message", message);
		answer.put("result", result);
		return answer.toJSONString();
	}

	static String ok(Object result) {
		return answer(200, "成功", result);
	}

	@Override
	String handle(String name, Map<String, String> p, String base) {
		String phone = p.get("phone");
		User user;
		switch (name) {
		case "login":
			user = store.byPhone(phone);
			if (user == null) {
				return answer(402, "该用户不存在", null);
			}
			if (!user.password.equals(p.get("password"))) {
				return answer(402, "密码错误", null);
			}
			return ok(session(user));
		case "register":
			if (store.byPhone(phone) != null) {
				return answer(402, "该手机号已注册", null);
			}
			if (empty(p.get("code")) || !p.get("code").equals(BraceletServer.SMS.get(phone))) {
				return answer(402, "验证码错误", null);
			}
			if (p.get("password") == null || p.get("password").length() < 6) {
				return answer(402, "请设置6-20位密码", null);
			}
			BraceletServer.SMS.remove(phone);
			return ok(session(store.addUser(phone, p.get("password"))));
		case "sendVerifyCode":
			if (phone == null || !phone.matches("1\\d{10}")) {
				return answer(402, "请输入正确的手机号", null);
			}
			BraceletServer.sendSms(phone);
			return answer(200, "验证码已发送", null);
		case "checkVerifyCode":
			if (empty(p.get("code")) || !p.get("code").equals(BraceletServer.SMS.get(phone))) {
				return answer(402, "验证码错误", null);
			}
			store.verified.add(phone);
			return ok(true);
		case "checkForgetPasswordPhone":
			return store.byPhone(phone) == null ? answer(402, "无此用户", null) : ok(true);
		case "resetPassword":
			user = store.byPhone(phone);
			if (user == null || !store.verified.remove(phone)) {
				return answer(402, "请先验证手机号", null);
			}
			if (p.get("password") == null || p.get("password").length() < 6) {
				return answer(402, "请设置6-20位密码", null);
			}
			user.password = p.get("password");
			BraceletServer.SMS.remove(phone);
			return answer(200, "密码修改成功", true);
		case "checkNickname":
			for (User other : store.users) {
				if (other.nickName.equals(p.get("nickname"))) {
					return ok(true);
				}
			}
			return ok(false);
		default:
			user = store.byToken(p.get("auth"));
			if (user == null) {
				return answer(403, "登录已失效，请重新登录", null);
			}
			return handle(name, p, base, user);
		}
	}

	private static JSONObject session(User user) {
		if (user.token == null) {
			user.token = Store.id();
		}
		JSONObject session = new JSONObject(true);
		session.put("authorization", user.token);
		session.put("registerStep", user.registerStep);
		return session;
	}

	private String handle(String name, Map<String, String> p, String base, User user) {
		switch (name) {
		case "checkAuth":
			return ok(session(user));
		case "getUserInfo":
			return ok(userInfo(user, base));
		case "submitUserInfo":
			if (empty(p.get("nickname")) || number(p.get("height"), 0) <= 0 || number(p.get("weight"), 0) <= 0) {
				return answer(400, "请完善资料", null);
			}
			user.nickName = p.get("nickname").trim();
			user.birthday = p.get("decade");
			user.height = number(p.get("height"), 0);
			user.weight = number(p.get("weight"), 0);
			user.sex = number(p.get("sex"), 1);
			user.registerStep = Math.max(user.registerStep, 2);
			return answer(200, "完善资料成功", store.task(user, Store.TASK_PROFILE, "complete", "完善资料奖励"));
		case "updateGoals":
			int sport = number(p.get("sportGoal"), 0), sleep = number(p.get("sleepGoal"), 0);
			if (sport <= 0 || sleep <= 0) {
				return answer(400, "目标设置错误", null);
			}
			user.sportGoal = sport;
			user.sleepGoal = sleep;
			user.registerStep = 3;
			JSONObject goals = new JSONObject(true);
			goals.put("maxStep", sport);
			goals.put("maxSleep", sleep);
			return answer(200, "目标设置成功", goals);
		case "uploadHeadImage":
			byte[] image = Base64.getDecoder().decode(p.getOrDefault("image", ""));
			if (image.length == 0) {
				return answer(400, "头像图片为空", null);
			}
			user.imgUrl = BraceletServer.keep(store, image);
			store.task(user, Store.TASK_HEAD, "uploadHead", "上传头像奖励");
			return answer(200, "头像上传成功", link(base, user.imgUrl));
		case "signIn":
			if (!user.signDates.add(Store.today())) {
				return answer(404, "今天已经签到过了", false);
			}
			if (!store.task(user, Store.TASK_SIGN, "firstSign", "首次签到奖励")) {
				store.coins(user, 1, Store.REWARDS.getIntValue("daylySign"), "每日签到奖励");
			}
			return answer(200, "签到成功", true);
		case "loadNewbieTasks":
			JSONArray tasks = new JSONArray();
			for (Map.Entry<Integer, String> task : user.tasks.entrySet()) {
				JSONObject done = new JSONObject(true);
				done.put("bizTaskId", task.getKey());
				done.put("doneDate", task.getValue());
				done.put("isDone", 1);
				tasks.add(done);
			}
			return ok(tasks);
		case "claimNewbieReward":
			for (int task : new int[] { Store.TASK_PROFILE, Store.TASK_BIND, Store.TASK_SHARE, Store.TASK_HEAD,
					Store.TASK_SIGN, Store.TASK_UPLOAD }) {
				if (!user.tasks.containsKey(task)) {
					return answer(402, "新手任务还没有全部完成", false);
				}
			}
			return store.task(user, Store.TASK_CLAIMED, "freshTaskReward", "新手任务奖励") ? answer(200, "领取成功", true)
					: answer(402, "奖励已经领取过了", false);
		case "registerShare":
			return store.task(user, Store.TASK_SHARE, "registerShare", "注册分享奖励") ? answer(200, "分享成功", true)
					: answer(112, "已经分享过了", false);
		case "bindDevice":
			return bind(user, p.get("mac"));
		case "uploadHealthData":
			return upload(user, p.get("content"));
		case "getStartDate":
			String start = user.lastUpload != null ? user.lastUpload : user.created.toLocalDate().toString();
			return ok(start.replace("-", ""));
		case "getDaySportData":
			Day day = user.days.get(p.get("date"));
			if (day == null) {
				return ok(null);
			}
			JSONObject sportDay = new JSONObject(true);
			sportDay.put("sportGoal", user.sportGoal);
			sportDay.put("totalStep", day.totalStep);
			sportDay.put("sportMile", day.distance);
			sportDay.put("sportCal", day.calories);
			sportDay.put("walkStep", day.walkStep);
			sportDay.put("walkTime", day.walkTime);
			sportDay.put("jogStep", day.jogStep);
			sportDay.put("jogTime", day.jogTime);
			sportDay.put("runStep", day.runStep);
			sportDay.put("runTime", day.runTime);
			return ok(sportDay);
		case "getSleepData":
			day = user.days.get(p.get("date"));
			if (day == null || day.totalSleep == 0) {
				return answer(401, "当天没有睡眠数据", null);
			}
			JSONObject sleepDay = new JSONObject(true);
			sleepDay.put("sleepGoal", user.sleepGoal);
			sleepDay.put("totalTime", day.totalSleep);
			sleepDay.put("deepTime", day.deep);
			sleepDay.put("shallowTime", day.shallow);
			sleepDay.put("soberCount", day.sober);
			return ok(sleepDay);
		case "getShareInfo":
			JSONObject share = new JSONObject(true);
			share.put("totalStep", user.day(Store.today()).totalStep);
			share.put("totalDay", ChronoUnit.DAYS.between(user.created.toLocalDate(), LocalDate.now()) + 1);
			share.put("fileUrl", "share/" + user.bizUserId);
			return ok(share);
		case "checkCard":
			return p.get("cardId") != null && p.get("cardId").equals(user.mac) ? ok(true) : answer(410, "手环e通卡号不存在", null);
		case "queryBalanceRecords":
			return p.get("cardId") != null && p.get("cardId").equals(user.mac) ? ok(user.trades) : answer(410, "手环e通卡号不存在", null);
		case "getRankList":
			List<JSONObject> rows = new ArrayList<JSONObject>();
			int timeType = number(p.get("timeType"), 0);
			for (User ranked : store.ranking(timeType)) {
				rows.add(rank(ranked, timeType, base));
			}
			return ok(Store.page(rows, p.get("pageNo"), p.get("pageSize")));
		case "getMyRank":
			return ok(rank(user, number(p.get("timeType"), 0), base));
		case "searchRank":
			JSONArray found = new JSONArray();
			timeType = number(p.get("timeType"), 0);
			for (User ranked : store.ranking(timeType)) {
				if (!empty(p.get("name")) && ranked.name().contains(p.get("name").trim())) {
					found.add(rank(ranked, timeType, base));
				}
			}
			return found.isEmpty() ? answer(401, "该用户暂无排行", null) : ok(found);
		case "getPersonalRanking":
			User other = store.byId(p.getOrDefault("userId", ""));
			if (other == null) {
				return answer(402, "该用户不存在", null);
			}
			JSONObject personal = rank(other, number(p.get("timeType"), 0), base);
			personal.put("bizRankSportId", other.bizUserId + "-" + p.get("timeType"));
			return ok(personal);
		case "getCoinBalance":
			return ok(user.duAmount);
		case "getCoinDetails":
			return ok(Store.page(user.coins, p.get("pageNo"), p.get("pageSize")));
		case "getCoinValue":
			return ok(Store.REWARDS);
		case "getTopicDetail":
		case "replyTopic":
		case "getMyTopics":
		case "deleteMyTopics":
			return new Topics(store).handle(name, p, base, user);
		default:
			return new ShopAndParties().handle(name, p, base, user);
		}
	}

	private String bind(User user, String mac) {
		if (empty(mac)) { // no device: the user's bracelet (and its card) is released
			user.mac = null;
			user.trades.clear();
			return answer(200, "解除绑定成功", false);
		}
		for (User other : store.users) {
			if (other != user && mac.equals(other.mac)) {
				return answer(402, "该手环已被其他用户绑定", false);
			}
		}
		if (!mac.equals(user.mac)) {
			user.mac = mac;
			user.trades.clear();
			JSONObject device = new JSONObject(true);
			device.put("bizDeviceId", mac);
			device.put("deviceCode", mac);
			device.put("deviceName", "DU手环");
			device.put("status", 1);
			device.put("createDate", Store.now());
			JSONObject tenant = new JSONObject(true);
			tenant.put("bizTenantId", "T1");
			tenant.put("tenantName", "开通手环e通卡");
			JSONObject trade = new JSONObject(true);
			trade.put("bizTradeId", Store.id());
			trade.put("bizTenant", tenant);
			trade.put("bizDevice", device);
			trade.put("beforeBalance", 0);
			trade.put("tradeAmount", 0);
			trade.put("tradeType", true);
			trade.put("createdDate", Store.now());
			trade.put("tradeDate", Store.now());
			user.trades.add(trade);
		}
		return answer(200, "绑定设备成功", store.task(user, Store.TASK_BIND, "firstBinding", "首次绑定手环奖励"));
	}

	/**
	 * Records per day: deep, shallow and total sleep, awake count, calories, distance, today's walk,
	 * jog and run steps, walk, jog and run minutes, city, date (yyyy-MM-dd), device, total steps.
	 */
	private String upload(User user, String content) {
		int saved = 0;
		for (String record : (content == null ? "" : content).split(";")) {
			String[] f = record.split(",");
			if (f.length < 16 || !f[13].matches("\\d{4}-\\d{2}-\\d{2}")) {
				continue;
			}
			int[] n = new int[12];
			for (int i = 0; i < 12; i++) {
				n[i] = number(f[i], 0);
			}
			Day day = user.day(f[13]);
			day.deep = n[0];
			day.shallow = n[1];
			day.totalSleep = n[2];
			day.sober = n[3];
			day.calories = n[4];
			day.distance = n[5];
			day.walkStep = n[6];
			day.jogStep = n[7];
			day.runStep = n[8];
			day.walkTime = n[9];
			day.jogTime = n[10];
			day.runTime = n[11];
			day.totalStep = number(f[15], n[6] + n[7] + n[8]);
			if (user.lastUpload == null || f[13].compareTo(user.lastUpload) > 0) {
				user.lastUpload = f[13];
			}
			saved++;
		}
		if (saved == 0) {
			return answer(400, "上传数据格式错误", false);
		}
		boolean reward = !user.tasks.containsKey(Store.TASK_UPLOAD) || !user.tasks.get(Store.TASK_UPLOAD).startsWith(Store.today());
		if (reward) {
			user.tasks.remove(Store.TASK_UPLOAD);
			store.task(user, Store.TASK_UPLOAD, "uploadData", "上传运动数据奖励");
		}
		return answer(200, "上传数据成功", reward);
	}

	private JSONObject userInfo(User user, String base) {
		JSONObject info = new JSONObject(true);
		info.put("bizUserId", user.bizUserId);
		info.put("userName", user.phone);
		info.put("nickName", user.nickName);
		info.put("imgUrl", link(base, user.imgUrl));
		info.put("birthday", user.birthday);
		info.put("sex", user.sex);
		info.put("height", user.height);
		info.put("weight", user.weight);
		info.put("sportGoal", user.sportGoal);
		info.put("sleepGoal", user.sleepGoal);
		info.put("duAmount", user.duAmount);
		info.put("isSign", user.signDates.contains(Store.today()) ? 1 : 0);
		info.put("isMaster", user.tasks.containsKey(Store.TASK_CLAIMED) ? 1 : 0);
		info.put("isChangeName", user.nickName.isEmpty() ? 0 : 1);
		info.put("createdDate", user.created.format(Store.TIME));
		return info;
	}

	/**
	 * The user's place in the period's ranking; rankSort 0 and no picture (as the app tells an
	 * unranked user) when the user has no steps in it; ranked users without a head get the default one.
	 */
	private JSONObject rank(User user, int timeType, String base) {
		JSONObject row = new JSONObject(true);
		int place = store.ranking(timeType).indexOf(user) + 1;
		row.put("userId", user.bizUserId);
		row.put("bizDeviceId", user.mac == null ? "" : user.mac);
		row.put("userName", user.name());
		row.put("imgUrl", place == 0 ? "" : link(base, user.imgUrl.isEmpty() ? "files/head" : user.imgUrl));
		row.put("sportStep", Store.steps(user, timeType));
		row.put("rankSort", place);
		return row;
	}

	/** The DU coin shop, addresses, parties and notices. */
	private class ShopAndParties {

		String handle(String name, Map<String, String> p, String base, User user) {
			JSONObject good = Store.find(store.goods, "bizGoodId", p.getOrDefault("goodsId", ""));
			JSONObject party = Store.find(store.parties, "bizActivityId", p.getOrDefault("partyId", ""));
			JSONObject address = Store.find(user.addresses, "bizAddressId", p.getOrDefault("addressId", ""));
			switch (name) {
			case "getGoodsList":
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject item : store.goods) {
					JSONObject row = new JSONObject(true);
					for (String key : new String[] { "bizGoodId", "goodName", "goodAmount", "imgPath" }) {
						row.put(key, item.get(key));
					}
					rows.add(linked(row, base, "imgPath"));
				}
				return ok(Store.page(rows, p.get("pageNo"), p.get("pageSize")));
			case "getGoodsAdvs":
				JSONArray advs = new JSONArray();
				for (JSONObject item : store.goods) {
					if (item.getIntValue("restCode") > 0) {
						JSONObject adv = new JSONObject(true);
						adv.put("bizAdvertisementId", "A" + item.getString("bizGoodId"));
						adv.put("bizGoodId", item.getString("bizGoodId"));
						adv.put("advType", "goods");
						adv.put("filePath", link(base, item.getString("imgPath")));
						advs.add(adv);
					}
				}
				return ok(advs);
			case "getGoodsDetail":
				if (good == null) {
					return answer(407, "商品信息不存在", null);
				}
				JSONObject detail = linked(good, base, "imgPath");
				JSONObject image = new JSONObject(true);
				image.put("bizEntityId", good.getString("bizGoodId"));
				image.put("filePath", detail.getString("imgPath"));
				detail.put("imgList", Collections.singletonList(image));
				return ok(detail);
			case "exchangeGoods":
				if (good != null && good.getIntValue("goodType") != 0) {
					return answer(402, "该商品需要填写收货地址", null);
				}
				return exchange(user, good, null, 413, base);
			case "createExchange":
				if (good != null && address == null) {
					return answer(408, "收货地址信息不存在", null);
				}
				return exchange(user, good, address, 412, base);
			case "getExchangeRecords":
				List<JSONObject> records = new ArrayList<JSONObject>();
				for (JSONObject record : user.exchanges) {
					records.add(linked(record, base, "imgPath"));
				}
				return ok(Store.page(records, "1", String.valueOf(Math.max(1, records.size()))));
			case "getExchangeRecordDetail":
				JSONObject record = Store.find(user.exchanges, "bizExchangeId", p.getOrDefault("exchangeId", ""));
				return record == null ? answer(413, "兑换记录不存在", null) : ok(linked(record, base, "imgPath"));
			case "getAddressList":
				return ok(user.addresses);
			case "getAddress":
				for (JSONObject item : user.addresses) {
					if (item.getBooleanValue("defaultFlag")) {
						return ok(item);
					}
				}
				return answer(411, "用户无默认地址", null);
			case "addAddress":
				if (user.addresses.size() >= 6) {
					return answer(402, "最多只能有6个收货地址", null);
				}
				address = new JSONObject(true);
				address.put("bizAddressId", Store.id());
				address.put("createdDate", Store.now());
				address.put("defaultFlag", user.addresses.isEmpty());
				if (!fill(address, p)) {
					return answer(400, "请填写完整的收货地址", null);
				}
				user.addresses.add(address);
				return ok(address.getString("bizAddressId"));
			case "updateAddress":
				if (address == null) {
					return answer(408, "收货地址信息不存在", null);
				}
				return fill(address, p) ? ok(true) : answer(400, "请填写完整的收货地址", null);
			case "deleteAddress":
				if (address == null) {
					return answer(408, "收货地址信息不存在", null);
				}
				user.addresses.remove(address);
				if (address.getBooleanValue("defaultFlag") && !user.addresses.isEmpty()) {
					user.addresses.get(0).put("defaultFlag", true);
				}
				return ok(true);
			case "setDefaultAddress":
				if (address == null) {
					return answer(408, "收货地址信息不存在", null);
				}
				for (JSONObject item : user.addresses) {
					item.put("defaultFlag", item == address);
				}
				return ok(true);
			case "getPartyList":
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (JSONObject item : store.parties) {
					list.add(linked(item, base, "poster"));
				}
				if ("clickNum".equals(p.get("sortType"))) {
					list.sort((a, b) -> b.getIntValue("clickNum") - a.getIntValue("clickNum"));
				} else {
					Collections.reverse(list);
				}
				JSONObject page = Store.page(list, p.get("pageNo"), p.get("pageSize"));
				page.put("tag", 200);
				return page.toJSONString();
			case "getPartyAdvs":
				JSONArray partyAdvs = new JSONArray();
				for (JSONObject item : store.parties) {
					if (item.getString("poster").isEmpty()) {
						continue; // no picture, no banner
					}
					JSONObject adv = new JSONObject(true);
					// The app opens a party banner's id as the party's own.
					adv.put("bizAdvertisementId", item.getString("bizActivityId"));
					adv.put("imgPath", link(base, item.getString("poster")));
					partyAdvs.add(adv);
				}
				return ok(partyAdvs);
			case "publishParty":
				String[] keys = { "promoter", "phone", "title", "date", "address", "detailedAddress" };
				for (String key : keys) {
					if (empty(p.get(key))) {
						return answer(400, "请填写完整活动内容", null);
					}
				}
				party = new JSONObject(true);
				party.put("bizActivityId", "P" + (store.parties.size() + 1));
				party.put("activityTitle", p.get("title"));
				party.put("activityType", "用户活动");
				party.put("activityTime", p.get("date"));
				party.put("startTime", p.get("date"));
				party.put("endTime", p.get("date"));
				party.put("activityCity", p.get("address"));
				party.put("activityLocus", p.get("detailedAddress"));
				party.put("activityCost", "");
				party.put("activityDetail", "");
				party.put("creator", p.get("promoter"));
				party.put("organiger", user.name());
				party.put("contactWay", p.get("phone"));
				party.put("peopleMax", 0);
				party.put("clickNum", 0);
				party.put("status", 1);
				party.put("poster", "");
				party.put("createdDate", Store.now());
				store.parties.add(party);
				return ok(party.getString("bizActivityId"));
			case "addPartyClick":
			case "getPartyDetail":
			case "collectParty":
				if (party == null) {
					return answer(419, "活动不存在", null);
				}
				if (name.equals("addPartyClick")) {
					party.put("clickNum", party.getIntValue("clickNum") + 1);
					return ok(party.getIntValue("clickNum"));
				}
				String id = party.getString("bizActivityId");
				if (name.equals("collectParty")) {
					user.collected.remove(id);
					if ("1".equals(p.get("collect"))) {
						user.collected.add(id);
					}
				}
				JSONObject shown = linked(party, base, "poster");
				shown.put("isCollect", user.collected.contains(id) ? 1 : 0);
				shown.put("status", Store.status(party));
				return ok(name.equals("collectParty") ? (Object) user.collected.contains(id) : shown);
			case "loadCollectedParties":
				JSONArray collected = new JSONArray();
				for (String id2 : user.collected) {
					collected.add(linked(Store.find(store.parties, "bizActivityId", id2), base, "poster"));
				}
				return ok(collected);
			default:
				return new Notices().handle(name, p, user);
			}
		}

		private boolean fill(JSONObject address, Map<String, String> p) {
			for (String key : new String[] { "reciver", "phone", "province", "address" }) {
				if (empty(p.get(key))) {
					return false;
				}
			}
			for (String key : new String[] { "reciver", "phone", "postcode", "province", "address" }) {
				address.put(key, p.getOrDefault(key, ""));
			}
			return true;
		}

		/** Takes the price off the coins and the good out of stock; tag short when coins are missing. */
		private String exchange(User user, JSONObject good, JSONObject address, int noCoinsTag, String base) {
			if (good == null) {
				return answer(407, "商品信息不存在", null);
			}
			int price = good.getIntValue("goodAmount");
			if (good.getIntValue("restCode") < 1) {
				return answer(421, "商品已兑换完", null);
			}
			if (user.duAmount < price) {
				return answer(noCoinsTag, "DU币不足，还差" + (price - user.duAmount) + "DU币", null);
			}
			store.coins(user, 0, price, "兑换" + good.getString("goodName"));
			good.put("restCode", good.getIntValue("restCode") - 1);
			good.put("usedCode", good.getIntValue("usedCode") + 1);
			JSONObject record = new JSONObject(true);
			record.put("bizExchangeId", Store.id());
			record.put("bizGood", good.clone());
			record.put("bizUserId", user.bizUserId);
			record.put("content", address == null ? "" : address.getString("province") + address.getString("address"));
			record.put("createdDate", Store.now());
			record.put("duCoins", price);
			record.put("exchangeCode", address == null ? Store.id().substring(0, 12).toUpperCase() : "");
			record.put("imgPath", good.getString("imgPath"));
			record.put("indate", LocalDate.now().plusYears(1).toString());
			record.put("status", 1);
			record.put("deliveryStatus", 0);
			user.exchanges.add(0, record);
			store.notify(user, "shop", "DU商城", 1, "您已用" + price + "DU币兑换" + good.getString("goodName") + "。");
			return answer(200, "兑换成功", record.getString("bizExchangeId"));
		}
	}

	/** Notices, shown one row per sender; the app names a sender by its appUserId. */
	private class Notices {

		String handle(String name, Map<String, String> p, User user) {
			Map<String, List<JSONObject>> bySender = new LinkedHashMap<String, List<JSONObject>>();
			int unread = 0;
			for (JSONObject notice : user.notices) {
				if (!notice.getBooleanValue("isDel")) {
					String sender = notice.getJSONObject("bizMessage").getString("appUserId");
					bySender.computeIfAbsent(sender, k -> new ArrayList<JSONObject>()).add(notice);
					unread += notice.getBooleanValue("readed") ? 0 : 1;
				}
			}
			List<JSONObject> fromSender = bySender.getOrDefault(p.getOrDefault("appUserId", ""), new ArrayList<JSONObject>());
			switch (name) {
			case "getNotifyList":
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (List<JSONObject> notices : bySender.values()) {
					JSONObject row = (JSONObject) notices.get(0).clone();
					for (JSONObject notice : notices) {
						row.put("readed", row.getBooleanValue("readed") && notice.getBooleanValue("readed"));
					}
					rows.add(row);
				}
				return ok(Store.page(rows, p.get("pageNo"), p.get("pageSize")));
			case "getNotiFlag":
				return ok(unread);
			case "getNotifyMessages":
				return ok(Store.page(fromSender, "1", String.valueOf(Math.max(1, fromSender.size()))));
			case "readNotify":
			case "deleteNotify":
				if (fromSender.isEmpty()) {
					return answer(402, "通知不存在", null);
				}
				for (JSONObject notice : fromSender) {
					notice.put(name.equals("readNotify") ? "readed" : "isDel", true);
				}
				return ok(fromSender.size());
			default:
				return answer(404, "没有这个接口: " + name, null);
			}
		}
	}
}
