// Stands in for ActionBar-PullToRefresh's set-up wizard (uk.co.senab.actionbarpulltorefresh), not
// served: moves a group's children into a PullToRefreshLayout put in their place.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ActionBarPullToRefresh {

	public static SetupWizard from(Activity activity) {
		// The activity is ignored in this stub, while the library uses it to put its refresh
		// header over that activity's action bar.
		return new SetupWizard();
	}

	public static final class SetupWizard {
		private ViewGroup mInsertInto;
		private int[] mPullableIds;
		private OnRefreshListener mListener;

		public SetupWizard insertLayoutInto(ViewGroup viewGroup) {
			mInsertInto = viewGroup;
			return this;
		}

		public SetupWizard theseChildrenArePullable(int... ids) {
			mPullableIds = ids;
			return this;
		}

		public SetupWizard allChildrenArePullable() {
			mPullableIds = null;
			return this;
		}

		public SetupWizard listener(OnRefreshListener listener) {
			mListener = listener;
			return this;
		}

		public void setup(PullToRefreshLayout layout) {
			if (mInsertInto != null) {
				// Children of a linear or relative group keep their arrangement in a group of that kind.
				ViewGroup holder = layout;
				if (mInsertInto instanceof LinearLayout) {
					LinearLayout linear = new LinearLayout(layout.getContext());
					linear.setOrientation(((LinearLayout) mInsertInto).getOrientation());
					holder = linear;
				} else if (mInsertInto instanceof RelativeLayout) {
					holder = new RelativeLayout(layout.getContext());
				}
				while (mInsertInto.getChildCount() > 0) {
					View child = mInsertInto.getChildAt(0);
					mInsertInto.removeViewAt(0);
					holder.addView(child, child.getLayoutParams());
				}
				if (holder != layout) {
					layout.addView(holder, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
				}
				mInsertInto.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
			layout.setPullable(mPullableIds, mListener);
		}
	}
}
