package com.dalmevio.beaver.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalmevio.beaver.calculator.CalculatorResultActivity;
import com.dalmevio.beaver.calculator.CalculatorsActivity;
import com.dalmevio.beaver.host.AppTest;

import org.junit.Test;

/**
 * The loan calculator, against loans worked out by hand. The rates are those of 2015-06-28 for
 * one year, the pages' base rates at a one-year term: commercial 4.85% (r = 4.85%/12 a month),
 * housing fund 3.00% (0.25% a month).
 */
public class CalculatorTest extends AppTest {

	private void open() {
		signIn("1001");
		host.tap("Tools").tap("贷款计算器");
		assertTrue(host.describe(), host.top() instanceof CalculatorsActivity);
	}

	private void assertShows(String... texts) {
		for (String t : texts) {
			assertTrue(t + " not on " + host.describe(), host.shows(t));
		}
	}

	@Test
	public void singleLoanOfOneYearMatchesTheHandWorkedPayments() {
		open();
		host.type("et_totle", "12").item("cal_commercial_period", 0).tap("submit_calculator");
		assertTrue(host.top() instanceof CalculatorResultActivity);
		// equal instalments: 120000·r·(1+r)^12 / ((1+r)^12 − 1) = 10,264.65 a month
		assertShows("120,000.00 yuan", "10,264.65 yuan", "3,175.81 yuan", "123,175.81 yuan");
		host.back().item("cal_commercial_repay", 1).tap("submit_calculator");
		// equal principal: interest r·10,000·(12+11+...+1) = 3,152.50; each month 10,000 + r·(what
		// is still owed): 10,485.00, then 10,444.58
		assertShows("3,152.50 yuan", "123,152.50 yuan");
		host.tap("Monthly payment");
		assertShows("10,485.00 yuan", "10,444.58 yuan");
	}

	@Test
	public void priceByAreaAndCombinedLoansAndMissingAmounts() {
		open();
		host.tap("submit_calculator");
		assertEquals("Enter the total price.", host.toast());
		// 90 m² at 20,000 yuan, 20% down: 1,440,000 borrowed
		host.item("cal_commercial_calculator", 1).type("et_unit", "20000").tap("submit_calculator");
		assertEquals("Enter the area and the unit price.", host.toast());
		host.type("et_area", "90").tap("submit_calculator");
		assertShows("1,440,000.00 yuan");
		host.back().tap("Combined").type("et_commercial_totle", "20").tap("submit_compose");
		assertEquals("Enter the fund loan amount.", host.toast());
		// 100,000 fund + 200,000 commercial, equal principal: interest 100,000/12·0.25%·78 +
		// 200,000/12·r·78 = 1,625.00 + 5,254.17; month 1 pays 8,333.33 + 250.00 + 16,666.67 + 808.33
		host.type("et_fund_totle", "10").item("cal_compose_period", 0).item("cal_compose_repay", 1)
				.tap("submit_compose");
		assertShows("300,000.00 yuan", "6,879.17 yuan");
		host.tap("Monthly payment");
		assertShows("26,058.33 yuan", "25,970.14 yuan");
	}

	@Test
	public void aLonePointForAnAmountIsAskedForAgain() {
		open();
		host.type("et_totle", ".").tap("submit_calculator");
		assertEquals("Enter the total price.", host.toast());
		host.item("cal_commercial_calculator", 1).type("et_unit", "20000").type("et_area", ".").tap("submit_calculator");
		assertEquals("Enter the area and the unit price.", host.toast());
		host.tap("Combined").type("et_fund_totle", "10").type("et_commercial_totle", ".").tap("submit_compose");
		assertEquals("Enter the commercial loan amount.", host.toast());
	}
}
