// Stands in for the Baidu search SDK's MKPoiResult (not served).
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKPoiResult {
	private final ArrayList<MKPoiInfo> mPois;

	MKPoiResult(ArrayList<MKPoiInfo> pois) {
		mPois = pois;
	}

	public int getCurrentNumPois() {
		return mPois.size();
	}

	public ArrayList<MKPoiInfo> getAllPoi() {
		return mPois;
	}
}
