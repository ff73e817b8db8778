package com.dalmevio.im.ui.entity;

/**
 * Appointment notice (type 99), shown only as a notification.
 */
public class AppointmentEntity extends BaseEntity {
	private String text;
	private String time;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
