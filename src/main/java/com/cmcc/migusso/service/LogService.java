package com.cmcc.migusso.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cmcc.security.CmccInterface;

/**
 * Runs a LogServiceDao that is looked up by class name at runtime. It is meant to be started, not
 * bound.
 */
public class LogService extends Service {
    private LogServiceDao dao = null;
    private static final String LOG_SERVICE_CORE = "com.cmcc.migusso.service.core.LogServiceCore";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (dao == null) {
            Class coreClass = CmccInterface.getClass(LogService.this, LOG_SERVICE_CORE);
            try {
                // If the instance cannot be created, dao stays null. Nothing is started, and
                // onDestroy() then skips stop().
                dao = (LogServiceDao) coreClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        if (dao != null) {
            dao.start(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dao != null) {
            dao.stop();
        }
    }
}
