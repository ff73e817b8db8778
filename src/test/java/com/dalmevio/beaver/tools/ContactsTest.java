/*
 * Signs in as agent 1001, opens the colleague address book from the tools tab, checks that names
 * appear under their initial letters, then opens one profile and checks that tapping the cellphone
 * row hands the system a dial intent.
 */
package com.dalmevio.beaver.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dalmevio.beaver.activity.ContactMainActivity;
import com.dalmevio.beaver.activity.ContactProfileActivity;
import com.dalmevio.beaver.host.AppTest;

import org.junit.Test;

/** The colleagues' address book and a colleague's profile. */
public class ContactsTest extends AppTest {

	@Test
	public void colleaguesByLetterAndAColleaguesProfile() {
		signIn("1001");
		host.tap("Tools").tap("同事通讯录");
		assertTrue(host.top() instanceof ContactMainActivity);
		assertTrue(host.shows("A") && host.shows("Ana Li") && host.shows("B") && host.shows("Bo Chen"));
		host.tap("Bo Chen");
		assertTrue(host.top() instanceof ContactProfileActivity);
		assertEquals("Sales East", host.text("profile_department_textview"));
		host.tap("appkefu_cellphone_layout");
		// The last intent that left the app is the one fired by the cellphone tap just before.
		Intent dial = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800001002", dial.getDataString());
	}
}
