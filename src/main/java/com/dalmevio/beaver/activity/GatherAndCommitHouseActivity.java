package com.dalmevio.beaver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.AdapterView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.adaper.GvToolsAdapter;
import com.dalmevio.beaver.control.SingleControl;
import com.dalmevio.beaver.vo.GridItem;

import java.util.ArrayList;

import org.holoeverywhere.widget.GridView;

/**
 * 采房/发房: the gathered listings, the publish records, the agency's houses to publish and the
 * publishing sites. The first two carry the unread counts (new subscription matches, failed
 * publications) as badges.
 */
public class GatherAndCommitHouseActivity extends BaseActivity<SingleControl> implements AdapterView.OnItemClickListener {
	private ArrayList<GridItem> items = new ArrayList<GridItem>();
	private GvToolsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.transceiver_hub_title);
		items.add(item(ToolHouseGatherActivity.class, R.string.transceiver_hub_gathered, R.drawable.share_gather));
		items.add(item(ToolGatherPubishRecordActivity.class, R.string.transceiver_hub_records, R.drawable.gather_send));
		items.add(item(HouseInERPActivity.class, R.string.transceiver_hub_inerp, R.drawable.house_history));
		items.add(item(SendPortActivity.class, R.string.transceiver_hub_ports, R.drawable.symbol_house_port_58));
		adapter = new GvToolsAdapter(this, items);
		GridView grid = (GridView) getLayoutInflater().inflate(R.layout.fragment_tools, null);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		setContentView(grid);
	}

	private GridItem item(Class<? extends org.holoeverywhere.app.Activity> target, int text, int icon) {
		return new GridItem(target, new SpannableString(getString(text)), icon, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getGatherUnreadCountCallback();
		mControl.getGatherUnreadCount();
	}

	/**
	 * The control stores the counts in the preferences the tools tab reads too.
	 */
	public void getGatherUnreadCountCallback() {
		items.get(0).setNumber(eallSharePreferenceWrap.getInt("subscription", 0));
		items.get(1).setNumber(eallSharePreferenceWrap.getInt("publish_failure", 0));
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, items.get(position).getActivity());
		// The gathered listings open on the subscriptions while they have news; the records on the
		// published list.
		intent.putExtra("position", position == 0 && items.get(0).getNumber() == 0 ? 0 : 1);
		startActivity(intent);
	}
}
