package com.dalmevio.im.ui.entity;

/**
 * Client card (type 2): client id, sale/rent type, name and description.
 */
public class ClientEntity extends BaseEntity {
	private String id;
	private String type;
	private String name;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
