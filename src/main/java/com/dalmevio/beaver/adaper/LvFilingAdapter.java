/*
 * Lists filing items from a list given by the caller. getView inflates filing_item only when no
 * recycled row is offered, looks up its seven text views once and stores them in a ViewHolder set
 * as the row's tag; a recycled row gets its holder back from that tag.
 */
package com.dalmevio.beaver.adaper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.entity.FilingItemEntity;

import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.TextView;

/**
 * 案件管理-备案 Adapter
 * 
 */
public class LvFilingAdapter extends BaseAdapter {

	private Context ctx;
	/**
	 * The empty list is replaced by the constructor argument, which is stored as given rather than
	 * copied; a null argument makes getCount throw.
	 */
	private List<FilingItemEntity> entities = new ArrayList<FilingItemEntity>();

	public LvFilingAdapter(Context context, List<FilingItemEntity> list) {
		this.ctx = context;
		this.entities = list;
	}

	public int getCount() {
		return entities.size();
	}

	public FilingItemEntity getItem(int position) {
		return entities.get(position);
	}

	public long getItemId(int position) {
		// The row id is the position itself, so ids shift when items are added or removed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to reuse, so the layout is inflated and its
		// views looked up once here.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.inflate(ctx, R.layout.filing_item);
			holder.tvClientName = (TextView) convertView.findViewById(R.id.client_name);
			holder.tvClientPhone = (TextView) convertView.findViewById(R.id.client_phone);
			holder.tvProjectName = (TextView) convertView.findViewById(R.id.project_name);
			holder.tvDate = (TextView) convertView.findViewById(R.id.newest_date);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.current_status);
			holder.tvMemo = (TextView) convertView.findViewById(R.id.memo);
			holder.tvReject = (TextView) convertView.findViewById(R.id.reject);
			convertView.setTag(holder);
		} else {
			// Reused row: the holder was attached as its tag when it was first inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvClientName;
		TextView tvClientPhone;
		TextView tvProjectName;
		TextView tvDate;
		TextView tvStatus;
		TextView tvMemo;
		TextView tvReject;
	}
}
