package com.dalmevio.beaver.vo;

/**
 * Text field with a unit spinner ("input_and_select"); the value is "text;unit".
 */
public class EditorInputSelectElement extends EditorElement {

	private String[] values;

	public String[] getValues() {
		return values;
	}

	public void setValues(String[] values) {
		this.values = values;
	}
}
