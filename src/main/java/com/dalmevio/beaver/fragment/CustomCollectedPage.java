/*
 * List of collected clients on the pull-list base. Resume loads through
 * getCustomCollectDateFromDb, pull refresh calls getCustomCollectDate, and reaching the bottom
 * calls getCustomMoreCollectDate. The no-data panel uses mode 2 with its own title and subtitle.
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

public class CustomCollectedPage extends BaseAsynListPullFragment<CustomControl, ClientEntity, LvClientOrginAdapter> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new LvClientOrginAdapter(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        mControl.getCustomCollectDateFromDb();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is read from the list's adapter. Its id, its contract code and its rental state,
        // turned into a string by ResourceUtil.formatSalRentString, are passed to
        // CustomDetailActivity.
        ClientEntity client = (ClientEntity) parent.getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(), CustomDetailActivity.class);
        intent.putExtra("id", client.getId());
        intent.putExtra("type", ResourceUtil.formatSalRentString(client.getRental_state()));
        intent.putExtra("contractcode", client.getContract_code());
        startActivity(intent);
    }

    @Override
    public void onRefreshStarted(View view) {
        mControl.getCustomCollectDate();
    }

    @Override
    void onScrollLast() {
        mControl.getCustomMoreCollectDate();
    }

    @Override
    int getTitleNoDate() {
        return R.string.null_customfav;
    }

    /**
     * Overrides the default subtitle; only mode 2, which getMode returns, displays it.
     */
    @Override
    int getSubTitleNoDate() {
        return R.string.null_customfav_sub;
    }

    @Override
    int getMode() {
        return NODATE_MODE_2;
    }

}
