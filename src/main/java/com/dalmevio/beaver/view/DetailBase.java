/*
 * Base for detail sections: getView inflates mView, which setValue, called afterwards, fills from
 * a detail object.
 */
package com.dalmevio.beaver.view;

import android.app.Activity;
import android.view.View;

public abstract class DetailBase {
	protected Activity mContext;
	protected View mView;

	public DetailBase(Activity context) {
		mContext = context;
	}

	public abstract View getView();

	public abstract void setValue(Object obj);
}
