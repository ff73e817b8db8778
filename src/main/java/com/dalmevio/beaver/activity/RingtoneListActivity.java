/*
 * Lets the user pick a ringtone from a list and returns the choice to the calling activity.
 * onCreate asks the control to fill a RingtonesEntity for the stored company code and user id.
 * getRingtones then binds that entity's list to the ListView. A click on the choose button saves
 * the selected entry and finishes with RESULT_OK.
 */
package com.dalmevio.beaver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.adaper.RingtoneAdapter;
import com.dalmevio.beaver.control.RingtoneControl;
import com.dalmevio.beaver.entity.RingtoneEntity;
import com.dalmevio.beaver.entity.RingtonesEntity;
import com.dalmevio.im.db.EALLUserHelper;

import java.util.ArrayList;
import java.util.List;

public class RingtoneListActivity extends
		BaseActivity<RingtoneControl> implements View.OnClickListener {
	/**
	 * Handed to mControl.getRingtones in onCreate and read back in getRingtones, so the same
	 * instance has to be kept for the loaded list to be seen.
	 */
	private RingtonesEntity mRingtonesEntity = new RingtonesEntity();
	private ListView mRingtoneListView;
	private RingtoneAdapter mRingtoneAdapter;
	private List<RingtoneEntity> mRingtoneList = new ArrayList<RingtoneEntity>();
	private LinearLayout mChatBtnLayout;
	private EALLUserHelper uHelper;
	private String my_user_id;
	private String companyCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ringtone_list);
		uHelper=EALLUserHelper.getUserHelper(getApplicationContext());
		mRingtoneListView = (ListView) findViewById(R.id.ringtone_listView);
		mChatBtnLayout = (LinearLayout) findViewById(R.id.choose_ringtone);
		mChatBtnLayout.setOnClickListener(this);
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setTitle(R.string.choose_ringtone);
		// Both ids are kept for the setting writes in onClick; the load request below reads the
		// same preference keys again.
		my_user_id=eallSharePreferenceWrap.getString("user_id", "");
		companyCode=eallSharePreferenceWrap.getString("init_number", "");
		mControl.getRingtones(mRingtonesEntity, getApplicationContext(),
				eallSharePreferenceWrap.getString("init_number", ""),
				eallSharePreferenceWrap.getString("user_id", ""));
	}
	/**
	 * Replaces mRingtoneList with the entity's list and builds a new adapter over it, so the rows
	 * shown and onClick's index lookup use one list.
	 */
	public void getRingtones() {
		mRingtoneList = mRingtonesEntity.getRingtones();
		mRingtoneAdapter = new RingtoneAdapter(this, mRingtoneList);
		mRingtoneListView.setAdapter(mRingtoneAdapter);
		mRingtoneAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_ringtone:
			// The adapter's selected number is used as an index into mRingtoneList, the same list
			// the adapter was built on.
			RingtoneEntity mRingtoneEntity = mRingtoneList.get(mRingtoneAdapter
					.getSelectedNumber());
			String ringtone_name = mRingtoneEntity.getName();
			// The URI and the name are each written twice: to shared preferences and to the
			// per-company, per-user settings in EALLUserHelper.
			eallSharePreferenceWrap.putString("ringtone",
					mRingtoneEntity.getUri());
			uHelper.setSettingRingtone(companyCode, my_user_id, mRingtoneEntity.getUri());
			eallSharePreferenceWrap.putString("ringtone_name",
					ringtone_name);
			uHelper.setSettingRingtoneName(companyCode, my_user_id, ringtone_name);
			Intent mIntent = new Intent();
			// The caller receives only the ringtone name, under the key "current".
			mIntent.putExtra("current", ringtone_name);
			this.setResult(RESULT_OK, mIntent);
			finish();
			break;
		}
	}
}
