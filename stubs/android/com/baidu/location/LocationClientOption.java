// Stands in for the Baidu location SDK's LocationClientOption (not served).
package com.baidu.location;

public class LocationClientOption {
	boolean mOpenGps;
	String mCoorType = "gcj02";
	int mScanSpan;

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	/** Milliseconds between reports; under 1000 means one report per start or request. */
	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}
}
