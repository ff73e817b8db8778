/*
 * Shows picked clients in a SwipeListView. Each row's delete icon opens that row's swipe, which
 * reveals a delete text. Tapping the delete text removes the client from the data, closes open
 * rows, reattaches the adapter to refresh the list, and calls nullListener once the list is empty.
 * getIds joins every client id, each followed by ";".
 */
package com.dalmevio.beaver.adaper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.entity.ClientEntity;
import com.fortysevendeg.swipelistview.SwipeListView;

import java.util.ArrayList;

public class LvClientPickAdapter extends BaseClientAdapter<ClientEntity, HolderPickClient> {

	public void setNullListener(ListViewNullListener nullListener) {
		this.nullListener = nullListener;
	}

	private ListViewNullListener nullListener = null;

	@Override
	void intOtherItemHolder(HolderPickClient hold, View convertView, final ViewGroup parent) {
		// The parent must be a SwipeListView. The cast happens at holder creation and is not
		// caught.
		final SwipeListView swipeListView = (SwipeListView) parent;
		hold.ibDeleteButton = (ImageButton) convertView.findViewById(R.id.ib_delete);
		hold.ibDeleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any failure, such as a missing tag, is swallowed silently.
				try {
					int position = (Integer) v.getTag();
					swipeListView.openAnimate(position);
				} catch (Exception e) {
				}
			}
		});
		hold.leftDeleTextView = (TextView) convertView.findViewById(R.id.tv_realdel);
		hold.leftDeleTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					int position = (Integer) v.getTag();
					// Because position is a primitive int, remove(int) deletes by index rather
					// than by object equality.
					getDate().remove(position);

					swipeListView.closeOpenedItems();
					// Setting the adapter again makes the list redraw with the shortened data.
					swipeListView.setAdapter(LvClientPickAdapter.this);
					// The empty callback fires only from this delete path.
					if (getDate().size() == 0 && nullListener != null) {
						nullListener.nullListenered();
					}
				} catch (Exception e) {
				}

			}
		});

	}

	@Override
	public ArrayList<ClientEntity> getDate() {
		return super.getDate();
	}

	public String getIds() {
		StringBuffer result = new StringBuffer();
		for (ClientEntity item : getDate()) {
			// For ids 3 and 7 the result is "3;7;", with a trailing separator.
			result.append(item.getId() + ";");
		}
		return result.toString();
	}

	@Override
	HolderPickClient getNewHolder() {
		return new HolderPickClient();
	}

	public LvClientPickAdapter(Context context) {
		super(context);
	}

	@Override
	int getItemLayout() {
		return R.layout.listitem_custom_pick;
	}
	@Override
	void intOtherItemDate(HolderPickClient hold, ClientEntity t, int position) {
		// Both buttons carry the row position so their click handlers can find the entry after
		// views are recycled.
		hold.ibDeleteButton.setTag(position);
		hold.leftDeleTextView.setTag(position);
	}

	public interface ListViewNullListener {
		public void nullListenered();
	}

}
