/*
 * Map marker overlay for a Baidu MapView that finds which item lies under a screen point and swaps
 * a tapped item's marker. The constructor keeps the drawable, map view and context, then builds a
 * popup overlay from the pop_view layout. The popup's click listener only logs.
 */
package com.dalmevio.im.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.dalmevio.beaver.R;

import java.util.Iterator;

import org.holoeverywhere.LayoutInflater;

public class MyOverlay extends ItemizedOverlay<OverlayItem>{


private PopupOverlay pop  = null;// 弹出泡泡图层

private View viewCache = null;
private TextView popText = null;// 泡泡view
/**
 * Default marker, also used as the bounds for every item's hit test in hitOnOverlay.
 */
private Drawable drawable;
private Context mContext;
private MapView mapView;
public MyOverlay(Drawable drawable, MapView mapView, Context context){
  super(drawable,mapView);
  this.drawable = drawable;
  this.mapView = mapView;
  this.mContext = context;
  initPop();
}

/**
 * Needs mContext and mapView set first, which is why the constructor assigns them before calling
 * it.
 */
private void initPop(){
  viewCache =  LayoutInflater.inflate(mContext, R.layout.pop_view);;
  popText = (TextView)(viewCache.findViewById(R.id.textcache));
  pop = new PopupOverlay(mapView, popListener);
}

PopupClickListener popListener = new PopupClickListener() {
  @Override
  public void onClickedPopup(int index) {
    Log.v("click", "clickapoapo");
  }
};


// 处理点击事件
public OverlayItem hitOnOverlay(int x, int y) {

      // Returns the first item, in getAllItem order, whose marker area contains (x, y); null when
      // no item matches or the overlay is empty.
      Iterator<OverlayItem> it = getAllItem().iterator();
      while (it.hasNext()) {
              OverlayItem item = it.next();
              if (hitTest(item, drawable, x, y)) {
                      return item;
              }
      }
      return null;
}

// 处理点击1
@Override
public boolean onTap(GeoPoint pt, MapView mMapView) {

      Log.d("tap", "here1");
      // Returns false, reporting the tap as not handled.
      return false;
}

// 处理点击2
@Override
protected boolean onTap(int tappedIndex) {
      Log.d("tap", "here2");


OverlayItem newItem = getItem(tappedIndex);

// Swaps the tapped item's marker for R.drawable.marker; tappedIndex must be a valid index for
// getItem.
newItem.setMarker(mContext.getResources().getDrawable(
R.drawable.marker));


      return true;
}
}
