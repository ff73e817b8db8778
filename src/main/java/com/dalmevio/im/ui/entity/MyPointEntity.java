/*
 * Wraps one MKPoiInfo search result in a getter and a setter.
 */
package com.dalmevio.im.ui.entity;

import com.baidu.mapapi.search.MKPoiInfo;

public class MyPointEntity {

	private MKPoiInfo info;

	public MKPoiInfo getInfo() {
		return info;
	}

	public void setInfo(MKPoiInfo info) {
		this.info = info;
	}


}
