/*
 * Lists map search results for picking an address, treating the first entry as the current
 * location. Each bind fills in title and address and hides the selection mark. Tapping a row shows
 * the mark, packs the point's coordinates, name and address into an Intent, and ends the hosting
 * activity with RESULT_OK. The context passed in must be a SelectAddressActivity, because the
 * click handler casts it to that type.
 */
package com.dalmevio.beaver.adaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.baidu.mapapi.search.MKPoiInfo;
import com.dalmevio.beaver.R;
import com.dalmevio.beaver.activity.SelectAddressActivity;
import com.dalmevio.im.utils.EALLParameters;
import com.dalmevio.im.utils.KFStringUtils;

import java.util.ArrayList;

import org.holoeverywhere.widget.TextView;

public class EALLSelectAddressAdapter extends BaseAdapter {
    static class ViewHolder {
        public TextView tvTitle;
        public TextView tvAddress;
        public TextView firstView;
        public ImageView ivAddress;
    }

    private Context ctx;
    /**
     * Replaced by the list reference passed to the constructor, so later changes to that list
     * appear here after a refresh.
     */
    private ArrayList<MKPoiInfo> list = new ArrayList<MKPoiInfo>();
    private int checkedPosition = 0;
    /**
     * Chooses which of two resource titles the location row shows. It is true until setInit
     * changes it.
     */
    private boolean isInit = true;

    public EALLSelectAddressAdapter(Context pCtx,
                                    ArrayList<MKPoiInfo> pListData) {
        this.ctx = pCtx;
        this.list = pListData;
        this.checkedPosition = 0;
    }

    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
    }

    public void setInit(boolean init) {
        isInit = init;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.d("adapter", position + "");
        ViewHolder viewHolder = null;
        final MKPoiInfo info = list.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(ctx).inflate(
                    R.layout.address_list_item, null);
            viewHolder.ivAddress = (ImageView) convertView
                    .findViewById(R.id.address_selection);
            viewHolder.tvTitle = (TextView) convertView
                    .findViewById(R.id.address_title);
            viewHolder.tvAddress = (TextView) convertView
                    .findViewById(R.id.address_detail);
            viewHolder.firstView = (TextView) convertView
                    .findViewById(R.id.address_first);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 我的位置
        if (position == 0) {
            if (isInit) {
                viewHolder.tvTitle.setText(R.string.location_str_1);
            } else {
                viewHolder.tvTitle.setText(R.string.location_str_2);
            }
            viewHolder.firstView.setText(info.name);
            viewHolder.firstView.setVisibility(View.VISIBLE);
        } else {
            // Other rows use the shortened name as title. KFStringUtils cuts name and address to
            // the limits set in EALLParameters.
            viewHolder.tvTitle.setText(KFStringUtils.shortenMessage(info.name, EALLParameters.SHORTEN_LOCATION_NAME));
            viewHolder.firstView.setVisibility(View.GONE);
        }
        viewHolder.tvAddress.setText(KFStringUtils.shortenMessage(info.address, EALLParameters.SHORTEN_LOCATION_ADDRESS));
        // The mark is hidden on each bind so a recycled row does not keep one from an earlier tap.
        viewHolder.ivAddress.setVisibility(View.GONE);

        // A new listener is attached on every bind and captures this position and item, so a
        // recycled view reports the row it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkedPosition = position;
                ViewHolder viewHolder = (ViewHolder) v.getTag();
                viewHolder.ivAddress.setVisibility(View.VISIBLE);
                Intent intent = new Intent();
                // Coordinates are sent as integer microdegrees, e.g. a latitude of 39.9 degrees is
                // sent as 39900000.
                intent.putExtra("lat", info.pt.getLatitudeE6());
                intent.putExtra("lon", info.pt.getLongitudeE6());
                intent.putExtra("name", info.name);
                intent.putExtra("address", info.address);
                ((SelectAddressActivity) ctx).setResult(
                        Activity.RESULT_OK, intent);
                ((SelectAddressActivity) ctx).finish();
            }
        });
        return convertView;
    }
}
