/*
 * Adds nothing to BaseControl and only passes the proxy on to it.
 */
package com.dalmevio.beaver.control;

import com.dalmevio.beaver.proxy.MessageProxy;

public class CalculatorControl extends BaseControl{

	public CalculatorControl(MessageProxy messageProxy) {
		super(messageProxy);
	}
}
