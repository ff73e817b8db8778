/*
 * Lists HouseTransceiverEntity records as rows with owner, time, price, area, view, collect and
 * report counts, an optional type tag and a phone icon. getView binds each row through a cached
 * ViewHold and tags the phone icon with its position, so the shared onClick can find the entity.
 * tel_type decides whether the icon is hidden, dials the owner or opens GatherHouseDetailActivity.
 * updateEntity copies refreshed counters and flags into the row with the same id.
 */
package com.dalmevio.beaver.adaper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.activity.GatherHouseDetailActivity;
import com.dalmevio.beaver.entity.HouseTransceiverEntity;
import com.dalmevio.beaver.util.StringUtils;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.TextView;

public class HouseTransceiverAdapter extends BaseListAdapter<HouseTransceiverEntity> implements View.OnClickListener {
	private Context ctx;
	/**
	 * Defaults to true; the two-argument constructor can turn the type tag off.
	 */
	private boolean showTag = true;

	public HouseTransceiverAdapter(Context ctx) {
		super(ctx);
		this.ctx = ctx;
	}

	public HouseTransceiverAdapter(Context ctx, boolean showTag) {
		super(ctx);
		this.ctx = ctx;
		this.showTag = showTag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHold holder;
		if (convertView == null) {
			holder = new ViewHold();
			convertView = org.holoeverywhere.LayoutInflater.inflate(parent.getContext(), R.layout.item_transceiverhouse);
			holder.iv_marked = (ImageView) convertView.findViewById(R.id.iv_marked);
			holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
			holder.tv_click = (TextView) convertView.findViewById(R.id.tv_click);
			holder.tv_portName = (TextView) convertView.findViewById(R.id.tv_portName);
			holder.tv_collect = (TextView) convertView.findViewById(R.id.tv_collect);
			holder.tv_community = (TextView) convertView.findViewById(R.id.tv_community);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_report = (TextView) convertView.findViewById(R.id.tv_report);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_type_tag = (TextView) convertView.findViewById(R.id.tv_type_tag);
			holder.iv_phone = (ImageView) convertView.findViewById(R.id.iv_phone);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHold) convertView.getTag();
		}
		HouseTransceiverEntity item = getItem(position);// 获取实体
		//0为未标记， 1为已标记
		if (item.getBookmarked()!=0) {
			holder.iv_marked.setVisibility(View.VISIBLE);
		} else {
			holder.iv_marked.setVisibility(View.GONE);
		}
		holder.tv_portName.setText(item.getPort_name());
		holder.tv_name.setText(item.getOwner_name());
		// create_time holds seconds; it is converted to milliseconds and passed as a string to
		// friendly_time.
		holder.tv_time.setText(StringUtils.friendly_time(Long.valueOf(item.getCreate_time()) * 1000 + "", ctx));
		holder.tv_title.setText(item.getTitle());
		holder.tv_community.setText(item.getCommunity());
		holder.tv_price.setText(StringUtils.getPriceFormat(item.getType(), item.getTotal_price()));
		holder.tv_area.setText(StringUtils.getAreaFormat(ctx, item.getArea()));
		holder.tv_click.setText(String.format(parent.getContext().getString(R.string.click_num), item.getView_count()));
		holder.tv_collect.setText(String.format(parent.getContext().getString(R.string.collet_num), item.getTo_erp_count()));
		holder.tv_report.setText(String.format(parent.getContext().getString(R.string.report_num), item.getReport_count()));
		// tel_type 2 hides the phone icon. For every other type the icon gets its current position
		// tag and this adapter as its listener before it is shown.
		if (item.getTel_type() == 2) {
			holder.iv_phone.setVisibility(View.GONE);
		} else {
			holder.iv_phone.setTag(position);
			holder.iv_phone.setOnClickListener(this);
			holder.iv_phone.setVisibility(View.VISIBLE);
		}
		if (showTag) {
			holder.tv_type_tag.setVisibility(View.VISIBLE);
			StringUtils.decorateTag(ctx, holder.tv_type_tag, item.getType());
		} else {
			holder.tv_type_tag.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHold {
		TextView tv_portName, tv_type_tag, tv_time, tv_title, tv_community, tv_price, tv_report, tv_click, tv_area, tv_collect, tv_name;
		ImageView iv_phone, iv_marked;
	}

	@Override
	public void onClick(View v) {
		// The tag is an Integer set in getView; its string form is parsed back into a position.
		int position = Integer.valueOf(v.getTag().toString());
		HouseTransceiverEntity entity = getItem(position);
		// tel_type 1 opens the dialer with the owner's number prefilled, using ACTION_DIAL, which
		// does not place the call. tel_type 3 opens the detail screen with the entity under
		// "detail" and showKeyboard set to 3. Other visible types do nothing on tap.
		if (entity.getTel_type() == 1) {
			Uri uri = Uri.parse("tel:" + entity.getOwner_tel());
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			ctx.startActivity(intent);
		} else if (entity.getTel_type() == 3) {
			Intent intent = new Intent(ctx, GatherHouseDetailActivity.class);
			intent.putExtra("detail", entity);
			intent.putExtra("showKeyboard", 3);
			ctx.startActivity(intent);
		}
	}

	/**
	 * A null entity is ignored. Only the first row with an equal id gets the view, report and ERP
	 * counts plus the viewed, reported and input_erp flags. It then redraws once and returns; with
	 * no match, nothing changes. A row with a null id throws.
	 */
	public void updateEntity(HouseTransceiverEntity entity) {
		if (entity != null) {
			for (HouseTransceiverEntity item : getDate()) {
				if (item.getId().equals(entity.getId())) {
					item.setView_count(entity.getView_count());
					item.setReport_count(entity.getReport_count());
					item.setTo_erp_count(entity.getTo_erp_count());
					item.setViewed(entity.getViewed());
					item.setReported(entity.getReported());
					item.setInput_erp(entity.getInput_erp());
					notifyDataSetChanged();
					return;
				}
			}
		}
	}
}
