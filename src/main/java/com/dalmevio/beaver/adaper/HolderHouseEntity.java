/*
 * Package-private view holder that groups the image, two check boxes, a recommend icon and the
 * text views of a house row; it has no behaviour.
 */
package com.dalmevio.beaver.adaper;

import android.widget.ImageView;
import android.widget.TextView;

import org.holoeverywhere.widget.CheckBox;

class HolderHouseEntity {
	ImageView homeImg;
	CheckBox leftCheckBox, rightCheckBox;
	ImageView homeRecommend;
	TextView homeIsNew, homeStatus, homeTitle, homeContractCode, homeAccess, homeArea, homeDelegation, homeUrgent, homeSaleOrRent,
			homeSalePrice, homeRoomAndHall, homeRentprice;
}
