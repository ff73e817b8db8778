/*
 * Shows a list of existing clients or houses passed in the launching Intent, under a red notice
 * header, and lets the user open any entry's detail page or, when allowed, continue the add flow.
 * onCreate builds the views, then fills them from the extras "from", "can_continue", "list" and
 * "title", then wires the bottom buttons. Continuing reuses the same Intent, minus the list and
 * the flag, to start the next add step and closes this screen.
 */
package com.dalmevio.beaver.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.adaper.LvClientOrginAdapter;
import com.dalmevio.beaver.adaper.LvHomeOrginAdapter;
import com.dalmevio.beaver.control.NavigateManager;
import com.dalmevio.beaver.entity.ClientEntity;
import com.dalmevio.beaver.entity.HouseEntity;

import java.io.Serializable;
import java.util.ArrayList;

import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.TextView;

public class ValideResultActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Holds the matching entries; initView gives it the notice as a header row before any adapter
     * is set, and the item click handler reads entries back through it.
     */
    private ListView lv_listview;

    /**
     * Created in code rather than taken from the layout, so it exists only after initView;
     * dealWithHouse and dealWithClient set its text, which is why initView must run before
     * initData.
     */
    private TextView tv_notice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_valideresult);
        initView();
        initData();
        initListener();
    }

    /***
     * 初始化监听器
     */
    private void initListener() {
        findViewById(R.id.ll_cancel).setOnClickListener(this);
        findViewById(R.id.ll_continue).setOnClickListener(this);
    }

    /***
     * 初始化数据
     */
    @SuppressWarnings("unchecked")
    private void initData() {
        // Any value of from other than "client", including a missing extra, takes the house path.
        String from = getIntent().getStringExtra("from");
        boolean can_continue = getIntent().getBooleanExtra("can_continue",false);
        if ("client".equals(from)) {
            dealWithClient(can_continue);
        } else {
            dealWithHouse(can_continue);
        }
        // The bottom bar with cancel and continue is shown only when can_continue is true, so
        // without it the user can only browse the list or go back.
        findViewById(R.id.ll_bottom).setVisibility(can_continue?View.VISIBLE:View.GONE);
    }

    private void dealWithHouse(boolean can_continue) {
        tv_notice.setText(can_continue?R.string.house_same:R.string.house_same_no);
        // The list extra is cast unchecked to the expected element type, and its entries are
        // appended to the adapter's own list before the adapter is attached.
        ArrayList<HouseEntity> list = (ArrayList<HouseEntity>) getIntent()
                .getSerializableExtra("list");
        LvHomeOrginAdapter mAdapter = new LvHomeOrginAdapter(this);
        mAdapter.getDate().addAll(list);
        lv_listview.setAdapter(mAdapter);
    }

    @SuppressWarnings("unchecked")
    private void dealWithClient(boolean  can_continue) {
        tv_notice.setText(can_continue?R.string.client_same:R.string.client_same_no);
        ArrayList<ClientEntity> list = (ArrayList<ClientEntity>) getIntent()
                .getSerializableExtra("list");
        LvClientOrginAdapter mAdapter = new LvClientOrginAdapter(this);
        mAdapter.getDate().addAll(list);
        lv_listview.setAdapter(mAdapter);
    }

    /***
     * 初始化所有view
     */
    private void initView() {
        lv_listview = (ListView) findViewById(R.id.lv_houses);
        lv_listview.setOnItemClickListener(this);
        tv_notice = new TextView(this);
        tv_notice.setPadding(20, 20, 20, 20);
        tv_notice.setTextColor(Color.rgb(219, 71, 71));
        lv_listview.addHeaderView(tv_notice);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The adapter seen here wraps the header, so positions count the notice as row 0; that row
        // yields no ClientEntity or HouseEntity, so a tap on it does nothing.
        Object obj = parent.getAdapter().getItem(position);
        if (obj instanceof ClientEntity) {
            NavigateManager.gotoClientDetail(this, (ClientEntity) obj);
        } else if (obj instanceof HouseEntity) {
            NavigateManager.gotoHouseDetail(this, (HouseEntity) obj);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_cancel:
            finish();
            break;
        case R.id.ll_continue:
            gotoNext();
            break;
        default:
            break;
        }
    }

    private void gotoNext() {
        // Removing the list and the flag keeps the serialized result list out of the next screen,
        // while every other extra on this Intent, such as from, title and secondstep, is passed on
        // unchanged.
        Intent intent=getIntent();
        intent.removeExtra("list");
        intent.removeExtra("can_continue");
        String from = intent.getStringExtra("from");
        Serializable serializable = intent.getSerializableExtra("secondstep");
        // A present secondstep extra always leads to the third step; without it, clients go to the
        // third step and houses go to the house second step. finish() closes this screen once the
        // next one is started.
        if (serializable == null) {
            if("client".equals(from)){
                intent.setClass(this,AddThridStepActivity.class);
            }else{
                intent.setClass(this, AddHouseSecondStepActivity.class);
            }
        } else {
            intent.setClass(this, AddThridStepActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
