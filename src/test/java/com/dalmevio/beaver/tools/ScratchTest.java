package com.dalmevio.beaver.tools;

import com.dalmevio.beaver.host.AppTest;
import org.junit.Test;
import android.view.View;

public class ScratchTest extends AppTest {
	static void dump(View v, String ind) {
		if (ind.length() > 40) return;
		System.out.println(ind + v.getClass().getSimpleName() + " " + (v instanceof android.widget.TextView ? ((android.widget.TextView) v).getText() : "") + " vis=" + v.getVisibility() + " click=" + v.isClickable()+ " " + v.getWidth()+"x"+v.getHeight());
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
	}
	@Test
	public void explore() {
		signIn("1001");
		host.tap("Tools").tap("贷款计算器");
		host.type("et_totle", "12").item("cal_commercial_period", 0).item("cal_commercial_repay", 1).tap("submit_calculator");
		dump(host.top().getWindow().getDecorView(), "");
		host.tap("Monthly payment");
		dump(host.top().getWindow().getDecorView(), "");
	}
}
