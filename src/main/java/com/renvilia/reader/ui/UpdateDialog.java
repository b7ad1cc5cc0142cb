/*
 * Asks the user to confirm an update and first checks that external storage is mounted with more
 * than 5 MiB free. It then sends request 4 through CM_Utility.Get and shows an indeterminate
 * progress dialog. handleResult(int) receives the outcome: for request 4 it reads the update URL
 * from the check-update XML, probes that URL over HTTP to take the connection's final URL, starts
 * a download and shows a progress bar; for request 30 it installs the file named by the static
 * filename. handleResult(CM_FeedBackBase) turns download feedback into a percentage on that bar
 * and launches the package installer when the download finishes. The static isUpdate flag blocks a
 * second request while one is pending.
 */
package com.renvilia.reader.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_ConstDef;
import com.renvilia.reader.midlayer.CM_FeedBackBase;
import com.renvilia.reader.midlayer.CM_FeedBackDownload;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.content.Register_ClientInfo;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

public class UpdateDialog  extends ScreenManager {

	/**
	 * Gates a block in the request-30 branch that builds a chmod command string and logs it.
	 */
	private static final boolean DEBUG = true;
	private static final String Tag = "UpdateMainPage";
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog to build the download progress
	 * dialog.
	 */
	private static final int UPDATEDIALOG = 1;
	private int mCode;
	private Context mContext;
	private ProgressBar mProgressBarForUpdate;
	private ProgressDialog processsDialog;
	private int count = 0;
	/**
	 * 1 between onCreate and onDestroy, 0 otherwise; read through status().
	 */
	private int status = 0;
	/**
	 * Set only by the single-argument constructor, so Instance() returns null until that
	 * constructor runs, and the most recent such instance replaces earlier ones.
	 */
	private static UpdateDialog mSelf;
	
	public UpdateDialog()
	{
	}
	
	/**
	 * Defaults the message code to 406, so getErrorMessage uses the 406 text.
	 */
	public UpdateDialog(Context context)
	{
		mContext = context;
		mCode = 406;
		mSelf = this;
	}

	/**
	 * Unlike the single-argument constructor, this one does not register itself for Instance().
	 */
	public UpdateDialog(Context context,int errorCode) {
		mContext = context;
		mCode = errorCode;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		status = 1;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		status = 0;
	}

	/**
	 * Maps 406 and 401 to their own strings; any other code gets the generic error text with the
	 * number appended. For example, 500 gives the generic text followed by "500".
	 */
	private String getErrorMessage(int errorCode) {
		String errorMsg;
		switch (errorCode) {
		case 406:
			errorMsg = mContext.getString(R.string.update_dialog_msg_406);
			break;
		case 401:
			errorMsg = mContext.getString(R.string.update_dialog_msg_401);
			break;
		default:
			errorMsg = mContext.getString(R.string.error_dialog_msg_other)
					+ errorCode;
		}
		return errorMsg;
	}
	
	private boolean checkSDCard()
	{
		String state = Environment.getExternalStorageState();  
		if(state.equals(Environment.MEDIA_MOUNTED)){      
			return true;
		}  else {
			return false;
		}
	}
	
	/**
	 * Free bytes are available blocks times block size; for example, 1000 blocks of 4096 bytes
	 * gives 4,096,000 bytes, which fails the 5 MiB check below.
	 */
	private long getSDFreeSpace()
	{
		StatFs statfs = new StatFs("/sdcard/"); 
		long nBlockSize=statfs.getBlockSize(); 
		long nAvailableBlock=statfs.getAvailableBlocks();
		return nAvailableBlock*nBlockSize; 
	}

	private boolean checkFreeSpace()
	{
		// 5 MiB is 5,242,880 bytes; free space must be strictly greater than this to pass.
		long fileSize = 5*1024*1024L;
		NLog.d(Tag, "SD card size:" +  this.getSDFreeSpace());
		return this.getSDFreeSpace() > fileSize ? true:false;
	}
	
	/**
	 * The OK button only closes the alert, and setCancelable(false) means the back key cannot
	 * dismiss it.
	 */
	private void showNoSDCardAlert() {
	    
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.alert_dialog_no_title, null);
		TextView textView = (TextView)contentView.findViewById(R.id.alert_text);
		ImageView imageview = (ImageView)contentView.findViewById(R.id.alert_icon);
		textView.setText(R.string.no_sccard_alert);
		imageview.setImageResource(R.drawable.cmcc_dialog_notice); 
		new AlertDialog.Builder(mContext)
		.setView(contentView)
		.setPositiveButton( R.string.button_confirm, new DialogInterface.OnClickListener() 
		{
		    public void onClick( DialogInterface dialog, int from )
		    {
		    	
		    }
		})
		.setCancelable(false)
		.show();
	}
	
	/**
	 * Same layout as the fixed no-SD-card alert, but with caller-supplied text; used when free
	 * space is too low.
	 */
	private void showNoSDCardAlert(String message) {
	    
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.alert_dialog_no_title, null);
		TextView textView = (TextView)contentView.findViewById(R.id.alert_text);
		ImageView imageview = (ImageView)contentView.findViewById(R.id.alert_icon);
		textView.setText(message);
		imageview.setImageResource(R.drawable.cmcc_dialog_notice); 
		new AlertDialog.Builder(mContext)
		.setView(contentView)
		.setPositiveButton( R.string.button_confirm, new DialogInterface.OnClickListener() 
		{
		    public void onClick( DialogInterface dialog, int from )
		    {
		    	
		    }
		})
		.setCancelable(false)
		.show();
	}
	
	/**
	 * Static, so it is shared by every instance. It is set when request 4 is sent and cleared on
	 * each early-exit path of handleResult and after the request-30 install; while it is true,
	 * confirming only shows an "updating" toast.
	 */
	private static boolean isUpdate = false;
	/**
	 * When isDialog is false, the message is only shown as a toast and no update request can be
	 * started.
	 */
	public void showUpadteDialog(boolean isDialog) 
	{
		final Context context = mContext;
		String msg = null;
		msg = getErrorMessage(mCode);
		if(isDialog)
		{
			View contentView = LayoutInflater.from(context).inflate(R.layout.error_dialog, null);
			TextView textView = (TextView)contentView.findViewById(R.id.DialogText);
			textView.setText( msg+"     "); 	
			new AlertDialog.Builder(context)
			.setView(contentView)
			.setPositiveButton( R.string.bookstore_reserve_confirm, new DialogInterface.OnClickListener() 
			{
			    public void onClick( DialogInterface dialog, int whichButton )
			    {
			    	if(isUpdate)
			    	{
			    		Toast.makeText(mContext, mContext.getString(R.string.updating), Toast.LENGTH_LONG).show();
			    	}
			    	else
			    	{
				    	if(checkSDCard())
				    	{
				    		if(checkFreeSpace())
					    	{
				    			// Sends request 4; its response comes back through
				    			// handleResult(int) with request 4.
				    			CM_Utility.Get(4, null, CM_ActivityList.UPDATE_DIALOG);
								isUpdate = true;
								// Kept in a field so handleResult and startUpdateCMReader can
								// dismiss it later.
								processsDialog = new ProgressDialog(context);
								processsDialog.setMessage(context.getString(R.string.search_updating));
								processsDialog.setIndeterminate(true);
								processsDialog.show();
				        	}
				    		else
				    		{
				    			String message = mContext.getString(R.string.no_free_space_alert);
				    			showNoSDCardAlert(message);
				    		}
				    	}
				    	else
				    	{
					    	showNoSDCardAlert();
				    	}
			    	}
			    }
			})
			.setNegativeButton( R.string.bookstore_reserve_cancel, new DialogInterface.OnClickListener() 
			{
			    public void onClick( DialogInterface dialog, int whichButton )
			    {
			    }
			})
			.show();
		}
		else
		{
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		}
	}
	
	public static ProgressDialog getProgressDialog( Context cthis )
	{
		ProgressDialog dialog = new ProgressDialog(cthis);
		dialog.setMessage( cthis.getString(R.string.boutique_reserve_progress_info));
		dialog.setIndeterminate(true);
		return dialog;
	}
	/**
	 * Returns at once for 0. For any request other than 30, it first turns the request into a
	 * status with getResponseCode. A null status gives the "-2" info toast, "-1" or "7071" opens
	 * the disconnect dialog, and "-2" shows a toast and finishes the screen. Each of these returns
	 * before the request-specific branches run.
	 */
	public boolean handleResult( int request) 
	{
		NLog.i(Tag, "jdoe request = "+request);
		if(request == 0)
		{
			return true;
		}
		String status = null;
		if(request != 30)
		{
			status = CM_Utility.getResponseCode(request);
			NLog.i(Tag, "status is "+status);
			if(status == null)
			{
				if(processsDialog != null && processsDialog.isShowing())
				{
					processsDialog.dismiss();
				}
				String info = CM_Utility.getResponseInfo("-2");
				Toast.makeText(mContext, info, Toast.LENGTH_LONG).show();
				isUpdate = false;
				return true;
			}
			if (status != null
					&& (status.equalsIgnoreCase("-1") || status
							.equalsIgnoreCase("7071")))
			{
				processsDialog.dismiss();
				// Opens no second disconnect dialog if one is already showing; the callback's
				// resendRequest does nothing, so no retry follows.
				if (false == ErrorDialog.isDisconnectDialogShowing()) 
				{
					(new ErrorDialog(this)).showDisconnectDialog(true,status, new ErrorDialogCallback()
					{
						public void resendRequest(boolean bReq) 
						{
						}
					});
				}
				return true;
			}
			else if(status.equals("-2"))
			{
				processsDialog.dismiss();
				String msg = CM_Utility.getResponseInfo(status);
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
				finish();
				isUpdate = false;
				return true;
			}
		}
		
		if(request == 4)
		{
			if(status == null)
			{
				if(processsDialog != null && processsDialog.isShowing())
				{
					processsDialog.dismiss();
				}
				String info = CM_Utility.getResponseInfo("-2");
				Toast.makeText(mContext, info, Toast.LENGTH_LONG).show();
				isUpdate = false;
				return true;
			}
			else if(status.equals("-2"))
			{
				if(processsDialog != null && processsDialog.isShowing())
				{
					processsDialog.dismiss();
				}
				String msg = CM_Utility.getResponseInfo(status);
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
				finish();
				isUpdate = false;
				return true;
			}
			else
			{
				NLog.i(Tag, "jdoe CM_POSTREQUEST_REGISTER begin......");
				// Status 7016 shows the 401 error dialog; this is the only path that returns
				// false.
				if("7016".equalsIgnoreCase(status))
				{
					if(processsDialog != null && processsDialog.isShowing())
					{
						processsDialog.dismiss();
					}
					new ErrorDialog(mContext, 401).showErrorDialog2(true);
					isUpdate = false;
					return false;
				}
				else
				{
					// Reads the parsed response of request 4.
					XML.Doc clientInfoDoc = CM_Utility.getSaxData(4, "null");
					if (null == clientInfoDoc) 
					{
						if(processsDialog != null && processsDialog.isShowing())
						{
							processsDialog.dismiss();
						}
						isUpdate = false;
						return true;
					} 
					else 
					{
						// On a parse failure, a partly filled object comes back, so the update URL
						// can be null and is checked next.
						Register_ClientInfo clientInfo = parseClientInfoFromXml(clientInfoDoc);
						String sendURL = clientInfo.getUpdateURL();
						if(sendURL == null)
						{
							NLog.e(Tag, "send URL is null!");
							if(processsDialog != null && processsDialog.isShowing())
							{
								processsDialog.dismiss();
							}
							isUpdate = false;
							return true;
						}

						NLog.e(Tag, "URL : " + sendURL);
						
						URL url = null;
						try {
							url = new URL(sendURL);
						} catch (Exception e) {
							NLog.e(Tag, sendURL + " is not a URL");
						}

						// Route through the gateway proxy; the connection's final URL replaces sendURL
						String host = "10.0.0.172";
						String port = "80";
						NLog.e(Tag, "Auth : " + host + ":" + port);

						// These are JVM-wide system properties, so the proxy applies to every
						// later HttpURLConnection in the process, not only to this one.
						Properties props = System.getProperties();
						
						{
							props.setProperty("http.proxyHost", host);
							props.setProperty("http.proxyPort", port);
						}
						
						HttpURLConnection conn;
						// getResponseCode performs the request and follows redirects, so getURL
						// then gives the final address, which replaces sendURL. If the URL was
						// malformed, url is null, the resulting exception is caught here, and
						// sendURL keeps its original value.
						try {
							conn = (HttpURLConnection) url.openConnection();
							NLog.e(Tag, "response code : " + conn.getResponseCode());
							NLog.e(Tag, "URL is : " + conn.getURL().toString());
							sendURL = conn.getURL().toString();
							conn.disconnect();
						} catch (Exception e) {
							NLog.e(Tag, "get connecntion error");
						}
						
						
						try
						{
							conn = (HttpURLConnection) url.openConnection();
							NLog.e(Tag, conn.getURL().toString());
						}
						catch (Exception e) {
								NLog.e(Tag, "openURL error: " + e.toString());
						}
						
						// Static, so the request-30 branch can later install from the same path;
						// the name is derived from the final URL.
						filename = CM_Utility.getBookPath()+CM_Utility.getImageName(sendURL);
						// Download progress arrives in handleResult(CM_FeedBackBase). showDialog
						// runs onCreateDialog, which creates mProgressBarForUpdate that the
						// feedback handler writes to.
						CM_Utility.sendCommand(CM_ConstDef.CM_CommandDef.CM_DOWNLOAD_START, sendURL, CM_ActivityList.UPDATE_DIALOG);
						showDialog(UPDATEDIALOG);
						NLog.i(Tag, "jdoe sendURL: "+sendURL);
						NLog.i(Tag, "jdoe filename: "+filename);
						if(sendURL == null)
						{
							if(processsDialog != null && processsDialog.isShowing())
							{
								processsDialog.dismiss();
							}
							isUpdate = false;
							return true;
						}
					}
				}
			}
		}
		else if(request == 30)
		{
			// Request 30 carries no status, so this branch installs from the filename stored while
			// request 4 was handled.
			try 
			{
				NLog.i(Tag, "jdoe CM_GET_DOWNLOAD begin......");
				String downloadFilePath = filename;
				if (DEBUG) 
				{
					try {
						String cmd = "";
						NLog.d(Tag, "change mode");

						NLog.d(Tag, "root");
						cmd = "chmod " + 777 + " " + filename;
						NLog.d(Tag, cmd);
					}
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
				startUpdateCMReader(downloadFilePath);
				isUpdate = false;
				return true;
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		return true;
	}
	private static String filename;
	/**
	 * Assumes every feedback passed here is a CM_FeedBackDownload; any other subtype throws
	 * ClassCastException at the cast.
	 */
	public boolean handleResult( CM_FeedBackBase feedBackInfo) 
	{
		NLog.v( Tag, "this is Loading update handleResult !!!" );
		CM_FeedBackDownload feedBackDownload = ( CM_FeedBackDownload ) feedBackInfo;
		
		long filesize = feedBackDownload.info.totalSize;
		long downsize = feedBackDownload.info.downloadedSize;

		NLog.v( Tag, "this is Loading downsize !!!"+downsize);
		NLog.v( Tag, "this is Loading filesize !!!"+filesize);
		if(downsize != 0 && filesize !=0 )
		{
			// Integer percentage; for example, 1,500,000 of 6,000,000 bytes gives 25. If either
			// size is 0, count is 0, which avoids dividing by zero.
			long size = ((downsize * 100 )/ filesize);
			NLog.e(Tag, "ProgressBar size is " + size);
			count = (int)size;
		}
		else
		{
			count = 0;
		}
		NLog.e(Tag, "ProgressBar count is " + count);
		// Values above 100 are not applied to the bar.
		if(count <= 100)
		{
			mProgressBarForUpdate.setProgress(count);
		}
		
		NLog.e(Tag, "ProgressBar feedback.feedback  " + feedBackDownload.feedback);
		// On finish, installs from the path reported in the feedback, not from the static
		// filename.
		if(feedBackDownload.feedback == CM_ConstDef.CM_FeedBack.CM_DOWNLOAD_FINISH)
		{
			try 
			{
				NLog.i(Tag, "jdoe CM_GET_DOWNLOAD begin......");
				String downloadFilePath =feedBackDownload.info.filename;
				NLog.e(Tag, "filename is " + downloadFilePath);
				startUpdateCMReader(downloadFilePath);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * Reads the first ClientInfo element under Response.CheckUpdateRsp and four child values. A
	 * missing element throws, the exception is caught, and fields set before the failure are kept
	 * in the returned object.
	 */
	private Register_ClientInfo parseClientInfoFromXml( XML.Doc clientInfoDoc )
	{
		Register_ClientInfo clientInfo = new Register_ClientInfo();
		try {
			XML.Doc.Element element = clientInfoDoc
					.get("Response.CheckUpdateRsp.ClientInfo").get(0);
			clientInfo.setUpdateVersion(element.get(
					"updateVersion").get(0).getValue());
			clientInfo.setUpdateURL(element.get("updateURL")
					.get(0).getValue());
			// Boolean.valueOf yields true only for "true" in any letter case; any other text
			// yields false.
			clientInfo.setMustUpdate(Boolean.valueOf(element
					.get("mustUpdate").get(0).getValue()));
			clientInfo.setUpdateMessage(element.get(
					"updateMessage").get(0).getValue());
			return clientInfo;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return clientInfo;
	}
	
	/**
	 * Dismisses any progress dialog, then starts an ACTION_VIEW intent on a file URI with the APK
	 * MIME type so the system package installer opens the file. setDataAndType sets both the URI
	 * and the type together.
	 */
	public void startUpdateCMReader(String filePath)
	{
		NLog.e(Tag, "startUpdateCMReader begin");
		if(processsDialog != null && processsDialog.isShowing())
		{
			processsDialog.dismiss();
		}
		String fullPath = filePath;
		File file = new File(fullPath);
		NLog.i(Tag, "jdoe file.length: "+file.length());
		Uri packageUri  = Uri.fromFile(file);
		NLog.i(Tag, "jdoe packageUri: "+packageUri.toString());
		NLog.e(Tag, "startUpdateCMReader begin" + filePath);
		Intent intent = new Intent(Intent.ACTION_VIEW, packageUri);
		intent.setDataAndType(packageUri,"application/vnd.android.package-archive");
		mContext.startActivity(intent);

	}
	/**
	 * Returns null unless the single-argument constructor has run.
	 */
	public static UpdateDialog Instance()
	{
		return mSelf;
	}
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		return super.onKeyDown( keyCode, event );
	}
	/**
	 * The activity calls this once per id and reuses the result, so mProgressBarForUpdate is
	 * assigned only the first time. The cancel button finishes the screen, and
	 * setCancelable(false) stops the back key from dismissing the dialog.
	 */
	protected Dialog onCreateDialog( int id )
	{
		Dialog dialog;
		Context context = this;
		switch( id )
		{
			case UPDATEDIALOG:
				final View loadingContent = LayoutInflater.from( context )
			                                           .inflate( R.layout.update, null );

				mProgressBarForUpdate = (ProgressBar)loadingContent.findViewById(R.id.progress_update);
				mProgressBarForUpdate.setMax(100);
				mProgressBarForUpdate.setProgress(0);
				
		    
				dialog = new AlertDialog.Builder( context ).setView( loadingContent )
				                                           .setPositiveButton( R.string.boutique_reserve_cancel, new DialogInterface.OnClickListener()
				                                                    														  {
				                                                    public void onClick( DialogInterface dialog, int whichButton )
				                                                    {
				                                                    	UpdateDialog.this.finish();
				                                                    }

				                                                  } )
				                                           .setCancelable( false )
				                                           .create();

			break;
			default:
				dialog = null;
		}
		
		return dialog;
	}
	
	/**
	 * 1 while the screen is between onCreate and onDestroy, otherwise 0.
	 */
	public int status()
	{
		return status;
	}
}
