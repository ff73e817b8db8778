package com.dalmevio.beaver.adaper;

import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Client row with a delete button and the delete text behind it (swipe list).
 */
class HolderPickClient extends HolderClientEntity {
	ImageButton ibDeleteButton;
	TextView leftDeleTextView;
}
