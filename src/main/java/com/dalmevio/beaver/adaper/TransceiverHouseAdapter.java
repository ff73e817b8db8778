/*
 * List adapter that draws each HouseTransceiverEntity as a row of the item_transceiverhouse
 * layout. A new row looks up its views once and keeps them in a ViewHold stored as the row's tag.
 * A reused row takes the holder back from that tag. On every call, all fields are rewritten from
 * the entity at that position, so nothing from a previous item remains.
 */
package com.dalmevio.beaver.adaper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.entity.HouseTransceiverEntity;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.TextView;

public class TransceiverHouseAdapter extends BaseListAdapter<HouseTransceiverEntity> {

	public TransceiverHouseAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold mViewHold;
		if (convertView == null) {
			mViewHold = new ViewHold();
			// Inflated only when the list has no row to reuse; the lookups below therefore run
			// once per row view.
			convertView = LayoutInflater.inflate(parent.getContext(), R.layout.item_transceiverhouse);
			mViewHold.iv_marked = (ImageView) convertView.findViewById(R.id.iv_marked);
			mViewHold.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
			mViewHold.tv_click = (TextView) convertView.findViewById(R.id.tv_click);
			mViewHold.tv_portName = (TextView) convertView.findViewById(R.id.tv_portName);
			mViewHold.tv_collect = (TextView) convertView.findViewById(R.id.tv_collect);
			mViewHold.tv_community = (TextView) convertView.findViewById(R.id.tv_community);
			mViewHold.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			mViewHold.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			mViewHold.tv_report = (TextView) convertView.findViewById(R.id.tv_report);
			mViewHold.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			mViewHold.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(mViewHold);
		} else {
			// A reused row must carry a ViewHold tag, which holds for every row this method
			// creates.
			mViewHold = (ViewHold) convertView.getTag();
		}
		HouseTransceiverEntity bean = getItem(position);

		// Any nonzero bookmark value shows the marker, and zero hides it with GONE. Both branches
		// are set, so a recycled row never keeps the marker of an earlier item.
		if (bean.getBookmarked() != 0) {
			mViewHold.iv_marked.setVisibility(View.VISIBLE);
		} else {
			mViewHold.iv_marked.setVisibility(View.GONE);
		}

		mViewHold.tv_area.setText(bean.getArea());
		// The three counters are inserted into their string resources with String.format, so each
		// resource needs a placeholder that matches its counter's type.
		mViewHold.tv_click.setText(String.format(parent.getContext().getString(R.string.click_num), bean.getView_count()));
		mViewHold.tv_collect.setText(String.format(parent.getContext().getString(R.string.collet_num), bean.getTo_erp_count()));
		mViewHold.tv_report.setText(String.format(parent.getContext().getString(R.string.report_num), bean.getReport_count()));
		mViewHold.tv_community.setText(bean.getCommunity());
		mViewHold.tv_name.setText(bean.getOwner_name());
		mViewHold.tv_portName.setText(bean.getPort_name());
		mViewHold.tv_price.setText(bean.getTotal_price());
		// Appending "" turns the creation time into a String before it is passed to setText.
		mViewHold.tv_time.setText(bean.getCreate_time() + "");
		mViewHold.tv_title.setText(bean.getTitle());
		return convertView;
	}

	/**
	 * Caches the row's views so findViewById runs only when a row is first inflated.
	 */
	private static class ViewHold {
		public ImageView iv_marked;
		public TextView tv_title;
		public TextView tv_area;
		public TextView tv_time;
		public TextView tv_price;
		public TextView tv_portName;
		public TextView tv_report;
		public TextView tv_collect;
		public TextView tv_click;
		public TextView tv_community;
		public TextView tv_name;
	}
}
