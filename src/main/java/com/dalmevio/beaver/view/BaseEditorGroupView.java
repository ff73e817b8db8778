/*
 * Builds its children from the element's child list through EditorViewFactory once
 * createViewContainer runs, and then forwards every form operation to them. Before that the child
 * list is empty, so the result is empty and both checks return true. Subclasses choose only the
 * child elements and whether they form a row or a column.
 */
package com.dalmevio.beaver.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.module.EditorViewFactory;
import com.dalmevio.beaver.vo.EditorElement;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * A titled group of nested fields. Every child is an editor view of its own; the group submits,
 * checks and compares them all, in order.
 */
abstract class BaseEditorGroupView<T extends EditorElement> extends BaseEditorView<T> {

	/**
	 * Starts empty and is replaced, not added to, on each createViewContainer.
	 */
	private ArrayList<EditorViewInterface> children = new ArrayList<EditorViewInterface>();

	BaseEditorGroupView(Activity context, T element) {
		super(context, element);
	}

	/** The nested elements; null slots are skipped. */
	abstract EditorElement[] getChildElements();

	/** True to lay the children out side by side, false to stack them. */
	abstract boolean isHorizontal();

	@Override
	protected int getLayoutResource() {
		return R.layout.vo_et_group;
	}

	@Override
	protected void createViewContainer(View view) {
		TextView title = (TextView) view.findViewById(R.id.et_title);
		if (mElement.getName() == null || "".equals(mElement.getName())) {
			title.setVisibility(View.GONE);
		} else {
			title.setText(mElement.getName());
		}
		LinearLayout container = (LinearLayout) view.findViewById(R.id.vo_group_container);
		ViewGroup.LayoutParams params = EditorViewFactory.params;
		if (isHorizontal()) {
			container.setOrientation(LinearLayout.HORIZONTAL);
			// Width 0 with weight 1 splits the row equally among the children.
			params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
		}
		// Passing mBridge lets children act on other fields of the form.
		children = EditorViewFactory.tranformDataToView(mContext, getChildElements(), mBridge);
		for (EditorViewInterface child : children) {
			container.addView(child.getView(), params);
		}
	}

	@Override
	protected NameValuePair[] getResult() {
		ArrayList<NameValuePair> result = new ArrayList<NameValuePair>();
		for (EditorViewInterface child : children) {
			// A hidden child gives null and adds nothing; null pairs inside a result are skipped
			// too.
			NameValuePair[] pairs = child.getRealResult();
			if (pairs != null) {
				for (NameValuePair pair : pairs) {
					if (pair != null) {
						result.add(pair);
					}
				}
			}
		}
		return result.toArray(new NameValuePair[result.size()]);
	}

	@Override
	public boolean invalide() {
		for (EditorViewInterface child : children) {
			// Stops at the first failing child, so only that child tells the user.
			if (!child.invalide()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean isChange() {
		for (EditorViewInterface child : children) {
			// Hidden children are ignored; the group returns true only while every shown child
			// returns true.
			if (child.getRealResult() != null && !child.isChange()) {
				return false;
			}
		}
		return true;
	}

	@Override
	void setFocuse(boolean focuse) {
		// Only the first child takes focus, and only when it is a BaseEditorView.
		if (!children.isEmpty() && children.get(0) instanceof BaseEditorView) {
			((BaseEditorView) children.get(0)).setFocuse(focuse);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (EditorViewInterface child : children) {
			child.onActivityResult(requestCode, resultCode, data);
		}
	}
}
