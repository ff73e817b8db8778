/*
 * Variant in which one list item holds several clients. getView inflates getRootItemLayout and
 * then rebuilds holder.containerLayout with one child per ClientEntity returned by
 * createClientEntitys. Each child is bound through the parent class's initClientViewHold and
 * initClientEntity. intOtherItemDate is given an empty default here.
 */
package com.dalmevio.beaver.adaper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalmevio.beaver.entity.ClientEntity;
import com.dalmevio.beaver.vo.ClientEntityCreate;

import java.util.ArrayList;

public abstract class BaseClientsAdapter<T extends ClientEntityCreate, H extends HolderClientEntitys>
        extends BaseClientAdapter<T, H> {
	/**
	 * One LayoutParams instance is shared by all child views: full width, height wrapped to
	 * content.
	 */
	private LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
	        LinearLayout.LayoutParams.MATCH_PARENT,
	        LinearLayout.LayoutParams.WRAP_CONTENT);

	public BaseClientsAdapter(Context context) {
		super(context);
	}

	@Deprecated
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		H hold = null;
		if (convertView == null) {
			hold = (H) getNewHolder();
			convertView = inflater.inflate(getRootItemLayout(), null);
			intOtherItemHolder(hold, convertView, parent);
			convertView.setTag(hold);
		} else {
			hold = (H) convertView.getTag();
		}
		T item = getItem(position);
		ArrayList<ClientEntity> clientEntitys = item.createClientEntitys();
		// Clearing is required because rows are recycled. Without it, children from earlier binds
		// would pile up. Child views are inflated fresh on every bind.
		hold.containerLayout.removeAllViews();
		for (ClientEntity c : clientEntitys) {
			View view = inflateSelf(c);
			hold.containerLayout.addView(view, params);
			// Hook that lets a subclass adjust each child after it has been added to the
			// container. It does nothing by default.
			changeHouseItemSomeThing(view);
		}
		intOtherItemDate(hold, item, position);
		return convertView;
	}

	protected void changeHouseItemSomeThing(View view) {
	};

	private View inflateSelf(ClientEntity clientEntity) {
		HolderClientEntity hold = new HolderClientEntity();
		View resView = inflater.inflate(getItemLayout(), null);
		initClientViewHold(resView, hold);
		initClientEntity(hold, clientEntity);
		return resView;
	}

	abstract int getRootItemLayout();

	void intOtherItemDate(H hold, T t, int position) {

	}
}
