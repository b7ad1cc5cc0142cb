/*
 * Base for the app's activities: each creation initialises DataManager, and each resume checks
 * that the process id DataManager holds matches the running process. On a mismatch it clears the
 * session, stops two services, closes every tracked screen and activity, resets the reader status,
 * and then kills its own process. Otherwise it stores a default setting when ConfigStore holds 0,
 * then lets the resume continue.
 */
package com.renvilia.reader.app;

import com.renvilia.reader.ui.NLog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import com.renvilia.reader.data.DataManager;
import com.renvilia.reader.data.SessionManager;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.Loading;
import com.renvilia.reader.ui.MagzineReader;
import com.renvilia.reader.ui.ScreenManager;
import com.renvilia.reader.ui.common.ConfigStore;
import com.renvilia.reader.ui.mainscreen.SuperAbstractActivity;
import com.renvilia.reader.ui.testInnerService;

public abstract class BaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        DataManager.init(this);
        
    }

    @Override
    protected void onResume() {
        // the process was restarted: clean up and kill the current one
        if (DataManager.getProcessId() != Process.myPid()) {
            NLog.d("xyz", "progress has killed, as progress id from '" + DataManager.getProcessId() + 
                    "'change to '" + Process.myPid() + "'");   
            SessionManager.getInstance(this).clear();
            stopService(new Intent(this, testInnerService.class));
            stopService(new Intent(this, CM_Utility.class));
            
            ScreenManager.closeAllScreens();
            SuperAbstractActivity.finishAll();
            if (Loading.getInstance() != null) {
                Loading.getInstance().finish(); 
            }
            MagzineReader.status = 0;
            
            // Sends QUIT and then KILL to its own process id, ending the process.
            Process.sendSignal(Process.myPid(), Process.SIGNAL_QUIT);
            Process.sendSignal(Process.myPid(), Process.SIGNAL_KILL);            
        }
        // A stored setting of 0 counts as unset and is replaced by DataManager's default.
        if (ConfigStore.getSetting(this) == 0) {
            ConfigStore.setSetting(this, DataManager.getDefaultSetting());
        }
        super.onResume(); 
    }
    
}
