package com.dalmevio.beaver.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.adaper.VoteAdapter;
import com.dalmevio.beaver.control.SingleControl;
import com.dalmevio.beaver.entity.VoteEntity;
import com.dalmevio.beaver.proxy.ModelMap;
import com.dalmevio.beaver.util.TipTool;

import org.holoeverywhere.app.AlertDialog;

/**
 * 添加发房端口: authorize an account on a supported site, or propose a site that is not supported
 * yet and vote for the proposals of all agencies (the most wanted first).
 */
public class AddPublishHousePortActivity extends BasePullListActivity<SingleControl, VoteEntity, VoteAdapter>
		implements View.OnClickListener {
	/** Publishing sites, as the available sites are asked for. */
	private static final String TYPE = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_publish_port);
		getSupportActionBar().setTitle(R.string.transceiver_vote_title);
		findViewById(R.id.tv_vote_authorize).setOnClickListener(this);
		mAdapter = new VoteAdapter(this);
		mAdapter.setLaunchControlListener(new VoteAdapter.LaunchListener() {
			@Override
			public void launch(int position, String id) {
				mControl.votePort(position, id);
			}
		});
		onViewCreate(savedInstanceState, 0, true);
		mControl.getVotePortList(TYPE);
	}

	@Override
	protected int textForEmptyList() {
		return R.string.transceiver_vote_empty;
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, PublishPortAuthorizeActivity.class));
	}

	@Override
	public void onRefreshStarted(View view) {
		mControl.getVotePortList(TYPE);
	}

	@Override
	void onScrollLast() {
		mControl.getVotePortListMore(TYPE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	public void voteCallback() {
		int position = (Integer) mModel.get(new ModelMap.GString("position"));
		VoteEntity entity = mAdapter.getItem(position);
		entity.setVoted(true);
		entity.setVote_count(String.valueOf(Integer.parseInt(entity.getVote_count()) + 1));
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, R.id.transceiver_menu_propose, 0, R.string.transceiver_propose);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.transceiver_menu_propose) {
			final View form = getLayoutInflater().inflate(R.layout.dialog_propose_port);
			new AlertDialog.Builder(this).setTitle(R.string.transceiver_propose).setView(form)
					.setNegativeButton(R.string.transceiver_cancel, null)
					.setPositiveButton(R.string.transceiver_propose_send, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String name = ((EditText) form.findViewById(R.id.et_propose_name)).getText().toString().trim();
							if (name.length() == 0) {
								TipTool.onCreateToastDialog(AddPublishHousePortActivity.this,
										getString(R.string.transceiver_propose_missing));
								return;
							}
							showDialog();
							mControl.getAddProposalPort(name, TYPE,
									((EditText) form.findViewById(R.id.et_propose_url)).getText().toString().trim());
						}
					}).show();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void addPortCallback() {
		TipTool.onCreateTip(this, getString(R.string.transceiver_propose_ok), TipTool.Status.RIGHT);
		mControl.getVotePortList(TYPE);
	}

	/**
	 * The reason was shown as a toast already; the list stays as it was.
	 */
	public void addPortCallbackFailed() {
	}
}
