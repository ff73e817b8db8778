/*
 * Builds the house tab of the main screen from three parts: a four-page tab pager, an action-bar
 * search with a suggestion list, and a drop-down "add" list whose rows come from the
 * "house_purpose" JSON array in shared preferences. initData and getPrefetchCallback decide when
 * that array and the "house_has_add_privilege" flag are present; changeAddHouseButton then fills
 * the list and shows the add menu item. The mAddMenuShow flag carries that decision to
 * onCreateOptionsMenu, which may run before or after the data is ready. Expanding the search hides
 * the add list, the mask and the host tab bar, and collapsing restores them. Picking a suggestion
 * builds a FilterEntity from the radio group, the image switch and the typed keyword, then opens
 * the result screen.
 */
package com.dalmevio.beaver.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.internal.view.SupportMenuItem;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.ContextMenu;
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
import com.dalmevio.beaver.activity.HouseFilterResultActivity;
import com.dalmevio.beaver.activity.MainTabActivity;
import com.dalmevio.beaver.adaper.HomePageAdapter;
import com.dalmevio.beaver.adaper.HouseSearchAdapter;
import com.dalmevio.beaver.control.ContactControl;
import com.dalmevio.beaver.entity.IMTagClass;
import com.dalmevio.beaver.util.AnimationUtil;
import com.dalmevio.beaver.util.DataCreateUtil;
import com.dalmevio.beaver.vo.FilterEntity;
import com.nostra13.universalimageloader.utils.L;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.Switch;
import org.json.JSONArray;
import org.json.JSONException;

public class MainHousePage extends BaseAsynFragment<ContactControl>
    implements SearchView.OnQueryTextListener,
    MenuItemCompat.OnActionExpandListener, View.OnTouchListener, AdapterView.OnItemClickListener {

    /**
     * Static, so every instance shares one array. It is allocated once by the first constructor,
     * and its titles are rewritten in each onCreate before HomePageAdapter receives it.
     */
    private static String[] CONTENT;

    /**
     * Full-screen mask shown under the open add list; touching it runs this fragment's onTouch,
     * which closes everything.
     */
    private View coverView;

    private ListView addhouse;

    /**
     * Whether the add menu item may be shown. It is set only by changeAddHouseButton and read when
     * the menu is built or the search collapses, so the item's visibility survives menu
     * re-creation.
     */
    private boolean mAddMenuShow;
    private SearchView searchView;
    private ListView lvSearchListView;
    private RelativeLayout sli_layout;

    /**
     * Null until onCreateOptionsMenu runs, which is why onDestroyView checks it.
     */
    private SupportMenuItem searchItem;

    private SupportMenuItem addHouseItem;

    private HouseSearchAdapter mAdapter;

    private RadioButton rb_sale;

    private RadioButton rb_rent;

    private RadioGroup rGroup;

    private Switch imageSwitch;

    private LinearLayout pic_ll;

    /**
     * Allocates the shared title array only on the first construction; later instances reuse it.
     */
    public MainHousePage() {
        if (CONTENT == null) {
            CONTENT = new String[4];
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
        android.view.ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Resets the static IMTagClass markers to this screen; onResume repeats the same two
        // assignments.
        IMTagClass.currentID = "";
        IMTagClass.currentView = "com.dalmevio.beaver.activity.MainTabActivity";
        // The array order gives the pager page order, from index 0 to 3.
        CONTENT[0] = getString(R.string.top_tab_special);
        CONTENT[1] = getString(R.string.top_tab_recent);
        CONTENT[2] = getString(R.string.top_tab_collected);
        CONTENT[3] = getString(R.string.top_tab_filter);
        // Without this the fragment's onCreateOptionsMenu is never called, so no search or add
        // item would appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_custom_main, null);
        coverView = rootView.findViewById(R.id.cover_bg);
        coverView.setOnTouchListener(this);
        addhouse = (ListView) rootView.findViewById(R.id.add_house);
        lvSearchListView = (ListView) rootView.findViewById(R.id.lv_search);
        sli_layout = (RelativeLayout) rootView.findViewById(R.id.sli_head);
        pic_ll = (LinearLayout) rootView.findViewById(R.id.pic_ll);
        // The item list, the search header and the image switch are only looked up here; the
        // header stays hidden until the search expands.
        pic_ll.setVisibility(View.VISIBLE);

        rGroup = (RadioGroup) rootView.findViewById(R.id.rg_state);
        rb_sale = (RadioButton) rootView.findViewById(R.id.radio_sale);
        rb_rent = (RadioButton) rootView.findViewById(R.id.radio_rent);

        rb_sale.setText(R.string.fragment_filter_sale);
        rb_rent.setText(R.string.fragment_filter_rent);
        imageSwitch = (Switch) rootView.findViewById(R.id.switch_image);
        lvSearchListView.setOnItemClickListener(this);
        // Both indicators are bound to the same pager, so the tab titles and the underline follow
        // the same page.
        FragmentPagerAdapter pageAdapter = new HomePageAdapter(getChildFragmentManager(), CONTENT);
        ViewPager pager = (ViewPager) rootView.findViewById(R.id.custom_pagers);
        pager.setAdapter(pageAdapter);
        TabPageIndicator titleIndicator = (TabPageIndicator) rootView.findViewById(R.id.tab_titles);
        titleIndicator.setViewPager(pager);
        UnderlinePageIndicator indicator = (UnderlinePageIndicator) rootView.findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        // Keeps the underline drawn at all times instead of letting it fade out after paging.
        indicator.setFades(false);
        initListener(rootView);
        getSupportActionBar().setDisplayShowCustomEnabled(false);
        // Must run after addhouse is found, because changeAddHouseButton sets that list's adapter.
        initData();
        return rootView;
    }

    /**
     * When no purpose array is stored, only a prefetch is started and the add item stays hidden.
     * When the array exists but the privilege is false, nothing happens, so the add item also
     * stays hidden.
     */
    private void initData() {
        JSONArray arr = eallSharePreferenceWrap.getJSONArray("house_purpose", null);
        boolean addCustomable = eallSharePreferenceWrap.getBoolean("house_has_add_privilege", false);

        if (arr == null) {
            mControl.synPrefetch();
        } else if (addCustomable)
            changeAddHouseButton(arr);
    }

    /**
     * Repeats the stored-data check without prefetching again. The add list is filled only when
     * both the array and the privilege flag are present.
     */
    public void getPrefetchCallback() {
        JSONArray arr = eallSharePreferenceWrap.getJSONArray("house_purpose", null);
        boolean addCustomable = eallSharePreferenceWrap.getBoolean("house_has_add_privilege", false);

        if (arr != null && addCustomable) {
            changeAddHouseButton(arr);
        }
    }

    private void initListener(View contentView) {
        // The search header swallows touches so they don't reach the views below
        sli_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Only onScrollStateChanged does work; the onScroll body is empty.
        lvSearchListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // As soon as the suggestion list is dragged or flung, the soft keyboard is hidden
                // so more rows become visible.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager.isActive()) {
                        inputMethodManager.hideSoftInputFromWindow(
                            searchView.getApplicationWindowToken(), 0);
                    }
                }
            }
        });

    }

    @Override
    public void onDestroyView() {
        // Collapsing here triggers onMenuItemActionCollapse, which restores the tab bar and clears
        // the query before the view goes away.
        if (searchItem != null) {
            searchItem.collapseActionView();
        }
        if (lvSearchListView != null)
            lvSearchListView.setVisibility(View.GONE);
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main_house_top_search, menu);
        searchItem = (SupportMenuItem) menu.findItem(R.id.action_search);
        // This fragment receives the expand and collapse callbacks, which swap the search UI
        // against the tab bar.
        android.support.v4.view.MenuItemCompat.setOnActionExpandListener(searchItem, this);

        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(this);
        ((android.widget.ImageView) searchView.findViewById(android.support.v7.appcompat.R.id.search_mag_icon)).setImageDrawable(getResources().getDrawable(R.drawable.ic_action_search));
        searchView.setQueryHint(getString(R.string.house_search));
        ((android.widget.TextView) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text)).setTextColor(Color.WHITE);
        ((android.widget.ImageView) searchView.findViewById(android.support.v7.appcompat.R.id.search_close_btn)).setImageDrawable(getResources().getDrawable(R.drawable.close_white));

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus with an empty query closes the search; a non-empty query keeps it
                // open.
                if (!hasFocus && "".equals(searchView.getQuery().toString())) {
                    searchItem.collapseActionView();
                }
            }

        });
        addHouseItem = (SupportMenuItem) menu.findItem(R.id.action_add);
        addHouseItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                changeAddHouse();
                return true;
            }
        });
        // If the purposes are not loaded yet, the item starts hidden; changeAddHouseButton makes
        // it visible later.
        if (!mAddMenuShow)
            addHouseItem.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Toggles the add list according to whether it is currently shown, and shows or hides the mask
     * to match.
     */
    public void changeAddHouse() {
        if (addhouse.isShown()) {
            // The hide path passes the show path's last two y values in swapped order; the view is
            // set GONE right away as well.
            AnimationUtil.AnimateGone(addhouse, 200, 0f, 0f, 0f, -1f, Animation.RELATIVE_TO_SELF);
            addhouse.setVisibility(View.GONE);
            hideFullMask();
        } else {
            AnimationUtil.AnimateVisiable(addhouse, 200, 0f, 0f, -1f, 0f, Animation.RELATIVE_TO_SELF);
            addhouse.setVisibility(View.VISIBLE);
            showFullMask();
        }
    }

    /**
     * Each array element's string becomes one row map under "ItemTitle". For example, ["A","B"]
     * gives two rows. An element that throws JSONException is logged and skipped, so there can be
     * fewer rows than elements.
     */
    private void changeAddHouseButton(JSONArray arr) {
        JSONArray addHouseList = arr;
        ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>(
            addHouseList.length());
        HashMap<String, String> map;
        for (int i = 0; i < addHouseList.length(); i++) {
            try {
                map = new HashMap<String, String>(1);
                map.put("ItemTitle", addHouseList.get(i).toString());
                mylist.add(map);
            } catch (JSONException e) {
                L.e(e);
            }
        }

        // SimpleAdapter binds the "ItemTitle" value of each map to the text view in every row
        // layout.
        SimpleAdapter mSchedule = new SimpleAdapter(getSupportActivity(), mylist,
            R.layout.top_add_newhouses_lv_item, new String[] { "ItemTitle" }, new int[] { R.id.top_add_newHouses_lv_item_tv });
        addhouse.setAdapter(mSchedule);

        addhouse.setOnItemClickListener(this);
        // The menu may not exist yet; in that case the flag set below makes onCreateOptionsMenu
        // show the item later.
        if (addHouseItem != null)
            addHouseItem.setVisible(true);
        mAddMenuShow = true;
    }

    protected void hideFullMask() {
        if (coverView != null)
            coverView.setVisibility(View.GONE);
    }

    protected void showFullMask() {
        if (coverView != null)
            coverView.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the add list and its mask without animation; both null checks allow calls before the
     * views exist.
     */
    protected void hideAll() {
        hideFullMask();
        if (addhouse != null)
            addhouse.setVisibility(View.GONE);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Hides the keyboard and clears focus. Returning false leaves the SearchView's default
        // submit handling in place.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(
                searchView.getApplicationWindowToken(), 0);
        }
        searchView.clearFocus();
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returns true and does nothing if the view has not been built yet.
        if (lvSearchListView == null) {
            return true;
        } else {
            // An empty query hides the suggestions instead of showing an unfiltered list.
            if (TextUtils.isEmpty(newText))
                lvSearchListView.setVisibility(View.GONE);
            else {
                // Records an analytics event for every non-empty change to the query text.
                MobclickAgent.onEvent(getActivity(), "CLICK_HOUSE_SEARCH");
                // The adapter is created once with data from DataCreateUtil and attached once;
                // each keystroke only passes it the new text.
                if (mAdapter == null)
                    mAdapter = new HouseSearchAdapter(getSupportActivity(), DataCreateUtil.getDate(getSupportActivity()));
                if (lvSearchListView.getAdapter() == null) {
                    lvSearchListView.setAdapter(mAdapter);
                }
                mAdapter.setText(newText);
                lvSearchListView.setVisibility(View.VISIBLE);
            }
        }
        return false;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        if (addHouseItem != null)
            addHouseItem.setVisible(mAddMenuShow);
        coverView.setVisibility(View.GONE);
        sli_layout.setVisibility(View.GONE);
        lvSearchListView.setVisibility(View.GONE);
        setTabHostVisible(View.VISIBLE);
        searchView.setQuery("", false);
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        hideAll();
        if (addHouseItem != null)
            addHouseItem.setVisible(false);
        sli_layout.setVisibility(View.VISIBLE);

        setTabHostVisible(View.GONE);
        System.out.println("onMenuItemActionExpand");
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        hideAll();
        searchItem.collapseActionView();
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only addhouse and lvSearchListView use this listener, so every id other than add_house
        // comes from the suggestion list.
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
     * The clicked row's map gives the purpose. The next screen receives it as "purpose", inside a
     * prefixed "title", and with "from" set to "house".
     */
    private void gotoAddStep(int position) {
        hideAll();
        if (addhouse != null && addhouse.getAdapter() != null && addhouse.getAdapter().getItem(position) != null) {
            Intent intent = new Intent(getActivity(), AddFirstStepActivity.class);
            @SuppressWarnings("unchecked")
            Map<String, String> map = ((Map<String, String>) addhouse.getAdapter().getItem(position));
            intent.putExtra("title", "房源－" + map.get("ItemTitle"));
            intent.putExtra("purpose", map.get("ItemTitle"));
            intent.putExtra("from", "house");
            startActivity(intent);
        }
    }

    /**
     * When neither radio button is checked, the filter type is never set and "state" receives
     * whatever getType returns by default. A checked image switch sends "1", and an unchecked one
     * sends an empty string.
     */
    private void dealSearch(AdapterView<?> parent, int position) {
        HouseSearchAdapter.SearchItem item = (HouseSearchAdapter.SearchItem) parent.getAdapter().getItem(position);
        FilterEntity data = new FilterEntity();
        switch (rGroup.getCheckedRadioButtonId()) {
            case R.id.radio_sale:
                data.setType("sale");
                break;
            case R.id.radio_rent:
                data.setType("rent");
                break;
        }
        // The keyword comes from the adapter, not the clicked row; the row supplies only its
        // typeFill as the keyword type.
        data.setKeyword(mAdapter.getKeyWord());
        data.setKeyword_type(item.typeFill);
        data.setHasImage(imageSwitch.isChecked() ? "1" : "");
        Intent intent = new Intent(getSupportActivity(), HouseFilterResultActivity.class);
        intent.putExtra("filter", data);
        intent.putExtra("state", data.getType());
        intent.putExtra("title", getString(R.string.house_search));
        startActivity(intent);
        searchView.clearFocus();
        MobclickAgent.onEvent(getActivity(), "RESULT_HOUSE_SEARCH");
    }

    @Override
    public void onResume() {
        super.onResume();
        IMTagClass.currentID = "";
        IMTagClass.currentView = "com.dalmevio.beaver.activity.MainTabActivity";
    }

    /**
     * Casts the host to MainTabActivity, so this fragment works only inside that activity.
     */
    public void setTabHostVisible(int visible) {
        ((MainTabActivity) getActivity()).hiddenTabHost(visible);
    }
}
