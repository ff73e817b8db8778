/*
 * Shows the user's authorized publishing ports and lets them check, edit or delete them. Each
 * resume calls `mControl.getAuthPortList`, and `getPortBack` then renders the "ports" list from
 * `mModel`, switching between the list and the no-data layout and enabling the check button only
 * when there are ports. Pressing that button puts the adapter into checking mode and asks for
 * statuses; `getPortListStatusCallback` merges the "stateMap" entries into the port entities by
 * id. Tapping a row records its position in `currentClick` and opens an edit-or-delete chooser,
 * and a confirmed delete ends in `deleteProtCallBack`, which reloads the list.
 */
package com.dalmevio.beaver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.adaper.AuthorizePortAdapter;
import com.dalmevio.beaver.control.SingleControl;
import com.dalmevio.beaver.entity.AuthorizePortEntity;
import com.dalmevio.beaver.entity.PortStatusEntity;
import com.dalmevio.beaver.util.OptionalDialog;
import com.dalmevio.beaver.util.TipDialog;

import java.util.List;

import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.TextView;

/**
 * 发送管理界面
 */
public class SendPortActivity extends BaseActivity<SingleControl> implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        OptionalDialog.OptionalBtnClickListener {
    //添加发房端口
    private static final int ADD_PUBLISH = 100;
    /**
     * These two values are the tags handed to `OptionalDialog.addButton`; `onOptionalBtnClick`
     * parses the clicked view's tag back to an int to pick the action.
     */
    private static final int EDIT_ACCOUNT_INFO = 200;
    private static final int DELETE_PORT = 201;
    /**
     * Assigned only in `getPortBack`; `getPortListStatusCallback` changes its entities in place,
     * so their states stay until the next reload replaces the list.
     */
    private List<AuthorizePortEntity> portEntityList;
    private AuthorizePortAdapter adapter;
    private ListView lvPort;
    private RelativeLayout layout_noData;
    private TextView tv_noDataTip;
    private LinearLayout layoutBtn_check;
    /**
     * Position of the last tapped row, read later by the chooser and the delete confirmation, so
     * they act on whichever row was tapped most recently.
     */
    private int currentClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_sendport);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes ports added or edited in the screens started from here
        // show up on return.
        initDate();
    }

    private void initView() {
        findViewById(R.id.btn_send).setVisibility(View.VISIBLE);
        lvPort = (ListView) findViewById(R.id.lv_port);
        lvPort.setOnItemClickListener(this);
        tv_noDataTip = (TextView) findViewById(R.id.tv_no_date);
        layout_noData = (RelativeLayout) findViewById(R.id.no_date);
        layoutBtn_check = (LinearLayout) findViewById(R.id.btn_send_true);
        layoutBtn_check.setOnClickListener(this);
        // Stays disabled until `getPortBack` finds at least one port.
        layoutBtn_check.setEnabled(false);
        TextView tView = (TextView) findViewById(R.id.tv_bottom_btn);
        tView.setText(R.string.port_invalide);
    }

    private void initDate() {
        showDialog();
        mControl.getAuthPortList();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_txt, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_add:
                Intent intent = new Intent(this, AddPublishHousePortActivity.class);
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send_true:
                // Re-setting the same adapter makes the ListView rebind every row, so the checking
                // state appears at once.
                adapter.setChecking();
                lvPort.setAdapter(adapter);
                mControl.getPortListStatus();
                break;
        }
    }

    public void getPortBack() {
        portEntityList = mModel.getList("ports");
        if (portEntityList == null || portEntityList.size() == 0) {
            lvPort.setVisibility(View.GONE);
            layout_noData.setVisibility(View.VISIBLE);
            tv_noDataTip.setText("没有添加发房端口");
            layoutBtn_check.setEnabled(false);
        } else {
            lvPort.setVisibility(View.VISIBLE);
            layout_noData.setVisibility(View.GONE);
            layoutBtn_check.setEnabled(true);
        }
        adapter = new AuthorizePortAdapter(this);
        adapter.getDate().addAll(portEntityList);
        lvPort.setAdapter(adapter);
    }

    public void getPortListStatusCallback() {
        boolean isClicked = false;
        List<PortStatusEntity> stateResult = mModel.getList("stateMap");
        // Each status is matched against each port by id, and ports without a status keep their
        // previous state. Example: statuses A unfinished and B finished with "ok", ports A, B, C:
        // A becomes "checking", B becomes "ok", C is unchanged.
        for (int i = 0; i < stateResult.size(); i++) {
            String id = stateResult.get(i).getId();
            for (int j = 0; j < portEntityList.size(); j++) {
                if (portEntityList.get(j).getId().equals(id)) {
                    if (!stateResult.get(i).isFinished()) {
                        isClicked = true;
                        portEntityList.get(j).setState("checking");
                    } else {
                        portEntityList.get(j).setState(stateResult.get(i).getState());
                    }
                    portEntityList.get(j).setDesc(stateResult.get(i).getDesc());
                }
            }
        }
        // The check button stays disabled while any matched port is still unfinished, which
        // prevents a new check from starting during one in progress.
        if (isClicked) {
            layoutBtn_check.setEnabled(false);
        } else {
            layoutBtn_check.setEnabled(true);
        }

        // A local adapter is built here; the field still holds the adapter from `getPortBack`, and
        // that is the one the next check click calls `setChecking` on.
        AuthorizePortAdapter adapter = new AuthorizePortAdapter(this);
        adapter.getDate().addAll(portEntityList);
        lvPort.setAdapter(adapter);
    }

    public void deleteProtCallBack() {
        // Closes the progress dialog shown before the delete; `initDate` then shows a new one and
        // fetches the list again.
        hideDialog();
        initDate();
    }


    /**
     * list点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        currentClick = position;
        OptionalDialog dialog = new OptionalDialog(this, this);
        dialog.setTitle(getString(R.string.please_choose));
        dialog.addButton(getString(R.string.edit_login_info), EDIT_ACCOUNT_INFO).addButton(getString(R.string.delete_port), DELETE_PORT).show();
    }

    /**
     * 选项框点击事件
     */
    @Override
    public void onOptionalBtnClick(View view) {
        // The tag is the int passed to `addButton`, read back through its string form.
        int id = Integer.valueOf(view.getTag().toString());
        switch (id) {
            case DELETE_PORT:
                TipDialog.onWarningDialog(SendPortActivity.this, "您确定要删除这个端口么？", "提示", "确定", new TipDialog.SureListener() {
                    @Override
                    public void onClick(View view) {
                        // The bounds check skips the delete if the list was reloaded with fewer
                        // entries after the row was tapped.
                        if (portEntityList != null && portEntityList.size() > currentClick) {
                            showCancelableDialog();
                            mControl.deleteAuthorizePort(portEntityList.get(currentClick).getId());
                        }
                    }
                });
                break;
            case EDIT_ACCOUNT_INFO:
                AuthorizePortEntity portEntity = portEntityList.get(currentClick);
                // A forward value of "1" opens web-view authorization for the port's
                // `sendPortEntity`, with `ADD_PUBLISH` as the request code; any other value opens
                // the account form prefilled with the port's name, ids and credentials.
                if ("1".equals(portEntity.getForward())) {
                    Intent intent = new Intent(this, PortAuthWebViewActivity.class);
                    intent.putExtra("sendPort", portEntity.getSendPortEntity());
                    startActivityForResult(intent, ADD_PUBLISH);
                } else {
                    Intent intent = new Intent(this, PublishPortAuthorizeActivity.class);
                    intent.putExtra("webName", portEntity.getPort_name());
                    intent.putExtra("portId", portEntity.getPort_id());
                    intent.putExtra("id", portEntity.getId());
                    intent.putExtra("account", portEntity.getAccount());
                    intent.putExtra("password", portEntity.getPassword());
                    startActivity(intent);
                }

                break;
        }
    }
}
