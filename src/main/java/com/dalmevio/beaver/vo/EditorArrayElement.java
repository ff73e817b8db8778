/*
 * EditorElement subtype that holds an array of nested editor elements.
 */
package com.dalmevio.beaver.vo;

public class EditorArrayElement extends EditorElement {
	
	private EditorElement[] elements;

	public EditorElement[] getElements() {
		return elements;
	}

	public void setElements(EditorElement[] elements) {
		this.elements = elements;
	}
	
}
