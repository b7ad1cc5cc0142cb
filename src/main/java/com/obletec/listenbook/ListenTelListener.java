/*
 * Broadcast receiver that reads the current call state when it fires. On ringing, or on a return
 * to idle, it records the state in a static flag and routes three actions to the "provider_main"
 * provider through the Router, one per action name. Off-hook and any other state send nothing.
 */
package com.obletec.listenbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.obletec.macore.MaApplication;
import com.obletec.macore.router.Router;
import com.obletec.macore.router.RouterRequest;
import com.obletec.utils.AppConfig;

public class ListenTelListener extends BroadcastReceiver {
	/**
	 * Public and static so other code can read it without a receiver instance. It stays true from
	 * a ringing state until the next idle state, and off-hook does not change it.
	 */
	public static boolean isRinging = false;
	@Override
	public void onReceive(Context context, Intent intent) {
		//电话状态改变后，取得当前的电话状态
    	TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);  
        // The state is queried from TelephonyManager rather than read from the intent, so it
        // reflects the state at the moment onReceive runs.
        int callState = tm.getCallState();   
        switch(callState){
        case TelephonyManager.CALL_STATE_RINGING:
        	isRinging = true;
        	Context context1 = AppConfig.getContext();
        	// Each route sits in its own try block, so a failure in one action is printed and the
        	// remaining actions are still sent. get() is called on each result before the next
        	// request is built.
        	try {
				RouterRequest request = RouterRequest.obtain(context1).provider("provider_main").action("action_listenbook_onphonering");
				Router.getInstance(MaApplication.getMaApplication()).route(context1, request).get();
			} catch (Exception e1) {
				e1.printStackTrace();
			}

        	Context context2 = AppConfig.getContext();
        	try {
				RouterRequest request = RouterRequest.obtain(context2).provider("provider_main").action("action_bookreader_onphonering");
				Router.getInstance(MaApplication.getMaApplication()).route(context2, request).get();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
        	
        	Context context3 = AppConfig.getContext();
        	try {
				RouterRequest request = RouterRequest.obtain(context3).provider("provider_main").action("action_localbookreader_onphonering");
				Router.getInstance(MaApplication.getMaApplication()).route(context3, request).get();
			} catch (Exception e1) {
				e1.printStackTrace();
			}

        	break;
        case TelephonyManager.CALL_STATE_IDLE:
        	isRinging = false;

        	Context context4 = AppConfig.getContext();
        	// The idle branch mirrors the ringing branch with the matching onphoneidle action
        	// names, in the same order.
        	try {
				RouterRequest request = RouterRequest.obtain(context4).provider("provider_main").action("action_listenbook_onphoneidle");
				Router.getInstance(MaApplication.getMaApplication()).route(context4, request).get();
			} catch (Exception e1) {
				e1.printStackTrace();
			}

        	Context context5 = AppConfig.getContext();
        	try {
				RouterRequest request = RouterRequest.obtain(context5).provider("provider_main").action("action_bookreader_onphoneidle");
				Router.getInstance(MaApplication.getMaApplication()).route(context5, request).get();
			} catch (Exception e1) {
				e1.printStackTrace();
			}

        	Context context6 = AppConfig.getContext();
        	try {
				RouterRequest request = RouterRequest.obtain(context6).provider("provider_main").action("action_localbookreader_onphoneidle");
				Router.getInstance(MaApplication.getMaApplication()).route(context6, request).get();
			} catch (Exception e1) {
				e1.printStackTrace();
			}

        	break;
        case TelephonyManager.CALL_STATE_OFFHOOK:
        	break;
        default:break;
        }

	}
}
