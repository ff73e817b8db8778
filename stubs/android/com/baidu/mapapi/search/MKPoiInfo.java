// Stands in for the Baidu search SDK's MKPoiInfo (not served).
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPoiInfo {
	public String name;
	public String address;
	public String city;
	public GeoPoint pt;
	public boolean hasCaterDetails;
}
