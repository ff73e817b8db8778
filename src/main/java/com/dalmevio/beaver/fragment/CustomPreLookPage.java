/*
 * Shows client visit appointments in a pull-to-refresh list fragment whose base class calls back
 * into the control methods here. Each resume loads the entries stored in the database, a pull
 * starts a fresh fetch, and reaching the end of the list asks for more.
 */
package com.dalmevio.beaver.fragment;

import android.app.NotificationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.adaper.LvCustomVAppointAdapter;
import com.dalmevio.beaver.control.CustomControl;
import com.dalmevio.beaver.entity.AppointmentNotificationCounter;
import com.dalmevio.beaver.entity.ClientVisitLogEntity;

public class CustomPreLookPage extends BaseAsynListPullFragment<CustomControl, ClientVisitLogEntity, LvCustomVAppointAdapter> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new LvCustomVAppointAdapter(getSupportActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        mControl.getCustomAppointmentDateFromDb();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRefreshStarted(View view) {
        mControl.getCustomAppointmentDate();
    }

    @Override
    void onScrollLast() {
        mControl.getCustomMoreAppointmentDate();
    }

    @Override
    int getTitleNoDate() {
        return R.string.nodate_custom_prelook_title;
    }

    @Override
    int getMode() {
        // The base class reads this value, and the recent clients page returns 0 instead.
        return 1;
    }

    /**
     * Cancels notification ids from 99 up to and including the counter's current number. A counter
     * of 101 cancels 99, 100 and 101, and any counter below 99 cancels nothing. The counter itself
     * is not reset here.
     */
    public void clearNotification()
    {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);

        // Appointment notification ids start at 99
        int shouldCounter = AppointmentNotificationCounter.getInstance().getNumber();
        int index = 99;
        while (index <= shouldCounter) {
            mNotificationManager.cancel(index);
            index++;
        }
    }
}
