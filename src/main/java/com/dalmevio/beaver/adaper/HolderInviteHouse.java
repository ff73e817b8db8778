package com.dalmevio.beaver.adaper;

import android.widget.ImageButton;
import android.widget.TextView;

/**
 * House row with a delete button and the delete text behind it (swipe list).
 */
class HolderInviteHouse extends HolderHouseEntity {
	ImageButton ibDeleteButton;
	TextView leftDeleTextView;
}
