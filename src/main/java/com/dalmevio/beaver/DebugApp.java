/*
 * Runs the base application startup first, then sets up the logger with a debug tag, two-frame
 * call traces and full output.
 */
package com.dalmevio.beaver;

import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;

public class DebugApp extends EallApplication {

	// run after application onCreate
	@Override
	public void onCreate() {
		super.onCreate();
        //设置Log输出级别以及Log输出格式
        Logger.init("BeaverDebug")
                .setMethodCount(2)
                .setLogLevel(LogLevel.FULL);
	}
	
}
