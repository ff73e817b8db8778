package com.dalmevio.beaver.entity;

/**
 * Which chat and which screen are in front, so message notifications for them can be left out.
 */
public class IMTagClass {
	public static String currentID = "";
	public static String currentView = "";
}
