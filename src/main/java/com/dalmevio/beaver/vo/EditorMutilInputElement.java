package com.dalmevio.beaver.vo;

/**
 * Multi-line text ("textarea"); row is the maximum number of lines, 0 for no limit.
 */
public class EditorMutilInputElement extends EditorElement {

	private int row;

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}
}
