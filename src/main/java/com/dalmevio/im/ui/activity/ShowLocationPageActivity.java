/*
 * Shows one shared location on a Baidu map. onCreate turns the intent's lat and lon strings into
 * microdegree integers and titles the action bar by location type. It then inflates the layout and
 * places one marker at that point, with the map centred on it. The map view follows the activity's
 * resume, pause and destroy, and the map manager created here is released on destroy.
 */
package com.dalmevio.im.ui.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.dalmevio.beaver.R;
import com.dalmevio.beaver.activity.BaseActivity;
import com.dalmevio.beaver.control.BaseControl;
import com.dalmevio.im.service.MyGeneralListener;
import com.dalmevio.im.widgets.MyOverlay;

public class ShowLocationPageActivity extends BaseActivity<BaseControl> {
    private MapView mMapView = null;
    private MapController mMapController = null;
    private MyOverlay mOverlay = null;
    /**
     * Microdegrees, meaning degrees times one million; each stays 0 when its intent string is
     * empty.
     */
    private int lat = 0, lon = 0;
    private String latString = "", lonString = "";
    private GeoPoint currentPoint;
    private BMapManager mBMapManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map manager is created and initialised before setContentView inflates the layout's
        // MapView.
        if (mBMapManager == null) {
            mBMapManager = new BMapManager(getApplicationContext());
            mBMapManager.init(new MyGeneralListener());
        }
        // A missing location_type defaults to 5. Type 5 titles the bar as a location shared by
        // nickname, 6 as one reported by nickname, and 99 as an appointment; any other value
        // leaves the title unset.
        int type = getIntent().getIntExtra("location_type", 5);
        String nickname = getIntent().getStringExtra("nickname");
        latString = getIntent().getStringExtra("lat");
        lonString = getIntent().getStringExtra("lon");
        // 坐标可能是小数度数，也可能已是微度整数
        if (!"".equals(latString)) {
            if (latString.contains(".")) {
                // A dotted string is scaled and truncated toward zero, so "39.5" gives 39500000; a
                // string without a dot is taken as already scaled, so "39500000" gives the same
                // value.
                lat = (int) (Double.parseDouble(latString) * 1E6);
            } else {
                lat = Integer.parseInt(latString);
            }
        }
        if (!"".equals(lonString)) {
            if (lonString.contains(".")) {
                lon = (int) (Double.parseDouble(lonString) * 1E6);
            } else {
                lon = Integer.parseInt(lonString);
            }
        }
        currentPoint = new GeoPoint(lat, lon);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        if (type == 5) {
            actionBar.setTitle(nickname
                    + getString(R.string.who_share_location));
        } else if (type == 6) {
            actionBar.setTitle(nickname
                    + getString(R.string.who_report_location));
        } else if (type == 99) {
            actionBar.setTitle(getString(R.string.appointment));
        }

        setContentView(R.layout.show_location_layout);
        initView();
        initMap();
        initOverlay();
    }

    public void initView() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        mOverlay = new MyOverlay(getResources().getDrawable(R.drawable.marker),
                mMapView, getApplicationContext());
    }

    public void initMap() {
        mMapController = mMapView.getController();
        mMapController.enableClick(true);
        // Zoom level 14 is set here before initOverlay centres the map on the point.
        mMapController.setZoom(14.0F);
    }

    public void initOverlay() {
        // A single marker titled p1 with an empty snippet; the overlay is then added to the map,
        // and refresh redraws it.
        OverlayItem currItem = new OverlayItem(currentPoint, "p1", "");
        mMapController.setCenter(currentPoint);
        mOverlay.addItem(currItem);
        mMapView.getOverlays().add(mOverlay);
        mMapView.refresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        // The map view is told about each resume and pause, so it runs in step with the activity.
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
        // The map view is destroyed first; then the manager is released and the field is cleared.
        mMapView.destroy();
        if (mBMapManager != null) {
            mBMapManager.destroy();
            mBMapManager = null;
        }
        super.onDestroy();
    }
}
