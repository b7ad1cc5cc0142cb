/*
 * Raises the system screen-off timeout while a longer personal value is wanted and restores the
 * system value afterwards. mIsPersonalTime records whether this instance changed the setting, so
 * the restore writes only when it did.
 */
package com.renvilia.reader.ui.common;

import android.content.Context;
import android.provider.Settings;

public class SettingsOffIntervalTime {
	protected Context mContext;
	
	private boolean mIsPersonalTime = false;
	
	public SettingsOffIntervalTime(Context context) {
		mContext = context;
		
	}

	/**
	 * Returns 0 when the setting cannot be read.
	 */
	public int getOffIntervalTime() {
		int time = 0;
		try{
			time = Settings.System.getInt(mContext
				.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}
	
	
	/**
	 * Example: sysTime 30000 with personalTime 600000 writes 600000, while personalTime 15000 or
	 * sysTime -1 leaves the setting unchanged.
	 */
	public void setOffIntervalTime(int personalTime,int sysTime) {
        // 重新设置屏幕的关闭间隔时间
		if (sysTime != -1 && personalTime > sysTime) {
			Settings.System.putInt(mContext.getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT, personalTime);
			mIsPersonalTime = true;
		}
    }
	
	public void setBackSystemTime(int sysTime) {
		if (mIsPersonalTime) {
			mIsPersonalTime = false;
			Settings.System.putInt(mContext.getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT, sysTime);
		}
    }
}
