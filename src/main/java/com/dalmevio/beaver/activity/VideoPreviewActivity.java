/*
 * Previews one video passed in the "uploadEntity" extra, showing its first frame, duration and
 * file size, and plays it when the frame is tapped. The upload button first checks that the file
 * can be read and is within the size and length limits. Off wifi, it then asks for confirmation
 * before queuing the entity with ProgressVideoCollectionManager. Once the queued notice is
 * acknowledged, the screen sets RESULT_OK and finishes. durationLong, set while the length is read
 * in initValues, is the shared state that checkVideo later relies on.
 */
package com.dalmevio.beaver.activity;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.control.BaseControl;
import com.dalmevio.beaver.control.NavigateManager;
import com.dalmevio.beaver.entity.UploadImageItemEntity;
import com.dalmevio.beaver.module.video.ProgressVideoCollectionManager;
import com.dalmevio.beaver.util.StorageUtils;
import com.dalmevio.beaver.util.TipDialog;
import com.dalmevio.beaver.util.TipTool;
import com.dalmevio.beaver.widget.ImageUpItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;

import org.holoeverywhere.widget.TextView;

public class VideoPreviewActivity extends BaseActivity<BaseControl> implements
        View.OnClickListener {
    private TextView mVideoLength;
    private TextView mVideoSize;
    private ImageView mPreviewVideo;
    /**
     * Display strings for the length and size: either formatted values, or "未知" when the value is
     * unknown.
     */
    private String videoLen, videoSize;
    /**
     * Whole seconds set by getVideoLength; checkVideo compares it with 60, and it keeps its
     * initial 0 when the length could not be read.
     */
    private long durationLong;
    DisplayImageOptions options;
    private UploadImageItemEntity uploadImageItemEntity;
    private String videoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        initActionBar();
        initViews();
        initValues();
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);

        View mCustomView = mInflater.inflate(R.layout.custom_title, null);
        android.widget.TextView mTitleTextView = (android.widget.TextView) mCustomView
                .findViewById(R.id.title);
        android.widget.TextView mSubtitle = (android.widget.TextView) mCustomView
                .findViewById(R.id.subtitle);
        mTitleTextView.setText("上传视频");
        mSubtitle.setText(R.string.upload);
        ImageView closeButton = (ImageView) mCustomView
                .findViewById(R.id.iv_close);
        mSubtitle.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        actionBar.setCustomView(mCustomView);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    private void initViews() {
        // Fade-in over 200 ms, memory and disk caching, and default_img while loading, for an
        // empty URI and on failure; used only when no frame can be extracted.
        options = new DisplayImageOptions.Builder()
                .displayer(new FadeInBitmapDisplayer(200)).cacheInMemory(true)
                .cacheOnDisc(true).showImageOnLoading(R.drawable.default_img)
                .showImageForEmptyUri(R.drawable.default_img)
                .showImageOnFail(R.drawable.default_img).build();
        mPreviewVideo=(ImageView) findViewById(R.id.video_preview);
        mVideoLength=(TextView) findViewById(R.id.video_length);
        mVideoSize= (TextView) findViewById(R.id.video_size);
        mPreviewVideo.setOnClickListener(this);
    }

    private void initValues() {
        uploadImageItemEntity = (UploadImageItemEntity) getIntent()
                .getSerializableExtra("uploadEntity");
        videoUri = uploadImageItemEntity.getVideoPath();
        String proP = "file://";
        String realPath = videoUri;
        if (videoUri.startsWith(proP)) {
            realPath = videoUri.substring(7);
            uploadImageItemEntity.setVideoPath(realPath);
        }
        // getVideoLength must run here, before any upload click, because it is what sets
        // durationLong.
        videoLen = getVideoLength(realPath);
        videoSize = getVideoSize(realPath);
        Bitmap bitmap = getVideoClip(realPath);
        if (bitmap != null) {
            mPreviewVideo.setImageBitmap(bitmap);
        } else {
            ImageLoader.getInstance().displayImage(videoUri, mPreviewVideo,
                    options);
        }
        mVideoLength.setText("时长：" + videoLen);
        mVideoSize.setText("大小：" + videoSize);
    }

    private String getVideoSize(String url) {

        File file = new File(url);
        if (file.exists()) {
            // The byte count is formatted by StorageUtils; a missing file gives "未知".
            return StorageUtils.getFormatFromByte(file.length());
        }
        return "未知";
    }

    /***
     * MediaMetadataRetriever需要api 10及以上
     */
    @TargetApi(10)
    private String getVideoLength(String url) {
        android.media.MediaMetadataRetriever mmr = new android.media.MediaMetadataRetriever();
        try {
            if (url != null) {
                // Duration metadata is in milliseconds and is cut to whole seconds. For example,
                // 75500 ms gives 75, which is over 60, so it prints as 75/60 = 1 minute and 75%60
                // = 15 seconds, "1分15秒"; exactly 60 prints "60秒". Missing metadata makes parseLong
                // throw, so the result is "未知" and durationLong is left as it was.
                mmr.setDataSource(url);
                String duration = mmr.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
                durationLong = Long.parseLong(duration)/1000;
                if(durationLong<=60){
                    return durationLong+"秒";
                }else {
                    return durationLong/60+"分"+durationLong%60+"秒";
                }
            }
        } catch (Exception ex) {
            // unreadable file or duration: length stays unknown
        } finally {
            // The retriever is released on every path, whether reading succeeded or failed.
            try { mmr.release(); } catch (java.io.IOException ignored) { }
        }
        return "未知";
    }
    @TargetApi(10)
    private Bitmap getVideoClip(String url) {
        android.media.MediaMetadataRetriever mmr = new android.media.MediaMetadataRetriever();
        try {
            if (url != null) {
                mmr.setDataSource(url);
                // getFrameAtTime(0) asks for a frame at time 0 microseconds; a null url or any
                // failure returns null, and initValues then falls back to the image loader.
                return mmr.getFrameAtTime(0);
            }
        } catch (Exception ex) {
            // no frame available: fall back to image loader
        } finally {
            try { mmr.release(); } catch (java.io.IOException ignored) { }
        }
        return null;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.video_preview:
            NavigateManager.gotoPlayVideo(this, uploadImageItemEntity.getImagePath());
            break;
        case R.id.iv_close:
            finish();
            break;
        case R.id.subtitle:
            if(checkVideo()){
                // Off wifi, the upload starts only after the user confirms the warning dialog; on
                // wifi it starts at once. A failed checkVideo has already shown its own tip.
                if(!netWorkUtil.isWifiConnected()){
                    TipDialog.onWarningDialog(this,"您的手机按现在正在使用蜂窝数据网络（未连接wifi），是否现在上传？你也可以取消上传，链接wifi网络后再从本地上传。",
                            "提示", "上传", new TipDialog.SureListener() {
                                @Override
                                public void onClick(View v) {
                                    uploadRealVideo();
                                }
                            });
                }else {
                    uploadRealVideo();
                }
            }
            break;
        }
    }

    private void uploadRealVideo() {
        // Hands the entity to the ProgressVideoCollectionManager instance for
        // UploadImageItemEntity and ImageUpItem; the dialog that follows tells the user where to
        // watch progress.
        ProgressVideoCollectionManager.getInstance(UploadImageItemEntity.class,ImageUpItem.class).addElement(uploadImageItemEntity);
        TipDialog.onOKDialog(this,"您所选择的视频已经开始上传了。在本app的“工具”界面查看上传进度。在上传完成之前，请不要退出app。","","好的",new TipDialog.CallBackListener() {
            @Override
            public void callback() {
                // RESULT_OK is set only when the user acknowledges the dialog, and the screen
                // closes right after.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private boolean checkVideo() {
        File file=new File(uploadImageItemEntity.getVideoPath());
        if(file.exists() && file.canRead()){
            // The size limit is 100 * 1024 * 1024 = 104857600 bytes; a length over 60 seconds is
            // rejected next. Only a file that exists and can be read reaches the size test.
            if (file.length()>100*1024*1024){
                TipTool.onCreateTip(VideoPreviewActivity.this,"视频过大，视频大小不能超过100M。",TipTool.Status.WRONG);
                return false;
            }else if(durationLong>60){
                TipTool.onCreateTip(VideoPreviewActivity.this,"视频长度不能超过1分钟。",TipTool.Status.WRONG);
                return false;
            }
        }else{
            TipTool.onCreateTip(VideoPreviewActivity.this,"视频文件无法获取。",TipTool.Status.WRONG);
            return false;
        }

        return true;
    }
}
