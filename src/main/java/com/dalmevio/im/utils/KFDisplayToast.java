package com.dalmevio.im.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * run() must execute on a thread with a Looper, usually the main thread, because Toast.makeText
 * needs one.
 */
public final class KFDisplayToast implements Runnable {
	private final String mText;
	private final Context mCtx;
	private final String mExtraInfo;
	private final boolean mShowPrefix;
	
	/**
	 * Constructor
	 * @param text Toast text. 
	 * @param extraInfo Toast extra info. 
	 * @param ctx Context
	 * @param showPrefix Whether to prefix the text with the app name.
	 */
	public KFDisplayToast(String text, String extraInfo, Context ctx,boolean showPrefix) {
		mText = text;
		mCtx = ctx;
		mExtraInfo = extraInfo;
		mShowPrefix = showPrefix;
	}

	@Override
	public void run() {
		String infoStr = "";
		if (mShowPrefix) {
			infoStr = KFTools.APP_NAME + ": ";
		}
		int time = Toast.LENGTH_SHORT;
		//1.判断额外提示信息是否为空
		if(mExtraInfo == null) {
			infoStr += mText;
			time = Toast.LENGTH_SHORT;
		} else {
			infoStr += mText + "\n" + mExtraInfo;
			time = Toast.LENGTH_LONG;
		}
		
		Toast tst = Toast.makeText(mCtx, infoStr, time);
		tst.show();
	}
}
