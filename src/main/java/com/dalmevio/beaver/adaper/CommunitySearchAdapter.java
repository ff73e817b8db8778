/*
 * Binds community suggestions using the view-holder pattern. New rows are inflated once and their
 * two text views cached in the row's tag, and recycled rows reuse that holder. The second line
 * joins district and region with "-" and skips any part that is missing.
 */
package com.dalmevio.beaver.adaper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.entity.CommunityEntity;

/**
 * Community suggestions: the community's name above its district and region.
 */
public class CommunitySearchAdapter extends BaseListAdapter<CommunityEntity> {

	public CommunitySearchAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_location_item, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.address_title);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.address_detail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommunityEntity entity = getItem(position);
		holder.tvTitle.setText(entity.getCommunity());
		// District "A" with region "B" gives "A-B"; a null district gives "B"; a null or empty
		// region gives "A"; if both are missing the text is empty.
		StringBuilder where = new StringBuilder();
		if (entity.getDistrict() != null) {
			where.append(entity.getDistrict());
		}
		// The dash is added only when something is already written, so an empty district never
		// leaves a leading "-".
		if (entity.getRegion() != null && !"".equals(entity.getRegion())) {
			where.append(where.length() > 0 ? "-" : "").append(entity.getRegion());
		}
		holder.tvAddress.setText(where);
		return convertView;
	}

	private static class ViewHolder {
		TextView tvTitle, tvAddress;
	}
}
