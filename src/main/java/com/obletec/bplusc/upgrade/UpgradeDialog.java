/*
 * Runs the app-upgrade prompt as an activity: an int extra picks a normal, optional or
 * retry-limited prompt, and its buttons lead to downloading, installing or skipping the new APK.
 * Static flags (CMActivity.isUpgradeDialogShown, dialogShown, isShowing, e) are raised in onCreate
 * and cleared in onDestroy or before a finish with a result, so only one instance prompts at a
 * time. Downloading goes through DownloadPresenter requests; progress arrives on a broadcast
 * receiver registered in onCreate and removed in onDestroy. Numbered dialogs from onCreateDialog
 * cover progress (1), cancel confirmation (2) and connection or file errors (3, 4), and the
 * outcome is reported through InstallSoftAckPresenter to the callback field.
 */
package com.obletec.bplusc.upgrade;

import com.obletec.bplusc.appcore.AppConfig;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.presenter.download2.InstallSoftAckPresenter;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.util.FileUtil;
import com.obletec.network.data.parser.ApkDataParser;
import com.obletec.network.presenter.download.ApkDownloadPresenter;
import com.obletec.network.presenter.download2.DownloadPresenter;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.utils.AppConstants;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.ResourceUtils;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.track.TrackEvent;
import com.obletec.utils.report.ErrorReporter;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.stat.EventTracker;
import com.obletec.utils.storage.StoragePaths;
import com.renvilia.reader.ui.R;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class UpgradeDialog extends CMActivity
{
	
	/**
	 * Holds the optional (typeSkip) prompt so that a second onCreate of that type builds nothing
	 * while it is showing; onDestroy of the active instance drops it.
	 */
	static ReaderDialog sharedDialog;
	public static String dialogTypeKey = "upgrade_dialog_type";
	/**
	 * Values compared with the type extra; typeSkip is also the result set when the prompt is
	 * passed over, and typeFailed is the result set by installApk.
	 */
	public static int typeReminder = 2;
	public static int typeSkip = 3;
	public static int typeFailed = 4;
	/**
	 * Set in each branch that shows a prompt and cleared only in onDestroy of the active instance.
	 */
	public static boolean dialogShown = false;
	/** The extra that carries the prompt type (the same key as dialogTypeKey). */
	public static final String EXTRA_UPGRADE_TYPE = "upgrade_dialog_type";
	/**
	 * Results of the prompt, the values of typeFailed (the install was handed off), typeSkip (go on
	 * without upgrading) and typeReminder. Leaving the prompt, or asking for no more prompts, goes
	 * on as a skip does.
	 */
	public static final int RESULT_UPGRADE = 4;
	public static final int RESULT_CONTINUE = 3;
	public static final int RESULT_NONE = 2;
	public static final int RESULT_FORCE = 3;
	public static final int RESULT_OPTIONAL = 3;
	/** A prompt of this activity is on screen (kept together with dialogShown). */
	public static boolean isShowing = false;
	/** The upgrade prompt is up: ReaderDialog draws in its upgrade look. */
	public static boolean e = false;
	
	private String tag = "UpgradeDialog";
	
	ReaderDialog dialog;
	
	private final boolean normalFlag = true;
	
	private final String storageLocation = "phone";
	
	TextView downloadSizeView;
	TextView downloadPercentView;
	
	private Button cancelButton;
	
	long elapsedTime;
	 
	ProgressBar progressBar;
	
	String latestVersion;
	
	int downloadState = 0;

	/**
	 * Filled from settings by restoreStorageLocation.
	 */
	String storagePath = "";

	String downloadUrl;
	String updateNote;
	String updateFileName;
	
	/**
	 * typeNormal is the default of the type extra; typeConnectError and typeFileError are stored
	 * into errorType when dialogs 3 and 4 are built.
	 */
	private final int typeNormal = 1;
	private final int typeForced = 2;
	private final int typeConnectError = 3;
	private final int typeFileError = 4;
	/**
	 * Stays 0 until onCreateDialog builds dialog 3 or 4.
	 */
	int errorType = 0;
	
	/**
	 * Set to 1 only after onCreate passes the single-instance check; onDestroy reads it to tell
	 * whether this instance owns the static flags.
	 */
	@SuppressWarnings("unused")
    private int activeFlag = 0;
	/**
	 * True only for a typeNormal prompt.
	 */
	boolean isNormalUpdate = false;
	/**
	 * Reset in every onCreate and set by markCanceled.
	 */
	boolean canceled = false;
	/** The prompt was for a forced upgrade: leaving it ends the app's upgrade wait. */
	boolean isForce = false;
	/** The APK being downloaded, and whether it has been checked and is ready to install. */
	String downloadFilePath;
	boolean fileReady = false;
	int progressPercent = 0;
	/** The download record the progress broadcasts carry, for the upgrade report. */
	String endTimeText;
	String lastModifiedText;
	String statusText;
	long createdTimeText;
	long requestTag;

	/**
	 * Receives the reply to the upgrade report that sendUpgradeReport sends.
	 */
	RequestCallback callback = new UpgradeRequestCallback(this);

	/**
	 * Created with this activity, so it can reach its fields while registered.
	 */
	private BroadcastReceiver updateReceiver = new DownloadProgressReceiver(this);

	// 保留两位小数（四舍五入）
	static double roundToTwoDecimals(double value)
	{
		// BigDecimal(double) takes the exact binary value, then rounds half up to two places:
		// 3.14159 gives 3.14 and 0.125 gives 0.13.
		return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	static void reportClickChoice(UpgradeDialog upgradeDialog, String choice)
	{
		// One key holding which button was chosen, sent as the update_dialog_onClick event.
		Map<String, String> map = new HashMap<>();
		map.put("onClick_choice", choice);
		EventTracker.onEvent(upgradeDialog, "update_dialog_onClick", map, 0);
	}

	/**
	 * Packs the report fields into a Bundle, with guideVersion always null, and sends it through
	 * InstallSoftAckPresenter, whose reply reaches this activity's callback.
	 */
	static void sendUpgradeReport(UpgradeDialog upgradeDialog, String isSuccessful, String type, String isNormal,
			String errorCode, String installSoftVersion, String startTime, String endTime, String size, long time)
	{
		Bundle bundle = new Bundle();
		bundle.putString("isSuccessful", isSuccessful);
		bundle.putString("type", type);
		bundle.putString("isNormal", isNormal);
		bundle.putString("errorCode", errorCode);
		bundle.putString("installSoftVersion", installSoftVersion);
		bundle.putString("guideVersion", null);
		bundle.putString("startTime", startTime);
		bundle.putString("endTime", endTime);
		bundle.putString("size", size);
		// The long is narrowed to int; a value above Integer.MAX_VALUE wraps to a negative number.
		bundle.putInt("time", (int) time);
		new InstallSoftAckPresenter(upgradeDialog.callback).sendRequest(bundle);
	}

	static double roundMb(double value)
	{
		return roundToTwoDecimals(value);
	}

	/**
	 * Instance wrappers that hand this activity to the static helpers of the same job.
	 */
	final void handleResult(int resultCode)
	{
		finishWithResult(this, resultCode);
	}

	final void installFile(String path)
	{
		installApk(path);
	}

	final void reportUpgradeResult(String isSuccessful, String type, String isNormal, String errorCode,
			String installSoftVersion, String startTime, String endTime, String size, long time)
	{
		sendUpgradeReport(this, isSuccessful, type, isNormal, errorCode, installSoftVersion, startTime, endTime, size, time);
	}

	/** Forgets the download of this prompt: the next prompt starts a new one. */
	final void clearDownloadState()
	{
		downloadFilePath = null;
		progressPercent = 0;
		requestTag = 0;
	}

	/** Pauses every download, so that the upgrade has the line to itself or stops. */
	final void pauseDownloads()
	{
		// A null Bundle, since pausing all downloads needs no URL.
		new DownloadPresenter(this, DownloadTypes.DownloadAction.DOWNLOAD_ALL_PAUSE).prepareRequest((Bundle) null);
	}

	/**
	 * Sends the given action for one download, named by its URL.
	 */
	final void pauseTask(com.obletec.utils.DownloadTypes.DownloadAction action, String url)
	{
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		new DownloadPresenter(this, action).prepareRequest(bundle);
	}

	/**
	 * The static flag is cleared before finish so that the next upgrade activity may prompt even
	 * before onDestroy of this one runs.
	 */
	static void finishWithResult(UpgradeDialog upgradeDialog, int resultCode)
	{
		upgradeDialog.setResult(resultCode);
		CMActivity.isUpgradeDialogShown = false;
		upgradeDialog.finish();
	}

	static void installDownloadedApk(UpgradeDialog upgradeDialog)
	{
		// The same path that isApkDownloaded checks: the upgrade directory, then the latest
		// version, then .apk.
		upgradeDialog.installApk(StoragePaths.getUpgradeDir() + ReaderSettings.getLatestVersion() + ".apk");
	}

	/**
	 * Returns true in every case.
	 */
	static boolean markCanceled(UpgradeDialog upgradeDialog)
	{
		upgradeDialog.canceled = true;
		return true;
	}

	static void restoreStorageLocation(UpgradeDialog upgradeDialog)
	{
		new StringBuilder("CM_Utility.getBookPath(): ").append(StoragePaths.getBookPath());
		// Reads the stored location; when it is phone, the same value is written back and
		// committed, and any other value is left as it is.
		upgradeDialog.storagePath = ReaderSettings.getStorageLocation();
		if (upgradeDialog.storagePath.equals("phone"))
		{
			ReaderSettings.setStorageLocation("phone");
			ReaderSettings.commit();
		}
		new StringBuilder("CM_Utility.getBookPath(): ").append(StoragePaths.getBookPath());
	}

	/**
	 * Registers the receiver, claims the single-prompt flag, then builds the prompt that the type
	 * extra selects.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("CLIENT_UPDATE_BROADCASTcom.ophone.reader.ui");
		// Registered before the single-instance check, so that the unconditional unregister in
		// onDestroy always has a match, even for an instance that finishes at once.
		registerReceiver(updateReceiver, intentFilter);
		canceled = false;
		
		// A static flag lets only one upgrade activity show a prompt. A second one finishes at
		// once and shows nothing.
		if (CMActivity.isUpgradeDialogShown)
		{
			finish();
			return;
		}
		else
		{
			CMActivity.isUpgradeDialogShown = true;
		}
		activeFlag = 1; // 记录激活状态

		Intent intent = getIntent();
		// A missing extra counts as typeNormal (1).
		int type = intent.getIntExtra(dialogTypeKey, typeNormal);
		// Every type other than 1 and 3 counts as forced, for example 2 (typeReminder) or 4.
		isForce = type != typeNormal && type != typeSkip;
		// Raised before the branches, even on the paths that end without showing a prompt.
		e = true;
		// The normal prompt offers only update or quit, with no skip.
		if(type == typeNormal)
		{
			isNormalUpdate = true;
			LocalMainActivity.upgradeFlag = false;
			if(dialog == null || !dialog.isShowing())
			{
	            dialogShown = true;
	            isShowing = true;
				String updateReminderText = ReaderSettings.getUpdateReminderText();
				LayoutInflater factory = LayoutInflater.from(this);
				View textEntryView = factory.inflate(R.layout.update_dialog, null);
				textEntryView.setPadding(0, 0, 0, 0);
		        TextView UpdateText = ((TextView)textEntryView.findViewById(R.id.dialog_text));
		        // A screen at most 800 high and 600 wide, such as 480 by 800, caps the text at
		        // nine lines and relies on the scrolling set next.
		        if (AppConfig.getScreenHeight() <= 800 && AppConfig.getScreenWidth() <= 600)
		        {
		        	UpdateText.setMaxLines(9);
		        }
		        UpdateText.setMovementMethod(ScrollingMovementMethod.getInstance());// 设置可滚动  
		        // CRLF breaks become LF and one newline is appended; a null text leaves the
		        // layout's default.
		        if(updateReminderText!=null)
					UpdateText.setText(updateReminderText.replace( "\r\n" ,"\n") + "\n");
		        new StringBuilder("UPDATE_DIALOG_TYPE = ").append(dialogTypeKey).append(",update reminder text = ").append(updateReminderText);
		    	dialog = new ReaderDialog(this, 2);
		    	UpdateText.setTextColor(ResourceUtils.getColor(com.obletec.web.R.color.upgrade_text_color));
		    	
		    	ReaderDialog d = new ReaderDialog(this, 2);
		    	d.setUpgradeTitleView(textEntryView)
		    	.setPositiveButton(com.obletec.web.R.string.update_confirm, new ForceUpdateClickListener(this,d))
		    	.setNegativeButton(com.obletec.web.R.string.button_quit, new ForceDismissClickListener(this,d));
		    	// Not cancelable, so the back key and outside touches do not dismiss it; only its
		    	// buttons close it.
		    	d.setCancelable(false);
		    	d.show();
			}
		}
		else if(type == typeSkip)
		{
			// The optional prompt is guarded by the static sharedDialog rather than the instance
			// field.
			if(sharedDialog == null || !sharedDialog.isShowing())
			{
	            dialogShown = true;
	            isShowing = true;
				String updateReminderText = ReaderSettings.getUpdateReminderText();
				LayoutInflater factory = LayoutInflater.from(this);
				View textEntryView = factory.inflate(R.layout.update_dialog, null);
		        TextView UpdateText = ((TextView)textEntryView.findViewById(R.id.dialog_text));
		        UpdateText.setMovementMethod(ScrollingMovementMethod.getInstance());// 设置可滚动  
		        if (AppConfig.getScreenHeight() <= 800 && AppConfig.getScreenWidth() <= 600)
		        {
		        	UpdateText.setMaxLines(9);
		        }
		        if(updateReminderText!=null)
		        	UpdateText.setText(updateReminderText.replace( "\r\n" ,"\n") + "\n");
		        UpdateText.setTextColor(ResourceUtils.getColor(com.obletec.web.R.color.upgrade_text_color));
		        new StringBuilder("UPDATE_DIALOG_TYPE = ").append(dialogTypeKey).append(",update reminder text = ").append(updateReminderText);
		        ReaderDialog d = new ReaderDialog(this, 2);
		        // Stored in the static field so the guard above sees this prompt on a later
		        // onCreate.
		        sharedDialog = d;
		        d.markPrepared();
		        // Checks the versioned APK path before isApkDownloaded reads the same file.
		        FileUtil.verifyApkFile(StoragePaths.getUpgradeDir()
						+ ReaderSettings.getLatestVersion() + ".apk");
		        String buttonText = getString(com.obletec.web.R.string.update_confirm);
		        // With a valid APK already on disk, the button reads install rather than update,
		        // and the listener receives the same flag.
		        boolean bUpgradeError = isApkDownloaded();
		        String tmpConfirmText = "";
		        if(bUpgradeError)
		        	tmpConfirmText = getString(com.obletec.web.R.string.update_confirm_install);
		        else
		        	tmpConfirmText = buttonText;
		        
		        d.setUpgradeTitleView(textEntryView)
		        .setPositiveButton(tmpConfirmText,new OptionalUpdateClickListener(this,bUpgradeError))
		        .setNegativeButton(com.obletec.web.R.string.button_cancel, new DismissOptionalClickListener(this));
		        // Since the prompt cannot be cancelled, key presses such as back reach this
		        // listener.
		        d.setOnKeyListener(new BackKeyListener(this));
		        d.setCancelable(false);
		        d.show();
			}
		}
		else
		{
			try
			{
				// The count is stored as text; a non-numeric value throws NumberFormatException,
				// which the catch below only prints.
				int nRetry = Integer.parseInt(ReaderSettings.getPromptCount());
				String binaryUpdate = ReaderSettings.getBinaryUpdate();


				// A prompt appears only when the binary-update setting is 1 and the count is above
				// 1. Starting from a count of 0, the first call stores 1 and skips, the second
				// stores 2 and skips, and the third shows the prompt. For any other setting, the
				// count still rises on each call.
				if ("1".equals(binaryUpdate))
					{
					if(nRetry>1)
					{
		                dialogShown = true;
	            isShowing = true;
						String updateReminderText = ReaderSettings.getUpdateReminderText();
						LayoutInflater factory = LayoutInflater.from(this);
						View textEntryView = factory.inflate(R.layout.update_dialog, null);
				        TextView UpdateText = ((TextView)textEntryView.findViewById(R.id.dialog_text));
				        UpdateText.setMovementMethod(ScrollingMovementMethod.getInstance());// 设置可滚动  
				        if(updateReminderText!=null)
				        	UpdateText.setText(updateReminderText.replace( "\r\n" ,"\n") + "\n");
						if (AppConfig.getScreenHeight() <= 800 && AppConfig.getScreenWidth() <= 600)
						{
							UpdateText.setMaxLines(9);
				        }
				        UpdateText.setTextColor(ResourceUtils.getColor(com.obletec.web.R.color.upgrade_text_color));
						View rootView = textEntryView.findViewById(com.obletec.meb.R.id.title);
						View lineView = textEntryView.findViewById(R.id.dialog_line);
				        ReaderDialog d = new ReaderDialog(this, 2);
				        
						String buttonText = getString(com.obletec.web.R.string.update_confirm);
						String tmpConfirmText = "";
						boolean bUpgradeError = isApkDownloaded();
						if(bUpgradeError)
							tmpConfirmText = getString(com.obletec.web.R.string.update_confirm_install);
						else
							tmpConfirmText = buttonText;
				        d.setUpgradeTitleView(textEntryView)
				        .setPositiveButton(tmpConfirmText, new OptionalUpdateRetryClickListener(this,bUpgradeError,d))
				        .setNegativeButton(com.obletec.web.R.string.not_prompt,new DismissOptionalSettingClickListener(this,d));
				        d.setCancelable(false);
				        d.show();
					}
					else
					{
						nRetry++;
						ReaderSettings.setPromptCount(String.valueOf(nRetry));
						ReaderSettings.commit();
						// Result typeSkip lets the caller go on without upgrading; the flag is
						// cleared before finish, as finishWithResult does.
						setResult(typeSkip);
						CMActivity.isUpgradeDialogShown = false;
						finish();
					}
				}
				else
				{
					nRetry++;
					ReaderSettings.setPromptCount(String.valueOf(nRetry));
					ReaderSettings.commit();
					setResult(typeSkip);
					CMActivity.isUpgradeDialogShown = false;
					finish();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	@Override
    protected void onResume()
    {
		super.onResume();
		// Makes the activity window visible whenever it resumes.
		setVisible(true);
    }
	
	@Override
    protected void onPause()
    {
        super.onPause();
    }

	/**
	 * Every instance unregisters its receiver, but only the active one clears the static flags, so
	 * an instance that finished at the single-instance check leaves the showing prompt's flags in
	 * place.
	 */
	@Override
    protected void onDestroy()
    {
		boolean wasActive = activeFlag == 1;
		activeFlag = 0;
        unregisterReceiver(updateReceiver);
        if (!wasActive)
        {
        	super.onDestroy();
        	return;
        }
        if(sharedDialog != null)
        {
        	// Dropping the static reference lets the next typeSkip onCreate build a new prompt.
        	sharedDialog = null;
        }
        CMActivity.isUpgradeDialogShown = false;
        dialogShown = false;
        isShowing = false;
        e = false;
        super.onDestroy();
    }

	/**
	 * Hands the file to AppConfig.installApk, removes progress dialog 1, sets result typeFailed
	 * and finishes, clearing the single-prompt flag first.
	 */
	public final void installApk(String inFile)
	{
		// 安装
		AppConfig.installApk(this, inFile);
		removeDialog(1);
		setResult(typeFailed);
		CMActivity.isUpgradeDialogShown = false;
        finish();
	}
	
	/**
	 * True only when external storage reports MEDIA_MOUNTED; any other state is reported as an
	 * error and yields false.
	 */
	static boolean checkSdCard()
	{
		 
		// 判断SDCard是否存在
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		 
		if (sdCardExist)
		{
			 
			return true;
		}
		else
		{
			// The parentheses make the numbers add before the result is joined to the prefix as a
			// string.
			String code = AppConstants.errorPrefix + (AppConstants.errorBase + 7008);
			ErrorReporter.getInstance().report(new TrackEvent("Service", code), null, "UpgradeDialog.checkSDCard() entered.");
		}
	 
		return false;
	}
	 
	/**
	 * Free bytes are the available block count times the block size, both held as long: 1000
	 * blocks of 4096 bytes give 4096000 bytes. Any exception leaves 0, which startDownload treats
	 * as too little space.
	 */
	static long getAvailableSpace()
	{
		// 剩余的存储空间,单位字节
		long availableSpace = 0;
		 
		StatFs statFs;
		try
		{
			statFs = new StatFs(StoragePaths.getSdCardRoot());
			 
			// 获取单个数据块的大小(byte)
			long blockSize = statFs.getBlockSize();
			 
			// 空闲的数据块的数量
			long freeBlocks = statFs.getAvailableBlocks();
			 
			// 计算剩余空间大小
			availableSpace = freeBlocks * blockSize;
			
		}catch (Exception e){}
	 
		return availableSpace;
	}

	/**
	 * Reuses the bookstore dialog layout with its title, line, checkbox area and own OK button
	 * hidden, leaving the message and one positive button that dismisses it.
	 */
	final void showAlertDialog(String message)
	{
		ReaderDialog alertDialog = new ReaderDialog(this, 1);
		View alertView = LayoutInflater.from(this).inflate(R.layout.bookstore_dialog, null);
		TextView titleText = (TextView) alertView.findViewById(com.obletec.reader.R.id.TitleText);
		titleText.setText(com.obletec.web.R.string.book_reader_exit_remind);
		titleText.setVisibility(View.GONE);
		((LinearLayout) alertView.findViewById(com.obletec.web.R.id.line_layout)).setVisibility(View.GONE);
		TextView messageText = (TextView) alertView.findViewById(R.id.DialogText);
		messageText.setTextColor(ResourceUtils.getColor(com.obletec.web.R.color.dialog_title_new_text_color));
		messageText.setText(message);
		messageText.setPadding(0, 0, 0, 0);
		messageText.setGravity(Gravity.CENTER_VERTICAL);
		((RelativeLayout) alertView.findViewById(R.id.DialogLinearLayout_checkbox)).setVisibility(View.GONE);
		((Button) alertView.findViewById(com.obletec.web.R.id.single_btn_ok)).setVisibility(View.GONE);
		alertDialog.addBodyView(alertView);
		alertDialog.setPositiveButton(com.obletec.web.R.string.setting_alert_ok, new DismissClickListener(this, alertDialog));
		alertDialog.setCancelable(false);
		alertDialog.show();
	}

	/**
	 * Builds dialogs 1 to 4 for showDialog; any other id returns null.
	 */
	@Override
	public Dialog onCreateDialog(int id)
	{
		ReaderDialog dialog = null;
		switch(id)
		{
		// The progress views are kept in fields, not locals, so they outlive this method; the bar
		// runs from 0 to 100.
		case 1: // 下载进度对话框
			LayoutInflater factory = LayoutInflater.from(this);
			View textEntryView = factory.inflate(
                            R.layout.update, null);
			progressBar = (ProgressBar) textEntryView
					.findViewById(R.id.progress_update);// 获取进度条
			progressBar.setProgressDrawable(ResourceUtils.getDrawable(R.drawable.progress_horizontal));
			downloadSizeView = (TextView) textEntryView
					.findViewById(R.id.download_size);
			downloadSizeView.setTextColor(ResourceUtils.getColor(com.obletec.web.R.color.gray));
			downloadPercentView = (TextView) textEntryView
					.findViewById(R.id.download_percent);
			downloadPercentView.setTextColor(ResourceUtils.getColor(com.obletec.web.R.color.gray));
			TextView updateText = (TextView) textEntryView
					.findViewById(R.id.login_text_update);
			updateText.setTextColor(ResourceUtils.getColor(com.obletec.web.R.color.content_text_color));
			progressBar.setMax(100);
			progressBar.setProgress(0);

			dialog = new ReaderDialog(this, 0);
	    	dialog.addBodyView(textEntryView);
	    	cancelButton = (Button) textEntryView
                    .findViewById(com.obletec.web.R.id.button_cancel);
	    	// The cancel control is a button inside the layout, not a dialog button, so it gets
	    	// its own listener.
	    	cancelButton.setOnClickListener(new UpgradeDialogClickListener(this,dialog));
	    	dialog.setCancelable(false);
			break;
		// Asks the user to confirm cancelling the update download.
		case 2:
			dialog = new ReaderDialog(this, 2);
			LayoutInflater factory1 = LayoutInflater.from(this);
			View textEntryView1 = factory1.inflate(
                            R.layout.bookstore_dialog, null);
			TextView titleId1 = (TextView) textEntryView1.findViewById(com.obletec.reader.R.id.TitleText);
			titleId1.setText(com.obletec.web.R.string.book_reader_exit_remind);
			titleId1.setVisibility(View.GONE);
			LinearLayout line_layout1 = (LinearLayout) textEntryView1.findViewById(com.obletec.web.R.id.line_layout);
			line_layout1.setVisibility(View.GONE);
			TextView UpdateText1 = ((TextView)textEntryView1.findViewById(R.id.DialogText));
			UpdateText1.setTextColor(ResourceUtils.getColor(com.obletec.web.R.color.content_text_color));
			RelativeLayout linView1 = (RelativeLayout)textEntryView1.findViewById(R.id.DialogLinearLayout_checkbox);
			linView1.setVisibility(View.GONE);
			UpdateText1.setPadding(0, 0, 0, 20);
			UpdateText1.setText(com.obletec.web.R.string.cancel_update_dialog_msg);
			dialog.addBodyView(textEntryView1)
			.setPositiveButton(com.obletec.web.R.string.bookstore_reserve_confirm, new CancelUpdateClickListener(this,UpgradeDialog.this,dialog))
			.setNegativeButton(com.obletec.web.R.string.bookstore_reserve_cancel, new ShowDialogClickListener(this,dialog));
			dialog.setCancelable(false);
			break;
		// Both error dialogs share one layout and buttons; the id picks the message and the value
		// stored in errorType.
		case 3:
		case 4:
			 dialog = new ReaderDialog(this, 2);
			LayoutInflater factory2 = LayoutInflater.from(this);
			View textEntryView2 = factory2.inflate(
                            R.layout.bookstore_dialog, null);
			TextView titleId = (TextView) textEntryView2.findViewById(com.obletec.reader.R.id.TitleText);
			titleId.setText(com.obletec.web.R.string.book_reader_exit_remind);
			titleId.setVisibility(View.GONE);
			LinearLayout line_layout = (LinearLayout) textEntryView2.findViewById(com.obletec.web.R.id.line_layout);
			line_layout.setVisibility(View.GONE);
			TextView UpdateText2 = ((TextView)textEntryView2.findViewById(R.id.DialogText));
			UpdateText2.setTextColor(ResourceUtils.getColor(com.obletec.web.R.color.content_text_color));
			RelativeLayout linView = (RelativeLayout)textEntryView2.findViewById(R.id.DialogLinearLayout_checkbox);
			linView.setVisibility(View.GONE);
			UpdateText2.setPadding(0, 0, 0, 15);
			// Id 3 is the connection error and id 4 the file error.
			if(id==3)
			{
				UpdateText2.setText(com.obletec.web.R.string.error_connect_update_dialog_msg);
				errorType = typeConnectError;
			}
			else
			{
				UpdateText2.setText(com.obletec.web.R.string.error_file_update_dialog_msg);
				errorType = typeFileError;
			}
			dialog.addBodyView(textEntryView2);
			dialog.setPositiveButton(com.obletec.web.R.string.bookstore_reserve_confirm, new NetworkRetryClickListener(this,this,dialog))
			.setNegativeButton(com.obletec.web.R.string.bookstore_reserve_cancel, new ResetDownloadClickListener(this,dialog));
			dialog.setCancelable(false);
			break;
		default:
			break;
		}
		return dialog;
	}
	
	private static boolean isApkDownloaded()
	{
		// Valid only when FileUtil accepts the file at the versioned path in the upgrade
		// directory.
		return FileUtil.isValidApk(StoragePaths.getUpgradeDir() + ReaderSettings.getLatestVersion()
				+ ".apk");
	}

	/**
	 * In order: checks storage, stops with a toast if there is no URL, shows an alert when space
	 * is short, and otherwise shows progress dialog 1, deletes old files, pauses all downloads and
	 * requests the update download.
	 */
	static void startDownload(UpgradeDialog upgradeDialog)
	{
		String url = ReaderSettings.getUpdateUrl();
		if (checkSdCard())
		{
			if (url == null)
			{
				ToastUtils.showToast(upgradeDialog, upgradeDialog.getString(com.obletec.web.R.string.update_failed));
				return;
			}
			// Named after the file name that ApkDataParser derives from the URL, under
			// Reader/Books on external storage.
			String apkPath = StoragePaths.getSdCardRoot() + "/Reader/Books/" + ApkDataParser.getFileName(url) + ".apk";
			// 剩余空间不足5MB
			if (getAvailableSpace() <= 5242880L)
			{
				// Reached when free space is at or below 5242880 bytes (5 × 1024 × 1024); exactly
				// 5 MiB free still counts as too little.
				upgradeDialog.showAlertDialog(upgradeDialog.getString(com.obletec.web.R.string.no_free_space_alert));
			}
			else
			{
				// The progress dialog appears before any file is deleted or requested.
				upgradeDialog.showDialog(1);
				ApkDataParser.deleteFile(StoragePaths.getSdCardRoot() + "/Reader/Books/_update.cfg");
				ApkDataParser.deleteFile(apkPath);
				// the APK delete is the APK presenter's (the download service would take it for a download)
				ApkDownloadPresenter deletePresenter = new ApkDownloadPresenter(DownloadTypes.DownloadAction.DOWNLOAD_MIGU_APK_DELETE, false);
				DownloadItem downloadData = new DownloadItem();
				downloadData.sourceUrl = "";
				Bundle bundle = new Bundle();
				bundle.putSerializable("downloadData", downloadData);
				deletePresenter.prepareRequest(bundle);
				// Removing the upgrade directory drops any earlier versioned APK, so
				// isApkDownloaded stays false until a new file is saved.
				FileUtil.deleteFile(new File(StoragePaths.getUpgradeDir()));
				// With no URL only a toast is shown. That case returns above, before the progress
				// dialog or any delete.
				if (url == null)
				{
					ToastUtils.showToast(upgradeDialog, upgradeDialog.getString(com.obletec.web.R.string.update_failed));
				}
				else
				{
					// Other downloads are paused before the update starts, so the update request
					// is sent last.
					new DownloadPresenter(upgradeDialog, DownloadTypes.DownloadAction.DOWNLOAD_ALL_PAUSE).prepareRequest((Bundle) null);
					DownloadPresenter updatePresenter = new DownloadPresenter(upgradeDialog,
							DownloadTypes.DownloadAction.DOWNLOAD_UPDATE);
					Bundle urlBundle = new Bundle();
					urlBundle.putString("url", url);
					updatePresenter.prepareRequest(urlBundle);
				}
			}
		}
		else
		{
			// Without mounted storage no download is attempted; only this alert is shown.
			upgradeDialog.showAlertDialog(upgradeDialog.getResources().getString(com.obletec.web.R.string.no_sccard_alert));
		}
	}
	
}
