/*
 * Lets the user pick an address on a Baidu map. The device location, or coordinates passed in the
 * starting intent, is reverse-geocoded, and the nearby points of interest fill a list; a search
 * box in the action bar runs keyword searches in the located city. Location fixes flow from
 * MyLocationListenner into selectedGeoPoint and then through getPosition to
 * MKSearch.reverseGeocode. The answer arrives in MySearchListener.onGetAddrResult and fills
 * infoList, while keyword searches fill searchList through onGetPoiResult. The flags isLocated,
 * findLocation and retryCount, with the static isFirstLocated, decide whether a new fix is still
 * used and when the failure panel appears. Pressing home returns the intent's own lat, lon, name
 * and address as the result.
 */
package com.dalmevio.beaver.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.internal.view.SupportMenuItem;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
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
import com.dalmevio.beaver.adaper.EALLSelectAddressAdapter;
import com.dalmevio.beaver.control.MapControl;
import com.dalmevio.beaver.util.AnimationUtil;
import com.dalmevio.beaver.util.NetWorkUtil;
import com.dalmevio.im.service.MyGeneralListener;
import com.dalmevio.im.ui.adapter.LocationSearchAdapter;
import com.dalmevio.im.ui.entity.MyMarker;
import com.dalmevio.im.ui.entity.MySelectAddressMapView;

import java.util.ArrayList;

import org.holoeverywhere.widget.ListView;

public class SelectAddressActivity extends BaseActivity<MapControl> implements
		SearchView.OnQueryTextListener, MenuItemCompat.OnActionExpandListener,
		AdapterView.OnItemClickListener ,AbsListView.OnScrollListener {

	/**
	 * Static so the static getPosition can start reverse geocodes; it is created in initMap and
	 * bound to its listener in initListener, so those two must run in that order.
	 */
	private static MKSearch mSearch = null;
	/**
	 * Point in microdegrees (degrees times 1e6) that is recentred and reverse-geocoded; being
	 * static, it is shared by every instance of this screen.
	 */
	private static GeoPoint selectedGeoPoint;
	private MySelectAddressMapView mMapView = null;
	private BMapManager mBMapManager;
	public MyLocationListenner myListener = new MyLocationListenner();
	private LocationClient mLocClient;
	private LocationData locData = null;
	private Bitmap currentBitmap;
	private MyMarker mi;
	private ArrayList<MKPoiInfo> infoList = new ArrayList<MKPoiInfo>();
	private ArrayList<MKPoiInfo> searchList = new ArrayList<MKPoiInfo>();
	private EALLSelectAddressAdapter laAdapter;
	private LocationSearchAdapter lsAdapter;
	private MapController mMapController = null;
	private ListView locationSearchListView;
	private ImageView ivBackToLocation;
	int height, width;
	private String filePath;
	/**
	 * First POI of the latest reverse-geocode result; while it is null, home also passes the item
	 * to the superclass handler before finishing.
	 */
	private static MKPoiInfo currentMKPoiInfo;
	private ListView addressListView;
	private String myCity;
	private static RelativeLayout rl_loadingLayout, rl_failedLayout;
	public static NetWorkUtil networkUtil;
	private View coverView;
	/**
	 * Handed to the address adapter's setInit after each geocode result; getPosition sets it true
	 * for flag 0 and false otherwise, and refresh sets it false.
	 */
	private static boolean isFirstLocated = true;
	private SearchView searchView;
	private SupportMenuItem searchItem;
	/**
	 * Once true, location fixes no longer move the map. It is set by passed-in coordinates or by a
	 * fix that follows a successful reverse geocode, and cleared by the back-to-location button.
	 */
	private boolean isLocated = false;
	private static ImageView loadingImageView;
	/**
	 * Counts fixes whose preceding reverse geocode found no POI list; above 5 the failure panel
	 * replaces the spinner.
	 */
	private int retryCount = 0;
	/**
	 * Outcome of the latest reverse geocode, read by the next location fix.
	 */
	private boolean findLocation = false;
	float density;
	int densityDpi;
	/**
	 * Coordinates and labels from the starting intent, sent back unchanged as the result when home
	 * is pressed.
	 */
	int passLat = 0;
	int passLon = 0;
	String passName="";
	String passAddress="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned to a static field here so that getPosition, which checks connectivity through
		// it, can be called once onCreate has run.
		networkUtil = new NetWorkUtil(this);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getString(R.string.choose_address));
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度（像素
		height = metric.heightPixels; // 屏幕高度（像素
		density = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
		densityDpi = metric.densityDpi; // 屏幕密度DPI（120 / 160 / 240）
		// The manager is created and initialised before setContentView inflates the layout that
		// holds the map view, and before initListener hands it to MKSearch.
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(getApplicationContext());
			mBMapManager.init(new MyGeneralListener());
		}
		setContentView(R.layout.select_address_layout);

		// Order matters: initMap needs mMapView from initView, initListener needs mSearch and
		// mLocClient from initMap, and initOverlay needs mMapController from initMap.
		initView();
		initMap();
		initListener();
		initOverlay();
		mi = new MyMarker(this, density);
		mi.setClickable(false);// 设置不可点击
		this.getWindow().addContentView(mi,
				new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.MATCH_PARENT));
		// infoList is still empty at this point, because only onGetAddrResult fills it, so this
		// call starts the spinner.
		startAnimator();
	}
	
	/**
	 * Spins the loading image while no nearby POIs are listed, and otherwise hides the loading
	 * panel. Because onQueryTextChange also calls it before each keyword search, an already filled
	 * list means keyword searches show no spinner.
	 */
	private void startAnimator() {
		if(infoList.size()==0){
			AnimationUtil.RotateLoading(loadingImageView);
		}else{
			rl_loadingLayout.setVisibility(View.GONE);
			loadingImageView.clearAnimation();
		}
	}

	public void initView() {
		ivBackToLocation = (ImageView) findViewById(R.id.back_to_location_sa);
		mMapView = (MySelectAddressMapView) findViewById(R.id.bmapView);
		addressListView = (ListView) findViewById(R.id.address_listView);
		coverView = findViewById(R.id.cover_bg);
		locationSearchListView = (ListView) findViewById(R.id.location_search);
		locationSearchListView.setOnItemClickListener(this);
		locationSearchListView.setOnScrollListener(this);
		rl_loadingLayout = (RelativeLayout) findViewById(R.id.loading_rl);
		rl_failedLayout = (RelativeLayout) findViewById(R.id.network_rl);
		loadingImageView = (ImageView) findViewById(R.id.loading_img);
		// Both adapters wrap infoList and searchList directly; the search callbacks change those
		// lists in place and then notify the adapter.
		laAdapter = new EALLSelectAddressAdapter(SelectAddressActivity.this,
				infoList);

		lsAdapter = new LocationSearchAdapter(
				SelectAddressActivity.this, searchList);

		addressListView.setAdapter(laAdapter);
		locationSearchListView.setAdapter(lsAdapter);

	}

	public void initMap() {
		mSearch = new MKSearch();
		mLocClient = new LocationClient(this);
		locData = new LocationData();
		LocationClientOption option = new LocationClientOption();
		// 打开GPS
		option.setOpenGps(true);
		// Fixes come in degrees; the listener multiplies them by 1e6 to build GeoPoints.
		option.setCoorType("bd09ll");
		// Requests a fix every 1000 ms, so onReceiveLocation keeps firing, and isLocated decides
		// whether each fix is used.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		mLocClient.requestLocation();
		mMapController = mMapView.getController();
		mMapController.enableClick(false);
		mMapController.setZoom(18);
	}

	public void initListener() {

		mSearch.init(mBMapManager, new MySearchListener());
		// 定位SDK监听函数
		mLocClient.registerLocationListener(myListener);
		// Touching the dim cover collapses the search box; returning false lets the touch event
		// continue to other handlers.
		coverView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				searchItem.collapseActionView();
				return false;
			}
		});
		ivBackToLocation.setOnClickListener(new MyClickBackListener());
	}

	public void initOverlay() {
		// The extras are int microdegrees, and 0 means absent. A passed point counts as located,
		// so later fixes don't move away from it, and its reverse geocode starts at once with flag
		// 0.
		passLat = getIntent().getIntExtra("lat",0);
		passLon = getIntent().getIntExtra("lon",0);
		passName = getIntent().getStringExtra("name");
		passAddress = getIntent().getStringExtra("address");
		
		if(passLat != 0 && passLon != 0){
			selectedGeoPoint = new GeoPoint(passLat, passLon);
			isLocated = true;
			getPosition(selectedGeoPoint , 0);
		}else{
			// Fallback centre shown until the first location fix arrives.
			selectedGeoPoint = new GeoPoint(39933859,116400191);
		}
		mMapController.setCenter(selectedGeoPoint);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_top_search, menu);
		// searchItem is set only here, so the cover touch listener, the focus listener and refresh
		// all depend on the menu having been created.
		searchItem = (SupportMenuItem) menu.findItem(R.id.action_search);
		android.support.v4.view.MenuItemCompat.setOnActionExpandListener(searchItem, this);
		searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		((android.widget.ImageView) searchView.findViewById(android.support.v7.appcompat.R.id.search_mag_icon)).setImageDrawable(getResources().getDrawable(
				R.drawable.ic_action_search));
		searchView.setQueryHint(getString(R.string.location_search));
		((android.widget.TextView) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text)).setTextColor(Color.WHITE);
		searchView.setOnQueryTextListener(this);
		((android.widget.ImageView) searchView.findViewById(android.support.v7.appcompat.R.id.search_close_btn)).setImageDrawable(getResources().getDrawable(
				R.drawable.icon_close));
		// Leaving the box with nothing typed collapses it; a non-empty query keeps it open.
		searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if ("".equals(searchView.getQuery().toString())) {
						searchItem.collapseActionView();
					}
				}
			}
		});
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case android.R.id.home:
				// With no current POI the item first goes to the superclass handler; in both cases
				// the location client is then stopped and the original extras are returned.
				if (currentMKPoiInfo == null || currentMKPoiInfo.pt == null) {
					super.onOptionsItemSelected(item);
				}
				mLocClient.unRegisterLocationListener(myListener);
				mLocClient.stop();
				Intent it = new Intent();
				it.putExtra("lat", passLat);
				it.putExtra("lon", passLon);
				it.putExtra("name", passName);
				it.putExtra("address", passAddress);
				
				setResult(RESULT_OK, it);
				finish();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void clearOverlay(View view) {
		mMapView.refresh();
	}

	public void resetOverlay(View view) {
		mMapView.refresh();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 关闭定位SDK
		mLocClient.unRegisterLocationListener(myListener);
		mLocClient.stop();
		// 关闭搜索
		mSearch.destory();
		// 释放地图
		mMapView.destroy();
		mBMapManager.destroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * 定位SDK监听函数
	 */
	class MyLocationListenner implements BDLocationListener {

		/**
		 * Each fix, while isLocated is false, becomes selectedGeoPoint and is reverse-geocoded.
		 * findLocation still holds the outcome of the previous geocode, because the new one
		 * answers later. For example, 39.9 degrees becomes (int)(39.9 * 1e6) = 39900000.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			// 更新自己的位置
			if (!isLocated) {
				locData.latitude = location.getLatitude();
				locData.longitude = location.getLongitude();
				locData.accuracy = location.getRadius();
				locData.direction = location.getDerect();
				selectedGeoPoint = new GeoPoint(
						(int) (locData.latitude * 1e6),
						(int) (locData.longitude * 1e6));
				mMapView.refresh();
				mMapController.animateTo(new GeoPoint(
						(int) (locData.latitude * 1e6),
						(int) (locData.longitude * 1e6)));
				// After a geocode that found a POI list, this fix ends the search for a location;
				// otherwise each fix adds a retry.
				if (findLocation) {
					isLocated = true;
					retryCount = 0;
				} else {
					isLocated = false;
					retryCount++;
				}
				getPosition(selectedGeoPoint,0);
			}
			// Checked on every fix, even once located. When retryCount reaches 6, the spinner
			// stops and the network failure panel shows.
			if (retryCount > 5) {
				loadingImageView.clearAnimation();
				rl_loadingLayout.setVisibility(View.GONE);
				rl_failedLayout.setVisibility(View.VISIBLE);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}

	}

	/**
	 * Receives MKSearch results; only keyword POI results and reverse geocodes are handled, and
	 * the other result kinds have empty handlers.
	 */
	class MySearchListener implements MKSearchListener {

		// 关键字检索结果
		@Override
		public void onGetPoiResult(MKPoiResult res, int type, int error) {

			// On an error or a missing result, a toast is shown and the current search list is
			// kept; the loading panel is left as it was.
			if (error != 0 || res == null) {
				Toast.makeText(SelectAddressActivity.this, "抱歉，没有搜索到结果",
						Toast.LENGTH_LONG).show();
				return;
			}
			// Only the first getCurrentNumPois entries of getAllPoi are copied, and they replace
			// the previous search results; with zero results the result list is hidden.
			int countPoi = res.getCurrentNumPois();
			if (countPoi > 0) {
				locationSearchListView.setVisibility(View.VISIBLE);
				searchList.clear();
				for (int i = 0; i < countPoi; i++) {
					MKPoiInfo poi = res.getAllPoi().get(i);
					searchList.add(poi);
				}
				lsAdapter.notifyDataSetChanged();
			} else {
				locationSearchListView.setVisibility(View.GONE);
			}
			rl_loadingLayout.setVisibility(View.GONE);
			loadingImageView.clearAnimation();

		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {

		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {

		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {

		}

		@Override
		public void onGetAddrResult(MKAddrInfo res, int error) {
			// On an error or a missing result, the spinner and panels stay unchanged and
			// findLocation keeps its last value.
			if (error != 0 || res == null) {
				return;
			}
			// A result without a POI list counts as not found.
			if (res.poiList == null) {
				findLocation = false;
				Toast.makeText(SelectAddressActivity.this, "定位失败，正在重新尝试定位。",
						Toast.LENGTH_SHORT).show();
			} else {
				findLocation = true;
				// With POIs present, the city is kept for keyword searches, the first POI becomes
				// the current one and is checked in the list, and infoList is replaced by this
				// result. An empty list leaves the old entries in place but still counts as found.
				int countPoi = res.poiList.size();
				if (countPoi > 0) {
					myCity = res.addressComponents.city;
					MKPoiInfo mkCurrentPoi = res.poiList.get(0);
					setCurrentPoiInfo(mkCurrentPoi);
					infoList.clear();
					for (int i = 0; i < countPoi; i++) {
						MKPoiInfo poi = res.poiList.get(i);
						infoList.add(poi);
					}
					laAdapter.setCheckedPosition(0);
					addressListView.setAdapter(laAdapter);
					laAdapter.notifyDataSetChanged();
				}
				laAdapter.setInit(isFirstLocated);
			}
			rl_loadingLayout.setVisibility(View.GONE);
			loadingImageView.clearAnimation();
		}

		@Override
		public void onGetPoiDetailSearchResult(int type, int error) {

		}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
				int arg2) {
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {

		}

	}

	/**
	 * The back-to-location button clears isLocated and retryCount, so the next location fix
	 * recentres the map and reverse-geocodes again.
	 */
	class MyClickBackListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			laAdapter.setInit(true);
			isFirstLocated = true;
			isLocated = false;
			retryCount = 0;
		}
	}

	/**
	 * Collapsing brings back the marker, hides the cover and search results, and empties the
	 * query; passing false clears the text without submitting it.
	 */
	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		mi.setVisibility(View.VISIBLE);
		coverView.setVisibility(View.GONE);
		locationSearchListView.setVisibility(View.GONE);
		searchView.setQuery("", false);
		return true;
	}

	/**
	 * Expanding hides the marker and shows the cover, whose touch collapses the box again.
	 */
	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		mi.setVisibility(View.GONE);
		coverView.setVisibility(View.VISIBLE);
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Empty text restores the cover and hides the results; any other text starts a city POI
		// search on every change. myCity is set only by onGetAddrResult, so it stays null until a
		// reverse geocode returns POIs. Returning false leaves default handling to the SearchView.
		if (TextUtils.isEmpty(newText)) {
			coverView.setVisibility(View.VISIBLE);
			locationSearchListView.setVisibility(View.GONE);
		} else {
			startAnimator();
			coverView.setVisibility(View.GONE);
			Log.d("start", "search:" + newText + "in" + myCity);
			mSearch.poiSearchInCity(myCity, newText);
		}
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String text) {
		// Hides the keyboard and clears focus; returning false lets the SearchView run its default
		// submit handling.
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(
					searchView.getApplicationWindowToken(), 0);
		}
		searchView.clearFocus();
		return false;
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * Writes the static field, so the change is seen by every instance of this screen.
	 */
	public void setSelectedGeoPoint(GeoPoint point) {
		this.selectedGeoPoint = point;
	}

	/**
	 * Reverse-geocodes a point, where flag 0 marks the result as the first location and any other
	 * value as a later one. It reads static views, mSearch and networkUtil, so onCreate must have
	 * run first. Without a network connection, the failure panel shows and no search starts.
	 */
	public static void getPosition(GeoPoint point , int mflag) {
		if (mflag == 0) {
			isFirstLocated = true;
		} else {
			isFirstLocated = false;
		}
		if (networkUtil.isNetConnected()) {
			rl_failedLayout.setVisibility(View.GONE);
			rl_loadingLayout.setVisibility(View.VISIBLE);
			AnimationUtil.RotateLoading(loadingImageView);
			mSearch.reverseGeocode(point);
		} else {
			rl_loadingLayout.setVisibility(View.GONE);
			rl_failedLayout.setVisibility(View.VISIBLE);
		}
	}

	public GeoPoint getSelectedGeoPoint() {
		return selectedGeoPoint;
	}

	public void setCurrentPoiInfo(MKPoiInfo poi) {
		this.currentMKPoiInfo = poi;
	}

	/**
	 * Re-geocodes the current selectedGeoPoint as a later location, without the network check that
	 * getPosition makes, then collapses the search box and hides the cover; it needs searchItem
	 * from onCreateOptionsMenu.
	 */
	public void refresh() {
		mMapView.refresh();
		isFirstLocated = false;
		mMapController.animateTo(selectedGeoPoint);
		mSearch.reverseGeocode(selectedGeoPoint);
		searchItem.collapseActionView();
		coverView.setVisibility(View.GONE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	/**
	 * Hides the keyboard as soon as the user drags or flings the search results; the idle state is
	 * ignored.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING ||
				scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputMethodManager.isActive()) {
				inputMethodManager.hideSoftInputFromWindow(
						searchView.getApplicationWindowToken(), 0);
			}
		}
	}

}
