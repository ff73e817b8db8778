/*
 * Lists published records with a per-row status and lets the user act on a row by tapping its
 * status icon. getView picks the time text and colour from order_time and status, and shows error
 * text when the status starts with "-". It also tags the icon with its position, which onClick
 * reads back. Tapping status "1" switches the row to "0" and calls the LaunchControlListener's
 * launch; any other status opens an OptionalDialog whose buttons call repubish or deleteHouse.
 * setLaunchControlListener must run before the first tap, and changeItem writes a result status
 * back and redraws.
 */
package com.dalmevio.beaver.adaper;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.activity.ToolGatherPubishRecordActivity;
import com.dalmevio.beaver.entity.GatherPublishEntity;
import com.dalmevio.beaver.util.OptionalDialog;
import com.dalmevio.beaver.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Calendar;
import java.util.Iterator;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.TextView;

public class GatherPublishedListAdapter extends BaseListAdapter<GatherPublishEntity> implements View.OnClickListener {
	/**
	 * Status values are "0" (refreshing), "1" (success) and "-1" (failed); getView and onClick
	 * compare against the same literals rather than these constants.
	 */
	public static final String STATUS_REFRESHING = "0";
	public static final String STATUS_SUCCESS = "1";
	public static final String STATUS_FAILED = "-1";
	private Context ctx;
	private OptionalDialog dialog;

	private LaunchControlListener launchControlListener;
	private DisplayImageOptions options;

	public GatherPublishedListAdapter(Context ctx) {
		super(ctx);
		this.ctx = ctx;
		options = new DisplayImageOptions.Builder().displayer(new FadeInBitmapDisplayer(200)).cacheInMemory(true).cacheOnDisc(true).showImageOnLoading(R.drawable.default_img).showImageForEmptyUri(R.drawable.default_img).showImageOnFail(R.drawable.default_img).build();
	}

	public void setLaunchControlListener(LaunchControlListener listener) {
		this.launchControlListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold holder;
		if (convertView == null) {
			holder = new ViewHold();
			convertView = org.holoeverywhere.LayoutInflater.inflate(parent.getContext(), R.layout.item_gather_published);
			holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
			holder.ivImage = (ImageView) convertView.findViewById(R.id.home_img);
			holder.rl_status = (RelativeLayout) convertView.findViewById(R.id.rl_status);
			holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
			holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
			holder.tv_portName = (TextView) convertView.findViewById(R.id.tv_portName);
			holder.tv_community = (TextView) convertView.findViewById(R.id.tv_community);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvError = (TextView) convertView.findViewById(R.id.tv_error);
			// The adapter is the listener for every icon, so it is attached once at inflation, and
			// the row is identified later through the position tag.
			holder.iv_status.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHold) convertView.getTag();
		}
		GatherPublishEntity item = getItem(position);// 获取实体
		holder.tv_portName.setText(item.getPort_name());
		// An order_time of "0" means no booking. The row then shows a grey relative time built
		// from update_time (seconds × 1000). Otherwise it shows the orange booked date, formatted
		// as in the booked list.
		if("0".equals(item.getOrder_time())){
			holder.tv_time.setTextColor(Color.parseColor("#B7B7B8"));
			holder.tv_time.setText(StringUtils.friendly_time(Long.valueOf(item.getUpdate_time())*1000+"", ctx));
		}else{
			holder.tv_time.setTextColor(Color.parseColor("#FDA837"));
			Calendar mycalendar = Calendar.getInstance();
			mycalendar.setTimeInMillis(Long.valueOf(item.getOrder_time())*1000);
			holder.tv_time.setText(String.format(ctx.getString(R.string.booked_date),(mycalendar.get(Calendar.MONTH)+1)+"月"+mycalendar.get(Calendar.DATE)+"日"+mycalendar.get(Calendar.HOUR_OF_DAY)+":"+(mycalendar.get(Calendar.MINUTE)<10?"0"+mycalendar.get(Calendar.MINUTE):mycalendar.get(Calendar.MINUTE))));
		}
		// Any status beginning with "-" counts as a failure. The error line shows error_info with
		// a prefix when it is non-empty, and a generic failure text otherwise. A null status
		// throws here.
		if (item.getStatus().startsWith("-")) {
			holder.tvError.setVisibility(View.VISIBLE);
			if (item.getError_info() != null && !"".equals(item.getError_info())) {
				holder.tvError.setText("端口反馈：" + item.getError_info());
			} else {
				holder.tvError.setText("发布失败");
			}
		} else {
			holder.tvError.setVisibility(View.GONE);
		}
		// "1" shows the refresh icon and failures show the warning icon. Every other status, such
		// as "0", hides the icon and overwrites the time text with the refreshing message, so this
		// block must stay after the time block.
		if ("1".equals(item.getStatus())) {
			holder.iv_status.setVisibility(View.VISIBLE);
			holder.iv_status.setImageResource(R.drawable.refresh_icon_2);
		} else if (item.getStatus().startsWith("-")) {
			holder.iv_status.setVisibility(View.VISIBLE);
			holder.iv_status.setImageResource(R.drawable.warning_icon_2);
		} else {
			holder.iv_status.setVisibility(View.INVISIBLE);
			holder.tv_time.setText("正在刷新中...");
			holder.tv_time.setTextColor(Color.parseColor("#B7B7B8"));
		}
		// The tag is rewritten on every bind because a recycled row may now show a different
		// position.
		holder.iv_status.setTag(position);
		holder.tv_title.setText(item.getHouse().getTitle());
		holder.tv_community.setText(item.getHouse().getCommunity());
		holder.tv_price.setText(StringUtils.getPriceFormat(item.getType(), item.getHouse().getTotal_price()));
		holder.tv_area.setText(StringUtils.getAreaFormat(ctx, item.getHouse().getArea()));
		
		ImageLoader.getInstance().displayImage(item.getHouse().getCover(), holder.ivImage, options);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		final GatherPublishEntity entity = getItem(position);// 获取实体
		switch (v.getId()) {
		case R.id.iv_status:
			if ("1".equals(entity.getStatus())) {
				// Setting "0" and redrawing first hides the icon at once, which blocks a second
				// tap while the launch runs. launch gets the position so the caller can report
				// back through changeItem.
				entity.setStatus("0");
				notifyDataSetChanged();
				launchControlListener.launch(entity.getType(), entity.getId(), position);
			} else {
				// The context passed to the constructor must be this activity; any other context
				// throws ClassCastException here.
				ToolGatherPubishRecordActivity ctx = (ToolGatherPubishRecordActivity) this.ctx;
				OptionalDialog.OptionalBtnClickListener o = new OptionalDialog.OptionalBtnClickListener() {
					@Override
					public void onOptionalBtnClick(View v) {
						// The tag values 0 and 1 match the ids given to addButton below.
						final int tag = (Integer) v.getTag();
						switch (tag) {
						case 0:// 重新发布
							launchControlListener.repubish(entity.getType(), entity.getId());
							break;
						case 1:// 删除
							launchControlListener.deleteHouse(entity.getId());
							break;
						default:
							break;
						}
					}
				};
				// The dialog is titled with the entity's error_info, and each tap builds a new
				// dialog that replaces the field.
				dialog = new OptionalDialog(ctx, o);
				dialog.setTitle(entity.getError_info()).addButton("修改后重新发布", 0).addButton("删除", 1).show();
			}
			break;
		}
	}

	public static interface LaunchControlListener {
		void launch(String urlMark, String id, int position);

		void repubish(String urlMark, String id);

		void deleteHouse(String id);
	}

	public class ViewHold {
		TextView tv_portName, tvError, tv_time, tv_title, tv_community, tv_price, tv_area;
		RelativeLayout rl_status;
		ImageView iv_status, ivImage;
		ProgressBar progress;
	}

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

	/**
	 * The position must still be in range; the new status takes effect through the redraw.
	 */
	public void changeItem(int position, String status) {
		getItem(position).setStatus(status);
		notifyDataSetChanged();
	}

}
