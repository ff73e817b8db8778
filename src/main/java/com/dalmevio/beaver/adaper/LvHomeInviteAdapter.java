/*
 * Lists the houses chosen for a group invite inside a SwipeListView. Each row has a delete button
 * that swipes the row open and a revealed delete text that removes the item; both find their item
 * through the position tag set in intOtherItemDate. After a removal the adapter is set on the list
 * again, and an empty list is reported to the ListViewNullListener. getIds and getDistirct
 * summarise the current items for callers.
 */
package com.dalmevio.beaver.adaper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.entity.HouseEntity;
import com.fortysevendeg.swipelistview.SwipeListView;

import java.util.ArrayList;

/**
 * 邀约拼单的adapter
 * 
 */
public class LvHomeInviteAdapter extends BaseHouseAdapter<HouseEntity, HolderInviteHouse> {
	private ListViewNullListener nullListener;
	public LvHomeInviteAdapter(Context context) {
		super(context);
	}

	public void setNullListener(ListViewNullListener nullListener) {
		this.nullListener = nullListener;
	}

	/**
	 * Every id gets a trailing ";", so ids 5 and 9 give "5;9;" and an empty list gives "".
	 */
	public String getIds() {
		StringBuffer result = new StringBuffer();
		ArrayList<HouseEntity> date = getDate();
		for (HouseEntity item : date) {
			result.append(item.getId() + ";");
		}

		return result.toString();

	}

	/**
	 * Only the first item's district is used; the null check covers a null element, while an empty
	 * list makes get(0) throw.
	 */
	public String getDistirct() {
		HouseEntity houseEntity = getDate().get(0);

		return houseEntity != null ? houseEntity.getDistrict() : "";

	}

	@Override
	void intOtherItemHolder(HolderInviteHouse holder, View convertView, final ViewGroup parent) {
		// The parent must be a SwipeListView, otherwise this cast throws while rows are being
		// created.
		final SwipeListView swipeListView = (SwipeListView) parent;

		holder.ibDeleteButton = (ImageButton) convertView.findViewById(R.id.ib_delete);
		holder.ibDeleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					// Any exception here, such as a missing tag, is caught and ignored, so the
					// click simply does nothing.
					int pisition = (Integer) v.getTag();
					swipeListView.openAnimate(pisition);
				} catch (Exception e) {

				}

			}
		});
		holder.leftDeleTextView = (TextView) convertView.findViewById(R.id.tv_realdel);
		holder.leftDeleTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					int pisition = (Integer) v.getTag();
					// The unboxed int selects remove(int), deleting by index rather than by
					// object.
					getDate().remove(pisition);
					swipeListView.closeOpenedItems();
					// Setting the adapter again rebinds every row, so the rows after the removed
					// one get their new position tags.
					swipeListView.setAdapter(LvHomeInviteAdapter.this);
					if (getDate().size() == 0 && nullListener != null) {
						nullListener.nullListenered();
					}
				} catch (Exception e) {

				}
			}
		});
	}

	@Override
	HolderInviteHouse getNewHolder() {

		return new HolderInviteHouse();
	}

	@Override
	int getItemLayout() {
		return R.layout.listitem_home_invite;
	}

	@Override
	void intOtherItemDate(HolderInviteHouse holder, HouseEntity entity,int position) {
		holder.ibDeleteButton.setTag(position);
		holder.leftDeleTextView.setTag(position);

	}

	public interface ListViewNullListener {
		void nullListenered();
	}

}
