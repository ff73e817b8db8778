/*
 * Shows the company contact list with an alphabet index bar and a search box in the action bar. On
 * create it reads the user id and company code from preferences, starts a spinner and asks the
 * control to load every contact. The control's callbacks, getContacts and getSearchContacts, then
 * copy results from the shared mContactsEntity into mSideBarList, which is the list the adapter
 * draws. Searching swaps that list for the contacts past the first DefaultContactNumber or for
 * search results, and collapsing the search reloads everything. A letter overlay is added to the
 * window on create and removed on leaving, and an update broadcast triggers a reload while the
 * screen is started.
 */
package com.dalmevio.beaver.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.internal.view.SupportMenuItem;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.MenuItemCompat.OnActionExpandListener;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SearchView.OnCloseListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.adaper.NewContactAdapter;
import com.dalmevio.beaver.control.ContactControl;
import com.dalmevio.beaver.entity.ContactsEntity;
import com.dalmevio.beaver.entity.SideBarEntity;
import com.dalmevio.beaver.util.AnimationUtil;
import com.dalmevio.beaver.util.NewChatSideBar;
import com.dalmevio.im.utils.KFSLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录界面
 * 
 */
public class ContactMainActivity extends BaseActivity<ContactControl> implements OnFocusChangeListener, OnTouchListener, OnCloseListener,
        OnActionExpandListener {

    private ListView mRosterListView;// 联系人列表

    /**
     * Shared with the control: the control fills this entity, and getContacts and
     * getSearchContacts read its list back.
     */
    private ContactsEntity mContactsEntity = new ContactsEntity();// 通讯录联系人实体

    /**
     * Backing list of mSideBarAdapter; it is cleared and refilled in place and never reassigned,
     * so the adapter keeps seeing the current rows after notifyDataSetChanged.
     */
    private List<SideBarEntity> mSideBarList = new ArrayList<SideBarEntity>();

    private NewChatSideBar indexBar;
    /**
     * Floating text overlay handed to the index bar; it lives in the WindowManager rather than in
     * the layout, so it has to be removed explicitly before the screen goes away.
     */
    private TextView mDialogText;
    private WindowManager mWindowManager;
    private NewContactAdapter mSideBarAdapter;
    private ImageView loadingImageView;
    private RelativeLayout rl_loadingLayout;
    private String companyCode;
    private String myid;
    /**
     * Contacts from index DefaultContactNumber onward, shown while the search box is open; null
     * until getContacts first runs.
     */
    private List<SideBarEntity> contacts;
    private List<SideBarEntity> contactsAll;
    private RelativeLayout NoDataLayout;
    /**
     * Number of leading entries of the full list kept out of contacts; it is also the size at or
     * below which getContacts shows the no-data view.
     */
    private int DefaultContactNumber = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_main);
        // Both values fall back to empty strings when absent, and they are passed to every load
        // and search request.
        myid = eallSharePreferenceWrap.getString("user_id", "");
        companyCode = eallSharePreferenceWrap.getString("init_number", "");
        DefaultContactNumber = 3;// 设置联系人默认显示的个数
        // initView must run first because it creates the loading views and the adapter that
        // initAnimatorWithDate and the later callbacks use.
        initView();
        initAnimatorWithDate();
    }

    /**
     * 加载动画，控制动画是否开启，并请求网络数据
     */
    private void initAnimatorWithDate() {
        // On a fresh create this branch is always taken, since mSideBarList starts empty; the load
        // is asynchronous and its result arrives through getContacts.
        if (mSideBarList.size() == 0) {
            // 启动读转圈动画条
            AnimationUtil.RotateLoading(loadingImageView);
            mControl.getContactsAll(mContactsEntity, getApplicationContext(), companyCode, myid);
        } else {
            rl_loadingLayout.setVisibility(View.GONE);
            loadingImageView.clearAnimation();
        }
    }

    /**
     * initing list view and side bar views
     */
    private void initView() {
        // list view with header
        mRosterListView = (ListView) findViewById(R.id.tab_address_listView);
        head = LayoutInflater.from(this).inflate(R.layout.head, null);
        // The header is added before any adapter is set, because older ListView versions reject
        // headers added after setAdapter.
        mRosterListView.addHeaderView(head);
        // 动画关联控件
        rl_loadingLayout = (RelativeLayout) findViewById(R.id.loading_rl);
        loadingImageView = (ImageView) findViewById(R.id.loading_img);
        // show the up button in the action bar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        indexBar = (NewChatSideBar) findViewById(R.id.sideBarContact);
        mDialogText = (TextView) LayoutInflater.from(this).inflate(R.layout.list_position, null);
        NoDataLayout = (RelativeLayout) findViewById(R.id.no_contact);
        // init side bar ui
        mDialogText.setVisibility(View.INVISIBLE);
        indexBar.setVisibility(View.INVISIBLE);
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The overlay ignores focus and touches so it never blocks input to the list beneath it,
        // and it is translucent so only its text shows.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_APPLICATION,
                LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        // 将字体添加到窗口
        mWindowManager.addView(mDialogText, lp);
        // Binds the overlay to the index bar, which stays invisible until the first load
        // completes.
        indexBar.setTextView(mDialogText);

        // 加载适配器
        mSideBarAdapter = new NewContactAdapter(this, mSideBarList);
    }

    /**
     * Callback after the control has filled mContactsEntity with the full list. It copies every
     * entry into mSideBarList and the entries past the first DefaultContactNumber into contacts.
     * For example, five entries give five shown rows and two search rows (indices 3 and 4), while
     * three entries give no search rows and show the no-data view. It relies on
     * onCreateOptionsMenu having already set mMenu before the search item is made visible.
     */
    public void getContacts() {
        // 隐藏动画条
        loadingImageView.clearAnimation();
        rl_loadingLayout.setVisibility(View.GONE);
        mSideBarList.clear();
        contactsAll = mContactsEntity.getContacts();
        contacts = new ArrayList<SideBarEntity>();
        for (int i = 0; i < contactsAll.size(); i++) {
            mSideBarList.add(contactsAll.get(i));
            if (i >= DefaultContactNumber) {
                contacts.add(contactsAll.get(i));
            }
        }

        // At most DefaultContactNumber entries means only the leading ones arrived, so the no-data
        // view is shown; otherwise it is hidden.
        if (mSideBarList.size() <= DefaultContactNumber) {
            NoDataLayout.setVisibility(View.VISIBLE);
        } else {
            NoDataLayout.setVisibility(View.GONE);
        }

        // 设置列表
        mRosterListView.setAdapter(mSideBarAdapter);
        indexBar.setListView(mRosterListView);
        indexBar.setVisibility(View.VISIBLE);// 显示字母助读器
        mSideBarAdapter.notifyDataSetChanged();
        // 显示搜索框
        mMenu.getItem(0).setVisible(true);
    }

    private Menu mMenu;
    private SupportMenuItem searchItem;
    private SearchView searchView;
    private ArrayList<SideBarEntity> currentEntities;
    private View head;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // The overlay belongs to the window manager, so it is removed before finishing;
            // onDestroy then tries again and swallows the exception that the second removal
            // throws.
            mWindowManager.removeView(mDialogText);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 创建操作栏按钮--menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_top_search, menu);
        mMenu = menu;
        // 设置搜索框架
        searchItem = (SupportMenuItem) menu.findItem(R.id.action_search);
        // The activity itself handles expand and collapse of the search item through
        // onMenuItemActionExpand and onMenuItemActionCollapse.
        android.support.v4.view.MenuItemCompat.setOnActionExpandListener(searchItem, this);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        ((android.widget.ImageView) searchView.findViewById(android.support.v7.appcompat.R.id.search_mag_icon)).setImageDrawable(getResources().getDrawable(R.drawable.ic_action_search));// 搜索的左图片
        searchView.setQueryHint(getString(R.string.colleague_search));// 搜索的默认提示
        ((android.widget.TextView) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text)).setTextColor(Color.WHITE);// 设置输入框文字颜色
        ((android.widget.ImageView) searchView.findViewById(android.support.v7.appcompat.R.id.search_close_btn)).setImageDrawable(getResources().getDrawable(R.drawable.icon_close));// 设置搜索框关闭图标
        // When the box gains focus, the index bar is hidden and, if the query is empty, the list
        // shows contacts. When it loses focus with an empty query, the index bar returns and the
        // search item collapses, which reloads the full list through onMenuItemActionCollapse.
        searchView.setOnQueryTextFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // 获得键盘焦点,搜索框全部清空
                    indexBar.setVisibility(View.GONE);
                    if ("".equals(searchView.getQuery().toString())) {
                        mSideBarList.clear();
                        mSideBarList.addAll(contacts);
                        if (mSideBarList.size() == 0) {
                            NoDataLayout.setVisibility(View.VISIBLE);
                        } else {
                            NoDataLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if ("".equals(searchView.getQuery().toString())) {
                        indexBar.setVisibility(View.VISIBLE);
                        mSideBarList.clear();
                        mSideBarList.addAll(contacts);
                        searchItem.collapseActionView();
                    }
                }
                // Runs in every branch, so the adapter also redraws when the query is not empty
                // and the list was left unchanged.
                mSideBarAdapter.notifyDataSetChanged();
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String queryString) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(searchView.getApplicationWindowToken(), 0);
                }
                // Clearing focus after hiding the keyboard sends the focus listener a loss of
                // focus; with an empty query, that collapses the search.
                searchView.clearFocus();
                // Returning false leaves SearchView's default submit action in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // 当搜索框改变文字的时候触发此事件
                MobclickAgent.onEvent(getApplicationContext(), "RESULT_ADDRESSBOOK_SEARCH");
                MobclickAgent.onEvent(getApplicationContext(), "CLICK_COLLEAGUE_ADDRESSBOOK_SEARCH");
                // Every change, including clearing the text, sends a new search request plus two
                // analytics events; the results come back through getSearchContacts.
                mControl.getSearchContacts(mContactsEntity, getApplicationContext(), newText, companyCode);
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }



    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        KFSLog.d("onFocusChange" + (hasFocus ? "focused" : "notfocused"));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Returning false lets the SearchView clear and close itself as usual.
     */
    @Override
    public boolean onClose() {
        return false;
    }

    /**
     * Returning true lets the collapse proceed. The list is emptied at once and refilled when the
     * control calls getContacts back, which also redraws the adapter.
     */
    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // 搜索框隐藏
        mSideBarList.clear();
        mControl.getContactsAll(mContactsEntity, getApplicationContext(), companyCode, myid);
        return true;
    }

    /**
     * Opening the search starts from an empty query and shows contacts, the entries past the
     * leading DefaultContactNumber. The null check covers an expansion before the first load has
     * finished, which leaves the list empty and shows the no-data view. Returning true lets the
     * expansion proceed.
     */
    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // 搜索框出现
        searchView.setQuery("", false);
        mSideBarList.clear();
        if (contacts != null) {
            mSideBarList.addAll(contacts);
        }
        if (mSideBarList.size() == 0) {
            NoDataLayout.setVisibility(View.VISIBLE);
        } else {
            NoDataLayout.setVisibility(View.GONE);
        }
        mSideBarAdapter.notifyDataSetChanged();

        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Collapsing triggers onMenuItemActionCollapse, which reloads the full list; returning
        // false lets the touch continue to the view's own handling.
        searchItem.collapseActionView();
        return false;
    }

    /**
     * Callback after a search request: the results in mContactsEntity replace the shown list, and
     * an empty result shows the no-data view instead.
     */
    public void getSearchContacts() {
        currentEntities = mContactsEntity.getContacts();
        mSideBarList.clear();
        if(currentEntities.size() > 0){
            mSideBarList.addAll(currentEntities);
            NoDataLayout.setVisibility(View.GONE);
        }else{
            NoDataLayout.setVisibility(View.VISIBLE);
        }
        mSideBarAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The home or back handler may already have removed the overlay, in which case removeView
        // throws; the exception is ignored so that destruction continues.
        try {
            mWindowManager.removeView(mDialogText);
        } catch (Exception e) {
            // overlay may already be removed
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        try {
            // Pairs with the registration in onStart; the catch covers the case where the receiver
            // is not registered.
            unregisterReceiver(contactsReceiver);
        } catch (Exception e) {
            // receiver may not be registered
        }

        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen, after the overlay is removed. Other keys reach the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mWindowManager.removeView(mDialogText);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Between onStart and onStop, an update broadcast reloads all contacts, which ends with
     * getContacts rebuilding the list.
     */
    private BroadcastReceiver contactsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            mControl.getContactsAll(mContactsEntity, ContactMainActivity.this, companyCode, myid);
        }
    };

    @Override
    protected void onStart() {
        // The receiver listens only while the activity is started, so broadcasts sent while it is
        // stopped do not refresh the list.
        IntentFilter intentFilter = new IntentFilter("com.dalmevio.UPDATE_CONTACTS");
        registerReceiver(contactsReceiver, intentFilter);
        super.onStart();
    }

}
