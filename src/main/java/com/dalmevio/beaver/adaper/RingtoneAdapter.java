/*
 * Single-choice list: the index in selected and the entities' checked flags are changed together
 * in onClick. Each row's tag holds its position for the one shared click listener.
 */
package com.dalmevio.beaver.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.entity.RingtoneEntity;

import java.util.List;

/**
 * Ring tones with one checked; a tap on a row checks it. Starts at the first checked entity.
 */
public class RingtoneAdapter extends BaseAdapter implements View.OnClickListener {
	private LayoutInflater inflater;
	private List<RingtoneEntity> ringtones;
	/**
	 * Stays 0 when no entity is checked or the list is empty, so the first row is drawn checked
	 * even though its flag is false.
	 */
	private int selected;

	public RingtoneAdapter(Context context, List<RingtoneEntity> ringtones) {
		this.inflater = LayoutInflater.from(context);
		this.ringtones = ringtones;
		// The first checked entity wins; the loop stops there.
		for (int i = 0; i < ringtones.size(); i++) {
			if (ringtones.get(i).isChecked()) {
				selected = i;
				break;
			}
		}
	}

	/**
	 * Index of the checked ring tone in the list.
	 */
	public int getSelectedNumber() {
		return selected;
	}

	@Override
	public int getCount() {
		return ringtones.size();
	}

	@Override
	public RingtoneEntity getItem(int position) {
		return ringtones.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.vo_check_item, parent, false);
			((ImageView) convertView.findViewById(R.id.vo_item_check)).setImageResource(R.drawable.checked);
			convertView.setOnClickListener(this);
		}
		// The tag is rewritten on every bind because recycled rows change position.
		convertView.setTag(position);
		((TextView) convertView.findViewById(R.id.vo_item_text)).setText(getItem(position).getName());
		convertView.findViewById(R.id.vo_item_check).setVisibility(position == selected ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		// The old flag is cleared before the new one is set, so tapping the row that is already
		// checked still leaves it checked.
		ringtones.get(selected).setChecked(false);
		ringtones.get(position).setChecked(true);
		selected = position;
		notifyDataSetChanged();
	}
}
