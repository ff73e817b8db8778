package com.dalmevio.beaver.view;

import android.content.Intent;
import android.view.View;

import com.dalmevio.beaver.vo.EditorElement;

import org.apache.http.NameValuePair;

/**
 * One field of a server-built form, made from an element of type T.
 */
public interface EditorViewInterface<T extends EditorElement> {

	String getId();

	/** The (key, value) pairs to submit, or null when the field is hidden. */
	NameValuePair[] getRealResult();

	View getView();

	void useCurrentValue(boolean flag);

	void setVisiable(boolean value);

	void setIbridge(Ibridge ibridge);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	/** True when the field still holds the value it was given. */
	boolean isChange();

	/** True when the input is acceptable; otherwise tells the user and returns false. */
	boolean invalide();

	/**
	 * Lets a field act on other fields of the same form, found by id.
	 */
	interface Ibridge {
		void setVisiable(String viewId, boolean visiable);

		void useCurrentValue(String viewId, boolean checked);
	}
}
