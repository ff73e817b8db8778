/*
 * Groups editor parameters: a flat list of base EditorElement items, ExtraElement items arranged
 * in groups, and one supplementary text.
 */
package com.dalmevio.beaver.entity;

import com.dalmevio.beaver.vo.EditorElement;

import java.util.ArrayList;

public class ParamsCollections {
	private ArrayList<EditorElement> base;
	/**
	 * Each inner list is one group; the outer list orders the groups.
	 */
	private ArrayList<ArrayList<ExtraElement>> extra;
	private String suplement;

	public String getSuplement() {
		return suplement;
	}

	public void setSuplement(String suplement) {
		this.suplement = suplement;
	}

	public ArrayList<EditorElement> getBase() {
		return base;
	}

	public void setBase(ArrayList<EditorElement> base) {
		this.base = base;
	}

	public ArrayList<ArrayList<ExtraElement>> getExtra() {
		return extra;
	}

	public void setExtra(ArrayList<ArrayList<ExtraElement>> extra) {
		this.extra = extra;
	}
}
