package com.dalmevio.beaver.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.RadioButtonManager;
import com.dalmevio.beaver.adaper.BaseListAdapter;
import com.dalmevio.beaver.adaper.BaseListAdapter.OnAdapterItemCheckedChangeListener;
import com.dalmevio.beaver.adaper.FilterAdapter;
import com.dalmevio.beaver.control.BaseControl;
import com.dalmevio.beaver.control.FilterControl;
import com.dalmevio.beaver.control.NavigateManager;
import com.dalmevio.beaver.entity.SettingDistrictChild;
import com.dalmevio.beaver.entity.SettingTitle;
import com.dalmevio.beaver.proxy.ModelMap.GInteger;
import com.dalmevio.beaver.proxy.ModelMap.GString;
import com.dalmevio.beaver.util.AnimUtil;
import com.dalmevio.beaver.util.AnimationUtil;
import com.dalmevio.beaver.vo.FilterEntity;
import com.dalmevio.beaver.widget.TwoLevelLinear;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.RadioButton;
import org.holoeverywhere.widget.TextView;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * T is the control type handed to BaseActivity, E is the row entity and T2 the adapter holding E
 * rows. The class does not implement onRefreshStarted from OnRefreshListener, so a concrete
 * subclass must implement it to handle pull-to-refresh.
 */
public abstract class BasePullListActivity<T extends BaseControl, E, T2 extends BaseListAdapter<E>>
		extends BaseActivity<T> implements OnRefreshListener,
		OnScrollListener, OnItemClickListener, OnTouchListener,
		OnAdapterItemCheckedChangeListener {
	/**
	 * Mode values are bit flags combined with |; for example, 5 (1|4) gives the top sort panel
	 * plus the bottom button.
	 */
	public static final int MODE_TOPFILTER_YES = 1;

	public static final int MODE_MAINFILTER_YES = 2;

	public static final int MODE_BOTTOMBTN_YES = 4;

	public static final int MODE_BOTTOMMENU_YES_1 = 8;

	public static final int MODE_BOTTOMMENU_YES_2 = 16;

	/**
	 * 24 equals 8|16; initOption only tests the bits 1, 2 and 4, so the bottom-menu flags have no
	 * effect in this class.
	 */
	public static final int MODE_BOTTOMMENU_YES_3 = 24;

	/**
	 * MODE_TWO_* values are not bit flags; they choose which of the two bottom-button stubs is
	 * inflated.
	 */
	public static final int MODE_TWO_1 = 0;

	public static final int MODE_TWO_2 = 1;

	protected ListView mPullToRefreshListView;
	protected T2 mAdapter;
	private LinearLayout sendLayout;
	private TextView numTextView;
	protected PullToRefreshLayout mPullToRefreshLayout;
	private View mFootView;
	/**
	 * Set by onScroll when the last row, footer included, is on screen; read by
	 * onScrollStateChanged.
	 */
	private boolean islastRow;
	/**
	 * Must be assigned before onViewCreate, because initView adds the header only if it is
	 * non-null at that moment.
	 */
	protected View mHeadView;

	protected void onViewCreate(Bundle savedInstanceState, int mode,
			boolean areDialog) {
		onViewCreate(savedInstanceState, mode, MODE_TWO_1, areDialog);
	}

	/**
	 * The order matters: initView looks up the list that the pull-to-refresh setup made pullable,
	 * and initListener uses full_mask and the list, which initView assigns. mAdapter must already
	 * be set, because initView passes it to setAdapter.
	 */
	protected void onViewCreate(Bundle savedInstanceState, int mode,
			int mode_two, boolean areDialog) {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		if (areDialog) {
			showDialog();
		}
		initPulltoRefreshView();
		initView();
		initListener();
		initOption(mode, mode_two);
	}

	/**
	 * Calls onViewCreate with areDialog set to true; the no-mode variant below also passes mode 0,
	 * so no optional panel is built.
	 */
	protected void onViewCreate(Bundle savedInstanceState, int mode) {
		onViewCreate(savedInstanceState, mode, true);
	}

	protected void onViewCreate(Bundle savedInstanceState) {
		onViewCreate(savedInstanceState, 0, true);
	}

	private void initOption(int mode, int mode_two) {
		// Each flag is tested on its own, so any mix of the three panels can be enabled.
		if ((mode & MODE_TOPFILTER_YES) == MODE_TOPFILTER_YES) {
			initTopFilter();
		}
		if ((mode & MODE_MAINFILTER_YES) == MODE_MAINFILTER_YES) {
			initMainFilter();
		}
		if ((mode & MODE_BOTTOMBTN_YES) == MODE_BOTTOMBTN_YES) {
			initBotmButton(mode_two);
		}
	}

	/**
	 * Only the MODE_TWO_1 layout gets its label from getBottomText; any other mode_two value
	 * inflates the second stub, whose text is left unchanged.
	 */
	private void initBotmButton(int mode_two) {
		if (mode_two == MODE_TWO_1) {
			findViewById(R.id.stub_bottom_btn)
					.setVisibility(View.VISIBLE);
			initBottomBtn();
			TextView tv = (TextView) sendLayout.findViewById(R.id.tv_bottom_btn);
			tv.setText(getBottomText());
		} else {
			findViewById(R.id.stub_bottom_btn2)
					.setVisibility(View.VISIBLE);
			initBottomBtn();
		}
	}

	/**
	 * Both bottom stubs must contain send_num, btn_send and btn_send_true, because the same
	 * lookups run for either layout.
	 */
	private void initBottomBtn() {
		numTextView = (TextView) findViewById(R.id.send_num);
		sendLayout = (LinearLayout) findViewById(R.id.btn_send);
		sendLayout.findViewById(R.id.btn_send_true).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						onBottomClick();
					}
				});
	}

	/**
	 * The stubs are inflated before the lookups in initFilterView, which would otherwise find
	 * nothing. The options arrive later through getSettingCallBack, after a FilterControl runs
	 * getSetting.
	 */
	private void initMainFilter() {
		findViewById(R.id.stub_rg_filter)
				.setVisibility(View.VISIBLE);
		findViewById(R.id.stub_rg_filter_list)
				.setVisibility(View.VISIBLE);
		initFilterView();
		initFilterListener();
		initRadioManager();
		if (mControl instanceof FilterControl) {
			FilterControl control = (FilterControl) mControl;
			control.getSetting();
		}
	}

	/**
	 * sort_info exists only after this runs, so changeTopFilter must not be called unless
	 * MODE_TOPFILTER_YES was set.
	 */
	private void initTopFilter() {
		ViewStub stub_top_sort = ((ViewStub) findViewById(R.id.stub_top_sort));
		stub_top_sort.setVisibility(View.VISIBLE);
		sort_info = (LinearLayout) findViewById(R.id.sort_info);
		TopItemClick topItemClick = new TopItemClick();
		findViewById(R.id.ll_price_up).setOnClickListener(topItemClick);
		findViewById(R.id.ll_price_down).setOnClickListener(topItemClick);
		findViewById(R.id.ll_new_up).setOnClickListener(topItemClick);
		findViewById(R.id.ll_new_down).setOnClickListener(topItemClick);
		findViewById(R.id.ll_size_up).setOnClickListener(topItemClick);
		findViewById(R.id.ll_size_down).setOnClickListener(topItemClick);
	}

	private class TopItemClick implements OnClickListener {

		/**
		 * changeTopFilter toggles the panel; because it is open when an option is tapped, the
		 * toggle closes it. Each row maps to a field and direction, e.g. ll_price_down becomes
		 * startSort("price", "desc").
		 */
		@Override
		public void onClick(View v) {
			changeTopFilter();
			showDialog();
			switch (v.getId()) {
			case R.id.ll_new_up:
				startSort("time", "asc");
				break;
			case R.id.ll_new_down:
				startSort("time", "desc");
				break;
			case R.id.ll_price_up:
				startSort("price", "asc");
				break;
			case R.id.ll_price_down:
				startSort("price", "desc");
				break;
			case R.id.ll_size_up:
				startSort("area", "asc");
				break;
			case R.id.ll_size_down:
				startSort("area", "desc");
				break;

			default:
				break;
			}
		}
	}

	private void initFilterListener() {
		FilterItemClick itemClick = new FilterItemClick();
		areaView.setListener(new TwoLevelLinear.OnLevelTwoItemClickListener() {

			@Override
			public void OnTwoItemClickListener(String dis1, String dis2) {
				buttonManager.hideFilter();
				if (dis2.equals(getString(R.string.buxian))) {
					String area = dis1.equals(getString(R.string.buxian)) ? getString(R.string.fragment_filter_area)
							: dis1;
					rb_area.setText(area);
				} else {
					rb_area.setText(dis2);
				}
				OnDisClickListener(dis1, dis2);
			}
		});
		priceView.setOnItemClickListener(itemClick);
		roomView.setOnItemClickListener(itemClick);
		sizeView.setOnItemClickListener(itemClick);
	}

	/**
	 * May be absent from a layout, which is why every access checks for null.
	 */
	private View full_mask;
	private TwoLevelLinear areaView;
	private ListView priceView;
	private ListView roomView;
	private ListView sizeView;
	/**
	 * Null unless the main filter was built; onBackPressed and hideAll check for null, but the
	 * custom dialog and FilterItemClick call it directly.
	 */
	private RadioButtonManager buttonManager;
	private RadioButton rb_area;
	private RadioButton rb_price;
	private RadioButton rb_room;
	private RadioButton rb_size;

	private void initFilterView() {
		rb_area = (RadioButton) findViewById(R.id.rb_area);
		rb_price = (RadioButton) findViewById(R.id.rb_price);
		rb_room = (RadioButton) findViewById(R.id.rb_room);
		rb_size = (RadioButton) findViewById(R.id.rb_size);
		areaView = (TwoLevelLinear) findViewById(R.id.ll_area);
		priceView = (ListView) findViewById(R.id.lv_price);
		roomView = (ListView) findViewById(R.id.lv_room);
		sizeView = (ListView) findViewById(R.id.lv_size);
	}

	private void initRadioManager() {
		// Each radio button is paired with the panel it opens, and cover_bg is passed as the
		// shared backdrop.
		buttonManager = new RadioButtonManager(findViewById(R.id.cover_bg));
		buttonManager.addItem(rb_area, areaView);
		buttonManager.addItem(rb_price, priceView);
		buttonManager.addItem(rb_room, roomView);
		buttonManager.addItem(rb_size, sizeView);
	}

	private void initPulltoRefreshView() {
		// 列表、加载失败和无数据视图都可下拉刷新
		mPullToRefreshLayout = new PullToRefreshLayout(this);
		// listener(this) sends refresh gestures to this activity. Running this again, as refresh()
		// does, builds a fresh layout and replaces mPullToRefreshLayout.
		ActionBarPullToRefresh
				.from(this)
				.insertLayoutInto(getWindowDecorView())
				.theseChildrenArePullable(R.id.pull_refresh_list,
						R.id.load_failed, R.id.no_date).listener(this)
				.setup(mPullToRefreshLayout);
	}

	private void initView() {
		mPullToRefreshListView = (ListView) findViewById(R.id.pull_refresh_list);
		mFootView = getLayoutInflater().inflate(
				R.layout.pull_to_refresh_footer, null);
		if (mHeadView != null) {
			mPullToRefreshListView.addHeaderView(mHeadView);
		}
		// The footer is added as a non-selectable row with its divider off; its foot_loading child
		// serves as the "more pages" flag that onScrollStateChanged checks.
		mPullToRefreshListView.addFooterView(mFootView, null, false);
		mPullToRefreshListView.setFooterDividersEnabled(false);
		mPullToRefreshListView.setAdapter(mAdapter);
		full_mask = findViewById(R.id.full_mask);
		rl_listview = (RelativeLayout) findViewById(R.id.rl_listview);
		rl_faiLayout = (RelativeLayout) findViewById(R.id.load_failed);
		rl_nodate = (RelativeLayout) findViewById(R.id.no_date);
		initForEmpty();
	}

	/**
	 * Only the ListView gets the new adapter; the field mAdapter, used by every data callback, is
	 * not replaced.
	 */
	public void resetAdapter(T2 mAdapter) {
		mPullToRefreshListView.setAdapter(mAdapter);
	}
	
	private void initForEmpty() {
		TextView tvnodaTextView = (TextView) rl_nodate.findViewById(R.id.tv_no_date);
		tvnodaTextView.setText(textForEmptyList());
	}

	private void initListener() {
		if (full_mask != null) {
			full_mask.setOnTouchListener(this);
		}
		mPullToRefreshListView.setOnItemClickListener(this);
		// PauseOnScrollListener pauses image loading while scrolling and flinging, and forwards
		// scroll events to this activity, so onScroll and onScrollStateChanged still run.
		mPullToRefreshListView.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), true, true, this));
	}

	/**
	 * Back closes one layer at a time: first the sort panel, then an open filter, and only then
	 * the screen. The mask is hidden in every case.
	 */
	@Override
	public void onBackPressed() {
		hideFullMask();
		if (sort_info != null && sort_info.isShown()) {
			AnimationUtil.AnimateGone(sort_info, 200, 0, 0, 0, -1, 1);
			sort_info.setVisibility(View.GONE);
		} else if (buttonManager != null && buttonManager.isShow()) {
			buttonManager.hideFilter();
		} else {
			super.onBackPressed();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case NavigateManager.REQUEST_CODE_DETAIL:
			if (data != null) {
				E entity = (E) data.getSerializableExtra("entity");
				if (entity != null && mAdapter != null && mAdapter.getDate() != null) {
					ArrayList<E> arrayList = mAdapter.getDate();
					int index = arrayList.indexOf(entity);
					if (index != -1) {
						arrayList.remove(index);
						arrayList.add(index, entity);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	private LinearLayout sort_info;

	private RelativeLayout rl_listview;

	private RelativeLayout rl_faiLayout;

	private RelativeLayout rl_nodate;

	protected int textForEmptyList() {
		return R.string.loading_nodate;
	}

	protected int getBottomText() {
		return R.string.message_recm;
	}

	/**
	 * First-page result with more pages to come: the list is shown, the adapter is refilled from
	 * mModel's list for GInteger(1), and foot_loading is made visible so that scrolling to the end
	 * asks for more.
	 */
	public void getDateAdequate() {
		showMenu(true);
		rl_listview.setVisibility(View.VISIBLE);
		mFootView.setVisibility(View.VISIBLE);
		mFootView.findViewById(R.id.foot_loading).setVisibility(View.VISIBLE);
		rl_nodate.setVisibility(View.GONE);
		rl_faiLayout.setVisibility(View.GONE);
		List<E> date = mModel.getList(new GInteger(1));
		mAdapter.clearAll();
		mAdapter.getDate().addAll(date);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Same as getDateAdequate, but foot_loading is hidden, which turns off further paging.
	 */
	public void getDateInadequate() {
		showMenu(true);
		mFootView.setVisibility(View.VISIBLE);
		mFootView.findViewById(R.id.foot_loading).setVisibility(View.GONE);
		rl_listview.setVisibility(View.VISIBLE);
		rl_nodate.setVisibility(View.GONE);
		rl_faiLayout.setVisibility(View.GONE);
		List<E> date = mModel.getList(new GInteger(1));
		mAdapter.clearAll();
		mAdapter.getDate().addAll(date);
		mAdapter.notifyDataSetChanged();
	}

	public void getDateNo() {
		showMenu(false);
		rl_listview.setVisibility(View.GONE);
		rl_nodate.setVisibility(View.VISIBLE);
		rl_faiLayout.setVisibility(View.GONE);
	}

	/**
	 * The failure view replaces the list only when nothing is shown yet; a failed refresh over
	 * existing rows keeps them on screen.
	 */
	public void getDateFail() {
		if (mAdapter == null || mAdapter.getCount() <= 0) {
			showMenu(false);
			rl_faiLayout.setVisibility(View.VISIBLE);
			rl_nodate.setVisibility(View.GONE);
			rl_listview.setVisibility(View.GONE);
		}
	}

	public void getDateComplete() {
		dismissCallBack();
		pullBack();
	}

	/**
	 * Appends the next page (mModel's list for GInteger(2)) and hides foot_loading, so no further
	 * page is requested.
	 */
	public void getMoreDateInadequate() {
		List<E> date = mModel.getList(new GInteger(2));
		mAdapter.getDate().addAll(date);
		mFootView.findViewById(R.id.foot_loading).setVisibility(View.GONE);
		mAdapter.notifyDataSetChanged();
	}

	public void getMoeDateNo() {
		Toast.makeText(getApplicationContext(), R.string.nodate,
				Toast.LENGTH_LONG).show();
		mFootView.findViewById(R.id.foot_loading).setVisibility(View.GONE);
	}

	/**
	 * Appends the next page and keeps foot_loading visible so paging continues.
	 */
	public void getMoreDateAdequate() {
		List<E> date = mModel.getList(new GInteger(2));
		mAdapter.getDate().addAll(date);
		mFootView.findViewById(R.id.foot_loading).setVisibility(View.VISIBLE);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Filling the filter bar from the current FilterEntity: each of price and area is a "down-up"
	 * string where -1 means no bound. Examples: "100-200" gives down 100 and up 200; "-1-300"
	 * starts with '-', so split("-1-") gives up 300; "100--1" ends with "--1", so the last branch
	 * gives down 100; "-1--1" means no limit.
	 */
	public void getSettingCallBack(Bundle bundle) {
		ArrayList<SettingDistrictChild> districtList = (ArrayList<SettingDistrictChild>) bundle
				.getSerializable("districtList");
		ArrayList<SettingTitle> sizeList = (ArrayList<SettingTitle>) bundle
				.getSerializable("areaList");
		ArrayList<SettingTitle> rentList = (ArrayList<SettingTitle>) bundle
				.getSerializable("rentList");
		ArrayList<SettingTitle> saleList = (ArrayList<SettingTitle>) bundle
				.getSerializable("saleList");
		FilterEntity fb = mModel.get(new GString("entity"));
		String price = fb.getPrice();
		String area = fb.getArea();
		String room = fb.getRealRoom();
		int up = -1;
		int down = -1;
		// The first branch excludes strings that start with '-' or end with "--1", so "100-200" is
		// the only kind split on every '-'.
		if (price != null && !"".equals(price)) {
			if(price.contains("-") && price.charAt(0) != '-' && !price.endsWith("--1")) {
				down = Integer.parseInt(price.split("-")[0]);
				up = Integer.parseInt(price.split("-")[1]);
			} else if(price.equals("-1--1")) {
				price = getString(R.string.buxian);
			} else if(price.charAt(0) == '-'){
				up = Integer.parseInt(price.split("-1-")[1]);
			} else {
				down = Integer.parseInt(price.split("-")[0]);
			}
		} else {
			price = getString(R.string.buxian);
			down = -1;
			up = -1;
		}
		// titleP holds the parsed bounds. It is appended below as the last entry of the sale and
		// rent lists, which is the position FilterItemClick treats as the custom-range row.
		SettingTitle titleP = new SettingTitle();
		titleP.setTitle(getString(R.string.custom_price_range));
		titleP.setDown(down);
		titleP.setUp(up);
		areaView.setAdapterDate(districtList);
		// The rent price list is used only when the "state" extra is "rent"; any other value, or
		// none, uses the sale list.
		String type = getIntent().getStringExtra("state");
		if (type != null && type.equals("rent")) {
			priceAdapter = new FilterAdapter(getApplicationContext(), rentList);
			priceView.setAdapter(priceAdapter);
			int size_1 = rentList.size();
			for (int i = 0; i < size_1; i++) {
				SettingTitle title = rentList.get(i);
				// When the parsed bounds match a predefined entry, the label becomes that entry's
				// title and the row is checked; if nothing matches, price keeps its raw string.
				if (title.getDown() == down && title.getUp() == up) {
					price = title.getTitle();
					priceView.setItemChecked(i, true);
					break;
				}
			}
		} else {
			priceAdapter = new FilterAdapter(getApplicationContext(), saleList);
			priceView.setAdapter(priceAdapter);
			int size_1 = saleList.size();
			for (int i = 0; i < size_1; i++) {
				SettingTitle title = saleList.get(i);
				if (title.getDown() == down && title.getUp() == up) {
					price = title.getTitle();
					priceView.setItemChecked(i, true);
					break;
				}
			}
		}
		sizeAdapter = new FilterAdapter(getApplicationContext(), sizeList);
		sizeView.setAdapter(sizeAdapter);
		
		// Both bounds are reset so the area parsing below starts from "no bound", as the price
		// parsing did.
		up = -1;
		down = -1;
		if(area != null && !"".equals(area)) {
			if(area.contains("-") && area.charAt(0) != '-' && !area.endsWith("--1")) {
				down = Integer.parseInt(area.split("-")[0]);
				up = Integer.parseInt(area.split("-")[1]);
				int size_1 = sizeList.size();
				for (int i = 0; i < size_1; i++) {
					SettingTitle title = sizeList.get(i);
					if (title.getDown() == down && title.getUp() == up) {
						area = title.getTitle();
						sizeView.setItemChecked(i, true);
						break;
					}
				}
			} else if(area.equals("-1--1")) {
				area = getString(R.string.buxian);
				// For area, the no-limit case checks row 0 directly, unlike price, which relies on
				// the loop matching -1/-1.
				sizeView.setItemChecked(0, true);
			} else if(area.charAt(0) == '-') {
				up = Integer.parseInt(area.split("-1-")[1]);
			} else {
				down = Integer.parseInt(area.split("-")[0]);
			}
		} else {
			area = getString(R.string.buxian);
			up = -1;
			down = -1;
		}
		SettingTitle titleA = new SettingTitle();
		titleA.setTitle(getString(R.string.custom_area_range));
		titleA.setDown(down);
		titleA.setUp(up);
		// Lists are extended after their FilterAdapters were created, so the custom entry goes
		// last, as FilterItemClick expects.
		sizeList.add(titleA);
		saleList.add(titleP);
		rentList.add(titleP);
		List<String> roomlist = Arrays.asList(getResources().getStringArray(
				R.array.arr_room));
		roomView.setAdapter(new FilterAdapter(getApplicationContext(), roomlist));
		int size = roomlist.size();
		for (int i = 0; i < size; i++) {
			if (room.equals(roomlist.get(i))) {
				roomView.setItemChecked(i, true);
				break;
			}
		}
		// No-limit values are shown as the default label of each button instead of the no-limit
		// text.
		area = area.equals(getString(R.string.buxian)) ? getString(R.string.fragment_filter_size)
				: area;
		price = price.equals(getString(R.string.buxian)) ? getString(R.string.fragment_filter_price)
				: price;
		room = room.equals(getString(R.string.buxian)) ? getString(R.string.fragment_filter_room)
				: room;
		rb_size.setText(area);
		rb_price.setText(price);
		rb_room.setText(room);
		// The district label prefers the second level, falls back to the first level, and uses the
		// default area label when both are empty strings.
		rb_area.setText("".equals(fb.getDistrict2()) ? ("".equals(fb
				.getDistrict1()) ? getString(R.string.fragment_filter_area) : fb
				.getDistrict1()) : fb.getDistrict2());
		areaView.setCurrentSelection(fb.getDistrict1(), fb.getDistrict2());
	}

	protected void hideFullMask() {
		if (full_mask != null) {
			full_mask.setVisibility(View.GONE);
		}
	}

	protected void showFullMask() {
		if (full_mask != null) {
			full_mask.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hook with no body here: the data callbacks pass true when the list has rows and false when
	 * the no-data or failure view is shown.
	 */
	void showMenu(boolean b) {

	}

	@Override
	public void onCheckedLeftChanged(int size) {
		if (size == 0) {
			numTextView.setVisibility(View.GONE);
			numTextView.setText("");
			AnimUtil.bottomOutAnim(sendLayout);
		} else {
			if (sendLayout.getVisibility() == View.GONE) {
				numTextView.setText(size + "");
				numTextView.setVisibility(View.VISIBLE);
				AnimUtil.bottomInAnim(sendLayout);
			} else {
				numTextView.setText(size + "");
				numTextView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The filter hooks are package-private and empty, so only subclasses in this package can
	 * override them to act on a choice.
	 */
	void onPriceClick(SettingTitle title) {

	}

	void onRoomClick(String string) {

	}

	void onAreaClick(SettingTitle title) {

	}

	protected void pullBack() {
		if (mPullToRefreshLayout != null) {
			mPullToRefreshLayout.setRefreshComplete();
		}
	}

	/**
	 * Closes the mask, the sort panel and any open filter without animation; onTouch calls it when
	 * the mask is touched.
	 */
	protected void hideAll() {
		hideFullMask();
		if (sort_info != null) {
			sort_info.setVisibility(View.GONE);
		}
		if (buttonManager != null) {
			buttonManager.hideFilter();
		}
	}

	/**
	 * 加载下一页
	 */
	abstract void onScrollLast();

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		hideAll();
		// Returning true consumes the touch, so it does not reach views under the mask.
		return true;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, first 15 and visible 5 with total 20 gives true. The total > 0 check keeps
		// an empty list from reporting true, and the total includes the header and footer rows.
		islastRow = firstVisibleItem + visibleItemCount >= totalItemCount
				&& totalItemCount > 0;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page is requested only once scrolling stops at the end while foot_loading is
		// visible; the Inadequate/No callbacks hide it, which ends paging.
		if (islastRow && (scrollState == OnScrollListener.SCROLL_STATE_IDLE)
				&& mFootView.findViewById(R.id.foot_loading).getVisibility() == View.VISIBLE) {
			onScrollLast();
		}
	}

	private FilterAdapter priceAdapter;

	private FilterAdapter sizeAdapter;

	/**
	 * 选择行政区
	 */
	void OnDisClickListener(String dis1, String dis2) {
	}

	/**
	 * 排序开始
	 */
	void startSort(String sort, String dir) {

	}

	/**
	 * 底部按钮点击事件
	 */
	void onBottomClick() {

	}

	protected void showListView() {
		rl_listview.setVisibility(View.VISIBLE);
		rl_faiLayout.setVisibility(View.GONE);
		rl_nodate.setVisibility(View.GONE);
	}

	protected void refresh() {
		initPulltoRefreshView();
	}
	
	/**
	 * Toggles the sort panel with its mask and always closes an open filter first. sort_info is
	 * not checked for null here.
	 */
	protected void changeTopFilter() {
		if (buttonManager != null) {
			buttonManager.hideFilter();
		}
		if (sort_info.isShown()) {
			AnimationUtil.AnimateGone(sort_info, 200, 0, 0, 0, -1, 1);
			sort_info.setVisibility(View.GONE);
			hideFullMask();
		} else {
			AnimationUtil.AnimateVisiable(sort_info, 200, 0, 0, -1, 0, 1);
			sort_info.setVisibility(View.VISIBLE);
			showFullMask();
		}
	}
	
	/**
	 * 自定义上下限筛选对话框
	 *
	 * @param index 自定义项的位置
	 * @param myListView 筛选列表
	 * @param adapter 筛选列表的适配器
	 * @param type 0 售价, 1 租金, 2 面积
	 */
	public void createCustomDialog(final int index,
			final ListView myListView, final FilterAdapter adapter, final int type) {
		LayoutInflater factory = getLayoutInflater();
		final View Myview = factory.inflate(R.layout.spinner_dialog_layout, null);
		TextView titleView = (TextView) Myview.findViewById(R.id.title);
		final EditText upView = (EditText) Myview.findViewById(R.id.up_number);
		final EditText downView = (EditText) Myview
				.findViewById(R.id.down_number);
		switch (type) {
		case 0:
			titleView.setText(R.string.price_range);
			upView.setHint(getString(R.string.up_price));
			downView.setHint(getString(R.string.down_price));
			break;
		case 1:
			titleView.setText(R.string.price_range);
			upView.setHint(getString(R.string.up_price_unit));
			downView.setHint(getString(R.string.down_price_unit));
			break;
		case 2:
			titleView.setText(R.string.area_range);
			upView.setHint(getString(R.string.up_area));
			downView.setHint(getString(R.string.down_area));
			break;

		default:
			break;
		}
		downView.setFocusable(true);
		downView.setFocusableInTouchMode(true);
		downView.requestFocus();
		// The soft keyboard is shown about 300 ms later from a Timer, and the timer cancels itself
		// after its single run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) downView
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(downView, 0);
				timer.cancel();
			}
		}, 300);
		new AlertDialog.Builder(BasePullListActivity.this)
				.setView(Myview)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {

					}
				})
				.setPositiveButton(getString(R.string.appkefu_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface di, int i) {
								String up = upView.getText().toString();
								String down = downView.getText().toString();
								// An empty field is replaced with "0" only so that parsing can go
								// ahead; isEmpty then shows a toast instead of applying the range.
								boolean isEmpty = false;
								if ("".equals(up)) {
									up = "0";
									isEmpty = true;
								}
								if ("".equals(down)) {
									down = "0";
									isEmpty = true;
								}
								int upInt;
								int downInt;
								try {
									upInt = Integer.valueOf(up);
									downInt = Integer.valueOf(down);
								} catch (NumberFormatException e) {
									// Text that is not a valid int, including values past the int
									// range, makes OK do nothing.
									return;
								}
								if (isEmpty) {
									switch (type) {
									case 0:
									case 1:
										Toast.makeText(
												BasePullListActivity.this,
												R.string.empty_price,
												Toast.LENGTH_SHORT).show();
										break;
									case 2:
										Toast.makeText(
												BasePullListActivity.this,
												R.string.empty_area,
												Toast.LENGTH_SHORT).show();
										break;
									}
								} else {
									// For example, down 500 and up 300 is rejected with an error
									// toast and the list scrolls back to the top; 300 and 500
									// would set the label to "300-500".
									if (downInt > upInt) {
										myListView.setSelection(0);
										switch (type) {
										case 0:
										case 1:
											Toast.makeText(
													BasePullListActivity.this,
													R.string.price_error,
													Toast.LENGTH_SHORT).show();
											break;
										case 2:
											Toast.makeText(
													BasePullListActivity.this,
													R.string.area_error,
													Toast.LENGTH_SHORT).show();
											break;
										}
									} else {
										showDialog();
										buttonManager.hideFilter();
										// The adapter's SettingTitle is changed in place, so the
										// custom row keeps the last entered bounds.
										SettingTitle settingTitle = (SettingTitle) adapter
												.getItem(index);
										settingTitle.setDown(downInt);
										settingTitle.setUp(upInt);
										switch (type) {
										case 0:
											rb_price.setText(downInt+"-"+upInt);
											onPriceClick(settingTitle);
											break;
										case 1:
											rb_price.setText(downInt+"-"+upInt);
											onPriceClick(settingTitle);
											break;
										case 2:
											rb_size.setText(downInt+"-"+upInt);
											onAreaClick(settingTitle);
											break;
				
										default:
											break;
										}
									}
								}
							}
						})
				.setNegativeButton(getString(R.string.appkefu_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface di, int i) {
								di.dismiss();
							}
						}).create().show();
	}
	
	/**
	 * Routes taps from the price, room and size lists. For price and size, the last row opens the
	 * custom-range dialog instead of applying a choice.
	 */
	private class FilterItemClick implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			switch (parent.getId()) {
			case R.id.lv_price:
				if (position == priceAdapter.getCount() - 1) {
					// This reads the "type" extra, while getSettingCallBack picked the rent list
					// from the "state" extra; only the value "rent" selects the rent dialog.
					String type = getIntent().getStringExtra("type");
					if (type != null && type.equals("rent")) {
						createCustomDialog(position, priceView, priceAdapter,
								1);
					} else {
						createCustomDialog(position, priceView, priceAdapter,
								0);
					}
					break;
				}
				showDialog();
				buttonManager.hideFilter();
				SettingTitle settingTitle = (SettingTitle) parent.getAdapter()
						.getItem(position);
				// Choosing the no-limit entry shows the default price label, but the hook still
				// receives the chosen entry.
				String price = settingTitle.getTitle().equals(getString(R.string.buxian)) ? getString(R.string.fragment_filter_price)
						: settingTitle.getTitle();
				rb_price.setText(price);
				onPriceClick(settingTitle);
				break;
			case R.id.lv_room:
				showDialog();
				buttonManager.hideFilter();
				String roomtitle = parent.getAdapter().getItem(position)
						.toString();
				String room = roomtitle.equals(getString(R.string.buxian)) ? getString(R.string.fragment_filter_room)
						: roomtitle;
				rb_room.setText(room);
				onRoomClick(roomtitle);
				break;

			case R.id.lv_size:
				if (position == sizeAdapter.getCount() - 1) {
					createCustomDialog(position, sizeView, sizeAdapter,
							2);
					break;
				}
				showDialog();
				buttonManager.hideFilter();
				SettingTitle settingTitleSize = (SettingTitle) parent.getAdapter()
						.getItem(position);
				String roomtitleSize = settingTitleSize.getTitle().equals(getString(R.string.buxian)) ? getString(R.string.fragment_filter_size)
						: settingTitleSize.getTitle();
				rb_size.setText(roomtitleSize);
				onAreaClick(settingTitleSize);
				break;
			}
			// Runs after every tap, including one that opened the custom dialog, because the break
			// inside the if only leaves the switch.
			if (sort_info != null) {
				AnimationUtil.AnimateGone(sort_info, 200, 0, 0, 0, -1, 1);
				sort_info.setVisibility(View.GONE);
			}
			hideFullMask();
		}
	}

}
