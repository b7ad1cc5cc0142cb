/*
 * Starts the payment SDK in two steps: start picks an application context and launches the task,
 * and the task loads the native library in doInBackground, then initializes the SDK in
 * onPostExecute. Nothing starts if the SDK is already marked initialized or no context can be
 * found.
 */
package com.obletec.bplusc.sunshinepay;

import android.content.Context;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.utils.AsyncTaskExecutor;

public final class SunShineInitTask extends AsyncTaskExecutor {
    
    /**
     * Static, so start writes it before execute and doInBackground reads it later.
     */
    private static Context appContext;

    @Override
    protected final Object doInBackground() {
        SunShineSdk.asynchronousLoadLibary(appContext);
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The fallback activity is null, so when there is no current main activity, init falls
        // back to the top of the activity stack.
        SunShineSdk
                .initWithCurrentActivity(
                        LocalMainActivity.getCurrentInstance(), null);
    }

    public static void start(Context context) {
        if (!SunShineSdk.initSunStatus) {
            Context c = context;
            if (c == null) {
                c = ActivityStack.getInstance()
                        .getCurrentActivity();
            }
            if (c != null
                    && (appContext = c.getApplicationContext()) != null) {
                SunShineInitTask task = new SunShineInitTask();
                task.execute(new String[0]);
            }
        }
    }
}
