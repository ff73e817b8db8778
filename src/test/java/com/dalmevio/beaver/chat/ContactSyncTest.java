package com.dalmevio.beaver.chat;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import stubs.server.ChatRoutes;

/** The company's contacts, synced when the server's update push says they changed. */
public class ContactSyncTest extends ChatAppTest {

	/** A colleague the company adds can be chatted with at once, without logging in again. */
	@Test
	public void addedColleagueArrives() {
		signIn("1001");
		awaitConnected(true);
		JSONObject dee = JSONObject.parseObject(server.store.find("users", "number", "1003").toJSONString());
		dee.put("user_id", uid("1003").replace("1003", "1004"));
		dee.put("number", "1004");
		dee.put("user_name", "Dee Ma");
		server.store.list("users").add(dee);
		ChatRoutes.contactsChanged();
		host.settle(2000).tap("Messages").menu("menu_new_chat");
		await("Dee Ma");
	}
}
