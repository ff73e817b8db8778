/*
 * Describes a recording through its URL, an int byetype, a message, and file format, size and
 * last-time values. Size and time are kept as text and never parsed, so their units and formats
 * are whatever the setter was given, and every field stays at null or 0 until set.
 */
package com.dalmevio.beaver.entity;

public class Record {
	private String record_url;
	private int byetype;
	private String msg;
	private String file_format;
	private String file_size;
	private String last_time;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	public int getByetype() {
		return byetype;
	}

	public void setByetype(int byetype) {
		this.byetype = byetype;
	}

	public String getFile_format() {
		return file_format;
	}

	public void setFile_format(String file_format) {
		this.file_format = file_format;
	}

	public String getFile_size() {
		return file_size;
	}

	public void setFile_size(String file_size) {
		this.file_size = file_size;
	}

	public String getLast_time() {
		return last_time;
	}

	public void setLast_time(String last_time) {
		this.last_time = last_time;
	}

	public String getRecord_url() {
		return record_url;
	}

	public void setRecord_url(String record_url) {
		this.record_url = record_url;
	}

}
