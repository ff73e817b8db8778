/*
 * Shows recently viewed houses in a pull list. It records an analytics event on creation, reloads
 * the list from the local database on every resume, and asks the control for newer or older
 * entries on pull and at the list end. PICCONTROL messages show the network image dialog at once
 * if the page is visible; a message that arrives while the page is hidden is kept in shouldShow.
 * The kept message is shown when the page next becomes visible, but only if the newowork_img_ask
 * preference is true. A row tap opens the house detail.
 */
package com.dalmevio.beaver.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.adaper.LvHomeOrginAdapter;
import com.dalmevio.beaver.control.HomeControl;
import com.dalmevio.beaver.control.NavigateManager;
import com.dalmevio.beaver.entity.HouseEntity;
import com.dalmevio.beaver.event.EventCenter;
import com.dalmevio.beaver.event.EventMessage;
import com.dalmevio.beaver.event.MessageType;
import com.dalmevio.beaver.util.NetWorkImagDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * Description:最近浏览的房源
 */
public class HomeRecentPage extends BaseAsynListPullFragment<HomeControl, HouseEntity, LvHomeOrginAdapter>
        implements EventCenter.EventListener {

    /**
     * Pending-dialog marker, set by notifyed while hidden and reset only when setUserVisibleHint
     * actually shows the dialog.
     */
    private boolean shouldShow = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The analytics event fires once per fragment creation, not on every resume or pull.
        MobclickAgent.onEvent(getActivity(), "CLICK_RECENT_HOUSES");
        EventCenter.getInstance().regiestListener(this, MessageType.PICCONTROL);
        mAdapter = new LvHomeOrginAdapter(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        mControl.getHomeRecentDateFromDb();
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy keeps the event center from delivering to a
        // destroyed page.
        EventCenter.getInstance().unregiestListener(this, MessageType.PICCONTROL);
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (shouldShow) {
                // If the preference is false the pending flag is left set, so the dialog is
                // retried on the next visibility change rather than dropped.
                if (eallSharePreferenceWrap.getBoolean("newowork_img_ask", false)) {
                    shouldShow = false;
                    NetWorkImagDialog.getInstance().showDialog(getActivity());
                }
            }
        }
    }

    @Override
    public void notifyed(EventMessage message) {
        if (getUserVisibleHint()) {
            // The visible path shows the dialog directly on the UI thread without checking the
            // preference that the deferred path requires.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NetWorkImagDialog.getInstance().showDialog(getActivity());
                }
            });
        } else {
            shouldShow = true;
        }
    }

    @Override
    public void onRefreshStarted(View view) {
        //加载最新数据
        mControl.getHomeRecentDate();


    }

    @Override
    void onScrollLast() {
        //加载历史数据
        mControl.getHomeMoreRecentDate();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HouseEntity item = (HouseEntity) parent.getAdapter().getItem(position);
        NavigateManager.gotoHouseDetail(getActivity(), item);
    }

    @Override
    int getTitleNoDate() {
        return R.string.null_homerecent;
    }

    @Override
    int getMode() {
        return 0;
    }
}
