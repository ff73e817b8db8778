/*
 * Wraps the list of RingtoneEntity items under a single ringtones property.
 */
package com.dalmevio.beaver.entity;

import java.util.ArrayList;

public class RingtonesEntity {
	private ArrayList<RingtoneEntity> ringtones;

	public ArrayList<RingtoneEntity> getRingtones() {
		return ringtones;
	}

	public void setRingtones(ArrayList<RingtoneEntity> ringtones) {
		this.ringtones = ringtones;
	}
}
