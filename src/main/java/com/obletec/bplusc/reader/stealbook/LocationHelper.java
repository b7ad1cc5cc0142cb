package com.obletec.bplusc.reader.stealbook;

/**
 * The last position that LocationUploader found, as a web page reads it.
 */
public final class LocationHelper {
	/** The name under which a page receives the position through setClientValue. */
	private static final String LOCATION_KEY = "location";

	private LocationHelper() {
	}

	public static String getLocationKey() {
		return LOCATION_KEY;
	}

	public static double getLatitude() {
		return LocationUploader.getLatitude();
	}

	public static double getLongitude() {
		return LocationUploader.getLongitude();
	}
}
