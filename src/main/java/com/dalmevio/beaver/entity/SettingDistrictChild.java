package com.dalmevio.beaver.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A district and its sub-districts.
 */
public class SettingDistrictChild implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private ArrayList<String> children;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<String> getChildren() {
		return children;
	}

	public void setChildren(ArrayList<String> children) {
		this.children = children;
	}

	/** The title: spinners of districts are read back with getSelectedItem().toString(). */
	@Override
	public String toString() {
		return title;
	}
}
