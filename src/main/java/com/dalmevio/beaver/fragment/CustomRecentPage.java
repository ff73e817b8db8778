/*
 * Lists recent clients in a pull-to-refresh list fragment. Each resume reloads the list stored in
 * the database and calls setPosition(0), a pull fetches fresh data through the control, and
 * scrolling to the end loads more. Tapping a row opens that client's detail screen.
 */
package com.dalmevio.beaver.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.activity.CustomDetailActivity;
import com.dalmevio.beaver.adaper.LvClientOrginAdapter;
import com.dalmevio.beaver.control.CustomControl;
import com.dalmevio.beaver.entity.ClientEntity;
import com.dalmevio.beaver.util.ResourceUtil;
import com.umeng.analytics.MobclickAgent;

public class CustomRecentPage extends BaseAsynListPullFragment<CustomControl, ClientEntity, LvClientOrginAdapter> {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(getActivity(),"CLICK_RECENT_CLIENTS");
        mAdapter = new LvClientOrginAdapter(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        mControl.getCustomRecentDateFromDb();
        setPosition(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The detail screen receives the client's id, the rental state formatted by
        // ResourceUtil.formatSalRentString, and the contract code.
        ClientEntity client = (ClientEntity) parent.getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(), CustomDetailActivity.class);
        intent.putExtra("id", client.getId());
        intent.putExtra("type", ResourceUtil.formatSalRentString(client.getRental_state()));
        intent.putExtra("contractcode", client.getContract_code());
        startActivity(intent);
    }

    @Override
    public void onRefreshStarted(View view) {
        mControl.getCustomRecentDate();
    }

    @Override
    void onScrollLast() {
        mControl.getCustomMoreRecentDate();
    }

    @Override
    int getTitleNoDate() {
        return R.string.null_customrecent;
    }

    @Override
    int getMode() {
        // Mode 0 here against 1 on the appointment page. The base class reads this value.
        return 0;
    }


}
