/*
 * Shows booked publish records as list rows, one per GatherPublishEntity held by the base adapter.
 * getView inflates item_gather_booked only when no recycled row is passed in, and caches the row's
 * views in a ViewHold stored as the row's tag. It then fills in the port name, the booked time,
 * the house fields and a cover image loaded through the shared ImageLoader with the options built
 * in the constructor. remove drops the first entry whose id matches.
 */
package com.dalmevio.beaver.adaper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.entity.GatherPublishEntity;
import com.dalmevio.beaver.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Calendar;
import java.util.Iterator;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.TextView;

public class GatherPublishBookedListAdapter extends BaseListAdapter<GatherPublishEntity> {
	private Context ctx;
	private DisplayImageOptions options;

	public GatherPublishBookedListAdapter(Context ctx) {
		super(ctx);
		this.ctx = ctx;
		// Images fade in over 200 ms, are cached in memory and on disc, and show default_img while
		// loading, for an empty URI and on failure.
		options = new DisplayImageOptions.Builder().displayer(new FadeInBitmapDisplayer(200)).cacheInMemory(true).cacheOnDisc(true).showImageOnLoading(R.drawable.default_img).showImageForEmptyUri(R.drawable.default_img).showImageOnFail(R.drawable.default_img).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHold holder;
		if (convertView == null) {
			holder = new ViewHold();
			convertView = org.holoeverywhere.LayoutInflater.inflate(parent.getContext(), R.layout.item_gather_booked);
			holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
			holder.ivImage = (ImageView) convertView.findViewById(R.id.home_img);
			holder.tv_portName = (TextView) convertView.findViewById(R.id.tv_portName);
			holder.tv_community = (TextView) convertView.findViewById(R.id.tv_community);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHold) convertView.getTag();
		}
		GatherPublishEntity item = getItem(position);// 获取实体
		holder.tv_portName.setText(item.getPort_name());
		Calendar mycalendar = Calendar.getInstance();
		// order_time holds seconds, so it is multiplied by 1000 to get milliseconds; a non-numeric
		// value makes Long.valueOf throw NumberFormatException.
		mycalendar.setTimeInMillis(Long.valueOf(item.getOrder_time())*1000);
		// Calendar months start at 0, hence the +1. Only the minute is zero-padded: 14:05 on 3
		// March gives "3月3日14:05", while hour 9 stays "9".
		holder.tv_time.setText(String.format(ctx.getString(R.string.booked_date),(mycalendar.get(Calendar.MONTH)+1)+"月"+mycalendar.get(Calendar.DATE)+"日"+mycalendar.get(Calendar.HOUR_OF_DAY)+":"+(mycalendar.get(Calendar.MINUTE)<10?"0"+mycalendar.get(Calendar.MINUTE):mycalendar.get(Calendar.MINUTE))));
		holder.tv_title.setText(item.getHouse().getTitle());
		holder.tv_community.setText(item.getHouse().getCommunity());
		holder.tv_price.setText(StringUtils.getPriceFormat(item.getType(), item.getHouse().getTotal_price()));
		holder.tv_area.setText(StringUtils.getAreaFormat(ctx, item.getHouse().getArea()));
		
		ImageLoader.getInstance().displayImage(item.getHouse().getCover(), holder.ivImage, options);
		return convertView;
	}

	private static class ViewHold {
		TextView tv_portName, tv_time, tv_title, tv_community, tv_price, tv_area;
		ImageView ivImage;
	}

	/**
	 * Only the first match is removed: the loop breaks right after removing through the list, so
	 * the iterator is never advanced again after the change. No notifyDataSetChanged is issued, so
	 * the list redraws only when the caller notifies. A null id throws NullPointerException.
	 */
	public void remove(String id) {
		Iterator<GatherPublishEntity> it = getDate().iterator();
		GatherPublishEntity item;
		while (it.hasNext()) {
			item = it.next();
			if (id.equals(item.getId())) {
				getDate().remove(item);
				break;
			}
		}
	}
}
