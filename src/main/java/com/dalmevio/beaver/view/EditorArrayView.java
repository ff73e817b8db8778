/*
 * Stacks the element's nested elements vertically under the group title; collecting, checking and
 * comparing their values all come from the shared group base.
 */
package com.dalmevio.beaver.view;

import android.app.Activity;

import com.dalmevio.beaver.vo.EditorArrayElement;
import com.dalmevio.beaver.vo.EditorElement;

/**
 * Field "array": its elements stacked under one title.
 */
public class EditorArrayView extends BaseEditorGroupView<EditorArrayElement> {

	public EditorArrayView(Activity context, EditorArrayElement element) {
		super(context, element);
	}

	@Override
	EditorElement[] getChildElements() {
		return mElement.getElements();
	}

	@Override
	boolean isHorizontal() {
		return false;
	}
}
