package com.cmcc.migusso.sdk.ui;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of the sign-in SDK's open screens (BaseActivity adds and removes itself): the top one
 * receives the service's results, and the SDK can close the top one or all of them.
 */
public class MiguActivityManager {
    private static MiguActivityManager instance;

    private final Stack<Activity> activityStack = new Stack<Activity>();

    private MiguActivityManager() {
    }

    public static synchronized MiguActivityManager getInstance() {
        if (instance == null) {
            instance = new MiguActivityManager();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /** The screen on top, or null when none is open. */
    public synchronized Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    public synchronized void finishActivity() {
        if (!activityStack.isEmpty()) {
            activityStack.pop().finish();
        }
    }

    public synchronized void finishAllActivity() {
        while (!activityStack.isEmpty()) {
            activityStack.pop().finish();
        }
    }
}
