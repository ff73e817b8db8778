/*
 * Runs a combined loan calculator screen with fund and commercial amount fields (in units of
 * 10,000), a repayment-type spinner, a term spinner and one rate spinner per loan part.
 * onCreateView looks up the views, attaches listeners and fills the adapters, in that order, so
 * the selections made in initDate can reach onItemSelected. Changing the term pushes its year into
 * both rate adapters. Pressing submit validates the fields, computes monthly payments for the
 * chosen repayment type and opens the result activity with a CalculatorResultEntity.
 */
package com.dalmevio.beaver.calculator.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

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

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.AdapterView;
import org.holoeverywhere.widget.AdapterView.OnItemSelectedListener;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.Spinner;
import org.holoeverywhere.widget.TextView;

public class CalculatorMutilPage extends
		BaseAsynFragment<CalculatorControl> implements OnItemSelectedListener,
		OnClickListener {
	/**
	 * The rate spinners hold ARateItem entries whose rate depends on the year set on their
	 * adapters, and the period listener keeps that year in step.
	 */
	private Spinner repay, period, rate, rate_fund;
	private EditText totalFundEditText;
	private EditText totalCommercialEditText;
	private SpinnerRightAdapter<CharSequence> repayAdapter;
	private SpinnerPeriodRightAdapter periodAdapter;
	private SpinnerRateAdapter rateAdapter, rateFAdapter;
	private TextView submit, totalCommercialEditStr, totalFundEditStr;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run before initListener and initDate, because both dereference the view
		// fields it assigns.
		View view = inflater.inflate(R.layout.fragment_calculator_compose,
				null);
		initView(view);
		initListener();
		initDate();
		return view;
	}

	private void initListener() {
		period.setOnItemSelectedListener(this);
		submit.setOnClickListener(this);
		totalFundEditStr.setOnClickListener(getMyListener(totalFundEditText));
		totalCommercialEditStr
				.setOnClickListener(getMyListener(totalCommercialEditText));
		// Greys the fund unit label while the field is empty and switches it to the checked colour
		// once it has text; the commercial watcher below does the same for its own field.
		totalFundEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

				String after = totalFundEditText.getText().toString();
				if (after.equals("")) {
					int mycolor = getResources().getColor(
							R.color.hint_foreground_holo_dark);
					totalFundEditStr.setTextColor(mycolor);
				} else {
					int mycolor = getResources().getColor(
							R.color.spinner_checked);
					totalFundEditStr.setTextColor(mycolor);
				}
			}
		});

		totalCommercialEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

				String after = totalCommercialEditText.getText().toString();
				if (after.equals("")) {
					int mycolor = getResources().getColor(
							R.color.hint_foreground_holo_dark);
					totalCommercialEditStr.setTextColor(mycolor);
				} else {
					int mycolor = getResources().getColor(
							R.color.spinner_checked);
					totalCommercialEditStr.setTextColor(mycolor);
				}
			}
		});
	}

	/**
	 * Both rate adapters start at year 20, the same year dealWithPeriod derives from period
	 * position 19; once the period spinner reports its selection, the year is reset to position +
	 * 1.
	 */
	private void initDate() {
		setRepayDate(repay, R.array.arr_calculator_repay,
				R.string.calculator_repay_type);
		setPeriodDate(period, R.array.arr_calculator_period,
				R.string.calculator_period);
		setRateDate(rate, R.string.calculator_commercial_rate);
		setRateFundDate(rate_fund, R.string.calculator_fund_rate);
		rateAdapter.setYear(20);
		rateFAdapter.setYear(20);

		period.setSelection(19);
		rate.setSelection(4);
		rate_fund.setSelection(1);

	}

	private void initView(View view) {
		repay = (Spinner) view.findViewById(R.id.cal_compose_repay);
		period = (Spinner) view.findViewById(R.id.cal_compose_period);
		rate = (Spinner) view.findViewById(R.id.cal_compose_rate);
		rate_fund = (Spinner) view.findViewById(R.id.cal_compose_fund_rate);

		totalFundEditText = (EditText) view.findViewById(R.id.et_fund_totle);
		totalCommercialEditText = (EditText) view
				.findViewById(R.id.et_commercial_totle);
		totalFundEditStr = (TextView) view.findViewById(R.id.tv_unit);
		totalCommercialEditStr = (TextView) view.findViewById(R.id.tv_unit2);
		submit = (TextView) view.findViewById(R.id.submit_compose);

	}

	private void setPeriodDate(Spinner period, int arrID, int titleID) {

		periodAdapter = SpinnerPeriodRightAdapter.createFromResource(
				getActivity(), arrID, R.layout.spinner_item_right, titleID);
		periodAdapter.setDropDownViewResource(R.layout.simple_list_dropdown_item);
		period.setAdapter(periodAdapter);
	}

	private void setRepayDate(Spinner spinner, int resource, int titleID) {
		repayAdapter = new SpinnerRightAdapter<CharSequence>(getActivity(),
				R.layout.spinner_item_right, getActivity().getResources()
						.getStringArray(resource), titleID);
		repayAdapter.setDropDownViewResource(R.layout.simple_list_dropdown_item);
		spinner.setAdapter(repayAdapter);
	}

	/**
	 * The commercial and fund spinners get separate rate lists from RateUtil and separate
	 * adapters, so each tracks its own year.
	 */
	private void setRateDate(Spinner spinner, int titleID) {
		rateAdapter = new SpinnerRateAdapter(getActivity(),
				R.layout.spinner_item_right,
				RateUtil.crateRateC(getActivity()), titleID);
		rateAdapter.setDropDownViewResource(R.layout.simple_list_dropdown_item);
		spinner.setAdapter(rateAdapter);
	}

	private void setRateFundDate(Spinner spinner, int titleID) {
		rateFAdapter = new SpinnerRateAdapter(getActivity(),
				R.layout.spinner_item_right,
				RateUtil.crateRateF(getActivity()), titleID);
		rateFAdapter.setDropDownViewResource(R.layout.simple_list_dropdown_item);
		spinner.setAdapter(rateFAdapter);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		dealWithPeriod(position);
	}

	/**
	 * The rate year is position + 1, whereas the calculation methods take the term from the
	 * selected item's text. Before a spinner has a selected view, only its adapter year changes;
	 * otherwise the shown percentage is rewritten from the item's rate for that year.
	 */
	private void dealWithPeriod(int position) {
		rateAdapter.setYear(position + 1);
		if ((rate != null) && (rate.getSelectedView() != null)) {
			TextView rateTv = (TextView) (rate.getSelectedView()
					.findViewById(R.id.text_rate));
			ARateItem item = (ARateItem) rate.getSelectedItem();
			rateTv.setText(item.getRate(rateAdapter.getYear()) + "%");
		}
		rateFAdapter.setYear(position + 1);
		if ((rate_fund != null) && (rate_fund.getSelectedView() != null)) {
			TextView rateTv = (TextView) (rate_fund.getSelectedView()
					.findViewById(R.id.text_rate));
			ARateItem item = (ARateItem) rate_fund.getSelectedItem();
			rateTv.setText(item.getRate(rateFAdapter.getYear()) + "%");
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	public void onClick(View v) {
		// Empty fields are caught here with a toast; text that is present but not a number is
		// caught later by calculatorinterset.
		if (totalFundEditText.getText().toString().equals("")) {
			TipTool.onCreateToastDialog(getActivity(),
					getString(R.string.total_fund_null));
			return;
		}
		if (totalCommercialEditText.getText().toString().equals("")) {
			TipTool.onCreateToastDialog(getActivity(),
					getString(R.string.total_commercial_null));
			return;
		}
		calculatorinterset(repay.getSelectedItemPosition());

	}

	private void calculatorinterset(int calculatorType) {
		double fund_total;
		try {
			// Amounts are entered in units of 10,000, so "50" becomes 500000; a non-numeric entry
			// shows the same toast as an empty one and aborts.
			fund_total = Double.valueOf(totalFundEditText.getText()
					.toString().trim()) * 10000;
		} catch (NumberFormatException e) {
			TipTool.onCreateToastDialog(getActivity(),
					getString(R.string.total_fund_null));
			return;
		}
		double commercial_total;
		try {
			commercial_total = Double.valueOf(totalCommercialEditText
					.getText().toString().trim()) * 10000;
		} catch (NumberFormatException e) {
			TipTool.onCreateToastDialog(getActivity(),
					getString(R.string.total_commercial_null));
			return;
		}
		// Position 0 of the repayment spinner runs the equal-installment calculation and position
		// 1 the equal-principal one; any other position opens no result.
		switch (calculatorType) {
		case 0:
			calculatorInterest(fund_total, commercial_total);
			break;
		case 1:
			calculatorPrincipal(fund_total, commercial_total);
			break;
		}

	}

	private OnClickListener getMyListener(final EditText meditView) {
		OnClickListener mlistener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the unit label moves the caret to the end of its field, focuses the
				// field and opens the soft keyboard.
				meditView.setSelection(meditView.getText().length());
				meditView.setFocusable(true);
				meditView.setFocusableInTouchMode(true);
				meditView.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) meditView
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(meditView, 0);
			}
		};
		return mlistener;
	}

	// 等额本金

	private void calculatorPrincipal(double fund, double commercial) {
		// The term in months is the period item's text times 12, so 20 gives 240. The annual
		// percentage is divided by 1200 to get a monthly fraction, so 6 becomes 0.005.
		int periodi = Integer.valueOf(period.getSelectedItem().toString())
				.intValue() * 12;
		ARateItem item = (ARateItem) rate.getSelectedItem();
		double month_ratec = item.getRate(rateAdapter.getYear()) / 1200.0;
		ARateItem itemf = (ARateItem) rate_fund.getSelectedItem();
		double month_ratef = itemf.getRate(rateFAdapter.getYear()) / 1200.0;
		double[] montypays = new double[periodi];
		double montypaycs[] = new double[periodi];
		double montypayfs[] = new double[periodi];
		double totalPayC = 0;
		double totalPayF = 0;
		// Each part repays a fixed principal share per month plus interest on the balance still
		// owed before that month. With 120000 over 12 months at 0.005, month 1 is 10000 + 600 =
		// 10600 and month 12 is 10000 + 50 = 10050.
		double monthpayc = commercial * (double) 1 / (double) periodi;
		double monthpayf = fund * (double) 1 / (double) periodi;
		for (int i = 1; i <= periodi; i++) {
			montypaycs[i - 1] = monthpayc
					+ (commercial - (i - 1) * monthpayc) * month_ratec;

			montypayfs[i - 1] = monthpayf + (fund - (i - 1) * monthpayf)
					* month_ratef;
			// Payments are stored month by month because they fall each month; the running sums
			// give the total repaid, and interest is that total minus both principals.
			montypays[i - 1] = montypaycs[i - 1] + montypayfs[i - 1];
			totalPayC = totalPayC + montypaycs[i - 1];
			totalPayF = totalPayF + montypayfs[i - 1];

		}
		// The result carries the principal total, interest, per-month payments, the month count as
		// a string and the total repaid, and is handed to CalculatorResultActivity under the extra
		// key "entity".
		CalculatorResultEntity entity = new CalculatorResultEntity();
		entity.setTotal(fund + commercial);
		entity.setInterest(totalPayC + totalPayF - commercial - fund);
		entity.setMonthPays(montypays);
		entity.setProied(periodi + "");
		entity.setTotalResult(totalPayC + totalPayF);
		Intent intent = new Intent(getActivity(),
				CalculatorResultActivity.class);
		intent.putExtra("entity", entity);
		startActivity(intent);
	}

	// 等额本息

	private void calculatorInterest(double fund, double commercial) {
		int peroidi = Integer.valueOf(period.getSelectedItem().toString())
				.intValue() * 12;
		ARateItem item = (ARateItem) rate.getSelectedItem();
		double month_ratec = item.getRate(rateAdapter.getYear()) / 1200.0;
		ARateItem itemf = (ARateItem) rate_fund.getSelectedItem();
		double month_ratef = itemf.getRate(rateFAdapter.getYear()) / 1200.0;
		// Annuity payment P·r·(1 + 1/((1+r)^n − 1)), equal to P·r·(1+r)^n/((1+r)^n − 1). For
		// 100000 at 0.005 over 12 months, (1.005)^12 ≈ 1.0617, so the payment is 500 × 17.213 ≈
		// 8606.64.
		double resultc = (commercial * month_ratec)
				* (1 + 1 / (Math.pow((1 + month_ratec), peroidi) - 1));
		double resultf = (fund * month_ratef)
				* (1 + 1 / (Math.pow((1 + month_ratef), peroidi) - 1));
		double totalPay = (resultc + resultf) * peroidi;
		CalculatorResultEntity entity = new CalculatorResultEntity();
		entity.setTotal(fund + commercial);
		entity.setInterest(totalPay - fund - commercial);
		// Every month costs the same under this method, so a single-element array holds the
		// combined fund and commercial payment, unlike the per-month array of calculatorPrincipal.
		double[] monthPays = new double[1];
		monthPays[0] = resultc + resultf;
		entity.setMonthPays(monthPays);
		entity.setProied(peroidi + "");
		entity.setTotalResult(totalPay);
		Intent intent = new Intent(getActivity(),
				CalculatorResultActivity.class);
		intent.putExtra("entity", entity);
		startActivity(intent);

	}
}
