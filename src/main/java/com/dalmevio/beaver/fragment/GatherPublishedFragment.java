/*
 * Lists entries already published for one type, always loading with 0 as the ordered value. Row
 * buttons in the adapter reach back through LaunchControlListener. launch asks the control to
 * refresh one entry by source, id and list position. repubish opens the add-house screen.
 * deleteHouse confirms before asking the control to delete. Control results come back through
 * refreshCallback, which reloads the first page, refreshCallbackFailed, which resets one row by
 * position, and deleteCallback, which drops a row by id. Each of these callbacks reads its key
 * from the shared model.
 */
package com.dalmevio.beaver.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.activity.ViewOutDetailActivity;
import com.dalmevio.beaver.adaper.GatherPublishedListAdapter;
import com.dalmevio.beaver.control.NavigateManager;
import com.dalmevio.beaver.control.SingleControl;
import com.dalmevio.beaver.entity.GatherPublishEntity;
import com.dalmevio.beaver.proxy.ModelMap;
import com.dalmevio.beaver.util.IsNullOrEmpty;
import com.dalmevio.beaver.util.StringUtils;
import com.dalmevio.beaver.util.TipDialog;
import com.dalmevio.beaver.util.TipTool;

public class GatherPublishedFragment extends
        BaseAsynListPullFragment<SingleControl, GatherPublishEntity, GatherPublishedListAdapter> implements View.OnClickListener {
    private String type;
    private static final String STATUS_REFRESHING = "0";
    private static final String STATUS_SUCCESS = "1";
    private static final String STATUS_FAILED = "-1";

    public static GatherPublishedFragment getInstance(String type) {
        GatherPublishedFragment fragment = new GatherPublishedFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        type = getArguments().getString("type");

        mAdapter = new GatherPublishedListAdapter(getActivity());

        // The listener is attached in onCreate, right after the adapter is built, so row actions
        // can reach this fragment's control as soon as rows appear.
        mAdapter.setLaunchControlListener(new GatherPublishedListAdapter.LaunchControlListener() {

            @Override
            public void launch(String source, String id, int position) {
                // The list position is handed to the control along with source and id;
                // refreshCallbackFailed later reads a position back from the model to find the row
                // to reset.
                mControl.refreshPublishHouse(source, id, position);
            }

            @Override
            public void repubish(String type, String id) {
                NavigateManager.gotoAddGatherHouse(getActivity(), type, id);
            }

            @Override
            public void deleteHouse(final String id) {
                TipDialog.onWarningDialog(getActivity(), getActivity().getString(R.string.delete_house_confirm), "提示", getActivity().getString(R.string.appkefu_ok), new TipDialog.SureListener() {

                    @Override
                    public void onClick(View view) {
                        mControl.deletePublishedHouse(id);
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mControl.getGatherAnnounceResult(type, 0);
    }

    @Override
    public void onRefreshStarted(View view) {
        mControl.getGatherAnnounceResult(type, 0);
    }

    @Override
    void onScrollLast() {
        mControl.getGatherAnnounceResultMore(type, 0);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GatherPublishEntity entity = mAdapter.getItem(position);
        // A tap opens the detail screen only for status "1" with a non-empty published URL; rows
        // with status "0" or "-1", or with no URL, ignore the tap.
        if (STATUS_SUCCESS.equals(entity.getStatus())) {
            if (!IsNullOrEmpty.isEmpty(entity.getPublished_url())) {
                Intent intent = new Intent(getActivity(), ViewOutDetailActivity.class);
                intent.putExtra("url", entity.getPublished_url());
                intent.putExtra("id", entity.getId());
                intent.putExtra("source", entity.getPort_name());
                // The update time is formatted with StringUtils.toDateString before it goes into
                // the extras, so the detail screen receives display text rather than the raw
                // value.
                intent.putExtra("time", StringUtils.toDateString(entity.getUpdate_time()));
                intent.putExtra("removable", true);
                startActivity(intent);
            }
        }
    }

    @Override
    int getTitleNoDate() {
        return R.string.null_publishedhouse;
    }

    @Override
    int getMode() {
        return 0;
    }

    /**
     * A successful refresh reloads the whole first page with the same type and ordered 0 instead
     * of patching the single row.
     */
    public void refreshCallback() {
        mControl.getGatherAnnounceResult(this.type, 0);
    }

    public void refreshCallbackFailed() {
        int position = (Integer) mModel.get(new ModelMap.GString("position"));
        // The model's position value is cast to Integer and used as the adapter index, and that
        // row's value is set back to "1".
        mAdapter.changeItem(position, "1");
    }

    public void deleteCallback() {

        // As in the booked list, the deleted row is matched by the id stored in the model.
        String id = mModel.get(new ModelMap.GString("id"));
        mAdapter.remove(id);
        mAdapter.notifyDataSetChanged();
        TipTool.onCreateTip(getActivity(), "删除成功", TipTool.Status.RIGHT);
    }
}
