/*
 * Shows a pull-to-refresh list of gather-publish entries for one type and ordered value, both
 * fixed when getInstance builds the fragment. Each resume and each pull asks the control for the
 * first page with those two values, and reaching the list end asks for the next page. Tapping a
 * row opens a two-button chooser: one button opens the add-house screen for that entry, the other
 * confirms and then asks the control to delete it. The delete result returns through
 * deleteCallback, which reads the removed id from the shared model.
 */
package com.dalmevio.beaver.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.adaper.GatherPublishBookedListAdapter;
import com.dalmevio.beaver.control.NavigateManager;
import com.dalmevio.beaver.control.SingleControl;
import com.dalmevio.beaver.entity.GatherPublishEntity;
import com.dalmevio.beaver.proxy.ModelMap;
import com.dalmevio.beaver.util.OptionalDialog;
import com.dalmevio.beaver.util.TipDialog;
import com.dalmevio.beaver.util.TipTool;

public class GatherPublishBookedFragment extends
        BaseAsynListPullFragment<SingleControl, GatherPublishEntity, GatherPublishBookedListAdapter> {

    private String type;
    private int ordered;

    /**
     * The values go into the argument Bundle so onCreate can read them back even when the
     * framework recreates the fragment; the keys must match the ones read there.
     */
    public static GatherPublishBookedFragment getInstance(String type, int ordered) {
        GatherPublishBookedFragment fragment = new GatherPublishBookedFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putInt("ordered", ordered);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getString("type");
        ordered = getArguments().getInt("ordered");

        // The adapter is created here so it exists before the load started in onResume can deliver
        // rows.
        mAdapter = new GatherPublishBookedListAdapter(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        mControl.getGatherAnnounceResult(type, ordered);
    }

    @Override
    public void onRefreshStarted(View view) {
        mControl.getGatherAnnounceResult(type, ordered);
    }

    @Override
    void onScrollLast() {
        mControl.getGatherAnnounceResultMore(type, ordered);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final GatherPublishEntity entity = mAdapter.getItem(position);
        FragmentActivity activity = getActivity();
        OptionalDialog.OptionalBtnClickListener o = new OptionalDialog.OptionalBtnClickListener() {

            @Override
            public void onOptionalBtnClick(View v) {
                // The tag is the integer given to addButton below, so these cases must stay in
                // step with those button ids.
                int tag = (Integer) v.getTag();
                switch (tag) {
                    case 0:
                        NavigateManager.gotoAddGatherHouse(getActivity(), entity.getType(), entity.getId());
                        break;
                    case 1:

                        TipDialog.onWarningDialog(getActivity(), getActivity().getString(R.string.delete_booked_confirm), "提示", getActivity().getString(R.string.appkefu_ok), new TipDialog.SureListener() {

                            @Override
                            public void onClick(View view) {
                                // Deletion is requested only from the confirmation's sure button,
                                // and the row is removed later in deleteCallback rather than here.
                                mControl.deletePublishedHouse(entity.getId());
                            }
                        });
                        break;
                }
            }
        };

        OptionalDialog dialog = new OptionalDialog(activity, o);
        dialog.setTitle(getActivity().getString(R.string.please_choose))//
                .addButton("修改后重新预约", 0)//
                .addButton("删除预约", 1)//
                .show();
    }

    @Override
    int getTitleNoDate() {
        return R.string.null_bookedhouse;
    }

    @Override
    int getMode() {
        return 0;
    }

    /**
     * The row to drop is found by the id held in the model under the key id, not by the tapped
     * position.
     */
    public void deleteCallback() {
        String id = mModel.get(new ModelMap.GString("id"));
        mAdapter.remove(id);
        mAdapter.notifyDataSetChanged();
        TipTool.onCreateTip(getActivity(), "删除成功", TipTool.Status.RIGHT);
    }
}
