/*
 * Static helpers for the network-connection dialogs and loading spinners used by screens.
 * createOfflineAlertDialog offers to go online. On confirm it picks a proxy type from the Wi-Fi
 * state and the preferred APN, then either opens WLanLogin or calls
 * createConnectNetworkAlertDialog. That method shows the progress dialog held in mAlertDialog,
 * then posts request 90 with a registration digest, or calls Loading's login when Loading's status
 * is not -1. The progress dialog's cancel action sets mIsCacel and stops Loading from starting the
 * reader.
 */
package com.renvilia.reader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.drm.RegCodeService;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_ConstDef;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.common.ApnOperationUtil;
import com.renvilia.reader.wlan.CM_Wlan;

public class CommonAlertDialog
{
	/**
	 * Set to true only after the new-user registration post; nothing here resets it.
	 */
	public static boolean mRegisterFlag =false;
	
	/**
	 * User ID set before a new user's registration post.
	 */
	private static final String ERROR_USERID = "00000";
	
	/**
	 * Most recent connect-network progress dialog; stopConnectNetworkAlertDialog and
	 * showAlertDialog act on it.
	 */
	private static ProgressAlertDialog mAlertDialog;

	private static final String Tag ="CommonAlertDialog";
	
	/**
	 * Reset to false each time getOffLineAlert builds a dialog and set to true once its cancel
	 * action runs; read through isCancel().
	 */
	private static boolean mIsCacel = false;
	
	private static String mCurrentApn = null;

	
	public static boolean isCancel()
	{
		return mIsCacel;
	}
	
	public static ProgressAlertDialog getOffLineAlert(Context context)
	{
		mIsCacel = false;
		NLog.e(Tag,"mIsCacel:"+mIsCacel);
		ProgressAlertDialog mProgressDialog = new ProgressAlertDialog(context);
		mProgressDialog.setMessage(context.getString(R.string.alert_connect_netwrok));
		AlertDialog dialog = mProgressDialog.getDialog();
		// Back and outside taps cannot close the dialog, so only its own cancel action ends the
		// wait.
		dialog.setCancelable(false);
		mProgressDialog.setCancelAction(new ProgressAlertDialog.CancelAction()
		{
			public void cacel()
			{
				mIsCacel = true;
				
				NLog.e(Tag,"onClick mIsCacel:"+mIsCacel);
				// The cancel action marks Loading as cancelled, stops it from starting the reader
				// and sets its status to -1.
				if(Loading.Instance()!=null)
				{
					Loading.Instance().mCancelLoadingFlag = true;
					Loading.Instance().setStartReader(false);
					Loading.Instance().mLoadingStatus = -1;
				}
					
			}
		});
		return mProgressDialog;
	}

	public static void stopConnectNetworkAlertDialog()
	{
		// The reference is kept after dismissing, so showAlertDialog can reopen the same dialog.
		if (mAlertDialog != null && mAlertDialog.isShowing())
		{
			mAlertDialog.dismiss();
		}
	}
	/**
	 * 
	* createOfflineAlertDialog 对话框
	* 显示离线提示对话框。
	 */
	public static void createOfflineAlertDialog(final Context context, final CM_ActivityList activity)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog_no_title, null);
		
		TextView textView = (TextView) view.findViewById(R.id.alert_text);
		ImageView mImageView =(ImageView)view.findViewById(R.id.alert_icon);
		textView.setText(R.string.alert_offline);
		mImageView.setImageResource(R.drawable.cmcc_dialog_question);
		new AlertDialog.Builder(context)
		.setView(view)
		.setPositiveButton(R.string.offline_alert_ok, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// 检查网络状态
				int loadingStatus = -1;
				// loadingStatus stays -1 when there is no Loading instance. Only then is a network
				// chosen; otherwise the connect dialog opens directly.
				if(Loading.Instance()!=null)
				{
					loadingStatus = Loading.Instance().mLoadingStatus;
				}
				
				if (loadingStatus==-1)
				{
					// With Wi-Fi enabled and attached, the Wi-Fi proxy is used and WLanLogin opens
					// with startReader set.
					if (CM_Wlan.Instance(context).getWifiEnabled()&& CM_Wlan.Instance(context).isAttachedToAnyAPs())//wifi
					{
						CM_Utility.setProxyType(CM_ConstDef.CM_ProxyType.PROXY_WIFI);
						Intent intent = new Intent(context, WLanLogin.class).putExtra("startReader", true);
						context.startActivity(intent);
					}else
					{//GPRS
						String apn = getCurrentApn(context);
						mCurrentApn  = apn;
						if (apn != null)
						{
							// With a preferred APN, a wap APN goes through the mobile wap proxy
							// and the connect dialog, and any other APN uses the net proxy and
							// WLanLogin.
							if(ApnOperationUtil.checkSelectWapApn(context))
							{//wap
								CM_Utility.setProxyType(CM_ConstDef.CM_ProxyType.PROXY_MOBILE_WAP);
								CM_Utility.setNetworkAccessChangedFlag();
								createConnectNetworkAlertDialog(context,activity);
							}
							else
							{//net
								CM_Utility.setProxyType(CM_ConstDef.CM_ProxyType.PROXY_NET);
								Intent intent = new Intent(context, WLanLogin.class).putExtra("startReader", true);
								context.startActivity(intent);
							}
						}
						else
						{
							// With no preferred APN, a wap APN is created only when the IMSI check
							// passes and no default wap APN exists, and the wap path is taken
							// either way.
							if(ApnOperationUtil.isPhoneIMSI(context) &&!ApnOperationUtil.checkHasDefaultWapApn(context) )
							{
								ApnOperationUtil.createCMWapApn(context);
							}
							CM_Utility.setProxyType(CM_ConstDef.CM_ProxyType.PROXY_MOBILE_WAP);
							CM_Utility.setNetworkAccessChangedFlag();
							createConnectNetworkAlertDialog(context, activity);
						}
					}
				}
				else
				{
					createConnectNetworkAlertDialog(context, activity);
				}
			}
		})
		.setNegativeButton(R.string.offline_alert_cancel, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// Declining clears the offline-read-login preference and saves it.
				ReaderPreferences.load(context);
				ReaderPreferences.setIsOfflineReadLogin(false);
				ReaderPreferences.save();
			}
		})
		.setCancelable(false).show();
	}
	
	public static void createConnectNetworkAlertDialog(final Context context, final CM_ActivityList activity)
	{
		mAlertDialog = getOffLineAlert(context);
		mAlertDialog.show();
		
		// The context is cast to Activity here, so callers must pass an Activity.
		ReaderPreferences.load((Activity) context);
		int loadingStatus = -1;
		if(Loading.Instance()!=null)
		{
			Loading.Instance().setStartReader(true);
			Loading.Instance().mCancelLoadingFlag = false;
			loadingStatus = Loading.Instance().mLoadingStatus; 
		}
		
		//注册
		if (CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_NEU || CM_Utility.judgeCarriers(context))
		{
			boolean isNew = ReaderPreferences.getUserType();
			if(loadingStatus == -1)
			{
				// New and returning users both post request 90 with the same digest and timestamp.
				// Only the user ID differs, and only a new user sets mRegisterFlag.
				if (isNew)
				{
					NLog.e("sunyu_1", "user Register");
					CM_Utility.setUserID(ERROR_USERID);
					String regCode = new String(RegCodeService.getInstance(context).getRegReqDigest());
					CM_Utility.Post(90,
					CM_Utility.buildAuthenticate4Param(regCode, true, false,ReaderPreferences.getTimestamp(), true, null), activity);
					mRegisterFlag = true;
				}
				else
				{
					CM_Utility.setUserID(ReaderPreferences.getUserID());
					String regCode = new String(RegCodeService.getInstance(context).getRegReqDigest());
					CM_Utility.Post(90,
							CM_Utility.buildAuthenticate4Param(regCode, true, false,ReaderPreferences.getTimestamp(), true, null), activity);
				}
			}else
			{//登录
				// A status other than -1 is only possible when Loading.Instance() was non-null
				// above.
				Loading.Instance().login();
			}
				
		}
		else
		{
			Toast.makeText(context, context.getString(R.string.toast_connected_failed), Toast.LENGTH_SHORT).show();
			mAlertDialog.dismiss();
			
		}
	}
	
	/**
	 * Returns an indeterminate, cancelable dialog that is not yet shown; callers may change its
	 * message and show it.
	 */
	public static ProgressDialog getLoadingProgressDialog(Context context)
	{
		ProgressDialog dialog = new ProgressDialog(context);
		
		dialog.setMessage(context.getString(R.string.loading_data));
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		return dialog;
	}
	
	/**
	 * Reopens the last connect-network dialog; does nothing if none has been built.
	 */
	public static void showAlertDialog()
	{
		if(mAlertDialog != null)
		{
			mAlertDialog.show();
		}
	}
	
	/**
	 * Reads the apn column of the first row from the preferred-APN provider. Returns null when the
	 * cursor is null or empty, and closes the cursor on both paths.
	 */
	private static String getCurrentApn(Context context) //获取当前的APN配置
    {
        Cursor cr = context.getContentResolver().query(Uri.parse("content://telephony/carriers/preferapn"), null, null, null, null); 
                
        if (cr != null && cr.moveToNext()) 
        {
        	String name = cr.getString(cr.getColumnIndex("apn"));
        	cr.close();
        	return name;
        }
        
        if(cr != null)
        {
        	cr.close();
        }
        return null; 
    }
	
	
}
