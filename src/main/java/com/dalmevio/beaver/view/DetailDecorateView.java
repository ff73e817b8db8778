/*
 * Fills a detail card's decoration, fitment and current-info rows from either a HouseDetail or a
 * ClientDetail. getView inflates the layout and caches the row containers and text views, so it
 * must run before setValue, which reads those fields. Each row gets its text when the value is
 * non-null and not the empty string, and is set GONE otherwise. The separator goes only once all
 * three rows are gone.
 */
package com.dalmevio.beaver.view;

import android.view.View;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.entity.ClientDetail;
import com.dalmevio.beaver.entity.HouseDetail;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

public class DetailDecorateView extends DetailBase {

    private TextView tv_decorate;
    private TextView tv_currInfo;
    private TextView tv_peitao;

    private LinearLayout ll_decorate;
    private LinearLayout ll_currInfo;
    private LinearLayout ll_peitao;
    private View vSeperate;

    public DetailDecorateView(Activity activity) {
        super(activity);

    }

    @Override public View getView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.detail_decorate_layout);
        tv_decorate = (TextView) mView.findViewById(R.id.tv_house_decoration);
        tv_currInfo = (TextView) mView.findViewById(R.id.tv_house_curinfo);
        tv_peitao = (TextView) mView.findViewById(R.id.tv_house_peitao);
        ll_currInfo = (LinearLayout) mView.findViewById(R.id.ll_curinfo);
        ll_decorate = (LinearLayout) mView.findViewById(R.id.ll_decoration);
        ll_peitao = (LinearLayout) mView.findViewById(R.id.ll_peitao);
        vSeperate = mView.findViewById(R.id.vseperate);
        return mView;
    }

    /**
     * Rows are only ever hidden here, never made visible again, so each bind starts from whatever
     * visibility the rows already have. A value of neither type skips both branches and goes
     * straight to the separator check.
     */
    @Override public void setValue(Object value) {

        if (value instanceof HouseDetail) {
            HouseDetail ht = (HouseDetail) value;

            if (ht.getDecoration() != null && !"".equals(ht.getDecoration()))
                tv_decorate.setText(ht.getDecoration());
            else
                ll_decorate.setVisibility(View.GONE);

            // The fitment value is shown in tv_peitao, and its row ll_peitao is the one hidden
            // when that value is missing.
            if (ht.getFitment() != null && !"".equals(ht.getFitment()))
                tv_peitao.setText(ht.getFitment());
            else
                ll_peitao.setVisibility(View.GONE);

            if (ht.getCurinfo() != null && !"".equals(ht.getCurinfo()))
                tv_currInfo.setText(ht.getCurinfo());
            else
                ll_currInfo.setVisibility(View.GONE);

        }
        if (value instanceof ClientDetail) {
            ClientDetail ct = (ClientDetail) value;

            if (ct.getDecoration() != null && !"".equals(ct.getDecoration()))
                tv_decorate.setText(ct.getDecoration());
            else
                ll_decorate.setVisibility(View.GONE);

            if (ct.getFitment() != null && !"".equals(ct.getFitment()))
                tv_peitao.setText(ct.getFitment());
            else
                ll_peitao.setVisibility(View.GONE);

            // Current info is not read from a ClientDetail, so for a client this row is always
            // hidden.
            ll_currInfo.setVisibility(View.GONE);

        }
        // Example: a client with decoration text but an empty fitment keeps ll_decorate visible,
        // so the separator stays even though the other two rows are gone.
        if (ll_decorate.getVisibility() == View.GONE && ll_peitao.getVisibility() == View.GONE && ll_currInfo.getVisibility() == View.GONE) {
            vSeperate.setVisibility(View.GONE);
        }
    }
}
