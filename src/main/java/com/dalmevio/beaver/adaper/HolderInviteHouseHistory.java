package com.dalmevio.beaver.adaper;

import android.view.View;
import android.widget.ImageView;

import org.holoeverywhere.widget.TextView;

/**
 * Holds date, address and location text views, a map ImageView and a View named line, on top of
 * HolderHouseEntitys.
 */
public class HolderInviteHouseHistory extends HolderHouseEntitys {

	TextView tv_Date, tv_Address, tv_Location;

	ImageView map;

	View line;

}
