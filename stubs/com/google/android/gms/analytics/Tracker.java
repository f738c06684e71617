/*
 * Stand-in for Google Play services' analytics Tracker: it keeps its settings and sends nothing.
 */
package com.google.android.gms.analytics;

public class Tracker {

	final String trackingId;
	boolean exceptionReporting;
	boolean advertisingIdCollection;
	boolean autoActivityTracking;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void enableExceptionReporting(boolean enable) {
		exceptionReporting = enable;
	}

	public void enableAdvertisingIdCollection(boolean enable) {
		advertisingIdCollection = enable;
	}

	public void enableAutoActivityTracking(boolean enable) {
		autoActivityTracking = enable;
	}

}
