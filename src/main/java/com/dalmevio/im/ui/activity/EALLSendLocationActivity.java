/*
 * Lets the user pick a place on a Baidu map and returns it to the calling screen as an activity
 * result. Location fixes arrive from the LocationClient. Until a fix is accepted, each one
 * recenters the map and starts a reverse geocode through getPosition. MySearchListener handles the
 * answer: it fills the nearby-address list, records the city and makes the first place current.
 * Typing in the action-bar SearchView runs a POI search in that city and fills a second list, and
 * the send action packs the current place into the result intent. Several fields are static so the
 * static getPosition can reach the search object and loading views, which onCreate must have set
 * first.
 */
package com.dalmevio.im.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.dalmevio.beaver.activity.BaseActivity;
import com.dalmevio.beaver.control.ChatControl;
import com.dalmevio.beaver.util.AnimationUtil;
import com.dalmevio.beaver.util.NetWorkUtil;
import com.dalmevio.im.service.MyGeneralListener;
import com.dalmevio.im.ui.adapter.EALLLocationAddressAdapter;
import com.dalmevio.im.ui.adapter.LocationSearchAdapter;
import com.dalmevio.im.ui.entity.MyMarker;
import com.dalmevio.im.ui.entity.MySendLocationMapView;
import com.dalmevio.im.xmpp.XmppBuddies;

import java.util.ArrayList;

import org.holoeverywhere.widget.ListView;

public class EALLSendLocationActivity extends BaseActivity<ChatControl> implements SearchView.OnQueryTextListener,
		MenuItemCompat.OnActionExpandListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	private MySendLocationMapView mMapView = null;
	private MyMarker mi;
	private LocationData locData = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Static so getPosition can use it; created in initMap and bound to MySearchListener in
	 * initListener, so every search and geocode answer comes back there.
	 */
	private static MKSearch mSearch = null;
	private LocationClient mLocClient;
	private ListView addressListView;
	private ArrayList<MKPoiInfo> infoList = new ArrayList<MKPoiInfo>();
	private ArrayList<MKPoiInfo> searchList = new ArrayList<MKPoiInfo>();
	private String chatType;
	/**
	 * Becomes true only when a fix arrives after a reverse geocode has reported a poi list; while
	 * false, each fix recenters the map and geocodes again.
	 */
	private boolean isLocated = false;
	/**
	 * Passed to laAdapter.setInit; getPosition sets it true for calls with from 0 and false
	 * otherwise, refresh clears it, and the back-to-location button sets it again.
	 */
	private static boolean isFirstLocated = true;
	private View coverView;
	/**
	 * Counts fixes taken while findLocation was still false; above 5 the spinner is replaced by
	 * the failure layout.
	 */
	private int retryCount = 0;
	private SearchView searchView;
	private ListView locationSearchListView; // 搜索出现的list
	private MapController mMapController = null;
	private LocationSearchAdapter lsAdapter;
	private EALLLocationAddressAdapter laAdapter;
	private SupportMenuItem searchItem;
	private BMapManager mBMapManager;
	private String myCity;
	private ImageView ivBackToLocation;
	/**
	 * Place returned by the send action; null until a reverse geocode yields at least one poi, and
	 * while null the send action only shows a toast.
	 */
	private static MKPoiInfo currentMKPoiInfo;  //  MKPoiInfo 是 位置搜索后返回的poi对象
	/**
	 * Point to recenter on and reverse-geocode, in integer microdegrees (degrees × 1e6).
	 */
	private static GeoPoint selectedGeoPoint; // 选中的地理坐标
	public static NetWorkUtil networkUtil;
	private static RelativeLayout rl_loadingLayout, rl_failedLayout;
	private static ImageView loadingImageView;
	/**
	 * Set by onGetAddrResult: true when the geocode answer has a poi list, even an empty one, and
	 * false when that list is null.
	 */
	private boolean findLocation=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		networkUtil = new NetWorkUtil(this);
		Intent intent = getIntent();
		chatType = intent.getStringExtra("chatType");
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getString(R.string.choose_location));
		/**
		 * 使用地图sdk前需先初始化BMapManager. 注意该方法要再setContentView方法之前实现。
		 */
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(getApplicationContext());
			mBMapManager.init(new MyGeneralListener());
		}
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		double density = metric.density;
		setContentView(R.layout.send_location_layout);
		// Order matters: initView finds mMapView, whose controller initMap takes; initMap creates
		// mSearch and mLocClient, which initListener binds; initOverlay uses the controller.
		initView();
		initMap();
		initListener();
		initOverlay();
		// The marker is built with the screen density and added as a second full-window content
		// view on top of the layout.
		mi = new MyMarker(this, density);

		this.getWindow().addContentView(mi, new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT));
		// On a fresh screen infoList is empty, so this starts the spinner.
		startAnimator();

	}

	/**
	 * Spins the loading image while the address list is empty; once any address is present it only
	 * hides the loading layout.
	 */
	private void startAnimator() {
		if (infoList.size() == 0) {
			AnimationUtil.RotateLoading(loadingImageView);
		} else {
			rl_loadingLayout.setVisibility(View.GONE);
		}

	}

	public void initView() {
		ivBackToLocation = (ImageView) findViewById(R.id.back_to_location);
		mMapView = (MySendLocationMapView) findViewById(R.id.bmapView);
		addressListView = (ListView) findViewById(R.id.address_listView);
		coverView = findViewById(R.id.cover_bg);
		locationSearchListView = (ListView) findViewById(R.id.location_search);
		locationSearchListView.setOnItemClickListener(this);
		locationSearchListView.setOnScrollListener(this);
		rl_loadingLayout = (RelativeLayout) findViewById(R.id.loading_rl);
		rl_failedLayout = (RelativeLayout) findViewById(R.id.network_rl);
		loadingImageView = (ImageView) findViewById(R.id.loading_img);
		laAdapter = new EALLLocationAddressAdapter(this, infoList);
		lsAdapter = new LocationSearchAdapter(EALLSendLocationActivity.this, searchList);
		addressListView.setAdapter(laAdapter);
		locationSearchListView.setAdapter(lsAdapter);
	}

	/**
	 * 地图初始化
	 */
	public void initMap() {
		// Static, so each new activity instance replaces the search object that getPosition uses.
		mSearch = new MKSearch();
		mLocClient = new LocationClient(this); // 初始化百度定位
		locData = new LocationData();
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Fixes come back in Baidu's bd09 latitude/longitude, the same system the map's GeoPoints
		// use.
		option.setCoorType("bd09ll");
		option.setScanSpan(1000); // 设置发起定位请求的间隔时间为1S
		mLocClient.setLocOption(option); // 定位客户端的参数设置
		mLocClient.start(); // 启动定位SDK）
		mLocClient.requestLocation(); // 发起定位请求
		mMapController = mMapView.getController();
		// 得到mMapView的控制权,可以用它控制和驱动平移和缩放
		mMapController.enableClick(true); // 设置地图是否响应点击事件 .
		mMapController.setZoom(20); // 设置地图缩放级别
	}

	/**
	 * 接口初始化
	 */
	public void initListener() {
		mSearch.init(mBMapManager, new MySearchListener());
		mLocClient.registerLocationListener(myListener);
		// 给mark蒙层设置点击事件，收起searchView。
		coverView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// searchItem is only assigned in onCreateOptionsMenu; returning false leaves the
				// touch unconsumed.
				searchItem.collapseActionView();
				return false;
			}
		});
		ivBackToLocation.setOnClickListener(new MyClickBackListener());

	}

	public void initOverlay() {

		// 39.933859,116.400191
		selectedGeoPoint =  new GeoPoint(39933859, 116400191);
		mMapController.setCenter(selectedGeoPoint);// 设置地图中心点
		mMapView.refresh();
	}

	/**
	 * Restyles the appcompat SearchView through its internal view ids: search icon, hint, white
	 * query text and close icon.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.send_location_menu, menu);
		searchItem = (SupportMenuItem) menu.findItem(R.id.action_search);
		android.support.v4.view.MenuItemCompat.setOnActionExpandListener(searchItem, this);
		// SearchView setting
		searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		Drawable searchViewIcon = getResources().getDrawable(R.drawable.ic_action_search);
		((android.widget.ImageView) searchView.findViewById(android.support.v7.appcompat.R.id.search_mag_icon)).setImageDrawable(searchViewIcon);
		// EditText的hint和输入字体颜色
		searchView.setQueryHint(getString(R.string.location_search));
		((android.widget.TextView) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text)).setTextColor(Color.WHITE);
		searchView.setOnQueryTextListener(this); // 文本输入回调

		// setCloseBtn
		Drawable closeIcon = getResources().getDrawable(R.drawable.icon_close);
		((android.widget.ImageView) searchView.findViewById(android.support.v7.appcompat.R.id.search_close_btn)).setImageDrawable(closeIcon);

		// setOnSearchView FocusChanged
		searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus with an empty query closes the search, which runs
				// onMenuItemActionCollapse.
				if (!hasFocus && "".equals(searchView.getQuery().toString())) {
					searchItem.collapseActionView();
				}

			}
		});
		return true;
	}

	// 添加个item菜单的点击时间
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue;
		switch (item.getItemId()) {
		case android.R.id.home:
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
			finish();
			returnValue = true;
			break;
		case R.id.action_send:
			// No place chosen yet: ask the user to wait when online, otherwise warn about the
			// network.
			if (currentMKPoiInfo == null) {
				if (networkUtil.isNetConnected()) {
					Toast.makeText(getApplicationContext(), getString(R.string.please_wait_map), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.network_wield), Toast.LENGTH_LONG)
							.show();
				}

			} else {
				// Both the device network and the XMPP connection must be up; the location client
				// is stopped before finishing so no more fixes arrive.
				if (networkUtil.isNetConnected() && XmppBuddies.isConnected()) {
					mLocClient.unRegisterLocationListener(myListener);
					mLocClient.stop();
					Intent data = new Intent();
					data.putExtra("type", chatType);
					data.putExtra("name", currentMKPoiInfo.name);
					data.putExtra("address", currentMKPoiInfo.address);
					// Coordinates go out as integer microdegrees, for example 39.933859 becomes
					// 39933859.
					data.putExtra("lat", currentMKPoiInfo.pt.getLatitudeE6());
					data.putExtra("lon", currentMKPoiInfo.pt.getLongitudeE6());
					setResult(RESULT_OK, data);
					finish();
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.network_wield), Toast.LENGTH_LONG)
							.show();
				}
			}
			returnValue = true;
			break;
		default:
			returnValue = super.onOptionsItemSelected(item);
			break;
		}
		return returnValue;
	}

	/**
	 * 清除所有Overlay
	 */
	public void clearOverlay(View view) {
		// Only redraws the map; the View argument is not read.
		mMapView.refresh();
	}

	/**
	 * 重新添加Overlay
	 */
	public void resetOverlay(View view) {
		// Same as clearOverlay: a map redraw only.
		mMapView.refresh();
	}

	/**
	 * 接收定位信息
	 */
	class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {

				if (!isLocated) { // 尚未定位成功时才设置地图的中心点
					locData.latitude = location.getLatitude();
					locData.longitude = location.getLongitude();
					locData.accuracy = location.getRadius();
					locData.direction = location.getDerect();
					// Degrees become microdegrees by multiplying by 1e6 and truncating:
					// 116.4001915 gives 116400191.
					selectedGeoPoint = new GeoPoint((int) (locData.latitude * 1e6), (int) (locData.longitude * 1e6));
					mMapView.refresh();
					mMapController.animateTo(new GeoPoint((int) (locData.latitude * 1e6), (int) (locData.longitude * 1e6)));
					// findLocation still holds the previous geocode's outcome, because its answer
					// arrives later in onGetAddrResult. So the first fix always counts as a retry,
					// and a later fix is accepted once an earlier geocode has returned a poi list.
					if(findLocation) {
						rl_failedLayout.setVisibility(View.GONE);
						isLocated = true;
						retryCount=0;
					}else{
						isLocated = false;
						retryCount++;
					}
					// Runs even on the fix just accepted, so the address list follows the final
					// centre.
					getPosition(selectedGeoPoint,0);
				}
				// Checked on every fix: the sixth fix without a poi list (retryCount 6) stops the
				// spinner and shows the failure layout. Accepting a fix resets the count to 0.
				if(retryCount>5){
					loadingImageView.clearAnimation();
					rl_loadingLayout.setVisibility(View.GONE);
					rl_failedLayout.setVisibility(View.VISIBLE);
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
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
		// Tear-down reverses the setup: the listener is removed and the client stopped first, then
		// the search and map view are freed, and the manager goes last.
		mLocClient.unRegisterLocationListener(myListener);
		// 退出时销毁定位
		mLocClient.stop();
		mSearch.destory(); // 释放搜索结果
		mMapView.destroy();
		if (mBMapManager != null) {
			mBMapManager.destroy();
			mBMapManager = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		// Submit false means no search runs; onQueryTextChange still sees the empty text and shows
		// coverView, which is hidden again below.
		searchView.setQuery("", false);
		mi.setVisibility(View.VISIBLE);
		coverView.setVisibility(View.GONE);
		locationSearchListView.setVisibility(View.GONE);
		return true;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		// While searching, the marker is hidden and the dim layer covers the map.
		mi.setVisibility(View.GONE);
		coverView.setVisibility(View.VISIBLE);
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// 输入法隐藏
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(searchView.getApplicationWindowToken(), 0);
		}
		searchView.clearFocus();
		// Returning false lets the SearchView carry out its default submit handling.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Empty text shows the dim layer and hides the results without collapsing the search.
		if (TextUtils.isEmpty(newText)) {
			coverView.setVisibility(View.VISIBLE);
			locationSearchListView.setVisibility(View.GONE);
		} else {
			// The spinner runs only if the address list is empty; otherwise the loading layout is
			// hidden.
			startAnimator();
			laAdapter.setInit(isFirstLocated);
			coverView.setVisibility(View.GONE);
			// 这里的城市根据定位动态获取
			Log.d("start","search:"+newText+"in"+myCity);
			// myCity comes from the last reverse geocode that returned at least one poi; results
			// arrive in onGetPoiResult.
			mSearch.poiSearchInCity(myCity, newText);
		}
		return false;
	}

	/**
	 * 
	 * 搜索返回的结果集
	 */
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
		public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {
		}

		@Override
		public void onGetPoiResult(MKPoiResult info, int type, int error) {
			if (error == 0 && info != null) {
				// Counts only the pois on the current result page; these replace the previous
				// contents of searchList.
				int size = info.getCurrentNumPois();
				if (size > 0) {
					locationSearchListView.setVisibility(View.VISIBLE);
					searchList.clear();
					for (int i = 0; i < size; i++) {
						MKPoiInfo infoTemp = info.getAllPoi().get(i);
						searchList.add(infoTemp);
					}
					lsAdapter.notifyDataSetChanged();
				} else {
					locationSearchListView.setVisibility(View.GONE);
				}					rl_loadingLayout.setVisibility(View.GONE);
				loadingImageView.clearAnimation();
			} else {
				// On an error code or a null result only a toast is shown, and the results list
				// keeps what it had.
				Toast.makeText(EALLSendLocationActivity.this, "抱歉，没有搜索到结果", Toast.LENGTH_LONG).show();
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
			if (error == 0 && info != null) {
				if(info.poiList ==null)  {
					findLocation = false;
				} else {
					// Only non-null poi lists reach here, and even an empty one sets findLocation
					// so the next fix is accepted.
					laAdapter.setInit(isFirstLocated);
					findLocation = true;
					int size = info.poiList.size();
					if (size > 0) {
						 // The city of this address is kept for later POI searches.
						 myCity = info.addressComponents.city;
						// The first poi becomes the place the send action returns until another is
						// set.
						setCurrentPoiInfo(info.poiList.get(0));
						infoList.clear();
						// infoList is rebuilt in the geocoder's order; only the first entry is
						// flagged with hasCaterDetails, matching checked position 0 below.
						for (int i = 0; i < size; i++) {
							MKPoiInfo poiInfo = info.poiList.get(i);
							if (i == 0)
								poiInfo.hasCaterDetails = true;
							else
								poiInfo.hasCaterDetails = false;
							infoList.add(poiInfo);
						}
						laAdapter.setCheckedPosition(0);
						addressListView.setAdapter(laAdapter);
						laAdapter.notifyDataSetChanged();
					}
				}
				// The loading layout hides on any successful answer, including one with a null poi
				// list.
				rl_loadingLayout.setVisibility(View.GONE);
			}
		}
	}

	public void setSelectedGeoPoint(GeoPoint selectedGeoPoint) {
		// Writes the static field, so the value is shared across instances.
		this.selectedGeoPoint = selectedGeoPoint;
	}

	public GeoPoint getSelectedGeoPoint() {
		return selectedGeoPoint;
	}

	/**
	 * Sets the place that the send action returns.
	 */
	public void setCurrentPoiInfo(MKPoiInfo info) {
		currentMKPoiInfo = info;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Dragging or flinging the search results hides the keyboard; the idle state is ignored.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
				|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			// 输入法隐藏
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(searchView.getApplicationWindowToken(), 0);
			}
		}
	}

	/**
	 * Geocodes selectedGeoPoint again and closes the search. isFirstLocated is cleared, the map
	 * pans to the point, and the answer replaces the address list and current place through
	 * onGetAddrResult.
	 */
	public void refresh() {
		mMapView.refresh();
		EALLSendLocationActivity.isFirstLocated = false;
		mMapController.animateTo(selectedGeoPoint);
		mSearch.reverseGeocode(selectedGeoPoint);
		searchItem.collapseActionView();
		coverView.setVisibility(View.GONE);
	}

	/**
	 * Static and relies on networkUtil, mSearch and the loading views set during onCreate. from 0
	 * sets isFirstLocated and any other value clears it. When offline no geocode runs and the
	 * failure layout shows instead.
	 */
	public static void getPosition(GeoPoint selectedPoint,int from) {
      	if (from == 0) {
			isFirstLocated = true;
		} else {
			isFirstLocated = false;
		}
		if(networkUtil.isNetConnected()){
			rl_failedLayout.setVisibility(View.GONE);
			rl_loadingLayout.setVisibility(View.VISIBLE);
			AnimationUtil.RotateLoading(loadingImageView);
			mSearch.reverseGeocode(selectedPoint);
		}else{
			rl_loadingLayout.setVisibility(View.GONE);
			rl_failedLayout.setVisibility(View.VISIBLE);
		}
		

	}

	class MyClickBackListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Re-arms locating: with isLocated false, the next fix recenters the map and geocodes
			// again, with retryCount starting from zero. The client is still running, so fixes
			// keep arriving.
			laAdapter.setInit(true);
			isLocated = false;
			isFirstLocated = true;
			retryCount=0;
           		}

	}

}
