package com.dalmevio.beaver.transceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.activity.GatherAndCommitHouseActivity;
import com.dalmevio.beaver.host.AppTest;

import org.junit.Test;

/** F1-F5, F10, A14: the hub, gathered listings, subscriptions, bookmarks and gather settings. */
public class GatherTest extends AppTest {

	private void openHub(String number) {
		signIn(number);
		host.tap("Tools").tap("采房/发房");
		assertTrue(host.describe(), host.top() instanceof GatherAndCommitHouseActivity);
	}

	private String badge(String tile) {
		TextView n = (TextView) ((View) host.find(tile).getParent().getParent()).findViewById(R.id.tools_number);
		return n.getVisibility() == View.VISIBLE ? n.getText().toString() : "";
	}

	@Test
	public void hubBadgesCountNewMatchesAndUnreadFailures() {
		openHub("1001");
		assertEquals("1", badge("Gathered listings"));
		assertEquals("1", badge("Publish records"));
		host.tap("Publish records").back();
		assertEquals("", badge("Publish records"));
		assertEquals("1", badge("Gathered listings"));
	}
}
