/*
 * Counts started activities in the shared counter on ClipboardInviteHelper and runs its clipboard
 * check when that count goes from zero to one, which happens when the first activity starts or
 * when the app returns after all of its activities were stopped.
 */
package com.obletec.bplusc.appcore;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

final class ActivityCountCallbacks implements Application.ActivityLifecycleCallbacks {
    final Application application;

    ActivityCountCallbacks(Application application) {
        this.application = application;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        // The check comes before the increment, so only the zero-to-one start triggers it; starts
        // that happen while another activity is still started do not.
        if (ClipboardInviteHelper.activityStartCount == 0) {
            ClipboardInviteHelper.checkClipboardForInviteCode(application, activity);
        }
        ++ClipboardInviteHelper.activityStartCount;
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        --ClipboardInviteHelper.activityStartCount;
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }
}
