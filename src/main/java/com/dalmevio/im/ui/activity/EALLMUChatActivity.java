package com.dalmevio.im.ui.activity;

import android.content.Intent;
import android.view.MenuItem;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.proxy.ModelMap;
import com.dalmevio.im.ui.entity.EALLChatEntity;
import com.dalmevio.im.ui.entity.EALLMessageType;
import com.dalmevio.im.ui.entity.GroupChatInfoEntity;
import com.dalmevio.im.utils.EALLParameters;
import com.dalmevio.im.utils.KFTools;

/**
 * Group chat (extra groupid): the one-to-one chat's screen with the group's messages, sent to the
 * group service, titled with the group's name and size. The menu opens the group's profile; quitting
 * the group there, or being removed from it, closes the chat.
 */
public class EALLMUChatActivity extends EALLChatActivity {
	private GroupChatInfoEntity group;

	@Override
	protected void open(Intent intent) {
		target = intent.getStringExtra("groupid");
		nickname = "";
	}

	@Override
	protected boolean concerns(Intent intent) {
		if (!KFTools.GROUP_CHAT_TYPE.equals(intent.getStringExtra("type")) || !target.equals(intent.getStringExtra("groupid"))) {
			return false;
		}
		if (intent.getIntExtra("msgType", 0) == EALLMessageType.EMessageContentTypeKickOff) {
			// this user was removed from the group: it is gone here too
			finish();
			return false;
		}
		return true;
	}

	@Override
	protected String chatType() {
		return KFTools.GROUP_CHAT_TYPE;
	}

	@Override
	protected void load(int start, int count) {
		mControl.getGroupChatEntity(getApplicationContext(), target, start, count);
	}

	@Override
	protected void sendText(String text) {
		mControl.sendGroupTextMessage(getApplicationContext(), text, target, nickname,
				group == null ? "" : group.getMynick(), group == null ? "" : group.getFrom_avatar());
	}

	@Override
	protected void sendLocation(String name, String address, int lat, int lon) {
		mControl.sendGroupLocationMessage(getApplicationContext(), target, name, address, lat, lon);
	}

	@Override
	protected void sendPosition(String address, String lat, String lon) {
		mControl.sendGroupAnnounceMessage(getApplicationContext(), address, lat, lon, target, nickname,
				group == null ? "" : group.getFrom_avatar());
	}

	public void callBackGetGroupChatEntity() {
		group = mModel.get(new ModelMap.GString("group_entity"));
		nickname = group.getGroupname();
		getSupportActionBar().setTitle(nickname + "(" + group.getMemberCount() + getString(R.string.people) + ")");
		showPage(group.getArray(), group.isNeed());
	}

	public void callBackGetGroupPullChatEntity() {
		GroupChatInfoEntity older = mModel.get(new ModelMap.GString("group_entity"));
		showOlder(older.getArray(), older.isNeed());
	}

	@Override
	public void handleCallBackSendMessage() {
		showSent((EALLChatEntity) mModel.get(new ModelMap.GString("send_group_entity")));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.chat_menu_profile) {
			Intent profile = new Intent(this, EALLMUCProfileActivity.class);
			profile.putExtra("groupid", target);
			startActivityForResult(profile, EALLParameters.QUIT_GROUP_CODE);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == EALLParameters.QUIT_GROUP_CODE && resultCode == RESULT_OK) {
			// the group was quit in its profile
			finish();
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
