/*
 * Image picker for an upload flow: a grid of local images filtered by a category list, under a
 * custom action bar with a title, a Next label and a close icon. initView asks UploadControl for
 * data with the preselected images and category "All" at position 0. getInitDataCallBack then
 * reads "datalist", "cate" and "category" from the model and rebuilds both adapters. Picking a
 * category repeats that cycle with its name and position. Next, and taking a photo, forward the
 * limits, house id, type, origin and selection to the next screen; close and Back go through
 * exitAc.
 */
package com.dalmevio.beaver.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.adaper.ImageCategoryAdapter;
import com.dalmevio.beaver.adaper.ImageGridAdapter;
import com.dalmevio.beaver.control.UploadControl;
import com.dalmevio.beaver.entity.CategoryImageEntity;
import com.dalmevio.beaver.entity.UploadImageItemEntity;
import com.dalmevio.beaver.proxy.ModelMap;
import com.dalmevio.beaver.util.NetWorkUtil;
import com.dalmevio.beaver.util.TipDialog;
import com.dalmevio.beaver.util.TipTool;

import java.util.ArrayList;
import java.util.List;

public class UploadImagePickActivity extends
		BaseActivity<UploadControl> implements View.OnClickListener,AdapterView.OnItemClickListener {

	private ListView cateView;
	private View coverView;
	private TextView cateTextView;
	private GridView gridView;
	/**
	 * Images already counted against the limit; take_photo adds the current selection to this and
	 * compares the total with maxCount.
	 */
	private int countExtract;
	/**
	 * Defaults to 0 when the "count" extra is missing; take_photo then always warns, since any
	 * total is at least 0.
	 */
	private int maxCount;

	/**
	 * Images passed in under "images", or an empty list; handed to the control on every load and
	 * to each new grid adapter.
	 */
	private ArrayList<UploadImageItemEntity> selectedEntities;
	private LinearLayout iv_takePhoto;
	private LinearLayout iv_pickPhoto;
	private ImageGridAdapter adapter;
	private List<CategoryImageEntity> categories;
	private List<UploadImageItemEntity> dataList;
	private ImageCategoryAdapter icAdapter;
	private BackListenr backListenr=new BackListenr();
	private String house_id;
	private String type;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_image);
		maxCount = getIntent().getIntExtra("count", 0);
		countExtract = getIntent().getIntExtra("countExtract", 0);
		house_id = getIntent().getStringExtra("house_id");
		type = getIntent().getStringExtra("type");
		
		selectedEntities = (ArrayList<UploadImageItemEntity>) getIntent().getSerializableExtra(
				"images");
		if (selectedEntities == null) {
			selectedEntities = new ArrayList<UploadImageItemEntity>();
		}
		initView();
		initListener();
		initValue();
	}

	private void initValue() {
		ActionBar actionBar = getSupportActionBar();
		// Hides the stock home icon and title so the inflated custom view fills the action bar.
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View mCustomView = mInflater.inflate(R.layout.custom_title, null);
		TextView mTitleTextView = (TextView) mCustomView
				.findViewById(R.id.title);
		TextView mSubtitle = (TextView) mCustomView
				.findViewById(R.id.subtitle);

		mTitleTextView.setText(R.string.select_image_head);
		mSubtitle.setText(R.string.next);
		ImageView closeButton = (ImageView) mCustomView
				.findViewById(R.id.iv_close);
		// The subtitle acts as Next and the close icon as exit; both reach onClick through its
		// subtitle and iv_close cases.
		mSubtitle.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		actionBar.setCustomView(mCustomView);
		actionBar.setDisplayShowCustomEnabled(true);

	}

	private void initView() {
		iv_takePhoto = (LinearLayout) findViewById(R.id.take_photo);
		iv_pickPhoto = (LinearLayout) findViewById(R.id.pick_photo);
		cateView = (ListView) findViewById(R.id.category_list);
		cateTextView = (TextView) findViewById(R.id.image_category);
		coverView = findViewById(R.id.cover_bg);
		gridView = (GridView) findViewById(R.id.gridview);
		// A transparent selector stops the grid from drawing its default press highlight.
		gridView.setSelector(new ColorDrawable(0));
		mControl.getInitData(selectedEntities,"All",0);
	}

	private void initListener() {
		iv_takePhoto.setOnClickListener(this);
		iv_pickPhoto.setOnClickListener(this);

		coverView.setOnClickListener(this);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			exitAc();
			return true;
		case R.id.menu_next:
			// Next needs at least one selected image and a network connection; otherwise a toast
			// appears and the screen stays.
			if (adapter.getSelectedItems().size() == 0) {
				TipTool.onCreateToastDialog(this,
						getString(R.string.please_pick_photo));
			} else {
				if(new NetWorkUtil(this).isNetConnected()){
					Intent intent = new Intent(this, PickedImageActivity.class);
					// CLEAR_TOP with SINGLE_TOP brings an existing PickedImageActivity forward
					// instead of stacking a new one; this screen then finishes.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("from", getIntent().getStringExtra("from"));
					intent.putExtra("count", maxCount);
					intent.putExtra("countExtract", countExtract);
					intent.putExtra("house_id", house_id);
					intent.putExtra("type", type);
					intent.putExtra("images", adapter.getSelectedItems());
					startActivity(intent);
					finish();
				}else{
					TipTool.onCreateToastDialog(this,
							getString(R.string.network_error));
				}
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Every finish here, including after Next or photo, uses the push-bottom exit animation.
		overridePendingTransition(R.anim.holding, R.anim.push_bottom_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the dimmed cover closes the category list.
		case R.id.cover_bg:
			cateView.setVisibility(View.GONE);
			coverView.setVisibility(View.GONE);
			break;
		case R.id.pick_photo:
			// pick_photo toggles the category list and its cover together, so they are always
			// visible or hidden as a pair.
			if (cateView.getVisibility() == View.GONE) {
				cateView.setVisibility(View.VISIBLE);
				coverView.setVisibility(View.VISIBLE);
			} else {
				cateView.setVisibility(View.GONE);
				coverView.setVisibility(View.GONE);
			}
			break;
		case R.id.take_photo:
			// adapter is built only in getInitDataCallBack, so taps before the first load are
			// ignored.
			if (adapter == null) {
				return;
			}
			// Example: maxCount 9, countExtract 3 and 6 selected gives 9 >= 9, so the full warning
			// appears; with 5 selected, 8 < 9 opens the preview.
			if ((countExtract + adapter.getSelectedItems().size()) >= maxCount) {
				WarningToastFull();
			} else {
				Intent intent = new Intent(this,
						ImagePreviewActivity.class);
				intent.putExtra("count", maxCount);
				intent.putExtra("countExtract", countExtract);
				intent.putExtra("house_id", house_id);
				intent.putExtra("type", type);
				intent.putExtra("from", getIntent().getStringExtra("from"));
				intent.putExtra("images", adapter.getSelectedItems());
				startActivity(intent);
				finish();
			}

			break;
		case R.id.iv_close:
			exitAc();
			break;
		// Same checks and hand-off as the menu_next item.
		case R.id.subtitle:
			if (adapter.getSelectedItems().size() == 0) {
				TipTool.onCreateToastDialog(this,
						getString(R.string.please_pick_photo));
			} else {
				if(new NetWorkUtil(this).isNetConnected()){
					Intent intent = new Intent(this,
							PickedImageActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("from", getIntent().getStringExtra("from"));
					intent.putExtra("count", maxCount);
					intent.putExtra("countExtract", countExtract);
					intent.putExtra("house_id", house_id);
					intent.putExtra("type", type);
					intent.putExtra("images", adapter.getSelectedItems());
					startActivity(intent);
					finish();
				}else{
					TipTool.onCreateToastDialog(this,
							getString(R.string.network_error));
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always goes through exitAc and is consumed; other keys go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitAc();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	private void exitAc() {
		// A confirmation is asked only when images are selected; otherwise the back action runs at
		// once with a null view.
		if (adapter != null&&adapter.getSelectedItems().size()>0) {
			TipDialog.onWarningDialog(UploadImagePickActivity.this, getString(R.string.giveup_upload), backListenr);
		} else {
			backListenr.onClick(null);
		}
	}


	public void WarningToastFull() {
		// select_full is formatted with maxCount so the message states the limit.
		TipTool.onCreateToastDialog(this,
				String.format(getString(R.string.select_full), maxCount));
	}

	/**
	 * Adds to entitiesA each entity of entitiesB whose image path matches none already in
	 * entitiesA, keeping B's order, and returns the modified entitiesA. Since A grows during the
	 * loop, a later B entry that repeats an earlier one's path is skipped too.
	 */
	public ArrayList<UploadImageItemEntity> mergeEntities(ArrayList<UploadImageItemEntity> entitiesA,
			ArrayList<UploadImageItemEntity> entitiesB) {
		int size = entitiesB.size();
		for (int i = 0; i < size; i++) {
			boolean flag = true;
			for (UploadImageItemEntity entity : entitiesA) {
				if (entity.getImagePath().equals(entitiesB.get(i).getImagePath())) {
					flag = false;
					break;
				}
			}
			if (flag) {
				entitiesA.add(entitiesB.get(i));
			}
		}
		return entitiesA;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Closes the list, marks the chosen category, then reloads the grid for that category's
		// name and position.
		coverView.setVisibility(View.GONE);
		cateView.setVisibility(View.GONE);
		icAdapter.setCurrentEntity(position);
		
		mControl.getInitData(selectedEntities,icAdapter.getItem(position).getName(),position);
	}
	public void getInitDataCallBack(){
		dataList=mModel.getList(new ModelMap.GString("datalist"));
		for(int i=0;i<dataList.size();i++){
			Log.d("image-url", dataList.get(i).getImagePath());
		}
		// "cate" holds the current category's position; it is unboxed and used to index icAdapter
		// for the header text.
		int cate_position=(Integer)mModel.get(new ModelMap.GString("cate"));
		categories=mModel.getList(new ModelMap.GString("category"));
		// A fresh grid adapter is built on every load, so each one gets the limits and the shared
		// selectedEntities again.
		adapter = new ImageGridAdapter(UploadImagePickActivity.this,
				dataList, house_id, type);
		adapter.setTotal(maxCount,countExtract);
		adapter.setEntities(selectedEntities);
		gridView.setAdapter(adapter);
		icAdapter = new ImageCategoryAdapter(getApplicationContext(),categories);
		cateView.setAdapter(icAdapter);
		cateView.setOnItemClickListener(this);
		cateTextView.setText(icAdapter.getItem(cate_position).getCategory());
		// Keeps the list closed after a reload, whether the load was the first or came from a
		// category tap.
		cateView.setVisibility(View.GONE);
	}
	private class BackListenr implements TipDialog.SureListener{

		@Override
		public void onClick(View v) {
			// Reuses the incoming intent, so its extras, such as count and images, travel on to
			// the next screen.
			Intent intent = getIntent();
			String from = intent.getStringExtra("from");
			// When the origin is "newhouse", the user returns to MainTabActivity with
			// addHouseBack, the house id and the type; any other origin only finishes this screen.
			if ("newhouse".equals(from)) {
				intent.putExtra("addHouseBack", true);
				intent.setClass(UploadImagePickActivity.this, MainTabActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("addHouseBack", true);
				intent.putExtra("id", house_id);
				intent.putExtra("type", type);
				startActivity(intent);
				finish();
			} else {
				intent.setClass(UploadImagePickActivity.this, HomeDetailActivity.class);
				finish();
			}
		
		}
		
	}

}
