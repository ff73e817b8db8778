/*
 * Bookmark list built on the pull-list base. It requests bookmark data on every resume and on pull
 * refresh, and asks for more when the bottom is reached. The no-data panel uses mode 1 with the
 * null_bookmark title.
 */
package com.dalmevio.beaver.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.activity.GatherHouseDetailActivity;
import com.dalmevio.beaver.adaper.HouseTransceiverAdapter;
import com.dalmevio.beaver.control.FilingControl;
import com.dalmevio.beaver.entity.HouseTransceiverEntity;

/**
 * 书签
 */
public class BookMarkFragment extends BaseAsynListPullFragment<FilingControl, HouseTransceiverEntity, HouseTransceiverAdapter> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so the adapter exists before the base class binds it in
        // onViewCreated.
        mAdapter = new HouseTransceiverAdapter(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        mControl.getBookMarkData();
    }

    @Override
    public void onRefreshStarted(View view) {
        mControl.getBookMarkData();
    }

    @Override
    void onScrollLast() {
        mControl.getBookMarkMore();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Intent intent = new Intent(getActivity(), GatherHouseDetailActivity.class);
        // No header is added, so the clicked position indexes the adapter rows directly; the row
        // goes to GatherHouseDetailActivity as the detail extra.
        intent.putExtra("detail", mAdapter.getItem(position));
        startActivity(intent);
    }

    @Override
    int getTitleNoDate() {
        return R.string.null_bookmark;
    }

    @Override
    int getMode() {
        return NODATE_MODE_1;
    }


}
