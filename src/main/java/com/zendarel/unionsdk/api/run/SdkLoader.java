/*
 * Prepares and loads the SDK payload files kept in the app's files directory. In the main process
 * only, startSdkLoad installs pending updates. If the stored version file is missing or does not
 * match SdkVersion.VERSION, it also deletes the old payloads and copies fresh ones from assets. In
 * every process it then loads the update payload, and in the main process it asks that payload to
 * check for updates. loadAmber and loadShell load the other payloads and share the sdkPreloaded
 * flag, so these methods load the amber payload at most once per process.
 */
package com.zendarel.unionsdk.api.run;

import static com.zendarel.unionsdk.api.run.Const.DAT_NAME_AMBER;
import static com.zendarel.unionsdk.api.run.Const.DAT_NAME_SHELL;
import static com.zendarel.unionsdk.api.run.Const.DAT_NAME_UPDATE;
import static com.zendarel.unionsdk.api.run.Const.SO_NAME_SHELL;
import static com.zendarel.unionsdk.api.run.Const.UNION_ID;

import android.app.ActivityManager;
import android.content.Context;

import com.zendarel.sdk.union.MiguLoad;
import com.zendarel.unionsdk.api.InitMonkeySdk;
import com.zendarel.unionsdk.consts.ShellType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Calendar;

/**
 * 加载各个sdk组件功能
 */
public class SdkLoader {
    private static String TAG = SdkLoader.class.getName();
    
    /**
     * Set once the amber payload has loaded; loadAmber and loadShell both check it to avoid
     * loading it a second time.
     */
    private static boolean sdkPreloaded = false;
    /**
     * Set to the current pid when startSdkLoad finds it is running in the process named after the
     * package. It stays 0 otherwise, so the update check further down is skipped in other
     * processes.
     */
    private static int mainPid = 0;
    
	/**
	 * 启动相关
	 */
	public static void startSdkLoad(Context context) {
		String crtPkg = "";
		boolean bFlag = false;
        long l_time = Calendar.getInstance().getTimeInMillis();
        
        int pid = android.os.Process.myPid();
        
	    ActivityManager mActivityManager = (ActivityManager)(context.getApplicationContext()).getSystemService(Context.ACTIVITY_SERVICE); 
	    
	    // Finds this process's name by matching its pid among the running processes. If no entry
	    // matches, crtPkg stays at its initial value and the process is not treated as the main
	    // one.
	    for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
	         if (appProcess.pid == pid) {
	        	 crtPkg = appProcess.processName;
	             break; 
	         }
	    }
	    
	    // The main process is the one whose name equals the package name. For example, a process
	    // named with the package plus a :remote suffix does not match.
	    bFlag = crtPkg.equals(context.getPackageName());
	    
	    if(bFlag) {
	    	mainPid = pid;
	    }
	    
	    /*--------------------只有主进程可以初始化必要的文件-------------*/
        if (bFlag) {
            SdkLog.log(TAG, "" + "主进程判定时间：" + (Calendar.getInstance().getTimeInMillis() - l_time));
            
        	//提前安装更新
            Update.installPendingUpdates(context);
            
            SdkLog.log(TAG, "" + "重启使更新生效时间：" + (Calendar.getInstance().getTimeInMillis() - l_time));
            
            // A missing, empty or mismatched version file makes isNewInstall delete the old
            // payloads and the version file first, so every copy below starts from scratch.
            if (isNewInstall(context)) {
                SdkLog.log(TAG, "" + "new install------", true);
            	//拷贝壳
    			SdkLog.log(TAG, "" + "copy shell sdk");
                String shellSoPath = context.getApplicationContext().getFilesDir() + File.separator + "armeabi" + File.separator + SO_NAME_SHELL;
                File shellSdk = new File(context.getApplicationContext().getFilesDir() + File.separator + DAT_NAME_SHELL);
    			File shellSo = new File(shellSoPath);
                // The shell payload is copied again only when it or the shell library file is
                // missing or empty. Both files are deleted first, so an old partial pair is not
                // kept.
                if(!shellSdk.exists() || shellSdk.length()==0 || !shellSo.exists() || shellSo.length() == 0){
                	shellSdk.delete();
                	shellSo.delete();
                	FileCopier.copyAsset(context,shellSdk);
                }
    			//拷贝amber
    			SdkLog.log(TAG, "" + "copy amber sdk");
    			FileCopier.copyAsset(context,new File(context.getApplicationContext().getFilesDir() + File.separator + DAT_NAME_AMBER));
    			//拷贝update
				SdkLog.log(TAG, "" + "copy update sdk");
    			FileCopier.copyAsset(context,new File(context.getApplicationContext().getFilesDir() + File.separator + DAT_NAME_UPDATE));
    			//拷贝id
				SdkLog.log(TAG, "" + "copy ID file");
                // After this copy, later starts skip this whole block as long as the copied file's
                // first line equals SdkVersion.VERSION.
                FileCopier.copyAsset(context,new File(context.getApplicationContext().getFilesDir() + File.separator + UNION_ID));
    			
                SdkLog.log(TAG, "" + (Calendar.getInstance().getTimeInMillis() - l_time));
    		}
        }

        SdkLog.log(TAG, "" + "拷贝和生效时间总计：" + (Calendar.getInstance().getTimeInMillis() - l_time));
        l_time = Calendar.getInstance().getTimeInMillis();
        SdkLog.log(InitMonkeySdk.UNION_TAG, "" + "-------------xxsmall monkey-----------", true);
        
        // This runs in every process, not only the main one. UpdateMain is looked up through the
        // context's class loader only after this load succeeds.
        boolean success = loadSdk(context, DAT_NAME_UPDATE);
    		
    	if(success) {
    		SdkLog.log(InitMonkeySdk.UNION_TAG, "" + "-------------xsmall monkey-----------", true);
            SdkLog.log(TAG, "" + "加载更新SDK时间：" + (Calendar.getInstance().getTimeInMillis() - l_time));
    		// 进行更新与否的判断
        	if(mainPid == android.os.Process.myPid()) {
	    		try {
	    			// UpdateMain is found by name at run time and its checkUpdate method is
	    			// invoked as a static method taking a Context. Any failure, including a
	    			// missing class, is logged and the start continues.
	    			Class<?> cls_UpdateMain = context.getClass().getClassLoader().loadClass("com.zendarel.unionsdk.update.main.UpdateMain");
	    			if (cls_UpdateMain != null) {
	    				Method mt_check = cls_UpdateMain.getMethod("checkUpdate", new Class[] {Context.class});
	    				mt_check.invoke(null, new Object[] { context });
	    			}
	    		} catch (Exception e) {
	    			// 这里不可能进异常，如果进了，请检查更新SDK
	    			SdkLog.log(TAG, "" + "未能进行更新检测" + e.getMessage());
	    		}
        	}
    	}
	}
	
	/**
	 * 加载指定的组件
	 */
    private static boolean loadSdk(Context context, String payloadDatName) {
    	boolean success = false;
    	// Payloads are named relative to the files directory. A missing file logs and returns
    	// false without sending events or trying to load.
    	String fullPayloadDatName = context.getApplicationContext().getFilesDir() + "/" + payloadDatName;
    	
    	File file = new File(fullPayloadDatName);
    	if(!file.exists()) {
    		SdkLog.log(TAG, "SDK["+payloadDatName+"]不存在，无法进行加载", true);
    	} else {
    		try {
    			// The begin and end events bracket the load, so the end event is sent and success
    			// is set only when the load returns without throwing.
    			CrashSession.beginEvent(context, CrashSession.EVENT_END + "" + payloadDatName);
    			MiguLoad.load(context, fullPayloadDatName);
    			CrashSession.endEvent(context, CrashSession.EVENT_END + "-" + payloadDatName);
    			success = true;
    		} catch (Exception e) {
    			// Only Exception is caught here, so an Error thrown by the load propagates to the
    			// caller.
    			SdkLog.log(TAG, "" + payloadDatName + "", true);
    			success = false;
    		}
    	}
    	
    	return success;
    }
    
    /**
     * Resolves the name against the files directory and deletes the file only if it exists; the
     * result of delete is ignored.
     */
    private static void deleteFile(Context context, String filePath) {
    	File file = new File(context.getApplicationContext().getFilesDir() + File.separator + filePath);
    	if(file.exists()) {
    		file.delete();
    	}
    }
    
    /**
     * 加载壳SDK，返回是否成功加载
     */
    public static boolean loadShell(Context context) {
    	// Unless it is already loaded, the amber payload is loaded before the shell one. If that
    	// load fails, false is returned and the shell payload is not tried.
    	if(!sdkPreloaded) {
    		//加载运营支撑能力
    		if(ShellType.SDK_TYPE.equals("")) {
    			SdkLog.log(TAG,"认证支付kindle版，不前置加载amber", true);
    		} else {
    			if(loadAmber(context)) {
    				SdkLog.log(TAG,"已前置SDK，可正常进行加载");
    				sdkPreloaded = true;
    			} else {
    				SdkLog.log(TAG,"无法启动前置SDK，认证支付SDK启动失败", true);
    				return false;
    			}
    		}
    	}
    	
    	return loadSdk(context, DAT_NAME_SHELL);
    }
    
	public static boolean loadAmber(Context context) {
    	boolean success = false;
    	// Once sdkPreloaded is set, whether here or by loadShell, this returns true without
    	// loading again.
    	if(!sdkPreloaded) {
    		success = loadSdk(context, DAT_NAME_AMBER);
    		if(success) {
    			sdkPreloaded = true;
    		}
    	} else {
    		SdkLog.log(TAG,"AmberSDK不需要重复加载");
    		success = true;
    	}
    	
    	return success;
    }
    
    private static boolean isNewInstall(Context context) {
	    SdkLog.log(TAG, "isAppInstall begin execute!!");
	    boolean isNew;
	    
	    File File_version = new File(context.getApplicationContext().getFilesDir() + File.separator + UNION_ID);
	    // A missing or empty version file counts as a new install; all payload files are cleared
	    // before returning true.
	    if(!File_version.exists() || File_version.length() <= 0){
	    	clearOldSdkFiles(context);
	    	return true;
	    }

	    String versionName = "";
	    SdkLog.log(TAG, "begin read version_file");
	    try{
	    	InputStream is = new FileInputStream(File_version);
	    	InputStreamReader isr = new InputStreamReader(is);
	    	BufferedReader buffreader = new BufferedReader(isr);
	    	// Only the first line is compared with SdkVersion.VERSION. For example, a file reading
	    	// 5.1.1 against 5.1.2 counts as new and clears the old payloads. A null line also
	    	// counts as new, because equals(null) is false.
	    	versionName = buffreader.readLine();
	    	if(null != versionName) {
	    		SdkLog.log(TAG, "read version from file:" + versionName);
	    	}
	    	is.close();
	    }catch(FileNotFoundException e){
			SdkLog.log(TAG, "versionfile" + " not exist");
		}catch(IOException e){
			SdkLog.log(TAG, "io exception");
		}

	    if(SdkVersion.VERSION.equals(versionName)) {
	    	isNew = false;
	    } else {
	    	isNew = true;
	    	clearOldSdkFiles(context);
	    }
	    return isNew;
	}

	/**
	 * Removes the shell, amber and update payloads and the version file from the files directory,
	 * so startSdkLoad copies them all again from assets.
	 */
	private static void clearOldSdkFiles(Context context) {
		deleteFile(context, DAT_NAME_SHELL);
		deleteFile(context, DAT_NAME_AMBER);
		deleteFile(context, DAT_NAME_UPDATE);
		deleteFile(context, SO_NAME_SHELL);
		deleteFile(context, UNION_ID);
	}

}
