/*
 * Shows a four-tab pager of client lists, an action-bar search box and a drop-down list of "add"
 * purposes, and opens other activities from them. On view creation the pager and both indicators
 * are wired up, then initData reads the cached purposes and privilege flag from preferences,
 * asking mControl to prefetch when none are cached. Expanding the search hides the add list and
 * the host's tab bar and shows a sale/rent and image header; typing shows a search-type list whose
 * clicks build a FilterEntity for the result screen. A touch on the cover view closes the add list
 * and collapses the search. mAddMenuShow remembers whether the add menu item may appear, because
 * the menu can be built before or after the purposes are known.
 */
package com.dalmevio.beaver.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.internal.view.SupportMenuItem;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.activity.AddFirstStepActivity;
import com.dalmevio.beaver.activity.CustomFilterResultActivity;
import com.dalmevio.beaver.activity.MainTabActivity;
import com.dalmevio.beaver.adaper.CustomPageAdapter;
import com.dalmevio.beaver.adaper.HouseSearchAdapter;
import com.dalmevio.beaver.adaper.HouseSearchAdapter.SearchItem;
import com.dalmevio.beaver.control.ContactControl;
import com.dalmevio.beaver.entity.IMTagClass;
import com.dalmevio.beaver.util.AnimationUtil;
import com.dalmevio.beaver.vo.FilterEntity;
import com.nostra13.universalimageloader.utils.L;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.Switch;
import org.json.JSONArray;
import org.json.JSONException;

public class MainCustomPage extends BaseAsynFragment<ContactControl>
		implements SearchView.OnQueryTextListener, MenuItemCompat.OnActionExpandListener,
		View.OnTouchListener, AdapterView.OnItemClickListener {
	private TabPageIndicator titleIndicator;
	private boolean mAddMenuShow;
	private ListView addcustomlist;
	private HouseSearchAdapter mAdapter;
	/**
	 * Static, so all instances share it: the constructor allocates it once and each onCreate
	 * refills it from resources. Its order is the tab order handed to CustomPageAdapter, and
	 * onResume relies on index 1 being the second tab.
	 */
	private static String[] CONTENT;
	private FragmentPagerAdapter adapter;
	private SupportMenuItem searchItem;
	private SearchView searchView;
	private SupportMenuItem addHouseItem;
	private ListView lvSearchListView;
	private View coverView;
	private RadioButton rb_sale, rb_rent;
	private RelativeLayout sli_layout;
	private RadioGroup rGroup;
	private Switch imageSwitch;

	public MainCustomPage() {
		if (CONTENT == null)
			CONTENT = new String[4];
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CONTENT[0] = getString(R.string.top_tab_recent);
		CONTENT[1] = getString(R.string.top_tab_prelook);
		CONTENT[2] = getString(R.string.top_tab_collected);
		CONTENT[3] = getString(R.string.top_tab_filter);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// These static fields record the screen currently in front; onResume sets the same values
		// again when the fragment returns.
		IMTagClass.currentID = "";
		IMTagClass.currentView = "com.dalmevio.beaver.activity.MainTabActivity";
		View v = inflater.inflate(R.layout.fragment_custom_main, null);
		addcustomlist = (ListView) v.findViewById(R.id.add_house);
		coverView = v.findViewById(R.id.cover_bg);
		// The fragment's own onTouch handles the cover, so a tap on the dimmed area closes the add
		// list and collapses the search.
		coverView.setOnTouchListener(this);
		lvSearchListView = (ListView) v.findViewById(R.id.lv_search);

		sli_layout = (RelativeLayout) v.findViewById(R.id.sli_head);
		rGroup = (RadioGroup) v.findViewById(R.id.rg_state);
		rb_sale = (RadioButton) v.findViewById(R.id.radio_sale);
		rb_rent = (RadioButton) v.findViewById(R.id.radio_rent);
		rb_sale.setText(R.string.fragment_filter_forsale);
		rb_rent.setText(R.string.fragment_filter_forrent);
		imageSwitch = (Switch) v.findViewById(R.id.switch_image);

		// The child fragment manager keeps the tab fragments nested inside this fragment rather
		// than in the activity.
		adapter = new CustomPageAdapter(getChildFragmentManager(), CONTENT);
		ViewPager pager = (ViewPager) v.findViewById(R.id.custom_pagers);
		pager.setAdapter(adapter);
		titleIndicator = (TabPageIndicator) v.findViewById(R.id.tab_titles);
		titleIndicator.setViewPager(pager);
		UnderlinePageIndicator indicator = (UnderlinePageIndicator) v
				.findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		indicator.setFades(false);
		getSupportActionBar().setDisplayShowCustomEnabled(false);
		initListener();
		initData();
		return v;
	}

	private void initData() {
		JSONArray array = eallSharePreferenceWrap.getJSONArray(
				"client_purpose", null);
		boolean has_privilege = eallSharePreferenceWrap.getBoolean(
				"client_has_add_privilege", false);
		// With no cached array a prefetch is requested; with an array but no privilege nothing
		// happens and the add item stays hidden.
		if (array == null) {
			mControl.synPrefetch();
		} else {
			if (has_privilege) {
				changeAddCustomButton(array);
			}
		}
	}

	/**
	 * Re-reads the same two preference keys as initData but never requests another prefetch, so a
	 * still-missing array here leaves the add item hidden.
	 */
	public void getPrefetchCallback() {
		JSONArray array = eallSharePreferenceWrap.getJSONArray(
				"client_purpose", null);
		boolean has_privilege = eallSharePreferenceWrap.getBoolean(
				"client_has_add_privilege", false);
		if (array != null) {
			if (has_privilege) {
				changeAddCustomButton(array);
			}
		}
	}

	private void initListener() {
		lvSearchListView.setOnItemClickListener(this);
		// Returning true consumes touches on the header background so they do not pass to the
		// views behind it.
		sli_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		lvSearchListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The keyboard is dropped as soon as the user drags or flings the search list, so
				// it does not cover the results.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
						|| scrollState == SCROLL_STATE_FLING) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {

						imm.hideSoftInputFromWindow(
								searchView.getApplicationWindowToken(), 0);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	@Override
	public void onDestroyView() {
		// Collapsing first runs onMenuItemActionCollapse, which brings the tab bar back and clears
		// the query before the views go away.
		if (null != searchItem)
			searchItem.collapseActionView();
		if (lvSearchListView != null) {
			lvSearchListView.setVisibility(View.GONE);
		}
		super.onDestroyView();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.main_custom_top_search, menu);
		searchItem = (SupportMenuItem) menu.findItem(R.id.action_search);
		android.support.v4.view.MenuItemCompat.setOnActionExpandListener(searchItem, this);
		searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		searchView.setOnQueryTextListener(this);
		((android.widget.ImageView) searchView.findViewById(android.support.v7.appcompat.R.id.search_mag_icon)).setImageDrawable(getResources().getDrawable(
				R.drawable.ic_action_search));
		searchView.setQueryHint(getString(R.string.custom_search));
		((android.widget.TextView) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text)).setTextColor(0xFFFFFFFF);
		((android.widget.ImageView) searchView.findViewById(android.support.v7.appcompat.R.id.search_close_btn)).setImageDrawable(getResources().getDrawable(
				R.drawable.close_white));
		// Losing focus with an empty query collapses the search, so tapping away from an empty box
		// leaves search mode; a non-empty query keeps it open.
		searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.d("focus", hasFocus + "");
				if (!hasFocus) {
					if ("".equals(searchView.getQuery().toString()))
						searchItem.collapseActionView();
				}
			}
		});
		addHouseItem = (SupportMenuItem) menu.findItem(R.id.action_add);
		addHouseItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				changeAddCustom();
				return true;
			}
		});
		// If the purposes were loaded before the menu existed, changeAddCustomButton could only
		// set the flag, and it is applied here.
		if (!mAddMenuShow) {
			addHouseItem.setVisible(false);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	public void changeAddCustom() {
		// isShown is true only when the list and all its ancestors are visible; the list and the
		// cover mask are toggled together so the mask is up exactly while the list is open.
		if (addcustomlist.isShown()) {
			AnimationUtil.AnimateGone(addcustomlist, 200, 0, 0, 0, -1,
					Animation.RELATIVE_TO_SELF);
			addcustomlist.setVisibility(View.GONE);
			hideFullMask();
		} else {
			AnimationUtil.AnimateVisiable(addcustomlist, 200, 0, 0, -1, 0,
					Animation.RELATIVE_TO_SELF);
			addcustomlist.setVisibility(View.VISIBLE);
			showFullMask();
		}

	}

	/**
	 * Builds one single-key map per array element under "ItemTitle", e.g. ["a","b"] gives two
	 * rows; an element whose get throws is logged and skipped, so the list may be shorter than the
	 * array.
	 */
	private void changeAddCustomButton(JSONArray array) {
		ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>(
				array.length());

		JSONArray housePurposeArray = array;
		for (int i = 0; i < housePurposeArray.length(); i++) {
			try {
				HashMap<String, String> map = new HashMap<String, String>(1);
				map.put("ItemTitle", housePurposeArray.get(i).toString());
				mylist.add(map);
			} catch (JSONException e) {
				L.e(e);
			}
		}
		SimpleAdapter mSchedule = new SimpleAdapter(getSupportActivity(),
				mylist,// 数据来源
				R.layout.top_add_newhouses_lv_item,// ListItem的XML布局实现
				new String[] { "ItemTitle" },
				// ItemTitle
				// 对应R.layout.top_add_newhouses_lv_item_tv
				new int[] { R.id.top_add_newHouses_lv_item_tv });
		addcustomlist.setAdapter(mSchedule);
		addcustomlist.setOnItemClickListener(this);
		// addHouseItem is null until onCreateOptionsMenu runs; the flag set below covers that
		// case.
		if (null != addHouseItem)
			addHouseItem.setVisible(true);
		mAddMenuShow = true;
	}

	protected void hideFullMask() {
		if (coverView != null) {
			coverView.setVisibility(View.GONE);
		}

	}

	protected void showFullMask() {
		if (coverView != null) {
			coverView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Used when the cover is touched, when search expands and before starting the add flow.
	 */
	protected void hideAll() {
		hideFullMask();
		if (addcustomlist != null)
			addcustomlist.setVisibility(View.GONE);

	}

	@Override
	public boolean onQueryTextSubmit(String text) {
		// Hides the keyboard and clears focus; returning false leaves the SearchView free to run
		// its default submit handling.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(
					searchView.getApplicationWindowToken(), 0);
		}
		searchView.clearFocus();
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Text changes can arrive before the view is created, when the list does not exist yet.
		if (lvSearchListView == null)
			return true;
		if (TextUtils.isEmpty(newText))
			lvSearchListView.setVisibility(View.GONE);
		else {
			MobclickAgent.onEvent(getActivity(), "CLICK_CLIENT_SEARCH");
			// The adapter is made once with the fixed search types, and later changes only pass
			// the new keyword to it through setText.
			if (null == mAdapter)
				mAdapter = new HouseSearchAdapter(getSupportActivity(),
						getDate());
			if (null == lvSearchListView.getAdapter())
				lvSearchListView.setAdapter(mAdapter);
			mAdapter.setText(newText);
			lvSearchListView.setVisibility(View.VISIBLE);
		}
		return false;
	}

	/**
	 * Each item pairs a label with the type string that dealSearch sends as keyword_type; three
	 * items are added though room for six is reserved.
	 */
	private ArrayList<SearchItem> getDate() {
		ArrayList<SearchItem> items = new ArrayList<HouseSearchAdapter.SearchItem>(
				6);
		items.add(new SearchItem(getString(R.string.custom_tel),
				"tel"));
		items.add(new SearchItem(getString(R.string.custom_code),
				"code"));
		items.add(new SearchItem(getString(R.string.custom_name),
				"name"));
		return items;
	}

	/**
	 * Restores the add item to its remembered visibility, removes the overlays and shows the tab
	 * bar again. Clearing the query without submitting also triggers onQueryTextChange with empty
	 * text, which hides the search list.
	 */
	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		if (null != addHouseItem)
			addHouseItem.setVisible(mAddMenuShow);
		coverView.setVisibility(View.GONE);
		sli_layout.setVisibility(View.GONE);
		setTabHostVisible(View.VISIBLE);
		lvSearchListView.setVisibility(View.GONE);
		searchView.setQuery("", false);
		return true;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		hideAll();
		if (null != addHouseItem)
			addHouseItem.setVisible(false);
		sli_layout.setVisibility(View.VISIBLE);
		setTabHostVisible(View.GONE);
		System.out.println("onMenuItemActionExpand");
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false, so the touch is not consumed after both overlays are closed.
		hideAll();
		searchItem.collapseActionView();
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both lists share this listener and are told apart by id; any list other than add_house
		// is treated as the search list.
		switch (parent.getId()) {
		case R.id.add_house:
			gotoAddStep(position);
			break;
		default:
			dealSearch(parent, position);
			break;
		}
	}

	/**
	 * The adapter item is one of the maps from changeAddCustomButton; its title becomes the
	 * purpose and the title suffix, and "client" marks where the add flow began.
	 */
	private void gotoAddStep(int position) {
		hideAll();
		if (addcustomlist != null && addcustomlist.getAdapter() != null
				&& addcustomlist.getAdapter().getItem(position) != null) {
			Intent intent = new Intent(getActivity(),
					AddFirstStepActivity.class);
			@SuppressWarnings("unchecked")
			Map<String, String> map = (Map<String, String>) addcustomlist
					.getAdapter().getItem(position);
			intent.putExtra("purpose",
					map.get("ItemTitle"));
			intent.putExtra("title",
					"客户－" + map.get("ItemTitle"));
			intent.putExtra("from",
					"client");
			startActivity(intent);
		}
	}

	private void dealSearch(AdapterView<?> parent, int position) {
		SearchItem item = (SearchItem) parent.getAdapter().getItem(position);
		FilterEntity entity = new FilterEntity();
		// If neither radio button is checked the type is left unset, and the "state" extra carries
		// whatever getType then returns.
		switch (rGroup.getCheckedRadioButtonId()) {
		case R.id.radio_sale:
			entity.setType("sale");
			break;
		case R.id.radio_rent:
			entity.setType("rent");
			break;
		}
		// mAdapter is set here because the search list only gets its adapter, and therefore items
		// to click, in onQueryTextChange.
		entity.setKeyword(mAdapter.getKeyWord());
		entity.setKeyword_type(item.typeFill);
		// An image filter is sent as "1" when the switch is on and as an empty string otherwise.
		entity.setHasImage(imageSwitch.isChecked() ? "1" : "");
		Intent intent = new Intent(getSupportActivity(),
				CustomFilterResultActivity.class);
		intent.putExtra("filter", entity);
		intent.putExtra("state", entity.getType());
		intent.putExtra("title",
				getString(R.string.custom_search));
		startActivity(intent);
		searchView.clearFocus();
		MobclickAgent.onEvent(getActivity(), "RESULT_CLIENT_SEARCH");
	}

	@Override
	public void onResume() {
		super.onResume();
		IMTagClass.currentID = "";
		IMTagClass.currentView = "com.dalmevio.beaver.activity.MainTabActivity";
		// The host must be MainTabActivity or the cast throws. A flag of 1 jumps to the second
		// tab, and resetting it to 0 makes the jump happen once per flag set.
		int appointment_flag = ((MainTabActivity) getActivity())
				.getAppointmentFlag();
		if (appointment_flag == 1) {
			titleIndicator.setCurrentItem(1);
		}

		((MainTabActivity) getActivity()).setAppointmentFlag(0);
	}

	/**
	 * Delegates to the host activity, which shows or hides its tab bar; the same cast to
	 * MainTabActivity applies.
	 */
	public void setTabHostVisible(int visible) {
		((MainTabActivity) getActivity()).hiddenTabHost(visible);
	}
}
