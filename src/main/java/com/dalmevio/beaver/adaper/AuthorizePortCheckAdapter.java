/*
 * A multi-select list of authorization ports. The adapter listens to every row's checkbox and
 * keeps the checked entities in checkedList. getCheckList returns that list itself, and getIds
 * joins its ids into one string. Selection survives scrolling because getView sets each checkbox
 * from checkedList, not from the recycled view's old state.
 */
package com.dalmevio.beaver.adaper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.entity.AuthorizePortEntity;

import java.util.ArrayList;

import org.holoeverywhere.widget.TextView;

public class AuthorizePortCheckAdapter extends
        BaseListAdapter<AuthorizePortEntity> implements
        CompoundButton.OnCheckedChangeListener {
	private ArrayList<AuthorizePortEntity> checkedList = new ArrayList<AuthorizePortEntity>();

	public AuthorizePortCheckAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_publishportcheck,
			        null);
			holder.tv_WebName = (TextView) convertView
			        .findViewById(R.id.tv_webName);
			holder.tv_Account = (TextView) convertView
			        .findViewById(R.id.tv_account);
			holder.cBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			// The listener is attached once per inflated view. Which item a row currently shows is
			// carried in the checkbox tag instead.
			holder.cBox.setOnCheckedChangeListener(this);

			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();
		holder.tv_WebName.setText(getItem(position).getPort_name());
		holder.tv_Account.setText(getItem(position).getAccount());
		// The tag has to be updated before setChecked below. If a recycled box changes state,
		// setChecked fires onCheckedChanged, which reads this tag. A stale position there would
		// add or remove the wrong entity.
		holder.cBox.setTag(position);

		if (checkedList.contains(getItem(position))) {
			holder.cBox.setChecked(true);
		} else {
			holder.cBox.setChecked(false);
		}

		return convertView;
	}

	public ArrayList<AuthorizePortEntity> getCheckList() {
		return checkedList;
	}

	/**
	 * Returns null when nothing is checked. Otherwise it returns the ids in the order they were
	 * checked, separated by ';' with no trailing separator: ids 3, 7 and 9 give "3;7;9".
	 */
	public String getIds() {
		String str = null;
		if (null == checkedList || 0 == checkedList.size()) {
			return str;
		}

		str = "";
		int size = checkedList.size();
		for (int i = 0; i < size; i++) {
			AuthorizePortEntity port = checkedList.get(i);
			if (i == size - 1) {
				str += port.getId();
			} else {
				str += (port.getId() + ";");
			}
		}

		return str;
	}

	class ViewHolder {
		TextView tv_WebName;
		TextView tv_Account;
		CheckBox cBox;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The position comes from the tag set in getView. contains and remove match entities
		// through the entity type's equals.
		int position = (Integer) buttonView.getTag();
		AuthorizePortEntity entity = getItem(position);
		if (isChecked) {
			if (!checkedList.contains(entity)) {
				checkedList.add(entity);
			}
		} else {
			if (checkedList.contains(entity)) {
				checkedList.remove(entity);
			}
		}
	}
}
