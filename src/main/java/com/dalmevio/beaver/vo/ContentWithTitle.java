package com.dalmevio.beaver.vo;

/**
 * A title and its content, e.g. one line of a calculator result.
 */
public class ContentWithTitle {

	private String title;
	private String content;

	public ContentWithTitle(String title, String content) {
		this.title = title;
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
