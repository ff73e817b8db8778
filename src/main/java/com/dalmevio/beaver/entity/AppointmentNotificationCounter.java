package com.dalmevio.beaver.entity;

/**
 * Ids of the appointment notifications: each call gives the next id, starting at 99.
 */
public class AppointmentNotificationCounter {
	private static final AppointmentNotificationCounter instance = new AppointmentNotificationCounter();
	private int number = 99;

	private AppointmentNotificationCounter() {
	}

	public static AppointmentNotificationCounter getInstance() {
		return instance;
	}

	public synchronized int getNumber() {
		return number++;
	}
}
