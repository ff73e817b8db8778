/*
 * Keeps three tab pages in one container and switches between them by showing and hiding them,
 * never by replacing them, and runs the gather-settings dialog. onCreate reuses pages the fragment
 * manager already holds under the tags "gather0" to "gather2", or adds new ones. It hides every
 * page, then checks the tab picked by the extra, and onCheckedChanged shows that one page. The
 * settings menu asks the control for the settings. validateCallback builds the dialog from the
 * model's "entity" and "district" values, saveSetting sends the picks back, and saveCallback swaps
 * in a fresh listings page. Index i means the same page in TABS and in pages.
 */
package com.dalmevio.beaver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.adaper.PortSettingAdapter;
import com.dalmevio.beaver.control.SingleControl;
import com.dalmevio.beaver.entity.GatherSettingEntity;
import com.dalmevio.beaver.entity.PortEntity;
import com.dalmevio.beaver.entity.SettingDistrictChild;
import com.dalmevio.beaver.fragment.BookMarkFragment;
import com.dalmevio.beaver.fragment.HouseCollectPage;
import com.dalmevio.beaver.fragment.HouseSubscribePage;
import com.dalmevio.beaver.proxy.ModelMap;
import com.dalmevio.beaver.util.TipTool;

import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.app.AlertDialog;

/**
 * Gathered listings: page 0 the listings of the sites (sale and rent), page 1 the subscriptions
 * with their new matches, page 2 the bookmarks. The "position" extra picks the page (the
 * subscription push opens page 1). The menu holds the gather settings: districts and sites.
 */
public class ToolHouseGatherActivity extends BaseActivity<SingleControl> implements RadioGroup.OnCheckedChangeListener {
	/**
	 * TABS[i] is the radio button for pages[i]; the "position" extra indexes this array, so only 0
	 * to 2 are valid and any other value throws.
	 */
	private static final int[] TABS = {R.id.rb_gather_houses, R.id.rb_gather_subscribe, R.id.rb_gather_bookmark};
	/**
	 * Filled once in onCreate; only slot 0 is ever replaced, by saveCallback.
	 */
	private final Fragment[] pages = new Fragment[3];
	private RadioGroup tabs;
	private RadioButton subscribeRadio;
	private Spinner district1, district2;
	private PortSettingAdapter portAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tool_house_gather);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.transceiver_hub_gathered);
		subscribeRadio = (RadioButton) findViewById(R.id.rb_gather_subscribe);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// All three are built each time, but only those whose tag is not found below are added;
		// the rest are dropped.
		Fragment[] made = {new HouseCollectPage(), new HouseSubscribePage(), new BookMarkFragment()};
		for (int i = 0; i < pages.length; i++) {
			// After recreation the fragment manager restores the pages under their tags, so
			// looking them up first avoids stacking a second copy of each page in the container.
			pages[i] = fm.findFragmentByTag("gather" + i);
			if (pages[i] == null) {
				pages[i] = made[i];
				ft.add(R.id.fl_gather_content, pages[i], "gather" + i);
			}
			// Every page starts hidden; the tab check below shows the chosen one.
			ft.hide(pages[i]);
		}
		ft.commit();
		tabs = (RadioGroup) findViewById(R.id.rg_gather_tabs);
		tabs.setOnCheckedChangeListener(this);
		// The listener is attached first, so this check reaches onCheckedChanged and shows the
		// page; the extra defaults to 0, the listings page.
		tabs.check(TABS[getIntent().getIntExtra("position", 0)]);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A reused instance only switches tab, using the same index rules as onCreate.
		tabs.check(TABS[intent.getIntExtra("position", 0)]);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < pages.length; i++) {
			// Exactly one page is shown, the one whose button id matches; all others are hidden,
			// so pages never overlap.
			if (TABS[i] == checkedId) {
				ft.show(pages[i]);
			} else {
				ft.hide(pages[i]);
			}
		}
		// Tab changes can come after the state is saved (for example through onNewIntent), where a
		// plain commit would throw IllegalStateException.
		ft.commitAllowingStateLoss();
	}

	/**
	 * The subscription tab shows how many new listings the subscriptions have.
	 */
	public void setSubscribeRadioTX(int count) {
		// A count of 3 gives the counted label formatted with 3; 0 or a negative count gives the
		// plain label.
		subscribeRadio.setText(count > 0 ? getString(R.string.transceiver_tab_subscribe_count, count)
				: getString(R.string.transceiver_tab_subscribe));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, R.id.transceiver_menu_setting, 0, R.string.transceiver_setting);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.transceiver_menu_setting) {
			// The dialog itself is not built here; it opens in validateCallback once the control's
			// reply fills the model.
			showDialog();
			mControl.GetGatherSetting();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The gather settings arrived: districts to gather from and the sites switched on or off.
	 */
	public void validateCallback() {
		// Both values were put into the model by the GetGatherSetting request.
		GatherSettingEntity entity = mModel.get(new ModelMap.GString("entity"));
		final List<SettingDistrictChild> districts = mModel.getList(new ModelMap.GString("district"));
		View view = getLayoutInflater().inflate(R.layout.dialog_gather_setting);
		district1 = (Spinner) view.findViewById(R.id.sp_gather_district1);
		district2 = (Spinner) view.findViewById(R.id.sp_gather_district2);
		// Captured once, so every time the first spinner changes, the second one tries to reselect
		// the saved sub-district.
		final String wanted2 = entity.getDistrict2();
		ArrayList<String> titles = new ArrayList<String>();
		// Index of the saved first-level district; it stays 0 when no title matches, and with
		// duplicate titles the last match wins.
		int selected = 0;
		for (SettingDistrictChild d : districts) {
			if (d.getTitle().equals(entity.getDistrict1())) {
				// titles.size() before the add equals the current district's index, because titles
				// is built in the same order as districts.
				selected = titles.size();
			}
			titles.add(d.getTitle());
		}
		district1.setAdapter(spinnerAdapter(titles));
		district1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				// The spinner position is also the index into districts, since titles mirrors that
				// list one to one.
				List<String> children = districts.get(position).getChildren();
				district2.setAdapter(spinnerAdapter(children));
				// indexOf gives -1 when the saved value is not among the children, and Math.max
				// turns that into 0. For example, children [A, B] with wanted2 "C" selects A.
				district2.setSelection(Math.max(0, children.indexOf(wanted2)));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// The selection is set after the listener is attached, so the second spinner gets filled
		// for the saved district.
		district1.setSelection(selected);
		// Null ports become an empty list, so the adapter and the loop below work with no rows.
		ArrayList<PortEntity> ports = entity.getPorts() == null ? new ArrayList<PortEntity>() : entity.getPorts();
		portAdapter = new PortSettingAdapter(this, ports);
		ViewGroup rows = (ViewGroup) view.findViewById(R.id.ll_gather_ports);
		for (int i = 0; i < ports.size(); i++) {
			// Rows are added straight into the dialog's layout rather than through a ListView; the
			// adapter still holds the entities that saveSetting reads back.
			rows.addView(portAdapter.getView(i, null, rows));
		}
		new AlertDialog.Builder(this).setTitle(R.string.transceiver_setting).setView(view)
				.setNegativeButton(R.string.transceiver_cancel, null)
				.setPositiveButton(R.string.transceiver_save, new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(android.content.DialogInterface dialog, int which) {
						saveSetting();
					}
				}).show();
	}

	private ArrayAdapter<String> spinnerAdapter(List<String> values) {
		ArrayAdapter<String> a = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, values);
		a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return a;
	}

	/**
	 * Joins the ids of ports not excluded with ";". For example, ports 3 (on), 5 (excluded) and 7
	 * (on) give "3;7", and all excluded gives "".
	 */
	private void saveSetting() {
		StringBuilder on = new StringBuilder();
		for (PortEntity port : portAdapter.getEntities()) {
			if (!port.isExclude()) {
				// The separator goes only before the second and later ids.
				on.append(on.length() == 0 ? "" : ";").append(port.getId());
			}
		}
		// The second spinner has no selection when the picked district has no children; "" is then
		// sent for it.
		Object d2 = district2.getSelectedItem();
		mControl.saveGatherSetting(district1.getSelectedItem().toString(), d2 == null ? "" : d2.toString(), on.toString());
	}

	/**
	 * Saved: the listings page is built again so it lists what the new settings gather.
	 */
	public void saveCallback() {
		TipTool.onCreateTip(this, getString(R.string.transceiver_setting_saved), TipTool.Status.RIGHT);
		// The fresh page is added under the same tag, "gather0", so onCreate finds it after a
		// recreation.
		Fragment fresh = new HouseCollectPage();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction().remove(pages[0])
				.add(R.id.fl_gather_content, fresh, "gather0");
		// The new page stays hidden unless the listings tab is the current one, keeping a single
		// page visible.
		if (tabs.getCheckedRadioButtonId() != TABS[0]) {
			ft.hide(fresh);
		}
		// Replaced so that later tab switches show and hide the new fragment instead of the
		// removed one.
		pages[0] = fresh;
		ft.commitAllowingStateLoss();
	}
}
