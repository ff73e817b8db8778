package com.dalmevio.beaver.adaper;

import android.widget.RelativeLayout;

import org.holoeverywhere.widget.TextView;

/**
 * Client row fields plus name, address, content, date and the rl_prelook layout.
 */
class HolderClientVisitLog extends HolderClientEntity {
	TextView tv_name, tv_address, tv_content, tv_date;

	RelativeLayout rl_prelook;
}
