/*
 * Lets the user pick one or more contacts and then opens either a one-to-one chat or, through the
 * control, a new group chat. onCreate reads the company code and user id, builds the views and
 * asks the ContactControl to load contacts into the shared mContactsEntity. getContacts and
 * getSearchContacts then read that entity and refill mSideBarList, the list the NewChatAdapter
 * shows, while contacts keeps the filtered full list for restoring after a search. Checkbox
 * changes update mSelectedCount, which decides in onClick between a direct chat launch and a
 * startNewChat request answered by callBackCreateNewGroup. A floating letter view is added to the
 * WindowManager in initView and removed wherever the activity calls finish.
 */
package com.dalmevio.beaver.activity;

import android.content.Context;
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
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.adaper.NewChatAdapter;
import com.dalmevio.beaver.control.ContactControl;
import com.dalmevio.beaver.entity.ContactsEntity;
import com.dalmevio.beaver.entity.SideBarEntity;
import com.dalmevio.beaver.proxy.ModelMap;
import com.dalmevio.beaver.util.NewChatSideBar;
import com.dalmevio.im.ui.activity.EALLChatActivity;
import com.dalmevio.im.ui.activity.EALLMUChatActivity;
import com.dalmevio.im.utils.KFSLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 创建新的单人聊天或群聊
 * @title StartNewChatActivity.java
 */
public class StartNewChatActivity extends BaseActivity<ContactControl> implements
        View.OnClickListener, View.OnFocusChangeListener, SearchView.OnCloseListener,
        CompoundButton.OnCheckedChangeListener, MenuItemCompat.OnActionExpandListener {
    /**
     * Filled by the control for both the first load and every search, so its contacts are read
     * again after each request.
     */
    private ContactsEntity mContactsEntity = new ContactsEntity();
    /**
     * Full contact list after getContacts filters it; the search and collapse handlers copy it
     * back into mSideBarList to undo a search.
     */
    private ArrayList<SideBarEntity> contacts;
    private NewChatAdapter mSideBarAdapter;
    /**
     * Backing list of the adapter; it is changed in place and followed by notifyDataSetChanged, so
     * the adapter never needs replacing.
     */
    private List<SideBarEntity> mSideBarList = new ArrayList<>();
    private ListView mRosterListView;
    private NewChatSideBar indexBar;
    private TextView mDialogText;
    private WindowManager mWindowManager;
    private TextView numTextView;
    private View head;
    private RelativeLayout NoDataLayout;
    private String companyCode;
    private String myid;
    private LinearLayout mChatBtnLayout;
    /**
     * Number of checked contacts as reported by the adapter; 0 disables the start button, 1 means
     * a direct chat, more than 1 means a group.
     */
    private int mSelectedCount;
    private SearchView searchView;
    private SupportMenuItem searchItem;
    /**
     * Latest search result, copied into mSideBarList by getSearchContacts.
     */
    private List<SideBarEntity> currentEntities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_new_chat);
        // Both values are empty strings when missing from preferences, and they are passed
        // unchanged to every control request below.
        companyCode = eallSharePreferenceWrap.getString("init_number", "");
        myid = eallSharePreferenceWrap.getString("user_id", "");
        mSelectedCount = 0;
        initView();
        initAnimatorWithDate();
    }

    /**
     * 初始
     */
    private void initAnimatorWithDate() {
        // Loads only while nothing is shown yet; the progress dialog started here is hidden again
        // by getContacts through dismissAnimation.
        if (mSideBarList.size() == 0) {
            mControl.getContactsOnly(mContactsEntity, getApplicationContext(),
                    companyCode, myid);
            showDialog();
        }
    }

    /**
     * 布局.
     */
    private void initView() {

        // 联系表
        mRosterListView = (ListView) findViewById(R.id.tab_address_listView);

        // The header takes list position 0, so ListView positions are one ahead of the adapter's
        // rows.
        head = LayoutInflater.from(this).inflate(R.layout.head, null);
        mRosterListView.addHeaderView(head);
        // 数字提示
        numTextView = (TextView) findViewById(R.id.send_num);
        // 控件
        mChatBtnLayout = (LinearLayout) findViewById(R.id.start_chat_btn_layout);
        mChatBtnLayout.setOnClickListener(this);
        // Starts disabled because no contact is checked; onCheckedChanged turns it on once the
        // count is above zero.
        mChatBtnLayout.setClickable(false);
        // 无数据.
        NoDataLayout = (RelativeLayout) findViewById(R.id.no_contact);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.create_new_chat);
        // 竖直滚动条
        indexBar = (NewChatSideBar) findViewById(R.id.sideBar);
        // Letter popup for the side bar, kept invisible until the bar shows it.
        mDialogText = (TextView) LayoutInflater.from(this).inflate(
                R.layout.list_position, null);
        mDialogText.setVisibility(View.INVISIBLE);
        indexBar.setVisibility(View.INVISIBLE);
        mWindowManager = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        // Not focusable and not touchable, so the popup sits over the list without taking touches
        // or key input from it.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                LayoutParams.TYPE_APPLICATION,
                LayoutParams.FLAG_NOT_FOCUSABLE
                        | LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        // The view is attached to the window manager rather than to the activity layout, which is
        // why each finishing path below removes it first.
        mWindowManager.addView(mDialogText, lp);
        indexBar.setTextView(mDialogText);

    }

    /**
     * Drops the user's own id, the literal id "beaver" and any id without an underscore; e.g. own
     * id u_1 with ids [u_1, beaver, abc, x_9] leaves only x_9 in both lists.
     */
    public void getContacts() {
        dismissAnimation();
        contacts = mContactsEntity.getContacts();
        for (int i = 0; i < contacts.size(); i++) {
            String contact_id = contacts.get(i).getUser_id();
            // 去除联系人中的自己
            if (!contact_id.equals(myid) && !("beaver").equals(contact_id) && contact_id.contains("_")) {
                mSideBarList.add(contacts.get(i));
            } else {
                // Removing from contacts too keeps it equal to mSideBarList; i-- makes the next
                // element, which shifts into index i, get checked.
                contacts.remove(i);
                i--;
            }
        }
        // An empty result shows the no-contact layout, but the adapter and side bar are still set
        // up so a later search works.
        if (mSideBarList.size() == 0) {
            NoDataLayout.setVisibility(View.VISIBLE);
        }
        mSideBarAdapter = new NewChatAdapter(StartNewChatActivity.this,
                mSideBarList);
        mRosterListView.setAdapter(mSideBarAdapter);
        indexBar.setListView(mRosterListView);
        indexBar.setVisibility(View.VISIBLE);
        mSideBarAdapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View vlick) {
        int viewId = vlick.getId();
        switch (viewId) {
            case R.id.start_chat_btn_layout:
                MobclickAgent.onEvent(getApplicationContext(), "CLICK_IM_COMPOSE");
                // With exactly one contact checked, the first id of the adapter's selection is
                // opened directly as a chat partner.
                if (mSelectedCount == 1) { // 单人聊天
                    Intent intent = new Intent(StartNewChatActivity.this, EALLChatActivity.class);
                    String target_id = mSideBarAdapter.getSelectedMemberArray().get(0); // 选中联系人的ID号
                    // 增加联系人相关信息
                    intent.putExtra("user_id", target_id);
                    // Passed as the host extra next to the user id for the chat screen.
                    intent.putExtra("host", "@chat.example");
                    startActivity(intent);
                    mWindowManager.removeView(mDialogText);
                    finish();
                } else if (mSelectedCount > 1) { // 群聊
                    // 获得选中联系人的ID号
                    StringBuffer members = new StringBuffer();
                    members.append(myid); // 自己的id号
                    ArrayList<String> selectedArray = mSideBarAdapter.getSelectedMemberArray();
                    for (int i = 0; i < mSelectedCount; i++) {
                        members.append("," + selectedArray.get(i));
                    }
                    // 创建群聊
                    mControl.startNewChat(getApplicationContext(), members.toString(), myid, companyCode);
                }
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
        // Returning false leaves the SearchView to clear and close itself as usual.
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The adapter's count is read again on every toggle instead of counting up or down here,
        // so it cannot drift from the real selection.
        mSelectedCount = mSideBarAdapter.getSelectedNumber();
        if (mSelectedCount > 0) {
            mChatBtnLayout.setClickable(true);
            numTextView.setVisibility(View.VISIBLE);
            // Converts the count to text for the badge.
            numTextView.setText(mSelectedCount + "");
        } else {
            mChatBtnLayout.setClickable(false);
            numTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The popup is removed before finish because it is attached to the window manager,
                // not to the layout.
                mWindowManager.removeView(mDialogText);
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 读取menu文件，加载到MenuBar上
        getMenuInflater().inflate(R.menu.main_top_search, menu);
        // 配置搜索框
        searchItem = (SupportMenuItem) menu.findItem(R.id.action_search);
        // This activity handles expand and collapse of the search item, each of which restores the
        // full list.
        android.support.v4.view.MenuItemCompat.setOnActionExpandListener(searchItem, this);
        searchView = (SearchView) MenuItemCompat
                .getActionView(searchItem);
        ((android.widget.ImageView) searchView.findViewById(android.support.v7.appcompat.R.id.search_mag_icon)).setImageDrawable(getResources().getDrawable(
                R.drawable.ic_action_search));
        searchView.setQueryHint(getString(R.string.colleague_search));
        ((android.widget.TextView) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text)).setTextColor(0xffffffff);
        ((android.widget.ImageView) searchView.findViewById(android.support.v7.appcompat.R.id.search_close_btn)).setImageDrawable(getResources().getDrawable(
                R.drawable.icon_close));
        searchView // 当用户获得或是失去焦点的时候，调用该方法
                .setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // On focus with an empty query the full list is shown again and the side
                        // bar hidden, since the user is about to search.
                        if (hasFocus) {
                            indexBar.setVisibility(View.GONE);
                            if ("".equals(searchView.getQuery().toString())) {
                                mSideBarList.clear();
                                mSideBarList.addAll(contacts);
                            }
                            if (mSideBarList.size() == 0) {
                                NoDataLayout.setVisibility(View.VISIBLE);
                            } else {
                                NoDataLayout.setVisibility(View.GONE);
                            }
                        } else {
                            // Losing focus with an empty query ends the search: the full list and
                            // side bar come back and the search item collapses. With a query, its
                            // results stay and the side bar stays hidden.
                            if ("".equals(searchView.getQuery().toString())) {
                                indexBar.setVisibility(View.VISIBLE);
                                mSideBarList.clear();
                                mSideBarList.addAll(contacts);
                                searchItem.collapseActionView();
                                searchView.setQuery("", false);
                            } else {
                                indexBar.setVisibility(View.GONE);
                            }

                        }
                        mSideBarAdapter.notifyDataSetChanged();
                    }
                });

        // 注册一个SearchView的查询字符监听
        searchView
                .setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    // 当提交查询字符的时候调用
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Hides the soft keyboard, then clearFocus triggers the focus listener
                        // above, which keeps the results because the query is not empty.
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(searchView
                                    .getApplicationWindowToken(), 0);
                        }
                        searchView.clearFocus();
                        return false;
                    }

                    // 当字符改变时候调用
                    @Override
                    public boolean onQueryTextChange(String nowWord) {
                        // Each keystroke, including deleting to an empty string, sends a new
                        // search; the results come back through getSearchContacts.
                        mControl.getSearchContacts(mContactsEntity,
                                getApplicationContext(), nowWord, companyCode);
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
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // Collapsing always restores the filtered full list and shows the side bar again.
        mSideBarList.clear();
        mSideBarList.addAll(contacts);
        mSideBarAdapter.notifyDataSetChanged();
        if (mSideBarList.size() == 0) {
            NoDataLayout.setVisibility(View.VISIBLE);
        } else {
            NoDataLayout.setVisibility(View.GONE);
        }
        indexBar.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Expanding clears any old query and starts from the full list; returning true allows the
        // expand.
        searchView.setQuery("", false);
        mSideBarList.clear();
        mSideBarList.addAll(contacts);
        mSideBarAdapter.notifyDataSetChanged();
        if (mSideBarList.size() == 0) {
            NoDataLayout.setVisibility(View.VISIBLE);
        } else {
            NoDataLayout.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Replaces the shown rows with the latest search result; an empty result shows the no-contact
     * layout instead.
     */
    public void getSearchContacts() {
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed by returning true; it removes the popup window and closes the
            // screen. Other keys keep their default handling.
            mWindowManager.removeView(mDialogText);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void callBackCreateNewGroup() {
        // An empty group id is treated as a failed creation, so the screen stays open and a
        // network error toast is shown.
        String groupid = mModel.get(new ModelMap.GString("groupid"));
        if (!"".equals(groupid)) {
            Intent intent = new Intent(StartNewChatActivity.this, EALLMUChatActivity.class);
            intent.putExtra("groupid", groupid);
            startActivity(intent);
            // Only on success is the popup removed and the screen closed, after the group chat has
            // been started.
            mWindowManager.removeView(mDialogText);
            this.finish();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.network_wield), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the loading dialog shown by initAnimatorWithDate.
     */
    public void dismissAnimation() {
        hideDialog();
    }
}
