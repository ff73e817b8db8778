/*
 * EditorElement subtype for a spinner, holding match and display strings and the option values.
 */
package com.dalmevio.beaver.vo;

public class EditorSpinnerElement extends EditorElement {
	
	private String match,display;
	private String[] values;
	
	public String getMatch() {
		return match;
	}
	public void setMatch(String match) {
		this.match = match;
	}
	public String getDisplay() {
		return display;
	}
	public void setDisplay(String display) {
		this.display = display;
	}
	public String[] getValues() {
		// Never returns null: with no values set, callers get a one-element array holding an empty
		// string.
		if(values==null){
			return new String[]{""};
		}
		return values;
	}
	public void setValues(String[] values) {
		this.values = values;
	}

	
}
