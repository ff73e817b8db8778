/*
 * Shows a loan calculation result, taken from the launching intent's "entity" extra, as an
 * expandable list. onCreate runs initView before initDate because initDate sets the adapter on the
 * list view that initView looks up. initDate builds groups for total, period, interest, total
 * payment and monthly payment. Only the monthly group gets child rows, and only when there is more
 * than one monthly figure. Amounts carry thousands separators, two decimals and a yuan unit.
 */
package com.dalmevio.beaver.calculator;

import android.os.Bundle;
import android.view.View;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.activity.BaseActivity;
import com.dalmevio.beaver.adaper.CrExpendListViewAdapter;
import com.dalmevio.beaver.vo.CalculatorResultEntity;
import com.dalmevio.beaver.vo.ContentWithTitle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.ExpandableListView;

public class CalculatorResultActivity extends BaseActivity implements ExpandableListView.OnGroupClickListener {

    private ExpandableListView mExpandableListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator_result);
        initView();
        // The extra is cast directly, so the activity needs it present when launched.
        CalculatorResultEntity entity = (CalculatorResultEntity) getIntent().getExtras().get("entity");
        initDate(entity);
        initListener();
        initActionBar();
    }

    private void initActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.calculator_result_title);
    }

    private void initListener() {
        mExpandableListView.setOnGroupClickListener(this);
    }

    private void initView() {
        mExpandableListView = (ExpandableListView) findViewById(android.R.id.list);
        // The footer is added here, before initDate calls setAdapter; Android before API 19 only
        // accepts footers added before the adapter.
        mExpandableListView.addFooterView(LayoutInflater.from(getApplicationContext()).inflate(R.layout.calcutor_result_bottom, null));
    }

    private void initDate(final CalculatorResultEntity entity) {

        // LinkedHashMap keeps the put order, so groups stay in the order they are added below.
        LinkedHashMap<ContentWithTitle, List<ContentWithTitle>> dateMap =
                new LinkedHashMap<ContentWithTitle, List<ContentWithTitle>>();

        dateMap.put(new ContentWithTitle(getString(R.string.calculator_commercial_totle),
                        getFormat(Double.valueOf(entity.getTotal()))),
                new ArrayList<ContentWithTitle>(1));

        dateMap.put(new ContentWithTitle(getString(R.string.calculator_period),
                        getPeriodFormat(entity.getProied())),
                new ArrayList<ContentWithTitle>(1));

        dateMap.put(new ContentWithTitle(getString(R.string.calculator_interest),
                        getFormat(entity.getInterest())),
                new ArrayList<ContentWithTitle>(1));

        dateMap.put(new ContentWithTitle(getString(R.string.calculator_paytotal),
                        getFormat(entity.getTotalResult())),
                new ArrayList<ContentWithTitle>(1));

        double[] monthPay = entity.getMonthPays();
        final int length = monthPay.length;
        // With several monthly payments, each becomes a numbered child row and the group row shows
        // a tap hint. With a single value, that payment sits in the group row itself. An empty
        // array makes monthPay[0] throw.
        if(length > 1) {
            ArrayList<ContentWithTitle> list = new ArrayList<ContentWithTitle>();
            for (int i = 0 ; i < length ; i++) {
                list.add(new ContentWithTitle(getNum(i+1),getFormat(monthPay[i])));
            }
            dateMap.put(new ContentWithTitle(getString(R.string.calculator_monthPay),
                            getString(R.string.calculator_monthPay_click)),list);
        } else {
            dateMap.put(new ContentWithTitle(getString(R.string.calculator_monthPay),
                            getFormat(monthPay[0])),
                    new ArrayList<ContentWithTitle>(1));
        }
        mExpandableListView.setAdapter(new CrExpendListViewAdapter(getApplicationContext(),dateMap));
    }

    /**
     * The period string counts months, and years come from integer division. "240" gives "20" +
     * year + " 240" + period, and "18" gives 1 year.
     */
    private String getPeriodFormat(String proied) {
        int proiedi = Integer.valueOf(proied);
        StringBuffer sbBuffer = new StringBuffer();
        sbBuffer.append(proiedi/12).append(getString(R.string.year)).append(" ").append
                (proied).append(getString(R.string.period));
        return sbBuffer.toString();
    }

    /**
     * Fills the resource format string with the 1-based installment number.
     */
    private String getNum(int num) {
        return String.format(getString(R.string.calculator_monthPay_format),num);
    }

    /**
     * "%,.2f" groups thousands and rounds to two places using the default locale, so 1234567.891
     * becomes "1,234,567.89" before the unit is appended.
     */
    private String getFormat(double interest) {
        String s = String.format("%,.2f", interest);
        StringBuffer sBuffer = new StringBuffer(s);
        sBuffer.append(" ").append(getString(R.string.calculator_unit_yuan));
        return sBuffer.toString();
    }

    /**
     * Returning false lets the list expand or collapse the group as usual.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return false;
    }
}
