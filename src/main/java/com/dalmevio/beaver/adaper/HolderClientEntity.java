package com.dalmevio.beaver.adaper;

import android.widget.ImageView;

import org.holoeverywhere.widget.CheckBox;
import org.holoeverywhere.widget.TextView;

/**
 * Shared view fields for client rows; subclasses add the fields their own layouts need.
 */
class HolderClientEntity {
	ImageView ivIcon;
	TextView name, urname, _new, urgent, rentState, district, room, area, price, delegation, inputTime, quankuan,
			pbState;
	CheckBox leftBox, rightBox;
}
