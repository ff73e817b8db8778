// Stands in for HoloEverywhere's org.holoeverywhere.widget.ListView: the android.widget.ListView
// whose CHOICE_MODE_MULTIPLE_MODAL runs on the support (v7) action mode of its AppCompatActivity:
// a long press starts the mode and checks the row, clicks then toggle rows, and the mode ends
// (clearing the choices) when the last row is unchecked.
package org.holoeverywhere.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public class ListView extends android.widget.ListView {
	private boolean mModal;
	private MultiChoiceModeListener mModalListener;
	private ActionMode mActionMode;
	private OnItemLongClickListener mLongClickListener;

	public interface MultiChoiceModeListener extends ActionMode.Callback {
		void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked);
	}

	public ListView(Context context) {
		super(context);
	}

	public ListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMultiChoiceModeListener(MultiChoiceModeListener listener) {
		mModalListener = listener;
	}

	@Override
	public void setChoiceMode(int choiceMode) {
		if (mActionMode != null) {
			mActionMode.finish();
		}
		mModal = choiceMode == CHOICE_MODE_MULTIPLE_MODAL;
		// While no action mode runs, the platform list is kept in CHOICE_MODE_NONE, so
		// getChoiceMode() reports that rather than CHOICE_MODE_MULTIPLE_MODAL as the platform
		// AbsListView would.
		super.setChoiceMode(mModal ? CHOICE_MODE_NONE : choiceMode);
		super.setOnItemLongClickListener(mModal ? new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
				if (mActionMode == null && startModal()) {
					setItemChecked(position, true);
					return true;
				}
				// Once a mode is running or cannot start, this stub passes the long press on to
				// the app's own listener, whereas the platform AbsListView consumes every long
				// press in modal mode.
				return mLongClickListener != null && mLongClickListener.onItemLongClick(parent, view, position, id);
			}
		} : mLongClickListener);
	}

	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		mLongClickListener = listener;
		if (!mModal) {
			super.setOnItemLongClickListener(listener);
		}
	}

	@Override
	public void setItemChecked(int position, boolean value) {
		if (mModal && value && mActionMode == null && !startModal()) {
			return;
		}
		super.setItemChecked(position, value);
		if (mActionMode != null) {
			mModalListener.onItemCheckedStateChanged(mActionMode, position, getItemIdAtPosition(position), value);
			if (mActionMode != null && getCheckedItemCount() == 0) {
				mActionMode.finish();
			}
		}
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		if (mActionMode != null) {
			setItemChecked(position, !isItemChecked(position));
			return true;
		}
		return super.performItemClick(view, position, id);
	}

	private boolean startModal() {
		Context context = getContext();
		while (!(context instanceof AppCompatActivity) && context instanceof ContextWrapper) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		if (mModalListener == null || !(context instanceof AppCompatActivity)) {
			return false;
		}
		mActionMode = ((AppCompatActivity) context).startSupportActionMode(new ActionMode.Callback() {
			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				if (!mModalListener.onCreateActionMode(mode, menu)) {
					return false;
				}
				ListView.super.setChoiceMode(CHOICE_MODE_MULTIPLE);
				return true;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return mModalListener.onPrepareActionMode(mode, menu);
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				return mModalListener.onActionItemClicked(mode, item);
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
				mModalListener.onDestroyActionMode(mode);
				mActionMode = null;
				clearChoices();
				ListView.super.setChoiceMode(CHOICE_MODE_NONE);
				requestLayout();
			}
		});
		return mActionMode != null;
	}
}
