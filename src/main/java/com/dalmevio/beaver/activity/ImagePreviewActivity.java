/*
 * Opens the camera as soon as it is created and writes the shot to a timestamped file on external
 * storage, then previews the result. Close starts a fresh instance of this screen to take another
 * shot. Next adds the shot as a selected upload item and moves to PickedImageActivity. Cancelling
 * the camera returns to UploadImagePickActivity. The count, countExtract, images, house_id, type
 * and from values are carried through every one of these hops.
 */
package com.dalmevio.beaver.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.entity.UploadImageItemEntity;
import com.dalmevio.im.utils.KFTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.TextView;

public class ImagePreviewActivity extends Activity
		implements View.OnClickListener {
	private ImageView ivImage, ivClose;
	private TextView tvNext;
	private String house_id, type, theLarge;
	private int maxTotal;
	public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	private DisplayImageOptions options;
	private ArrayList<UploadImageItemEntity> entities;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_preview_layout);
		// The preview fades in over 200 ms, is cached in memory and on disc, and uses default_img
		// while loading, for an empty URI, or on failure.
		options = new DisplayImageOptions.Builder()
				.displayer(new FadeInBitmapDisplayer(200))
				.cacheInMemory(true).cacheOnDisc(true)
				.showImageOnLoading(R.drawable.default_img)
				.showImageForEmptyUri(R.drawable.default_img)
				.showImageOnFail(R.drawable.default_img).build();
		initView();
		initListener();
		initValue();
	}

	@SuppressWarnings("unchecked")
	private void initValue() {
		// With no "count" extra the limit is 10.
		maxTotal = getIntent().getIntExtra("count", 10);
		house_id = getIntent().getStringExtra("house_id");
		type = getIntent().getStringExtra("type");
		entities = (ArrayList<UploadImageItemEntity>) getIntent()
				.getSerializableExtra("images");
		// A missing list becomes empty so Next can append to it and later screens always receive a
		// list.
		if (entities == null) {
			entities = new ArrayList<UploadImageItemEntity>();
		}
		// The camera launches from creation, so each instance of this screen covers exactly one
		// capture.
		takePhoto();
	}

	private void initListener() {
		ivClose.setOnClickListener(this);
		tvNext.setOnClickListener(this);
	}

	private void initView() {
		ivImage = (ImageView) findViewById(R.id.image_preview);
		ivClose = (ImageView) findViewById(R.id.image_close);
		tvNext = (TextView) findViewById(R.id.next);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_close:
			// This retakes the photo: the current shot is not added to entities, and the new
			// instance opens the camera again.
			Intent intent2 = new Intent(this, ImagePreviewActivity.class);
			intent2.putExtra("count", maxTotal);
			intent2.putExtra("countExtract",
					getIntent().getIntExtra("countExtract", 0));
			intent2.putExtra("images", entities);
			intent2.putExtra("house_id", house_id);
			intent2.putExtra("type", type);
			intent2.putExtra("from", getIntent().getStringExtra("from"));
			startActivity(intent2);
			finish();
			break;
		case R.id.next:
			// theLarge stays null when storage was not mounted at capture time, so Next only
			// repeats the toast.
			if (theLarge == null) {
				Toast.makeText(this, getString(R.string.no_sd), Toast.LENGTH_SHORT)
						.show();
				break;
			}
			UploadImageItemEntity itemEntity = new UploadImageItemEntity();
			itemEntity.setImagePath(theLarge);
			itemEntity.setSelected(true);
			itemEntity.setHouse_id(house_id);
			itemEntity.setType(type);
			entities.add(itemEntity);
			Intent intent = new Intent(this, PickedImageActivity.class);
			// CLEAR_TOP brings an existing PickedImageActivity forward, removing the screens above
			// it instead of stacking a new copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("count", maxTotal);
			intent.putExtra("countExtract",
					getIntent().getIntExtra("countExtract", 0));
			intent.putExtra("images", entities);
			intent.putExtra("house_id", house_id);
			intent.putExtra("type", type);
			intent.putExtra("from", getIntent().getStringExtra("from"));
			startActivity(intent);
			finish();
			break;
		}
	}

	private void takePhoto() {
		String SDState = Environment.getExternalStorageState();
		if (SDState.equals(Environment.MEDIA_MOUNTED)) {

			// The name has one-second precision, so two captures within the same second map to the
			// same path.
			SimpleDateFormat df = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
			String themp = df.format(new Date());
			theLarge = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + KFTools.SDCARD_PIC_PATH + themp;
			File temp = new File(theLarge);
			// The camera app writes to EXTRA_OUTPUT, so the directory must exist before the intent
			// starts.
			if (!temp.getParentFile().exists()) {
				temp.getParentFile().mkdirs();
			}
			Uri uri = Uri.fromFile(temp);
			Intent it = new Intent("android.media.action.IMAGE_CAPTURE");
			it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(it, SELECT_PIC_BY_TACK_PHOTO);
		} else
			Toast.makeText(this, getString(R.string.no_sd), Toast.LENGTH_SHORT)
					.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case SELECT_PIC_BY_TACK_PHOTO:
			if (resultCode == RESULT_OK) {
				// The image is read back from the path chosen in takePhoto, not from the returned
				// data. Result codes other than OK and CANCELED do nothing.
				ivImage.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage("file://" + theLarge,
						ivImage, options);
			} else if (resultCode == RESULT_CANCELED) {
				// Cancelling returns the unchanged entities to the picker and closes this screen.
				Intent intent1 = new Intent(this, UploadImagePickActivity.class);
				intent1.putExtra("count", maxTotal);
				intent1.putExtra("countExtract",
						getIntent().getIntExtra("countExtract", 0));
				intent1.putExtra("house_id", house_id);
				intent1.putExtra("from", getIntent().getStringExtra("from"));
				intent1.putExtra("type", type);
				intent1.putExtra("images", entities);
				startActivity(intent1);
				finish();
			}
			break;
		}
	}
}
