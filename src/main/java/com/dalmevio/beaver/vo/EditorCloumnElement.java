/*
 * EditorElement subtype that holds nested child elements, exposed through plain accessors.
 */
package com.dalmevio.beaver.vo;

public class EditorCloumnElement extends EditorElement {
	private EditorElement[] children;

	public EditorElement[] getChildren() {
		return children;
	}

	public void setChildren(EditorElement[] children) {
		this.children = children;
	}
	
}
