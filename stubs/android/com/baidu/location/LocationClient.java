// Stands in for the Baidu location SDK's LocationClient (not served). There is no positioning
// service, so it reports the position set in the Java system properties beaver.location.lat and
// beaver.location.lon (degrees; default 39.933859, 116.400191) to its listeners on the main
// thread: once when started or asked, and every scan span while started if the span is >= 1000 ms.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new CopyOnWriteArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;
	private final Runnable mReport = new Runnable() {
		@Override
		public void run() {
			report();
			if (mStarted && mOption.mScanSpan >= 1000) {
				mHandler.postDelayed(this, mOption.mScanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public static double latitude() {
		return Double.parseDouble(System.getProperty("beaver.location.lat", "39.933859"));
	}

	public static double longitude() {
		return Double.parseDouble(System.getProperty("beaver.location.lon", "116.400191"));
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void start() {
		if (!mStarted) {
			mStarted = true;
			mHandler.post(mReport);
		}
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mReport);
	}

	/** Asks for one report; 0 when it will come, 1 when the client is not started (as the SDK). */
	public int requestLocation() {
		if (!mStarted) {
			return 1;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				report();
			}
		});
		return 0;
	}

	private void report() {
		BDLocation location = new BDLocation(latitude(), longitude());
		for (BDLocationListener listener : mListeners) {
			listener.onReceiveLocation(location);
		}
	}
}
