/*
 * Media messages are tested in one-to-one and group chats. The app, as 1001, sends pictures,
 * voice, a place picked on the map and its own position, and Peer connections check the JSON
 * bodies and fetch the uploaded files from the URLs in them. chatWithCai and groupOfThree open the
 * chat each test starts from, and lastRow reaches the newest row on screen so it can be clicked.
 * The map test sets the beaver.location properties and expects them back, while the report test
 * sets none and expects 39.933859, 116.400191.
 */
package com.dalmevio.beaver.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalmevio.beaver.R;
import com.dalmevio.beaver.activity.ImagePagerActivity;
import com.dalmevio.im.ui.activity.EALLMUChatActivity;
import com.dalmevio.im.ui.activity.ShowLocationPageActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.GroupMessage;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Pictures, voice, a place from the map and one's own position, in chats. */
public class MediaTest extends ChatAppTest {

	/** The chat with Cai Wu, who wrote first. */
	private void chatWithCai(Peer cai) throws Exception {
		// Cai writes first so that a conversation with him is in the message list to tap.
		cai.say(uid("1001"), "send me the details");
		host.tap("Messages");
		await("Cai Wu");
		host.tap("Cai Wu");
		await("send me the details");
	}

	/** A group of the three, started from the message tab; its id as the others got it. */
	private String groupOfThree(Peer bo) throws Exception {
		host.tap("Messages").menu("menu_new_chat");
		await("Bo Chen");
		host.tap("Bo Chen").tap("Cai Wu").tap("start_chat_btn_layout");
		assertTrue(host.top() instanceof EALLMUChatActivity);
		// Reading Bo's first group stanza here uses it up, so the test's later reads start after
		// it.
		return groupReceivedBy(bo).getGroupid();
	}

	private View lastRow() {
		ListView list = (ListView) host.find("chat_list");
		// getChildAt counts only the rows on screen, so this is the last visible one; an empty
		// list gives index -1 and a null row.
		return list.getChildAt(list.getChildCount() - 1);
	}

	private static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// The whole response is read, and the try closes the stream even when the read fails.
			return in.readAllBytes();
		}
	}

	@Test
	public void pictureIsSentAndViewed() throws Exception {
		signIn("1001");
		try (Peer cai = new Peer(uid("1003"))) {
			chatWithCai(cai);
			// The first pick is answered with a media URI that has nothing behind it, so the app
			// only shows a toast.
			host.answer(Intent.ACTION_PICK, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "9")));
			host.tap("chat_more").tap("chat_picture");
			assertEquals("That picture can't be read", host.toast());
			// The next pick is answered with a real image, which is uploaded and sent.
			host.answer(Intent.ACTION_PICK, Activity.RESULT_OK, new Intent().setData(host.media("site.jpg")));
			host.tap("chat_picture");
			JSONObject got = receivedBy(cai);
			// Type 3 is the picture type, the same one the group picture body below uses.
			assertEquals(3, got.getIntValue("type"));
			byte[] picture = fetch(got.getJSONObject("content").getString("url"));
			assertEquals(0xFF, picture[0] & 0xFF); // a JPEG
			assertEquals(0xD8, picture[1] & 0xFF);
			// The settle lets the new row draw before its image is clicked to open the pager.
			host.settle(500);
			lastRow().findViewById(R.id.image_view).performClick();
			host.settle(500);
			assertTrue(host.top() instanceof ImagePagerActivity);
		}
	}

	@Test
	public void aReceivedPictureShownAgainLeavesTheAppOnline() throws Exception {
		signIn("1001");
		try (Peer bo = new Peer(uid("1002"))) {
			String group = groupOfThree(bo);
			// Bo puts a type 3 picture into the group, with its width and height alongside the
			// URL.
			bo.sayInGroup(group, "{\"type\":3,\"content\":{\"url\":\"http://api.service.example/files/house-2001-1.png\","
					+ "\"width\":200,\"height\":150}}");
			host.settle(1500);
			// Six texts, "Nice view 1" to "Nice view 6", are sent after the picture.
			for (int i = 1; i <= 6; i++) {
				host.type("chat_input", "Nice view " + i).tap("chat_send");
			}
			host.back().tap("Houses").tap("Chaoyang homes for sale");
			// After that, the houses tab must still load its list, polled with until.
			until("the houses listed", () -> host.shows("Wangjing Garden 3-bed 128 m2"));
		}
	}

	@Test
	public void voiceIsRecordedSentAndPlayed() throws Exception {
		List<MediaPlayer> players = new ArrayList<>();
		// Every MediaPlayer created is collected, so the last one in the list is the player
		// checked at the end.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		signIn("1001");
		try (Peer bo = new Peer(uid("1002"))) {
			String group = groupOfThree(bo);
			host.tap("chat_more").tap("chat_voice").tap("Send voice");
			assertEquals("Too short to send", host.toast());
			// About 1.5 seconds of recording is long enough to send.
			host.tap("chat_voice").settle(1500).tap("Send voice");
			GroupMessage voice = groupReceivedBy(bo);
			JSONObject content = JSON.parseObject(voice.getBody()).getJSONObject("content");
			assertTrue(content.getIntValue("length") >= 1);
			byte[] sound = fetch(content.getString("url"));
			// The first six bytes must be the AMR file header.
			assertEquals("#!AMR\n", new String(sound, 0, 6, "US-ASCII"));
			String url = content.getString("url");
			// Bo sends the same URL back as a type 4 voice body of length 2, which gives an
			// incoming voice row.
			bo.sayInGroup(group, "{\"type\":4,\"content\":{\"url\":\"" + url + "\",\"length\":2}}");
			host.settle(1500);
			View row = lastRow();
			// An incoming voice shows an unread dot until it is played; the click below plays it
			// and hides the dot.
			assertEquals(View.VISIBLE, row.findViewById(R.id.unread).getVisibility());
			row.findViewById(R.id.tv_voice_content).performClick();
			host.settle(300);
			assertEquals(View.GONE, row.findViewById(R.id.unread).getVisibility());
			assertEquals(DataSource.toDataSource(url), Shadows.shadowOf(players.get(players.size() - 1)).getDataSource());
		}
	}

	@Test
	public void placePickedOnTheMapIsSentAndShown() throws Exception {
		System.setProperty("beaver.location.lat", "31.230416");
		System.setProperty("beaver.location.lon", "121.473701");
		signIn("1001");
		try (Peer cai = new Peer(uid("1003"))) {
			chatWithCai(cai);
			host.tap("chat_more").tap("chat_location");
			// The settle lets the map screen load before its send action.
			host.settle(1000).menu("action_send");
			JSONObject place = receivedBy(cai).getJSONObject("content");
			assertEquals("31.230416", place.getString("lat"));
			assertEquals("121.473701", place.getString("lon"));
			// The chat row shows the place as "lat, lon".
			assertTrue(host.shows("31.230416, 121.473701"));
			lastRow().findViewById(R.id.rl_share).performClick();
			host.settle(500);
			assertTrue(host.top() instanceof ShowLocationPageActivity);
			assertEquals("You shared a location", ((ShowLocationPageActivity) host.top()).getSupportActionBar().getTitle());
		} finally {
			// The properties are cleared in finally so later tests see no location set.
			System.clearProperty("beaver.location.lat");
			System.clearProperty("beaver.location.lon");
		}
	}

	@Test
	public void ownPositionIsReportedToTheGroup() throws Exception {
		signIn("1001");
		try (Peer bo = new Peer(uid("1002"))) {
			groupOfThree(bo);
			host.tap("chat_more").tap("chat_report");
			JSONObject report = JSON.parseObject(groupReceivedBy(bo).getBody());
			// The position report travels as type 6, with lat and an address made of "lat, lon".
			assertEquals(6, report.getIntValue("type"));
			assertEquals("39.933859", report.getJSONObject("content").getString("lat"));
			assertEquals("39.933859, 116.400191", report.getJSONObject("content").getString("address"));
			assertTrue(host.shows("39.933859, 116.400191"));
		}
	}
}
