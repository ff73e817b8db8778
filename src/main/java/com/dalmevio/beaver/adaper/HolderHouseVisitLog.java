/*
 * Adds name, address, content and date text views and a LinearLayout to the house row holder's
 * fields.
 */
package com.dalmevio.beaver.adaper;

import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

public class HolderHouseVisitLog extends HolderHouseEntity {

	TextView tv_name, tv_address, tv_content, tv_date;

	LinearLayout rl_prelook;
}
