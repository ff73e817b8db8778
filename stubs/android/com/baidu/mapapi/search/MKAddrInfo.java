// Stands in for the Baidu search SDK's MKAddrInfo (not served).
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class MKAddrInfo {
	public GeoPoint geoPt;
	public String strAddr;
	public MKGeocoderAddressComponent addressComponents = new MKGeocoderAddressComponent();
	public ArrayList<MKPoiInfo> poiList;
}
