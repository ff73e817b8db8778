/*
 * Holds one choice of a filter range list: its label, its two bounds and whether the user marked
 * it.
 */
package com.dalmevio.beaver.entity;

import java.io.Serializable;

/**
 * A filter range: title shown, up and down the bounds (-1 for none).
 */
public class SettingTitle implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private int up;
	private int down;
	/**
	 * marked defaults to false; up and down are ints, so an unset bound reads as 0, not the -1
	 * that means none.
	 */
	private boolean marked;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getUp() {
		return up;
	}

	public void setUp(int up) {
		this.up = up;
	}

	public int getDown() {
		return down;
	}

	public void setDown(int down) {
		this.down = down;
	}

	public boolean isMarked() {
		return marked;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
	}
}
