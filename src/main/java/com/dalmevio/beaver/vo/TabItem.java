/*
 * Holds one tab's settings: the Fragment class to show and the resource ids of its label text and
 * icon, and all of them can be changed after construction.
 */
package com.dalmevio.beaver.vo;

import android.support.v4.app.Fragment;

public class TabItem {

	/**
	 * Stores a class rather than an instance, so any support-library Fragment subclass fits.
	 */
	private Class<? extends Fragment> fragment;
	private int textRId;
	private int imageRId;

	public TabItem(Class<? extends Fragment> fragment, int textRId,
			int imageRId) {
		super();
		this.fragment = fragment;
		this.textRId = textRId;
		this.imageRId = imageRId;
	}

	public Class<? extends Fragment> getFragment() {
		return fragment;
	}

	public void setFragment(Class<? extends Fragment> fragment) {
		this.fragment = fragment;
	}

	public int getTextRId() {
		return textRId;
	}

	public void setTextRId(int textRId) {
		this.textRId = textRId;
	}

	public int getImageRId() {
		return imageRId;
	}

	public void setImageRId(int imageRId) {
		this.imageRId = imageRId;
	}

}
