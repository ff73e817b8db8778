package com.dalmevio.beaver.chat;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalmevio.beaver.R;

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

	/** A colleague the company lists in two departments, seen by two accounts on one phone, is one contact for each. */
	@Test
	public void aColleagueListedTwiceStaysOneContactPerAccount() {
		JSONObject cai = JSONObject.parseObject(server.store.find("users", "number", "1003").toJSONString());
		cai.put("dept_name", "Sales West");
		server.store.list("users").add(cai);
		signIn("1002");
		host.tap("Tools").menu("menu_setting").tap("tv_loginout").tap("confirm_rl");
		signIn("1001");
		host.tap("Messages").menu("menu_new_chat");
		await("Cai Wu");
		ListView list = (ListView) host.find("tab_address_listView");
		int shown = 0;
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.message_contact_username);
			shown += name != null && "Cai Wu".contentEquals(name.getText()) ? 1 : 0;
		}
		assertEquals(1, shown);
	}
}
