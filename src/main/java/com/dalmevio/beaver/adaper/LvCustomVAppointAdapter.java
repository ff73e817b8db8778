/*
 * Shows client visit appointments as list rows by filling in the row hooks of BaseClientAdapter:
 * the layout, a new holder, one-time view lookup and per-item binding. Binding stores the row
 * position as the tag of the preview area, and a click there reads that tag back, gets the visit
 * record and opens its client's detail screen through NavigateManager.
 */
package com.dalmevio.beaver.adaper;

import android.view.View;
import android.widget.RelativeLayout;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.control.NavigateManager;
import com.dalmevio.beaver.entity.ClientEntity;
import com.dalmevio.beaver.entity.ClientVisitLogEntity;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.TextView;

/**
 * 出访预约
 * 
 */
public class LvCustomVAppointAdapter extends BaseClientAdapter<ClientVisitLogEntity, HolderClientVisitLog> implements
		View.OnClickListener {
	/**
	 * Kept as an Activity because NavigateManager.gotoClientDetail is given it on each click.
	 */
	private Activity mContext;
	public LvCustomVAppointAdapter(Activity context) {
		super(context);
		this.mContext=context;
	}

	@Override
	int getItemLayout() {

		return R.layout.listitem_custom_appointment;
	}

	@Override
	void intOtherItemHolder(HolderClientVisitLog holder, View convertView) {
		holder.tv_name = (TextView) convertView.findViewById(R.id.tv_visitlog_name);
		holder.tv_address = (TextView) convertView.findViewById(R.id.tv_visitlog_address);
		holder.tv_content = (TextView) convertView.findViewById(R.id.tv_visitlog_content);
		holder.tv_date = (TextView) convertView.findViewById(R.id.tv_visitlog_date);
		holder.rl_prelook = (RelativeLayout) convertView.findViewById(R.id.rl_prelook);
		// This adapter is the single click listener for every row, so rows are told apart only by
		// the position tag set at bind time.
		holder.rl_prelook.setOnClickListener(this);
	}

	@Override
	void intOtherItemDate(HolderClientVisitLog holder, ClientVisitLogEntity entity, int position) {
		// Rewritten at every bind because a recycled row may now show a different position.
		holder.rl_prelook.setTag(position);
		// A visit date of 0 hides the date line, and the text shown comes from getVisitLog rather
		// than the raw date number.
		if (entity.getVisit_date() != 0) {
			holder.tv_date.setVisibility(View.VISIBLE);
			holder.tv_date.setText(entity.getVisitLog());
		} else {
			holder.tv_date.setVisibility(View.GONE);
		}
		// Each field is hidden when null and shown otherwise; setting VISIBLE again is needed
		// because a recycled row may have been hidden for an earlier item, while an empty string
		// still shows.
		if (entity.getVisit_address() != null) {
			holder.tv_address.setVisibility(View.VISIBLE);
			holder.tv_address.setText(entity.getVisit_address());
		} else {
			holder.tv_address.setVisibility(View.GONE);
		}
		if (entity.getVisit_content() != null) {
			holder.tv_content.setVisibility(View.VISIBLE);
			holder.tv_content.setText(entity.getVisit_content());
		} else {
			holder.tv_content.setVisibility(View.GONE);
		}
		if (entity.getVisit_user() != null) {
			holder.tv_name.setVisibility(View.VISIBLE);
			holder.tv_name.setText(entity.getVisit_user());
		} else {
			holder.tv_name.setVisibility(View.GONE);
		}
	}

	@Override
	HolderClientVisitLog getNewHolder() {

		return new HolderClientVisitLog();
	}

	@Override
	public void onClick(View v) {

		// The tag is the position from the last bind of this row, unboxed from Integer.
		int position=(Integer)v.getTag();
		ClientVisitLogEntity visitLog=getItem(position);
		ClientEntity item = visitLog.getClient();
		NavigateManager.gotoClientDetail(mContext, item);	
		
				
	}

}
