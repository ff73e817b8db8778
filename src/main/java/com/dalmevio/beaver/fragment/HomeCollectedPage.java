/*
 * Shows the user's collected houses in a pull list. Each resume loads them from the local
 * database, while a pull and the list end call the control for newer and older data. The page also
 * listens for PICCONTROL messages, registering in onCreate and unregistering in onDestroy. A
 * message shows the network image dialog at once when the page is visible. Otherwise shouldShow
 * keeps the request until the page next becomes visible, and then the dialog appears only if the
 * stored newowork_img_ask preference is true.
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

public class HomeCollectedPage extends BaseAsynListPullFragment<HomeControl, HouseEntity, LvHomeOrginAdapter>implements
        EventCenter.EventListener {

    /**
     * Set when a PICCONTROL message arrives while the page is hidden, and cleared only once the
     * deferred dialog is actually shown.
     */
    private boolean shouldShow = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventCenter.getInstance().regiestListener(this, MessageType.PICCONTROL);
        mAdapter = new LvHomeOrginAdapter(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        mControl.getHomeCollectDateFromDb();
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops later messages from reaching a destroyed page
        // whose getActivity may be null.
        EventCenter.getInstance().unregiestListener(this, MessageType.PICCONTROL);
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Both the pending flag and the preference must be true; with the preference false the
            // flag stays set and is checked again at the next visibility change.
            if (shouldShow) {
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
            // The immediate path does not consult the preference, and it posts the dialog to the
            // UI thread whatever thread delivers the message.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NetWorkImagDialog.getInstance().showDialog(getActivity());
                }
            });

        } else
        {
            shouldShow = true;
        }
    }

    @Override
    public void onRefreshStarted(View view) {
        //加载最新数据
        mControl.getHomeCollectDate();
    }

    @Override
    void onScrollLast() {
        //加载历史数据
        mControl.getHomeMoreCollectDate();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HouseEntity item = (HouseEntity) parent.getAdapter().getItem(position);

        // The tapped HouseEntity is passed whole to the detail navigation.
        NavigateManager.gotoHouseDetail(getActivity(), item);
    }

    @Override
    int getTitleNoDate() {
        return R.string.null_homefav;
    }

    @Override
    int getSubTitleNoDate() {
        return R.string.null_homefav_sub;
    }

    @Override
    int getMode() {
        return 1;
    }

}
