/*
 * Reads device details: the telephony device id and the external storage path. getImei returns an
 * empty string, never null, when there is no context or no id. getExternalStoragePath returns null
 * unless external storage is mounted.
 */
package com.obletec.bi.util;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

public final class SystemUtil {

    static List<String> pendingFiles = new ArrayList<String>();

	/**
	 * Computed once when the class loads, with a trailing slash, whether or not storage is mounted
	 * at that time.
	 */
	public final static String sdcardPath = Environment.getExternalStorageDirectory() + "/";

	private static String[][] defaultPair = { { "0", "0" }, { "0", "0" } };

	public static String getImei(Context context) {
		if (context == null) {
			return "";
		}
		TelephonyManager mTelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Android requires the READ_PHONE_STATE permission for this call and throws
		// SecurityException without it.
		String imei = mTelephonyMgr.getDeviceId();
		Logger.debug("TrackLog", "imei is " + imei);
		if (imei == null) {
			imei = "";
		}
		return imei;
	}

    public static String getExternalStoragePath() {
        String path = null;
        boolean isExternalStorageMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (!isExternalStorageMounted) {
            Logger.debug("TrackLog", "isExternalStorageMounted is false");
        }
        if (isExternalStorageMounted) {
            Logger.debug("TrackLog", "isExternalStorageMounted true");
            path = Environment.getExternalStorageDirectory().getPath();
        }
        return path;
    }
}
