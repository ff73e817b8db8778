package com.dalmevio.beaver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.widget.TextView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.control.BaseControl;
import com.dalmevio.beaver.control.NavigateManager;
import com.dalmevio.beaver.fragment.MainCustomPage;
import com.dalmevio.beaver.fragment.MainHousePage;
import com.dalmevio.beaver.fragment.MainMessagePage;
import com.dalmevio.beaver.fragment.MainToolsPage;
import com.dalmevio.im.ui.activity.EALLChatActivity;
import com.dalmevio.im.ui.activity.EALLMUChatActivity;

/**
 * The main screen: houses, clients, messages and tools tabs. Notifications and finished uploads
 * open it with extras: "appoint" (the clients tab at its appointments page), "jump" (a chat),
 * "uploading" (the tools tab, and the upload list while some are left), "addHouseBack" (the house
 * just added) or "position" (a tab).
 */
public class MainTabActivity extends BaseActivity<BaseControl> {
	private FragmentTabHost mTabHost;
	/** 1 makes the clients tab open its appointments page once. */
	private int appointmentFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.main_tab_content);
		addTab("house", R.string.main_tab_house, android.R.drawable.ic_menu_myplaces, MainHousePage.class);
		addTab("custom", R.string.main_tab_custom, android.R.drawable.ic_menu_my_calendar, MainCustomPage.class);
		addTab("message", R.string.main_tab_message, android.R.drawable.ic_dialog_email, MainMessagePage.class);
		addTab("tools", R.string.main_tab_tools, android.R.drawable.ic_menu_manage, MainToolsPage.class);
		dealIntent(getIntent());
	}

	private void addTab(String tag, int label, int icon, Class<?> page) {
		TextView tab = (TextView) getLayoutInflater().inflate(R.layout.main_tab_indicator, mTabHost.getTabWidget(), false);
		tab.setText(label);
		tab.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
		mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(tab), page, null);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		dealIntent(intent);
	}

	private void dealIntent(Intent intent) {
		if (intent.getBooleanExtra("appoint", false)) {
			appointmentFlag = 1;
			mTabHost.setCurrentTab(1);
		} else if (intent.getBooleanExtra("jump", false)) {
			mTabHost.setCurrentTab(2);
			// a notification about one conversation opens it; others leave the list
			if (intent.getIntExtra("more", 0) == 0) {
				Intent chat = new Intent(intent);
				chat.setFlags(0);
				chat.setClass(this, intent.getBooleanExtra("isgroup", false) ? EALLMUChatActivity.class
						: EALLChatActivity.class);
				startActivity(chat);
			}
		} else if (intent.hasExtra("uploading")) {
			mTabHost.setCurrentTab(3);
			if (intent.getBooleanExtra("uploading", false)) {
				startActivity(new Intent(this, ToolsUploadImagActivity.class));
			}
		} else if (intent.getBooleanExtra("addHouseBack", false)) {
			NavigateManager.gotoHouseDetail(this, intent.getStringExtra("id"), intent.getStringExtra("type"));
		} else if (intent.getIntExtra("position", -1) >= 0) {
			mTabHost.setCurrentTab(intent.getIntExtra("position", 0));
		}
	}

	/**
	 * Shows or hides the tab bar (View.VISIBLE or View.GONE), e.g. while a page searches.
	 */
	public void hiddenTabHost(int visibility) {
		mTabHost.getTabWidget().setVisibility(visibility);
	}

	public int getAppointmentFlag() {
		return appointmentFlag;
	}

	public void setAppointmentFlag(int flag) {
		appointmentFlag = flag;
	}

	@Override
	public void onBackPressed() {
		// the next start goes straight to these tabs, without fetching the settings first
		eallSharePreferenceWrap.putBoolean("quit_from_back", true);
		super.onBackPressed();
	}
}
