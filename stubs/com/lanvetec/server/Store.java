/* Stands for the app's backend (not available): the in-memory state of the server replacement. */
package com.lanvetec.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Users with their days of sport and sleep, coins, addresses, tasks and notices; goods, exchanges
 * and parties. Records the app reads whole are kept as JSON objects with the app's field names.
 */
class Store {

	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** DU coins paid for each task, as the app's DUCoinValueBean names them. */
	static final JSONObject REWARDS = new JSONObject(true);

	static {
		String[] names = { "complete", "firstBinding", "registerShare", "uploadHead", "firstSign", "shareSport", "post",
				"reply", "uploadData", "stepReward", "daylyTaskReward", "freshTaskReward", "daylySign", "daylyBinding" };
		int[] coins = { 20, 20, 10, 10, 5, 5, 2, 1, 10, 10, 10, 50, 2, 2 };
		for (int i = 0; i < names.length; i++) {
			REWARDS.put(names[i], coins[i]);
		}
	}

	/** Newbie task ids as the app shows them; 12 marks the reward for all of them as claimed. */
	static final int TASK_PROFILE = 1, TASK_BIND = 2, TASK_SHARE = 3, TASK_HEAD = 4, TASK_SIGN = 5, TASK_UPLOAD = 9,
			TASK_CLAIMED = 12;

	static class Day {
		int walkStep, jogStep, runStep, walkTime, jogTime, runTime, distance, calories, totalStep;
		int deep, shallow, totalSleep, sober;
	}

	static class User {
		int id;
		String bizUserId, phone, password, token, photoSign, mac;
		String nickName = "", imgUrl = "", birthday = "";
		int sex = 1, height, weight, sportGoal = 10000, sleepGoal = 480, registerStep = 1, duAmount;
		LocalDateTime created = LocalDateTime.now();
		String lastUpload;
		final Map<String, Day> days = new TreeMap<String, Day>();
		final TreeSet<String> signDates = new TreeSet<String>();
		final Map<Integer, String> tasks = new LinkedHashMap<Integer, String>();
		final List<JSONObject> coins = new ArrayList<JSONObject>();
		final List<JSONObject> addresses = new ArrayList<JSONObject>();
		final List<String> collected = new ArrayList<String>();
		final List<JSONObject> notices = new ArrayList<JSONObject>();
		final List<JSONObject> exchanges = new ArrayList<JSONObject>();
		final List<JSONObject> trades = new ArrayList<JSONObject>();

		Day day(String date) {
			Day day = days.get(date);
			if (day == null) {
				day = new Day();
				days.put(date, day);
			}
			return day;
		}

		String name() {
			return nickName.isEmpty() ? phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4) : nickName;
		}
	}

	final List<User> users = new ArrayList<User>();
	final List<JSONObject> goods = new ArrayList<JSONObject>();
	final List<JSONObject> parties = new ArrayList<JSONObject>();
	/** Topics, the newest first, each with its replies (oldest first). */
	final List<JSONObject> topics = new ArrayList<JSONObject>();
	final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	/** Phones whose SMS code was checked, allowed one password reset. */
	final TreeSet<String> verified = new TreeSet<String>();

	static String id() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	static String today() {
		return LocalDate.now().toString();
	}

	User byPhone(String phone) {
		for (User user : users) {
			if (user.phone.equals(phone)) {
				return user;
			}
		}
		return null;
	}

	User byToken(String token) {
		for (User user : users) {
			if (user.token != null && user.token.equals(token)) {
				return user;
			}
		}
		return null;
	}

	User byId(String id) {
		for (User user : users) {
			if (user.bizUserId.equals(id) || String.valueOf(user.id).equals(id)) {
				return user;
			}
		}
		return null;
	}

	User addUser(String phone, String password) {
		User user = new User();
		user.id = users.size() + 1;
		user.bizUserId = "U" + user.id;
		user.phone = phone;
		user.password = password;
		users.add(user);
		notify(user, "system", "DU小助手", 0, "欢迎使用DU手环，完成新手任务可获得" + REWARDS.getIntValue("freshTaskReward") + "DU币！");
		return user;
	}

	static JSONObject find(List<JSONObject> list, String key, String value) {
		for (JSONObject item : list) {
			if (item.getString(key).equals(value)) {
				return item;
			}
		}
		return null;
	}

	/** Adds (type 1) or takes off (type 0) coins and writes the line the coin detail list shows. */
	void coins(User user, int type, int amount, String remark) {
		user.duAmount += type == 1 ? amount : -amount;
		JSONObject line = new JSONObject(true);
		line.put("amount", amount);
		line.put("belongTo", remark);
		line.put("bizEntityId", id());
		line.put("createdDate", now());
		line.put("remark", remark);
		line.put("type", type);
		user.coins.add(0, line);
	}

	/** Marks a newbie task done; true (and the reward paid) only the first time. */
	boolean task(User user, int task, String reward, String remark) {
		if (user.tasks.containsKey(task)) {
			return false;
		}
		user.tasks.put(task, now());
		coins(user, 1, REWARDS.getIntValue(reward), remark);
		return true;
	}

	void notify(User user, String senderId, String senderName, int type, String content) {
		JSONObject message = new JSONObject(true);
		message.put("bizMessageId", id());
		message.put("appUserId", senderId);
		message.put("bizUser", senderName);
		message.put("content", content);
		message.put("createDate", now());
		message.put("type", type);
		message.put("imgUrl", "");
		message.put("attachFlg", false);
		JSONObject sender = new JSONObject(true);
		sender.put("userName", senderName);
		sender.put("remark", "files/" + senderId);
		JSONObject notice = new JSONObject(true);
		notice.put("bizMessageUserId", id());
		notice.put("bizUserId", user.bizUserId);
		notice.put("createdDate", message.getString("createDate"));
		notice.put("readed", false);
		notice.put("isDel", false);
		notice.put("bizMessage", message);
		notice.put("appUser", sender);
		user.notices.add(0, notice);
	}

	/** Steps of the user from the first day of the period (0 day, 1 week, 2 month, 3 year) to today. */
	static int steps(User user, int timeType) {
		LocalDate today = LocalDate.now();
		LocalDate from = timeType == 1 ? today.minusDays(today.getDayOfWeek().getValue() - 1)
				: timeType == 2 ? today.withDayOfMonth(1) : timeType == 3 ? today.withDayOfYear(1) : today;
		int steps = 0;
		for (Map.Entry<String, Day> entry : user.days.entrySet()) {
			String date = entry.getKey();
			if (date.compareTo(from.toString()) >= 0 && date.compareTo(today.toString()) <= 0) {
				steps += entry.getValue().totalStep;
			}
		}
		return steps;
	}

	/** Users with steps in the period, most steps first. */
	List<User> ranking(final int timeType) {
		List<User> ranked = new ArrayList<User>();
		for (User user : users) {
			if (steps(user, timeType) > 0) {
				ranked.add(user);
			}
		}
		ranked.sort((a, b) -> steps(b, timeType) - steps(a, timeType));
		return ranked;
	}

	static JSONObject page(List<?> all, String pageNo, String pageSize) {
		int no = Math.max(1, Api.number(pageNo, 1));
		int size = Math.max(1, Api.number(pageSize, 10));
		JSONObject page = new JSONObject(true);
		page.put("total", all.size());
		page.put("rows", new JSONArray(new ArrayList<Object>(all.subList(Math.min(all.size(), (no - 1) * size),
				Math.min(all.size(), no * size)))));
		return page;
	}

	/** A party's state by its dates as the detail screen shows it: 0 ended, 1 going on, 2 not started; -1 cancelled. */
	static int status(JSONObject party) {
		String now = now(), end = party.getString("endTime");
		return party.getIntValue("status") == -1 ? -1 : !end.isEmpty() && end.compareTo(now) < 0 ? 0
				: party.getString("startTime").compareTo(now) > 0 ? 2 : 1;
	}

	/** A little demo data so the screens have something to show. */
	void seed() {
		// Pictures handed out by name: the default head, the notice senders and the shop's banner.
		files.put("head", picture(0x9E9E9E));
		files.put("system", picture(0x3F51B5));
		files.put("shop", picture(0xE91E63));
		files.put("braceletShop", picture(0x795548));
		good("运动手环贴纸", 0, 20, 50, "兑换后凭兑换码到门店领取。");
		good("话费充值卡10元", 0, 100, 20, "兑换后凭兑换码在运营商网站充值。");
		good("视频会员月卡", 0, 150, 10, "兑换后凭兑换码激活会员。");
		good("DU运动水杯", 1, 300, 5, "兑换后按收货地址寄出。");
		good("运动毛巾", 1, 25, 30, "兑换后按收货地址寄出。");
		LocalDateTime now = LocalDateTime.now().withNano(0);
		party("厦门环岛路健步走", "健步走", now.minusDays(1), now.plusDays(1), "厦门", "环岛路椰风寨", 3);
		party("白城沙滩夜跑", "跑步", now.plusDays(7), now.plusDays(7).plusHours(2), "厦门", "白城沙滩", 8);
		User demo = addUser("13800000000", "123456");
		demo.nickName = "跑步达人";
		demo.registerStep = 3;
		demo.day(today()).totalStep = 8000;
		demo.day(LocalDate.now().minusDays(1).toString()).totalStep = 12000;
		JSONObject welcome = topic("0", "DU小助手", "欢迎来到DU话题", "分享你的运动故事吧[face/png/lyj0001.png]");
		reply(welcome, demo, "每天一万步，坚持就是胜利！", "");
		topic(demo.bizUserId, demo.name(), "今天跑了一万步", "环岛路上风很大，跑得很开心。");
	}

	private JSONObject topic(String userId, String userName, String title, String content) {
		JSONObject topic = new JSONObject(true);
		topic.put("bizTopicId", "T" + (topics.size() + 1));
		topic.put("userId", userId);
		topic.put("userName", userName);
		topic.put("title", title);
		topic.put("content", content);
		topic.put("createdDate", now());
		topic.put("replies", new JSONArray());
		topics.add(0, topic);
		return topic;
	}

	void reply(JSONObject topic, User user, String content, String picUrl) {
		JSONObject reply = new JSONObject(true);
		reply.put("bizReplyId", id());
		reply.put("userId", user.bizUserId);
		reply.put("userName", user.name());
		reply.put("imgUrl", user.imgUrl);
		reply.put("content", content);
		reply.put("picUrl", picUrl);
		reply.put("createdDate", now());
		topic.getJSONArray("replies").add(reply);
	}

	private void good(String name, int type, int price, int stock, String detail) {
		JSONObject good = new JSONObject(true);
		good.put("bizGoodId", "G" + (goods.size() + 1));
		good.put("goodName", name);
		good.put("goodType", type);
		good.put("goodAmount", price);
		good.put("restCode", stock);
		good.put("usedCode", 0);
		good.put("goodDetail", detail);
		good.put("goodFlow", type == 0 ? "凭兑换码使用" : "填写收货地址后发货");
		good.put("goodClass", type == 0 ? "虚拟商品" : "实物商品");
		good.put("createdDate", now());
		good.put("imgPath", "files/" + good.getString("bizGoodId"));
		files.put(good.getString("bizGoodId"), picture(type == 0 ? 0x4CAF50 : 0x2196F3));
		goods.add(good);
	}

	/** A small one-colour PNG standing in for a seeded picture. */
	static byte[] picture(int rgb) {
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 16 * 16; i++) {
			image.setRGB(i % 16, i / 16, rgb);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	private void party(String title, String type, LocalDateTime start, LocalDateTime end, String city, String locus, int clicks) {
		String time = start.format(TIME);
		JSONObject party = new JSONObject(true);
		party.put("bizActivityId", "P" + (parties.size() + 1));
		party.put("activityTitle", title);
		party.put("activityType", type);
		party.put("activityTime", time);
		party.put("startTime", time);
		party.put("endTime", end.format(TIME));
		party.put("activityCity", city);
		party.put("activityLocus", locus);
		party.put("activityCost", "免费");
		party.put("activityDetail", "<p>" + title + "，欢迎参加。</p>");
		party.put("creator", "DU手环");
		party.put("organiger", "DU手环");
		party.put("contactWay", "0592-0000000");
		party.put("peopleMax", 100);
		party.put("clickNum", clicks);
		party.put("status", 1);
		party.put("poster", "files/" + party.getString("bizActivityId"));
		files.put(party.getString("bizActivityId"), picture(0xFF9800));
		party.put("createdDate", now());
		parties.add(party);
	}
}
