/*
 * Lays the element's children in one horizontal row of equal-width columns; collecting, checking
 * and comparing their values are handled by the group base.
 */
package com.dalmevio.beaver.view;

import android.app.Activity;

import com.dalmevio.beaver.vo.EditorCloumnElement;
import com.dalmevio.beaver.vo.EditorElement;

/**
 * Field "multi_column": its children side by side in equal columns.
 */
public class EditorCloumnView extends BaseEditorGroupView<EditorCloumnElement> {

	public EditorCloumnView(Activity context, EditorCloumnElement element) {
		super(context, element);
	}

	@Override
	EditorElement[] getChildElements() {
		return mElement.getChildren();
	}

	@Override
	boolean isHorizontal() {
		return true;
	}
}
