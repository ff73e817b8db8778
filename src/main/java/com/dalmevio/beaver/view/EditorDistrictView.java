/*
 * Builds an editor row where the user picks a district and a sub-region from two linked spinners
 * and attaches one or more community names, then reports them as name/value pairs.
 * createViewContainer reads the district tree from shared preferences, dealWithSelection turns the
 * element's saved district and region into spinner indices (inserting entries it cannot find), and
 * initSpinner wires both spinners. Choosing a district rebuilds the sub-region adapter, and
 * community names come back from SearchCommunityActivity through onActivityResult into the
 * communities list that getResult, invalide and isChange read. mElement.getCount() picks the mode:
 * 1 means one community shown in a text field, above 1 means removable rows up to that count.
 */
package com.dalmevio.beaver.view;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dalmevio.beaver.R;
import com.dalmevio.beaver.SharePreferenceWrap;
import com.dalmevio.beaver.activity.SearchCommunityActivity;
import com.dalmevio.beaver.adaper.FilterSpinnerDistrictAdapter;
import com.dalmevio.beaver.adaper.SpinnerAdapterHelper;
import com.dalmevio.beaver.entity.CommunityEntity;
import com.dalmevio.beaver.entity.SettingDistrictChild;
import com.dalmevio.beaver.entity.SettingTitle;
import com.dalmevio.beaver.util.KeyBoardUtil;
import com.dalmevio.beaver.util.TipTool;
import com.dalmevio.beaver.vo.EditorDistrictElement;
import com.dalmevio.beaver.widget.CommunityLinear;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.AdapterView;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.Spinner;
import org.holoeverywhere.widget.TextView;
import org.json.JSONObject;

public class EditorDistrictView extends BaseEditorView<EditorDistrictElement>
        implements View.OnClickListener, SpinnerAdapterHelper.AdapterHelperListener, AdapterView.OnItemSelectedListener,
        View.OnTouchListener {
    private Spinner districtSpinner;
    private Spinner districtSpinner2;
    private SpinnerAdapterHelper<SettingDistrictChild> districtAdapter;
    private SpinnerAdapterHelper<String> districtAdapterChild;
    private List<SettingDistrictChild> districtList;
    /**
     * Maps a district to the sub-region index to restore when that district is selected;
     * initSpinner seeds it with the starting pair, and onItemSelected reads it, clears it and
     * stores only the district just chosen.
     */
    private Map<SettingDistrictChild, Integer> map = new HashMap<SettingDistrictChild, Integer>(1);
    private TextView btn_add;
    private TextView et_community;
    /**
     * Chosen community names, created lazily; joined with ';' for the "community" pair and
     * compared against the saved value in isChange.
     */
    private ArrayList<String> communities;
    /**
     * The two request codes split the result handling: PICK_COMMUNITY appends to the list in
     * multi-row mode, SEARCH_COMMUNITY replaces the single value and re-syncs both spinners.
     */
    private static final int PICK_COMMUNITY = 102;
    private static final int SEARCH_COMMUNITY = 600;
    private LinearLayout ll_communityLayout;
    private LinearLayout ll_containerLayout;
    /**
     * Set to false just before SEARCH_COMMUNITY rebuilds the spinners, so the next sub-region
     * selection callback is skipped once and does not clear the community that was just picked.
     */
    private boolean changeDistrict = true;

    public EditorDistrictView(Activity context, EditorDistrictElement element) {
        super(context, element);
    }

    /**
     * Returns true when the input is acceptable. With count 1 both spinners must be past index 0
     * and a community must exist, each failure showing its own toast; for any other count one
     * community, or a district past index 0, is enough.
     */
    @Override
    public boolean invalide() {
        if (mElement.getCount() == 1) {
            if (districtSpinner.getSelectedItemPosition() != 0 && districtSpinner2
                    .getSelectedItemPosition() != 0) {
                if ((communities != null) && (communities.size() != 0)) {
                    return true;
                } else {
                    TipTool.onCreateToastDialog(mContext, mContext
                            .getString(R.string.community_add_name));
                    return false;
                }
            } else {
                TipTool.onCreateToastDialog(mContext, mContext
                        .getString(R.string.choose_area_community));
                return false;
            }
        } else {
            if ((communities != null) && (communities.size() > 0)) {
                return true;
            } else if (districtSpinner.getSelectedItemPosition() != 0) {
                return true;
            }
            TipTool.onCreateToastDialog(mContext, mContext
                    .getString(R.string.choose_area_community));
            return false;
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.district_view_layout;
    }

    @Override
    protected void createViewContainer(View rootView) {
        // A region only has meaning under a district, so a saved region without a district is
        // dropped before indices are matched.
        if (mElement.getDistrict() == null) {
            mElement.setRegion(null);
        }
        TextView tv_areaTitle = (TextView) rootView.findViewById(R.id.tv_filter_area);
        tv_areaTitle.setText(mElement.getName());
        ll_containerLayout = (LinearLayout) rootView.findViewById(R.id.ll_community);

        btn_add = (TextView) rootView.findViewById(R.id.btn_add);
        btn_add.setOnClickListener(this);

        districtSpinner = (Spinner) rootView.findViewById(R.id.filter_spinner_district);
        districtSpinner2 = (Spinner) rootView.findViewById(R.id.filter_spinner_district_child);

        SharePreferenceWrap sharePreference = new SharePreferenceWrap();
        // The district tree is parsed from the "district" field of the JSON stored under "filter";
        // each SettingDistrictChild holds a title and a list of sub-region names, matched later by
        // title and by string.
        JSONObject data = sharePreference.getJSONObject("filter", null);
        data.optJSONArray("district");
        districtList = JSON.parseArray(data.optString("district"), SettingDistrictChild.class);
        // with several communities allowed, the first entries become "please choose"
        if (mElement.getCount() > 1) {
            // In multi-row mode the first district title and the first child of every district are
            // overwritten with the placeholder, so position 0 means "nothing chosen" in both
            // spinners, which getResult and invalide rely on.
            SettingDistrictChild districtChild = districtList.get(0);
            districtChild.setTitle("请选择");
            for (int i = 0; i < districtList.size(); i++) {
                districtList.get(i).getChildren().set(0, "请选择");
            }
        }
        // Starts at {0, 0}, the placeholder positions, which stay in place when dealWithSelection
        // finds nothing to select.
        int[] selection = new int[2];// selection[0] 区县 ， selection[1] 板块 。
        dealWithSelection(districtList, selection, mElement.getDistrict(), mElement
                .getRegion());
        // When there is no district data the method returns here, before the community controls
        // are bound and before setValue runs.
        if (initSpinner(selection)) {
            return;
        }

        ll_communityLayout = (LinearLayout) rootView.findViewById(R.id.community_pick);
        ll_communityLayout.findViewById(R.id.required).setVisibility(View.GONE);
        ll_communityLayout.setOnClickListener(this);
        // Only the single-community mode shows the tappable community field; the other modes leave
        // its visibility as the layout defines it.
        if (mElement.getCount() == 1) {
            ll_communityLayout.setVisibility(View.VISIBLE);
        }
        et_community = (TextView) rootView.findViewById(R.id.et_content);
        setValue();
    }

    /**
     * 初始化 选区<br/>
     * 
     * @param selection
     * @return true if error
     */
    private boolean initSpinner(int[] selection) {
        // Returns true only for a null or empty district list; otherwise both adapters are built
        // and false is returned.
        List<SettingDistrictChild> districtChilds = districtList;
        if (districtChilds == null || districtChilds.size() == 0) {
            return true;
        } else {
            // The sub-region adapter is built from the children of the preselected district, so
            // the second spinner shows the right list before the first spinner fires any selection
            // callback.
            ArrayList<String> children = districtChilds.get(selection[0]).getChildren();
            districtAdapterChild = new SpinnerAdapterHelper<String>(mContext,
                    R.layout.simple_list_item,
                    children);
            districtAdapterChild.addHelperListener(this);

            // keep the adapter from refreshing before its items are set up
            districtAdapterChild.setAutoSetNotifyFlag(false);
            districtAdapterChild.setNotifyOnChange(false);

            districtAdapterChild.setDropDownViewResource(R.layout.simple_list_dropdown_item);
            districtSpinner2.setAdapter(districtAdapterChild);
            districtSpinner2.setSelection(selection[1]);
            districtSpinner2.setOnItemSelectedListener(this);
            districtSpinner2.setOnTouchListener(this);

            districtAdapter = new FilterSpinnerDistrictAdapter(mContext,
                    R.layout.simple_list_item, districtChilds);
            districtAdapter.setDropDownViewResource(R.layout.simple_list_dropdown_item);
            districtAdapter.addHelperListener(this);
            districtSpinner.setAdapter(districtAdapter);
            districtSpinner.setSelection(selection[0]);

            // Seeds the map so that when onItemSelected runs for this district it finds
            // selection[1] and restores it, rather than resetting the sub-region to index 0.
            map.put(districtChilds.get(selection[0]), selection[1]);
            districtSpinner.setOnItemSelectedListener(this);
            districtSpinner.setOnTouchListener(this);

            return false;
        }
    }

    /**
     * 返回selection 将所选的项 填充到listIn<br/>
     * selection[0] 区县 <br/>
     * selection[1] 板块 。
     * 
     * @param listIn
     * @param selection
     * @param district
     * @param region
     */
    private void dealWithSelection(List<SettingDistrictChild> listIn, int[] selection,
                                   String district, String region) {

        List<SettingDistrictChild> districtList = listIn;
        // A null or empty district leaves selection at {0, 0} and the list untouched.
        if (district == null || "".equals(district)) {
            return;
        }
        int length = districtList.size();
        // Linear scan by title; the first match wins and null entries are skipped.
        for (int i = 0; i < length; i++) {
            SettingDistrictChild districtChild = districtList.get(i);
            if (districtChild == null) {
                continue;
            }
            if (district.equals(districtChild.getTitle())) {
                selection[0] = i;
                break;
            }
        }
        // A match at index 0 is treated as not found, since index 0 is the placeholder slot, and
        // falls through to inserting a new entry.
        if (selection[0] > 0) {
            if (region == null || region.equals("")) {
                return;
            }
            // Region lookup runs within the matched district's children only; an empty region
            // keeps selection[1] at 0.
            SettingDistrictChild settingD = districtList.get(selection[0]);
                ArrayList<String> children = settingD.getChildren();
                int childlength = children.size();
                for (int j = 0; j < childlength; j++) {
                    String childString = children.get(j);
                    if (childString == null) {
                        continue;
                    }
                    if (childString.equals(region)) {
                        selection[1] = j;
                        break;
                    }
                }
            // An unknown region is inserted at index 1 and selected. Example: children
            // ["不限","A","B"] and region "C" become ["不限","C","A","B"] with selection[1] = 1. A
            // region matching only index 0 is inserted the same way.
            if (selection[1] == 0) {
                children.add(1, region);
                selection[1] = 1;
            }
            return;
        }
        // district not found in the list, so add it as a new entry
        SettingDistrictChild child = new SettingDistrictChild();
        child.setTitle(district);
        ArrayList<String> element = new ArrayList<String>();
        element.add("不限");
        // The new district is given "不限" as its first child so index 0 stays the no-choice slot.
        // Example: district "X", region "Y" inserts {X, ["不限","Y"]} at list index 1 and sets
        // selection to {1, 1}; with no region it sets {1, 0}.
        if (region == null || "".equals(region)) {
            selection[0] = 1;
            selection[1] = 0;
        } else {
            element.add(region);
            selection[0] = 1;
            selection[1] = 1;
        }
    child.setChildren(element);
    // Inserting at index 1 mutates the shared districtList, so the spinners built afterwards by
    // initSpinner show the added district.
    districtList.add(1, child);
}

    /**
     * Count 0 shows nothing. Count 1 stores the saved community as the only list entry and shows
     * it in the text field. Larger counts split the saved string on ';' and add a removable row
     * for each non-blank part, so "A;;B" yields rows A and B.
     */
    private void setValue() {
        if (mElement.getCount() == 0) {
            return;
        }

        if (mElement.getCount() == 1) {
            if (mElement.getCommunity() != null
                    && !mElement.getCommunity().trim().equals("")) {
                if (communities == null) {
                    communities = new ArrayList<String>(1);
                }
                communities.add(mElement.getCommunity());
                et_community.setText(mElement.getCommunity());
            }
        } else {
            if (mElement.getCommunity() != null
                    && !mElement.getCommunity().trim().equals("")) {
                String[] names = mElement.getCommunity().split(";");
                for (String community : names) {
                    if (community != null && !"".equals(community.trim())) {
                        addCommunity(community);
                    }
                }
            }
        }
    }

    /**
     * The array has length 3; slot 0 is district, 1 is region, 2 is community, and a slot stays
     * null when its spinner sits at index 0 or no community was chosen. Example: district chosen,
     * region at 0, communities [A, B] gives {district, null, community="A;B"}.
     */
    @Override
    protected NameValuePair[] getResult() {
        NameValuePair[] pairs = new NameValuePair[3];
        if (districtSpinner.getSelectedItemPosition() != 0) {
            pairs[0] = new BasicNameValuePair("district", districtSpinner.getSelectedItem()
                    .toString());
        }
        if (districtSpinner2.getSelectedItemPosition() != 0) {
            pairs[1] = new BasicNameValuePair("region", districtSpinner2.getSelectedItem()
                    .toString());
        }
        fillCommunity(pairs);
        return pairs;
    }

    /**
     * Joins names with ';' without a trailing separator, so [A, B, C] becomes "A;B;C"; a null or
     * empty list leaves pairs[2] untouched.
     */
    private void fillCommunity(NameValuePair[] pairs) {
        String ret = "";
        if (communities != null && communities.size() > 0) {
            int len = communities.size();
            for (int i = 0; i < len; i++) {
                if (i == (len - 1)) {
                    ret += communities.get(i);
                    continue;
                }
                ret += communities.get(i) + ";";
            }
            pairs[2] = new BasicNameValuePair("community", ret);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                addCommunity();
                break;
            // Unlike addCommunity, this path passes the spinners' current titles even when they
            // are at the placeholder position.
            case R.id.community_pick:
                Intent intent =
                        new Intent(mContext, SearchCommunityActivity.class);
                String district =
                        ((SettingDistrictChild) districtSpinner.getSelectedItem())
                        .getTitle();
                intent.putExtra("district", district);
                String region = districtSpinner2.getSelectedItem().toString();
                intent.putExtra("region", region);
                mContext.startActivityForResult(intent, SEARCH_COMMUNITY);

                break;
            default:
                break;
        }
    }

    private void addCommunity() {
        // Refuses a new pick once the list holds count names; the row flow in addCommunity(String)
        // hides btn_add at the same limit.
        if (communities != null && communities.size() >= mElement.getCount()) {
            Toast.makeText(mContext, "只能指定 " + mElement.getCount() + " 个小区", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        Intent intent = new Intent(mContext, SearchCommunityActivity.class);
        // Position 0 is sent as an empty string, so the search is not limited by the placeholder
        // title.
        if (districtSpinner.getSelectedItemPosition() == 0) {
            intent.putExtra("district", "");
        } else {
            String district =
                    ((SettingDistrictChild) districtSpinner.getSelectedItem())
                    .getTitle();
            intent.putExtra("district", district);
        }
        if (districtSpinner2.getSelectedItemPosition() == 0) {
            intent.putExtra("region", "");
        } else {
            String region = districtSpinner2.getSelectedItem().toString();
            intent.putExtra("region", region);
        }
        mContext.startActivityForResult(intent, PICK_COMMUNITY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PICK_COMMUNITY:
                // A picked name already in the list is ignored, so the same community cannot
                // occupy two rows.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    CommunityEntity entity = (CommunityEntity) data.getSerializableExtra(
                            "community");
                    if (communities == null || !communities.contains(entity.getCommunity()))
                    {
                        addCommunity(entity.getCommunity());
                    }
                }
                break;
            case SEARCH_COMMUNITY:
                // Single-community mode: the list is reset to the one picked name, and the
                // spinners are rebuilt from the entity's district and region, which
                // dealWithSelection may insert into districtList.
                if (resultCode == Activity.RESULT_OK) {
                    CommunityEntity entity = (CommunityEntity) data.getSerializableExtra(
                            "community");
                    // add to community
                    et_community.setText(entity.getCommunity());
                    if (communities == null) {
                        communities = new ArrayList<String>(1);
                    }
                    communities.clear();
                    communities.add(entity.getCommunity());
                    // Must be set before initSpinner, because the rebuilt sub-region spinner fires
                    // a selection that would otherwise clear the new community.
                    changeDistrict = false;
                    int[] selection = new int[2];
                    dealWithSelection(districtList, selection, entity.getDistrict(), entity
                            .getRegion());
                    initSpinner(selection);
                }
                break;
        }
    }

    private void addCommunity(String community) {
        // Each row carries its own removal listener, which drops the name from the list, hides the
        // row and shows btn_add again because the list is now below the limit.
        CommunityLinear rl = (CommunityLinear) (LayoutInflater.inflate(mContext,
                R.layout.edittext));
        rl.setValue(community);
        rl.setListenerRemoveCommunity(new CommunityLinear.RemoveCommunityListener() {
            @Override
            public void remove(LinearLayout linear, String command) {
                communities.remove(command);
                linear.setVisibility(View.GONE);
                btn_add.setVisibility(View.VISIBLE);
            }
        });
        // Inserted at childCount - 1, so each row lands just before the container's last child and
        // rows keep the order they were added in.
        ll_containerLayout.addView(rl, ll_containerLayout.getChildCount() - 1);
        if (communities == null) {
            communities = new ArrayList<String>();
        }
        communities.add(community);
        // Reaching exactly count hides btn_add; addCommunity() also guards the limit with a toast.
        if (communities.size() == mElement.getCount()) {
            btn_add.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateView(Object item, View convertView, android.widget.TextView tv,
                             SpinnerAdapterHelper adapter) {
        // Only the text colour is set here: an item whose derived text equals the please_choose
        // resource gets the tip colour, anything else the checked colour; unknown item types keep
        // the please_choose text.
        String text = mContext.getString(R.string.please_choose);
        if (item instanceof String) {
            text = (String) item;
        } else if (item instanceof SettingTitle) {
            SettingTitle title = (SettingTitle) item;
            text = title.getTitle();
        } else if (item instanceof SettingDistrictChild) {
            SettingDistrictChild child = (SettingDistrictChild) item;
            text = child.getTitle();
        }

        if (text.equals(mContext.getString(R.string.please_choose))) {
            tv.setTextColor(mContext.getResources().getColor(R.color.home_special_top_tip));
        } else {
            tv.setTextColor(mContext.getResources().getColor(R.color.spinner_checked));
        }
    }

    @Override
    public void onCreateDropDownView(Object item, View convertView, android.widget.TextView tv,
                                     SpinnerAdapterHelper adapter) {

    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        switch (adapterView.getId()) {
            case R.id.filter_spinner_district:
                SettingDistrictChild districtChild = (SettingDistrictChild) adapterView.getAdapter()
                        .getItem(
                                position);
                // A district with no remembered index starts at sub-region 0. Example: on the
                // first layout after initSpinner the map holds the preselected district with
                // selection[1], so the saved region stays selected; choosing any other district
                // gives 0.
                Integer section = map.get(districtChild);
                if (section == null) {
                    section = 0;
                }
                // Clearing first keeps only the current district, so switching away and back
                // resets its sub-region to 0.
                map.clear();
                map.put(districtChild, section);
                ArrayList<String> children = districtChild.getChildren();
                // A fresh adapter is built for each district selection, since the children list
                // differs per district.
                districtAdapterChild = new SpinnerAdapterHelper<String>(mContext,
                        R.layout.simple_list_item,
                        children);
                districtAdapterChild.setDropDownViewResource(R.layout.simple_list_dropdown_item);
                districtAdapterChild.addHelperListener(this);
                districtSpinner2.setAdapter(districtAdapterChild);
                districtSpinner2.setSelection(section);
                break;

            case R.id.filter_spinner_district_child:
            	// skip the selection caused by a picked community resetting the spinners
            	if(!changeDistrict){
            		changeDistrict = true;
            		return;
            	}
                // Both branches share the count-1 rule: the single community is kept only when the
                // list holds exactly one name contained in the saved community string; otherwise
                // the text field shows the placeholder and the list is cleared. Count 0 does
                // nothing.
                if (position == 0) {
                    if (mElement.getCount() == 0)
                    {
                    } else if (mElement.getCount() == 1) {
                        if (communities != null && communities.size() == 1
                                && mElement.getCommunity() != null
                                && mElement.getCommunity().contains(communities.get(0))) {
                            // do nothing
                        } else {
                            et_community.setText("请选择");
                            if (communities != null) {
                                communities.clear();
                            }
                        }
                    } else {
                        // In multi-row mode, going back to the placeholder sub-region hides
                        // btn_add, so new rows can only be started after a sub-region is chosen.
                        // The change is posted to the view's queue instead of applied inline.
                        if (btn_add != null && btn_add.getVisibility() == View.VISIBLE) {
                            btn_add.post(new Runnable() {
                                @Override
                                public void run() {
                                    btn_add.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                } else {
                    if (mElement.getCount() == 0) {
                    } else if (mElement.getCount() == 1) {
                        if (communities != null && communities.size() == 1
                                && mElement.getCommunity() != null
                                && mElement.getCommunity().contains(communities.get(0))) {
                            // do nothing
                        } else {
                            et_community.setText("请选择");
                            if (communities != null) {
                                communities.clear();
                            }
                        }
                    } else {
                        // Choosing a real sub-region shows btn_add again, whatever the current
                        // number of rows.
                        if (btn_add != null && btn_add.getVisibility() != View.VISIBLE) {
                            btn_add.post(new Runnable() {

                                @Override
                                public void run() {
                                    btn_add.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }
                }

            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Hides the soft keyboard on touch down; returning false lets the spinner still take the
        // touch and open its list.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 隐藏键盘
                KeyBoardUtil.hideKeyboard(mContext);
                break;

            default:
                break;
        }
        return false;
    }

    @Override
    public void setFocuse(boolean flag) {

        // Only true requests focus on the district spinner; false changes nothing.
        if (flag) {
            districtSpinner.requestFocus();
        }

    }

    /**
     * Returns true only when district, region and joined communities all match the element's saved
     * values, and false at the first difference, so true means unchanged. A spinner showing the
     * placeholder literal, which is written into index 0 when count > 1, matches a saved value
     * that is null or empty.
     */
    @Override
    public boolean isChange() {
        /** 判断区县是否改变 */

        if (mElement.getDistrict() != null) {
            if ("请选择".equals(districtSpinner.getSelectedItem().toString())) {
                if (!mElement.getDistrict().equals("")) {
                    return false;
                }
            } else {
                if (!mElement.getDistrict().equals(districtSpinner.getSelectedItem()
                        .toString())) {
                    return false;
                }
            }

        } else {
            if (!"请选择".equals(districtSpinner.getSelectedItem().toString())) {
                return false;
            }

        }

        /** 判断板块 是否改变 */

        if (mElement.getRegion() != null) {
            if ("请选择".equals(districtSpinner2.getSelectedItem().toString())) {
                if (!mElement.getRegion().equals("")) {
                    return false;
                }
            } else {
                if (!mElement.getRegion().equals(districtSpinner2.getSelectedItem()
                        .toString())) {
                    return false;
                }
            }

        } else {
            if (!"请选择".equals(districtSpinner2.getSelectedItem().toString())) {
                return false;
            }

        }

        /** 判断小区是否改变 */
        if (mElement.getCommunity() != null) {
            // Uses the same ';' join as fillCommunity, so order matters: saved "A;B" against list
            // [B, A] counts as changed.
            String ret = "";
            if (communities != null && communities.size() > 0) {
                int len = communities.size();
                for (int i = 0; i < len; i++) {
                    if (i == (len - 1)) {
                        ret += communities.get(i);
                        continue;
                    }
                    ret += communities.get(i) + ";";
                }
            }
            // An empty list joins to "", so a saved empty community string with no rows counts as
            // unchanged.
            if (!mElement.getCommunity().equals(ret)) {
                return false;

            }
        } else {
            String ret = "";
            if (communities != null && communities.size() > 0) {
                int len = communities.size();
                for (int i = 0; i < len; i++) {
                    if (i == (len - 1)) {
                        ret += communities.get(i);
                        continue;
                    }
                    ret += communities.get(i) + ";";
                }
            }
            if (!"".equals(ret)) {

                return false;
            }
        }

        return true;
    }
}
