package com.dalmevio.beaver.adaper;

import org.holoeverywhere.widget.LinearLayout;

/**
 * A row holding several clients, each added to containerLayout.
 */
class HolderClientEntitys extends HolderClientEntity {
	LinearLayout containerLayout;
}
