package com.dalmevio.beaver.vo;

/**
 * Several choices out of values ("multi_select").
 */
public class EditorMutilSelecterElement extends EditorElement {

	private String[] values;

	public String[] getValues() {
		return values;
	}

	public void setValues(String[] values) {
		this.values = values;
	}
}
