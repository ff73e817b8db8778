/*
 * Adds a checkbox to each client row and keeps the checked entities in a RecommendClientCollection
 * that callers read through getRecommends. Each row's checkbox is tagged with its position, so a
 * toggle maps back to its entity. After every real add or remove, and after clearAll, the optional
 * listener gets the new selection count.
 */
package com.dalmevio.beaver.adaper;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.vo.ClientEntityCreate;
import com.dalmevio.beaver.vo.RecommendClientCollection;

import org.holoeverywhere.widget.CheckBox;

public class LvClientLeftCheckAdapter<T extends ClientEntityCreate> extends BaseClientAdapter<T, HolderClientEntity> implements CompoundButton.OnCheckedChangeListener {
	private RecommendClientCollection<T> mCollection = new RecommendClientCollection<T>();
	private BaseListAdapter.OnAdapterItemCheckedChangeListener listener;

	public RecommendClientCollection<T> getRecommends() {
		return mCollection;
	}

	public int getRecommendCount() {
		return mCollection.size();
	}

	@Override
	void intOtherItemHolder(HolderClientEntity hold, View converView) {
		hold.leftBox = (CheckBox) converView.findViewById(R.id.client_checkbox);
		hold.leftBox.setVisibility(View.VISIBLE);
		hold.leftBox.setOnCheckedChangeListener(this);
	}

	@Override
	void intOtherItemDate(HolderClientEntity hold, T t, int position) {
		hold.leftBox.setTag(position);
		// setChecked can fire onCheckedChanged with the new position tag. The state set here
		// already matches the collection, so the contains guards there make that callback a no-op.
		if (mCollection.contains(t)) {
			hold.leftBox.setChecked(true);
		} else {
			hold.leftBox.setChecked(false);
		}
	}

	public void setListener(BaseListAdapter.OnAdapterItemCheckedChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void clearAll() {
		// The selection is emptied and 0 is reported before the base class clears the rows.
		mCollection.clear();
		if (listener != null) {
			listener.onCheckedLeftChanged(0);
		}
		super.clearAll();
	}

	public LvClientLeftCheckAdapter(Context context) {
		super(context);

	}

	@Override
	HolderClientEntity getNewHolder() {
		return new HolderClientEntity();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The position comes from the tag set during binding, so binding must happen before any
		// toggle.
		Integer position = (Integer) buttonView.getTag();
		T entity = getItem(position);
		switch (buttonView.getId()) {
		case R.id.client_checkbox:

			if (isChecked) {
				// This guard stops duplicates and repeat notifications, such as when a row that is
				// already checked gets rebound.
				if (!mCollection.contains(entity)) {
					mCollection.add(entity);
					if (listener != null) {
						listener.onCheckedLeftChanged(mCollection.size());
					}
				}
			} else {
				if (mCollection.contains(entity)) {
					mCollection.remove(entity);
					if (listener != null) {
						listener.onCheckedLeftChanged(mCollection.size());
					}
				}
			}
			break;
		}
	}
}
