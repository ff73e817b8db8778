/*
 * Builds a list of clients to receive a new-house share message. It is opened with a ClientDetail
 * under "detail" and a NewHouseShareEntity under "newhouse". Clients are added by scanning, by a
 * single search, or by picking from the recent or collected lists. Each of these starts a child
 * screen for a result, and onActivityResult merges the returned clients into the top of the
 * adapter's list, skipping ones already present. The next menu item passes the message text and
 * the adapter's ids to MutilMessageActivity.
 */
package com.dalmevio.beaver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.adaper.LvClientPickAdapter;
import com.dalmevio.beaver.control.FilterControl;
import com.dalmevio.beaver.entity.ClientDetail;
import com.dalmevio.beaver.entity.ClientEntity;
import com.dalmevio.beaver.entity.NewHouseShareEntity;
import com.dalmevio.beaver.util.TipTool;
import com.dalmevio.beaver.vo.FilterEntity;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.fortysevendeg.swipelistview.SwipeListViewListener;
import com.google.zxing.client.CaptureActivity;

import java.util.ArrayList;

import org.holoeverywhere.widget.TextView;

public class PickCustomerActivity extends BaseActivity<FilterControl> implements
		View.OnClickListener, LvClientPickAdapter.ListViewNullListener {
	private TextView tv_scan;
	private TextView tv_collect;
	private TextView tv_recen;
	private TextView tv_search;
	private TextView tv_add;
	private View v_add;
	private SwipeListView listView;
	private LvClientPickAdapter mAdapter;
	ClientDetail detail;
	private NewHouseShareEntity entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actitity_pick_client);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		detail = (ClientDetail) getIntent().getSerializableExtra("detail");
		// entity supplies the message text in onOptionsItemSelected, so it has to be present by
		// the time the next item is chosen.
		entity = (NewHouseShareEntity) getIntent().getSerializableExtra(
				"newhouse");
		initView();
		initListener();
		initData();

	}

	/**
	 * A new intent does not refresh this list. Its "detail" is forwarded to
	 * InviteHouseHistoryActivity together with the "type" this screen was first launched with, and
	 * then this screen finishes.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		Intent historyIntent = new Intent(this,
				InviteHouseHistoryActivity.class);
		ClientDetail mdetail = (ClientDetail) intent
				.getSerializableExtra("detail");
		// CLEAR_TOP with SINGLE_TOP brings an existing history screen to the front and closes the
		// activities above it in the task, instead of stacking a second copy.
		historyIntent
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		historyIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		historyIntent.putExtra("clientId", mdetail.getId());
		historyIntent.putExtra("contractcode", mdetail.getContract_code());
		historyIntent.putExtra("title", mdetail.getName());
		historyIntent.putExtra("type", getIntent().getStringExtra("type"));
		historyIntent.putExtra("detail", mdetail);
		startActivity(historyIntent);
		finish();
		overridePendingTransition(0, R.anim.slide_right_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {

		switch (requestCode) {
		// Request 100 comes from the scan screen and returns one client under "entity".
		case 100:
			if (resultCode == RESULT_OK) {
				ClientEntity entity = (ClientEntity) intent
						.getSerializableExtra("entity");
				if (entity != null) {
					// Duplicates are judged by the list's contains, which uses
					// ClientEntity.equals. A duplicate shows a toast, but the hint views are still
					// made visible.
					if (mAdapter.getDate().contains(entity)) {
						Toast.makeText(this, getString(R.string.thesame),
								Toast.LENGTH_SHORT).show();
					} else {
						mAdapter.getDate().add(0, entity);
						mAdapter.notifyDataSetChanged();
					}
					tv_add.setVisibility(View.VISIBLE);
					v_add.setVisibility(View.VISIBLE);

				}
			}
			break;
		// Request 101 comes from both the search screen and gotoMaxClient and returns a list under
		// "entitylist".
		case 101:
			if (resultCode == RESULT_OK) {
				ArrayList<ClientEntity> list = (ArrayList<ClientEntity>) intent
						.getSerializableExtra("entitylist");
				if (list != null && list.size() > 0) {
					// Each new client is inserted at index 0, so the returned order is reversed at
					// the top: a returned [x, y] ends as y, x, followed by the earlier entries.
					for (ClientEntity clientEntity : list) {
						if (!mAdapter.getDate().contains(clientEntity)) {
							mAdapter.getDate().add(0, clientEntity);
						}
					}
					mAdapter.notifyDataSetChanged();
					tv_add.setVisibility(View.VISIBLE);
					v_add.setVisibility(View.VISIBLE);
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Runs after initView, because listView has to be found before the adapter is attached.
	 */
	private void initData() {
		mAdapter = new LvClientPickAdapter(this);
		listView.setAdapter(mAdapter);
		mAdapter.setNullListener(this);
	}

	private void initListener() {
		tv_scan.setOnClickListener(this);
		tv_collect.setOnClickListener(this);
		tv_recen.setOnClickListener(this);
		tv_search.setOnClickListener(this);
		// Every swipe callback here has an empty body, so the listener is set but reacts to no
		// swipe event.
		listView.setSwipeListViewListener(new SwipeListViewListener() {
			@Override
			public void onStartOpen(int position, int action, boolean right) {

			}

			@Override
			public void onStartClose(int position, boolean right) {

			}

			@Override
			public void onOpened(int position, boolean toRight) {

			}

			@Override
			public void onMove(int position, float x) {

			}

			@Override
			public void onListChanged() {

			}

			@Override
			public void onLastListItem() {

			}

			@Override
			public void onFirstListItem() {

			}

			@Override
			public void onDismiss(int[] reverseSortedPositions) {

			}

			@Override
			public void onClosed(int position, boolean fromRight) {

			}

			@Override
			public void onClickFrontView(int position) {

			}

			@Override
			public void onClickBackView(int position) {

			}

			@Override
			public void onChoiceStarted() {

			}

			@Override
			public void onChoiceEnded() {

			}

			@Override
			public void onChoiceChanged(int position, boolean selected) {

			}

			@Override
			public int onChangeSwipeMode(int position) {
				return -1;
			}
		});
	}

	private void initView() {
		tv_scan = (TextView) findViewById(R.id.invite_scan);
		tv_collect = (TextView) findViewById(R.id.invite_collect);
		tv_recen = (TextView) findViewById(R.id.invite_recent);
		tv_search = (TextView) findViewById(R.id.invite_search);
		listView = (SwipeListView) findViewById(R.id.listview);
		tv_add = (TextView) findViewById(R.id.tv_added);
		v_add = findViewById(R.id.v_addedhit);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.next, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.menu_next:
			// Sending needs at least one picked client. Otherwise a tip dialog is shown and
			// nothing starts.
			if (mAdapter == null || mAdapter.getCount() <= 0) {
				TipTool.onCreateToastDialog(this,
						getString(R.string.choose_client_null));
			} else {
				Intent intent = new Intent(this, MutilMessageActivity.class);
				intent.putExtra("content", entity.createMessage());
				intent.putExtra("type", "sale");
				// The recipients are whatever ids the adapter reports for its current list.
				intent.putExtra("ids", mAdapter.getIds());
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
			}
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.invite_search:
			Intent in = new Intent(this, ClientSingleSearchActivity.class);
			startActivityForResult(in, 101);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
			break;
		case R.id.invite_scan:
			Intent intent = new Intent(this, CaptureActivity.class);
			intent.putExtra("from", "pick_customer");
			startActivityForResult(intent, 100);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
			break;
		case R.id.invite_recent:
			gotoMaxClient(R.string.top_tab_recent, ClientMaxActivity.ClientListType.RECENT);
			break;
		case R.id.invite_collect:
			gotoMaxClient(R.string.top_tab_collected, ClientMaxActivity.ClientListType.COLLECT);
			break;

		default:
			break;
		}
	}

	/**
	 * The filter carries the "clientId" and "type" extras of this screen's own launch intent, not
	 * of any picked client. A missing extra becomes null.
	 */
	private void gotoMaxClient(int resTitle, ClientMaxActivity.ClientListType type) {
		Intent intent = new Intent(this, ClientMaxActivity.class);
		intent.putExtra("title", getString(resTitle));
		intent.putExtra("listType", type);

		FilterEntity filterItem = new FilterEntity();
		filterItem.setId(getIntent().getStringExtra("clientId"));
		filterItem.setType(getIntent().getStringExtra("type"));
		intent.putExtra("filteritem", filterItem);
		startActivityForResult(intent, 101);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	/**
	 * Callback from LvClientPickAdapter, registered in initData. It hides the hint views that
	 * onActivityResult shows.
	 */
	@Override
	public void nullListenered() {
		tv_add.setVisibility(View.GONE);
		v_add.setVisibility(View.GONE);
	}

}
