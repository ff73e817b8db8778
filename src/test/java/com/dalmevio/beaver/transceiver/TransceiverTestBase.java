package com.dalmevio.beaver.transceiver;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.dalmevio.beaver.activity.GatherAndCommitHouseActivity;
import com.dalmevio.beaver.host.AppTest;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The way into the gather-and-publish hub from the tools tab, signed in. */
abstract class TransceiverTestBase extends AppTest {
	static final String GUOMAO = "2-room flat with balcony, Guomao";

	void openHub(String number) {
		signIn(number);
		host.tap("Tools").tap("采房/发房");
		assertTrue(host.describe(), host.top() instanceof GatherAndCommitHouseActivity);
	}

	/** The hub's gathered listings, on the listings page. */
	void openGathered(String number) {
		openHub(number);
		host.tap("Gathered listings").tap("Gathered").settle(1000);
	}

	/** Lets the app run until the condition holds (its replies come on its own threads), at most 5 s. */
	boolean until(BooleanSupplier condition) {
		for (int i = 0; i < 25 && !condition.getAsBoolean(); i++) {
			host.settle(200);
		}
		return condition.getAsBoolean();
	}

	/** The items of the list that shows this text. */
	List<Object> rows(String text) {
		View v = host.find(text);
		while (!(v instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		List<Object> out = new ArrayList<Object>();
		for (int i = 0; i < ((AdapterView<?>) v).getCount(); i++) {
			if (((AdapterView<?>) v).getItemAtPosition(i) != null) {
				out.add(((AdapterView<?>) v).getItemAtPosition(i));
			}
		}
		return out;
	}

	JSONObject record(String list, Object id) {
		return server.store.find(list, "id", id);
	}
}
