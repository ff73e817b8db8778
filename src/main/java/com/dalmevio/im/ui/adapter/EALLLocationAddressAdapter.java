/*
 * Lists map points of interest with a check icon on the chosen row, and a tap moves the choice and
 * hands that point to the host screen. The check icon follows each item's hasCaterDetails flag.
 * The click handler clears that flag on the row at checkedPosition, sets it on the tapped row and
 * redraws. Row 0 is drawn differently: its title is one of two fixed strings chosen by isInit, and
 * its full name shows in a separate view.
 */
package com.dalmevio.im.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.baidu.mapapi.search.MKPoiInfo;
import com.dalmevio.beaver.R;
import com.dalmevio.beaver.activity.SelectAddressActivity;
import com.dalmevio.im.ui.activity.EALLSendLocationActivity;
import com.dalmevio.im.utils.EALLParameters;
import com.dalmevio.im.utils.KFStringUtils;

import java.util.ArrayList;

import org.holoeverywhere.widget.TextView;

public class EALLLocationAddressAdapter extends BaseAdapter {

	private ArrayList<MKPoiInfo> list;
	private Context ctx;

	public EALLLocationAddressAdapter(Context activity,
			ArrayList<MKPoiInfo> list) {
		super();
		this.list = new ArrayList<MKPoiInfo>();
		ctx = activity;
		this.list = list;
		checkedPosition = 0;
	}

	/**
	 * Index of the row whose hasCaterDetails flag is set. A tap clears the flag at this index
	 * first, so an index past the end of the list makes that tap throw IndexOutOfBoundsException.
	 */
	private int checkedPosition = 0;

	public void setCheckedPosition(int position) {
		this.checkedPosition = position;
	}

	/**
	 * Chooses the title of row 0: true shows location_str_1, false shows location_str_2.
	 */
	private boolean isInit = true;

	public void setInit(boolean isInit) {
		this.isInit = isInit;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewgroup) {
		ViewHolder holder;
		MKPoiInfo info = list.get(position);
		// Views are reused through the ViewHolder tag, so each branch below sets text and
		// visibility explicitly instead of relying on what the layout started with.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(ctx).inflate(
					R.layout.address_list_item, null);
			holder.ivAddress = (ImageView) view
					.findViewById(R.id.address_selection);
			holder.tvTitle = (TextView) view.findViewById(R.id.address_title);
			holder.tvAddress = (TextView) view.findViewById(R.id.address_detail);
			holder.firstView = (TextView) view.findViewById(R.id.address_first);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// For row 0 the title is a fixed string and the POI name goes in firstView. Other rows
		// hide firstView and put the shortened name in the title.
		if (position == 0) {// 第一项
			if(isInit){
				holder.tvTitle.setText(R.string.location_str_1);
			}else{
				holder.tvTitle.setText(R.string.location_str_2);
			}
			holder.firstView.setText(info.name);
			holder.firstView.setVisibility(View.VISIBLE);
		} else {
			holder.tvTitle.setText(KFStringUtils.shortenMessage(info.name, EALLParameters.SHORTEN_LOCATION_NAME));
			holder.firstView.setVisibility(View.GONE);
		}
		holder.tvAddress.setText(KFStringUtils.shortenMessage(info.address, EALLParameters.SHORTEN_LOCATION_ADDRESS));
		if (info.hasCaterDetails) {
			holder.ivAddress.setVisibility(View.VISIBLE);
		} else {
			holder.ivAddress.setVisibility(View.GONE);
		}
		// A new listener is attached on every bind so it captures this row's position and replaces
		// the one left on a reused view.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The old flag is cleared before checkedPosition moves. With checkedPosition 2 and
				// a tap on row 5, item 2 loses the check and item 5 gains it.
				list.get(checkedPosition).hasCaterDetails = false;
				checkedPosition = position;
				list.get(checkedPosition).hasCaterDetails = true;
				// The chosen point goes to whichever of the two host screens owns this adapter.
				if (ctx instanceof EALLSendLocationActivity) {
					((EALLSendLocationActivity) ctx)
							.setCurrentPoiInfo(list.get(checkedPosition));
				}
				if(ctx instanceof SelectAddressActivity) {
					((SelectAddressActivity)ctx).setCurrentPoiInfo(list.get(checkedPosition));
				}
				// Redraws so the check icons match the moved flags.
				notifyDataSetChanged();
			}

		});
		return view;
	}

	static class ViewHolder {
		public TextView tvTitle;
		public TextView tvAddress;
		public ImageView ivAddress;
		public TextView firstView;
	}
}
