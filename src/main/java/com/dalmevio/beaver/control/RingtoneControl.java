/*
 * Builds the list of notification sounds for a picker and hands it over through the given
 * RingtonesEntity. The saved sound from sharePreference comes first and is marked checked. It is
 * followed by a system-default entry ("0") and a silent entry ("-1"), each left out if it is
 * already the saved one. Then come the device's notification sounds except the saved URI. When the
 * list is set, "getRingtones" is sent.
 */
package com.dalmevio.beaver.control;

import android.content.Context;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.dalmevio.beaver.entity.RingtoneEntity;
import com.dalmevio.beaver.entity.RingtonesEntity;
import com.dalmevio.beaver.proxy.AsynMethod;
import com.dalmevio.beaver.proxy.MessageProxy;

import java.util.ArrayList;

public class RingtoneControl extends BaseControl {

	public RingtoneControl(MessageProxy proxy) {
		super(proxy);
	}

	@AsynMethod
	public void getRingtones(RingtonesEntity ringtones, Context context,
			String uriString, String name) {
		String ringtone = sharePreference.getString("ringtone", "");
		String ringtoneName = sharePreference.getString("ringtone_name", "");
		RingtoneManager manager = new RingtoneManager(context);
		manager.setType(RingtoneManager.TYPE_NOTIFICATION);
		Cursor cursor = manager.getCursor();
		RingtoneEntity current = new RingtoneEntity();
		ArrayList<RingtoneEntity> rs = new ArrayList<RingtoneEntity>();
		current.setName(ringtoneName);
		current.setUri(ringtone);
		current.setChecked(true);
		rs.add(current);
		// "0" and "-1" are placeholder URIs for the system default and silent choices. Each is
		// added only when it is not the saved value, so it never appears twice.
		if (!"0".equals(ringtone)) {
			current = new RingtoneEntity();
			current.setName("系统默认");
			current.setUri("0");
			current.setChecked(false);
			rs.add(current);
		}
		if (!"-1".equals(ringtone)) {
			current = new RingtoneEntity();
			current.setName("静音");
			current.setUri("-1");
			current.setChecked(false);
			rs.add(current);
		}
		// moveToNext returns false after the last row, which ends the loop. getPosition then gives
		// the index that getRingtoneUri and getRingtone expect.
		while (!cursor.isAfterLast() && cursor.moveToNext()) {
			int currentPosition = cursor.getPosition();
			Uri uri = manager.getRingtoneUri(currentPosition);
			String u = uri.toString();
			// Skips the saved sound because it is already the first, checked entry.
			if (!ringtone.equals(u)) {
				current = new RingtoneEntity();
				current.setUri(u);
				Ringtone r = manager.getRingtone(currentPosition);
				String title = r.getTitle(context);
				current.setName(title);
				current.setChecked(false);
				rs.add(current);
			}
		}
		// Closed before the list is published, so the cursor does not stay open after the message.
		cursor.close();
		ringtones.setRingtones(rs);
		sendMessage("getRingtones");
	}

}
