/*
 * Lets the user pick one or more colleagues from a contact list and share the object from the
 * launching intent's "obj" extra with them. onCreate asks the control for contacts, and
 * getContacts then fills mSideBarList, which the adapter shows and which the search handlers
 * refill in place, either from the filtered contacts list or from results delivered to
 * getSearchContacts. Sharing with one person sends at once; with several, a group chat is created
 * first and callBackCreateNewGroup shares into it. A floating letter overlay is attached to the
 * window manager in initView and is removed before finishing or in onDestroy.
 */
package com.dalmevio.beaver.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.internal.view.SupportMenuItem;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.adaper.NewChatAdapter;
import com.dalmevio.beaver.control.ContactControl;
import com.dalmevio.beaver.entity.ContactsEntity;
import com.dalmevio.beaver.entity.SideBarEntity;
import com.dalmevio.beaver.proxy.ModelMap;
import com.dalmevio.beaver.util.NewChatSideBar;
import com.dalmevio.beaver.util.TipTool;
import com.dalmevio.im.utils.KFSLog;
import com.dalmevio.im.xmpp.XmppBuddies;

import java.util.ArrayList;
import java.util.List;

public class StartNewShareActivity extends BaseActivity<ContactControl>
        implements View.OnClickListener, View.OnFocusChangeListener, SearchView.OnCloseListener, CompoundButton.OnCheckedChangeListener, MenuItemCompat.OnActionExpandListener {

    private NewChatSideBar indexBar; //侧边导航
    private TextView mDialogText;
    private WindowManager mWindowManager;
    private ListView mRosterListView;
    private TextView numTextView;
    private NewChatAdapter mSideBarAdapter;
    /**
     * Number of checked contacts, refreshed from the adapter in onCheckedChanged; onClick uses it
     * to choose between a single share and a new group.
     */
    private int mSelectedCount;
    private LinearLayout mChatBtnLayout;
    private ContactsEntity mContactsEntity = new ContactsEntity();
    private List<SideBarEntity> mSideBarList = new ArrayList<SideBarEntity>();
    private String myid;
    private String companyCode;
    private SearchView searchView;
    private SupportMenuItem searchItem;
    private View head;
    private RelativeLayout NoDataLayout;
    /**
     * Filtered full contact list that mSideBarList is restored from when a search ends; null until
     * getContacts runs.
     */
    private ArrayList<SideBarEntity> contacts;
    private List<SideBarEntity> currentEntities;
    /**
     * Payload to share, read from the intent and passed on to the control's sendShare.
     */
    private Object obj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_new_share);
        // Both ids default to an empty string when not stored; myid keeps the user out of the list
        // and becomes the first group member.
        myid = eallSharePreferenceWrap.getString("user_id", "");
        companyCode = eallSharePreferenceWrap.getString("init_number", "");
        mSelectedCount = 0;
        obj = getIntent().getSerializableExtra("obj");
        initView();
        // The list stays empty, with the side bar hidden, until getContacts fills it from
        // mContactsEntity.
        mControl.getContactsOnly(mContactsEntity, getApplicationContext(), companyCode, myid);
    }

    private void initView() {
        mRosterListView = (ListView) findViewById(R.id.tab_address_listView);
        head = LayoutInflater.from(this).inflate(R.layout.head, null);
        mRosterListView.addHeaderView(head);
        NoDataLayout = (RelativeLayout) findViewById(R.id.no_contact);
        numTextView = (TextView) findViewById(R.id.send_num);
        mChatBtnLayout = (LinearLayout) findViewById(R.id.start_share_btn_layout);
        mChatBtnLayout.setOnClickListener(this);
        // The send button stays inactive until onCheckedChanged sees at least one selection.
        mChatBtnLayout.setClickable(false);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.start_new_conversation);
        indexBar = (NewChatSideBar) findViewById(R.id.sideBar);
        mDialogText = (TextView) LayoutInflater.from(this).inflate(R.layout.list_position, null);
        mDialogText.setVisibility(View.INVISIBLE);
        indexBar.setVisibility(View.GONE);
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // The letter popup is its own window that neither takes focus nor receives touches, so
        // taps fall through to the list beneath it.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        // A view added to the window manager has to be taken off with removeView before the
        // activity goes away, which is why the exit paths call it.
        mWindowManager.addView(mDialogText, lp);
        indexBar.setTextView(mDialogText);
    }

    public void getContacts() {
        // 获取所有联系人
        contacts = mContactsEntity.getContacts();
        // A contact is kept only if it is not the current user, its id contains an underscore, and
        // it is not "beaver"; rejected entries are also removed from contacts, and i is
        // decremented so the element shifted into slot i is not skipped. Example: ids [me, a_1,
        // beaver] with myid "me" leave contacts = [a_1] and mSideBarList = [a_1].
        for (int i = 0; i < contacts.size(); i++) {
            if (myid != null) {
                String contact_id = contacts.get(i).getUser_id();
                if (!myid.equals(contact_id) && contact_id.contains("_") && !"beaver".equals(contact_id)) {//判断是否为本人,群组，beaver，不放入list中
                    mSideBarList.add(contacts.get(i));
                } else {
                    contacts.remove(i);
                    i--;
                }
            }
        }
        if (mSideBarList.size() == 0)
            NoDataLayout.setVisibility(View.VISIBLE);
        // The adapter is built over mSideBarList itself, so later clear/addAll calls on that list
        // followed by notifyDataSetChanged are what refresh the view.
        mSideBarAdapter = new NewChatAdapter(StartNewShareActivity.this, mSideBarList);
        mRosterListView.setAdapter(mSideBarAdapter);
        indexBar.setListView(mRosterListView);
        indexBar.setVisibility(View.VISIBLE);
        mSideBarAdapter.notifyDataSetChanged();
    }

    //发送文档
    public void SendShare(final String targetName) {
        // The success tip is shown as soon as the control call returns, and the screen then
        // closes.
        mControl.sendShare(getApplicationContext(), targetName, obj, myid);
        TipTool.onCreateTip(StartNewShareActivity.this, getString(R.string.share_succ), TipTool.Status.RIGHT);
        finish();
    }

    @Override
    public void onClick(View view) {
        int viewID = view.getId();
        switch (viewID) {
            case R.id.start_share_btn_layout:
                if (mSelectedCount == 1) {// 分享给单人
                    // When the XMPP link is down, the connect service action is started and this
                    // attempt is reported as failed; the user must tap again once connected.
                    if (!XmppBuddies.isConnected()) {
                        Intent intent = new Intent("com.appkefu.lib.action.CONNECT");
                        startService(intent);
                        TipTool.onCreateTip(StartNewShareActivity.this, getString(R.string.share_fail), TipTool.Status.WRONG);
                    } else {
                        // With exactly one selection, the first entry of the adapter's selected
                        // array is the recipient.
                        String targetName = mSideBarAdapter.getSelectedMemberArray().get(0);
                        SendShare(targetName);
                        mWindowManager.removeView(mDialogText);
                        finish();
                    }
                } else if (mSelectedCount > 1) {
                    // For several recipients the member string is the user's id followed by each
                    // selected id, comma separated; e.g. myid "u_1" with u_2 and u_3 selected
                    // gives "u_1,u_2,u_3". The share itself happens in callBackCreateNewGroup.
                    StringBuffer members = new StringBuffer();
                    members.append(myid);
                    ArrayList<String> selectedArray = mSideBarAdapter.getSelectedMemberArray();
                    // The loop bound is mSelectedCount, so the adapter's selected array must hold
                    // at least that many ids.
                    for (int i = 0; i < mSelectedCount; i++) {
                        members.append("," + selectedArray.get(i));
                    }
                    mControl.startNewChat(getApplicationContext(), members.toString(), myid, companyCode);
                }


                break;
            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        KFSLog.d("onFocusChange" + (hasFocus ? "focused" : "notfocused"));
    }

    @Override
    public boolean onClose() {
        KFSLog.d("onClose");
        // Returning false leaves the SearchView's own close handling in place.
        return false;
    }

    /**
     * CheckBox 状态改变的回调方法
     *
     * @param compoundButton the compound button
     * @param b              the b
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The count is re-read from the adapter rather than adjusted from b, so it stays right
        // however many boxes change.
        mSelectedCount = mSideBarAdapter.getSelectedNumber();
        if (mSelectedCount > 0) {
            mChatBtnLayout.setClickable(true);
            numTextView.setVisibility(View.VISIBLE);
            numTextView.setText(mSelectedCount + "");
        } else {
            mChatBtnLayout.setClickable(false);
            numTextView.setVisibility(View.GONE);
        }
    }

    /**
     * 页面appBar的菜单选择器
     *
     * @param item the item
     * @return the boolean
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The overlay is detached before finishing, as on the back key.
                mWindowManager.removeView(mDialogText);
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * 页面appBar菜单的创建
     *
     * @param menu the menu
     * @return the boolean
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_top_search, menu);
        searchItem = (SupportMenuItem) menu.findItem(R.id.action_search);
        android.support.v4.view.MenuItemCompat.setOnActionExpandListener(searchItem, this);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        ((android.widget.ImageView) searchView.findViewById(android.support.v7.appcompat.R.id.search_mag_icon)).setImageDrawable(getResources().getDrawable(R.drawable.ic_action_search));
        searchView.setQueryHint(getString(R.string.colleague_search));
        ((android.widget.TextView) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text)).setTextColor(0xffffffff);
        ((android.widget.ImageView) searchView.findViewById(android.support.v7.appcompat.R.id.search_close_btn)).setImageDrawable(getResources().getDrawable(R.drawable.icon_close));
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus with an empty query the full list is restored and the index bar hidden
                // while typing; the placeholder then follows whatever list is shown.
                if (hasFocus) {
                    indexBar.setVisibility(View.GONE);
                    if ("".equals(searchView.getQuery().toString())) {
                        mSideBarList.clear();
                        mSideBarList.addAll(contacts);
                    }
                    if (mSideBarList.size() == 0) {
                        NoDataLayout.setVisibility(View.VISIBLE);
                    } else
                        NoDataLayout.setVisibility(View.GONE);
                } else {
                    // Leaving an empty search restores the full list, shows the index bar again
                    // and collapses the search item, which also runs onMenuItemActionCollapse.
                    if ("".equals(searchView.getQuery().toString())) {
                        indexBar.setVisibility(View.VISIBLE);
                        mSideBarList.clear();
                        mSideBarList.addAll(contacts);
                        searchItem.collapseActionView();
                        searchView.setQuery("", false);
                    }
                }
                mSideBarAdapter.notifyDataSetChanged();
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only hides the keyboard and drops focus, because results already come
                // from onQueryTextChange.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(searchView.getApplicationWindowToken(), 0);
                }
                searchView.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every text change starts a search through the control with the stored company
                // code; results arrive in getSearchContacts.
                mControl.getSearchContacts(mContactsEntity, getApplicationContext(), newText, eallSharePreferenceWrap.getString("init_number", ""));
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removed only if still attached, since the back, home and share paths may already have
        // detached it.
        if (mDialogText != null && mDialogText.getParent() != null) {
            mWindowManager.removeView(mDialogText);
        }
        super.onDestroy();
    }

    /**
     * 搜索框关闭的回调函数
     *
     * @param item the item
     * @return the boolean
     */
    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // Restores the full filtered list when search closes; returning true lets the item
        // collapse.
        mSideBarList.clear();
        for (int i = 0; i < contacts.size(); i++) {
            mSideBarList.add(contacts.get(i));
        }
        mSideBarAdapter.notifyDataSetChanged();
        if (mSideBarList.size() == 0)
            NoDataLayout.setVisibility(View.VISIBLE);
        else
            NoDataLayout.setVisibility(View.GONE);
        indexBar.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * 搜索框打开的回调函数
     *
     * @param menuItem the menu item
     * @return the boolean
     */
    @Override
    public boolean onMenuItemActionExpand(MenuItem menuItem) {
        // Returning false before contacts and adapter exist keeps the search view from expanding,
        // since there is no list to restore yet.
        if (contacts == null || mSideBarAdapter == null) {
            return false;
        }
        searchView.setQuery("", false);
        mSideBarList.clear();
        mSideBarList.addAll(contacts);
        mSideBarAdapter.notifyDataSetChanged();
        if (mSideBarList.size() == 0)
            NoDataLayout.setVisibility(View.VISIBLE);
        else
            NoDataLayout.setVisibility(View.GONE);
        return true;
    }

    public void getSearchContacts() {
        // Search results from the shared contacts entity replace the shown list as they are,
        // without the user and account filtering done in getContacts.
        currentEntities = mContactsEntity.getContacts();
        mSideBarList.clear();
        if (currentEntities.size() > 0) {
            mSideBarList.addAll(currentEntities);
            NoDataLayout.setVisibility(View.GONE);
        } else {
            NoDataLayout.setVisibility(View.VISIBLE);
        }
        mSideBarAdapter.notifyDataSetChanged();
    }

    /**
     * 返回键移除索引提示并关闭页面，其他按键交由系统处理
     *
     * @param keyCode the key code
     * @param event   the event
     * @return the boolean
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back detaches the overlay and closes the screen, consuming the key; other keys go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mWindowManager.removeView(mDialogText);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    public void sendShareCallBack() {
        Integer result = mModel.get(new ModelMap.GString("result"));
        // A result of 1 means the share succeeded; any other value shows the failure tip.
        if (result == 1) {
            TipTool.onCreateTip(StartNewShareActivity.this, getString(R.string.share_succ), TipTool.Status.RIGHT);
        } else {
            TipTool.onCreateTip(StartNewShareActivity.this, getString(R.string.share_fail), TipTool.Status.WRONG);
        }
    }

    public void callBackCreateNewGroup() {
        String groupid = mModel.get(new ModelMap.GString("groupid"));
        // An empty group id means creation failed; otherwise the pending object is shared into the
        // new group.
        if (!"".equals(groupid)) {// 群组创建成功后分享到该群组
            SendShare(groupid);
            mWindowManager.removeView(mDialogText);
            finish();
        } else {
            TipTool.onCreateTip(StartNewShareActivity.this, getString(R.string.share_fail), TipTool.Status.WRONG);
        }
    }
}
