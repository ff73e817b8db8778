/*
 * Lists house visit logs, each row with a selection checkbox and a clickable detail area. Selected
 * logs are kept in a HouseVisitLogCollection; the listener gets the new count on each add or
 * remove and gets 0 on clearAll. Clicking the detail area opens the visited house's detail screen
 * through NavigateManager. Both controls find their item through the position tag set at bind
 * time.
 */
package com.dalmevio.beaver.adaper;

import android.view.View;
import android.widget.CompoundButton;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.control.NavigateManager;
import com.dalmevio.beaver.entity.HouseEntity;
import com.dalmevio.beaver.entity.HouseVisitLogEntity;
import com.dalmevio.beaver.vo.HouseVisitLogCollection;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.CheckBox;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

public class LvHouseVisitLogAdapter extends BaseHouseAdapter<HouseVisitLogEntity, HolderHouseVisitLog> implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Selection is kept here so it survives row recycling; callers reach it through getRecommends.
	 */
	private HouseVisitLogCollection mCollection = new HouseVisitLogCollection();
	/**
	 * Passed to NavigateManager.gotoHouseDetail on each click.
	 */
	private Activity mActivity;

	public LvHouseVisitLogAdapter(Activity context) {
		super(context);
		this.mActivity=context;
	}

	private BaseListAdapter.OnAdapterItemCheckedChangeListener listener;

	public void setListener(BaseListAdapter.OnAdapterItemCheckedChangeListener listener) {
		this.listener = listener;
	}

	public HouseVisitLogCollection getRecommends() {
		return mCollection;
	}

	/**
	 * 获取选中的总数
	 */
	public int getRecommendCount() {
		return mCollection.size();
	}

	@Override
	public void clearAll() {
		// The selection is emptied and the listener told 0 before the base list is cleared.
		mCollection.clear();
		if (listener != null) {
			listener.onCheckedLeftChanged(0);
		}
		super.clearAll();
	}

	@Override
	int getItemLayout() {

		return R.layout.listitem_house_visitlog;
	}

	@Override
	public void onClick(View v) {

		// Reads the position stored on the detail area at the last bind.
		int position=(Integer)v.getTag();
		HouseVisitLogEntity visitLog=getItem(position);
		HouseEntity item = visitLog.getHouse();
		NavigateManager.gotoHouseDetail(mActivity, item);	
		
		
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Integer position = (Integer)buttonView.getTag();
		HouseVisitLogEntity entity = getItem(position);
		switch (buttonView.getId()) {
		// Only the left checkbox is handled; other ids fall through and are ignored.
		case R.id.left_checkbox:

			if (isChecked) {

				// The contains guard avoids duplicates and extra notifications when binding checks
				// a box for an already selected log.
				if (!mCollection.contains(entity)) {
					mCollection.add(entity);
					if (listener != null) {
						listener.onCheckedLeftChanged(mCollection.size());
					}
				}
			} else {
				if (mCollection.contains(entity)) {
					mCollection.remove(entity);
					if (listener != null) {
						listener.onCheckedLeftChanged(mCollection.size());
					}
				}
			}
			break;

		}
	}

	@Override
	void intOtherItemHolder(HolderHouseVisitLog holder, View convertView) {
		holder.leftCheckBox = (CheckBox) convertView.findViewById(R.id.left_checkbox);
		holder.leftCheckBox.setOnCheckedChangeListener(this);
		holder.tv_name = (TextView) convertView.findViewById(R.id.tv_visitlog_name);
		holder.tv_address = (TextView) convertView.findViewById(R.id.tv_visitlog_address);
		holder.tv_content = (TextView) convertView.findViewById(R.id.tv_visitlog_content);
		holder.tv_date = (TextView) convertView.findViewById(R.id.tv_visitlog_date);
		// The ll_visitlog layout is the click target for opening the house detail, with this
		// adapter as its only listener.
		holder.rl_prelook = (LinearLayout) convertView.findViewById(R.id.ll_visitlog);
		holder.rl_prelook.setOnClickListener(this);
	}

	@Override
	void intOtherItemDate(HolderHouseVisitLog holder, HouseVisitLogEntity t, int position) {
		holder.rl_prelook.setTag(position);
		// Tags must be set before setChecked, because setChecked fires onCheckedChanged, which
		// reads the tag to find the log.
		holder.leftCheckBox.setTag(position);

		if (mCollection.contains(t)) {
			holder.leftCheckBox.setChecked(true);
		} else {
			holder.leftCheckBox.setChecked(false);
		}
		// The date is shown as it is given; each text field is hidden when null, and VISIBLE is
		// set again because a recycled row may have been hidden for an earlier log.
		if (t.getVisit_date() != null) {
			holder.tv_date.setVisibility(View.VISIBLE);
			holder.tv_date.setText(t.getVisit_date());
		} else {
			holder.tv_date.setVisibility(View.GONE);
		}
		if (t.getVisit_address() != null) {
			holder.tv_address.setVisibility(View.VISIBLE);
			holder.tv_address.setText(t.getVisit_address());
		} else {
			holder.tv_address.setVisibility(View.GONE);
		}
		if (t.getVisit_content() != null) {
			holder.tv_content.setVisibility(View.VISIBLE);
			holder.tv_content.setText(t.getVisit_content());
		} else {
			holder.tv_content.setVisibility(View.GONE);
		}
		if (t.getVisit_user() != null) {
			holder.tv_name.setVisibility(View.VISIBLE);
			holder.tv_name.setText(t.getVisit_user());
		} else {
			holder.tv_name.setVisibility(View.GONE);
		}

	}

	@Override
	HolderHouseVisitLog getNewHolder() {

		return new HolderHouseVisitLog();
	}

}
