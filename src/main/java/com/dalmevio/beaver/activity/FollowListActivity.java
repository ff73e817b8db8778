package com.dalmevio.beaver.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.SharePreferenceKey;
import com.dalmevio.beaver.adaper.FollowListAdapter;
import com.dalmevio.beaver.control.FilterControl;
import com.dalmevio.beaver.entity.FollowEntity;
import com.dalmevio.beaver.util.TipTool;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * The follow-up notes of a house ("houseorclient" 0) or a client (1), newest first; recorded calls
 * are downloaded and played in the list. The menu adds a note of one of the company's follow
 * types for that kind and type (sale/rent). Extras: id, type, fid (the contract code), title.
 */
public class FollowListActivity extends BasePullListActivity<FilterControl, FollowEntity, FollowListAdapter> {
	private String id;
	private String type;
	private String fid;
	private int houseorclient;

	public static void start(Activity from, String id, String type, String fid, String title, int houseorclient) {
		Intent intent = new Intent(from, FollowListActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("type", type);
		intent.putExtra("fid", fid);
		intent.putExtra("title", title);
		intent.putExtra("houseorclient", houseorclient);
		from.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pull_list_common);
		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		fid = getIntent().getStringExtra("fid");
		houseorclient = getIntent().getIntExtra("houseorclient", 0);
		mAdapter = new FollowListAdapter(this, mControl);
		onViewCreate(savedInstanceState, 0);
		getSupportActionBar().setTitle(String.format(getString(R.string.follow_list_title),
				getIntent().getStringExtra("title")));
		mControl.getFollowResult(id, fid, type, houseorclient);
	}

	@Override
	protected int textForEmptyList() {
		return R.string.follow_list_none;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.follow_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.follow_list_add) {
			showAdd();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** The note form; it stays open until a note is written. */
	private void showAdd() {
		View form = getLayoutInflater().inflate(R.layout.follow_add, null);
		final Spinner ways = (Spinner) form.findViewById(R.id.follow_add_type);
		final EditText note = (EditText) form.findViewById(R.id.follow_add_content);
		String key = houseorclient == 0
				? ("rent".equals(type) ? SharePreferenceKey.House_RentFollowType : SharePreferenceKey.House_SaleFollowType)
				: ("rent".equals(type) ? SharePreferenceKey.Client_RentFollowType : SharePreferenceKey.Client_SaleFollowType);
		JSONArray types = eallSharePreferenceWrap.getJSONArray(key, new JSONArray());
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < types.length(); i++) {
			names.add(types.optString(i));
		}
		ways.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names));
		final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.follow_list_add).setView(form)
				.setPositiveButton(R.string.save, null).setNegativeButton(R.string.cancel, null).show();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = note.getText().toString().trim();
				if (content.length() == 0) {
					TipTool.onCreateToastDialog(FollowListActivity.this, getString(R.string.follow_need_input));
					return;
				}
				dialog.dismiss();
				showDialog();
				mControl.addFollow(id, type, fid, (String) ways.getSelectedItem(), content, houseorclient, "");
			}
		});
	}

	public void addFollowSuccess() {
		hideDialog();
		TipTool.onCreateToastDialog(this, getString(R.string.follow_list_added));
		mControl.getFollowResult(id, fid, type, houseorclient);
	}

	public void addFollowError() {
		hideDialog();
	}

	/** A recording is in: its row offers to play it. */
	public void downloadedCallBack() {
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		if (mAdapter.getPlayer() != null) {
			mAdapter.getPlayer().release();
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onRefreshStarted(View view) {
		mControl.getFollowResult(id, fid, type, houseorclient);
	}

	@Override
	void onScrollLast() {
		mControl.getFollowMoreResult(id, fid, type, houseorclient);
	}
}
