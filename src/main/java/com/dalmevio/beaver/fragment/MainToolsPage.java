/*
 * Shows the tools grid: six fixed tool entries, plus an upload-status entry while photo or video
 * uploads are queued. onCreate builds the adapter from the fixed items and subscribes to upload
 * and push events. onResume and the upload events call updateImageUpLoad, which clears the upload
 * entry and adds one whose label, colour and icon match the current upload counters. A badge on
 * the gather/publish entry is the sum of two preference counters, refreshed on resume and in
 * getGatherUnreadCountCallback; a push event asks the control for fresh unread counts. Taps are
 * dispatched by grid position, and the settings menu opens SettingActivity for a result that can
 * send the user back to login.
 */
package com.dalmevio.beaver.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.activity.ContactMainActivity;
import com.dalmevio.beaver.activity.GatherAndCommitHouseActivity;
import com.dalmevio.beaver.activity.LoginActivity;
import com.dalmevio.beaver.activity.SettingActivity;
import com.dalmevio.beaver.activity.ToolNewHouseActivity;
import com.dalmevio.beaver.activity.ToolNewHouseFollowActivity;
import com.dalmevio.beaver.activity.ToolsUploadImagActivity;
import com.dalmevio.beaver.adaper.GvToolsAdapter;
import com.dalmevio.beaver.calculator.CalculatorsActivity;
import com.dalmevio.beaver.control.SingleControl;
import com.dalmevio.beaver.entity.IMTagClass;
import com.dalmevio.beaver.entity.UploadImageItemEntity;
import com.dalmevio.beaver.event.EventCenter;
import com.dalmevio.beaver.event.EventMessage;
import com.dalmevio.beaver.event.MessageType;
import com.dalmevio.beaver.module.ProgressCollectionManager;
import com.dalmevio.beaver.module.video.ProgressVideoCollectionManager;
import com.dalmevio.beaver.vo.GridItem;
import com.dalmevio.beaver.widget.ImageUpItem;
import com.google.zxing.client.CaptureActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.GridView;

public class MainToolsPage extends BaseAsynFragment<SingleControl> implements AdapterView.OnItemClickListener,
		EventCenter.EventListener
{

	private GvToolsAdapter mAdapter;
	/**
	 * Fixed grid entries in display order; onItemClick dispatches by position, not by each item's
	 * activity class, so reordering this array means reordering the switch there too.
	 */
	private GridItem[] listGridItems =
		{
				new GridItem(SettingActivity.class, new SpannableString("扫描二维码"), R.drawable.tools_code, null),
				new GridItem(SettingActivity.class, new SpannableString("贷款计算器"), R.drawable.tools_calculators, null),
				new GridItem(ContactMainActivity.class, new SpannableString("同事通讯录"), R.drawable.tools_contact, null),
				new GridItem(ToolNewHouseActivity.class, new SpannableString("新房"), R.drawable.new_house, null),
				new GridItem(ToolNewHouseFollowActivity.class, new SpannableString("新房客户跟进"),
						R.drawable.new_house_follow, null),
				new GridItem(GatherAndCommitHouseActivity.class, new SpannableString("采房/发房"), R.drawable.gather_send,
						null) };

	private GridView rootview;
	/**
	 * Starts as an empty list, but onCreate replaces it with a copy of listGridItems, so it holds
	 * the same GridItem objects as the array.
	 */
	ArrayList<GridItem> mList = new ArrayList<GridItem>();
	private int totalSize;
	private int progressSize;
	/**
	 * Count of failed photo uploads, used as the number in the red badge text.
	 */
	private int errorMessage;
	private String str;
	private SpannableString spString;
	private SpannableString commonImageString = new SpannableString("上传照片中");
	private SpannableString commonVideoString = new SpannableString("上传视频中");
	private SpannableString commonMixString = new SpannableString("照片/视频上传中");
	private int videoSize;
	private int videoErrorSize;
	private int videoProgressSize;
	/**
	 * Index into listGridItems of the gather/publish entry that carries the unread badge.
	 */
	private int maxGridIndex = 5;
	/**
	 * Set while the fragment is paused, so UPLOADIMG progress events skip the grid refresh;
	 * onResume clears it and refreshes anyway.
	 */
	private boolean isPause = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		IMTagClass.currentID = "";
		IMTagClass.currentView = "com.dalmevio.beaver.activity.MainTabActivity";
		setHasOptionsMenu(true);
		str = getString(R.string.tools_item_uploadimg);
		spString = new SpannableString(str);
		// The adapter must exist before onCreateView attaches it to the GridView.
		mList = new ArrayList<GridItem>(Arrays.asList(listGridItems));
		maxGridIndex = 5;
		mAdapter = new GvToolsAdapter(getActivity(), mList);
		// Each of these four registrations is matched by an unregistration in onDestroy.
		EventCenter.getInstance().regiestListener(this,
				com.dalmevio.beaver.event.MessageType.UPLOADIMG);
		EventCenter.getInstance().regiestListener(this,
				com.dalmevio.beaver.event.MessageType.UPLOAD_FAILED);
		EventCenter.getInstance().regiestListener(this,
				com.dalmevio.beaver.event.MessageType.UPLOADED);
		EventCenter.getInstance().regiestListener(this,
				com.dalmevio.beaver.event.MessageType.COMINGPUSH);
	}

	/**
	 * Reads the photo and video upload counters and picks one of five states. Example: three
	 * photos queued, two failed, none in progress, no video. The queue is not empty; the green
	 * branch fails because errorMessage is 2 and nothing is in progress; so the red photo branch
	 * runs, with a badge formatted from 2.
	 */
	private void updateImageUpLoad()
	{
		// 照片上传状态
		totalSize = ProgressCollectionManager.getInstance(UploadImageItemEntity.class,
				ImageUpItem.class).getTotalSize();
		errorMessage = ProgressCollectionManager.getInstance(UploadImageItemEntity.class,
				ImageUpItem.class).getErrorSize();
		progressSize = ProgressCollectionManager.getInstance(UploadImageItemEntity.class,
				ImageUpItem.class).getProgressSize();

		// 视频上传状态
		videoSize = ProgressVideoCollectionManager.getInstance(UploadImageItemEntity.class,
				ImageUpItem.class).getTotalSize();
		videoErrorSize = ProgressVideoCollectionManager.getInstance(UploadImageItemEntity.class,
				ImageUpItem.class).getErrorSize();
		videoProgressSize = ProgressVideoCollectionManager.getInstance(UploadImageItemEntity.class,
				ImageUpItem.class).getProgressSize();
		// 如果视频和照片没有上传队列
		if (totalSize <= 0 && videoSize <= 0)
		{
			clearUploadItem();
		}
		else if ((errorMessage == 0 && videoErrorSize == 0) || progressSize > 0
				|| videoProgressSize > 0)
		{
			String msg;
			// Both kinds in progress use the mixed label; video alone uses the video label;
			// otherwise the photo label is used.
			if (progressSize > 0 && videoProgressSize > 0)
			{
				msg = commonMixString.toString();
			}
			else if (videoProgressSize > 0)
			{
				msg = commonVideoString.toString();
			}
			else
			{
				msg = commonImageString.toString();
			}
			// The label text is taken from one of the three shared strings, so clearUploadItem's
			// probes for those strings can remove this entry on the next refresh.
			spString = new SpannableString(msg);

			spString.setSpan(new ForegroundColorSpan(Color.parseColor("#6EB301")), 0, msg.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			clearUploadItem();

			mAdapter.addItem(new GridItem(ToolsUploadImagActivity.class, spString,
					R.drawable.upload_green, null));
		}
		else if (errorMessage > 0 && videoErrorSize == 0)
		{
			String msg = "上传照片中";
			spString = new SpannableString(msg);
			spString.setSpan(new ForegroundColorSpan(Color.parseColor("#D54040")), 0, msg.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			String str2 = String.format(getString(R.string.tools_item_uploadimg_top), errorMessage);
			// This local variable holds the badge text; the field this.spString, set just above,
			// holds the entry's label.
			SpannableString spString = new SpannableString(str2);

			spString.setSpan(new ForegroundColorSpan(Color.parseColor("#D54040")), 0, str2.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			clearUploadItem();
			mAdapter.addItem(new GridItem(ToolsUploadImagActivity.class, this.spString,
					R.drawable.upload_red, spString));
		}
		else if (errorMessage == 0 && videoErrorSize != 0)
		{
			String msg = "上传视频中";
			spString = new SpannableString(msg);
			spString.setSpan(new ForegroundColorSpan(Color.parseColor("#D54040")), 0, msg.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			String str2 = "上传视频失败";
			SpannableString spString = new SpannableString(str2);

			spString.setSpan(new ForegroundColorSpan(Color.parseColor("#D54040")), 0, str2.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			clearUploadItem();
			mAdapter.addItem(new GridItem(ToolsUploadImagActivity.class, this.spString,
					R.drawable.upload_red, spString));
		}
		else
		{
			String msg = "照片/视频上传中";
			spString = new SpannableString(msg);
			spString.setSpan(new ForegroundColorSpan(Color.parseColor("#D54040")), 0, msg.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			String str2 = "上传图片/视频失败";
			SpannableString spString = new SpannableString(str2);

			spString.setSpan(new ForegroundColorSpan(Color.parseColor("#D54040")), 0, str2.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			clearUploadItem();
			mAdapter.addItem(new GridItem(ToolsUploadImagActivity.class, this.spString,
					R.drawable.upload_red, spString));
		}
	}

	/**
	 * Removes the upload entry by building one probe item for each of the three green labels and
	 * letting the adapter remove whatever matches it under GridItem's equality.
	 */
	private void clearUploadItem()
	{
		// 通用item，与此对象相等的都是相等的
		GridItem commonReturn = new GridItem(ToolsUploadImagActivity.class, commonImageString,
				R.drawable.upload_green, null);
		mAdapter.remove(commonReturn);
		commonReturn = new GridItem(ToolsUploadImagActivity.class, commonVideoString,
				R.drawable.upload_green, null);
		mAdapter.remove(commonReturn);
		commonReturn = new GridItem(ToolsUploadImagActivity.class, commonMixString,
				R.drawable.upload_green, null);
		mAdapter.remove(commonReturn);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The layout root is itself the GridView, so the inflated view is cast directly.
		rootview = (GridView) inflater.inflate(R.layout.fragment_tools, null);
		rootview.setAdapter(mAdapter);
		getSupportActionBar().setDisplayShowCustomEnabled(true);

		return rootview;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		isPause = false;
		updateImageUpLoad();
		// Unread counts for orders and failed or re-pushed publishes; the same sum is computed in
		// getGatherUnreadCountCallback.
		int arrangeSubNum = eallSharePreferenceWrap.getInt("subscription", 0);// 约单状态的未读
		int sendFailureNum = eallSharePreferenceWrap.getInt("publish_failure", 0);// 发房失败/重推状态的未读
		int getCommentNum = arrangeSubNum + sendFailureNum;
		// A sum of zero or below resets the badge to 0.
		if (getCommentNum > 0)
		{
			// Updates the shared GridItem object that mList also holds, then notifies the adapter
			// so the badge redraws.
			listGridItems[maxGridIndex].setNumber(getCommentNum);
		}
		else
		{
			listGridItems[maxGridIndex].setNumber(0);
		}
		mAdapter.notifyDataSetChanged();
		// Records the main tab screen as the current IM view with an empty id, as onCreate also
		// does.
		IMTagClass.currentID = "";
		IMTagClass.currentView = "com.dalmevio.beaver.activity.MainTabActivity";

	}

	@Override
	public void onPause()
	{
		isPause = true;
		super.onPause();
	}

	/**
	 * Unregisters the same four event types that onCreate registered.
	 */
	@Override
	public void onDestroy()
	{
		EventCenter.getInstance().unregiestListener(this,
				com.dalmevio.beaver.event.MessageType.UPLOADIMG);
		EventCenter.getInstance().unregiestListener(this,
				com.dalmevio.beaver.event.MessageType.UPLOADED);
		EventCenter.getInstance().unregiestListener(this,
				com.dalmevio.beaver.event.MessageType.UPLOAD_FAILED);
		EventCenter.getInstance().unregiestListener(this,
				com.dalmevio.beaver.event.MessageType.COMINGPUSH);
		super.onDestroy();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Set here because rootview exists only after onCreateView has run.
		rootview.setOnItemClickListener(this);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request 100 comes from the settings menu item.
		switch (requestCode)
		{
		case 100:
			// Result code 1 opens LoginActivity and finishes the host activity, so it is removed
			// from the back stack.
			if (resultCode == 1)
			{
				Intent intent = new Intent(getSupportActivity(), LoginActivity.class);
				startActivity(intent);
				getSupportActivity().finish();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent;
		// Positions 0 to 5 match the order of listGridItems.
		switch (position)
		{
		case 0:
			MobclickAgent.onEvent(getActivity(), "CLICK_QRCODE_SCANNER");
			intent = new Intent(getActivity(), CaptureActivity.class);
			startActivity(intent);
			getSupportActivity().overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
			break;
		case 1:
			MobclickAgent.onEvent(getActivity(), "CLICK_LOAN_CALCULATOR");
			intent = new Intent(getActivity(), CalculatorsActivity.class);
			startActivity(intent);
			break;
		case 2:
			MobclickAgent.onEvent(getActivity(), "CLICK_COLLEAGUE_ADDRESSBOOK");
			intent = new Intent(getActivity(), ContactMainActivity.class);
			startActivity(intent);
			break;
		case 3:
			MobclickAgent.onEvent(getActivity(), "CLICK_NEW_HOUSE");
			intent = new Intent(getActivity(), ToolNewHouseActivity.class);
			startActivity(intent);
			break;
		case 4:
			MobclickAgent.onEvent(getActivity(), "CLICK_NEW_HOUSE_FOLLOW");
			intent = new Intent(getActivity(), ToolNewHouseFollowActivity.class);
			startActivity(intent);
			break;
		case 5:
			MobclickAgent.onEvent(getActivity(), "CLICK_COLLECT_POST");
			intent = new Intent(getActivity(), GatherAndCommitHouseActivity.class);
			startActivity(intent);
			break;
		// Position 6 is the slot after the six fixed items, where the upload entry appears once
		// updateImageUpLoad has added it.
		case 6:
			intent = new Intent(getActivity(), ToolsUploadImagActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled;

		switch (item.getItemId())
		{
		case R.id.menu_setting:
			handled = true;
			Intent intent = new Intent(getActivity(), SettingActivity.class);
			// 检查更新后的数据
			intent.putExtra("update", getActivity().getIntent().getStringExtra("update"));
			startActivityForResult(intent, 100);
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.setting, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void notifyed(EventMessage eventMessage)
	{
		switch (eventMessage.messageType)
		{
		case UPLOADIMG:
			// Progress events are dropped while paused; onResume recomputes the state on return.
			if (!isPause)
			{
				updateImageUpLoad();
			}
			break;
		case UPLOAD_FAILED:
			// Failure and completion events refresh even while paused.
			updateImageUpLoad();
			break;
		case UPLOADED:
			updateImageUpLoad();
			break;
		case COMINGPUSH:
			// Asks the control for fresh unread counts.
			mControl.getGatherUnreadCount();
			break;
		}

	}

	/**
	 * Recomputes the gather/publish badge from the stored preference counters, in the same way as
	 * onResume.
	 */
	public void getGatherUnreadCountCallback()
	{
		int arrangeSubNum = eallSharePreferenceWrap.getInt("subscription", 0);// 约单状态的未读
		int sendFailureNum = eallSharePreferenceWrap.getInt("publish_failure", 0);// 发房失败/重推状态的未读
		int getCommentNum = arrangeSubNum + sendFailureNum;
		if (getCommentNum > 0)
		{
			listGridItems[maxGridIndex].setNumber(getCommentNum);
		}
		else
		{
			listGridItems[maxGridIndex].setNumber(0);
		}
		mAdapter.notifyDataSetChanged();
	}
}
