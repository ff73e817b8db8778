package com.dalmevio.im.ui.entity;

/**
 * New-house follow-up reminder (type 7) with its web page.
 */
public class FilingEntity extends BaseEntity {
	private String text;
	private String url;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
