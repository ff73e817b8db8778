/*
 * Chooses which authorized ports a house publication goes to, optionally at a scheduled time, and
 * submits it. Without a "publish_id" extra it loads the ports and checks all of them by default;
 * with one, the list is hidden and only the time can be edited. `submit` builds the request from
 * the intent's "pairs" and "images" and calls `publishHouse`. Images with a "file" path are kept
 * in `localFile` for `addGatherBack`, which stamps them with the returned id, starts
 * `UpLoadImgService` and opens the finish screen.
 */
package com.dalmevio.beaver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.adaper.AuthorizePortCheckAdapter;
import com.dalmevio.beaver.control.SingleControl;
import com.dalmevio.beaver.entity.AuthorizePortEntity;
import com.dalmevio.beaver.entity.UploadImageItemEntity;
import com.dalmevio.beaver.service.UpLoadImgService;
import com.dalmevio.beaver.util.NameValueUtil;
import com.dalmevio.beaver.util.StringUtils;
import com.dalmevio.beaver.util.TipTool;
import com.dalmevio.beaver.widgetext.DateTimeTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.Switch;

/**
 * 选择发送端口
 */
public class SendPortSelectActivity extends BaseActivity<SingleControl> implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private ListView lView;
    private AuthorizePortCheckAdapter adapter;
    private DateTimeTextView timeTextView;
    private Switch timeSwitch;
    private LinearLayout llcontainerLayout;
    private View footView;
    /**
     * Null until `submit` runs; `addGatherBack` reads it to know which images still need
     * uploading.
     */
    private ArrayList<UploadImageItemEntity> localFile;//保存待上传的图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_sendportsel);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initTimeSelect();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so ports added through the footer appear when the user returns.
        intDate();
    }

    private void intDate() {
        // A non-null "publish_id" selects edit-time mode: no port list and no port request.
        if (getIntent().getStringExtra("publish_id") != null) {
            lView.setVisibility(View.GONE);
            findViewById(R.id.div_hint).setVisibility(View.GONE);
            getSupportActionBar().setTitle(R.string.edit_publish_time);
        } else {
            lView.setVisibility(View.VISIBLE);
            showDialog();
            mControl.getAuthPortList();
        }
    }

    private void initView() {
        timeSwitch = (Switch) findViewById(R.id.time_switch);
        timeSwitch.setOnCheckedChangeListener(this);
        timeSwitch.setChecked(false);
        lView = (ListView) findViewById(R.id.house_port_list);
    }

    private void initTimeSelect() {
        llcontainerLayout = (LinearLayout) findViewById(R.id.time_container);
        // "layout_inflater" is the value of `Context.LAYOUT_INFLATER_SERVICE`.
        LayoutInflater inflater = (LayoutInflater) superGetSystemService("layout_inflater");
        timeTextView = (DateTimeTextView) inflater.inflate(R.layout.datetimeview, null);
        timeTextView.setlayoutInflater(inflater);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llcontainerLayout.addView(timeTextView, params);
        // Hidden until the switch is turned on; `onCheckedChanged` toggles it.
        llcontainerLayout.setVisibility(View.GONE);
    }

    public void getPortBack() {
        List<AuthorizePortEntity> data = (List<AuthorizePortEntity>) mModel.getList("ports");
        adapter = new AuthorizePortCheckAdapter(this);
        // `getPortBack` runs again on each resume, so the previous footer is removed before a new
        // one is added to keep them from stacking.
        lView.removeFooterView(footView);
        footView = getLayoutInflater().inflate(R.layout.tv_sendportadd);
        footView.setOnClickListener(this);
        // Passing false keeps the footer from being selectable as a list item; its own click
        // listener handles taps.
        lView.addFooterView(footView, null, false);
        if (data == null || data.size() == 0) {
            lView.setAdapter(adapter);
        } else {
            adapter.getDate().clear();
            adapter.getCheckList().clear();
            adapter.getDate().addAll(data);
            // Filling the check list with the same data starts every port as checked.
            adapter.getCheckList().addAll(data);
            lView.setAdapter(adapter);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_submit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_submit:
                submit();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void submit() {
        // In edit mode an empty selection is allowed; otherwise at least one checked port is
        // required, else a toast asks the user to choose a port.
        if (getIntent().getStringExtra("publish_id") != null || (adapter != null && adapter.getCheckList() != null && adapter.getCheckList().size() != 0)) {
            ArrayList<NameValueUtil.NameValue> nameValue = (ArrayList<NameValueUtil.NameValue>) getIntent().getSerializableExtra("pairs");
            ArrayList<UploadImageItemEntity> images = (ArrayList<UploadImageItemEntity>) getIntent().getSerializableExtra("images");
            localFile = new ArrayList<UploadImageItemEntity>();
            if (images != null) {
                // Example: one "file" path and two "http" paths b and c give a `localFile` of one
                // item, photo_urls "b;c;" with a trailing semicolon, and upload_count "1". Paths
                // with any other prefix are dropped.
                String urlString = "";
                for (UploadImageItemEntity item : images) {
                    if (item!=null&&item.getImagePath()!=null){
                        if (item.getImagePath().startsWith("file")) {
                            localFile.add(item);
                        } else if (item.getImagePath().startsWith("http")) {
                            urlString += item.getImagePath() + ";";
                        }
                    }

                }
                nameValue.add(new NameValueUtil.NameValue("photo_urls", urlString));
                nameValue.add(new NameValueUtil.NameValue("upload_count", localFile.size() + ""));
            }
            // In new-publish mode this adds a "publish_id" pair with a null value.
            nameValue.add(new NameValueUtil.NameValue("publish_id", getIntent().getStringExtra("publish_id")));
            // The adapter is null in edit mode, so auth_ids is sent as null there.
            nameValue.add(new NameValueUtil.NameValue("auth_ids", adapter != null ? adapter.getIds() : null));

            if (timeSwitch.isChecked()) {
                // Converts milliseconds to whole seconds with integer division, e.g. 90,500 ms
                // gives "90".
                nameValue.add(new NameValueUtil.NameValue("order_time", (timeTextView.getCalendar().getTimeInMillis() / 1000) + ""));
            }
            showDialog();
            // `publish_id` is passed both as a pair and as a separate argument.
            mControl.publishHouse(StringUtils.transformation(nameValue, NameValuePair.class), getIntent().getStringExtra("publish_id"));

        } else {
            TipTool.onCreateToastDialog(this, "请选择发房端口");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            llcontainerLayout.setVisibility(View.VISIBLE);
        } else {
            llcontainerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_port:
                Intent intent = new Intent(this, AddPublishHousePortActivity.class);
                startActivity(intent);
                break;
        }
    }

    public void addGatherBack() {
        String id = (String) mModel.get("id");
        // Only runs when `submit` found "file" images; each one gets the house id from the model
        // before the service uploads it.
        if (localFile != null && localFile.size() > 0) {
            for (UploadImageItemEntity item : localFile) {
                item.setHouse_id(id);
            }
            UpLoadImgService.startService(SendPortSelectActivity.this, "addGather", localFile, getIntent().getStringExtra("type"));
        }

        // The finish screen opens whether or not any upload was started.
        Intent intent = new Intent(this, PublishHouseFinishSure.class);
        startActivity(intent);
    }
}
