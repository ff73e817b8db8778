package com.dalmevio.beaver.adaper;

import org.holoeverywhere.widget.LinearLayout;

/**
 * A row holding several houses, each added to containerLayout.
 */
class HolderHouseEntitys extends HolderHouseEntity {
	LinearLayout containerLayout;
}
