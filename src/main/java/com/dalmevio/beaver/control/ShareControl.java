/*
 * Ties a MessageProxy to BaseControl and adds no operations of its own.
 */
package com.dalmevio.beaver.control;

import com.dalmevio.beaver.proxy.MessageProxy;

public class ShareControl extends BaseControl {

	public ShareControl(MessageProxy proxy) {
		super(proxy);
	}
}
