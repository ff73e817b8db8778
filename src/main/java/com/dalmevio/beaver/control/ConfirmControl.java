/*
 * Runs verification requests through the shared api and reports each result as a named callback.
 * Any exception goes to dealWithException.
 */
package com.dalmevio.beaver.control;

import com.dalmevio.beaver.proxy.AsynMethod;
import com.dalmevio.beaver.proxy.MessageProxy;
import com.dalmevio.beaver.proxy.ModelMap;

public class ConfirmControl extends BaseControl{

	public ConfirmControl(MessageProxy messageProxy) {
		super(messageProxy);
	}
	
	@AsynMethod(methodType = AsynMethod.ArgeType.atom)
	public void invokeAnonymousVerify(String type) {
			try {
				String verify_type = api.getAnonymousVerify(type, "");
				// The verify type is stored in the model before the callback is posted, so
				// invokeVerifyCallBack can read it. mModel must already be set.
				this.mModel.put(new ModelMap.GString("type"), verify_type);
				sendMessage("invokeVerifyCallBack");
				
			} catch (Exception e) {
				dealWithException(e);
			}
	}
	@AsynMethod
	public void changeAnonymousVerify(String type) {
		try {
			// Asks again with "voice". The result is ignored, and no callback is posted on
			// success.
			api.getAnonymousVerify(type, "voice");
			
		} catch (Exception e) {
			dealWithException(e);
		}
	}
	
	@AsynMethod
	public void sendConfirmCode(String token) {
		try {
			boolean result = api.sendConfirmCode(token);
			// A true result posts verifySuccess and false posts verifyFailure.
			if(result) {
				sendMessage("verifySuccess");
			} else {
				sendMessage("verifyFailure");
			}
			
		} catch (Exception e) {
			dealWithException(e);
		}
	}

}
