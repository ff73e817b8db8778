/*
 * Maps a type name to an EditText input type: "number" allows decimal numbers and "email" uses
 * email text, while any other name, null included, leaves the input type unchanged.
 */
package com.dalmevio.beaver.util;

import android.text.InputType;

import org.holoeverywhere.widget.EditText;

public class InputTypeTransfor {

	public static void setInputType(EditText target,String typeName){
		if("number".equals(typeName)){
			target.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}else if("email".equals(typeName)){
			target.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		}
	}
	
}
