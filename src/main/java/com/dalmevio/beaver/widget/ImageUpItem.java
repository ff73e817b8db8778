/*
 * Renders one image-upload row: a thumbnail, a progress bar, a status text, and retry and cancel
 * controls, all updated through the ListViewItemProgress methods. Child views are looked up in
 * onFinishInflate, so the row must come from an XML layout holding them before any other method is
 * used. dispathChangeView maps an entity's status onto the error, cancel, finish, queued or
 * progress display. notifyChange forwards an entity to the RefreshListItem if one is set.
 */
package com.dalmevio.beaver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.entity.UploadImageItemEntity;
import com.dalmevio.beaver.module.ListViewItemProgress;
import com.dalmevio.beaver.vo.ProgressEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.TextView;

public class ImageUpItem extends LinearLayout implements ListViewItemProgress<UploadImageItemEntity> {
    private ImageView uploadImage;
    private ProgressBar progressBar;
    private StatusTextView tv_start;
    private TextView tv_retry;
    private TextView tv_cancel;
    private DisplayImageOptions options;
    private RefreshListItem refreshlistener;

    public void setRefreshlistener(RefreshListItem listener) {
        this.refreshlistener = listener;
    }

    public interface RefreshListItem {
        void refresh(UploadImageItemEntity entity);
    }

    public ImageUpItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ImageUpItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageUpItem(Context context) {
        super(context);
    }

    /**
     * The constructors do no setup. Children exist only after inflation finishes, so the lookups
     * happen here.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        // Loading, empty-URI and failure cases all show default_img. Loaded bitmaps fade in over
        // 200 ms and are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .displayer(new FadeInBitmapDisplayer(200))
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnLoading(R.drawable.default_img)
                .showImageForEmptyUri(R.drawable.default_img)
                .showImageOnFail(R.drawable.default_img)
                .build();
        uploadImage = (ImageView) this.findViewById(R.id.upload_image);
        progressBar = (ProgressBar) this.findViewById(R.id.progress_img);
        tv_start = (StatusTextView) this.findViewById(R.id.tv_start);
        tv_retry = (TextView) this.findViewById(R.id.tv_retry);
        tv_cancel = (TextView) this.findViewById(R.id.tv_cancel);
    }

    @Override
    public void initView(UploadImageItemEntity t) {
        ImageLoader.getInstance().displayImage((t.getImagePath().startsWith("/") ? "file://" : "") + t.getImagePath(), uploadImage, options);
        dispathChangeView(t);
    }

    @Override
    public void setProgress(int mFileSize, int mTotalFileSize, long mByteSize, long mTotalByteSize) {
        // While bytes are moving, retry is hidden and cancel stays available.
        tv_retry.setVisibility(INVISIBLE);
        tv_cancel.setVisibility(VISIBLE);
        changeProgress(mByteSize, mTotalByteSize);
    }

    /**
     * Shows the upload progress in percent; 100% is held at 99% until finished.
     */
    private void changeProgress(long mByteSize, long mTotalByteSize) {
        // For example, 512 of 2048 bytes gives 25.0, which shows 25%. intValue truncates, so 99.7
        // shows 99.
        double progress = mByteSize * 100.00 / mTotalByteSize;
        int progresstwo = new Double(progress).intValue();
        // A full byte count displays 99, so the bar reaches 100 only when finish() runs.
        if (progresstwo == 100) {
            progressBar.setProgress(99);
            tv_start.setText("99%");
        } else {
            progressBar.setProgress(progresstwo);
            tv_start.setText(progresstwo + "%");
        }
    }

    @Override
    public void finish() {
        tv_retry.setVisibility(INVISIBLE);
        tv_cancel.setVisibility(INVISIBLE);
        tv_start.setText("已完成");
        progressBar.setProgress(100);
    }

    @Override
    public void finishUp() {
        tv_retry.setVisibility(INVISIBLE);
        tv_cancel.setVisibility(INVISIBLE);
        tv_start.setText("已完成");
        // This uses the same status text and hidden controls as finish(), but the bar stops at 99
        // instead of 100.
        progressBar.setProgress(99);
    }

    @Override
    public void error() {
        // After a failure both retry and cancel are shown, and the bar resets to 0.
        tv_retry.setVisibility(VISIBLE);
        tv_cancel.setVisibility(VISIBLE);
        tv_start.setText("上传失败");
        progressBar.setProgress(0);
    }

    @Override
    public void cancel() {
        tv_retry.setVisibility(INVISIBLE);
        tv_cancel.setVisibility(INVISIBLE);
        tv_start.setText("已取消");
        progressBar.setProgress(0);
    }

    @Override
    public void notifyChange(UploadImageItemEntity t) {
        if (refreshlistener != null) {
            refreshlistener.refresh(t);
        }
    }

    @Override
    public void dispathChangeView(UploadImageItemEntity t) {
        // The status comes from the entity. Any status not listed leaves the row unchanged.
        switch (t.getStatus()) {
            case ERROR:
                error();
                break;
            case CANCEL:
                cancel();
                break;
            case FINISH:
                finish();
                break;
            case INIT:
                tv_retry.setVisibility(INVISIBLE);
                tv_cancel.setVisibility(VISIBLE);
                // The bar shows the saved progress, then the percentage text is overwritten with
                // the same status text init() uses, while the bar keeps its value.
                changeProgress(t.getProgressEntity().getmByteSize(), t.getProgressEntity().getmTotalByteSize());
                tv_start.setText("排队中");
                break;
            case PROGRESS:
                ProgressEntity entity = t.getProgressEntity();
                // This goes through setProgress so that the retry and cancel visibility matches a
                // live update.
                setProgress(entity.getmFileSize(), entity.getmTotalFileSize(), entity.getmByteSize(), entity.getmTotalByteSize());
                break;
            default:
                break;
        }
    }

    @Override
    public void init() {
        // Resets to the queued display with an empty bar, unlike the INIT case in
        // dispathChangeView, which keeps the stored progress.
        tv_retry.setVisibility(INVISIBLE);
        tv_cancel.setVisibility(VISIBLE);
        progressBar.setProgress(0);
        tv_start.setText("排队中");
    }
}
