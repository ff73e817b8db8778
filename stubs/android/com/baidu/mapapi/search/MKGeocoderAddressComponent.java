// Stands in for the Baidu search SDK's MKGeocoderAddressComponent (not served).
package com.baidu.mapapi.search;

public class MKGeocoderAddressComponent {
	public String city;
}
