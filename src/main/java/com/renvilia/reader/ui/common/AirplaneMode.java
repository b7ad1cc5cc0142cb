/*
 * Static network checks: one reads the airplane-mode setting, one combines that setting with the
 * stored login mode, and one tests for an active connection.
 */
package com.renvilia.reader.ui.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.renvilia.reader.data.ReaderPreferences;

public class AirplaneMode
{
	public static boolean isAirplaneModeOn(Context context)
	{
		boolean ret = false;
		
		if(null == context)
		{
			ret = false;
		}
		else
		{
			// A missing setting reads as 0, so it counts as off.
			ret = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
		}
	    return ret;
	}

	public static boolean isNetworkAvailable(final Context context)
	{
		boolean isOffLine = true;

		try
		{
			if(AirplaneMode.isAirplaneModeOn(context))
			{
				return false;
			}

			// No connectivity is queried here; the result is true only when airplane mode is off
			// and the stored login mode is false, and any exception counts as offline.
			ReaderPreferences.load(context);
			isOffLine = ReaderPreferences.getLoginMode();


		}
		catch (Exception e)
		{
			isOffLine = true;
		}

		return !isOffLine;
	}
	
	public static boolean isConnectNetWork(Context context)
	{
		boolean ConnectNetWork = false;
		if(null == context)
		{
			ConnectNetWork = false;
		}
		else
		{
			ConnectivityManager connectManager = (ConnectivityManager) context
			.getSystemService(Context.CONNECTIVITY_SERVICE);  
			// Only the presence of an active network entry decides the result.
			NetworkInfo info = connectManager.getActiveNetworkInfo();  
			if (null != info)
			{
				ConnectNetWork = true;
			}
		}
		
		return ConnectNetWork;
	}
}
