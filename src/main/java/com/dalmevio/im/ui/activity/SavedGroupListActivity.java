/*
 * Lists the user's saved group chats. onCreate asks the control layer for them, and
 * callBackSaveGroup later takes the list from the shared model under "list". It builds the list
 * view with a GroupListAdapter and shows an empty-state layout when nothing came back.
 */
package com.dalmevio.im.ui.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.activity.BaseActivity;
import com.dalmevio.beaver.control.IMDatabaseControl;
import com.dalmevio.beaver.proxy.ModelMap;
import com.dalmevio.im.ui.adapter.GroupListAdapter;
import com.dalmevio.im.ui.entity.GroupEntity;

import java.util.ArrayList;

public class SavedGroupListActivity extends BaseActivity<IMDatabaseControl>
{

    private ListView mGroupListView;
    private RelativeLayout NoDataLayout;

    private ArrayList<GroupEntity> gEntities;
    private GroupListAdapter gAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saved_group_listview);
        // 获取已保存群聊
        mControl.getSaveGroupList(getApplicationContext());
    }
    
    public void callBackSaveGroup() {
    	// This assignment must come before initView, because the adapter is built around gEntities
    	// and initValue checks it.
    	gEntities = (ArrayList<GroupEntity>) mModel.getList(new ModelMap.GString("list"));
    	initView();
    	initValue();
    }

    private void initView()
    {
        mGroupListView = (ListView) findViewById(R.id.save_group);
        NoDataLayout = (RelativeLayout) findViewById(R.id.no_group);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.saved_group));
        gAdapter = new GroupListAdapter(SavedGroupListActivity.this,
                gEntities);
        mGroupListView.setAdapter(gAdapter);
        gAdapter.notifyDataSetChanged();
    }

    private void initValue()
    {
        // A null or empty list shows the no-group layout; nothing in this class hides it again.
        if (gEntities == null || gEntities.size() == 0) {
            NoDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 创建菜单
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the saved-group search menu to the action bar, then falls through to the default
        // handling.
        getMenuInflater().inflate(R.menu.save_group_top_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
