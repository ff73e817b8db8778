package com.dalmevio.beaver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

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
public class MainTabActivity extends BaseActivity<BaseControl> implements RadioGroup.OnCheckedChangeListener {
	private static final Class<?>[] PAGES = { MainHousePage.class, MainCustomPage.class, MainMessagePage.class,
			MainToolsPage.class };
	private RadioGroup mTabBar;
	/** 1 makes the clients tab open its appointments page once. */
	private int appointmentFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab);
		mTabBar = (RadioGroup) findViewById(R.id.main_tab_bar);
		mTabBar.setOnCheckedChangeListener(this);
		if (savedInstanceState == null) {
			setCurrentTab(0);
			dealIntent(getIntent());
		}
	}

	private void setCurrentTab(int index) {
		((RadioButton) mTabBar.getChildAt(index)).setChecked(true);
	}

	/** Shows the page of the checked tab; the others are detached, as a tab host does. */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int index = group.indexOfChild(group.findViewById(checkedId));
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < PAGES.length; i++) {
			Fragment page = fm.findFragmentByTag("tab" + i);
			if (i == index && page == null) {
				ft.add(R.id.main_tab_content, Fragment.instantiate(this, PAGES[i].getName()), "tab" + i);
			} else if (i == index) {
				ft.attach(page);
			} else if (page != null && !page.isDetached()) {
				ft.detach(page);
			}
		}
		ft.commitAllowingStateLoss();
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
			setCurrentTab(1);
		} else if (intent.getBooleanExtra("jump", false)) {
			setCurrentTab(2);
			// a notification about one conversation opens it; others leave the list
			if (intent.getIntExtra("more", 0) == 0) {
				Intent chat = new Intent(intent);
				chat.setFlags(0);
				chat.setClass(this, intent.getBooleanExtra("isgroup", false) ? EALLMUChatActivity.class
						: EALLChatActivity.class);
				startActivity(chat);
			}
		} else if (intent.hasExtra("uploading")) {
			setCurrentTab(3);
			if (intent.getBooleanExtra("uploading", false)) {
				startActivity(new Intent(this, ToolsUploadImagActivity.class));
			}
		} else if (intent.getBooleanExtra("addHouseBack", false)) {
			NavigateManager.gotoHouseDetail(this, intent.getStringExtra("id"), intent.getStringExtra("type"));
		} else if (intent.getIntExtra("position", -1) >= 0) {
			setCurrentTab(intent.getIntExtra("position", 0));
		}
	}

	/**
	 * Shows or hides the tab bar (View.VISIBLE or View.GONE), e.g. while a page searches.
	 */
	public void hiddenTabHost(int visibility) {
		mTabBar.setVisibility(visibility);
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
