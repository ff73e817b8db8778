/*
 * Shows one location on a Baidu map with a single marker, either from coordinates passed in the
 * intent or from a search near the device. When the "lat" and "lon" extras are present, it parses
 * them to microdegrees, centers a non-clickable map at zoom 18 and places the marker at once.
 * Without them, it starts a GPS location client that reports about once a second, and each fix is
 * reverse-geocoded. Once a reply lists nearby POIs, the reply's city is searched for the "search"
 * extra and the first hit becomes the marker. The listeners pass state to each other through
 * fields such as findLocation, isLocated and selectedGeoPoint, and placing the marker hides the
 * loading dialog shown in onCreate.
 */
package com.dalmevio.beaver.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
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
import com.dalmevio.beaver.R;
import com.dalmevio.beaver.control.BaseControl;
import com.dalmevio.beaver.util.NetWorkUtil;
import com.dalmevio.beaver.util.TipTool;
import com.dalmevio.im.service.MyGeneralListener;
import com.dalmevio.im.widgets.MyOverlay;

public class ShowMapViewActivity extends BaseActivity<BaseControl> {
	private MapView mMapView = null;
	private MapController mMapController = null;
	// 用MapController完成地图控制
	/* 定位 */
	private LocationClient mLocClient;
	private BMapManager mBMapManager;
	private static MKPoiInfo currentMKPoiInfo;
	private View coverView;
	public static NetWorkUtil networkUtil;
	private static MKSearch mSearch = null;
	private MyOverlay mOverlay = null;
	private LocationData locData = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	private static GeoPoint selectedGeoPoint;
	/**
	 * Set on the first fix after a reverse-geocode reply reported POIs; once it is true, later
	 * fixes are ignored.
	 */
	private boolean isLocated = false;
	private String lonString;
	private String latString;
	private String myCity;
	/**
	 * Counts fixes that arrived before any reverse-geocode reply reported POIs; it is reset to
	 * zero when a reply has no POI list or when locating finishes.
	 */
	private int retryCount = 0;
	/**
	 * Written by onGetAddrResult: true when the latest reverse-geocode reply had at least one POI.
	 */
	private boolean findLocation = false;
	/**
	 * Coordinates in microdegrees (degrees times one million), as GeoPoint expects; they stay 0
	 * when the matching extra is empty.
	 */
	private int lat = 0;
	private int lon = 0;
	private String searchText = "";
	/**
	 * Limits the no-network toast to one per outage; it is cleared as soon as a lookup finds the
	 * network connected again.
	 */
	private boolean networkErrorShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The field is an instance field, so this is true for every new activity; the manager is
		// initialised before setContentView inflates the MapView and before initListener hands it
		// to MKSearch.
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(getApplicationContext());
			mBMapManager.init(new MyGeneralListener());
		}
		networkUtil = new NetWorkUtil(this);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("房源位置");
		setContentView(R.layout.show_location_layout);
		initView();
		showCancelableDialog();
		latString = getIntent().getStringExtra("lat");
		lonString = getIntent().getStringExtra("lon");
		searchText = getIntent().getStringExtra("search");
		// Both extras present means a fixed point is shown; otherwise the device's own location
		// drives a search.
		if (latString != null && lonString != null) {
			initSimpleMap();
			if (!"".equals(latString)) {
				// A value with a decimal point is read as degrees and scaled, so "39.915" gives
				// 39915000; a value without one is taken as microdegrees already. The cast
				// truncates toward zero.
				if (latString.contains(".")) {
					lat = (int) (Double.parseDouble(latString) * 1000000);
				} else {
					lat = Integer.parseInt(latString);
				}
			}
			if (!"".equals(lonString)) {
				if (lonString.contains(".")) {
					lon = (int) (Double.parseDouble(lonString) * 1000000);
				} else {
					lon = Integer.parseInt(lonString);
				}
			}

			selectedGeoPoint = new GeoPoint(lat, lon);
			initOverlayByPoint();
		} else {
			initMap();
			initListener();
		}

	}

	public void initView() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mOverlay = new MyOverlay(getResources().getDrawable(R.drawable.marker),
				mMapView, getApplicationContext());
	}

	/**
	 * Only configures the controller; it serves the fixed-point path, where no location client or
	 * search is created.
	 */
	public void initSimpleMap() {
		mMapController = mMapView.getController();
		mMapController.enableClick(false);
		mMapController
				.setZoom(18.0F);
	}

	public void initMap() {
		mSearch = new MKSearch();
		/* 定位 */
		mLocClient = new LocationClient(this);
		locData = new LocationData();
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix about every 1000 ms, so the listener keeps being called until isLocated
		// turns true.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		mMapController = mMapView.getController();
		mMapController.enableClick(false);
		mMapController
				.setZoom(18.0F);
	}

	/**
	 * Needs mMapController, so initSimpleMap or initMap must run first. Clearing the view's
	 * overlay list before adding mOverlay keeps it in the list only once, even across repeated
	 * calls.
	 */
	public void initOverlayByPoint() {
		OverlayItem overlayItem = new OverlayItem(selectedGeoPoint, "p1", "");
		mMapController.setCenter(selectedGeoPoint);
		mOverlay.addItem(overlayItem);
		mMapView.getOverlays().clear();
		mMapView.getOverlays().add(mOverlay);
		mMapView.refresh();
		hideDialog();
	}

	/**
	 * 实现BDLocationListener接口,监听定位消息
	 */
	class MyLocationListenner implements BDLocationListener {
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			// Until a reverse-geocode reply has returned a non-empty POI list, every fix starts another
			// lookup.
			if (!isLocated) {
				locData.latitude = location.getLatitude();
				locData.longitude = location.getLongitude();
				locData.accuracy = location.getRadius();
				locData.direction = location.getDerect();
				// Scales degrees by 1e6 to the integer microdegrees GeoPoint takes.
				selectedGeoPoint = new GeoPoint((int) (locData.latitude * 1e6),
						(int) (locData.longitude * 1e6));
				mMapView.refresh();
				// findLocation reflects the reply to an earlier fix's lookup, so locating ends one
				// fix after a POI-bearing reply, and that fix still starts one more lookup below.
				if (findLocation) {
					isLocated = true;
					retryCount = 0;
				} else {
					isLocated = false;
					retryCount++;
				}

				getPosition(selectedGeoPoint, 0);
			}
			if (retryCount > 5) {

			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// location client and search only exist when no coordinates were passed in
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
		}
		if (mSearch != null) {
			mSearch.destory();
		}
		mMapView.destroy();
		if (mBMapManager != null) {
			mBMapManager.destroy();
			mBMapManager = null;
		}
		super.onDestroy();
	}

	private void initListener() {
		mSearch.init(mBMapManager, new MySearchListener());
		mLocClient.registerLocationListener(myListener);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			if (currentMKPoiInfo != null && currentMKPoiInfo.pt != null) {

			} else {
				super.onOptionsItemSelected(item);
			}
			// Stops location updates before finishing, so no further fixes or lookups are started.
			if (mLocClient != null) {
				mLocClient.unRegisterLocationListener(myListener);
				mLocClient.stop();
			}
			finish();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	class MySearchListener implements MKSearchListener {

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {

		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {

		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {

		}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
				int arg2) {
		}

		@Override
		public void onGetPoiResult(MKPoiResult result, int type, int error) {
			// A non-zero error code or a missing result leaves the map unchanged and the dialog
			// open.
			if (error != 0 || result == null) {
				return;
			}
			int currentCount = result.getCurrentNumPois();
			if (currentCount > 0) {
				MKPoiInfo info = result.getAllPoi().get(0);
				selectedGeoPoint = info.pt;
				// refresh animates to the new point, then initOverlayByPoint places the marker
				// there and hides the dialog.
				refresh();
				initOverlayByPoint();
				hideDialog();
			}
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
			if (error != 0 || info == null) {
				return;
			}
			// A missing POI list resets the retry count, while an empty list only clears
			// findLocation.
			if (info.poiList == null) {
				findLocation = false;
				retryCount = 0;
			} else {
				int currentCount = info.poiList.size();
				findLocation = currentCount > 0;
				if (currentCount > 0) {
					myCity = info.addressComponents.city;
					// Searches the reverse-geocoded city for the search extra; the answer arrives
					// in onGetPoiResult.
					mSearch.poiSearchInCity(myCity, searchText);
				}
			}
		}

	}

	public void getPosition(GeoPoint geoPoint, int type) {
		// Reverse geocoding needs the network; its answer arrives in onGetAddrResult.
		if (networkUtil.isNetConnected()) {
			networkErrorShown = false;
			mSearch.reverseGeocode(geoPoint);
		} else if (!networkErrorShown) {
			networkErrorShown = true;
			TipTool.onCreateToastDialog(this,
					getString(R.string.network_error));
		}
	}

	public void setSelectedGeoPoint(GeoPoint point) {
		selectedGeoPoint = point;

	}

	/**
	 * Animates to selectedGeoPoint, so that field must be set before calling.
	 */
	public void refresh() {
		mMapView.refresh();
		mMapController.animateTo(selectedGeoPoint);
	}

}
