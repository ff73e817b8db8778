/*
 * Builds a house search form and launches the results screen with the chosen criteria. On the
 * first activity creation it asks the control for settings, and getSettingCallBack then fills the
 * district, price, area and room spinners. The sale, rent and area lists each get an extra
 * custom-range entry at the end. When the view is recreated on the same instance, the stored
 * adapters are rebound instead of being fetched again. A custom-range dialog opens from the price
 * or size spinner only after a touch has set the show flag, which onResume clears. Tapping the
 * filter button reads every control into a FilterEntity and starts HouseFilterResultActivity.
 */
package com.dalmevio.beaver.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import com.dalmevio.beaver.activity.HouseFilterResultActivity;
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
import org.holoeverywhere.widget.Switch;

public class FilterFragment extends BaseAsynFragment<FilterControl>
implements AdapterView.OnItemSelectedListener,
RadioGroup.OnCheckedChangeListener, SpinnerAdapterHelper.AdapterHelperListener,
View.OnClickListener, View.OnTouchListener {

	/**
	 * The checked button here decides whether the price spinner shows the sale or the rent
	 * adapter, and which type onClick sends.
	 */
	private RadioGroup rentState;

	private RadioGroup purposeState;

	private RadioGroup belongState;


	private Spinner roomSpinner;

	private MySpinner priceSpinner;

	private MySpinner sizeSpinner;

	private Spinner districtSpinner;

	private Spinner districtSpinner2;

	private Switch imageSwitch;

	private FilterSpinnerAdditionAdapter rentAdapter;

	private FilterSpinnerAdditionAdapter saleAdapter;

	private FilterSpinnerAdditionAdapter sizeAdapter;

	private FilterSpinnerDistrictAdapter districtAdapter;

	/**
	 * Replaced by a new adapter each time the parent district selection changes.
	 */
	private SpinnerAdapterHelper<String> districtAdapterChild;

	private SpinnerAdapterHelper<String> roomAdapter;

	private LinearLayout filter;

	/**
	 * Kept so that onClick can find the checked radio buttons by id and read their labels.
	 */
	private View rootView;

	private TextView tv_room;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(getActivity(), "CLICK_HOUSE_FILTER");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_layout_filter, null);
		// initView must run before initListener, because the listeners attach to the views that
		// initView looks up.
		initView(rootView);
		initListener();
		initDate(rootView);
		return rootView;
	}

	private void initListener() {
		districtSpinner.setOnItemSelectedListener(this);
		sizeSpinner.setOnItemSelectedListener(this);
		// 触摸后才允许弹出自定义范围对话框
		sizeSpinner.setOnTouchListener(this);
		priceSpinner.setOnItemSelectedListener(this);
		// 触摸后才允许弹出自定义范围对话框
		priceSpinner.setOnTouchListener(this);
		rentState.setOnCheckedChangeListener(this);
		filter.setOnClickListener(this);
		purposeState.setOnCheckedChangeListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A null sizeAdapter means getSettingCallBack has not run for this instance yet. Otherwise
		// the earlier adapters are reattached to the freshly inflated spinners, and the price
		// adapter is chosen from the checked rent or sale button.
		if (sizeAdapter == null) {
			mControl.getSetting();
		} else {
			sizeSpinner.setAdapter(sizeAdapter);
			switch (rentState.getCheckedRadioButtonId()) {
			case R.id.radio_sale:
				priceSpinner.setAdapter(saleAdapter);
				break;
			case R.id.radio_rent:
				priceSpinner.setAdapter(rentAdapter);
				break;

			default:
				break;
			}
			districtSpinner2.setAdapter(districtAdapterChild);
			districtSpinner.setAdapter(districtAdapter);
			roomSpinner.setAdapter(roomAdapter);
		}

	}

	private void initDate(View v) {
	}

	private void initView(View v) {
		rentState = (RadioGroup) v.findViewById(R.id.rg_rentstate);
		belongState = (RadioGroup) v.findViewById(R.id.rg_belong);
		purposeState = (RadioGroup) v.findViewById(R.id.rg_purpose);
		roomSpinner = (Spinner) v.findViewById(R.id.filter_spinner_room);
		priceSpinner = (MySpinner) v.findViewById(R.id.filter_spinner_price);
		sizeSpinner = (MySpinner) v.findViewById(R.id.filter_spinner_size);
		districtSpinner = (Spinner) v.findViewById(R.id.filter_spinner_district);
		districtSpinner2 = (Spinner) v.findViewById(R.id.filter_spinner_district_child);
		imageSwitch = (Switch) v.findViewById(R.id.filter_switch_image);
		filter = (LinearLayout) v.findViewById(R.id.btn_filter);
		tv_room = (TextView) v.findViewById(R.id.tv_filter_room);
	}

	/**
	 * Expects a Bundle holding four serializable lists: districtList, areaList, rentList and
	 * saleList. A custom-range entry with down 0 and up 0 is appended to the sale, rent and area
	 * lists, so that entry is always the last position. createCustomDialog depends on that. For
	 * example, an area list of 5 entries becomes 6, and position 5 opens the dialog.
	 */
	public void getSettingCallBack(Bundle date) {
		ArrayList<SettingDistrictChild> districtList = (ArrayList<SettingDistrictChild>) date
				.getSerializable("districtList");
		ArrayList<SettingTitle> areaList = (ArrayList<SettingTitle>) date.getSerializable("areaList");
		ArrayList<SettingTitle> rentList = (ArrayList<SettingTitle>) date.getSerializable("rentList");
		ArrayList<SettingTitle> saleList = (ArrayList<SettingTitle>) date.getSerializable("saleList");
		// Each list gets its own SettingTitle object, so a custom range saved into one list's
		// entry does not change the others.
		SettingTitle customSpecialItem = new SettingTitle();
		customSpecialItem.setTitle(getString(R.string.custom_price_range));
		customSpecialItem.setDown(0);
		customSpecialItem.setUp(0);
		saleList.add(customSpecialItem);
		customSpecialItem = new SettingTitle();
		customSpecialItem.setTitle(getString(R.string.custom_price_range));
		customSpecialItem.setDown(0);
		customSpecialItem.setUp(0);
		rentList.add(customSpecialItem);
		customSpecialItem = new SettingTitle();
		customSpecialItem.setTitle(getString(R.string.custom_area_range));
		customSpecialItem.setDown(0);
		customSpecialItem.setUp(0);
		areaList.add(customSpecialItem);

		sizeAdapter = new FilterSpinnerAdditionAdapter(getSupportActivity(),
				R.layout.simple_list_item, areaList, getString(R.string.calculator_meters),getString(R.string.custom_area_range));
		sizeAdapter.setDropDownViewResource(R.layout.simple_list_dropdown_item);
		sizeAdapter.addHelperListener(this);
		sizeSpinner.setAdapter(sizeAdapter);

		rentAdapter = new FilterSpinnerAdditionAdapter(getSupportActivity(),
				R.layout.simple_list_item, rentList, getString(R.string.calculator_unit_yuan),getString(R.string.custom_price_range));
		rentAdapter.addHelperListener(this);
		rentAdapter.setDropDownViewResource(R.layout.simple_list_dropdown_item);
		saleAdapter = new FilterSpinnerAdditionAdapter(getSupportActivity(),
				R.layout.simple_list_item, saleList, getString(R.string.calculator_unit),getString(R.string.custom_price_range));
		saleAdapter.addHelperListener(this);
		saleAdapter.setDropDownViewResource(R.layout.simple_list_dropdown_item);
		// The sale adapter is bound first. onCheckedChanged switches to the rent adapter when the
		// rent button is checked.
		priceSpinner.setAdapter(saleAdapter);

		// The child spinner starts with the first district's children, so districtList must hold
		// at least one entry.
		ArrayList<String> childArrayList = districtList.get(0).getChildren();
		districtAdapterChild = new SpinnerAdapterHelper<String>(
				getSupportActivity(), R.layout.simple_list_item, childArrayList);
		districtAdapterChild.addHelperListener(this);
		districtAdapterChild.setAutoSetNotifyFlag(false);
		districtAdapterChild.setNotifyOnChange(false);
		districtAdapterChild
				.setDropDownViewResource(R.layout.simple_list_dropdown_item);
		districtSpinner2.setAdapter(districtAdapterChild);

		districtAdapter = new FilterSpinnerDistrictAdapter(getSupportActivity(),
				R.layout.simple_list_item, districtList);
		districtAdapter
				.setDropDownViewResource(R.layout.simple_list_dropdown_item);
		districtAdapter.addHelperListener(this);
		districtSpinner.setAdapter(districtAdapter);

		roomAdapter = new SpinnerAdapterHelper<String>(getSupportActivity(),
				R.layout.simple_list_item, getResources().getStringArray(
						R.array.arr_room));
		roomAdapter.addHelperListener(this);
		roomAdapter.setDropDownViewResource(R.layout.simple_list_dropdown_item);
		roomSpinner.setAdapter(roomAdapter);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Dispatches on the view id of the spinner that fired the event.
		switch (parent.getId()) {
		case R.id.filter_spinner_district:{
			{
				Log.d("district-spinner", "selected");
				// Each new parent district builds a fresh child adapter from its children and
				// resets the child selection to the first entry.
				SettingDistrictChild item=(SettingDistrictChild) parent.getAdapter().getItem(position);
				ArrayList<String> childArrayList=item.getChildren();
				districtAdapterChild = new SpinnerAdapterHelper<String>(
						getSupportActivity(), R.layout.simple_list_item,
						childArrayList);
				districtAdapterChild
				.setDropDownViewResource(R.layout.simple_list_dropdown_item);
				districtAdapterChild.addHelperListener(this);
				districtSpinner2.setAdapter(districtAdapterChild);
				districtSpinner2.setSelection(0);

			}
		}
		break;
		case R.id.filter_spinner_price: {
			// show is set only by onTouch. A selection fired by setAdapter or setSelection without
			// an earlier touch therefore never opens the custom-range dialog.
			if (show) {
				switch (rentState.getCheckedRadioButtonId()) {
				case R.id.radio_sale:
					// Type codes: 0 is the sale price, 1 is the rent price, and 2 is the area.
					createCustomDialog(position, priceSpinner, saleAdapter, 0);
					break;
				case R.id.radio_rent:
					createCustomDialog(position, priceSpinner, rentAdapter, 1);
					break;
				default:
					break;
				}
			}
			
		}
		break;
		case R.id.filter_spinner_size: {
			if (show) {
				createCustomDialog(position, sizeSpinner, sizeAdapter, 2);
			}

		}
		break;
		default:
			break;
		}

	}


	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Fired by both rentState and purposeState. The shop and factory buttons grey out the room
		// label, reset the room spinner to its first entry and make it unclickable. Any other id
		// except sale and rent restores the label color and the clickability.
		switch (checkedId) {
		case R.id.radio_sale:
			priceSpinner.setAdapter(saleAdapter);
			break;
		case R.id.radio_rent:
			priceSpinner.setAdapter(rentAdapter);
			break;
		case R.id.radio_shop:
			tv_room.setTextColor(Color.parseColor("#A8A9AA"));
			roomSpinner.setSelection(0);
			roomSpinner.setClickable(false);
			break;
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

	/**
	 * Adapter callback for the collapsed spinner text. It takes the title from a String,
	 * SettingTitle or SettingDistrictChild item. Any other item type falls back to the buxian
	 * string.
	 */
	@Override
	public void onCreateView(Object object, View rootView, TextView tv,
			SpinnerAdapterHelper helper) {
		String item = getString(R.string.buxian);
		if (object instanceof String) {
			item = (String) object;
		} else if (object instanceof SettingTitle) {
			SettingTitle titleitem = (SettingTitle) object;
			item = titleitem.getTitle();
		} else if (object instanceof SettingDistrictChild) {
			SettingDistrictChild titleitem = (SettingDistrictChild) object;
			item = titleitem.getTitle();
		}
		// Items whose text equals the buxian string get the tip color. Every other item gets the
		// checked color.
		if (item.equals(getString(R.string.buxian))) {
			tv.setTextColor(getResources().getColor(
					R.color.home_special_top_tip));
		} else {
			tv.setTextColor(getResources().getColor(R.color.spinner_checked));
		}

	}

	@Override
	public void onCreateDropDownView(Object item, View rootView, TextView tv,
			SpinnerAdapterHelper adapter) {
	}

	@Override
	public void onClick(View v) {
		// Collects the current form state into a FilterEntity. The type stays unset if neither the
		// rent nor the sale button is checked.
		FilterEntity customSpecialItem = new FilterEntity();
		// 判断出租出售
		switch (rentState.getCheckedRadioButtonId()) {
		case R.id.radio_rent:
			customSpecialItem.setType("rent");
			break;
		case R.id.radio_sale:
			customSpecialItem.setType("sale");
			break;
		}
		// 判断房屋所属
		int beId = belongState.getCheckedRadioButtonId();
		RadioButton be = (RadioButton) rootView.findViewById(beId);
		customSpecialItem.setBelong(be.getText().toString());
		// 判断房屋用途
		RadioButton pu = (RadioButton) rootView.findViewById(purposeState.getCheckedRadioButtonId());
		customSpecialItem.setPurpose(pu.getText().toString());
		// 判断房屋区域
		SettingDistrictChild districtChild = (SettingDistrictChild) districtSpinner.getSelectedItem();
		customSpecialItem.setDistrict1(districtChild.getTitle());
		customSpecialItem.setDistrict2(districtSpinner2.getSelectedItem().toString());
		// 判断房屋价格
		SettingTitle priceSettingTitle = (SettingTitle) priceSpinner.getSelectedItem();
		// An upper bound of -1 sends an empty price. Any other value sends "down-up". For example,
		// down 100 and up 300 give "100-300". The custom entry sends "0-0" until the dialog stores
		// a valid range in it.
		if (priceSettingTitle.getUp()==-1) {
			customSpecialItem.setPrice("");
		} else {
			customSpecialItem.setPrice(priceSettingTitle.getDown() + "-" + priceSettingTitle.getUp());
		}
		customSpecialItem.setRoom(roomSpinner.getSelectedItem().toString());
		// 面积搜索的对应
		SettingTitle size = (SettingTitle) sizeSpinner.getSelectedItem();
		// Area follows the same rule as price: up -1 gives an empty string, and anything else
		// gives "down-up".
		if (size.getUp()==-1) {
			customSpecialItem.setArea("");
		} else {
			customSpecialItem.setArea(size.getDown() + "-" + size.getUp());
		}
		// The image switch is sent as "1" when on and as an empty string when off.
		customSpecialItem.setHasImage(imageSwitch.isChecked() ? "1" : "");

		Intent intent = new Intent(getSupportActivity(),
				HouseFilterResultActivity.class);
		intent.putExtra("filter", customSpecialItem);
		// The type is also sent as a separate "state" extra alongside the full filter object.
		intent.putExtra("state", customSpecialItem.getType());
		startActivity(intent);
	}

	/**
	 * Set to true by a touch on the price or size spinner, and cleared in onResume. It gates the
	 * custom-range dialog in onItemSelected.
	 */
	private boolean show;

	@Override
	public void onResume() {
		// Cleared on each resume, so selection events after returning to this screen do not reopen
		// the dialog until the user touches a spinner again.
		show = false;
		super.onResume();
	}

	/**
	 * The priceSpinner and saleAdapter parameters hide the fields of the same name. For the size
	 * case (type 2) they hold the size spinner and the size adapter.
	 */
	public void createCustomDialog(final int position,
			final MySpinner priceSpinner,
			final FilterSpinnerAdditionAdapter saleAdapter, final int type) {
		// Only the last entry opens the dialog. getSettingCallBack appends the custom range item
		// to the end of the sale, rent and area lists. type 0 is sale price, 1 is rent price, 2 is area.
		if (position == saleAdapter.getCount() - 1) {
			View Myview = getLayoutInflater().inflate(
					R.layout.spinner_dialog_layout, null);
			final TextView titleView = (TextView) Myview
					.findViewById(R.id.title);
			final EditText upView = (EditText) Myview
					.findViewById(R.id.up_number);
			final EditText downView = (EditText) Myview
					.findViewById(R.id.down_number);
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
			// The lower-bound field gets focus. The keyboard is shown 300 ms later through a
			// Timer, which runs its task on a background thread.
			downView.setFocusable(true);
			downView.setFocusableInTouchMode(true);
			downView.requestFocus();
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					InputMethodManager inputManager = (InputMethodManager) downView
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(downView, 0);
					// Cancelling after the single run ends the Timer's thread.
					timer.cancel();
				}
			}, 300);
			new AlertDialog.Builder(getSupportActivity()).setView(Myview)
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							// A dialog dismissed by back or an outside touch restores the spinner
							// to the adapter's last accepted position.
							priceSpinner.setSelection(saleAdapter.getLastPosition());
						}
					})
					.setPositiveButton(getString(R.string.appkefu_ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									String upT = upView.getText().toString();
									String downT = downView.getText()
											.toString();
									boolean empty=false;
									// An empty field is set to "0" and flagged. Any empty field
									// resets the spinner to its first entry and shows the
									// empty-price or empty-area message.
									if ("".equals(upT)){
										upT="0";
										empty=true;
									}
									if ("".equals(downT)){
										downT="0";
										empty=true;
									}
									if (empty){
										priceSpinner.setSelection(0);
										if (type==0||type==1){
											Toast.makeText(
													getSupportActivity(), R.string.empty_price,
													Toast.LENGTH_SHORT).show();											
										}else if(type==2){
											Toast.makeText(
													getSupportActivity(), R.string.empty_area,
													Toast.LENGTH_SHORT).show();
										}
									}else {
										int upS;
										int downS;
										try {
											// Integer.valueOf throws NumberFormatException for
											// non-digit text or for values outside the int range,
											// such as "99999999999". Either case resets the
											// spinner and shows an error.
											upS = Integer.valueOf(upT);
											downS = Integer.valueOf(downT);
										} catch (NumberFormatException e) {
											priceSpinner.setSelection(0);
											Toast.makeText(
													getSupportActivity(), type == 2 ? R.string.area_error : R.string.price_error,
													Toast.LENGTH_SHORT).show();
											return;
										}
										// The range is accepted only when down is non-negative and
										// strictly below up. For example, down 50 and up 200 are
										// written into the custom entry, which becomes the last
										// position, and onClick will then send "50-200". Down 200
										// and up 50 are rejected.
										if (downS < upS&&downS>=0) {
											SettingTitle settingTitle = (SettingTitle) (saleAdapter
													.getItem(position));
											settingTitle.setUp(upS);
											settingTitle.setDown(downS);
											saleAdapter
											.setLastPosition(position);
											saleAdapter
											.notifyDataSetChanged();
										} else {
											priceSpinner.setSelection(0);
											String errorWords="";
											if (type==0||type==1){
												// An upper bound of 0 gets its own message. For
												// example, down 0 and up 0 fail because 0 < 0 is
												// false.
												if (upS==0){
													errorWords=getString(R.string.price_zero_error);
												}else {
													errorWords=getString(R.string.price_error);
												}
											}else if(type==2){
												if (upS==0){
													errorWords=getString(R.string.area_zero_error);
												}else {
													errorWords=getString(R.string.area_error);
												}
											}
											Toast.makeText(
													getSupportActivity(), errorWords,
													Toast.LENGTH_SHORT).show();
										}
									}
								}
							})
					.setNegativeButton(getString(R.string.appkefu_cancel),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// If the custom entry was not the last accepted position, the
									// selection reverts to that earlier position. Otherwise the
									// dialog simply closes and the previously saved custom range
									// stays.
									if (position != saleAdapter
											.getLastPosition()) {
										priceSpinner
												.setSelection(saleAdapter
														.getLastPosition());
									} else {
										dialog.dismiss();
									}
								}
							}).create().show();
		}
	}

	/**
	 * Only marks that the user touched the spinner. Returning false lets the spinner still handle
	 * the touch and open its dropdown.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		this.show=true;
		return false;
	}
}
