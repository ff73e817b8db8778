package com.dalmevio.im.ui.entity;

/**
 * The JSON envelope of a chat message body: {"type":n,"content":{...}}, with the type codes of
 * EALLMessageMaker (0 text ... 7 filing). The JSON*Entity classes fix the content class.
 */
public class JSONEntity<T> {
	private int type;
	private T content;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public T getContent() {
		return content;
	}

	public void setContent(T content) {
		this.content = content;
	}
}
