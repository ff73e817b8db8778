/*
 * Wraps a list of SettingTitle entries under the area property.
 */
package com.dalmevio.beaver.entity;

import java.util.ArrayList;

public class SettingArea {
	private ArrayList<SettingTitle> area;

	public ArrayList<SettingTitle> getArea() {
		return area;
	}

	public void setArea(ArrayList<SettingTitle> area) {
		this.area = area;
	}

}
