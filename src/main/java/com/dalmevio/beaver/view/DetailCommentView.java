/*
 * Shows the memo and core memo of a house or client detail, hiding each one that is null or only
 * whitespace. The separator is shown only when at least one memo remains. setValue decides
 * visibility, while setMemo and setCoreMemo set the text at once but post their visibility
 * changes. Those posted changes take effect on a later pass of the UI thread's message queue.
 */
package com.dalmevio.beaver.view;

import android.view.View;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.entity.ClientDetail;
import com.dalmevio.beaver.entity.HouseDetail;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.TextView;

public class DetailCommentView extends DetailBase {
	private TextView memoView;
	private TextView coreMemoView;
	private View vSeperate;

	public DetailCommentView(Activity context) {
		super(context);
	}

	@Override
	public View getView() {
		mView = LayoutInflater.inflate(mContext,
				R.layout.detail_comment_layout);
		memoView = (TextView) mView.findViewById(R.id.tv_memo);
		coreMemoView = (TextView) mView.findViewById(R.id.tv_core_memo);
		vSeperate = mView.findViewById(R.id.vseperate);
		return mView;
	}

	@Override
	public void setValue(Object object) {
		boolean lineAbleToShow = false;
		// The house and client branches are identical apart from the type. An object of neither
		// type hides the separator and leaves both text views untouched.
		if (object instanceof HouseDetail) {
			HouseDetail detail = (HouseDetail) object;
			if (detail.getMemo() == null
					|| "".equals(detail.getMemo().trim())) {
				memoView.setVisibility(View.GONE);
			} else {
				lineAbleToShow= true;
				setMemo(0, detail.getMemo());
			}
			if (detail.getCore_memo() == null
					|| "".equals(detail
							.getCore_memo().trim())) {
				coreMemoView.setVisibility(View.GONE);
			} else {
				lineAbleToShow = true;
				setCoreMemo(0, detail.getCore_memo());
			}
		}
		if (object instanceof ClientDetail) {
			ClientDetail detail = (ClientDetail) object;
			if (detail.getMemo() == null
					|| "".equals(detail.getMemo().trim())) {
				memoView.setVisibility(View.GONE);
			} else {
				lineAbleToShow= true;
				setMemo(0, detail.getMemo());
			}
			if (detail.getCore_memo() == null
					|| "".equals(detail.getCore_memo().trim())) {
				coreMemoView.setVisibility(View.GONE);
			} else {
				lineAbleToShow= true;
				setCoreMemo(0, detail.getCore_memo());
			}
		}
		if (!lineAbleToShow) {
			vSeperate.setVisibility(View.GONE);
		}else{
			vSeperate.setVisibility(View.VISIBLE);
		}
	}

	public void setCoreMemo(int index, final String state) {
		// If the whole section is hidden, it is made visible too, through a posted task, so the
		// memo is not left inside a hidden parent.
		if (mView.getVisibility() != View.VISIBLE) {
			mView.post(new Runnable() {

				@Override
				public void run() {
					mView.setVisibility(View.VISIBLE);
				}
			});

		}
		coreMemoView.setText(state);
		// Because of the post, the view becomes visible after this call returns, not immediately.
		coreMemoView.post(new Runnable() {

			@Override
			public void run() {
				coreMemoView.setVisibility(View.VISIBLE);
			}
		});

	}

	public void setMemo(int index, final String state) {
		if (mView.getVisibility() != View.VISIBLE) {
			mView.post(new Runnable() {

				@Override
				public void run() {
					mView.setVisibility(View.VISIBLE);
				}
			});

		}
		memoView.setText(state);
		memoView.post(new Runnable() {

			@Override
			public void run() {
				memoView.setVisibility(View.VISIBLE);
			}
		});
	}
}
