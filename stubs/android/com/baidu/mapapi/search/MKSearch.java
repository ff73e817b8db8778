// Stands in for the Baidu search SDK's MKSearch (not served). With no search service behind it,
// it answers from its input, on the main thread like the SDK: a reverse geocode gives the point
// back with an address made of its coordinates (one POI there), a POI search gives one POI named
// by the keyword, at the device location of LocationClient.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.Locale;

public class MKSearch {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private MKSearchListener mListener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		mListener = listener;
		return true;
	}

	public int reverseGeocode(final GeoPoint point) {
		final MKAddrInfo info = new MKAddrInfo();
		info.geoPt = point;
		info.strAddr = String.format(Locale.US, "%.6f, %.6f", point.getLatitudeE6() / 1e6, point.getLongitudeE6() / 1e6);
		info.poiList = new ArrayList<MKPoiInfo>();
		info.poiList.add(poi(info.strAddr, info.strAddr, point));
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetAddrResult(info, 0);
				}
			}
		});
		return 0;
	}

	public int poiSearchInCity(String city, String key) {
		final ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();
		GeoPoint here = new GeoPoint((int) (LocationClient.latitude() * 1e6), (int) (LocationClient.longitude() * 1e6));
		MKPoiInfo poi = poi(key, city == null ? "" : city, here);
		poi.city = city;
		pois.add(poi);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetPoiResult(new MKPoiResult(pois), 0, 0);
				}
			}
		});
		return 0;
	}

	private static MKPoiInfo poi(String name, String address, GeoPoint point) {
		MKPoiInfo poi = new MKPoiInfo();
		poi.name = name;
		poi.address = address;
		poi.pt = point;
		return poi;
	}

	public void destory() {
		mListener = null;
		mHandler.removeCallbacksAndMessages(null);
	}
}
