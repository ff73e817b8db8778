/*
 * Shows the houses matched to one client and lets the user filter, sort and mark them, reveal the
 * client's phone numbers, and share the selected houses by WeChat, SMS or email. onCreate finds
 * the views first, then reads the client id, type and ClientDetail from the intent and requests
 * the first page through the FilterControl. Every filter and sort callback changes one shared
 * FilterEntity and requests results again. Mark and phone requests go out through controls and
 * come back through the public *CallBack methods, which read a Bundle. Each share creates a new
 * key and reports it with shareBack. After a share, through the static WeChat flag or request
 * codes 1000 and 1001, the selected ids are reported with that key.
 */
package com.dalmevio.beaver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.adaper.LvCustomFilterAdapter;
import com.dalmevio.beaver.adaper.LvHomeLeftRightAdapter;
import com.dalmevio.beaver.control.DetailControl;
import com.dalmevio.beaver.control.FilterControl;
import com.dalmevio.beaver.control.NavigateManager;
import com.dalmevio.beaver.control.ShareManager;
import com.dalmevio.beaver.entity.ClientDetail;
import com.dalmevio.beaver.entity.HouseEntity;
import com.dalmevio.beaver.entity.PhoneEntity;
import com.dalmevio.beaver.entity.SettingTitle;
import com.dalmevio.beaver.event.EventCenter;
import com.dalmevio.beaver.event.EventMessage;
import com.dalmevio.beaver.event.MessageType;
import com.dalmevio.beaver.proxy.ControlFactory;
import com.dalmevio.beaver.proxy.ModelMap;
import com.dalmevio.beaver.util.AnimUtil;
import com.dalmevio.beaver.util.NetWorkImagDialog;
import com.dalmevio.beaver.util.TipTool;
import com.dalmevio.beaver.vo.FilterEntity;
import com.dalmevio.beaver.widget.MessageContain;
import com.dalmevio.beaver.wxapi.WXEntryActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

public class HouseMatchActivity extends
		BasePullListActivity<FilterControl, HouseEntity, LvHomeLeftRightAdapter<HouseEntity>> implements
		LvCustomFilterAdapter.CheckedListener, View.OnClickListener, MessageContain.OnPhoneClickListener {
	/**
	 * Set when a PICCONTROL event arrives while the activity is paused. onResume clears it and
	 * shows the network-image dialog, but only if the "newowork_img_ask" preference is true.
	 */
	private boolean shouldShowImageControl = false;

	private MessageContain ll_phone;
	/**
	 * The only filter object any result request sends. Its id and type come from the intent, and
	 * the callbacks change it in place, so price, room, area, district and sort choices add up
	 * across requests.
	 */
	private FilterEntity filterItem;
	private RelativeLayout rl_sharebg;
	private LinearLayout ll_seePhoneLayout;

	private ClientDetail detail;
	private DetailControl detailControl;
	private ShareManager shareManager;
	/**
	 * Null until onCreateOptionsMenu runs. Until then, showMenu keeps any visibility request so
	 * that it can be applied to menu item index 1 once the menu is inflated.
	 */
	private Menu mMenu;
	private boolean showMenu = true;

	@Override
	protected void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		setContentView(R.layout.activity_houserecommend);
		// Paired with the unregister call in onDestroy, so PICCONTROL events reach notifyed only
		// while the activity exists.
		EventCenter.getInstance().regiestListener(this, MessageType.PICCONTROL);
		mAdapter = new LvHomeLeftRightAdapter<HouseEntity>(this);
		onViewCreate(savedState, 7);
		initView();
		initDate();
		initShareAPI();
		MobclickAgent.onEvent(getApplicationContext(), "RESULT_CLIENT_MATCH_HOUSES");

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is static and is reset before the report, so one WeChat share is reported once
		// rather than on every later resume.
		if (WXEntryActivity.SHAREED) {
			WXEntryActivity.SHAREED = false;
			mControl.recommendHouses(detail.getId(), mAdapter.getRecommends()
					.getIds(), filterItem.getType(), shareManager.getKey());
		}
		if (shouldShowImageControl && eallSharePreferenceWrap.getBoolean("newowork_img_ask", false)) {
			shouldShowImageControl = false;
			NetWorkImagDialog.getInstance().showDialog(this);
		}
	}

	@Override
	protected int getBottomText() {
		return R.string.send_match;
	}

	@Override
	protected int textForEmptyList() {
		return R.string.null_homematch;
	}

	@Override
	protected void onDestroy() {
		EventCenter.getInstance().unregiestListener(this, MessageType.PICCONTROL);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (shareManager != null) {
			shareManager.onSinaAuthorizeCallback(requestCode, resultCode, intent);
		}
		// Request 100 returns a house from AddActivity. Request codes 1000 and 1001 both lead to
		// the share report.
		switch (requestCode) {
		case 100:
			if (resultCode == RESULT_OK) {
				HouseEntity entity = (HouseEntity) intent.getSerializableExtra("entity");
				if (entity != null) {
					// indexOf depends on HouseEntity.equals. When an equal house is already
					// listed, that listed instance is removed and reinserted at position 0, so the
					// list never gains a duplicate and the house moves to the top.
					int index = mAdapter.getDate().indexOf(entity);
					if (index != -1) {
						entity = mAdapter.getDate().remove(index);
						Toast.makeText(this, getString(R.string.thesame), Toast.LENGTH_SHORT).show();
					}
					mAdapter.getDate().add(0, entity);
					mAdapter.notifyDataSetChanged();
					showListView();
				}
			}
			break;

		case 1000:
		case 1001:
			recommendCallBack();
			break;
		}
	}

	/**
	 * Sends the client id, the ids of the currently selected houses, the type and the share
	 * manager's current key.
	 */
	private void recommendCallBack() {
		// 分享次数记录
		mControl.recommendHouses(detail.getId(), mAdapter.getRecommends()
				.getIds(), filterItem.getType(), shareManager.getKey());
	}

	private void initShareAPI() {
		shareManager = new ShareManager(this);
	}

	private void initDate() {
		initMainDate();
		initListener();
		initWithPhone();
		detailControl = ControlFactory.getControlInstance(DetailControl.class, messageProxy);
	}

	/** 分享到微信，短信，邮件 分享到手机 **/
	private void initWithPhone() {
		TextView textView = (TextView) rl_sharebg.findViewById(R.id.tv_sendtophone);
		textView.setText(String.format(getString(R.string.send_tophone), detail.getName()));
		TextView tView1 = (TextView) rl_sharebg.findViewById(R.id.tv_sendother);
		tView1.setText(String.format(getString(R.string.send_toother), detail.getName()));
		dealWithPhoneNumber(detail.getPhone_numbers(), detail.getName(), detail.getTimes_remain());
	}

	/**
	 * A non-empty number list shows the numbers and hides the reveal row. Otherwise the times
	 * value picks the row state: positive, the sentinel -1000, zero, or any other value, which
	 * disables the row.
	 */
	private void dealWithPhoneNumber(ArrayList<String> phone_numbers, String name, int times) {
		if (phone_numbers != null && phone_numbers.size() > 0) {
			ll_seePhoneLayout.setVisibility(View.GONE);
			ll_phone.setVisibility(View.VISIBLE);
			ll_phone.removeAllViews();
			for (String phone : phone_numbers) {
				ll_phone.addPhone(phone);
			}
		} else {
			ll_seePhoneLayout.setVisibility(View.VISIBLE);
			ll_phone.setVisibility(View.GONE);
			TextView tv_time = (TextView) ll_seePhoneLayout.findViewById(R.id.phone_time);
			if (times > 0) {// 还有剩余查看次数
				ll_seePhoneLayout.setEnabled(true);
				tv_time.setVisibility(View.VISIBLE);
				tv_time.setText(String.format(getString(R.string.look_phone_num), times));
				ll_seePhoneLayout.setOnClickListener(this);
				// The name is kept on ll_phone so that getPhoneCallBack can pass it back after the
				// numbers are fetched. The tag is left unchanged when the name is null.
				if (name != null) {
					ll_phone.setTag(name);
				}
				// The remaining count is stored on the label so that a later call with -1000 can
				// continue from it.
				tv_time.setTag(times);
			} else if (times == -1000) {// 查看后沿用保存的剩余次数
				ll_seePhoneLayout.setEnabled(true);
				tv_time.setVisibility(View.VISIBLE);
				int remaintimes = 0;
				try {
					// A missing or non-Integer tag throws, and the exception is ignored, so the
					// count stays 0.
					remaintimes = (Integer) tv_time.getTag();
				} catch (Exception e) {
				}
				// The count is stored one lower and that is shown: a tag of 3 shows 2 and keeps
				// 2. A missing tag leaves 0, so -1 is shown and kept.
				tv_time.setText(String.format(getString(R.string.look_phone_num), --remaintimes));
				ll_seePhoneLayout.setOnClickListener(this);
				tv_time.setTag(remaintimes);
			} else if (times == 0) { // 查看次数已用完
				ll_seePhoneLayout.setEnabled(true);
				tv_time.setVisibility(View.VISIBLE);
				// With no views left, the row stays enabled but only opens an explanatory dialog
				// and never requests the phone.
				ll_seePhoneLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(HouseMatchActivity.this);
						builder.setMessage(R.string.seephone_no);
						builder.setPositiveButton(R.string.okey, null);
						builder.show();
					}
				});
				tv_time.setText(R.string.look_phone_num_no);
			} else {// 其他情况
				ll_seePhoneLayout.setEnabled(false);
				tv_time.setVisibility(View.GONE);
				TextView tv_power = (TextView) ll_seePhoneLayout.findViewById(R.id.phone_power);
				tv_power.setText(getString(R.string.look_phone_nopower));
			}
		}
	}

	private void initListener() {
		mAdapter.setListener(this);
		mAdapter.setRightListener(this);
		// The activity itself receives touches on the share panel.
		rl_sharebg.setOnTouchListener(this);
		ll_phone.setOnPhoneClickListener(this);
	}

	private void initMainDate() {
		filterItem = new FilterEntity();

		filterItem.setId(getIntent().getStringExtra("clientId"));
		filterItem.setType(getIntent().getStringExtra("type"));
		detail = (ClientDetail) getIntent().getSerializableExtra("detail");
		mControl.getHouseMatchResult(filterItem);
		mModel.put(new ModelMap.GString("entity"), filterItem);
	}

	private void initView() {
		ll_phone = (MessageContain) findViewById(R.id.ll_phone_container);
		ll_seePhoneLayout = (LinearLayout) findViewById(R.id.ll_seePhone);
		rl_sharebg = (RelativeLayout) findViewById(R.id.rl_sharebg);
		findViewById(R.id.share_toweixin).setOnClickListener(this);
		findViewById(R.id.share_tomessage).setOnClickListener(this);
		findViewById(R.id.share_toemail).setOnClickListener(this);

		TextView tView = (TextView) findViewById(R.id.tv_no_date);
		// The empty-list label is set here as well as being supplied through textForEmptyList.
		tView.setText(R.string.null_homematch);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_add:
			Intent intent = new Intent(this, AddActivity.class);
			intent.putExtra("from", "house");
			// The request code 100 makes the added house come back through onActivityResult.
			startActivityForResult(intent, 100);
			break;
		case R.id.action_sort:
			changeTopFilter();
			break;
		default:
			break;
		}
		// Both handled items still pass on to the superclass, which also sees every other item.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.sortwithadd, menu);
		mMenu = menu;
		// Index 1 is a position in the sortwithadd menu, so reordering that menu resource changes
		// which item this call hides.
		mMenu.getItem(1).setVisible(showMenu);
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back closes the share panel first and only leaves the activity when the panel is hidden.
		if (rl_sharebg.isShown()) {
			rl_sharebg.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * The success callbacks set the mark state without notifying the adapter. The error callbacks
	 * set the opposite state and refresh the list. The position comes from the Bundle and is the
	 * one sent with addMark or deleteMark.
	 */
	public void deleteMarkCallBack(Bundle params) {
		int position = params.getInt("position");
		HouseEntity entity = mAdapter.getItem(position);
		entity.setMarked(false);
		TipTool.onCreateToastDialog(getApplicationContext(), getString(R.string.delmark_success));
	}

	public void addMarkCallBack(Bundle params) {
		MobclickAgent.onEvent(getApplicationContext(), "CLICK_CLIENT_MATCHED_HOUSE_LIST_MARK");
		int position = params.getInt("position");
		HouseEntity entity = mAdapter.getItem(position);
		entity.setMarked(true);
		TipTool.onCreateToastDialog(getApplicationContext(), getString(R.string.mark_success));
	}

	public void deleteMarkCallBackError(Bundle params) {
		int position = params.getInt("position");
		HouseEntity entity = mAdapter.getItem(position);
		entity.setMarked(true);
		mAdapter.notifyDataSetChanged();
		TipTool.onCreateToastDialog(getApplicationContext(), getString(R.string.delmark_error));
	}

	public void addMarkCallBackError(Bundle params) {
		int position = params.getInt("position");
		HouseEntity entity = mAdapter.getItem(position);
		entity.setMarked(false);
		mAdapter.notifyDataSetChanged();
		TipTool.onCreateToastDialog(getApplicationContext(), getString(R.string.mark_error));
	}

	public void getPhoneCallBack(Bundle params) {
		PhoneEntity entity = (PhoneEntity) params.getSerializable("phone");
		// Passing -1000 means a non-empty result shows the numbers, while an empty one takes the
		// branch that lowers the stored remaining count.
		dealWithPhoneNumber(entity.getPhone_numbers(), (String) ll_phone.getTag(), -1000);
	}

	@Override
	public void notifyed(EventMessage message) {
		// The dialog is posted to the UI thread, whatever thread delivers the event. When paused,
		// it is deferred to onResume instead.
		if (message.messageType == MessageType.PICCONTROL) {
			if (isPaused()) {
				shouldShowImageControl = true;
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						NetWorkImagDialog.getInstance().showDialog(HouseMatchActivity.this);
					}
				});
			}
		} else {
			super.notifyed(message);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_seePhone:
			showDialog();
			// The type is read again from the intent rather than from filterItem. The numbers
			// arrive in getPhoneCallBack.
			detailControl.getClientPhone(detail.getId(), getIntent().getStringExtra("type"));
			break;
		case R.id.share_toweixin:
			rl_sharebg.setVisibility(View.GONE);
			// Each share button hides the panel and creates a new key. It records the share with
			// shareBack, passing two empty strings, then builds the content with the same key so
			// the share can be matched to that record.
			String mkeyweixin = shareManager.createNewKey();
			mControl.shareBack(filterItem.getType(), mAdapter.getRecommends()
					.getIds(), mkeyweixin, "", "");
			shareManager.shareToWXin(
					mAdapter.getRecommends().createWeiXinTitle(this, mkeyweixin),
					mAdapter.getRecommends().createWeiXin(this, mkeyweixin),
					false, mkeyweixin, mAdapter.getRecommends().getImageUrl());
			break;
		case R.id.share_tomessage:
			rl_sharebg.setVisibility(View.GONE);
			String mkeymessage = shareManager.createNewKey();
			mControl.shareBack(filterItem.getType(), mAdapter.getRecommends()
					.getIds(), mkeymessage, "", "");
			shareManager.shareToMessage(
					mAdapter.getRecommends().createMessage(this, mkeymessage),
					mkeymessage, "");
			break;
		case R.id.share_toemail:
			rl_sharebg.setVisibility(View.GONE);

			String mkeyemail = shareManager.createNewKey();
			mControl.shareBack(filterItem.getType(), mAdapter.getRecommends()
					.getIds(), mkeyemail, "", "");
			shareManager.shareToEmail(mAdapter.getRecommends().createEmailTilte(
					this, mkeyemail), mAdapter.getRecommends().createEmail(this,
					mkeyemail), mkeyemail);
			break;
		default:
			break;
		}
	}

	@Override
	void onBottomClick() {
		// The share panel slides in only when at least one house is selected. Otherwise a toast is
		// shown.
		if (mAdapter.getRecommendCount() > 0) {
			AnimUtil.bottomInAnim(rl_sharebg, rl_sharebg.findViewById(R.id.contentPanel));
		} else {
			TipTool.onCreateToastDialog(this, getString(R.string.share_no));
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final HouseEntity item = (HouseEntity) parent.getAdapter().getItem(position);
		NavigateManager.gotoHouseDetail(this, item);
	}

	@Override
	void startSort(String type, String dir) {
		filterItem.setPage_sort(type);
		filterItem.setPage_dir(dir);
		mControl.getHouseMatchResult(filterItem);
	}

	@Override
	void onPriceClick(SettingTitle entity) {
		// An upper bound of -1 clears the filter. Otherwise the range is written as "down-up", so
		// down 50 and up 80 give "50-80".
		if (entity.getUp() == -1) {
			filterItem.setPrice("");
		} else {
			filterItem.setPrice(entity.getDown() + "-" + entity.getUp());
		}
		mControl.getHouseMatchResult(filterItem);
	}

	@Override
	void onRoomClick(String text) {
		// The room text is stored as given. An empty or null value depends on how the control
		// treats it.
		filterItem.setRoom(text);
		mControl.getHouseMatchResult(filterItem);
	}

	@Override
	void onAreaClick(SettingTitle entity) {
		if (entity.getUp() == -1) {
			filterItem.setArea("");
		} else {
			filterItem.setArea(entity.getDown() + "-" + entity.getUp());
		}
		mControl.getHouseMatchResult(filterItem);

	}

	@Override
	void OnDisClickListener(String district1, String district2) {
		filterItem.setDistrict1(district1);
		filterItem.setDistrict2(district2);
		mControl.getHouseMatchResult(filterItem);
	}

	@Override
	public void onCheckedListener(int position, String id) {
		// The list position goes with the request so that the callback Bundle can return it and
		// the row can be found again.
		mControl.addMark(filterItem.getId(), id, filterItem.getType(), position);
	}

	@Override
	public void onUnCheckedListener(int position, String id) {
		mControl.deleteMark(filterItem.getId(), id, filterItem.getType(), position);
	}

	@Override
	public void onPhoneClick(String phone) {
		// Sends the selected houses by SMS to the tapped number with a new key. Unlike the share
		// buttons, it calls no shareBack.
		String mkeymessage = shareManager.createNewKey();
		shareManager.shareToMessage(
				mAdapter.getRecommends().createMessage(this, mkeymessage),
				mkeymessage, phone);
	}

	@Override
	void showMenu(boolean toShow) {
		if (mMenu != null) {
			mMenu.getItem(1).setVisible(toShow);
		} else {
			// Used only before the menu exists. Once mMenu is set, later calls change the item
			// directly and leave this field unchanged.
			showMenu = toShow;
		}

	}

	@Override
	public void onRefreshStarted(View view) {
		// Refresh requests results again with every current filter and sort still applied.
		mControl.getHouseMatchResult(filterItem);
	}

	@Override
	void onScrollLast() {
		// Reaching the end of the list asks for more results under the same filter, instead of
		// replacing the list.
		mControl.getHouseMatchMoreResult(filterItem);
	}
}
