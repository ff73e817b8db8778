/*
 * Gets the device's current position from the Baidu location SDK and turns it into a nearby place.
 * getMyLocation restarts a LocationClient and a new MKSearch on every call. The first non-null fix
 * stops the client, converts the position to a GeoPoint and starts a reverse geocode.
 * onGetAddrResult keeps the first POI in the static currentMKPoiInfo and gives it to the waiting
 * destination with a "getMyPointInfo" message. Once isLocated is set, later calls fill their
 * destination at once from the stored POI.
 */
package com.dalmevio.beaver.control;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.dalmevio.beaver.proxy.AsynMethod;
import com.dalmevio.beaver.proxy.MessageProxy;
import com.dalmevio.im.service.MyGeneralListener;
import com.dalmevio.im.ui.entity.MyPointEntity;

public class MapControl extends BaseControl {

	private LocationData locData = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	private LocationClient mLocClient;
	/**
	 * This field and currentMKPoiInfo are static, so every MapControl instance shares them.
	 */
	private static GeoPoint selectedGeoPoint;
	private static MKPoiInfo currentMKPoiInfo;
	private MKSearch mSearch;
	private BMapManager mBMapManager;
	private Context ctx;
	/**
	 * Set only by the first fix and never cleared here, so each instance geocodes just once.
	 */
	private boolean isLocated = false;;
	private MyPointEntity pendingDest;

	public MapControl(MessageProxy proxy) {
		super(proxy);
	}

	/**
	 * Before the first fix, dest is filled and the message sent once the reverse geocode returns.
	 * Later calls receive currentMKPoiInfo at once. It is static and set only from onGetAddrResult.
	 */
	@AsynMethod
	public void getMyLocation(Context context, MyPointEntity dest) {
		ctx = context;
		// Reads the flag before the client restarts, so one call follows one branch even if a fix
		// arrives meanwhile. If a second call comes before the first fix, it replaces pendingDest,
		// and only the newest destination is filled.
		boolean located = isLocated;
		if (!located) {
			pendingDest = dest;
		}
		// The map manager is created and initialised once per instance, and later calls reuse it.
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(ctx);
			mBMapManager.init(new MyGeneralListener());
		}
		initMap();
		initListener();
		if (located) {
			dest.setInfo(currentMKPoiInfo);
			sendMessage("getMyPointInfo");
		}
	}

	private void deliverMyLocation() {
		if (pendingDest != null) {
			pendingDest.setInfo(currentMKPoiInfo);
			pendingDest = null;
			sendMessage("getMyPointInfo");
		}
	}

	public void initMap() {
		// Stops the previous client before replacing it, so an older client does not keep sending
		// fixes to the shared listener.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mLocClient = new LocationClient(ctx);
		locData = new LocationData();
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for periodic fixes 1000 ms apart. The listener stops the client after the first
		// usable fix.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		// A new MKSearch is made on each call. initListener has to run after this method because
		// it uses mSearch and mLocClient.
		mSearch = new MKSearch();
	}

	public void initListener() {
		mSearch.init(mBMapManager, new MySearchListener());
		mLocClient.registerLocationListener(myListener);
	}

	/**
	 * Of all the search callbacks, only the reverse-geocode result does any work.
	 */
	class MySearchListener implements MKSearchListener {

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult result, int arg1) {
		}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
				int arg2) {
		}

		@Override
		public void onGetPoiResult(MKPoiResult res, int arg1, int error) {
		}

		@Override
		public void onGetPoiDetailSearchResult(int arg0, int arg1) {
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
		}

		@Override
		public void onGetAddrResult(MKAddrInfo info, int error) {
			// On an error or a null result the caller is still notified. The destination then gets
			// whatever currentMKPoiInfo already holds, which may be null or left over from an
			// earlier geocode.
			if (error != 0 || info == null) {
				deliverMyLocation();
				return;
			} else {
				int size = info.poiList.size();
				// Only the first POI is kept. An empty list leaves the earlier value unchanged.
				if (size > 0) {
					setCurrentPoiInfo(info.poiList.get(0));
				}
				deliverMyLocation();
			}
		}

		public void setCurrentPoiInfo(MKPoiInfo info) {
			MapControl.currentMKPoiInfo = info;
		}
	}

	class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			} else {
				// Stops on any non-null fix, so once located, a restarted client delivers at most
				// one more fix before going quiet.
				mLocClient.stop();
				if (!isLocated) {
					locData.latitude = location.getLatitude();
					locData.longitude = location.getLongitude();
					locData.accuracy = location.getRadius();
					locData.direction = location.getDerect();
					// Converts degrees to integer microdegrees. For example, a latitude of
					// 39.915123 becomes 39915123, and the cast drops any further digits.
					selectedGeoPoint = new GeoPoint(
							(int) (locData.latitude * 1E6),
							(int) (locData.longitude * 1E6));
					isLocated = true;
					mSearch.reverseGeocode(selectedGeoPoint);
				} else {
					return;
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

}
