/*
 * Wires a MessageProxy into BaseControl and exposes startWork, marked @AsynMethod, which takes a
 * ProgressesBuilder and has an empty body.
 */
package com.dalmevio.beaver.control;

import com.dalmevio.beaver.module.ProgressesBuilder;
import com.dalmevio.beaver.proxy.AsynMethod;
import com.dalmevio.beaver.proxy.MessageProxy;

public class DownloadControl extends BaseControl {

	public DownloadControl(MessageProxy proxy) {
		super(proxy);
	}

	@AsynMethod
	public void startWork(ProgressesBuilder builder)
	{
	}

}
