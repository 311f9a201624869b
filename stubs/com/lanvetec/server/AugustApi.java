/* Stands for the app's backend (not available): the august program's requests, POST /api/<Name>. */
package com.lanvetec.server;

import com.alibaba.fastjson.JSONObject;
import com.lanvetec.server.Store.Day;
import com.lanvetec.server.Store.User;

import java.time.LocalDate;
import java.util.Map;

/**
 * Answers JSON BaseBackValues {Tag, Message, Result}: Tag above 0 is success, 0 means the request
 * lacked data, -2 an unknown user or a wrong code, -3 another refusal told in Message.
 */
class AugustApi extends Api {

	AugustApi(Store store) {
		super(store);
	}

	static String answer(int tag, String message, Object result) {
		JSONObject answer = new JSONObject(true);
		answer.put("Tag", tag);
		answer.put("Message", message);
		answer.put("Result", result);
		return answer.toJSONString();
	}

	@Override
	String handle(String name, Map<String, String> p, String base) {
		String phone = p.get("Phone");
		User user = p.containsKey("UserID") ? store.byId(p.get("UserID")) : store.byPhone(phone);
		switch (name) {
		case "Register":
			if (empty(phone) || empty(p.get("PassWord"))) {
				return answer(0, "传递数据异常", null);
			}
			if (user != null) {
				return answer(-3, "该手机号已注册", null);
			}
			return answer(1, "注册成功", userInfo(store.addUser(phone, p.get("PassWord"))));
		case "SendMessages":
			if (empty(phone) || empty(p.get("Code"))) {
				return answer(0, "传递数据异常", null);
			}
			BraceletServer.sms(phone, p.get("Code"));
			return answer(1, "短信已发送", 1);
		case "CKVerifyCode":
			return p.get("Code") != null && p.get("Code").equals(BraceletServer.SMS.get(phone)) ? answer(1, "验证码正确", 1)
					: answer(-2, "验证码不正确", null);
		case "CKPhone":
			return user != null ? answer(1, "用户存在", true) : answer(-2, "用户不存在", false);
		default:
			if (user == null) {
				return answer(-2, "用户不存在", null);
			}
			return handle(name, p, user);
		}
	}

	private String handle(String name, Map<String, String> p, User user) {
		switch (name) {
		case "Login":
			return user.password.equals(p.get("PassWord")) ? answer(1, "登录成功", userInfo(user)) : answer(-3, "密码错误", null);
		case "SendVerifyCode":
			BraceletServer.sendSms(user.phone);
			return answer(1, "验证码已发送", 1);
		case "UpdatePassWord":
			if (p.get("VerifyCode") == null || !p.get("VerifyCode").equals(BraceletServer.SMS.get(user.phone))) {
				return answer(-2, "验证码不正确", null);
			}
			if (empty(p.get("PassWord"))) {
				return answer(0, "传递数据异常", null);
			}
			user.password = p.get("PassWord");
			BraceletServer.SMS.remove(user.phone);
			return answer(1, "密码修改成功", 1);
		case "GetUserInfo":
			return answer(1, "成功", userInfo(user));
		case "UpdateUserInfo":
			int height = number(p.get("iHeight"), -1), weight = number(p.get("iWeight"), -1);
			if (height < 0 || weight < 0) {
				return answer(0, "传递数据异常", null);
			}
			user.nickName = p.getOrDefault("NickName", user.nickName);
			user.sex = number(p.get("Sex"), user.sex);
			user.imgUrl = p.getOrDefault("ImagePath", user.imgUrl);
			user.height = height;
			user.weight = weight;
			user.birthday = p.getOrDefault("Years", user.birthday);
			return answer(1, "资料修改成功", 1);
		case "AddStepDay":
		case "AddSleepDay":
			String[] keys = name.equals("AddStepDay")
					? new String[] { "iWalkingStep", "iJogStep", "iRunningStep", "iWalkingStepTime", "iJogStepTime",
							"iRunningStepTime", "MeterCount", "CalCount" }
					: new String[] { "DeepSleep", "ShallowSleep", "SleepCount", "SoberCount" };
			int[] n = new int[keys.length];
			for (int i = 0; i < keys.length; i++) {
				n[i] = number(p.get(keys[i]), -1);
				if (n[i] < 0) {
					return answer(0, "传递数据异常", null);
				}
			}
			Day day = user.day(Store.today());
			if (n.length == 8) {
				day.walkStep = n[0];
				day.jogStep = n[1];
				day.runStep = n[2];
				day.walkTime = n[3];
				day.jogTime = n[4];
				day.runTime = n[5];
				day.distance = n[6];
				day.calories = n[7];
				day.totalStep = n[0] + n[1] + n[2];
			} else {
				day.deep = n[0];
				day.shallow = n[1];
				day.totalSleep = n[2];
				day.sober = n[3];
			}
			return answer(1, "数据保存成功", 1);
		case "UpdateStepCount":
		case "UpdateSleepCount":
			int goal = number(p.get(name.equals("UpdateStepCount") ? "StepCount" : "SleepCount"), 0);
			if (goal <= 0) {
				return answer(0, "传递数据异常", null);
			}
			if (name.equals("UpdateStepCount")) {
				user.sportGoal = goal;
			} else {
				user.sleepGoal = goal;
			}
			return answer(1, "目标设置成功", goal);
		case "TencentPhotosGetSign":
			user.photoSign = Store.id();
			return answer(1, "成功", user.photoSign);
		default:
			return answer(-1, "没有这个接口: " + name, null);
		}
	}

	private static JSONObject userInfo(User user) {
		JSONObject info = new JSONObject(true);
		info.put("UserID", user.id);
		info.put("Phone", user.phone);
		info.put("NickName", user.nickName);
		info.put("Sex", user.sex);
		info.put("ImagePath", user.imgUrl);
		info.put("iHeight", user.height);
		info.put("iWeight", user.weight);
		info.put("StepCount", user.sportGoal);
		info.put("SleepCount", user.sleepGoal);
		if (user.birthday.matches("\\d{4}.*")) {
			info.put("Years", user.birthday);
			info.put("FmtYears", user.birthday.substring(0, Math.min(7, user.birthday.length())));
			info.put("Age", LocalDate.now().getYear() - Integer.parseInt(user.birthday.substring(0, 4)));
		}
		return info;
	}
}
