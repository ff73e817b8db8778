/*
 * Checks the follow-up notes of a house and of a client as user 1001. A house note's recorded call
 * is downloaded to the cache and played. Adding a client note needs text, and the new note shows
 * first in the list and is stored with its kind, way and author.
 */
package com.dalmevio.beaver.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.dalmevio.beaver.activity.FollowListActivity;
import com.dalmevio.beaver.adaper.FollowListAdapter;
import com.dalmevio.beaver.host.AppTest;
import com.dalmevio.beaver.util.StorageUtils;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The follow-up notes of a house and their recorded call, and a note added to a client's. */
public class FollowTest extends AppTest {

	@Test
	public void houseNotesListAndTheRecordedCallPlays() throws Exception {
		signIn("1001");
		host.tap("Chaoyang homes for sale").item("pull_refresh_list", 2).menu("action_detail_follow");
		assertTrue(host.top() instanceof FollowListActivity);
		assertTrue(host.shows("Owner would take 660 if we close this month.") && host.shows("Bo Chen"));
		// The recording's length appears as 4".
		assertTrue(host.shows("Showed the flat to Liu Yi; he liked the light.") && host.shows("4\""));
		host.tap("audio_status").settle(1000).tap("audio_status");
		// The player is reached through the list's header-wrapping adapter to the
		// FollowListAdapter beneath it.
		MediaPlayer player = ((FollowListAdapter) ((HeaderViewListAdapter) ((ListView) host.find("pull_refresh_list"))
				.getAdapter()).getWrappedAdapter()).getPlayer();
		File[] cached = StorageUtils.getCacheDirectory(host.top(), true).listFiles((d, n) -> n.endsWith(".wav"));
		// The cached file is a 44-byte header plus 16000 bytes for each second: 44 + 64000 = 64044
		// bytes for 4 s.
		assertEquals("the whole 4 s recording", 44 + 4 * 16000, cached[0].length());
		// The player's data source is the cached file, so it plays the local copy.
		assertEquals(DataSource.toDataSource(cached[0].getAbsolutePath()), shadowOf(player).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
		host.back().back().item("pull_refresh_list", 1).menu("action_detail_follow");
		assertTrue(host.shows("The owner did not answer."));
	}

	@Test
	public void aNoteNeedsTextAndComesFirst() {
		signIn("1001");
		host.tap("Clients").item("pull_refresh_list", 0).tap("custom_detail_follow");
		assertTrue(host.shows("Asked about the school district of Wangjing Garden."));
		// Confirming with no text is refused by a toast.
		host.menu("follow_list_add").dialogButton("positive");
		assertEquals("Write a follow-up note first.", host.toast());
		host.item("follow_add_type", 1).type("follow_add_content", "Took him to see 2001 on Saturday.")
				.dialogButton("positive");
		assertEquals("Note saved.", host.toast());
		JSONObject note = server.store.find("follows", "content", "Took him to see 2001 on Saturday.");
		// Picking type row 1 gives the way "Viewing"; the record also holds the target client
		// 3001, the kind sale and the author dalmevio_1001.
		assertEquals("client 3001 sale Viewing dalmevio_1001", note.getString("cat") + " " + note.getString("target_id") + " "
				+ note.getString("type") + " " + note.getString("way") + " " + note.getString("user_id"));
		ListView list = (ListView) host.find("pull_refresh_list");
		// The adapter counts one row beyond the notes, so 3 notes give a count of 4.
		assertEquals(3, list.getAdapter().getCount() - 1);
		assertEquals(note.getString("content"), ((com.dalmevio.beaver.entity.FollowEntity) list.getAdapter().getItem(0)).getContent());
	}
}
