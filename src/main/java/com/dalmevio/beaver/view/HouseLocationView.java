/*
 * Fills a property-location section with the address, road, optional shop location and a map
 * image. getView binds the widgets and must precede setValue. setValue fills the texts and routes
 * clicks on the map image and the same-direction text to the hosting activity. setAddress and
 * setMap let the caller update the address text and reveal the map image afterward.
 */
package com.dalmevio.beaver.view;

import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.map.MapView;
import com.dalmevio.beaver.R;
import com.dalmevio.beaver.activity.HomeDetailActivity;
import com.dalmevio.beaver.entity.HouseDetail;
import com.dalmevio.beaver.util.IsNullOrEmpty;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

public class HouseLocationView extends DetailBase {

    private TextView tv_address, tv_road, tv_same_button;
    private TextView tv_store_location;
    private LinearLayout ll_road, ll_store_location;
    private ImageView iv_map;

    public HouseLocationView(Activity context) {
        super(context);
    }

    @Override
    public View getView() {
        // Inflates a new layout each call; every field refers to the latest inflation.
        mView = LayoutInflater.inflate(mContext,
                R.layout.detail_house_location_layout);
        tv_address = (TextView) mView.findViewById(R.id.tv_house_address);
        tv_road = (TextView) mView.findViewById(R.id.tv_house_road);
        ll_road = (LinearLayout) mView.findViewById(R.id.ll_road);
        ll_store_location = (LinearLayout) mView.findViewById(R.id.ll_store_location);
        tv_store_location = (TextView) mView.findViewById(R.id.tv_store_location);
        iv_map = (ImageView) mView.findViewById(R.id.iv_map);
        tv_same_button = (TextView) mView
                .findViewById(R.id.tv_house_same_direct);
        return mView;
    }

    @Override
    public void setValue(Object object) {
        HouseDetail houseDetail = (HouseDetail) object;
        // The host activity must be a HomeDetailActivity, or this cast throws. That activity
        // receives the map and same-direction clicks.
        iv_map.setOnClickListener((HomeDetailActivity) mContext);
        // Prefixes the district to the address. With a null address, only the district is shown.
        if(houseDetail.getAddress()!=null){
            tv_address.setText(houseDetail.getDistrict()+houseDetail.getAddress());
        }else{
            tv_address.setText(houseDetail.getDistrict());
        }

        // The road row collapses when the road is null or an empty string.
        if (houseDetail.getRoad() != null&&!"".equals(houseDetail.getRoad())) {
            tv_road.setText(houseDetail.getRoad());
        } else {
            ll_road.setVisibility(View.GONE);
        }
        tv_same_button.setOnClickListener((HomeDetailActivity) mContext);
        // The store-location row is made visible only for shop (商铺) listings that have a non-empty
        // store location.
        if("商铺".equals(houseDetail.getPurpose())&&!IsNullOrEmpty.isEmpty(houseDetail.getStore_location())){
            ll_store_location.setVisibility(View.VISIBLE);
            tv_store_location.setText(houseDetail.getStore_location());
        }

    }

    /**
     * Overwrites the address text set by setValue, so it must run after getView.
     */
    public void setAddress(String address) {
        tv_address.setText(address);
    }

    /**
     * Reveals the map image only; the MapView argument is not read.
     */
    public void setMap(MapView mMapView) {
        iv_map.setVisibility(View.VISIBLE);
    }

}
