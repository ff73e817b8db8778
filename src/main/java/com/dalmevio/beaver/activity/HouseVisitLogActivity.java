/*
 * Shows a pull-to-refresh, pageable list of visit-log entries for one client, and shares the
 * entries the user selects. The client id, type and detail come from the launching intent, and
 * every reload and page request passes the same id and type to the control. The bottom button
 * opens a share panel only when the adapter holds at least one selected entry. Each share route
 * first runs share(), which records the share through the control and returns a key that
 * ShareManager then sends. The panel's phone area lists the client's numbers or shows a
 * phone-lookup entry with a remaining count, and getPhoneCallBack redraws that area when a lookup
 * returns.
 */
package com.dalmevio.beaver.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.adaper.LvHouseVisitLogAdapter;
import com.dalmevio.beaver.control.FilterControl;
import com.dalmevio.beaver.control.ShareManager;
import com.dalmevio.beaver.entity.ClientDetail;
import com.dalmevio.beaver.entity.HouseVisitLogEntity;
import com.dalmevio.beaver.entity.PhoneEntity;
import com.dalmevio.beaver.util.AnimUtil;
import com.dalmevio.beaver.util.NetWorkImagDialog;
import com.dalmevio.beaver.util.ResourceUtil;
import com.dalmevio.beaver.widget.MessageContain;

import java.util.ArrayList;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

public class HouseVisitLogActivity extends
		BasePullListActivity<FilterControl, HouseVisitLogEntity, LvHouseVisitLogAdapter>
		implements View.OnClickListener, MessageContain.OnPhoneClickListener {

	/**
	 * Read once from the "clientId" and "type" extras in initDate, then reused by every list load,
	 * refresh and page request.
	 */
	private String id;
	private String type;
	private LinearLayout ll_seePhoneLayout;
	private MessageContain ll_phone;
	public static final int ADD_NEW_VISIT = 800;
	private ClientDetail clientdetail;
	private RelativeLayout rl_sharebg;
	private ShareManager shareManager;
	private boolean shouldShowImageControl = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_clickbomshow);
		mAdapter = new LvHouseVisitLogAdapter(this);
		onViewCreate(savedInstanceState, 4, 1, true);
		ActionBar supportActionBar = getSupportActionBar();
		supportActionBar.setTitle(
				String.format(getString(R.string.prolook), getIntent()
						.getStringExtra("title")));
		// initView must run before initDate, because initListener inside it registers on ll_phone,
		// which initView looks up.
		initView();
		initDate();
		initShareAPI();
	}

	@Override
	protected int textForEmptyList() {
		return R.string.null_customprelook;
	}

	private void initShareAPI() {
		shareManager = new ShareManager(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before the dialog opens, so one setting of it shows the dialog at
		// most once, and only while the "newowork_img_ask" preference is true.
		if (shouldShowImageControl) {
			if (eallSharePreferenceWrap.getBoolean("newowork_img_ask",
					false)) {
				shouldShowImageControl = false;
				NetWorkImagDialog.getInstance().showDialog(this);
			}
		}

	}

	private void initDate() {
		id = getIntent().getStringExtra("clientId");
		type = getIntent().getStringExtra("type");
		// clientdetail is dereferenced without a check by the menu, share and phone code, so the
		// launching intent must supply "detail".
		clientdetail = (ClientDetail) getIntent().getSerializableExtra("detail");
		initMainDate();
		initListener();
	}

	private void initListener() {
		mAdapter.setListener(this);
		ll_phone.setOnPhoneClickListener(this);

	}

	private void initMainDate() {
		mControl.getHouseVisitLogResult(id, type);
	}

	private void initView() {
		ll_phone = (MessageContain) findViewById(R.id.ll_phone_container);
		ll_seePhoneLayout = (LinearLayout) findViewById(R.id.ll_seePhone);
		rl_sharebg = (RelativeLayout) findViewById(R.id.rl_sharebg);
		findViewById(R.id.share_toweixin).setOnClickListener(this);
		findViewById(R.id.share_tomessage).setOnClickListener(this);
		findViewById(R.id.share_toemail).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_bottom_btn)).setText(String.format(
				getString(R.string.btn_send), getIntent().getStringExtra(
						"title")));
	}

	/**
	 * Passing -1000 makes dealWithPhoneNumber take the count from tv_time's tag, and the name
	 * comes from ll_phone's tag that an earlier showBottom stored. If the lookup returns numbers,
	 * they replace the lookup entry.
	 */
	public void getPhoneCallBack(Bundle rs) {
		PhoneEntity number = (PhoneEntity) rs.getSerializable("phone");
		dealWithPhoneNumber(number.getPhone_numbers(),
				(String) ll_phone.getTag(), -1000, null);
	}

	@Override
	public void onBackPressed() {
		// A visible share panel absorbs the first back press. The screen closes only when the
		// panel is hidden.
		if (rl_sharebg.isShown()) {
			rl_sharebg.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		case R.id.menu_new_chat:
			Intent intent = new Intent(HouseVisitLogActivity.this,
					AddNewVisitActivity.class);
			// The new visit is tied to the same client and to the rental state formatted by
			// ResourceUtil. The item still falls through to the superclass handler below.
			intent.putExtra("clientId", clientdetail.getId());
			intent.putExtra("type", ResourceUtil.formatSalRentString(clientdetail
					.getRental_state()));
			startActivityForResult(intent, ADD_NEW_VISIT);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_app, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This listener is attached only when the remaining count is positive or after a lookup.
		// The dialog opens before the phone request is sent.
		case R.id.ll_seePhone:
			showDialog();
			mControl.getClientPhone(clientdetail.getId(),
					ResourceUtil.formatSalRentString(clientdetail.getRental_state()));
			break;
		case R.id.share_toweixin:
			shareToWeixin();
			break;
		case R.id.share_tomessage:
			// An empty number sends the message without a fixed recipient. onPhoneClick passes a
			// specific number instead.
			shareToMessage("");
			break;
		case R.id.share_toemail:
			shareToEmail();
			break;
		default:
			break;
		}
	}

	private void shareToEmail() {
		String mkeymessage = share();
		shareManager.shareToEmail(mAdapter.getRecommends().createEmailTitle(),
				mAdapter.getRecommends().createEmail(this,
						clientdetail.getName(), mkeymessage), mkeymessage);
	}

	/**
	 * Hides the panel, creates one key, and reports the selected ids and timestamps with that key.
	 * The caller then embeds the returned key in the text it sends, so the record and the message
	 * share it.
	 */
	private String share() {
		rl_sharebg.setVisibility(View.GONE);
		String mkeymessage = shareManager.createNewKey();
		mControl.shareBack(ResourceUtil.formatSalRentString(clientdetail.getRental_state()),
				mAdapter.getRecommends().getIds(), mkeymessage, mAdapter
						.getRecommends().getTimeStamps(), clientdetail
						.getName());
		return mkeymessage;
	}

	private void shareToWeixin() {
		String mkeymessage = share();
		shareManager.shareToWXin(mAdapter.getRecommends().createWXinTitle(this),
				mAdapter.getRecommends().createWXin(this, clientdetail.getName()),
				false, mkeymessage, ((BitmapDrawable) getResources().getDrawable(
						R.drawable.house_history)).getBitmap());
	}

	private void shareToMessage(String number) {
		String mkeymessage = share();
		shareManager.shareToMessage(mAdapter.getRecommends().createMessage(
				this, clientdetail.getName(), mkeymessage), mkeymessage, number);
	}

	@Override
	public void onPhoneClick(String number) {
		shareToMessage(number);
	}

	/**
	 * Animates the panel in, labels both send options with the client's name, then draws the phone
	 * area from the detail's numbers and remaining count.
	 */
	private void showBottom() {
		AnimUtil.bottomInAnim(rl_sharebg,
				rl_sharebg.findViewById(R.id.contentPanel));
		((TextView) rl_sharebg.findViewById(R.id.tv_sendtophone))
				.setText(String.format(
						getString(R.string.send_tophone),
						clientdetail.getName()));
		((TextView) rl_sharebg.findViewById(R.id.tv_sendother))
				.setText(String.format(
						getString(R.string.send_toother),
						clientdetail.getName()));
		dealWithPhoneNumber(clientdetail.getPhone_numbers(),
				clientdetail.getName(), clientdetail.getTimes_remain(),
				clientdetail.getId());
	}

	// Times_remain == -1000 means a phone lookup returned; the count is then taken from the view's tag
	private void dealWithPhoneNumber(ArrayList<String> phoneNumbers,
			String name, int Times_remain, String id) {
		// removeAllViews keeps repeated calls from stacking duplicate number rows.
		if (phoneNumbers != null && phoneNumbers.size() > 0) {
			ll_seePhoneLayout.setVisibility(View.GONE);
			ll_phone.setVisibility(View.VISIBLE);
			ll_phone.removeAllViews();
			for (String p : phoneNumbers) {
				ll_phone.addPhone(p);
			}
		} else {
			ll_seePhoneLayout.setVisibility(View.VISIBLE);
			ll_phone.setVisibility(View.GONE);
			TextView tv_time = (TextView) ll_seePhoneLayout
					.findViewById(R.id.phone_time);
			// Stores the name, id and count in view tags for the later -1000 path. For example, a
			// count of 3 shows 3 and stores 3, and a lookup that returns no numbers then shows 2.
			if (Times_remain > 0) {
				ll_seePhoneLayout.setEnabled(true);
				tv_time.setVisibility(View.VISIBLE);
				tv_time.setText(String.format(
						getString(R.string.look_phone_num), Times_remain));
				ll_seePhoneLayout.setOnClickListener(this);
				if (name != null) {
					ll_phone.setTag(name);
				}
				if (id != null) {
					ll_seePhoneLayout.setTag(id);
				}
				tv_time.setTag(Times_remain);
			} else if (Times_remain == -1000) {
				ll_seePhoneLayout.setEnabled(true);
				tv_time.setVisibility(View.VISIBLE);
				int time = 0;
				try {
					time = (Integer) tv_time.getTag();
				} catch (Exception e) {
				}
				// The pre-decrement shows and stores one less than the stored count, e.g. tag 3
				// shows 2 and leaves 2; a missing or non-Integer tag shows -1 and leaves -1.
				tv_time.setText(String.format(
						getString(R.string.look_phone_num), --time));
				ll_seePhoneLayout.setOnClickListener(this);
				tv_time.setTag(time);
			} else if (Times_remain == 0) {
				ll_seePhoneLayout.setEnabled(true);
				tv_time.setVisibility(View.VISIBLE);
				ll_seePhoneLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(HouseVisitLogActivity.this)
								.setMessage(R.string.seephone_no)
								.setPositiveButton(R.string.okey, null)
								.show();
					}
				});
				tv_time.setText(R.string.look_phone_num_no);
			} else {
				ll_seePhoneLayout.setEnabled(false);
				tv_time.setVisibility(View.GONE);
				TextView tv_power = (TextView) ll_seePhoneLayout
						.findViewById(R.id.phone_power);
				tv_power.setText(getString(R.string.look_phone_nopower));
			}
		}

	}

	@Override
	public void finish() {
		super.finish();
		// Runs on every close, including back presses, so each exit uses the slide-out animation.
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	@Override
	void onBottomClick() {
		// With nothing selected, a toast replaces the share panel.
		if (mAdapter.getRecommendCount() == 0) {
			Toast.makeText(HouseVisitLogActivity.this, "请选择房源", Toast.LENGTH_LONG)
					.show();
		} else {
			showBottom();
		}
	}

	@Override
	public void onRefreshStarted(View view) {
		mControl.getHouseVisitLogResult(id, type);

	}

	@Override
	void onScrollLast() {
		mControl.getHouseVisitLogMoreResult(id, type);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Reloads with the stored id and type. The new intent's extras are not read, because
		// setIntent is not called.
		mControl.getHouseVisitLogResult(id, type);
	}

}
