/*
 * Shows houses with a recommend checkbox on each row. The checked items are kept in a
 * RecommendCollection that callers reach through getRecommends. The listener gets the new count
 * whenever an item is added or removed, and gets 0 on clearAll. Binding restores each checkbox
 * from the collection, so recycled rows show the right selection.
 */
package com.dalmevio.beaver.adaper;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.vo.HouseEntityCreater;
import com.dalmevio.beaver.vo.RecommendCollection;

import org.holoeverywhere.widget.CheckBox;

/**
 * 用于显示房源列表的Adapter 这里增加了单项状态选择功能
 * 
 * @param <T>必须继承自HouseEntityCreater
 *            ，因为需要通过这个接口的HouseEntityCreater获取到HouseEntity类型
 */
public class LvHomeLeftCheckAdapter<T extends HouseEntityCreater> extends BaseHouseAdapter<T, HolderHouseEntity>
		implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Selection lives here rather than in the row views, which are recycled, and it is the same
	 * object callers edit through getRecommends.
	 */
	private RecommendCollection<T> mCollection = new RecommendCollection<T>();

	/**
	 * 获取推荐的列表 外部可以直接通过这个方法对列表进行删减
	 * 
	 * @return 返回RecommendCollection<T>集合
	 */
	public RecommendCollection<T> getRecommends() {
		return mCollection;
	}

	public LvHomeLeftCheckAdapter(Context context) {
		super(context);
	}

	/**
	 * 获取推荐的总数
	 */
	public int getRecommendCount() {
		return mCollection.size();
	}

	private BaseListAdapter.OnAdapterItemCheckedChangeListener listener;

	public void setListener(BaseListAdapter.OnAdapterItemCheckedChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void clearAll() {
		// The collection is emptied and the listener told 0 before the base list is cleared.
		mCollection.clear();
		if (listener != null) {
			listener.onCheckedLeftChanged(0);
		}
		super.clearAll();
	}

	@Override
	void intOtherItemHolder(HolderHouseEntity holder, View converView) {
		holder.leftCheckBox = (CheckBox) converView.findViewById(R.id.home_checkbox_recommend);
		holder.leftCheckBox.setVisibility(View.VISIBLE);
		holder.leftCheckBox.setOnCheckedChangeListener(this);
	}

	@Override
	void intOtherItemDate(HolderHouseEntity holder, T creater,int position) {

		// The tag must be set before setChecked, because setChecked fires onCheckedChanged, which
		// reads this tag to find the item.
		holder.leftCheckBox.setTag(position);

		if (mCollection.contains(creater)) {
			holder.leftCheckBox.setChecked(true);
		} else {
			holder.leftCheckBox.setChecked(false);
		}
	}

	@Override
	HolderHouseEntity getNewHolder() {
		return new HolderHouseEntity();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The switch on view id lets subclasses send other checkboxes through this method; ids
		// other than the recommend box are ignored here.
		Integer position = (Integer)buttonView.getTag();
		T entity = getItem(position);
		switch (buttonView.getId()) {
		case R.id.home_checkbox_recommend:

			if (isChecked) {

				// The contains guard stops duplicates and extra notifications when binding checks
				// a box for an item that is already selected.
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
