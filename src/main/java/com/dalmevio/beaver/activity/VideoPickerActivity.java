/*
 * Lets the user pick one existing video from a grid or record a new one with the system camera,
 * and forwards the chosen file, tagged with the house id from the launching Intent, to the video
 * preview screen. onCreate sets up a custom action bar whose subtitle acts as the next button,
 * then asks the controller to load the video list and shows a cancelable dialog. The controller
 * answers through getInitVideoDataCallBack, which builds the grid adapter and hides the dialog. A
 * recorded video comes back in onActivityResult as a content URI, which is resolved to a file path
 * before moving on.
 */
package com.dalmevio.beaver.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.adaper.ImageGridAdapter;
import com.dalmevio.beaver.control.NavigateManager;
import com.dalmevio.beaver.control.UploadControl;
import com.dalmevio.beaver.entity.UploadImageItemEntity;
import com.dalmevio.beaver.proxy.ModelMap;
import com.dalmevio.beaver.util.IsNullOrEmpty;
import com.dalmevio.beaver.util.TipTool;

import java.util.List;

import org.holoeverywhere.widget.GridView;
import org.holoeverywhere.widget.LinearLayout;

public class VideoPickerActivity extends BaseActivity<UploadControl> implements
        View.OnClickListener {
    /**
     * TAKE_VIDEO and QUIT_PICKER are the request codes that onActivityResult acts on.
     */
    private final static int PICK_VIDEO = 100;
    private final static int TAKE_VIDEO = 101;
    public final static int QUIT_PICKER = 102;

    private GridView mGridView;
    private LinearLayout takeButton;
    /**
     * dataList and adapter stay null until getInitVideoDataCallBack runs, so the next button
     * checks adapter for null before it reads any selection.
     */
    private List<UploadImageItemEntity> dataList;
    ImageGridAdapter adapter;
    /**
     * Read from the launching Intent and copied onto each entity sent to the preview, whether it
     * was picked or recorded.
     */
    private String house_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_picker);
        initActionBar();
        initViews();
        initListener();
        initData();
        house_id = getIntent().getStringExtra("house_id");
    }

    /**
     * The dialog shown here is hidden only in getInitVideoDataCallBack, after the controller has
     * supplied the list.
     */
    private void initData() {
        mControl.getInitVideoData();
        showCancelableDialog();
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);

        // The custom view replaces the stock title: its subtitle is the next button and iv_close
        // closes the screen, and both are routed to onClick by view id.
        View mCustomView = mInflater.inflate(R.layout.custom_title, null);
        TextView mTitleTextView = (TextView) mCustomView
                .findViewById(R.id.title);
        TextView mSubtitle = (TextView) mCustomView
                .findViewById(R.id.subtitle);
        mTitleTextView.setText("选择/拍摄视频");
        mSubtitle.setText(R.string.next);
        ImageView closeButton = (ImageView) mCustomView
                .findViewById(R.id.iv_close);
        mSubtitle.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        actionBar.setCustomView(mCustomView);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    private void initViews() {
        takeButton = (LinearLayout) findViewById(R.id.take_video);
        mGridView = (GridView) findViewById(R.id.gridview);
    }

    private void initListener() {
        takeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.take_video:
            takeVideo();
            break;
        case R.id.iv_close:
            finish();
            break;
        case R.id.subtitle:
            // Next needs the grid to be loaded and at least one item selected; otherwise a tip
            // asks the user to choose a video and nothing else happens.
            if(adapter == null || adapter.getSelectedItems() == null || adapter.getSelectedItems().size() == 0){
                TipTool.onCreateTip(this,"请选择上传的视频",TipTool.Status.WRONG);
                return;
            }
            // Only the first selected item is used. Grid items hold the file under the image path,
            // so that path is copied into the video path, the thumbnail bitmap is dropped and the
            // house id is attached before the preview opens.
            UploadImageItemEntity uploadImageItemEntity = (UploadImageItemEntity) adapter.getSelectedItems().get(0);
            uploadImageItemEntity.setVideoPath(uploadImageItemEntity.getImagePath());
            uploadImageItemEntity.setVideoBitmap(null);
            uploadImageItemEntity.setHouse_id(house_id);
            NavigateManager.gotoVideoPreviewActivity(this, uploadImageItemEntity);
            break;
        }
    }

    private void takeVideo() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // An EXTRA_VIDEO_QUALITY of 0 asks the camera app for low-quality recording.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        startActivityForResult(intent, TAKE_VIDEO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        switch (requestCode) {
        case TAKE_VIDEO:
            if (resultCode == Activity.RESULT_OK) {
                if (null != data) {
                    // The returned URI is queried through the content resolver, and the _data
                    // column gives the file path; an empty path means no preview is opened. The
                    // cursor is closed whether or not a row was found.
                    Uri uriVideo = data.getData();
                    Cursor cursor = this.getContentResolver().query(uriVideo,
                            null, null, null, null);
                    if (cursor.moveToNext()) {
                        String strVideoPath = cursor.getString(cursor
                                .getColumnIndex("_data"));
                        if (!IsNullOrEmpty.isEmpty(strVideoPath)) {
                            // A recorded video uses the same path as both its video and image
                            // path, matching what the next button produces for picked items.
                            UploadImageItemEntity uploadVideoItemEntity = new UploadImageItemEntity();
                            uploadVideoItemEntity.setHouse_id(house_id);
                            uploadVideoItemEntity.setVideoPath(strVideoPath);
                            uploadVideoItemEntity.setImagePath(strVideoPath);
                            NavigateManager.gotoVideoPreviewActivity(this,
                                    uploadVideoItemEntity);
                        }
                    }
                    cursor.close();
                }
            }
            break;
        case QUIT_PICKER:
            // When an activity started with request code QUIT_PICKER reports RESULT_OK, the picker
            // closes as well.
            if(resultCode == RESULT_OK){
                finish();
            }
            break;
        }
    }

    public void getInitVideoDataCallBack() {
        // Reads the list the controller stored under "datalist" and builds a video-mode grid
        // adapter bound to the house id; setTotal(1, 0) is applied before the adapter is attached
        // to the grid.
        dataList = mModel.getList(new ModelMap.GString("datalist"));
        adapter = new ImageGridAdapter(this, dataList,house_id,"video");
        adapter.setTotal(1, 0);
        mGridView.setAdapter(adapter);
        hideDialog();
    }

    /**
     * Shows the select_full_video text as an error tip on this screen.
     */
    public void WarningToastFull(){
        TipTool.onCreateTip(this,getString(R.string.select_full_video),TipTool.Status.WRONG);
    }
}
