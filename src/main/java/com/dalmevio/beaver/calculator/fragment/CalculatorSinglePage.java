/*
 * Builds a loan calculator screen from spinners and three numeric fields, computes a repayment
 * schedule, and opens CalculatorResultActivity with a CalculatorResultEntity in the "entity"
 * extra. getFragment stores an amount and a commercial flag in the arguments. onCreateView binds
 * the views, wires the listeners and fills the spinners in that order, because initListener and
 * initDate use the fields that initView sets. The period spinner keeps rateAdapter's year in step
 * with its selection, and the calculator spinner switches between a total-price input and an area,
 * unit-price and down-payment input. On submit, onClick validates the input, repayType picks the
 * formula from the repay spinner, and calculatorinterset computes the principal before
 * dispatching.
 */
package com.dalmevio.beaver.calculator.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.calculator.CalculatorResultActivity;
import com.dalmevio.beaver.calculator.adapter.SpinnerPeriodRightAdapter;
import com.dalmevio.beaver.calculator.adapter.SpinnerRateAdapter;
import com.dalmevio.beaver.calculator.adapter.SpinnerRightAdapter;
import com.dalmevio.beaver.calculator.entity.ARateItem;
import com.dalmevio.beaver.calculator.util.RateUtil;
import com.dalmevio.beaver.control.CalculatorControl;
import com.dalmevio.beaver.fragment.BaseAsynFragment;
import com.dalmevio.beaver.util.TipTool;
import com.dalmevio.beaver.vo.CalculatorResultEntity;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.widget.AdapterView;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.Spinner;
import org.holoeverywhere.widget.TextView;

public class CalculatorSinglePage extends BaseAsynFragment<CalculatorControl>
		implements AdapterView.OnItemSelectedListener, View.OnClickListener {

	private Spinner repay;
	private Spinner calculator;
	private Spinner period;
	private Spinner rate;
	/**
	 * Holds the current loan year, set by initDate and dealWithPeriod; both formulas read it
	 * through getYear to pick a rate from the selected ARateItem.
	 */
	private SpinnerRateAdapter rateAdapter;
	private Spinner downPayment;
	private RelativeLayout rl_total;
	private RelativeLayout rl_area;
	private RelativeLayout rl_unit;
	private EditText totalEditText;
	private EditText unitEditText;
	private EditText areaEditText;
	private TextView totalEditStr;
	private TextView unitEditStr;
	private TextView areaEditStr;
	private TextView submit;
	private SpinnerRightAdapter<CharSequence> repayAdapter;

	private SpinnerRightAdapter<CharSequence> calculatorAdapter;

	private SpinnerPeriodRightAdapter periodAdapter;

	private SpinnerRightAdapter<CharSequence> downpaymentAdapter;
	/**
	 * Argument keys shared by getFragment, initDate and setRateDate: ARGMENT holds the commercial
	 * flag and AMOUNT the initial amount.
	 */
	private static String ARGMENT = "commercial";
	private static String AMOUNT = "amount";

	/**
	 * Arguments must be set here before the view is created, because initDate and setRateDate read
	 * them through getArguments.
	 */
	public static Fragment getFragment(double amount, boolean commercial) {
		Fragment f = new CalculatorSinglePage();
		Bundle bundle = new Bundle();
		bundle.putBoolean(ARGMENT, commercial);
		bundle.putDouble(AMOUNT, amount);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_calculator_commercial,
				null);
		initView(root);
		// initListener and initDate run after initView because they dereference the views it
		// assigns.
		initListener();
		initDate();
		return root;
	}

	private void initListener() {
		calculator.setOnItemSelectedListener(this);
		period.setOnItemSelectedListener(this);
		submit.setOnClickListener(this);

		// Tapping a unit label focuses its paired field and opens the keyboard through
		// getMyListener.
		totalEditStr.setOnClickListener(getMyListener(totalEditText));
		unitEditStr.setOnClickListener(getMyListener(unitEditText));
		areaEditStr.setOnClickListener(getMyListener(areaEditText));

		// Each watcher recolors the label beside its field: hint color while the field is empty,
		// spinner_checked once it has text.
		totalEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable et) {
				String str = totalEditText.getText().toString();
				int mycolor;
				if (str.equals("")) {
					mycolor = getResources().getColor(
							R.color.hint_foreground_holo_dark);
					totalEditStr.setTextColor(mycolor);
				} else {
					mycolor = getResources().getColor(R.color.spinner_checked);
					totalEditStr.setTextColor(mycolor);

				}

			}
		});
		unitEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable et) {
				String str = unitEditText.getText().toString();
				int mycolor;
				if (str.equals("")) {
					mycolor = getResources().getColor(
							R.color.hint_foreground_holo_dark);
					unitEditStr.setTextColor(mycolor);
				} else {
					mycolor = getResources().getColor(R.color.spinner_checked);
					unitEditStr.setTextColor(mycolor);
				}

			}
		});
		areaEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable et) {
				String str = areaEditText.getText().toString();
				int mycolor;
				if (str.equals("")) {
					mycolor = getResources().getColor(
							R.color.hint_foreground_holo_dark);
					areaEditStr.setTextColor(mycolor);
				} else {
					mycolor = getResources().getColor(R.color.spinner_checked);
					areaEditStr.setTextColor(mycolor);

				}

			}
		});

	}

	private void initDate() {
		setRepayDate(repay, R.array.arr_calculator_repay,
				R.string.calculator_repay_type);
		setCalculatorDate(calculator, R.array.arr_calculator_type,
				R.string.calculator_calculator_type);
		setPeriodDate(period, R.array.arr_calculator_period,
				R.string.calculator_period);
		setDownpaymentDate(downPayment, R.array.downpayment_date,
				R.string.calculator_downpayment);
		setRateDate(rate, R.string.calculator_rate);
		// A nonzero amount prefills the total with 60% of it, rounded, e.g. amount 150 gives 90.
		// Zero, including an absent AMOUNT that reads as 0.0, leaves the field empty.
		double amount = getArguments().getDouble(AMOUNT);
		if (amount != 0) {
			totalEditText.setText(Math.round(amount * 0.6) + "");
			totalEditText.setSelection(totalEditText.getText().length());
		}

		// Year 20 matches the default period position 19 under dealWithPeriod's position + 1 rule,
		// so the rate adapter starts consistent before any selection callback arrives.
		rateAdapter.setYear(20);
		period.setSelection(19);
		// The initial rate row depends on the commercial flag: row 4 when true, row 1 otherwise.
		rate.setSelection(getArguments().getBoolean(ARGMENT) ? 4 : 1);
	}

	private void initView(View root) {
		repay = (Spinner) root.findViewById(R.id.cal_commercial_repay);
		calculator = (Spinner) root
				.findViewById(R.id.cal_commercial_calculator);
		period = (Spinner) root.findViewById(R.id.cal_commercial_period);
		rate = (Spinner) root.findViewById(R.id.cal_commercial_rate);
		downPayment = (Spinner) root
				.findViewById(R.id.cal_commercial_downpayment);
		rl_area = (RelativeLayout) root.findViewById(R.id.rl_calculator_area);
		rl_total = (RelativeLayout) root.findViewById(R.id.rl_calculator_total);
		rl_unit = (RelativeLayout) root.findViewById(R.id.rl_calculator_unit);

		totalEditText = (EditText) root.findViewById(R.id.et_totle);
		unitEditText = (EditText) root.findViewById(R.id.et_unit);
		areaEditText = (EditText) root.findViewById(R.id.et_area);
		totalEditStr = (TextView) root.findViewById(R.id.tv_unit);
		unitEditStr = (TextView) root.findViewById(R.id.tv_unit2);
		areaEditStr = (TextView) root.findViewById(R.id.tv_unit3);

		submit = (TextView) root.findViewById(R.id.submit_calculator);

	}

	private void setCalculatorDate(Spinner target, int arrId, int titleId) {

		calculatorAdapter = new SpinnerRightAdapter<CharSequence>(getActivity(),
				R.layout.spinner_item_right, getActivity().getResources()
						.getStringArray(arrId), titleId);

		calculatorAdapter.setDropDownViewResource(R.layout.simple_list_dropdown_item);
		target.setAdapter(calculatorAdapter);

	}

	private void setDownpaymentDate(Spinner target, int arrId, int titleId) {

		downpaymentAdapter = new SpinnerRightAdapter<CharSequence>(

		getActivity(), R.layout.spinner_item_right, getActivity()

		.getResources().getStringArray(arrId), titleId);

		downpaymentAdapter.setDropDownViewResource(R.layout.simple_list_dropdown_item);

		target.setAdapter(downpaymentAdapter);

	}

	private void setPeriodDate(Spinner target, int arrId, int titleId) {

		periodAdapter = SpinnerPeriodRightAdapter.createFromResource(
				getActivity(), arrId, R.layout.spinner_item_right, titleId);

		periodAdapter.setDropDownViewResource(R.layout.simple_list_dropdown_item);

		target.setAdapter(periodAdapter);

	}

	private void setRepayDate(Spinner target, int arrId, int titleId) {

		repayAdapter = new SpinnerRightAdapter<CharSequence>(getActivity(),
				R.layout.spinner_item_right, getActivity().getResources()
						.getStringArray(arrId), titleId);

		repayAdapter.setDropDownViewResource(R.layout.simple_list_dropdown_item);
		target.setAdapter(repayAdapter);

	}

	private void setRateDate(Spinner target, int titleId) {
		// The commercial flag picks which RateUtil list backs the adapter: crateRateC when true,
		// crateRateF when false.
		rateAdapter = new SpinnerRateAdapter(getActivity(), R.layout.spinner_item_right,
				getArguments().getBoolean(ARGMENT) ? RateUtil
						.crateRateC(getActivity()) : RateUtil
						.crateRateF(getActivity()), titleId);

		rateAdapter.setDropDownViewResource(R.layout.simple_list_dropdown_item);

		target.setAdapter(rateAdapter);

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			final int position, long id) {

		// initListener registers this listener on the calculator and period spinners, so those are
		// the two ids handled here.
		switch (parent.getId()) {
		case R.id.cal_commercial_calculator:
			if (view != null) {
				// When a row view exists, the layout switch is posted to its queue and runs after
				// this callback returns; with no view it runs immediately.
				view.post(new Runnable() {

					@Override
					public void run() {
						dealWithDate(position);
					}

				});

			} else {
				dealWithDate(position);
			}
			break;
		case R.id.cal_commercial_period:
			dealWithPeriod(position);
			break;
		default:
			break;
		}

	}

	/**
	 * Spinner position p maps to year p + 1, e.g. position 19 gives 20, and both formulas use that
	 * year to look up the rate. The rate text in the rate spinner's selected view is then
	 * rewritten with the rate for the new year.
	 */
	private void dealWithPeriod(int position) {
		// period

		rateAdapter.setYear(position + 1);

		// Skipped while the rate spinner has no selected view laid out yet.
		if (rate != null && rate.getSelectedView() != null) {
			final TextView rateTv = (TextView) rate.getSelectedView()
					.findViewById(R.id.text_rate);
			final ARateItem item = (ARateItem) rate.getSelectedItem();
			rateTv.setText(item.getRate(rateAdapter.getYear()) + "%");
		}

	}

	/**
	 * Position 0 shows only the total row. Position 1 hides it and shows area, unit price and the
	 * down payment spinner. Other positions leave visibility unchanged.
	 */
	private void dealWithDate(int position) {
		switch (position) {
		case 0:
			downPayment.setVisibility(View.GONE);
			rl_total.setVisibility(View.VISIBLE);
			rl_area.setVisibility(View.GONE);
			rl_unit.setVisibility(View.GONE);
			break;
		case 1:
			rl_total.setVisibility(View.GONE);
			rl_area.setVisibility(View.VISIBLE);
			rl_unit.setVisibility(View.VISIBLE);
			downPayment.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	public void onClick(View v) {
		// Checks only for empty text in the fields the current mode uses. Non-numeric text is
		// caught later by the NumberFormatException handlers in calculatorinterset. Other
		// positions pass with no check.
		switch (calculator.getSelectedItemPosition()) {
		case 0:
			if (totalEditText.getText().toString().equals("")) {
				TipTool.onCreateToastDialog(getActivity(),
						getString(R.string.total_price_null));

				return;
			}
			break;
		case 1:
			if (areaEditText.getText().toString().equals("")) {
				TipTool.onCreateToastDialog(getActivity(),
						getString(R.string.area_price_null));

				return;
			}
			if (unitEditText.getText().toString().equals("")) {
				TipTool.onCreateToastDialog(getActivity(),
						getString(R.string.unit_price_null));

				return;
			}
			break;
		}

		repayType();

	}

	private void repayType() {
		// This position reaches calculatorinterset as calculatorType: 0 selects equal
		// installments, 1 selects equal principal, and any other value computes the principal but
		// opens nothing.
		int position = repay.getSelectedItemPosition();
		calculatorinterset(position);
	}

	private void calculatorinterset(int calculatorType) {
		// Stays zero if the calculator position is neither 0 nor 1.
		BigDecimal total = new BigDecimal(0);
		switch (calculator.getSelectedItemPosition()) {
		case 0:
			try {
				// Total mode scales the typed value by 10000, e.g. 90 becomes 900000.
				total = new BigDecimal(totalEditText.getText().toString().trim())
						.multiply(new BigDecimal(10000));
			} catch (NumberFormatException e) {
				TipTool.onCreateToastDialog(getActivity(),
						getString(R.string.total_price_null));
				return;
			}
			break;
		case 1:
			// Down payment position p gives d = p + 2 tenths, and the loan is (10 − d)/10 of unit
			// × area. For example, position 0, unit 2, area 100 gives 2 × 100 × 8 / 10 = 160. This
			// mode applies no 10000 scaling.
			int downpayment = downPayment.getSelectedItemPosition() + 2;
			try {
				total = new BigDecimal(unitEditText.getText().toString().trim())
						.multiply(
								new BigDecimal(areaEditText.getText().toString()
										.trim())).multiply(
								new BigDecimal(10 - downpayment))
						.divide(new BigDecimal(10));
			} catch (NumberFormatException e) {
				TipTool.onCreateToastDialog(getActivity(),
						getString(R.string.area_price_null));
				return;
			}
			break;
		}

		switch (calculatorType) {
		case 0:// 等额本息

			calculatorInterest(total);
			break;
		case 1:// 等额本金
			calculatorPrincipal(total.doubleValue());
			break;
		}

	}

	private View.OnClickListener getMyListener(final EditText text) {
		final View.OnClickListener mlistener = new View.OnClickListener() {
			public void onClick(View view) {
				// Moves the caret to the end, makes the field focusable, requests focus, and then
				// asks the InputMethodManager to show the soft keyboard for that field.
				text.setSelection(text.getText().length());
				text.setFocusable(true);
				text.setFocusableInTouchMode(true);
				text.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) text.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(text, 0);

			}
		};
		return mlistener;

	}

	/**
	 * Equal-principal schedule: each month repays total/n of principal plus interest on the
	 * balance still owed, so payments fall month by month. For example, total 120000, 1 year and a
	 * 6% rate give n 12, monthly principal 10000 and a monthly rate of 0.005. The first payment is
	 * 10000 + 120000 × 0.005 = 10600, and the last is 10000 + 10000 × 0.005 = 10050.
	 */
	private void calculatorPrincipal(double total) {
		// The selected period text must parse as an integer number of years.
		int periodi = Integer.valueOf(period.getSelectedItem().toString());

		final ARateItem item = (ARateItem) rate.getSelectedItem();
		double month_rate;

		// The rate is an annual percentage, so dividing by 1200 gives the monthly fraction, e.g. 6
		// becomes 0.005.
		month_rate = item.getRate(rateAdapter.getYear()) / 1200.0;

		// One entry per month; the whole array goes into the entity as the schedule.
		double[] montypays = new double[periodi * 12];

		double monthpay = total / (periodi * 12);

		double totalPay = 0;

		for (int i = 1; i <= periodi * 12; i++) {
			// (i − 1) × monthpay is the principal already repaid before month i, so the bracket is
			// the remaining balance.
			montypays[i - 1] = (monthpay + (total - (i - 1) * monthpay)
					* (month_rate));
			totalPay += montypays[i - 1];
		}

		CalculatorResultEntity entity = new CalculatorResultEntity();
		entity.setTotal(total);
		// Interest is the sum of all payments minus the principal.
		entity.setInterest(totalPay - total);
		entity.setMonthPays(montypays);
		entity.setProied(periodi * 12 + "");
		entity.setTotalResult(totalPay);
		Intent intent = new Intent(getActivity(),
				CalculatorResultActivity.class);
		intent.putExtra("entity", entity);
		startActivity(intent);

	}

	// 等额本息(年化利率/12)*贷款总额*(1+(年化利率/12))^(月数)÷((1+(年化利率/12))^(月数)-1)

	private void calculatorInterest(BigDecimal total) {

		// Equal-installment payment in BigDecimal: r is the annual percentage / 1200, cut to 50
		// places, and the payment is P·r·(1+r)^n / ((1+r)^n − 1). For example, P 120000, 6% and 1
		// year give r 0.005 and (1.005)^12 ≈ 1.0616778, so the payment is about 10327.97.
		int peroidi = Integer.valueOf(period.getSelectedItem().toString());

		final ARateItem item = (ARateItem) rate.getSelectedItem();
		BigDecimal bigMonth_rate;

		bigMonth_rate = item.getBigRate(rateAdapter.getYear()).divide(
				new BigDecimal(12 * 100), 50, RoundingMode.DOWN);

		BigDecimal tip_up = total.multiply(bigMonth_rate);

		// pow with n = years × 12 is exact, so precision grows with n; truncation to 50 places
		// happens only at the two divides.
		BigDecimal pow_result = bigMonth_rate.add(new BigDecimal(1)).pow(
				peroidi * 12);

		// This divisor is zero when the rate is zero, and BigDecimal.divide throws
		// ArithmeticException on a zero divisor.
		BigDecimal pow_result_down = pow_result.subtract(new BigDecimal(1));

		BigDecimal bigResult = (tip_up.multiply(pow_result)).divide(
				pow_result_down, 50, RoundingMode.DOWN);

		// Total paid is the fixed monthly payment times the number of months.
		BigDecimal totalPayBigDecimal = bigResult
				.multiply(new BigDecimal(peroidi * 12));

		CalculatorResultEntity entity = new CalculatorResultEntity();
		entity.setTotal(total.doubleValue());
		entity.setInterest(totalPayBigDecimal.doubleValue()
				- total.doubleValue());
		// Payments are equal, so a one-element array carries the monthly amount, unlike the
		// per-month array from calculatorPrincipal.
		entity.setMonthPays(new double[] { bigResult.doubleValue() });
		entity.setProied(peroidi * 12 + "");
		entity.setTotalResult(totalPayBigDecimal.doubleValue());

		Intent intent = new Intent(getActivity(),
				CalculatorResultActivity.class);
		// The result screen receives the entity under the "entity" key, the same key
		// calculatorPrincipal uses.
		intent.putExtra("entity", entity);
		startActivity(intent);

	}

}
