/*
 * Lets the user pick contacts to add to a chat group from an indexed list with a search box, then
 * hands the choice to the controller. onCreate reads the group id and current members from the
 * Intent and the user and company ids from preferences, then asks mControl for the candidate list;
 * callBackPickMember loads the result from mModel into the adapter. mSideBarList is the list given
 * to the adapter, and the search, expand, collapse and focus handlers refill it in place from
 * contacts or from mContactsEntity before calling notifyDataSetChanged. Checkbox changes keep
 * mSelectedCount and the send button in step, and the two final callbacks return or open the chat
 * screen.
 */
package com.dalmevio.im.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.internal.view.SupportMenuItem;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.activity.BaseActivity;
import com.dalmevio.beaver.control.ContactControl;
import com.dalmevio.beaver.entity.ContactsEntity;
import com.dalmevio.beaver.entity.SideBarEntity;
import com.dalmevio.beaver.proxy.ModelMap;
import com.dalmevio.im.ui.adapter.NewChatAdapter;
import com.dalmevio.im.utils.KFSLog;
import com.dalmevio.im.utils.KFStringUtils;
import com.dalmevio.beaver.util.NewChatSideBar;
import com.dalmevio.im.xmpp.XmppBuddies;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EALLPickMemberActivity extends BaseActivity<ContactControl> implements View.OnClickListener, View.OnFocusChangeListener, SearchView.OnQueryTextListener, SearchView.OnCloseListener, CompoundButton.OnCheckedChangeListener, MenuItemCompat.OnActionExpandListener {

    private ListView mRosterListView;
    private TextView mDialogText;
    private WindowManager mWindowManager;
    private NewChatSideBar indexBar;
    private List<SideBarEntity> mSideBarList = new ArrayList<SideBarEntity>();
    /**
     * Separate full copy of the loaded candidates, kept so the list can be restored after a search
     * without asking the controller again.
     */
    private ArrayList<SideBarEntity> contacts = new ArrayList<SideBarEntity>();
    private View head;
    /**
     * Filled by the controller's contact search and read back in getSearchContacts.
     */
    private ContactsEntity mContactsEntity = new ContactsEntity();

    private TextView numTextView;
    private LinearLayout mChatBtnLayout;
    private NewChatAdapter mSideBarAdapter;
    private String groupid;
    private String me;
    private String currMembers;
    private String companyCode;
    /**
     * Mirrors the adapter's selected count; onClick acts only when it is above zero.
     */
    private int mSelectedCount;
    // search area
    private SearchView searchView;
    private SupportMenuItem searchItem;
    private RelativeLayout NoDataLayout;
    /**
     * Last search result taken from mContactsEntity; an empty result shows NoDataLayout.
     */
    private List<SideBarEntity> currentEntities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView and the field reads must come before initView, which looks up views, and
        // before pickMember, which uses companyCode, me and currMembers.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_member_chat);
        groupid = getIntent().getStringExtra("groupid");
        // Missing preference values fall back to an empty string rather than null.
        me = eallSharePreferenceWrap.getString("user_id", "");
        companyCode = eallSharePreferenceWrap.getString("init_number", "");
        currMembers = getIntent().getStringExtra("currmembers");
        mSelectedCount = 0;
        initView();
        initValue();
        initListener();
        mControl.pickMember(this, companyCode, me, currMembers);
    }

    private void initView() {
        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.pick_member);
        mRosterListView = (ListView) this.findViewById(R.id.tab_address_listView);
        head = LayoutInflater.from(this).inflate(R.layout.head, null);
        mRosterListView.addHeaderView(head);
        NoDataLayout = (RelativeLayout) findViewById(R.id.no_contact);
        numTextView = (TextView) findViewById(R.id.send_num);
        mChatBtnLayout = (LinearLayout) findViewById(R.id.add_chat_btn_layout);
        indexBar = (NewChatSideBar) findViewById(R.id.sideBar);

        // Floating letter label for the side index, shown over the list while the index is used.
        mDialogText = (TextView) LayoutInflater.from(this).inflate(R.layout.list_position, null);
        mDialogText.setVisibility(View.INVISIBLE);
        indexBar.setVisibility(View.GONE);
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The overlay is non-focusable and non-touchable so touches and key input still reach the
        // activity beneath it.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        // The view stays attached to the window until it is removed on Home or in onDestroy.
        mWindowManager.addView(mDialogText, lp);
        indexBar.setTextView(mDialogText);
    }

    private void initValue() {
    }

    private void initListener() {
        mChatBtnLayout.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so clickability is switched off after it; the
        // button stays inert until onCheckedChanged sees a selection.
        mChatBtnLayout.setClickable(false);
    }

    public void callBackPickMember() {
        // The result must be stored under "list" in mModel; this cast assumes it is an ArrayList.
        mSideBarList = (ArrayList<SideBarEntity>) mModel.getList((new ModelMap.GString("list")));
        contacts = new ArrayList<SideBarEntity>();
        // Copies every entry into contacts so later clearing of mSideBarList does not lose the
        // full set.
        for (int i = 0; i < mSideBarList.size(); i++) {
            contacts.add(mSideBarList.get(i));
        }
        if (mSideBarList.size() == 0) {
            NoDataLayout.setVisibility(View.VISIBLE);
        } else {
            NoDataLayout.setVisibility(View.GONE);
        }
        // Every handler below that calls mSideBarAdapter needs this adapter to exist first.
        mSideBarAdapter = new NewChatAdapter(this, mSideBarList);
        mRosterListView.setAdapter(mSideBarAdapter);
        indexBar.setListView(mRosterListView);
        indexBar.setVisibility(View.VISIBLE);

        mSideBarAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_chat_btn_layout:
                Log.d("onclick", mSelectedCount + "");
                if (mSelectedCount > 0) {
                    MobclickAgent.onEvent(getApplicationContext(),"CLICK_IM_CONVERSATION_INFO_ADD_MEMBER");
                    // Builds a comma-led id string; with selections {0:"a", 3:"b"} and currMembers
                    // already containing "a", members becomes ",b". Order follows the map's key
                    // iteration.
                    StringBuffer members = new StringBuffer();
                    Map<Integer, String> userNameList = mSideBarAdapter.getSelectedUserIDMap();
                    Set<Integer> keys = userNameList.keySet();
                    for (Integer s : keys) {
                        // Ids already in the group are skipped, so an all-duplicate selection
                        // sends an empty string.
                        if (!KFStringUtils.containsId(currMembers, userNameList.get(s))){
                            members.append("," + userNameList.get(s));
                        }
                    }
                    // Starts the connection service by action name before the group request if
                    // XMPP is not connected.
                    if (!XmppBuddies.isConnected()) {
                        Intent Service = new Intent("com.appkefu.lib.action.CONNECT");
                        this.startService(Service);
                    }
                    mControl.startGroup(getApplicationContext(), groupid, members.toString(), currMembers, me, companyCode);
                }

                break;

        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        KFSLog.d("onFocusChange" + (hasFocus ? "focused" : "notfocused"));
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        KFSLog.d("onQueryTextSubmit:" + query);
        // Returning false leaves the default SearchView handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        KFSLog.d("onQueryTextChange:" + newText);
        return false;
    }

    @Override
    public boolean onClose() {
        KFSLog.d("onClose");
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The count is read from the adapter rather than tracked from isChecked, so it stays
        // correct however many boxes change.
        mSelectedCount = mSideBarAdapter.getSelectedNumber();
        if (mSelectedCount > 0) {
            mChatBtnLayout.setClickable(true);
            numTextView.setVisibility(View.VISIBLE);
            // The badge shows the number as text; at zero it is hidden and the button disabled
            // again.
            numTextView.setText(mSelectedCount + "");
        } else {
            mChatBtnLayout.setClickable(false);
            numTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_top_search, menu);
        searchItem = (SupportMenuItem) menu.findItem(R.id.action_search);

        android.support.v4.view.MenuItemCompat.setOnActionExpandListener(searchItem, this);
        // Styles the AppCompat search view through its internal ids: search icon, hint, white
        // query text and close icon.
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        ((android.widget.ImageView) searchView.findViewById(android.support.v7.appcompat.R.id.search_mag_icon)).setImageDrawable(getResources().getDrawable(R.drawable.ic_action_search));
        searchView.setQueryHint(getString(R.string.colleague_search));
        ((android.widget.TextView) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text)).setTextColor(Color.WHITE);
        ((android.widget.ImageView) searchView.findViewById(android.support.v7.appcompat.R.id.search_close_btn)).setImageDrawable(getResources().getDrawable(R.drawable.icon_close));

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus hides the index bar, since letter positions no longer match a
                // filtered list.
                if (hasFocus) {
                    indexBar.setVisibility(View.GONE);
                    // With an empty query the full contact list is shown again.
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
                    // Losing focus with an empty query ends the search: the index returns, the
                    // list is restored and the action view collapses, which also fires
                    // onMenuItemActionCollapse.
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
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every keystroke starts a contact search for the current company; results are
                // expected back in mContactsEntity.
                mControl.getSearchContacts(mContactsEntity, getApplicationContext(), newText, eallSharePreferenceWrap.getString("init_number", ""));
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The overlay is removed here before finish; onDestroy checks getParent so it is
                // not removed twice, which WindowManager would reject.
                mWindowManager.removeView(mDialogText);
                this.finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Home is consumed here; other items go to the superclass.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mDialogText != null && mDialogText.getParent() != null) {
            mWindowManager.removeView(mDialogText);
        }
        super.onDestroy();
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // Collapsing clears the list and requests the candidates from the controller again;
        // returning true lets the collapse proceed.
        mSideBarList.clear();
        mControl.pickMember(this, companyCode, me, currMembers);
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Expanding starts from an empty query and the full stored list, with the no-data view
        // matched to its size.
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
     * Replaces the shown list with the search result held in mContactsEntity; needs the adapter
     * from callBackPickMember.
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


    /**
     * 添加成员成功回调
     */
    public void callBackAddMembers() {
        // The merged member string must be stored under "members" in mModel.
        String newMembers = (String) mModel.get(new ModelMap.GString("members"));
        Intent intent = new Intent(EALLPickMemberActivity.this, EALLMUChatActivity.class);
        intent.putExtra("newmembers", newMembers);
        // Result code 1 with the new members goes back to the caller before this screen closes.
        setResult(1, intent);
        this.finish();
    }

    /**
     * 创建新群组成功回调
     */
    public void callBackCreateNewGroup() {
        // Opens the chat screen for the group id stored in mModel under "groupid", then closes
        // this picker.
        String newgroupid = (String) mModel.get(new ModelMap.GString("groupid"));
        Intent intent = new Intent(this, EALLMUChatActivity.class);
        intent.putExtra("groupid", newgroupid);
        this.startActivity(intent);
        this.finish();
    }
}
