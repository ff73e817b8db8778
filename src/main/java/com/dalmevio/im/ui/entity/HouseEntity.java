/*
 * Plain holder for a house card's fields, used as the content of JSONHouseEntity. Each getter
 * returns what its setter last stored; nothing is checked, parsed or given a default.
 */
package com.dalmevio.im.ui.entity;

/**
 * House card (type 1): house id, sale/rent type, cover picture and description.
 */
public class HouseEntity extends BaseEntity {
	private String id;
	private String type;
	private String img;
	private String desc;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
