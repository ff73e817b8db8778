/*
 * Supplies the calculator's pager pages. Positions 0 and 1 are single-loan pages built from the
 * same amount, with the flag true and false. Every other position gets a combined page. The titles
 * are handed to BaseFragmentAdapter.
 */
package com.dalmevio.beaver.calculator.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dalmevio.beaver.adaper.BaseFragmentAdapter;
import com.dalmevio.beaver.calculator.fragment.CalculatorMutilPage;
import com.dalmevio.beaver.calculator.fragment.CalculatorSinglePage;

public class CalculatorAdapter extends BaseFragmentAdapter {
    private double mAmount;

    public CalculatorAdapter(FragmentManager fm,String[] title,double amount) {
        super(fm,title);
        this.mAmount = amount;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment itemFragment;
           switch (position) {
               case 0:
                   itemFragment = CalculatorSinglePage.getFragment(mAmount,true);
                   break;
               case 1:
                   itemFragment = CalculatorSinglePage.getFragment(mAmount,false);
                   break;
               case 2:
               // Case 2 falls into default, so any position past 1 yields a CalculatorMutilPage.
               default:
                   itemFragment = new CalculatorMutilPage();
                   break;
           }
        return itemFragment;
    }
}
