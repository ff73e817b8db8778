/*
 * Shows the header of a client detail screen. getView inflates the layout and keeps its text
 * views. setValue must come after getView; it casts the detail to ClientDetail and fills those
 * views, and the setters later update single fields in place.
 */
package com.dalmevio.beaver.view;

import android.app.Activity;
import android.view.View;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.entity.ClientDetail;
import com.dalmevio.beaver.util.ResourceUtil;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.TextView;

public class ClientHeadView extends DetailBase {

    private TextView tv_accessState, tv_pbstate, tv_status, tv_rentState, tv_purpose;//客户状态 

    private TextView tv_surname;
    private TextView tv_name;

    public ClientHeadView(Activity context) {
        super(context);
    }

    @Override
    public View getView() {

        mView = LayoutInflater.inflate(mContext,
                R.layout.detail_client_head_layout);
        tv_surname = (TextView) mView.findViewById(R.id.tv_surname);
        tv_name = (TextView) mView.findViewById(R.id.tv_name);
        tv_status = (TextView) mView.findViewById(R.id.tv_status);
        tv_rentState = (TextView) mView.findViewById(R.id.tv_rentState);
        tv_pbstate = (TextView) mView.findViewById(R.id.tv_pbstate);
        tv_accessState = (TextView) mView.findViewById(R.id.tv_accessState);
        tv_purpose = (TextView) mView.findViewById(R.id.tv_purpose);

        return mView;
    }

    @Override
    public void setValue(Object detail) {
        // Any other type passed here throws ClassCastException. Rental state and access go through
        // ResourceUtil formatters, the other fields are shown as given, and change status goes
        // into tv_accessState.
        ClientDetail clientDetail = (ClientDetail) detail;
        tv_surname.setText(clientDetail.getSurName());
        tv_name.setText(clientDetail.getName());
        tv_status.setText(clientDetail.getStatus());
        tv_rentState.setText(ResourceUtil.formatCSaleRent(mContext,
                clientDetail.getRental_state()));
        tv_pbstate.setText(ResourceUtil.formatString(mContext,
                clientDetail.getAccess()));
        tv_accessState.setText(clientDetail.getChange_status());
        tv_purpose.setText(clientDetail.getPurpose());

    }

    /**
     * 设置状态
     *
     * @param str
     */
    public void setStatus(String str) {
        // Overwrites the change status that setValue put in tv_accessState, the same view
        // setChangeStatus writes.
        tv_accessState.setText(str);
    }

    /**
     * pb状态
     *
     * @param str
     */
    public void setAccess(String str) {
        // Formatted the same way as in setValue, so both paths show the access value alike.
        tv_pbstate.setText(ResourceUtil.formatString(mContext, str));
    }

    /**
     * 同步状态
     *
     * @param str
     */
    public void setChangeStatus(String str) {
        // Writes tv_accessState, the view that setValue fills from getChange_status.
        tv_accessState.setText(str);
    }
}
