package com.dalmevio.beaver.util;

import com.dalmevio.beaver.vo.AddClientFirstStep;
import com.dalmevio.beaver.vo.AddFirstStepEntity;
import com.dalmevio.beaver.vo.AddHouseFirstStep;
import com.dalmevio.beaver.vo.IAddFirstStep;

import org.holoeverywhere.app.Activity;

/**
 * Client or House implements the interface a factory
 * 
 * @see IAddFirstStep
 */
public class ClientOrHouseHelper {
	/**
	 * Client or House implements the interface a factory
	 * 
	 * @param shareEntity
	 * @param from
	 * @param listener
	 * @param activity
	 * @return IAddFirstStep
	 */
	public static IAddFirstStep getAddFirstStep(AddFirstStepEntity shareEntity, String from, IAddFirstStep.ValidateBackListener listener, Activity activity) {

		IAddFirstStep addFirstStep;
		// Only the exact string "client" gives the client step. Any other value, including null,
		// gives the house step.
		if ("client".equals(from)) {
			addFirstStep = new AddClientFirstStep(shareEntity, listener, activity);
		} else {
			addFirstStep = new AddHouseFirstStep(shareEntity, listener, activity);
		}
		return addFirstStep;
	}
}
