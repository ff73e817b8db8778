/*
 * Shows map search results as rows with shortened name and address. A tap acts on the host screen.
 * A send-location host gets the point and refreshes, but only if the result has coordinates. A
 * select-address host gets the latitude, longitude, name and address back as an OK result and is
 * closed. Each row's listener captures its own result item.
 */
package com.dalmevio.im.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.mapapi.search.MKPoiInfo;
import com.dalmevio.beaver.R;
import com.dalmevio.beaver.activity.SelectAddressActivity;
import com.dalmevio.im.ui.activity.EALLSendLocationActivity;
import com.dalmevio.im.utils.EALLParameters;
import com.dalmevio.im.utils.KFStringUtils;

import java.util.ArrayList;

import org.holoeverywhere.widget.TextView;

public class LocationSearchAdapter extends BaseAdapter {
	/**
	 * The empty list is replaced by the constructor's argument, so the adapter shares the caller's
	 * list.
	 */
	private ArrayList<MKPoiInfo> list = new ArrayList<MKPoiInfo>();
	private Context activity;

	public LocationSearchAdapter(Context context, ArrayList<MKPoiInfo> list) {
		super();
		this.activity = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(int position, View view, ViewGroup viewgroup) {
		ViewHolder holder;
		Log.d("adapterSearch", position + "");
		final MKPoiInfo info = list.get(position);
		// Reused views keep their ViewHolder in the tag, so only the two texts are reset per bind.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(activity).inflate(
					R.layout.search_location_item, null);
			holder.tvTitle = (TextView) view.findViewById(R.id.address_title);
			holder.tvAddress = (TextView) view.findViewById(R.id.address_detail);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Names and addresses are cut to lengths from EALLParameters before display.
		holder.tvTitle.setText(KFStringUtils.shortenMessage(info.name, EALLParameters.SHORTEN_SEARCH_NAME));
		holder.tvAddress.setText(KFStringUtils.shortenMessage(info.address, EALLParameters.SHORTEN_SEARCH_ADDRESS));
		// The listener is replaced on each bind and captures the final info of this position.
		view.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// Logs name, address and E6 coordinates, writing "null" when the result
						// has no point.
						Log.d("viewClick", info.name + "#" + info.address
								+ "#" + (info.pt == null ? "null" : info.pt.getLatitudeE6() + ","
								+ info.pt.getLongitudeE6()));
						// A result without a point is ignored here, so the send screen keeps its
						// current location.
						if (activity instanceof EALLSendLocationActivity && info.pt != null) {
							((EALLSendLocationActivity) activity)
									.setSelectedGeoPoint(info.pt);
							((EALLSendLocationActivity) activity).refresh();
						}
						// Checked separately from the send screen, so whichever host type owns the
						// adapter is handled.
						if(activity instanceof SelectAddressActivity) {
							Intent intent = new Intent();
							// A result is returned only when a point exists. The extras hold E6
							// integers, e.g. 39.9° becomes 39900000.
							// Without a point, the screen stays open.
							if(info != null && info.pt != null) {
								intent.putExtra("lat", info.pt.getLatitudeE6());
								intent.putExtra("lon", info.pt.getLongitudeE6());
								intent.putExtra("name", info.name);
								intent.putExtra("address", info.address);
								((SelectAddressActivity)activity).setResult(Activity.RESULT_OK, intent);
								((SelectAddressActivity)activity).finish();
							}
						}
					}
				});
		return view;
	}

	static class ViewHolder {
		public TextView tvTitle;
		public TextView tvAddress;
	}
}
