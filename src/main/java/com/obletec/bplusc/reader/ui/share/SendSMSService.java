/*
 * Sends the share text as an SMS to every picked contact and to one optional extra number, and
 * keeps the fields needed to report the recommendation result. Each start Intent carries the text,
 * an AddressInfo list under "result", an optional "contact" and the reporting fields, and onStart
 * copies all of these into the service before sending. Every message gets a PendingIntent that
 * broadcasts the "send_sms_broadcast_receiver" action with the target number. onCreate registers
 * an SmsSentReceiver, built with this service, for that action, and onDestroy unregisters it, so
 * the receiver lives only as long as the service.
 */
package com.obletec.bplusc.reader.ui.share;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.presenter.feedback.RecommendFeedbackPresenter;
import com.obletec.utils.IntentKeys;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.sms.DeviceInfo;
import com.obletec.web.R;

import java.util.ArrayList;

public class SendSMSService extends Service 
{
	/**
	 * sendTotal counts the messages sent by the latest onStart: the list size, plus one if a
	 * contact extra is present. For example, 3 contacts and a contact extra give 4. sentCount and
	 * errorCount are set back to 0 before each batch.
	 */
	int sendTotal = 0;
	int sentCount = 0;
	int errorCount = 0;
	private BroadcastReceiver smsReceiver = new SmsSentReceiver(this);
	private ArrayList<AddressInfo> addressList;
	private String shareContent = null;
	String transId = null;
	String recommendTime = null;
	String recommendType = null;
	/**
	 * The default is "1", but onStart overwrites it with the Intent extra, which may be null.
	 */
	String recommendWay = "1";
	String status = null;
	String portalType = null;
	String contentId = null;
	String catalogId = null;
	private String contact = null;
	String shareObj = null;
	boolean shareFlag = false;
	ArrayList<String> numberList;
	String scene;

	// 上报推荐结果
	static void reportRecommendResult(SendSMSService service, ArrayList<String> list)
	{
		// Builds the feedback request from the values that onStart copied in. contentId and
		// catalogId are added only when they are non-null; the other keys are always put, possibly
		// with null values, and list is sent as recommendedList.
		Bundle bundle = new Bundle();
		RecommendFeedbackPresenter presenter = new RecommendFeedbackPresenter();
		bundle.putString("transId", service.transId);
		bundle.putString("recommendTime", service.recommendTime);
		bundle.putString("recommendType", service.recommendType);
		bundle.putString("recommendWay", service.recommendWay);
		bundle.putString("status", service.status);
		bundle.putString("portalType", service.portalType);
		bundle.putString("scene", service.scene);
		if (service.contentId != null)
		{
			bundle.putString("contentId", service.contentId);
		}
		if (service.catalogId != null)
		{
			bundle.putString("catalogId", service.catalogId);
		}
		bundle.putStringArrayList("recommendedList", list);
		presenter.sendRequest(bundle);
	}
	
	@Override
	public IBinder onBind(Intent intent) 
	{
		// The service is only started, never bound, so binding returns no binder.
		return null;
	}
	
	@Override
	public void onCreate()
	{
		IntentFilter smsSendFilter = new IntentFilter();
		// This action string must match the one on the Intents built in onStart, or no send result
		// reaches the receiver.
		smsSendFilter.addAction("send_sms_broadcast_receiver");
		registerReceiver(smsReceiver, smsSendFilter);
		
		super.onCreate();
	}

	@Override
	public void onDestroy()
	{
		// Pairs with the registration in onCreate.
		unregisterReceiver(smsReceiver);
		super.onDestroy();
	}
	
	@Override
	public void onStart(Intent intent, int startId)
	{
		// A null Intent carries nothing to send, so the method returns before any field changes.
		if (intent == null) return;
		
		this.transId = intent.getStringExtra("transId");
		this.recommendTime = intent.getStringExtra("recommendTime");
		this.recommendType = intent.getStringExtra("recommendType");
		this.recommendWay = intent.getStringExtra("recommendWay");
		this.status = intent.getStringExtra("status");
		this.portalType = intent.getStringExtra("portalType");
		this.contentId = intent.getStringExtra("contentId");
		this.catalogId = intent.getStringExtra("catalogId");
		this.shareContent = intent.getStringExtra("shareContent");
		this.contact = intent.getStringExtra("contact");	
		// The contacts arrive as a Parcelable list, rebuilt through AddressInfo.CREATOR.
		addressList = intent.getParcelableArrayListExtra("result");
		this.shareObj = intent.getStringExtra("shareObj");
		this.shareFlag = intent.getBooleanExtra(IntentKeys.fromBplusKey, false);
		this.scene = intent.getStringExtra("scene");
		
		try 
		{
			SmsManager sm = null;
			Context c = AppConfig.getAppContext();
			DeviceInfo.getInstance();
			// DeviceInfo supplies the SmsManager. If sending is not permitted, sendTextMessage
			// throws SecurityException, which is handled below.
			sm = DeviceInfo.getSmsManager(c);

			// One Intent object is reused: its "number" extra is overwritten for each recipient
			// just before that recipient's PendingIntent is made.
			Intent sentIntent = new Intent("send_sms_broadcast_receiver");
			
			if (addressList != null && addressList.size() > 0)
			{
				errorCount = 0;
				sentCount = 0;
				sendTotal = addressList.size();
				// 群发短信息
				for (int i = 0; i < addressList.size();i++)
				{
					
					sentIntent.putExtra("number", addressList.get(i).getPhoneNumber());
					// The loop index serves as the request code, so each recipient gets its own
					// PendingIntent. With FLAG_UPDATE_CURRENT and a shared request code, every
					// pending broadcast would carry the last number instead.
					PendingIntent pendingIntent = PendingIntent.getBroadcast(this.getBaseContext(), i, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					
					// No delivery intent is passed, so only the sent result is broadcast.
					sm.sendTextMessage(addressList.get(i).getPhoneNumber(), null, this.shareContent, pendingIntent, null);
				}
			}
			
			if (contact != null && !contact.equalsIgnoreCase(""))
			{
				sendTotal++;
				errorCount = 0;
				sentCount = 0;
				
				sentIntent.putExtra("number", contact);

				// The extra contact's request code continues after the list indices. With 3
				// contacts, the list uses 0 to 2 and the contact uses 3, which keeps its
				// PendingIntent separate.
				int requestCode = 0;
				if (addressList != null && addressList.size() > 0)
				{
					requestCode = addressList.size();
				}

				PendingIntent pendingIntent = PendingIntent.getBroadcast(this.getBaseContext(), requestCode, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				//通过intent实现短信广播回调的方式获取短信发送的结果
				sm.sendTextMessage(contact, null, this.shareContent, pendingIntent, null);
			}
		} catch (SecurityException e) 
		{
			e.printStackTrace();
			//若SEND_SMS权限没被授予，此处会抛出异常
			ToastUtil.showToastWithDuration(this.getBaseContext(),this.getResources().getString(R.string.sms_insufficient_permissions), Toast.LENGTH_LONG);
			// Without permission nothing can be sent, so the service stops itself after showing
			// the toast.
			stopSelf();
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		super.onStart(intent, startId);
	}
}
