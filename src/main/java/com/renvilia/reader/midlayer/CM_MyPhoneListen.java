package com.renvilia.reader.midlayer;

import android.content.Context;
import android.telephony.PhoneStateListener;

public class CM_MyPhoneListen extends PhoneStateListener
{
	
	public CM_MyPhoneListen(Context CurView)
	{
		
	}
	/**
	 * we could get signal strength changed (in asu) from this call back
	 */
	@Override
	public void onSignalStrengthChanged(int signalStrength)
	{
		super.onSignalStrengthChanged(signalStrength);
		if(signalStrength <= 12)//mark the signal as weak
			CM_Utility.mWeekSignal = true;
	}	
		
}
