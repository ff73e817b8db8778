/*
 * Renders a visit history list: each row shows the visit address, a visit time converted from
 * epoch seconds, and a location line with a map thumbnail that appear only when both coordinates
 * are present. The adapter is the click listener for both the map thumbnail and the item views. A
 * map click reads the row position from the view tag and opens ShowLocationPageActivity with that
 * entry's latitude and longitude. Any other click casts the clicked view's tag to a HouseEntity
 * and opens that house's detail page.
 */
package com.dalmevio.beaver.adaper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.map.MapView;
import com.dalmevio.beaver.R;
import com.dalmevio.beaver.control.NavigateManager;
import com.dalmevio.beaver.entity.ClientViewLogHistoryEntity;
import com.dalmevio.beaver.entity.HouseEntity;
import com.dalmevio.im.ui.activity.ShowLocationPageActivity;
import com.dalmevio.im.widgets.MyOverlay;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

public class InviteHouseHistoryAdapter extends BaseHousesAdapter<ClientViewLogHistoryEntity, HolderInviteHouseHistory> implements View.OnClickListener {

	private Activity mActivity;
	/**
	 * The "a" pattern letter emits an AM/PM marker whose text depends on the default locale, which
	 * is why the formatted string is post-processed below.
	 */
	private SimpleDateFormat df = new SimpleDateFormat("yyyy年M月d日 ah:mm");

	@SuppressLint("NewApi")
	@Override
	void intOtherItemDate(HolderInviteHouseHistory hold, ClientViewLogHistoryEntity t, int position) {
		hold.tv_Address.setText(t.getVisit_address());

		Calendar calendar = Calendar.getInstance();
		// visit_date holds epoch seconds as a string, so it is scaled to milliseconds; for example
		// "1500000000" becomes 1500000000000. A non-numeric or null value makes Long.parseLong
		// throw during binding.
		calendar.setTimeInMillis(Long.parseLong(t.getVisit_date()) * 1000);
		// English "AM"/"PM" markers are swapped for Chinese ones; if the locale already produces
		// other text, both replace calls leave it unchanged.
		hold.tv_Date.setText(df.format(calendar.getTime()).replace("PM", "下午").replace("AM", "上午"));

		hold.tv_Location.setText(t.getLocation());
		// The position tag lets onClick fetch this row's entity with getItem.
		hold.map.setTag(position);
		// If either coordinate is null or empty, the map and location text are hidden. The else
		// branch is needed because recycled views may still carry GONE from an earlier row.
		if (t.getLatitude() == null || t.getLongtitude() == null || "".equals(t.getLatitude()) || "".equals(t.getLongtitude())) {
			hold.map.setVisibility(View.GONE);
			hold.tv_Location.setVisibility(View.GONE);
		} else {
			hold.map.setVisibility(View.VISIBLE);
			hold.tv_Location.setVisibility(View.VISIBLE);
		}

	}

	public InviteHouseHistoryAdapter(Activity activity) {
		super(activity);
		mActivity = activity;
	}

	class ThisOverlay extends MyOverlay {
		public ThisOverlay(Drawable drawable, MapView mapView, Context context) {
			super(drawable, mapView, context);
		}

		@Override
		protected boolean onTap(int index) {
			return super.onTap(index);
		}

	}

	@Override
	int getItemLayout() {
		return R.layout.listitem_innerhouse;
	}

	@Override
	HolderInviteHouseHistory getNewHolder() {
		return new HolderInviteHouseHistory();
	}

	@Override
	void intOtherItemHolder(HolderInviteHouseHistory hold, View convertView) {
		hold.containerLayout = (LinearLayout) convertView.findViewById(R.id.history_logs);
		hold.tv_Address = (TextView) convertView.findViewById(R.id.history_address);
		hold.tv_Date = (TextView) convertView.findViewById(R.id.history_date);
		hold.tv_Location = (TextView) convertView.findViewById(R.id.history_location);
		hold.map = (ImageView) convertView.findViewById(R.id.history_map);
		// Map clicks go to this adapter's onClick and take the history_map branch.
		hold.map.setOnClickListener(this);
	}
	
	@Override
	protected void changeHouseItemSomeThing(View converView, boolean isLast) {
		// Row clicks fall through to the default branch of onClick, which expects the view's tag
		// to be a HouseEntity.
		converView.setOnClickListener(this);
		if (isLast) {
			// Hides the divider on the last item only.
			converView.findViewById(R.id.line).setVisibility(View.GONE);
		}
	}

	@Override
	int getRootItemLayout() {
		return R.layout.invite_history_item_layout;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.history_map:
			// Unboxes the tag stored in intOtherItemDate; the cast fails if the tag is missing.
			int position = (Integer) v.getTag();
			ClientViewLogHistoryEntity entity = getItem(position);
			Intent intent = new Intent(mActivity, ShowLocationPageActivity.class);
			intent.putExtra("location_type", 99);
			intent.putExtra("lat", entity.getLatitude());
			intent.putExtra("lon", entity.getLongtitude());
			mActivity.startActivity(intent);
			break;
		default:
			HouseEntity houseEntity = (HouseEntity) v.getTag();
			NavigateManager.gotoHouseDetail(mActivity, houseEntity);
			break;
		}

	}
}
