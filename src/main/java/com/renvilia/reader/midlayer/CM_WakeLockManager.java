/*
 * Holds at most one partial wake lock in a static field so the CPU keeps running while work is in
 * progress; acquire replaces any lock already held and release gives it up. Failures in either
 * step are logged, not rethrown.
 */
package com.renvilia.reader.midlayer;

import android.content.Context;
import android.os.PowerManager;

import com.renvilia.reader.ui.NLog;

public class CM_WakeLockManager
{
	private static final String TAG = "CM_WakeLockManager";
	private static final Boolean DEBUG = false;
	
	private static PowerManager.WakeLock mWakeLock = null;
	/** 
	 * 申请唤醒锁
	 */
	public static void acquire(final Context appContext)
	{
		// 释放掉当前可能释放的锁
		if(mWakeLock != null)
		{
			try{
				// Releasing first keeps repeated acquire calls from stacking up locks.
				mWakeLock.release();
			}catch(Exception e){
				NLog.e(TAG, "WakeLock has Release in acquire");
			}
		}
		mWakeLock = null;
		
		// 向系统申请锁
		try{
			PowerManager manager = (PowerManager)appContext.getSystemService(Context.POWER_SERVICE);
			mWakeLock = manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "obletec");
			mWakeLock.acquire();
		}catch(Exception e){
			NLog.e(TAG, "WakeLock has required");
		}

		if(DEBUG)	NLog.d(TAG, "CMReader apply for a wakelock");
	}
	
	/**
	 * 释放唤醒锁
	 */
	public static void release()
	{
		try{
			if(mWakeLock != null)
			{
				mWakeLock.release();
				mWakeLock = null;
			}
		}catch(Exception e){NLog.e(TAG, "WakeLock has released");}
		if(DEBUG)	NLog.d(TAG, "CMReader release wakelock");
	}
	

}
