/*
 * Builds the featured page from two lists returned by the control: fixed featured items and
 * user-defined ones, limited to ten. Each item is inflated into a row inside its own LinearLayout.
 * The inflated rows are cached in specialViews and customViews, so when the view is rebuilt
 * onActivityCreated reattaches them instead of reloading. With no cached special rows it shows the
 * progress dialog and asks the control for data. initDateCallBack replaces both lists and hides
 * the dialog, errorBack hides the content, and cancelDialog hides the dialog and ends the pull.
 * Rows and the add button share one onClick, and request code 100 returning RESULT_OK triggers a
 * reload.
 */
package com.dalmevio.beaver.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.activity.HouseSpecialListActivity;
import com.dalmevio.beaver.activity.SpecialCustomActivity;
import com.dalmevio.beaver.control.HomeControl;
import com.dalmevio.beaver.vo.FilterEntity;
import com.dalmevio.beaver.vo.HomeSpecialItem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;

/**
 * Description:精选分页模
 */
public class HomeSpecialPage extends BaseAsynPullFragment<HomeControl> implements View.OnClickListener {

    ArrayList<HomeSpecialItem> mSpecialItems;
    private LinearLayout customContrain, specialContrainLayout;
    private LayoutInflater mInflater;
    private LinearLayout.LayoutParams params;
    private Button btnButton;
    private TextView hiTextView;
    private View container;
    private ArrayList<HomeSpecialItem> mCustomItems;
    /**
     * Row views outlive onDestroyView so they can be reattached; each row's tag is its index into
     * mSpecialItems or mCustomItems.
     */
    private ArrayList<View> specialViews;
    private ArrayList<View> customViews;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        specialViews = new ArrayList<>();
        customViews = new ArrayList<>();
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // LayoutParams margins are in pixels, so the 30 is not scaled by screen density; the same
        // params object is shared by every row.
        params.bottomMargin = 30;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mInflater = inflater;
        View view = mInflater.inflate(R.layout.fragment_home_special, null);
        initView(view);
        initDate();
        return view;
    }

    @Override
    public void onResume() {
        // Below ten custom rows the add button is shown; the limit is checked again in onClick,
        // which shows a toast instead of opening the editor.
        if (customViews.size() < 10) {
            btnButton.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    private void initDate() {
        String company = "", department = "";
        String result = "";
        company = eallSharePreferenceWrap.getString("compay_name", "");
        department = eallSharePreferenceWrap.getString("dept_name", "");

        // Examples: company A with department A gives A; company A with department B gives AB;
        // both empty gives an empty string, because the first branch needs a non-empty company.
        if (company.equals(department) && !"".equals(company)) {
            result = company;
        } else {
            if (!company.equals("")) {
                result += company;
            }
            if (!department.equals("")) {
                result += department;
            }
        }
        hiTextView.setText(String.format(getString(R.string.home_top_tab_special_tip), result));
        btnButton.setOnClickListener(this);
    }

    private void initView(View view) {
        customContrain = (LinearLayout) view.findViewById(R.id.home_special_custom_ll);
        specialContrainLayout = (LinearLayout) view.findViewById(R.id.home_special_ll);
        btnButton = (Button) view.findViewById(R.id.btn_special_custom);
        hiTextView = (TextView) view.findViewById(R.id.tv_hit);
        container = view.findViewById(R.id.ll_container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both containers are emptied first, so the child-count checks below depend only on
        // whether rows are cached.
        specialContrainLayout.removeAllViews();
        customContrain.removeAllViews();

        if (specialViews.size() > 0 && specialContrainLayout.getChildCount() == 0) {
            for (View view : specialViews) {
                // A cached row may still belong to the old container, and adding a view that
                // already has a parent throws IllegalStateException, so it is detached first.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                specialContrainLayout.addView(view, params);
            }
        } else {
            // Without cached featured rows this is a first display or an earlier empty result, so
            // data is fetched with the progress dialog shown.
            showDialog();
            mControl.getHomeSpecialDate();
        }

        if (customViews.size() > 0 && customContrain.getChildCount() == 0) {
            for (View view : customViews) {
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                customContrain.addView(view, params);
            }
        } else {
            // The custom section stays hidden until initDateCallBack receives at least one custom
            // item.
            customContrain.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            // Request code 100 is shared by the custom-filter editor and the custom-item list
            // screen; RESULT_OK from either reloads everything.
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    showDialog();
                    mControl.getHomeSpecialDate();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    public void errorBack() {
        container.setVisibility(View.GONE);
    }

    public void initDateCallBack(Bundle bundle) {
        container.setVisibility(View.VISIBLE);
        // The bundle must carry both list and customList; the loops below call size() on them
        // without a null check.
        mSpecialItems = (ArrayList<HomeSpecialItem>) bundle.get("list");
        mCustomItems = (ArrayList<HomeSpecialItem>) bundle.get("customList");


        specialViews.clear();
        specialContrainLayout.removeAllViews();
        for (int i = 0; i < mSpecialItems.size(); i++) {
            HomeSpecialItem item = mSpecialItems.get(i);
            // The loop index becomes the row tag that onClick uses to fetch the item, so rows must
            // be rebuilt whenever the lists are replaced.
            View view = getView(item, R.layout.listitem_home_special, i);
            specialContrainLayout.addView(view, params);
            specialViews.add(view);
        }

        customContrain.removeAllViews();
        customViews.clear();
        for (int i = 0; i < mCustomItems.size(); i++) {
            HomeSpecialItem item = mCustomItems.get(i);
            View view = getView(item, R.layout.listitem_home_special_custom, i);

            customContrain.addView(view, params);
            customViews.add(view);
        }

        if (mCustomItems.size() == 0) {
            customContrain.setVisibility(View.GONE);
        } else {
            customContrain.setVisibility(View.VISIBLE);
        }

        if (customViews.size() < 10) {
            btnButton.setVisibility(View.VISIBLE);
        }
        hideDialog();
    }

    public void cancelDialog() {
        hideDialog();
        pullBack();
    }

    @Override
    public void onDestroyView() {
        // Detaching cached rows from the containers being torn down lets onActivityCreated add
        // them to the new containers.
        for (View view : specialViews) {
            specialContrainLayout.removeView(view);
        }
        for (View view : customViews) {
            customContrain.removeView(view);
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The caches are dropped here, so the other methods, which use them without null checks,
        // must not run after onDestroy.
        customViews.clear();
        specialViews.clear();
        customViews = null;
        specialViews = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_special_custom://新建精选
                if (customViews.size() >= 10) {
                    Toast.makeText(getSupportActivity(), "自定特选条件数量达到上限(10个)", Toast.LENGTH_SHORT).show();
                } else {
                    // 统计
                    MobclickAgent.onEvent(getActivity(), "CLICK_ADD_FEATURED_HOUSE_FILTER");
                    Intent intent = new Intent(getActivity(), SpecialCustomActivity.class);
                    // The current number of custom rows is passed to the editor as num.
                    intent.putExtra("num", customViews.size());
                    startActivityForResult(intent, 100);
                }
                break;
            case R.id.special:
                // The tag set in getView is the index of the item; featured rows look it up in
                // mSpecialItems and custom rows in mCustomItems.
                goToSpecial(mSpecialItems.get((Integer) v.getTag()), false);
                break;
            case R.id.special_custom:
                goToSpecial(mCustomItems.get((Integer) v.getTag()), true);
                break;
        }
    }

    /**
     * 跳转到精选页
     */
    private void goToSpecial(HomeSpecialItem item, boolean custom) {
        // The item's condition is changed in place, getting the home type as its title before the
        // item is put into the intent.
        FilterEntity customSpecialItem = item.getCondition();
        customSpecialItem.setTitle(item.getHomeType());
        Intent intent = new Intent(getSupportActivity(), HouseSpecialListActivity.class);
        intent.putExtra("homeSpecialItem", item);
        intent.putExtra("title", item.getHomeType());
        intent.putExtra("edit", custom);
        intent.putExtra("type", item.getCondition().getType());
        // Custom items open for a result with edit true and request code 100, so changes there
        // trigger a reload; featured items start without a result.
        if (custom) {
            // 统计
            MobclickAgent.onEvent(getActivity(), "RESULT_HOUSE_PERSONALIZED_FEATURED_HOUSE_FILTER");
            startActivityForResult(intent, 100);
        } else {
            // 统计
            MobclickAgent.onEvent(getActivity(), "RESULT_HOUSE_FEATURED_HOUSE_FILTER");
            startActivity(intent);
        }
    }

    private View getView(HomeSpecialItem item, int rid, int position) {
        // The row is inflated without a parent, so its layout comes from params when it is added
        // to a container.
        View convertView = mInflater.inflate(rid, null);
        convertView.setTag(position);

        TextView location = (TextView) convertView.findViewById(R.id.home_special_lv_item_location);
        TextView num = (TextView) convertView.findViewById(R.id.home_special_lv_item_num);
        TextView type = (TextView) convertView.findViewById(R.id.home_special_lv_item_type);

        convertView.setOnClickListener(this);
        location.setText(item.getLocation());
        // Appending an empty string turns the number into text; setText with a bare int would be
        // treated as a string resource id.
        num.setText(item.getNum() + "");
        type.setText(item.getHomeType());

        return convertView;
    }

    @Override
    public void onRefreshStarted(View view) {
        // A pull reloads without showing the progress dialog; cancelDialog ends the pull when
        // loading stops.
        mControl.getHomeSpecialDate();
    }
}
