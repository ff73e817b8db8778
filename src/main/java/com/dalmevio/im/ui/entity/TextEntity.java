package com.dalmevio.im.ui.entity;

/**
 * Text message (type 0, and the pushes 95-97); user_name and user_photo come with messages from outside users.
 */
public class TextEntity extends BaseEntity {
	private String text;
	private String user_name;
	private String user_photo;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_photo() {
		return user_photo;
	}

	public void setUser_photo(String user_photo) {
		this.user_photo = user_photo;
	}
}
