/*
 * Lists the user's subscription conditions as rows inflated into a LinearLayout, each showing a
 * tag, a location, a house type and a count of new matches. The conditions are requested from
 * SingleControl when the view is created, on pull refresh, on an OK result from the subscribe
 * screens, and on each COMINGPUSH event. Results come back through initDateCallBack, and errorBack
 * handles a failure. The sum of all counts goes to the host activity's badge and is saved under
 * "subscription". Tapping a row subtracts that row's count from the saved total, resets the row to
 * "0" and opens its list. customViews mirrors the row children of customContrain by index.
 */
package com.dalmevio.beaver.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.activity.HouseSubscribeListActivity;
import com.dalmevio.beaver.activity.SubscribeConditionActivity;
import com.dalmevio.beaver.activity.ToolHouseGatherActivity;
import com.dalmevio.beaver.control.SingleControl;
import com.dalmevio.beaver.event.EventCenter;
import com.dalmevio.beaver.event.EventMessage;
import com.dalmevio.beaver.event.MessageType;
import com.dalmevio.beaver.util.TipDialog;
import com.dalmevio.beaver.vo.HomeSpecialItem;
import com.dalmevio.im.ui.entity.EALLMessageType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;

// 订阅通知
public class HouseSubscribePage extends BaseAsynPullFragment<SingleControl>
		implements View.OnClickListener,EventCenter.EventListener {

	private LayoutInflater mInflater;
	private Button mAddBtn;
	/**
	 * Holds the list from the last callback. Each row's view tag is an index into it.
	 */
	private ArrayList<HomeSpecialItem> mCustomItems;
	private LinearLayout customContrain;
	/**
	 * Holds the rows in the same order as mCustomItems, which are also the first children of
	 * customContrain. Its size is the count checked against the limit of 10.
	 */
	private ArrayList<View> customViews;
	private View container;
	/**
	 * Layout params shared by every row, with a 30 px gap below each one.
	 */
	private LinearLayout.LayoutParams params;
	/**
	 * Added alone when there are no conditions.
	 */
	private View mNoDataView;
	/**
	 * A weighted filler added after the rows when the list is not empty.
	 */
	private View mPlaceholderView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		customViews = new ArrayList<View>();
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.bottomMargin = 30;
		// Unregistered in onDestroy. While registered, a COMINGPUSH event triggers a refetch.
		EventCenter.getInstance().regiestListener(this, MessageType.COMINGPUSH);
	}
	
	public void onResume() {
		super.onResume();
		// Cancels the subscription push notification each time the page is shown.
		clearNotification();
	}

	/**
	 * 清除通知栏
	 */
	public void clearNotification () {
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(EALLMessageType.MESSAGE_NOTIFICATION_PUSH_RSS);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept so that initView and getView can inflate rows later.
		this.mInflater = inflater;
		View contentView = inflater.inflate(R.layout.fragment_home_special,
				null);
		initView(contentView);
		// Must run after initView, because the callback fills views that initView looks up.
		initData();
		initListener();
		return contentView;
	}

	// 初始化view
	private void initView(View contentView) {
		contentView.findViewById(R.id.tv_hit).setVisibility(View.GONE);
		mNoDataView = mInflater.inflate(R.layout.no_date_layout_1);
		TextView tvNoDate = (TextView) mNoDataView.findViewById(R.id.tv_no_date);
		tvNoDate.setText(getString(R.string.nodate_subscribe));
		mNoDataView.setVisibility(View.VISIBLE);
		mPlaceholderView = new View(getSupportActivity());
		customContrain = ((LinearLayout) contentView
				.findViewById(R.id.home_special_custom_ll));
		container = contentView.findViewById(R.id.ll_container);
		mAddBtn = ((Button) contentView.findViewById(R.id.btn_special_custom));
		mAddBtn.setText(getString(R.string.subscribe_condition));
	}

	// 初始化数据
	private void initData() {
		// The dialog is closed by hideDialog at the end of initDateCallBack.
		showDialog();
		mControl.getSubscribeConditions();
	}

	// 设置监听
	private void initListener() {
		mAddBtn.setOnClickListener(this);
	}

	@Override
	public void hideDialog() {
		super.hideDialog();
		// Ending the pull-to-refresh state here means that every close of the loading dialog also
		// stops the refresh indicator.
		pullBack();
	}
	
	public void errorBack() {
		// A failed load hides the whole list area.
		container.setVisibility(View.GONE);
	}

	/**
	 * Expects an ArrayList of HomeSpecialItem under "customList" and rebuilds all rows from
	 * scratch.
	 */
	public void initDateCallBack(Bundle data) {
		container.setVisibility(View.VISIBLE);
		mCustomItems = (ArrayList<HomeSpecialItem>) data.get("customList");
		customContrain.removeAllViews();
		// Cleared together with the layout so that indices stay aligned.
		customViews.clear();

		int count = 0;
		for (int i = 0; i < mCustomItems.size(); i++) {
			HomeSpecialItem homeSpecialItem = mCustomItems.get(i);
			// Each num must be a decimal integer string. For example, nums "3", "0" and "2" give a
			// count of 5.
			count += Integer.valueOf(homeSpecialItem.getNum());
			View customItemView = getView(homeSpecialItem,
					R.layout.listitem_home_special_custom, i);
			customContrain.addView(customItemView, params);
			customViews.add(customItemView);
		}
		((ToolHouseGatherActivity)getSupportActivity()).setSubscribeRadioTX(count);
		// goToSpecial later decrements this saved total.
		eallSharePreferenceWrap.putInt("subscription", count);
		// This local shadows the field. Full height with weight 1 lets the trailing view take up
		// the leftover space, centered vertically.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		params.gravity = Gravity.CENTER_VERTICAL;
		// An empty list shows only the no-data view. Otherwise the placeholder goes after the
		// rows, so rows keep indices 0 to n-1, matching their tags.
		if (mCustomItems.size() == 0) {
			customContrain.removeAllViews();
			customContrain.addView(mNoDataView, params);
		} else {
			customContrain.addView(mPlaceholderView, params);
		}
		customContrain.setVisibility(View.VISIBLE);
		hideDialog();
	}

	/**
	 * type is a layout resource id. The position is stored as the tag so that onClick can find the
	 * item and replace the row at the same index.
	 */
	private View getView(HomeSpecialItem item, int type, int position) {
		View view = mInflater.inflate(type, null);
		view.setTag(position);
		TextView tag = (TextView) view
				.findViewById(R.id.home_special_lv_item_tag);
		TextView location = (TextView) view
				.findViewById(R.id.home_special_lv_item_location);
		TextView num = (TextView) view
				.findViewById(R.id.home_special_lv_item_num);
		TextView name = (TextView) view
				.findViewById(R.id.home_special_lv_item_type);
		// Row clicks arrive in onClick under the special_custom id.
		view.setOnClickListener(this);
		decorateTag(tag, item.getCondition().getType());
		// A count of "0" is shown as blank, while "4" is shown as "4".
		String view_num = "0".equals(item.getNum()) ? "" : item.getNum();
		num.setText(view_num);
		name.setText(item.getHomeType());
		// Only an empty location hides the location view.
		if (!"".equals(item.getLocation())) {
			location.setText(item.getLocation());
		} else {
			location.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public void onRefreshStarted(View view) {
		mControl.getSubscribeConditions();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 100:
			// Request code 100 is used by both the add screen and the list screen. Data is
			// refetched only when the result is OK.
			if (resultCode == getActivity().RESULT_OK) {
				showDialog();
				mControl.getSubscribeConditions();
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		HomeSpecialItem item = null;
		int id = v.getId();
		switch (id) {
		case R.id.btn_special_custom:
			MobclickAgent.onEvent(getActivity(), "CLICK_COLLECT_POST_SUBSCRIBE_ADD");
			// The limit counts only the rows in customViews, not the placeholder.
			if (customViews.size() >= 10) {
				TipDialog.onOKDialog(getSupportActivity(), "最多只能添加 10 个订阅条件 ");
			} else {
				Intent i = new Intent(getActivity(),
						SubscribeConditionActivity.class);
				// Tells the condition screen how many conditions already exist.
				i.putExtra("num", customViews.size());
				startActivityForResult(i, 100);
			}
			break;
		case R.id.special_custom:
			int position = (Integer) v.getTag();
			item = mCustomItems.get(position);
			// Must run before the count is reset, because goToSpecial subtracts the current num
			// from the saved total. Resetting first would subtract zero.
			goToSpecial(item);
			item.setNum("0");
			// The row is rebuilt with its count blanked. It is swapped in at the same index in
			// both the layout and customViews so they stay aligned with the tags.
			View adjuestView = getView(item,
					R.layout.listitem_home_special_custom, position);
			customContrain.removeViewAt(position);
			customContrain.addView(adjuestView, position, params);
			customViews.remove(position);
			customViews.add(position, adjuestView);
			break;
		}
	}

	private void goToSpecial(HomeSpecialItem item) {
		// For example, a saved total of 5 and an item num of 3 store 2 and show 2 on the badge.
		int lessNum = Integer.valueOf(item.getNum());
		eallSharePreferenceWrap.putInt(
				"subscription",
				eallSharePreferenceWrap.getInt("subscription", 0)
						- lessNum);
		((ToolHouseGatherActivity)getSupportActivity()).setSubscribeRadioTX(eallSharePreferenceWrap
				.getInt("subscription", 0));
		Intent i = new Intent(getSupportActivity(),
				HouseSubscribeListActivity.class);
		i.putExtra("homeSpecialItem", item);
		// Opens the list in edit mode with the same request code, so an OK result refetches the
		// conditions.
		i.putExtra("edit", true);
		startActivityForResult(i, 100);
	}

	// 标签
	private void decorateTag(TextView tView, String tag) {

		// A null or empty tag hides the label. "rent" and "sale" get their Chinese label and
		// colors, and any other value is shown as-is with the view's existing style.
		if (null != tag && !"".equals(tag)) {
			String text = tag;
			if ("rent".equals(tag)) {
				text = "出租";
				tView.setTextColor(getResources().getColor(
						R.color.border_font_rent));
				tView.setBackgroundResource(R.drawable.shape_border_rect_pink);
			} else if ("sale".equals(tag)) {
				text = "出售";
				tView.setTextColor(getResources().getColor(
						R.color.border_font_urgent));
				tView.setBackgroundResource(R.drawable.shape_border_rect_red);
			}
			tView.setText(text);

			tView.setVisibility(View.VISIBLE);
		} else {
			tView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		EventCenter.getInstance().unregiestListener(this, MessageType.COMINGPUSH);
	}
	
	@Override
	public void notifyed(EventMessage message) {
		switch (message.messageType) {
		case COMINGPUSH:
			// Refetches without showing the loading dialog.
			mControl.getSubscribeConditions();
			break;
		}
	}
	
}
