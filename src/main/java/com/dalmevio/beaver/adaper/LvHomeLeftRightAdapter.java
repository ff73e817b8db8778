/*
 * Adds a mark checkbox beside the recommend checkbox, with this adapter listening to both and
 * telling them apart by view id. Mark state is not stored here: binding reads it from the house
 * entity's isMarked, and a user toggle is reported to rightListener with the row position and the
 * house id.
 */
package com.dalmevio.beaver.adaper;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.vo.HouseEntityCreater;

import org.holoeverywhere.widget.CheckBox;

/**
 * 在LvHomeLeftCheckAdapter的推荐选择框之外，再增加一个用于Mark的选择框，
 * Mark的变化通过CheckedListener通知外部
 * 
 * @param <T>必须继承自HouseEntityCreater
 *            ，因为需要通过这个接口的HouseEntityCreater获取到HouseEntity类型
 */
public class LvHomeLeftRightAdapter<T extends HouseEntityCreater> extends LvHomeLeftCheckAdapter<T> {
	/**
	 * 设置Mark选择框的监听
	 */
	public void setRightListener(LvCustomFilterAdapter.CheckedListener rightListener) {
		// While this is null, mark toggles are not reported.
		this.rightListener = rightListener;
	}

	private LvCustomFilterAdapter.CheckedListener rightListener;

	public LvHomeLeftRightAdapter(Context context) {
		super(context);
	}

	@Override
	void intOtherItemHolder(HolderHouseEntity holder, View convertView) {
		// The parent runs first so the recommend checkbox is also set up on this row.
		super.intOtherItemHolder(holder, convertView);
		holder.rightCheckBox = (CheckBox) convertView.findViewById(R.id.home_checkbox_mark);
		holder.rightCheckBox.setVisibility(View.VISIBLE);
		holder.rightCheckBox.setOnCheckedChangeListener(this);
	}

	@Override
	void intOtherItemDate(HolderHouseEntity holder, T creater,int position) {
		super.intOtherItemDate(holder, creater,position);
		holder.rightCheckBox.setTag(position);
		// Binding also fires onCheckedChanged, but the checked state then equals isMarked, so the
		// checks there report nothing.
		if (creater.createHouseEntity().isMarked()) {
			holder.rightCheckBox.setChecked(true);
		} else {
			holder.rightCheckBox.setChecked(false);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		Integer position=(Integer) buttonView.getTag();
		T entity = getItem(position);
		switch (buttonView.getId()) {
		case R.id.home_checkbox_mark:
			if (isChecked) {
				// A report happens only when the box differs from the entity, e.g. checking an
				// unmarked house calls onCheckedListener; nothing here changes the entity itself.
				if (!entity.createHouseEntity().isMarked() && rightListener != null) {
					rightListener.onCheckedListener(position, entity.createHouseEntity().getId());
				}
			} else {
				if (entity.createHouseEntity().isMarked() && rightListener != null) {
					rightListener.onUnCheckedListener(position, entity.createHouseEntity().getId());
				}
			}
			break;

		default:
			// The recommend checkbox and any other id go to the parent's handling.
			super.onCheckedChanged(buttonView, isChecked);
			break;
		}
	}
}
