/* Stands for the app's backend (not available): the du program's topic requests (detail, reply, my topics). */
package com.lanvetec.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.server.Store.User;

import java.util.Base64;
import java.util.Iterator;
import java.util.Map;

/**
 * Topics with their replies. "My topics" are of two types: "0" the topics the user published,
 * "1" the topics the user replied to; deleting them removes the topic or the user's replies.
 */
class Topics {

	private final Store store;

	Topics(Store store) {
		this.store = store;
	}

	String handle(String name, Map<String, String> p, String base, User user) {
		JSONObject topic = Store.find(store.topics, "bizTopicId", p.getOrDefault("topicId", ""));
		boolean published = !"1".equals(p.get("type"));
		switch (name) {
		case "getTopicDetail":
			if (topic == null) {
				return DuApi.answer(402, "话题不存在", null);
			}
			JSONObject shown = (JSONObject) topic.clone();
			JSONArray replies = new JSONArray();
			for (int i = 0; i < topic.getJSONArray("replies").size(); i++) {
				replies.add(Api.linked(topic.getJSONArray("replies").getJSONObject(i), base, "imgUrl", "picUrl"));
			}
			shown.put("replies", replies);
			return DuApi.ok(shown);
		case "replyTopic":
			if (topic == null) {
				return DuApi.answer(402, "话题不存在", null);
			}
			if (Api.empty(p.get("content"))) {
				return DuApi.answer(400, "回复内容不能为空", null);
			}
			byte[] image = Base64.getDecoder().decode(p.getOrDefault("image", ""));
			store.reply(topic, user, p.get("content"), image.length == 0 ? "" : BraceletServer.keep(store, image));
			store.coins(user, 1, Store.REWARDS.getIntValue("reply"), "回复话题奖励");
			return DuApi.answer(200, "回复成功", topic.getJSONArray("replies").size());
		case "getMyTopics":
			JSONArray rows = new JSONArray();
			for (JSONObject item : store.topics) {
				if (published ? item.getString("userId").equals(user.bizUserId) : repliedBy(item, user) > 0) {
					JSONObject row = new JSONObject(true);
					for (String key : new String[] { "bizTopicId", "title", "userName", "createdDate" }) {
						row.put(key, item.get(key));
					}
					row.put("replyNum", item.getJSONArray("replies").size());
					rows.add(row);
				}
			}
			return DuApi.ok(rows);
		case "deleteMyTopics":
			int deleted = 0;
			for (String id : p.getOrDefault("ids", "").split(",")) {
				topic = Store.find(store.topics, "bizTopicId", id);
				if (topic != null && published && topic.getString("userId").equals(user.bizUserId)) {
					store.topics.remove(topic);
					deleted++;
				} else if (topic != null && !published && repliedBy(topic, user) > 0) {
					for (Iterator<Object> it = topic.getJSONArray("replies").iterator(); it.hasNext();) {
						if (((JSONObject) it.next()).getString("userId").equals(user.bizUserId)) {
							it.remove();
						}
					}
					deleted++;
				}
			}
			return deleted == 0 ? DuApi.answer(402, "没有可删除的话题", null) : DuApi.answer(200, "删除成功", deleted);
		default:
			return DuApi.answer(404, "没有这个接口: " + name, null);
		}
	}

	private static int repliedBy(JSONObject topic, User user) {
		int count = 0;
		for (int i = 0; i < topic.getJSONArray("replies").size(); i++) {
			count += topic.getJSONArray("replies").getJSONObject(i).getString("userId").equals(user.bizUserId) ? 1 : 0;
		}
		return count;
	}
}
