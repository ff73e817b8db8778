/*
 * Builds a house-search filter screen. Radio groups choose sale or rent and the ownership value,
 * and spinners choose district, sub-district, room count, price and area. Tapping the filter
 * button packs the choices into a FilterEntity and opens the result activity. Spinner data arrives
 * asynchronously: onActivityCreated asks the control for settings the first time, and
 * getSettingCallBack builds the adapters, which stay in fields and are reattached when the view is
 * recreated. The last price or area entry opens a custom range dialog, but only after the user has
 * touched that spinner, which the show flag tracks.
 */
package com.dalmevio.beaver.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.activity.CustomFilterResultActivity;
import com.dalmevio.beaver.adaper.FilterSpinnerAdditionAdapter;
import com.dalmevio.beaver.adaper.FilterSpinnerDistrictAdapter;
import com.dalmevio.beaver.adaper.SpinnerAdapterHelper;
import com.dalmevio.beaver.control.FilterControl;
import com.dalmevio.beaver.entity.SettingDistrictChild;
import com.dalmevio.beaver.entity.SettingTitle;
import com.dalmevio.beaver.vo.FilterEntity;
import com.dalmevio.beaver.widget.MySpinner;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.AdapterView;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.RadioButton;
import org.holoeverywhere.widget.Spinner;

/**
 * Acts as its own listener for spinner selection, radio changes, button clicks, touches and
 * adapter row rendering, so the callbacks branch on the view or radio id they receive to tell
 * sources apart.
 */
public class CustomFilterFragment extends BaseAsynFragment<FilterControl>
        implements AdapterView.OnItemSelectedListener, View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, SpinnerAdapterHelper.AdapterHelperListener,
        View.OnTouchListener {
    private RadioGroup rentState;
    private RadioGroup belongState;
    private Spinner roomSpinner;
    private MySpinner priceSpinner;
    private MySpinner sizeSpinner;
    private Spinner districtSpinner;
    private Spinner districtSpinner2;
    private LinearLayout filter;
    /**
     * True once the user has touched the price or size spinner since the last onResume. Selections
     * made while it is false, such as those a Spinner reports after an adapter is set, never open
     * the custom range dialog.
     */
    private boolean show;
    private View rootView;

    /**
     * Adapters are kept in fields so onActivityCreated can reattach them to a recreated view
     * without requesting settings again.
     */
    private FilterSpinnerDistrictAdapter districtAdapter;
    private SpinnerAdapterHelper<String> districtAdapterChild;
    private SpinnerAdapterHelper<String> roomAdapter;
    private FilterSpinnerAdditionAdapter sizeAdapter;
    /**
     * saleAdapter and rentAdapter both feed priceSpinner, and the one attached follows the checked
     * rentState button.
     */
    private FilterSpinnerAdditionAdapter saleAdapter;
    private FilterSpinnerAdditionAdapter rentAdapter;
    private int lastPosition;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(getActivity(),"CLICK_CLIENT_FILTER");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the container's layout params are not
        // applied to the root element.
        rootView = inflater.inflate(R.layout.fragment_custom_filter, null);
        // Order matters: initView must fill the view fields before initListener attaches listeners
        // to them.
        initView(rootView);
        initListener();
        initDate(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lastPosition = 0;
        // A null sizeAdapter means getSettingCallBack has not run yet, so settings are requested.
        // Otherwise the adapters built earlier are attached to the new views.
        if (sizeAdapter == null) {
            mControl.getSetting();
        } else {
            sizeSpinner.setAdapter(sizeAdapter);
            // Picks the price adapter that matches whichever of sale or rent is checked now. With
            // neither checked, the price spinner gets no adapter here.
            switch (rentState.getCheckedRadioButtonId()) {
                case R.id.radio_sale:
                    priceSpinner.setAdapter(saleAdapter);
                    break;
                case R.id.radio_rent:
                    priceSpinner.setAdapter(rentAdapter);
                    break;
            }
            districtSpinner2.setAdapter(districtAdapterChild);
            districtSpinner.setAdapter(districtAdapter);
            roomSpinner.setAdapter(roomAdapter);
        }
    }

    private void initListener() {
        // roomSpinner and districtSpinner2 get no selection listener, so their values are only
        // read when the filter button is clicked.
        districtSpinner.setOnItemSelectedListener(this);
        priceSpinner.setOnItemSelectedListener(this);
        sizeSpinner.setOnItemSelectedListener(this);
        this.rentState.setOnCheckedChangeListener(this);
        filter.setOnClickListener(this);
        // The touch listeners only set the show flag and return false, so the spinners still
        // handle the touch and open as usual.
        priceSpinner.setOnTouchListener(this);
        sizeSpinner.setOnTouchListener(this);
    }

    private void initDate(View rootView) {
    }

    private void initView(View rootView) {
        this.rentState = (RadioGroup) rootView.findViewById(R.id.rg_rentstate);
        this.belongState = (RadioGroup) rootView.findViewById(R.id.rg_belong);
        this.roomSpinner = (Spinner) rootView.findViewById(R.id.filter_spinner_room);
        this.priceSpinner = (MySpinner) rootView.findViewById(R.id.filter_spinner_price);
        this.sizeSpinner = (MySpinner) rootView.findViewById(R.id.filter_spinner_size);
        this.districtSpinner = (Spinner) rootView.findViewById(R.id.filter_spinner_district);
        this.districtSpinner2 = (Spinner) rootView.findViewById(R.id.filter_spinner_district_child);
        this.filter = (LinearLayout) rootView.findViewById(R.id.btn_filter);

    }

    /**
     * Expects a bundle with four serializable lists under districtList, areaList, rentList and
     * saleList. A missing key leaves null, and the add calls below would then throw.
     */
    public void getSettingCallBack(Bundle param) {
        ArrayList<SettingDistrictChild> districtList = (ArrayList<SettingDistrictChild>) param.getSerializable("districtList");
        ArrayList<SettingTitle> areaList = (ArrayList<SettingTitle>) param.getSerializable("areaList");
        ArrayList<SettingTitle> rentList = (ArrayList<SettingTitle>) param.getSerializable("rentList");
        ArrayList<SettingTitle> saleList = (ArrayList<SettingTitle>) param.getSerializable("saleList");

        // The sale, rent and area lists get an extra 0 to 0 entry as their last item. Choosing the last
        // position opens the custom range dialog, which then overwrites this entry's bounds.
        SettingTitle saleFinal = new SettingTitle();
        saleFinal.setTitle(getString(R.string.custom_price_range));
        saleFinal.setDown(0);
        saleFinal.setUp(0);
        saleList.add(saleFinal);
        SettingTitle areaFinal = new SettingTitle();
        areaFinal.setTitle(getString(R.string.custom_area_range));
        areaFinal.setDown(0);
        areaFinal.setUp(0);
        areaList.add(areaFinal);
        SettingTitle rentFinal = new SettingTitle();
        rentFinal.setTitle(getString(R.string.custom_price_range));
        rentFinal.setDown(0);
        rentFinal.setUp(0);
        rentList.add(rentFinal);
        sizeAdapter = new FilterSpinnerAdditionAdapter(getSupportActivity(), R.layout.simple_list_item, areaList,
                getString(R.string.calculator_meters), getString(R.string.custom_area_range));
        sizeAdapter.setDropDownViewResource(R.layout.simple_list_dropdown_item);
        sizeAdapter.addHelperListener(this);
        sizeSpinner.setAdapter(sizeAdapter);

        rentAdapter = new FilterSpinnerAdditionAdapter(getSupportActivity(), R.layout.simple_list_item, rentList,
                getString(R.string.calculator_unit_yuan), getString(R.string.custom_price_range));
        rentAdapter.addHelperListener(this);
        rentAdapter.setDropDownViewResource(R.layout.simple_list_dropdown_item);

        saleAdapter = new FilterSpinnerAdditionAdapter(getSupportActivity(), R.layout.simple_list_item, saleList,
                getString(R.string.calculator_unit), getString(R.string.custom_price_range));
        saleAdapter.addHelperListener(this);
        saleAdapter.setDropDownViewResource(R.layout.simple_list_dropdown_item);
        // The price spinner starts with the sale list, and onCheckedChanged swaps in rentAdapter
        // when rent is checked.
        priceSpinner.setAdapter(saleAdapter);

        // The sub-district spinner is first filled from the first district's children, so
        // districtList must not be empty or get(0) throws.
        ArrayList<String> childDistrict = districtList.get(0).getChildren();
        districtAdapterChild = new SpinnerAdapterHelper<>(getSupportActivity(), R.layout.simple_list_item, childDistrict);
        districtAdapterChild.addHelperListener(this);
        // With setNotifyOnChange(false), later add or remove calls on this adapter would not
        // refresh the spinner by themselves. The child adapters rebuilt in onItemSelected do not
        // set these flags.
        districtAdapterChild.setAutoSetNotifyFlag(false);
        districtAdapterChild.setNotifyOnChange(false);
        districtAdapterChild.setDropDownViewResource(R.layout.simple_list_dropdown_item);
        districtSpinner2.setAdapter(districtAdapterChild);

        districtAdapter = new FilterSpinnerDistrictAdapter(getSupportActivity(), R.layout.simple_list_item, districtList);
        districtAdapter.setDropDownViewResource(R.layout.simple_list_dropdown_item);
        districtAdapter.addHelperListener(this);
        districtSpinner.setAdapter(districtAdapter);

        // Room choices come from a fixed string array resource, not from the settings bundle.
        roomAdapter = new SpinnerAdapterHelper<>(getSupportActivity(), R.layout.simple_list_item,
                getResources().getStringArray(R.array.arr_room));
        roomAdapter.addHelperListener(this);
        roomAdapter.setDropDownViewResource(R.layout.simple_list_dropdown_item);
        roomSpinner.setAdapter(roomAdapter);

    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        switch (parent.getId()) {
            case R.id.filter_spinner_district:
                // Changing the district replaces the child adapter with one built from that
                // district's children and moves the sub-district to its first item. This keeps a
                // sub-district of the previous district from staying selected.
                SettingDistrictChild districtItem = (SettingDistrictChild) parent.getAdapter().getItem(position);
                ArrayList<String> childDistrict = districtItem.getChildren();
                districtAdapterChild = new SpinnerAdapterHelper<>(getSupportActivity(), R.layout.simple_list_item, childDistrict);
                districtAdapterChild.setDropDownViewResource(R.layout.simple_list_dropdown_item);
                districtAdapterChild.addHelperListener(this);
                districtSpinner2.setAdapter(districtAdapterChild);
                districtSpinner2.setSelection(0);
                break;
            case R.id.filter_spinner_price:
                // Without a prior touch, show stays false, and selections caused by setAdapter or
                // setSelection are ignored here. The last argument tells createCustomDialog which
                // hints and messages to use: 0 for sale price, 1 for rent price, 2 for area.
                if (show)
                    switch (rentState.getCheckedRadioButtonId()) {
                        case R.id.radio_sale:
                            createCustomDialog(position, priceSpinner, saleAdapter, 0);
                            break;
                        case R.id.radio_rent:
                            createCustomDialog(position, priceSpinner, rentAdapter, 1);
                            break;
                    }
                break;
            case R.id.filter_spinner_size:
                if (show)
                    createCustomDialog(position, sizeSpinner, sizeAdapter, 2);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        Log.d("no", "nothing:" + saleAdapter.getLastPosition());
    }

    @Override
    public void onClick(View v) {
        FilterEntity item = new FilterEntity();
        // With neither sale nor rent checked, the type stays unset on the entity and in the state
        // extra.
        switch (rentState.getCheckedRadioButtonId()) {
            case R.id.radio_sale:
                item.setType("sale");
                break;
            case R.id.radio_rent:
                item.setType("rent");
                break;
        }
        int radioButtonId = belongState.getCheckedRadioButtonId();

        // belongState must have a checked button. The ownership value sent is that button's
        // visible text.
        RadioButton belongRb = (RadioButton) rootView.findViewById(radioButtonId);
        item.setBelong(belongRb.getText().toString());
        // The spinners must have adapters by now, because getSelectedItem returns null before
        // getSettingCallBack has run.
        SettingDistrictChild district1 = (SettingDistrictChild) districtSpinner.getSelectedItem();
        item.setDistrict1(district1.getTitle());
        item.setDistrict2(districtSpinner2.getSelectedItem().toString());
        SettingTitle price = (SettingTitle) priceSpinner.getSelectedItem();
        // An upper bound of -1 sends an empty price. Otherwise the bounds are joined with a
        // hyphen, so down 100 and up 500 give 100-500, and a custom range accepted in the dialog
        // is sent the same way.
        if (price.getUp() == -1) {
            item.setPrice("");
        } else {
            item.setPrice(price.getDown() + "-" + price.getUp());
        }
        item.setRoom(roomSpinner.getSelectedItem().toString());
        SettingTitle area = (SettingTitle) sizeSpinner.getSelectedItem();
        if (area.getUp() == -1) {
            item.setArea("");
        } else {
            item.setArea(area.getDown() + "-" + area.getUp());
        }
        Intent intent = new Intent(getSupportActivity(), CustomFilterResultActivity.class);
        // The type is sent twice: inside the entity and as the separate state extra.
        intent.putExtra("filter", item);
        intent.putExtra("state", item.getType());
        startActivity(intent);
    }

    /**
     * Setting the other adapter also moves the selection into the new list, so a chosen price
     * range does not carry over between sale and rent.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radio_sale:
                priceSpinner.setAdapter(saleAdapter);
                break;
            case R.id.radio_rent:
                priceSpinner.setAdapter(rentAdapter);
                break;
        }
    }

    /**
     * Colors the text view an adapter passes in. The title comes from a String, SettingTitle or
     * SettingDistrictChild item, and any other item counts as the buxian string. A title equal to
     * buxian gets the home_special_top_tip color, and every other title gets spinner_checked.
     */
    @Override
    public void onCreateView(Object item, View rootView, TextView tv, SpinnerAdapterHelper adapter) {
        String title = getString(R.string.buxian);
        if (item instanceof String) {
            title = (String) item;
        } else if (item instanceof SettingTitle) {
            SettingTitle settingTitle = (SettingTitle) item;
            title = settingTitle.getTitle();
        } else if (item instanceof SettingDistrictChild) {
            SettingDistrictChild settingDistrictChild = (SettingDistrictChild) item;
            title = settingDistrictChild.getTitle();
        }
        if (title.equals(getString(R.string.buxian))) {
            tv.setTextColor(getResources().getColor(R.color.home_special_top_tip));
        } else {
            tv.setTextColor(getResources().getColor(R.color.spinner_checked));
        }

    }

    /**
     * Drop-down rows keep the adapter's default look.
     */
    @Override
    public void onCreateDropDownView(Object item, View rootView, TextView tv, SpinnerAdapterHelper adapter) {

    }

    @Override
    public void onResume() {
        // Cleared before super.onResume so that selections made while the fragment comes back do
        // not open the dialog until the user touches a spinner again.
        show = false;
        super.onResume();
    }

    /**
     * Acts only when position is the last item, the custom entry added in getSettingCallBack, and
     * does nothing for any other position. The priceSpinner and saleAdapter parameters shadow the
     * fields and may be the size spinner and size adapter. type selects the texts: 0 for sale
     * price, 1 for rent price, 2 for area.
     */
    public void createCustomDialog(final int position, final MySpinner priceSpinner, final
    FilterSpinnerAdditionAdapter saleAdapter, final int type) {
        if (position == (saleAdapter.getCount() - 1)) {
            LayoutInflater inflater = (LayoutInflater) getLayoutInflater();
            View Myview = inflater.inflate(R.layout.spinner_dialog_layout,
                    null);
            TextView titleView = (TextView) Myview.findViewById(R.id.title);
            final EditText upView = (EditText) Myview.findViewById(R.id.up_number);
            final EditText downView = (EditText) Myview.findViewById(R.id.down_number);
            if (type == 0) {
                titleView.setText(R.string.price_range);
                upView.setHint(getString(R.string.up_price));
                downView.setHint(getString(R.string.down_price));
            } else if (type == 1) {
                titleView.setText(R.string.price_range);

                upView.setHint(getString(R.string.up_price_unit));
                downView.setHint(getString(R.string.down_price_unit));
            } else if (type == 2) {
                titleView.setText(R.string.area_range);

                upView.setHint(getString(R.string.up_area));
                downView.setHint(getString(R.string.down_area));
            }

            // The lower-bound field takes focus first, so the delayed keyboard below opens for it.
            downView.setFocusable(true);
            downView.setFocusableInTouchMode(true);
            downView.requestFocus();
            // Show the soft keyboard shortly after the dialog appears
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager)
                            downView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(downView, 0);
                    // The timer cancels itself after its single run, which ends its thread.
                    timer.cancel();
                }
            }, 300);
            new AlertDialog.Builder(getSupportActivity()).
                    setView(Myview).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling by back press or an outside touch puts the spinner back on the
                    // last accepted position instead of leaving the custom entry selected.
                    priceSpinner.setSelection(saleAdapter.getLastPosition());
                }
            }).setPositiveButton(getString(R.string.appkefu_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String up = upView.getText().toString();
                    String down = downView.getText().toString();
                    boolean isFull = true;
                    // An empty field becomes 0 but marks the input as incomplete. For example, up
                    // 500 with an empty lower bound resets the spinner to 0 and shows the empty
                    // message.
                    if ("".equals(up)) {
                        up = "0";
                        isFull = false;
                    }
                    if ("".equals(down)) {
                        down = "0";
                        isFull = false;
                    }
                    if (!isFull) {
                        priceSpinner.setSelection(0);
                        if (type == 0 || type == 1) {
                            Toast.makeText(getSupportActivity(), R.string.empty_price, Toast.LENGTH_SHORT).show();
                        } else if (type == 2) {
                            Toast.makeText(getSupportActivity(), R.string.empty_area, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // The fields must hold digits that fit in an int. Otherwise the range is
                        // rejected and the spinner goes back to position 0.
                        int up_int;
                        int down_int;
                        try {
                            up_int = Integer.valueOf(up);
                            down_int = Integer.valueOf(down);
                        } catch (NumberFormatException e) {
                            priceSpinner.setSelection(0);
                            Toast.makeText(getSupportActivity(), type == 2 ? R.string.area_error
                                    : R.string.price_error, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Accepts only a lower bound of 0 or more that is strictly below the upper
                        // bound. 100 and 500 is stored, while 500 and 100, or two equal values,
                        // are rejected. The accepted bounds are written into the adapter's last
                        // item, and that position is saved as the last position so a later cancel
                        // returns to it.
                        if (down_int < up_int && (down_int >= 0)) {
                            SettingTitle tmp_price_item = (SettingTitle) saleAdapter.getItem(position);
                            tmp_price_item.setUp(up_int);
                            tmp_price_item.setDown(down_int);
                            saleAdapter.setLastPosition(position);
                            saleAdapter.notifyDataSetChanged();
                        } else {
                            priceSpinner.setSelection(0);
                            String errorWords = "";
                            if (type == 0 || type == 1) {
                                // An upper bound of 0 gets the dedicated zero message. For
                                // example, 0 and 0 fail down < up with up equal to 0 and show it.
                                errorWords = up_int == 0 ? getString(R.string.price_zero_error)
                                        : getString(R.string.price_error);
                            } else if (type == 2) {
                                errorWords = up_int == 0 ? getString(R.string.area_zero_error)
                                        : getString(R.string.area_error);
                            }
                            Toast.makeText(getSupportActivity(),
                                    errorWords, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }).setNegativeButton(getString(R.string.appkefu_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // If the dialog was reopened for a custom range already accepted, position
                    // equals the last position and the spinner stays where it is. Otherwise the
                    // spinner goes back to the last accepted item.
                    if (position != saleAdapter.getLastPosition()) {
                        priceSpinner.setSelection(saleAdapter.getLastPosition());
                    } else {
                        dialog.dismiss();
                    }
                }
            }).create().show();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Marks user interaction so that the next price or size selection may open the dialog.
        // Returning false lets the spinner handle the touch itself.
        show = true;
        return false;
    }
}
