// Stands in for the Baidu map SDK's PopupClickListener (not served).
package com.baidu.mapapi.map;

public interface PopupClickListener {
	void onClickedPopup(int index);
}
