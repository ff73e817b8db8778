package com.dalmevio.beaver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.adaper.RecentContactsAdapter;
import com.dalmevio.beaver.control.ContactControl;
import com.dalmevio.im.db.KFConversationHelper;
import com.dalmevio.im.ui.entity.EALLConversationEntity;

import java.io.Serializable;
import java.util.ArrayList;

import org.holoeverywhere.widget.ListView;

/**
 * Where a house, client or list of houses ("obj") is sent in the chat: the recent conversations
 * it can go to (a tap asks and sends it there), or any colleague through StartNewShareActivity.
 */
public class RecentContactsActivity extends BaseActivity<ContactControl> implements View.OnClickListener {
	private Serializable obj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recent_contacts);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.houses_recent_contacts_title);
		obj = getIntent().getSerializableExtra("obj");
		String me = eallSharePreferenceWrap.getString("user_id", "");
		ArrayList<EALLConversationEntity> conversations = KFConversationHelper.getConversationHelper(this)
				.getAllCanShareConversation(me);
		ListView list = (ListView) findViewById(R.id.recent_contacts_list);
		list.setAdapter(new RecentContactsAdapter(this, conversations, obj, me));
		findViewById(R.id.recent_contacts_empty).setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
		findViewById(R.id.recent_contacts_new).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, StartNewShareActivity.class);
		intent.putExtra("obj", obj);
		startActivity(intent);
		finish();
	}
}
