/*
 * Prepares gathered house data for publishing by loading editable parameters, tracking picked
 * images and submitting to port selection. initData reads the ids and either asks for sale or rent
 * first, when publish_id is set, or loads the parameters at once through mControl.getGatherParams.
 * CallBack then turns the returned "pictures" into images. The image pickers return their list
 * through onNewIntent, and submit forwards the fields, type and images to SendPortSelectActivity.
 */
package com.dalmevio.beaver.activity;

import android.content.Intent;
import android.view.View;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.entity.ParamsCollections;
import com.dalmevio.beaver.entity.UploadImageItemEntity;
import com.dalmevio.beaver.util.NameValueUtil;
import com.dalmevio.beaver.util.OptionalDialog;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.holoeverywhere.widget.TextView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddGatherHouseActivity extends BaseEditActivity implements OptionalDialog.OptionalBtnClickListener {

	/**
	 * Image list shared by CallBack, the pickers' replies in onNewIntent, getMorePic and submit,
	 * and its size drives the count badge.
	 */
	private ArrayList<UploadImageItemEntity> images;
	private String publish_id, type, id; // type：出租或出售；id：erp_id、relate_id 或 publish_id

	private TextView tvNum;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A picker reply replaces the whole list, and an addBack flag finishes this screen.
		if (intent != null && intent.getSerializableExtra("images") != null) {
			images = (ArrayList<UploadImageItemEntity>) intent.getSerializableExtra("images");
			changeImageShow();
		}
		if (intent != null && intent.getBooleanExtra("addBack", false)) {
			finish();
		}
	}

	@Override
	protected void CallBack(ParamsCollections collections) {
		// Only a non-empty "pictures" array replaces images, and each entry becomes an item with
		// its path and the current id as house id. A JSONException drops the whole batch, leaving
		// images and the badge unchanged.
		JSONObject json = getSuplement();
		if (json != null && json.has("pictures")) {
			try {
				JSONArray array = json.optJSONArray("pictures");
				if (array != null && array.length() > 0) {
					ArrayList<UploadImageItemEntity> entitys = new ArrayList<>();
					for (int i = 0, size = array.length(); i < size; i++) {
						UploadImageItemEntity entity = new UploadImageItemEntity();
						entity.setImagePath(array.getString(i));
						entity.setHouse_id(id);
						entitys.add(entity);
					}
					images = entitys;
					changeImageShow();
				}
			} catch (JSONException e) {
			}

		}
	}

	@Override
	public String getWariningMessage() {
		return getString(R.string.warnning);
	}

	@Override
	void submit(ArrayList<NameValuePair> nameValueParams) {
		Intent intentSend = new Intent(this, SendPortSelectActivity.class);
		ArrayList<NameValueUtil.NameValue> values = NameValueUtil.transfor2SeriralNameValue(nameValueParams);
		// The type goes out both as a pair and as its own extra.
		values.add(new NameValueUtil.NameValue("type", type));
		intentSend.putExtra("images", images);
		intentSend.putExtra("pairs", values);
		intentSend.putExtra("from", "addGather");
		intentSend.putExtra("publish_id", publish_id);
		intentSend.putExtra("type", type);
		startActivity(intentSend);
	}

	@Override
	void initData() {
		findViewById(R.id.fl_pickImg).setVisibility(View.VISIBLE);
		findViewById(R.id.fl_pickImg).setOnClickListener(this);
		tvNum = (TextView) findViewById(R.id.pic_num);
		changeImageShow();
		type = getIntent().getStringExtra("type");
		String erp_id = getIntent().getStringExtra("erp_id");
		String relate_id = getIntent().getStringExtra("relate_id");
		publish_id = getIntent().getStringExtra("publish_id");
		// Example: with erp_id and publish_id both set, id is erp_id, yet the sale or rent dialog
		// still shows because publish_id is set.
		if (erp_id != null) {
			id = erp_id;
		} else if (relate_id != null) {
			id = relate_id;
		} else if (publish_id != null) {
			id = publish_id;
		}
		if (publish_id != null) {
			showOptionDialog();
		} else {
			showDialog();
			mControl.getGatherParams(type, erp_id, relate_id, publish_id);
		}

	}

	@Override
	int getMenuItemLayout() {
		return R.menu.menu_submit_next;
	}

	private void showOptionDialog() {
		OptionalDialog optionalDialog = new OptionalDialog(this, this);
		optionalDialog.setTitle(getString(R.string.pls_seltype));
		optionalDialog.addButton(getString(R.string.sale2), "sale").addButton(getString(R.string.rent2), "rent")
				.show(false, new OptionalDialog.OptionalBtnClickListener() {

					@Override
					public void onOptionalBtnClick(View v) {
						showDialog();
						mControl.getGatherParams(type, null, null, publish_id);
					}
				});
	}

	private void changeImageShow() {
		if (images != null && images.size() > 0) {
			chageImageNum(images.size());
		} else {
			chageImageNum(0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_pickImg:
			getMorePic();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	private void getMorePic() {
		Intent intent;
		// With images already picked, the picked list opens; otherwise the picker starts with an
		// empty list, and count is passed as 20 in both cases.
		if (images != null && images.size() > 0) {
			intent = new Intent(this, PickedImageActivity.class);
			intent.putExtra("images", images);
		} else {
			intent = new Intent(this, UploadImagePickActivity.class);
			intent.putExtra("images", new ArrayList<UploadImageItemEntity>());
		}
		intent.putExtra("countExtract", 0);
		intent.putExtra("count", 20);
		intent.putExtra("house_id", id);
		intent.putExtra("type", type);
		intent.putExtra("from", "addGather");
		startActivity(intent);
	}

	private void chageImageNum(int number) {
		if (number > 0) {
			tvNum.setVisibility(View.VISIBLE);
			tvNum.setText(number + "");
		} else {
			tvNum.setVisibility(View.GONE);
		}
	}

	@Override
	public void onOptionalBtnClick(View v) {
		showDialog();
		// The chosen type is read from the clicked view's tag and used for the parameter request.
		type = (String) v.getTag();
		mControl.getGatherParams(type, null, null, publish_id);
	}

}
