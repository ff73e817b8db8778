/*
 * Shows the images picked for upload, each with a position label, and lets the user add more,
 * confirm or discard. It receives the picked list, a limit ("count"), an extra count
 * ("countExtract"), the house id and type, and a "from" value that selects where it returns.
 * "addGather" returns to AddGatherHouseActivity, "newhouse" to MainTabActivity, and anything else
 * to HomeDetailActivity. Going back to UploadImagePickActivity merges the launch list with the
 * current list by image path and finishes. Confirming outside addGather queues each image in
 * ProgressCollectionManager, then a dialog routes back to the detail screen.
 */
package com.dalmevio.beaver.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.adaper.PickedImageAdapter;
import com.dalmevio.beaver.control.UploadControl;
import com.dalmevio.beaver.entity.ImageEntity;
import com.dalmevio.beaver.entity.UploadImageItemEntity;
import com.dalmevio.beaver.module.ProgressCollectionManager;
import com.dalmevio.beaver.util.TipDialog;
import com.dalmevio.beaver.util.TipTool;
import com.dalmevio.beaver.widget.ImageUpItem;

import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.TextView;
import org.json.JSONArray;
import org.json.JSONException;

public class PickedImageActivity extends BaseActivity<UploadControl> implements
		View.OnClickListener {
	public static final int ADD_MORE = 0x2bc;
	private ListView selectedListView;
	private LinearLayout addMoreButton;
	private PickedImageAdapter adapter;
	private ArrayList<UploadImageItemEntity> entities;
	private String house_id;
	private String type;
	/**
	 * Upper limit on images, defaulting to 10 when the launch intent has no "count". countExtract
	 * is added to the listed count before comparing against it.
	 */
	private int maxTotal;
	private int countExtract;
	/**
	 * One listener instance serves both warning dialogs and the direct exit path in exitAc.
	 */
	private BackListenr backListenr = new BackListenr();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picked_image_layout);
		initView();
		initListener();
		initValue();
	}

	private void initValue() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View mCustomView = mInflater.inflate(R.layout.custom_title, null);
		TextView mTitleTextView = (TextView) mCustomView
				.findViewById(R.id.title);
		TextView mSubtitle = (TextView) mCustomView
				.findViewById(R.id.subtitle);
		mTitleTextView.setText(R.string.pic_comment);

		if (getIntent().getStringExtra("from") != null
				&& "addGather".equals(getIntent().getStringExtra("from"))) {
			mSubtitle.setText(R.string.save);
		} else {
			mSubtitle.setText(R.string.finish);
		}

		ImageView closeButton = (ImageView) mCustomView
				.findViewById(R.id.iv_close);
		mSubtitle.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		actionBar.setCustomView(mCustomView);// 自定义View
		actionBar.setDisplayShowCustomEnabled(true);
		maxTotal = getIntent().getIntExtra("count", 10);
		countExtract = getIntent().getIntExtra("countExtract", 0);
		house_id = getIntent().getStringExtra("house_id");
		type = getIntent().getStringExtra("type");
		entities = (ArrayList<UploadImageItemEntity>) getIntent()
				.getSerializableExtra("images");
		JSONArray array = eallSharePreferenceWrap.getJSONArray(
				"house_image_position", null);
		// The position choices start with the default label, followed by each stored string; an
		// entry that cannot be read as a string is skipped. With no stored array the list is
		// empty, without even the default label.
		ArrayList<String> positionList = new ArrayList<String>();
		positionList.add(getString(R.string.position_default));
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					positionList.add(array.getString(i));
				} catch (JSONException e) {
				}
			}
		} else {
			positionList = new ArrayList<String>();
		}
		adapter = new PickedImageAdapter(this, entities, positionList);
		selectedListView.setAdapter(adapter);
	}

	private void initListener() {
		addMoreButton.setOnClickListener(this);
	}

	private void initView() {
		addMoreButton = (LinearLayout) findViewById(R.id.add_more);
		selectedListView = (ListView) findViewById(R.id.image_list);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case R.id.menu_finish:
			finishClick();
			break;
		case android.R.id.home:
			// The home item sends the same extras as add_more, so the picker reopens with the
			// merged selection and the same limits.
			Intent intent = new Intent(this, UploadImagePickActivity.class);
			intent.putExtra("count", maxTotal);
			intent.putExtra("countExtract", countExtract);
			intent.putExtra("house_id", house_id);
			intent.putExtra("type", type);
			intent.putExtra("from", getIntent().getStringExtra("from"));
			intent.putExtra("images",
					mergeEntities(entities, adapter.getEntities()));
			startActivity(intent);
			finish();

			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * images is final so the button handler can pass it to HomeDetailActivity after the dialog
	 * closes.
	 */
	public void uploadWaitingDialog(final ArrayList<ImageEntity> images) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.waiting_upload);
		builder.setPositiveButton(R.string.okey,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if ("newhouse".equals(getIntent().getStringExtra(
								"from"))) {
							backMainOpDetail();
						} else {
							Intent intent = new Intent(PickedImageActivity.this,
									HomeDetailActivity.class);
							intent.putExtra("images", images);
							intent.putExtra("id", house_id);
							intent.putExtra("type", type);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
							finish();
						}
					}
				});
		builder.show();
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.add_more:
			// Example: with count 10 and countExtract 3, six listed images allow adding (9 < 10),
			// but seven do not (10 is not below 10).
			if (adapter.getCount() + countExtract < maxTotal) {
				Intent intent = new Intent(this, UploadImagePickActivity.class);
				intent.putExtra("count", maxTotal);
				intent.putExtra("countExtract", countExtract);
				intent.putExtra("house_id", house_id);
				intent.putExtra("type", type);
				intent.putExtra("from", getIntent().getStringExtra("from"));
				intent.putExtra("images",
						mergeEntities(entities, adapter.getEntities()));
				startActivity(intent);
				finish();
			} else {
				TipTool.onCreateToastDialog(this,
						String.format(getString(R.string.select_full), maxTotal));
			}
			break;
		case R.id.subtitle:
			finishClick();
			break;
		case R.id.iv_close:
			exitAc();
			break;
		default:
			break;
		}

	}

	private void finishClick() {
		// entities is replaced by the adapter's list, so later reads see the user's edits rather
		// than the launch list.
		entities = adapter.getEntities();
		if (getIntent().getStringExtra("from") != null
				&& "addGather".equals(getIntent().getStringExtra("from"))) {
			Intent gatherIntent = new Intent(this, AddGatherHouseActivity.class);
			gatherIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			gatherIntent.putExtra("images", entities);
			startActivity(gatherIntent);
			finish();
		} else {
			// Outside addGather, an empty selection shows a tip instead of queuing uploads.
			if (entities.size() > 0) {
				ArrayList<ImageEntity> images = new ArrayList<ImageEntity>();
				for (UploadImageItemEntity itemEntity : entities) {
					// Each image is handed to the shared progress manager obtained for the entity
					// and view classes. An ImageEntity pairing its position and path is also
					// collected for the detail screen.
					ProgressCollectionManager.getInstance(
							UploadImageItemEntity.class, ImageUpItem.class)
							.addElement(itemEntity);
					images.add(new ImageEntity(itemEntity.getPosition(),
							itemEntity.getImagePath()));
				}
				uploadWaitingDialog(images);
			} else {
				TipTool.onCreateToastDialog(this,
						getString(R.string.please_pick_photo));
			}
		}
	}

	private class BackListenr implements TipDialog.SureListener {
		@Override
		public void onClick(View view) {
			Intent intent = getIntent();
			String from = intent.getStringExtra("from");
			if ("newhouse".equals(from)) {
				backMainOpDetail();
			} else {
				Intent intent2 = new Intent(PickedImageActivity.this,
						HomeDetailActivity.class);
				intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// Unlike the confirm path, this passes addHouseBack instead of an images list.
				intent2.putExtra("addHouseBack", true);
				intent2.putExtra("id", house_id);
				intent2.putExtra("type", type);
				startActivity(intent2);
				finish();
			}
		}
	}

	private void exitAc() {
		// addGather always asks before discarding. Other flows ask only when images are listed,
		// and an empty list leaves at once.
		if (getIntent().getStringExtra("from") != null
				&& "addGather".equals(getIntent().getStringExtra("from"))) {
			TipDialog.onWarningDialog(this, getString(R.string.discard_edit),
					backListenr);
		} else if (adapter.getCount() > 0) {
			TipDialog.onWarningDialog(this,
					getString(R.string.giveup_upload), backListenr);
		} else {
			if (backListenr != null) {
				backListenr.onClick(null);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitAc();
			// Back is routed through exitAc so the discard warning applies.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Every finish in this activity, including those right after starting another screen, uses the
	 * holding and push-bottom-out animations.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.holding, R.anim.push_bottom_out);
	}

	/**
	 * Appends to entitiesA, in place, each entry of entitiesB whose image path it lacks, and
	 * returns that same list. For paths A = [a, b] and B = [b, c], the result is [a, b, c].
	 * Because A grows while B is scanned, a path repeated within B is added only once.
	 */
	public ArrayList<UploadImageItemEntity> mergeEntities(
			ArrayList<UploadImageItemEntity> entitiesA,
			ArrayList<UploadImageItemEntity> entitiesB) {
		boolean flag;
		int size = entitiesB.size();
		for (int i = 0; i < size; i++) {
			flag = true;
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
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// getIntent is not replaced here, so "from", "house_id" and the other extras keep their
		// first-launch values. The position list is rebuilt as in initValue, with the same empty
		// result when nothing is stored.
		entities = (ArrayList<UploadImageItemEntity>) intent
				.getSerializableExtra("images");
		JSONArray array = eallSharePreferenceWrap.getJSONArray(
				"house_image_position", null);
		ArrayList<String> positionList = new ArrayList<String>();
		positionList.add(getString(R.string.position_default));
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					positionList.add(array.getString(i));
				} catch (JSONException e) {
				}
			}
		} else {
			positionList = new ArrayList<String>();
		}
		adapter = new PickedImageAdapter(this, entities, positionList);
		selectedListView.setAdapter(adapter);
	}

	/**
	 * With CLEAR_TOP and SINGLE_TOP, an existing MainTabActivity in the task is brought forward
	 * and the activities above it, this one included, are closed.
	 */
	private void backMainOpDetail() {
		Intent data = new Intent(this, MainTabActivity.class);
		data.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		data.putExtra("addHouseBack", true);
		data.putExtra("id", house_id);
		data.putExtra("type", type);
		startActivity(data);
	}

}
