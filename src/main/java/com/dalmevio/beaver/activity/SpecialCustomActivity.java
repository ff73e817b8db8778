/*
 * Lets the user create or edit a saved custom house search (a title, sale or rent, ownership,
 * purpose, up to three communities, a two-level district, a price, a room type and an area) and
 * stores it as a FilterEntity inside a HomeSpecialItem. onCreate looks up the views and wires the
 * listeners. initDate then chooses new or edit mode from the "homespecial" extra and asks mControl
 * for the setting lists, which getSettingCallBack turns into spinner adapters with the stored
 * values preselected. Save, delete and community-suggestion requests go through mControl, and
 * saveDateCallBack, deleteDateCallBack and autoCallBack finish the activity or fill views with the
 * results. Price and area are kept as "down-up" strings, and the last entry of those spinners is a
 * user-defined range entered through a dialog.
 */
package com.dalmevio.beaver.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.adaper.FilterSpinnerAdditionAdapter;
import com.dalmevio.beaver.adaper.FilterSpinnerDistrictAdapter;
import com.dalmevio.beaver.adaper.SpinnerAdapterHelper;
import com.dalmevio.beaver.control.FilterControl;
import com.dalmevio.beaver.entity.CommunityEntity;
import com.dalmevio.beaver.entity.SettingDistrictChild;
import com.dalmevio.beaver.entity.SettingTitle;
import com.dalmevio.beaver.fragment.DialogsAlertDialogWithButtonsFragment;
import com.dalmevio.beaver.proxy.ModelMap;
import com.dalmevio.beaver.vo.FilterEntity;
import com.dalmevio.beaver.vo.HomeSpecialItem;
import com.dalmevio.beaver.widget.CommunityLinear;
import com.dalmevio.beaver.widget.MySpinner;
import com.dalmevio.beaver.widget.PhoneContain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.AdapterView;
import org.holoeverywhere.widget.ArrayAdapter;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.RadioButton;
import org.holoeverywhere.widget.Spinner;

public class SpecialCustomActivity extends BaseActivity<FilterControl>
        implements View.OnClickListener, AdapterView.OnItemSelectedListener,
        SpinnerAdapterHelper.AdapterHelperListener,
        RadioGroup.OnCheckedChangeListener, DialogInterface.OnClickListener,
        View.OnFocusChangeListener, View.OnTouchListener {

    /**
     * Request code for the SearchCommunityActivity pick; onActivityResult only handles results
     * carrying this code.
     */
    private final static int PICK_COMMUNITY = 100;
    /**
     * Message resource for the discard-changes dialog that prepareFinish shows when checkIsChanged
     * reports edits.
     */
    protected int stringTipId = R.string.special_content;
    protected RadioGroup rentState;
    protected RadioGroup belongState;
    protected RadioGroup purposeState;
    protected Spinner districtSpinner;
    protected Spinner districtSpinner2;
    protected MySpinner priceSpinner;
    protected Spinner roomSpinner;
    protected MySpinner sizeSpinner;
    protected EditText titlEditText;
    protected Button deleteButton;
    /**
     * The condition loaded for editing, or null when creating; saveDateCallBack, checkIsChanged
     * and getSettingCallBack all use its nullness to tell editing from creating.
     */
    protected FilterEntity filterEntity;
    /**
     * Comes from the "homespecial" extra in edit mode or is built by saveDate in new mode; it is
     * the object handed to mControl for both saving and deleting.
     */
    protected HomeSpecialItem homeSpecialItem;
    /**
     * Names of the chosen communities, created lazily so it may be null; addCommunity and
     * onActivityResult keep it at three names or fewer, and saveDate joins it with commas.
     */
    protected ArrayList<String> communities;
    /**
     * The rent and sale price adapters are swapped into priceSpinner by the sale/rent radio group;
     * sizeAdapter always feeds sizeSpinner.
     */
    private FilterSpinnerAdditionAdapter rentAdapter;
    private FilterSpinnerAdditionAdapter saleAdapter;
    private FilterSpinnerAdditionAdapter sizeAdapter;
    private SpinnerAdapterHelper<SettingDistrictChild> districtAdapter;
    private SpinnerAdapterHelper<String> roomAdapter;
    private SpinnerAdapterHelper<String> districtAdapterChild;
    /**
     * Holds at most one entry once a district is selected: the selected top-level district and the
     * child position to select. getSettingCallBack seeds it with the stored district2 position so
     * that the first onItemSelected restores it.
     */
    private Map<SettingDistrictChild, Integer> map = new HashMap<SettingDistrictChild, Integer>(1);
    private LinearLayout ll_seePhoneLayout;
    private LinearLayout ll_containerLayout;
    private TextView btn_add;
    private PhoneContain ll_phone;
    private RelativeLayout rl_sharebg;
    /**
     * Becomes true once the user touches the price or size spinner and is reset in onResume;
     * onItemSelected opens the range dialog only while it is true, so setSelection calls made
     * during setup do not open it.
     */
    private boolean show;
    private TextView tv_room;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_specialcustom);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // initListener attaches to the views that initView looks up, so it must run second;
        // initDate runs last because it fills those views and requests the settings.
        initView();
        initListener();
        initDate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The save item stores the search; the up arrow goes through the same unsaved-changes
        // check as the back key.
        switch (item.getItemId()) {
            case R.id.menu_save:
                saveDate();
                return true;
            case android.R.id.home:
                prepareFinish();
                return true;

            default:
                return false;
        }
    }

    /**
     * 完成时信息检查
     */
    private void prepareFinish() {
        // With nothing changed, the activity closes at once with the slide animation; otherwise a
        // dialog asks first, and its negative button has no listener, so it only closes the
        // dialog.
        if (!checkIsChanged()) {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(stringTipId);
            builder.setPositiveButton(R.string.special_giveup, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
            });
            builder.setNegativeButton(R.string.special_cancel, null);
            builder.show();
        }
    }

    @Override
    public void onBackPressed() {
        this.prepareFinish();
    }

    /**
     * 保存特色搜索
     */
    protected void saveDate() {
        // A fresh condition is built from the widgets and filterEntity is left untouched, so it
        // still holds the loaded state for checkIsChanged; copying the id keeps an edited entry
        // tied to its stored record.
        FilterEntity condition = new FilterEntity();
        if (filterEntity != null) {
            condition.setId(filterEntity.getId());
        }
        /**
         * 标题
         */
        condition.setTitle(titlEditText.getText().toString());
        // A blank or whitespace-only title stops the save with a toast, and nothing is sent to the
        // controller.
        if (condition.getTitle() == null || condition.getTitle().trim().equals("")) {
            Toast.makeText(getApplicationContext(), R.string.special_custom_null, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        /**
         * sale 出售 rent 出租
         */
        switch (rentState.getCheckedRadioButtonId()) {
            case R.id.radio_sale:
                condition.setType("sale");
                break;

            case R.id.radio_rent:
                condition.setType("rent");
                break;

            default:
                break;
        }
        /**
         * 归属
         */
        int belongId = belongState.getCheckedRadioButtonId();
        // Belong and purpose store the checked radio's visible text, not its id; initDate maps
        // that text back to an id by comparing it with resource strings, so the labels must match
        // those strings.
        RadioButton belongRb = (RadioButton) findViewById(belongId);
        condition.setBelong(belongRb.getText().toString());
        /**
         * 用途：住宅 写字楼 商铺 厂房
         */
        RadioButton purposeRb = (RadioButton) findViewById(purposeState.getCheckedRadioButtonId());
        condition.setPurpose(purposeRb.getText().toString());
        /**
         * 可以选择多个小区
         */
        String community = "";
        if (communities != null) {
            int size = communities.size();
            for (int i = 0; i < size; i++) {
                if (i == size - 1) {
                    community += communities.get(i);
                } else {
                    community += communities.get(i) + ",";
                }
            }
        }
        condition.setCommunity(community);
        /**
         * 获取一层选择的区域
         */
        SettingDistrictChild districtChild = (SettingDistrictChild) districtSpinner.getSelectedItem();
        if (districtChild != null) {
            condition.setDistrict1(districtChild.getTitle());
        }
        condition.setDistrict2(districtSpinner2.getSelectedItem().toString());
        /**
         * 价格范围，格式为 下限-上限
         */
        SettingTitle priceSettingTitle = (SettingTitle) priceSpinner.getSelectedItem();
        condition.setPrice(priceSettingTitle.getDown() + "-" + priceSettingTitle.getUp());
        /**
         * 房型
         */
        condition.setRoom(roomSpinner.getSelectedItem().toString());
        /**
         * 获得面积范围
         */
        SettingTitle size = (SettingTitle) sizeSpinner.getSelectedItem();
        condition.setArea(size.getDown() + "-" + size.getUp());
        // The progress dialog opened here is closed by saveDateCallBack or cancelDialogCallBack.
        showDialog();
        // In edit mode only the condition is replaced and the item's other fields are kept; a new
        // item is marked custom, uses the title as its home type and the condition's description
        // as its location, and starts with the count "0".
        if (homeSpecialItem != null) {
            homeSpecialItem.setCondition(condition);
        } else {
            homeSpecialItem = new HomeSpecialItem();
            homeSpecialItem.setCustom(true);
            homeSpecialItem.setCondition(condition);
            homeSpecialItem.setHomeType(condition.getTitle());
            homeSpecialItem.setLocation(condition.createSpecialDes());
            homeSpecialItem.setNum("0");
        }
        mControl.saveCustomSpecial(homeSpecialItem);
    }

    /**
     * 检查用户是否进行了修改
     */
    private boolean checkIsChanged() {
        // Rebuilds the condition field by field just as saveDate does, only without the title
        // check; the two must build the same fields, or an unchanged entry would always count as
        // changed.
        FilterEntity condition = new FilterEntity();
        if (filterEntity != null) {
            condition.setId(filterEntity.getId());
        }
        /**
         * 标题
         */
        condition.setTitle(titlEditText.getText().toString());
        /**
         * sale 出售 rent 出租
         */
        switch (rentState.getCheckedRadioButtonId()) {
            case R.id.radio_sale:
                condition.setType("sale");
                break;

            case R.id.radio_rent:
                condition.setType("rent");
                break;

            default:
                break;
        }
        /**
         * 归属
         */
        int belongId = belongState.getCheckedRadioButtonId();
        RadioButton belongRb = (RadioButton) findViewById(belongId);
        condition.setBelong(belongRb.getText().toString());
        /**
         * 用途：住宅 写字楼 商铺 厂房
         */
        RadioButton purposeRb = (RadioButton) findViewById(purposeState.getCheckedRadioButtonId());
        condition.setPurpose(purposeRb.getText().toString());
        // Same comma join as in saveDate, so the string compares equal to a stored community value
        // such as "A,B".
        String community = "";
        if (communities != null) {
            int size = communities.size();
            for (int i = 0; i < size; i++) {
                String str = communities.get(i);
                if (i == size - 1) {
                    community += str;
                } else {
                    community += str + ",";
                }
            }
        }
        condition.setCommunity(community);
        /**
         * 获取一层选择的区域
         */
        SettingDistrictChild districtChild = (SettingDistrictChild) districtSpinner.getSelectedItem();
        if (districtChild != null) {
            condition.setDistrict1(districtChild.getTitle());
        }
        condition.setDistrict2(districtSpinner2.getSelectedItem().toString());
        /**
         * 价格范围，格式为 下限-上限
         */
        SettingTitle priceSettingTitle = (SettingTitle) priceSpinner.getSelectedItem();
        condition.setPrice(priceSettingTitle.getDown() + "-" + priceSettingTitle.getUp());
        /**
         * 房型
         */
        condition.setRoom(roomSpinner.getSelectedItem().toString());
        /**
         * 获得面积范围
         */
        SettingTitle size = (SettingTitle) sizeSpinner.getSelectedItem();
        condition.setArea(size.getDown() + "-" + size.getUp());
        // In edit mode the result is compared with the loaded condition; in new mode it is
        // compared with a blank FilterEntity, so leaving any field different from that blank
        // counts as a change.
        if (filterEntity != null) {
            if (condition.equals(filterEntity)) {
                return false;
            }
        } else {
            FilterEntity fe = new FilterEntity();
            if (condition.equals(fe)) {
                return false;
            }
        }
        return true;
    }

    private void initListener() {
        // belongState gets no change listener, since its selection has no effect on other widgets.
        btn_add.setOnClickListener(this);
        districtSpinner.setOnItemSelectedListener(this);
        sizeSpinner.setOnItemSelectedListener(this);
        // The touch listeners set show, which unlocks the range dialog for price and size.
        sizeSpinner.setOnTouchListener(this);
        priceSpinner.setOnItemSelectedListener(this);
        priceSpinner.setOnTouchListener(this);
        rentState.setOnCheckedChangeListener(this);
        purposeState.setOnCheckedChangeListener(this);
        // Titles are capped at 10 characters by MaxLengthWatcher.
        titlEditText.addTextChangedListener(new MaxLengthWatcher(10, titlEditText));
    }

    protected void initDate() {
        // A missing "homespecial" extra means new mode.
        homeSpecialItem = (HomeSpecialItem) getIntent().getSerializableExtra("homespecial");
        if (homeSpecialItem == null) {
            // The hint is a default label plus the next number, for example a "num" extra of 2
            // gives the suffix 3; the focus listener that turns this hint into text is only added
            // in new mode.
            titlEditText.setHint(getString(R.string.special_custom_default)
                    + (getIntent().getIntExtra("num", 0) + 1));
            titlEditText.setOnFocusChangeListener(this);
        } else {
            /**
             * 编辑状态
             */
            filterEntity = homeSpecialItem.getCondition();
            getSupportActionBar().setTitle(filterEntity.getTitle());
            deleteButton = (Button) findViewById(R.id.btn_delete);
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(this);
            titlEditText.setText(filterEntity.getTitle());
            titlEditText.requestFocus();
            /**
             * 出售、出租选中
             */
            String type = filterEntity.getType();
            // A type other than "sale" or "rent" leaves the radio group as the layout set it.
            if ("sale".equals(type)) {
                rentState.check(R.id.radio_sale);
            } else if ("rent".equals(type)) {
                rentState.check(R.id.radio_rent);
            }
            String belong = filterEntity.getBelong();
            // Stored text is matched against the resource labels to find the radio id; text that
            // matches no label leaves the layout's default.
            if (getString(R.string.special_custom_one).equals(belong)) {
                belongState.check(R.id.radio_self);
            } else if (getString(R.string.special_custom_two).equals(belong)) {
                belongState.check(R.id.radio_res);
            } else if (getString(R.string.special_custom_three).equals(belong)) {
                belongState.check(R.id.radio_belong_all);
            }
            /**
             * 住宅用途选中
             */

            String purpose = filterEntity.getPurpose();
            if (getString(R.string.speical_custom_useage_one).equals(purpose)) {
                purposeState.check(R.id.radio_house);
            } else if (getString(R.string.speical_custom_useage_two).equals(purpose)) {
                purposeState.check(R.id.radio_office);
            } else if (getString(R.string.speical_custom_useage_three).equals(purpose)) {
                purposeState.check(R.id.radio_shop);
            } else if (getString(R.string.speical_custom_useage_four).equals(purpose)) {
                purposeState.check(R.id.radio_purpose_all);
            } else if (getString(R.string.speical_custom_useage_five).equals(purpose)) {
                purposeState.check(R.id.radio_factory);
            }
            /**
             * 数据分割为指定的小区，把它放在communities集合中
             */
            String community = filterEntity.getCommunity();
            // Each stored community gets its own row view; removing a row drops its name from
            // communities, hides the row and shows the add button again.
            String[] communitys = community.split(",");
            if (community != null && community.length() > 0) {
                for (int i = 0; i < communitys.length; i++) {
                    if (communities == null) {
                        communities = new ArrayList<String>();
                    }
                    communities.add(communitys[i]);
                    CommunityLinear ll_linear = (CommunityLinear) getLayoutInflater().inflate(R.layout.edittext);
                    ll_linear.setTag(ll_linear);
                    ll_linear.setValue(communitys[i]);
                    ll_linear.setListenerRemoveCommunity(new CommunityLinear.RemoveCommunityListener() {
                        @Override
                        public void remove(LinearLayout linear, String text) {
                            communities.remove(text);
                            linear.setVisibility(View.GONE);
                            btn_add.setVisibility(View.VISIBLE);
                        }
                    });
                    // Three or more stored names hide the add button, the same cap that
                    // addCommunity enforces.
                    if (communitys.length >= 3) {
                        btn_add.setVisibility(View.GONE);
                    }
                    ll_containerLayout.addView(ll_linear);
                }
            }
        }
        // Requested only after filterEntity is assigned, because getSettingCallBack reads it to
        // preselect the stored values.
        mControl.getSetting();
    }

    protected void initView() {
        // Only looks up views; listeners and adapters are set later.
        titlEditText = (EditText) findViewById(R.id.et_title);
        rentState = (RadioGroup) findViewById(R.id.rg_rentstate);
        belongState = (RadioGroup) findViewById(R.id.rg_belong);
        purposeState = (RadioGroup) findViewById(R.id.rg_purpose);
        ll_containerLayout = (LinearLayout) findViewById(R.id.ll_container);
        btn_add = (TextView) findViewById(R.id.btn_add);
        roomSpinner = (Spinner) findViewById(R.id.filter_spinner_room);
        priceSpinner = (MySpinner) findViewById(R.id.filter_spinner_price);
        sizeSpinner = (MySpinner) findViewById(R.id.filter_spinner_size);
        districtSpinner = (Spinner) findViewById(R.id.filter_spinner_district);
        districtSpinner2 = (Spinner) findViewById(R.id.filter_spinner_district_child);
        tv_room = (TextView) findViewById(R.id.tv_filter_room);
    }

    /**
     * Expects serialized lists under "districtList", "areaList", "rentList" and "saleList". It
     * appends one user-defined range entry to the end of the sale, rent and area lists, and
     * position count-1 is treated as that custom entry throughout the activity.
     */
    public void getSettingCallBack(Bundle bundle) {
        /**
         * 各种SETTING数据
         */
        ArrayList<SettingDistrictChild> districtChilds = (ArrayList<SettingDistrictChild>) bundle
                .getSerializable("districtList");
        ArrayList<SettingTitle> areaList = (ArrayList<SettingTitle>) bundle
                .getSerializable("areaList");
        ArrayList<SettingTitle> rentList = (ArrayList<SettingTitle>) bundle
                .getSerializable("rentList");
        ArrayList<SettingTitle> saleList = (ArrayList<SettingTitle>) bundle
                .getSerializable("saleList");
        SettingTitle customizePriceTitle = new SettingTitle();
        customizePriceTitle.setTitle(getString(R.string.custom_price_range));
        if (filterEntity != null) {// 编辑修改状态
            // In edit mode the custom entry is seeded from the stored range by splitting on "-",
            // for example "200-500" gives down 200 and up 500; "-1--1" and new mode give -1 and
            // -1.
            if (!"-1--1".equals(filterEntity.getPrice())) {
                customizePriceTitle.setDown(Integer.valueOf(filterEntity.getPrice()
                        .split("-")[0]));
                customizePriceTitle.setUp(Integer.valueOf(filterEntity.getPrice()
                        .split("-")[1]));
            } else {
                customizePriceTitle.setDown(-1);
                customizePriceTitle.setUp(-1);
            }
        } else {
            customizePriceTitle.setDown(-1);
            customizePriceTitle.setUp(-1);
        }
        saleList.add(customizePriceTitle);
        SettingTitle customizeRentPriceTitle = new SettingTitle();
        customizeRentPriceTitle.setTitle(getString(R.string.custom_price_range));
        // Seeded the same way from the stored price, so the rent list's custom entry also shows
        // the saved range.
        if (filterEntity != null) {// 编辑修改状态
            if (!"-1--1".equals(filterEntity.getPrice())) {
                customizeRentPriceTitle.setDown(Integer.valueOf(filterEntity.getPrice()
                        .split("-")[0]));
                customizeRentPriceTitle.setUp(Integer.valueOf(filterEntity.getPrice()
                        .split("-")[1]));
            } else {
                customizeRentPriceTitle.setDown(-1);
                customizeRentPriceTitle.setUp(-1);
            }
        } else {
            customizeRentPriceTitle.setDown(-1);
            customizeRentPriceTitle.setUp(-1);
        }
        rentList.add(customizeRentPriceTitle);
        SettingTitle customizeAreaTitle = new SettingTitle();
        customizeAreaTitle.setTitle(getString(R.string.custom_area_range));
        // Seeded the same way from the stored area.
        if (filterEntity != null) {// 编辑修改状态
            if (!"-1--1".equals(filterEntity.getArea())) {
                customizeAreaTitle
                        .setDown(Integer.valueOf(filterEntity.getArea().split("-")[0]));
                customizeAreaTitle.setUp(Integer.valueOf(filterEntity.getArea()
                        .split("-")[1]));
            } else {
                customizeAreaTitle.setDown(-1);
                customizeAreaTitle.setUp(-1);
            }
        } else {
            customizeAreaTitle.setDown(-1);
            customizeAreaTitle.setUp(-1);
        }
        areaList.add(customizeAreaTitle);
        String[] roomArrays = getResources().getStringArray(R.array.arr_room);
        // Every spinner defaults to position 0, and new mode keeps all of them.
        int sectionDistrict = 0;// 默认
        int sectionDistrictChild = 0;
        int sectionPrice = 0;
        int sectionRoom = 0;
        int sectionSize = 0;
        /**
         * 选中指定int
         */
        if (filterEntity != null) {// 编辑修改状态
            // Finds the stored district by title, then its child position, and records the pair in
            // map so that the district spinner's first onItemSelected selects the same child.
            for (int i = 0; i < districtChilds.size(); i++) {
                SettingDistrictChild item = districtChilds.get(i);
                if (item.getTitle().equals(filterEntity.getDistrict1())) {
                    sectionDistrict = i;
                    ArrayList<String> children = item.getChildren();
                    for (int j = 0; j < children.size(); j++) {
                        String dString = children.get(j);
                        if (dString.equals(filterEntity.getDistrict2())) {
                            sectionDistrictChild = j;
                            break;
                        }
                    }
                    map.put(item, sectionDistrictChild);
                    break;
                }
            }
            // The price position is looked up in the list that matches the stored type; any other
            // type leaves it at 0.
            String type = filterEntity.getType();
            if ("sale".equals(type)) {// 出售
                sectionPrice = getEqualItemSection(filterEntity.getPrice(), saleList);
            } else if ("rent".equals(type)) {// 出租
                sectionPrice = getEqualItemSection(filterEntity.getPrice(), rentList);
            }
            // The room is matched by exact string against arr_room; no match keeps position 0.
            String roomrl = filterEntity.getRealRoom();
            for (int i = 0; i < roomArrays.length; i++) {
                String room = roomArrays[i];
                if (roomrl.equals(room)) {
                    sectionRoom = i;
                    break;
                }
            }
            sectionSize = getEqualItemSection(filterEntity.getArea(), areaList);
        }
        sizeAdapter = new FilterSpinnerAdditionAdapter(
                getApplicationContext(),
                R.layout.simple_list_item,
                areaList,
                getString(R.string.calculator_meters),
                getString(R.string.custom_area_range));
        sizeAdapter.setDropDownViewResource(R.layout.simple_list_dropdown_item);
        sizeAdapter.addHelperListener(this);
        sizeSpinner.setAdapter(sizeAdapter);
        // When the stored value is the custom entry, the adapter also records it as its last
        // position, so cancelling the range dialog later returns to it and not to position 0.
        if (sectionSize != sizeSpinner.getCount() - 1) {
            sizeSpinner.setSelection(sectionSize);
        } else {
            sizeSpinner.setSelection(sizeSpinner.getCount() - 1);
            sizeAdapter.setLastPosition(sizeSpinner.getCount() - 1);
        }
        rentAdapter = new FilterSpinnerAdditionAdapter(
                getApplicationContext(), R.layout.simple_list_item, rentList,
                getString(R.string.calculator_unit_yuan),
                getString(R.string.custom_price_range));
        rentAdapter.addHelperListener(this);
        rentAdapter.setDropDownViewResource(R.layout.simple_list_dropdown_item);
        saleAdapter = new FilterSpinnerAdditionAdapter(
                getApplicationContext(), R.layout.simple_list_item, saleList,
                getString(R.string.calculator_unit),
                getString(R.string.custom_price_range));
        saleAdapter.addHelperListener(this);
        saleAdapter.setDropDownViewResource(R.layout.simple_list_dropdown_item);
        // The price adapter follows the radio that is checked now; with neither checked,
        // priceSpinner gets no adapter here.
        switch (rentState.getCheckedRadioButtonId()) {
            case R.id.radio_sale:
                priceSpinner.setAdapter(saleAdapter);
                if (sectionPrice != priceSpinner.getCount() - 1) {
                    priceSpinner.setSelection(sectionPrice);
                } else {
                    priceSpinner.setSelection(priceSpinner.getCount() - 1);
                    saleAdapter.setLastPosition(priceSpinner.getCount() - 1);
                }
                break;

            case R.id.radio_rent:
                priceSpinner.setAdapter(rentAdapter);
                if (sectionPrice != priceSpinner.getCount() - 1) {
                    priceSpinner.setSelection(sectionPrice);
                } else {
                    priceSpinner.setSelection(priceSpinner.getCount() - 1);
                    rentAdapter.setLastPosition(priceSpinner.getCount() - 1);
                }
                break;

            default:
                break;
        }
        // The child spinner is first filled from the selected district's children, with the stored
        // child selected.
        ArrayList<String> children = districtChilds.get(sectionDistrict)
                .getChildren();
        districtAdapterChild = new SpinnerAdapterHelper<String>(
                getApplicationContext(), R.layout.simple_list_item, children);
        districtAdapterChild.addHelperListener(this);
        // Automatic change notifications are turned off for this first child adapter.
        districtAdapterChild.setAutoSetNotifyFlag(false);
        districtAdapterChild.setNotifyOnChange(false);
        districtAdapterChild
                .setDropDownViewResource(R.layout.simple_list_dropdown_item);
        districtSpinner2.setAdapter(districtAdapterChild);
        districtSpinner2.setSelection(sectionDistrictChild);
        // Selecting the district below makes onItemSelected rebuild the child adapter, using the
        // position kept in map.
        districtAdapter = new FilterSpinnerDistrictAdapter(
                getApplicationContext(), R.layout.simple_list_item,
                districtChilds);
        districtAdapter.setDropDownViewResource(R.layout.simple_list_dropdown_item);
        districtAdapter.addHelperListener(this);
        districtSpinner.setAdapter(districtAdapter);
        districtSpinner.setSelection(sectionDistrict);
        roomAdapter = new SpinnerAdapterHelper<String>(
                getApplicationContext(), R.layout.simple_list_item, roomArrays);
        roomAdapter.addHelperListener(this);
        roomAdapter.setDropDownViewResource(R.layout.simple_list_dropdown_item);
        roomSpinner.setAdapter(roomAdapter);
        roomSpinner.setSelection(sectionRoom);
        districtSpinner.setOnItemSelectedListener(this);
    }

    /**
     * 查找范围（下限-上限）与 target 相同的项的位置
     *
     * @param target   下限-上限 形式的范围
     * @param provinve 待查找的范围列表
     * @return 匹配项的位置；无匹配时 target 为 -1--1 返回 0，否则返回 -1
     */
    private int getEqualItemSection(String target,
                                    ArrayList<SettingTitle> provinve) {
        // Compares each item's "down-up" text with target, for example target "0-50" matches an
        // item with down 0 and up 50 at index 2 and returns 2; the first match wins.
        for (int i = 0; i < provinve.size(); i++) {
            SettingTitle item = provinve.get(i);
            if ((item.getDown() + "-" + item.getUp()).equals(target)) {
                return i;
            }
        }
        if ("-1--1".equals(target)) {
            return 0;
        }
        return -1;
    }

    /**
     * Result 1 together with the updated item is returned only when editing an entry whose id is
     * not empty. Otherwise the result is RESULT_OK.
     */
    public void saveDateCallBack() {
        // The updated item is put back into the launching intent under the same "homespecial" key
        // it came in with.
        hideDialog();
        if (filterEntity != null
                && filterEntity.getId() != null
                && !filterEntity.getId().equals("")) {// 编辑修改状态
            getIntent().putExtra("homespecial", homeSpecialItem);
            setResult(1, getIntent());
        } else {// 新增状态
            setResult(RESULT_OK);
        }
        finish();
    }

    public void deleteDateCallBack() {
        // Deletion returns result 1 without any data.
        hideDialog();
        setResult(1);
        finish();
    }

    public void cancelDialogCallBack() {
        // Only closes the progress dialog; the activity stays open.
        hideDialog();
    }

    @Override
    public void onClick(View v) {
        // The delete button only gets this listener in edit mode, so btn_delete arrives here only
        // when an entry is loaded.
        switch (v.getId()) {
            case R.id.btn_add:
                addCommunity();
                break;
            case R.id.btn_delete:
                deleteSure();
                break;
            default:
                break;
        }
    }

    protected void deleteSure() {
        // The activity is passed as the positive-button listener, so a confirmation lands in
        // onClick(DialogInterface, int); the message is formatted with the entry's title.
        DialogsAlertDialogWithButtonsFragment dialog = new DialogsAlertDialogWithButtonsFragment();
        dialog.setPositiveButton(this, R.string.delete);
        String message = getString(R.string.delete_special_message);
        dialog.setMessage(String.format(message, filterEntity.getTitle()));
        dialog.show(this);
    }

    /**
     * 添加小区
     */
    private void addCommunity() {
        // At three communities, no further pick is started.
        if (communities != null && communities.size() >= 3) {
            Toast.makeText(getApplicationContext(), "达到指定小区上限(3个)", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(SpecialCustomActivity.this,
                SearchCommunityActivity.class);
        // Position 0 of either district spinner sends an empty string, so the community search is
        // not narrowed by that level.
        if (districtSpinner.getSelectedItemPosition() == 0) {
            intent.putExtra("district", "");
        } else {
            SettingDistrictChild settingDistrictChild = (SettingDistrictChild) districtSpinner
                    .getSelectedItem();
            if (settingDistrictChild != null) {
                intent.putExtra("district", settingDistrictChild.getTitle());
            } else {
                intent.putExtra("district", "");
            }
        }
        if (districtSpinner2.getSelectedItemPosition() == 0) {
            intent.putExtra("region", "");
        } else {
            intent.putExtra("region", districtSpinner2.getSelectedItem()
                    .toString());
        }
        // The picked community comes back through onActivityResult under PICK_COMMUNITY.
        startActivityForResult(intent, PICK_COMMUNITY);
    }

    @Override
    public void onItemSelected(AdapterView<?> spinner, View arg1, int pos, long id) {
        // Dispatches on the spinner's id.
        switch (spinner.getId()) {
            case R.id.filter_spinner_district:
                // For example, if getSettingCallBack stored district X with child 2, the first
                // selection of X selects child 2; choosing Y afterwards finds no entry and uses 0,
                // and map then holds only Y.
                SettingDistrictChild item = (SettingDistrictChild) spinner.getAdapter().getItem(pos);
                Integer section = map.get(item);
                //第一次加载的时候为空
                section = (section == null ? 0 : section);
                map.clear();
                map.put(item, section);
                ArrayList<String> children = item.getChildren();
                // A new child adapter is built on every district selection, so the second spinner
                // always lists the current district's children.
                districtAdapterChild = new SpinnerAdapterHelper<String>(getApplicationContext(), R.layout.simple_list_item, children);
                districtAdapterChild.setDropDownViewResource(R.layout.simple_list_dropdown_item);
                districtAdapterChild.addHelperListener(this);
                districtSpinner2.setAdapter(districtAdapterChild);
                districtSpinner2.setSelection(section);
                break;

            case R.id.filter_spinner_price:
                // The range dialog opens only after a touch; sign 0 is sale and sign 1 is rent,
                // which choose the dialog's hints.
                if (show) {
                    switch (rentState.getCheckedRadioButtonId()) {
                        case R.id.radio_sale:
                            createCustomDialog(pos, priceSpinner, saleAdapter, 0);
                            break;
                        case R.id.radio_rent:
                            createCustomDialog(pos, priceSpinner, rentAdapter, 1);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case R.id.filter_spinner_size:
                // Sign 2 selects the area wording in the dialog.
                if (show) {
                    createCustomDialog(pos, sizeSpinner, sizeAdapter, 2);
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    @Override
    public void onCreateView(Object data, View root, TextView tv,
                             SpinnerAdapterHelper adapter) {
        // The label falls back to R.string.buxian for unrecognised data; a label equal to that
        // string gets the tip colour, and any other label gets the checked colour.
        String titleString = getString(R.string.buxian);
        if (data instanceof String) {
            titleString = (String) data;
        } else if (data instanceof SettingTitle) {
            SettingTitle title = (SettingTitle) data;
            titleString = title.getTitle();
        } else if (data instanceof SettingDistrictChild) {
            SettingDistrictChild child = (SettingDistrictChild) data;
            titleString = child.getTitle();
        }
        if (titleString.equals(getString(R.string.buxian))) {
            tv.setTextColor(getResources().getColor(R.color.home_special_top_tip));
        } else {
            tv.setTextColor(getResources().getColor(R.color.spinner_checked));
        }
    }

    @Override
    public void onCreateDropDownView(Object data, View root, TextView tv,
                                     SpinnerAdapterHelper adapter) {
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Serves both rentState and purposeState: sale and rent swap the price adapter, shop and
        // factory reset the room spinner to position 0, grey its label and make it unclickable,
        // and any other purpose id restores it.
        switch (checkedId) {
            case R.id.radio_sale:
                priceSpinner.setAdapter(saleAdapter);
                break;

            case R.id.radio_rent:
                priceSpinner.setAdapter(rentAdapter);
                break;

            case R.id.radio_shop:
            case R.id.radio_factory:
                tv_room.setTextColor(Color.parseColor("#A8A9AA"));
                roomSpinner.setSelection(0);
                roomSpinner.setClickable(false);
                break;
            default:
                tv_room.setTextColor(Color.parseColor("#5A5A5A"));
                roomSpinner.setClickable(true);
                break;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Runs after the delete confirmation; deleteDateCallBack closes the progress dialog and
        // the activity.
        showDialog();
        mControl.deleteCustomSpecial(homeSpecialItem);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // On focus, an empty title field receives its hint as real text with the cursor at the
        // end, so the default numbered title can be saved or edited.
        if (hasFocus) {
            EditText eText = (EditText) v;
            if (eText.getText() == null || eText.getText().toString().equals("")) {
                eText.setText(eText.getHint());
                eText.setSelection(eText.getHint().length());
            }
        }
    }


    /**
     * 当用户选择了自定义的时候，弹出Dialog来提示用户输入数据信息
     *
     * @param pos
     * @param spinnerChnage
     * @param adapter
     * @param dialogSign    //总共有三个Selector，0：出售，1：出租，2：面积
     */
    public void createCustomDialog(int pos, final MySpinner spinnerChnage, final FilterSpinnerAdditionAdapter adapter, int dialogSign) {
        final int position = pos;
        final int type = dialogSign;
        /**
         * 当且仅当不为自定义的时候，不弹出对话框
         */
        if (position != adapter.getCount() - 1) {
            return;
        }
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.spinner_dialog_layout, null);
        TextView nextTitle = (TextView) view.findViewById(R.id.title);
        final EditText upView = (EditText) view.findViewById(R.id.up_number);
        final EditText downView = (EditText) view.findViewById(R.id.down_number);
        // The sign chooses the title and hints: 0 and 1 both show the price title with different
        // unit hints, and 2 shows area.
        if (type == 0) {
            nextTitle.setText(R.string.price_range);
            upView.setHint(getString(R.string.up_price));
            downView.setHint(getString(R.string.down_price));
        } else if (type == 1) {
            nextTitle.setText(R.string.price_range);
            upView.setHint(getString(R.string.up_price_unit));
            downView.setHint(getString(R.string.down_price_unit));
        } else if (type == 2) {
            nextTitle.setText(R.string.area_range);
            upView.setHint(getString(R.string.up_area));
            downView.setHint(getString(R.string.down_area));
        }
        downView.setFocusable(true);
        downView.setFocusableInTouchMode(true);
        downView.requestFocus();
        // The keyboard request is delayed 300 ms so it comes after the dialog built below is
        // shown; the timer cancels itself after one run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) downView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(downView, 0);
                timer.cancel();
            }
        }, 300);

        // Cancelling the dialog with back or a touch outside returns the spinner to the adapter's
        // last confirmed position.
        new AlertDialog.Builder(this)
                .setView(view)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        spinnerChnage.setSelection(adapter.getLastPosition());
                    }
                })
                .setPositiveButton(getString(R.string.appkefu_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Either bound left empty resets the spinner to position 0 and shows the
                        // matching empty-value toast; nothing is stored.
                        String upT = upView.getText().toString();
                        String downT = downView.getText().toString();
                        boolean flag = false;
                        /**
                         * 任意一个Text为空的时候做标记
                         */
                        if ("".equals(upT)) {
                            flag = true;
                            upT = "0";
                        }
                        if ("".equals(downT)) {
                            flag = true;
                            downT = "0";
                        }
                        if (flag) {
                            /**
                             * 当且仅当任意一个editText内容为空的时候，执行以下语句
                             * 1、恢复Spinner的位置
                             * 2、根据类型弹出相关提示信息
                             */
                            spinnerChnage.setSelection(0);
                            if (type == 0 || type == 1) {
                                Toast.makeText(SpecialCustomActivity.this, R.string.empty_price, Toast.LENGTH_SHORT).show();
                            } else if (type == 2) {
                                Toast.makeText(SpecialCustomActivity.this, R.string.empty_area, Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }

                        // downS starts at -1, so a failed parse is caught by the range check
                        // below.
                        int upS = 0;
                        int downS = -1;
                        try {
                            upS = Integer.valueOf(upT);
                            downS = Integer.valueOf(downT);
                        } catch (NumberFormatException e) {
                            // A value that is not an int leaves downS at -1, so the error branch below handles it.
                        }
                        /**
                         * down比up大或down小于0时，恢复Spinner位置、收起软键盘并提示错误；
                         * 否则保存输入的范围并收起软键盘
                         */
                        if (downS > upS || downS < 0)/* 按数据是否合逻辑 */ {
                            spinnerChnage.setSelection(0);
                            String errorWords = "";
                            if (type == 0) {
                                errorWords = getString(R.string.price_error);
                            } else if (type == 1) {
                                errorWords = getString(R.string.price_error);
                            } else if (type == 2) {
                                errorWords = getString(R.string.area_error);
                            }
                            showSysSoftKeybord(false);
                            Toast.makeText(SpecialCustomActivity.this, errorWords, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The bounds are written into the custom entry itself, so its label and
                        // the "down-up" string built in saveDate show them, for example 200 and
                        // 500 give "200-500"; recording the last position makes this entry the
                        // confirmed choice.
                        SettingTitle settingTitle = (SettingTitle) adapter.getItem(position);
                        settingTitle.setUp(upS);
                        settingTitle.setDown(downS);
                        adapter.setLastPosition(position);
                        adapter.notifyDataSetChanged();
                        showSysSoftKeybord(false);
                    }
                })
                .setNegativeButton(getString(R.string.appkefu_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If the custom entry was not already the confirmed choice, the spinner
                        // goes back to the previous one; otherwise the dialog is simply closed.
                        showSysSoftKeybord(false);
                        /**
                         * 当取消选择的时候，selection有两种选择
                         * 1、跳回上次选择的spinner
                         * 2、关闭对话框
                         */
                        if (position != adapter.getLastPosition()) {
                            spinnerChnage.setSelection(adapter.getLastPosition());
                        } else {
                            dialog.dismiss();
                        }
                    }
                })
                .create().show();
    }

    /**
     * 当检测到输入框中没有数据的时候移除不必要的View
     */
    private CommunityLinear.TextNullListener getTextNullListener() {
        // nullCallBack hides the add button; filledCallBack removes rows with empty text and shows
        // the add button again when fewer than three rows remain.
        return new CommunityLinear.TextNullListener() {
            @Override
            public void nullCallBack() {
                btn_add.setVisibility(View.GONE);
            }

            @Override
            public void filledCallBack() {
                int count = ll_containerLayout.getChildCount();
                for (int i = 0; i < count; i++) {
                    CommunityLinear linear = (CommunityLinear) ll_containerLayout.getChildAt(i);
                    String regionString = linear.getText();
                    if ("".equals(regionString)) {
                        ll_containerLayout.removeViewAt(i);
                        count--;
                    }
                }
                if (ll_containerLayout.getChildCount() < 3) {
                    btn_add.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void closeKeyboard() {
                // Hides the keyboard from the window of the view that currently has focus, and
                // only while the input method is active.
                InputMethodManager imm = (InputMethodManager) SpecialCustomActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(SpecialCustomActivity.this.getCurrentFocus().getWindowToken(), 0);
                }
            }

            @Override
            public void setAutoComplete(String str, CommunityLinear linear) {
                // Asks the controller for suggestions matching the typed text for this row;
                // autoCallBack later fills the row's list.
                mControl.getSuggestCommunity("", "", str, linear);
            }
        };
    }


    @Override
    protected void onResume() {
        // Cleared on every resume, so the range dialog waits for a new touch on price or size.
        show = false;
        super.onResume();
    }

    /**
     * 是否显示系统软键盘
     */
    private void showSysSoftKeybord(boolean isShowSoftkeybord) {
        // true toggles the soft keyboard; false hides it from the window of the currently focused
        // view.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isShowSoftkeybord) {
            imm.toggleSoftInput(0, 2);
        } else {
            imm.hideSoftInputFromWindow(SpecialCustomActivity.this.getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the spinner still handle the touch and open normally.
        show = true;
        return false;
    }

    public void autoCallBack() {
        // Reads the suggestion list and the target row that were stored in mModel under
        // "communities" and "view", then shows the list in that row's auto-complete view.
        ArrayList<String> entities = (ArrayList<String>) mModel.getList(new ModelMap.GString("communities"));
        CommunityLinear linear = (CommunityLinear) mModel.get(new ModelMap.GString("view"));
        linear.getAutoView().setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, entities));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PICK_COMMUNITY:
                // Cancelled picks, and names that are already in the list, are ignored.
                if (resultCode != RESULT_OK) {
                    return;
                }
                if (data != null) {
                    Object obj = data.getSerializableExtra("community");
                    CommunityEntity entity = (CommunityEntity) obj;
                    String name = entity.getCommunity();
                    if (communities != null && communities.contains(name)) {
                        return;
                    }
                    // Each picked community gets a removable row, wired the same way as the rows
                    // initDate builds.
                    CommunityLinear ll_linear = (CommunityLinear) getLayoutInflater().inflate(R.layout.edittext);
                    ll_linear.setTag(ll_linear);
                    ll_linear.setValue(name);
                    ll_linear.setListenerRemoveCommunity(new CommunityLinear.RemoveCommunityListener() {
                        @Override
                        public void remove(LinearLayout linear, String text) {
                            communities.remove(text);
                            linear.setVisibility(View.GONE);
                            btn_add.setVisibility(View.VISIBLE);
                        }
                    });
                    ll_containerLayout.addView(ll_linear);
                    if (communities == null) {
                        communities = new ArrayList<String>();
                    }
                    communities.add(name);
                    // Reaching exactly three names hides the add button.
                    if (communities.size() == 3) {
                        btn_add.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    /**
     * Trims the title to maxLen characters while the user types and keeps the cursor within the
     * shortened text.
     */
    private class MaxLengthWatcher implements TextWatcher {
        private int maxLen = 10;
        private EditText editText = null;

        public MaxLengthWatcher(int maxLen, EditText editText) {
            this.maxLen = maxLen;
            this.editText = editText;
        }

        public void afterTextChanged(Editable arg0) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Reads the field's own text rather than s, so the length checked is the whole current
            // title.
            Editable editable = editText.getText();
            int len = editable.length();

            // For example, 12 characters with the cursor at 12 keep the first 10 and move the
            // cursor to 10; setText calls this watcher again, but the length is then 10 and
            // nothing more is trimmed.
            if (len > maxLen) {
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                String newStr = str.substring(0, maxLen);
                editText.setText(newStr);
                editable = editText.getText();
                int newLen = editable.length();
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                Selection.setSelection(editable, selEndIndex);
                Toast.makeText(SpecialCustomActivity.this, "条件名称请不要超过10个字", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
