/*
 * Lists pending image uploads in a ListView. It places the head of the video upload queue, if
 * there is one, first, then every entry of the image upload queue, in queue order. The adapter is
 * bound only after both are added, and onDestroy clears it.
 */
package com.dalmevio.beaver.activity;

import android.os.Bundle;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.adaper.UpLoadImageAdapter;
import com.dalmevio.beaver.control.BaseControl;
import com.dalmevio.beaver.entity.UploadImageItemEntity;
import com.dalmevio.beaver.module.ProgressCollectionManager;
import com.dalmevio.beaver.module.ProgressesBuilder;
import com.dalmevio.beaver.module.video.ProgressVideoCollectionManager;
import com.dalmevio.beaver.widget.ImageUpItem;

import java.util.LinkedList;

import org.holoeverywhere.widget.ListView;

public class ToolsUploadImagActivity extends BaseActivity<BaseControl>{
	private ListView listView;
	private UpLoadImageAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true); 
		setContentView(R.layout.ac_upload_img);
		initView();
	}
	private void initView() {
		listView=(ListView) findViewById(R.id.lv_img);
		mAdapter=new UpLoadImageAdapter(this,listView);
		// 获得上传视频的队列
		LinkedList<ProgressesBuilder<UploadImageItemEntity, ImageUpItem>> videoList=ProgressVideoCollectionManager
				.getInstance(UploadImageItemEntity.class,ImageUpItem.class).getListData();
		// Only the first queued video is shown; a null or empty queue adds nothing.
		if(videoList!=null && videoList.size()>0){
			mAdapter.getDate().add(videoList.get(0));
		}
		LinkedList<ProgressesBuilder<UploadImageItemEntity, ImageUpItem>> uploadList = 
				ProgressCollectionManager.getInstance(UploadImageItemEntity.class, ImageUpItem.class).getListData();
		// Appended after the video entry, so the video entry stays at position 0.
		mAdapter.getDate().addAll(uploadList);
		listView.setAdapter(mAdapter);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the adapter's data once the screen is destroyed.
		mAdapter.clearAll();
	}
}
