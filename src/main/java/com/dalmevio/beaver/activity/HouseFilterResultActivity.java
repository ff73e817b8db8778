/*
 * Shows a pull-to-refresh list of houses matching a filter passed as a serializable intent extra,
 * and reloads it whenever the user changes price, room, area, district or sort. Each filter
 * callback changes the shared filterItem in place and then calls getHomeFilterResult with false.
 * The first load and pull-to-refresh pass true, and reaching the end of the list asks for more
 * results with the same filter. The activity also listens for PICCONTROL events from onCreate
 * until onDestroy, and shows the network-image dialog at once on the UI thread or, if paused, on a
 * later onResume.
 */
package com.dalmevio.beaver.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.adaper.BaseListAdapter;
import com.dalmevio.beaver.adaper.LvHomeLeftCheckAdapter;
import com.dalmevio.beaver.control.FilterControl;
import com.dalmevio.beaver.control.NavigateManager;
import com.dalmevio.beaver.entity.HouseEntity;
import com.dalmevio.beaver.entity.SettingTitle;
import com.dalmevio.beaver.event.EventCenter;
import com.dalmevio.beaver.event.EventMessage;
import com.dalmevio.beaver.event.MessageType;
import com.dalmevio.beaver.proxy.ModelMap;
import com.dalmevio.beaver.util.NetWorkImagDialog;
import com.dalmevio.beaver.util.TipTool;
import com.dalmevio.beaver.vo.FilterEntity;
import com.umeng.analytics.MobclickAgent;

public class HouseFilterResultActivity extends
		BasePullListLeftCheckActivity<FilterControl, HouseEntity, LvHomeLeftCheckAdapter<HouseEntity>> implements BaseListAdapter.OnAdapterItemCheckedChangeListener
{
	/**
	 * The filter read from the "filter" extra, stored in the model under "entity" and changed by
	 * every filter callback before a reload.
	 */
	private FilterEntity filterItem;
	private Menu mMenu;
	/**
	 * Set when a PICCONTROL event arrives while paused, so onResume can show the dialog that was
	 * skipped.
	 */
	private boolean shouldShowImageControl = false;
	/**
	 * Remembers the wanted visibility of the first menu item, since showMenu may run before
	 * onCreateOptionsMenu has supplied mMenu.
	 */
	private boolean showMenu = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_housefilter);
		// This registration is undone by the unregister call in onDestroy.
		EventCenter.getInstance().regiestListener(this, MessageType.PICCONTROL);
		// Must run before initDate, which uses the mAdapter and filterItem set here.
		intilizeDate();
		inintActionBar(savedInstanceState);
		initDate();
		MobclickAgent.onEvent(getApplicationContext(), "RESULT_HOUSE_FILTER_RESULT");
	}

	private void intilizeDate()
	{
		mAdapter = new LvHomeLeftCheckAdapter<HouseEntity>(getApplicationContext());
		filterItem = (FilterEntity) this.getIntent().getSerializableExtra("filter");
		// The model holds this same filterItem reference, which the click handlers later change.
		mModel.put(new ModelMap.GString("entity"), filterItem);
	}

	@Override
	protected int getBottomText()
	{
		return R.string.share;
	}

	@Override
	protected int textForEmptyList()
	{
		// The search-specific empty text is used only when a non-empty keyword is set; a null or
		// "" keyword falls back to the filter empty text.
		return (filterItem != null && filterItem.getKeyword() != null && !filterItem.getKeyword().equals(""))? R.string.null_homesearch : R.string.null_homefilter;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The deferred dialog is shown only if the stored preference flag is also true; otherwise
		// the pending flag stays set for a later resume.
		if (shouldShowImageControl && eallSharePreferenceWrap.getBoolean("newowork_img_ask", false))
		{
			shouldShowImageControl = false;
			NetWorkImagDialog.getInstance().showDialog(this);
		}
	}

	@Override
	protected void onDestroy()
	{
		EventCenter.getInstance().unregiestListener(this, MessageType.PICCONTROL);
		super.onDestroy();
	}

	private void inintActionBar(Bundle savedInstanceState)
	{
		String titleString = this.getIntent().getStringExtra("title");
		if (titleString != null)
		{
			getSupportActionBar().setTitle(titleString);
			// A title equal to the search or warning string passes 13 to onViewCreate; any other
			// title, or no title, passes 15.
			if (titleString.equals(getString(R.string.house_search)) || titleString.equals(getString(R.string.warning_title_string_2)))
			{
				onViewCreate(savedInstanceState, 13);
			}
			else
			{
				onViewCreate(savedInstanceState, 15);
			}
		}
		else
		{
			onViewCreate(savedInstanceState, 15);
		}

	}

	private void initDate()
	{
		initMainDate();
		initListener();
	}

	private void initListener()
	{
		mAdapter.setListener(this);
	}

	private void initMainDate()
	{
		// true marks a fresh load, as in onRefreshStarted; the filter callbacks pass false
		// instead.
		mControl.getHomeFilterResult(filterItem, true);
		setFilterItem(filterItem);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case R.id.action_sort:
			changeTopFilter();
			break;
		default:
			break;
		}
		// Always delegates, so base-class items are still handled after the sort item.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.sort, menu);
		mMenu = menu;
		// Applies any visibility that showMenu stored before the menu existed.
		mMenu.getItem(0).setVisible(showMenu);
		return true;
	}

	@Override
	public void notifyed(EventMessage message)
	{
		if (message.messageType == MessageType.PICCONTROL)
		{
			// While paused the dialog is not shown; the request is kept for onResume.
			if (isPaused())
			{
				shouldShowImageControl = true;
			}
			else
			{
				// The event may come from another thread, so the dialog is posted to the UI
				// thread.
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						NetWorkImagDialog.getInstance().showDialog(HouseFilterResultActivity.this);
					}
				});
			}

		}
		else
		{
			// Message types other than PICCONTROL go to the base class.
			super.notifyed(message);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		HouseEntity item = (HouseEntity) parent.getAdapter().getItem(position);
		NavigateManager.gotoHouseDetail(HouseFilterResultActivity.this, item);
	}

	@Override
	void onBottomClick()
	{
		// Sharing starts only when the adapter reports at least one recommended item; otherwise a
		// toast is shown.
		if (mAdapter.getRecommendCount() > 0)
			showShare();
		else
			TipTool.onCreateToastDialog(this, getString(R.string.share_no));
	}

	@Override
	void onPriceClick(SettingTitle price)
	{
		// An upper bound of -1 clears the price filter; otherwise it is written as "down-up", e.g.
		// down 100 and up 200 give "100-200".
		if (price.getUp() == -1)
		{
			filterItem.setPrice("");
		}
		else
		{
			filterItem.setPrice(price.getDown() + "-" + price.getUp());
		}
		mControl.getHomeFilterResult(filterItem, false);
	}

	@Override
	void onRoomClick(String room)
	{
		filterItem.setRoom(room);
		mControl.getHomeFilterResult(filterItem, false);
	}

	@Override
	void onAreaClick(SettingTitle area)
	{
		// Uses the same rule as price: an upper bound of -1 clears the filter, otherwise it is
		// written as "down-up".
		if (area.getUp() == -1)
		{
			filterItem.setArea("");
		}
		else
		{
			filterItem.setArea(area.getDown() + "-" + area.getUp());
		}
		mControl.getHomeFilterResult(filterItem, false);
	}

	@Override
	void OnDisClickListener(String district1, String district2)
	{
		filterItem.setDistrict1(district1);
		filterItem.setDistrict2(district2);
		mControl.getHomeFilterResult(filterItem, false);
	}

	@Override
	void startSort(String sort, String pos)
	{
		// The sort field and direction are stored in page_sort and page_dir before the reload.
		filterItem.setPage_sort(sort);
		filterItem.setPage_dir(pos);
		mControl.getHomeFilterResult(filterItem, false);
	}

	@Override
	public void onRefreshStarted(View view)
	{
		mControl.getHomeFilterResult(filterItem, true);
	}

	@Override
	void onScrollLast()
	{
		// Asks for more results with the unchanged filter rather than starting a fresh load.
		mControl.getHomeMoreFilterResult(filterItem);
	}

	@Override
	void showMenu(boolean b)
	{
		showMenu = b;
		// mMenu stays null until the options menu is created, and the stored flag covers that
		// case.
		if (mMenu!=null) {
			mMenu.getItem(0).setVisible(b);
		}
		
	}

}
