// Stands in for the Baidu location SDK's BDLocation (not served).
package com.baidu.location;

public class BDLocation {
	private final double mLatitude;
	private final double mLongitude;

	BDLocation(double latitude, double longitude) {
		mLatitude = latitude;
		mLongitude = longitude;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	/** Accuracy in metres; the position comes from a setting, so it is exact. */
	public float getRadius() {
		return 0;
	}

	/** Heading in degrees; a set position does not move. */
	public float getDerect() {
		return 0;
	}
}
