package com.dalmevio.beaver.entity;

import java.io.Serializable;

/**
 * An album of the device: name is the bucket key ("All" for every image), category the label shown.
 */
public class CategoryImageEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String category;
	private int count;
	private String cover;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}
}
