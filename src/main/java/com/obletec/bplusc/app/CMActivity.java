/*
 * Base class for the app's activities. It keeps a static stack of each instance that passes the
 * create checks: an instance is pushed in onCreate, moved to the top on resume, and removed in
 * finish and onDestroy. Static helpers use that stack to find, finish or clear screens, and
 * getCurrentActivity returns its top. The lifecycle overrides add app-wide work on top of the
 * framework: restart and permission gating on create, process-restart detection, screen timeout,
 * overlay mode and location checks on resume, and log flushing and background handling on pause
 * and stop. It also finds the title bar in the content view and handles its clicks, sends each
 * startActivity through a transition and a notice to the main shelf, and can reopen the reader
 * saved in preferences.
 */
package com.obletec.bplusc.app;

import com.obletec.utils.IntentKeys;
import com.obletec.bplusc.util.FileUtil;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.obletec.bi.StatisticsUploader;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookshelf.ShelfFlags;
import com.obletec.bplusc.bookshelf.ShelfRefresher;
import com.obletec.bplusc.bookshelf.WelcomePageActivity;
import com.obletec.bplusc.httpservice.network.NetworkStateHelper;
import com.obletec.bplusc.httpservice.service.MainService;
import com.obletec.bplusc.prefs.ReaderPreferences;
import com.obletec.bplusc.login.OfflineDownloadAlert;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.reader.BindPaymentNumber;
import com.obletec.bplusc.reader.LocalBookDistribution;
import com.obletec.bplusc.reader.ProductChargeActivity;
import com.obletec.bplusc.reader.background.BackgroundHandler;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.book.ReaderSettingMoreActivity;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.fm.RadioFMActivity;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.obletec.bplusc.reader.ui.DrawableLoader;
import com.obletec.bplusc.reader.ui.mainscreen.SMS_wakeup;
import com.obletec.bplusc.settings.InterestPageSettingActivity;
import com.obletec.bplusc.settings.ScreenTimeoutHelper;
import com.obletec.bplusc.settings.SettingCustomer;
import com.obletec.bplusc.share.ShareManager;
import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.LogTracker;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.bplusc.util.StatisticsManager;
import com.obletec.bplusc.util.dynPermissionMisc.PermissionUtils;
import com.obletec.bplusc.view.CMTitleBar;
import com.obletec.bplusc.view.TitleBarListener;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.bplusc.web.Utils.WebTimerUtil;
import com.obletec.uilib.view.AdvancedWebView;
import com.obletec.bplusc.websearch.WebSearchActivity;
import com.zendarel.uem.statistics.page.PageAgent;
import com.renvilia.reader.ui.R;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CMActivity extends CMPermissionActivity implements TitleBarListener {
    private static final String TAG = CMActivity.class.getSimpleName();
    /**
     * Shared by every instance and created lazily; the last element is the screen in front.
     * Helpers walk it by index, and finish() removes its own entry, so a helper that finishes
     * inside a loop must either return at once or remove the entry before finishing.
     */
    public static Stack<CMActivity> activityList;
    /**
     * These three constants hold the mode numbers for requestPermissionForAlertWindow: 1 for day,
     * 2 for night, 3 for eye protection. onResume passes the same values as literals.
     */
    private final int ALERT_WINDOW_DAY = 1;
    private final int ALERT_WINDOW_EYE_PROTECTION = 3;
    private final int ALERT_WINDOW_NIGHT = 2;
    /**
     * Page name handed to PageAgent.onResume; every subclass reports the same one.
     */
    protected final String Tag = "CMActivity";
    /**
     * Starts false and drops back to false whenever the location permission is found missing, so
     * the first resume that finds it granted reports that exactly once.
     */
    private boolean haveLocationPermissionLastTime = false;
    private String mEvent = null;
    private CMTitleBar mTitleBar;
    /**
     * Permission that onResume re-checks on every resume; only the value ACCESS_COARSE_LOCATION
     * leads to any action.
     */
    private String perssionMustGet;

    /** Dumps the crash, closes all activities, reopens the shelf and kills the process. */
    public static final class CrashHandler implements Thread.UncaughtExceptionHandler {
        @Override
        public final void uncaughtException(Thread thread, Throwable throwable) {
            // Any failure while relaunching lands in the catch, which still kills the process with
            // exit code 10. One example is no tracked activity, which makes getCurrentActivity
            // return null.
            try {
                CMActivity.getExceptionStack(throwable);
                StringWriter stringWriter = new StringWriter();
                throwable.printStackTrace(new PrintWriter(stringWriter));
                System.err.println(stringWriter);
                // The context is read before popAllActivity empties the stack, because
                // getCurrentActivity returns null once the stack is empty.
                Context currentActivity = CMActivity.getCurrentActivity();
                CMActivity.popAllActivity();
                // LocalMainActivity is launched from the context of an activity that has already
                // been finished, just before the process is killed.
                Intent intent = new Intent(currentActivity, LocalMainActivity.class);
                currentActivity.startActivity(intent);
                Process.killProcess(Process.myPid());
                System.exit(10);
            } catch (Exception e) {
                e.printStackTrace();
                Process.killProcess(Process.myPid());
                System.exit(10);
            }
        }
    }

    public void setPerssionMustGet(String perssionMustGet) {
        this.perssionMustGet = perssionMustGet;
    }

    /**
     * Empty hook; subclasses can override it and onPhoneIdle to react to call state.
     */
    public void onPhoneRing() {
    }

    public void onPhoneIdle() {
    }

    public CMActivity() {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // AbsPresenter is flagged as started and DrawableLoader initialised once before the gate
        // below. So even an activity that is about to finish has them set up.
        super.onCreate(bundle);
        AbsPresenter.setAppStarted(true);
        if (!DrawableLoader.isInitialized()) {
            DrawableLoader.init(getApplicationContext());
        }
        new StringBuilder("onCreate, this is ").append(this).append(", savedInstanceState is ").append(bundle);
        // An activity that fails either check is finished at once and never joins the stack, so
        // its finish() finds nothing to remove.
        if (permissionIsReady() && canActivityBeRecreate(bundle)) {
            ReaderPreferences.init(this);
            if (!(this instanceof OfflineDownloadAlert)) {
                StatisticsManager.getInstance().init(getApplicationContext());
            }
            // Created by the first activity that gets past the gate; later activities share it.
            if (activityList == null) {
                activityList = new Stack<>();
            }
            activityList.add(this);
            new StringBuilder("------------ ").append(getClass().getSimpleName()).append("  on create !");
            // A stored text size of 0 triggers the default. Both screen-area branches store 19, so
            // the result is 19 whatever the display. The commit means later activities skip this
            // block.
            if (ReaderPreferences.getTextSize() == 0) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                float f = (float) (displayMetrics.widthPixels * displayMetrics.heightPixels);
                if (f == 921600.0f || f == 2073600.0f) {
                    ReaderPreferences.setTextSize(19);
                } else {
                    ReaderPreferences.setTextSize(19);
                }
                ReaderPreferences.commit();
            }
        } else {
            finish();
        }
    }

    /** Only some activities may come back after the process was killed by the system. */
    private boolean canActivityBeRecreate(Bundle bundle) {
        boolean canRecreate = true;
        // A missing bundle or a KilledBySystem count of 0 is a normal start. onSaveInstanceState
        // stores the stack size, for example 3 for three live screens, so a positive count marks a
        // restore after the process died. In that case only the shelf, the two readers, the
        // welcome page and the interest settings page return true; onCreate finishes all others.
        if (bundle == null || bundle.getInt("KilledBySystem", 0) <= 0) {
            return true;
        }
        if (!(this instanceof LocalMainActivity) && !(this instanceof BookReader) && !(this instanceof LocalBookReader) && !(this instanceof WelcomePageActivity) && !(this instanceof InterestPageSettingActivity)) {
            new StringBuilder("Close by recreate failed, ").append(this);
            canRecreate = false;
        }
        return canRecreate;
    }

    private boolean permissionIsReady() {
        // True when the shelf permissions are granted, or when the main shelf exists and is not
        // mid-request, or when this is one of the listed screens that are let through whatever the
        // permission state.
        return PermissionUtils.checkShelfPersmissionForAppStart(this) || (LocalMainActivity.getInstance() != null && !LocalMainActivity.getInstance().isRequestingPermission) || (this instanceof LocalMainActivity) || (this instanceof BookReader) || (this instanceof LocalBookReader) || (this instanceof WelcomePageActivity) || (this instanceof InterestPageSettingActivity) || (this instanceof SMS_wakeup) || (this instanceof LocalBookDistribution);
    }

    @Override
    protected void onResume() {
        new StringBuilder("onResume, this is ").append(this);
        try {
            // Failures in the framework and page-agent calls are printed and swallowed, so the
            // rest of the resume work still runs.
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            PageAgent.onResume(this, this.Tag);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        PerformanceTracker.onResumeTracking(this);
        new StringBuilder("progress id from '").append(ReaderPreferences.getProcessId());
        // Any share that is not idle is reset to idle whenever a screen resumes.
        if (ShareManager.getInstance().getState() != ShareManager.STATE_IDLE) {
            ShareManager.getInstance().reset();
            ShareManager.getInstance().setState(ShareManager.STATE_IDLE);
        }
        // The stored process id differs when the process was restarted after being killed
        if (ReaderPreferences.getProcessId() != -99) {
            // A stored -99 skips this check. For other screens a pid mismatch stops MainService,
            // finishes every tracked activity and the main shelf, and returns before any other
            // resume work. The interest page and the two readers instead adopt the new pid and
            // carry on.
            if (ReaderPreferences.getProcessId() != Process.myPid()) {
                if (!(this instanceof InterestPageSettingActivity) && !(this instanceof BookReader) && !(this instanceof LocalBookReader)) {
                    new StringBuilder("progress has killed, as progress id from '").append(ReaderPreferences.getProcessId())
                            .append("'change to '").append(Process.myPid()).append("'");
                    stopService(new Intent(this, MainService.class));
                    popAllActivity();
                    if (LocalMainActivity.getInstance() != null) {
                        LocalMainActivity.getInstance().finish();
                    }
                    return;
                }
                // Committing the new pid lets later resumes in this process pass the check.
                ReaderPreferences.setProcessId(Process.myPid());
                ReaderPreferences.commit();
            }
        }
        // Moves this activity to the top so getCurrentActivity reflects the screen in front. For
        // example, [Main, A, B] with A resuming becomes [Main, B, A].
        if (activityList != null && activityList.contains(this) && this != activityList.lastElement()) {
            activityList.remove(this);
            activityList.add(this);
        }
        // Restores this screen's own resources, then asks the activity just below the top to
        // release its temporary ones; for [Main, B, A] that is B. A single-entry stack gives index
        // -1 and skips the call. A null stack throws, and the exception is ignored.
        try {
            recoveryTmpReleasedRes();
            int size = activityList.size() - 2;
            if (size >= 0) {
                activityList.get(size).templyReleaseRes();
            }
        } catch (Exception e3) {
        }
        try {
            // Reading screen_off_timeout from system settings may throw; the error is printed and
            // the stored system value is left unchanged.
            int systemTimeout = Settings.System.getInt(getContentResolver(), "screen_off_timeout");
            // A reading equal to the stored system value or to the app's own timeout is skipped.
            // This keeps the app's value from replacing the system timeout that onStop hands back
            // to ScreenTimeoutHelper.
            if (!(systemTimeout == ReaderPreferences.getSystemScreenTimeout() || systemTimeout == ReaderPreferences.getScreenTimeout())) {
                ReaderPreferences.setSystemScreenTimeout(systemTimeout);
            }
        } catch (Error | Exception e4) {
            e4.printStackTrace();
        }
        int screenTimeout = ReaderPreferences.getScreenTimeout();
        // Only -1, Integer.MAX_VALUE, 60000, 180000, 300000 and 600000 are accepted. Any other
        // value, such as 120000, is rewritten and committed as 60000 before it is applied.
        if (screenTimeout != -1 && screenTimeout != Integer.MAX_VALUE && screenTimeout != 60000 && screenTimeout != 180000 && screenTimeout != 300000 && screenTimeout != 600000) {
            ReaderPreferences.setScreenTimeout(60000);
            ReaderPreferences.commit();
            screenTimeout = 60000;
        }
        ScreenTimeoutHelper.setScreenTimeout(this, screenTimeout);
        // The three readers and the reader settings page follow the keep-screen-on preference;
        // other screens leave that flag untouched.
        if (this != null && ((this instanceof BookReader) || (this instanceof LocalBookReader) || (this instanceof MagazineReader) || (this instanceof ReaderSettingMoreActivity))) {
            if (ReaderPreferences.isKeepScreenOn()) {
                ScreenTimeoutHelper.setKeepScreenOn(this, true);
            } else {
                ScreenTimeoutHelper.setKeepScreenOn(this, false);
            }
        }
        if (!(this == null || (this instanceof OfflineDownloadAlert))) {
            StatisticsManager.getInstance();
        }
        // Night mode wins unless eye protection is also on and night is not preferred. For
        // example, night on, eye protection on and night not preferred gives 3; night off and eye
        // protection off gives 1. OfflineDownloadAlert never asks.
        if (!(this instanceof OfflineDownloadAlert)) {
            if (ReaderPreferences.isNightMode()) {
                if (!ReaderPreferences.isEyeProtectionMode()) {
                    requestPermissionForAlertWindow(2);
                } else if (ReaderPreferences.isNightModePreferred()) {
                    requestPermissionForAlertWindow(2);
                } else {
                    requestPermissionForAlertWindow(3);
                }
            } else if (ReaderPreferences.isEyeProtectionMode()) {
                requestPermissionForAlertWindow(3);
            } else {
                requestPermissionForAlertWindow(1);
            }
        }
        // While a refresher instance exists, the shelf is refreshed on every resume of any screen.
        if (ShelfRefresher.instance != null) {
            ShelfRefresher.instance.refresh();
        }
        try {
            // getWebView returns null unless a subclass overrides it. Linkage errors from the web
            // timer classes are caught along with ordinary exceptions.
            WebTimerUtil.resumeWebTimer(this, getWebView());
        } catch (NoClassDefFoundError e5) {
            e5.printStackTrace();
        } catch (IncompatibleClassChangeError e6) {
            e6.printStackTrace();
        } catch (Exception e7) {
            e7.printStackTrace();
        }
        // While the permission is missing, the reminder dialog is shown on every resume. On the
        // first resume after it is granted, a CommonWebPage is told through
        // updatePermissionStatus(true).
        if (!TextUtils.isEmpty(this.perssionMustGet) && "android.permission.ACCESS_COARSE_LOCATION".equals(this.perssionMustGet)) {
            if (!PermissionUtils.checkSelfPermissions(this, this.perssionMustGet)) {
                showPermissionRemindForLocation();
                this.haveLocationPermissionLastTime = false;
            } else if (!this.haveLocationPermissionLastTime) {
                if (this instanceof CommonWebPage) {
                    ((CommonWebPage) this).updatePermissionStatus(true);
                }
                this.haveLocationPermissionLastTime = true;
            }
        }
    }

    private void showPermissionRemindForLocation() {
        ReaderAlertDialog readerAlertDialog = new ReaderAlertDialog(this, (byte) 0);
        readerAlertDialog.setupLayout();
        // The location permission label is filled into the shared permission message template.
        readerAlertDialog.setMessage(String.format(getResources().getString(R.string.permission_dialog_message), com.obletec.bplusc.appcore.AppConfig.getContext().getResources().getString(R.string.permission_dialog_message_location_permission)));
        // Each of the three listeners is given both this activity and the dialog.
        readerAlertDialog.setPositiveButton(R.string.permission_dialog_positive_button, new PositiveClickListener(this, readerAlertDialog));
        readerAlertDialog.setNegativeButton(R.string.permission_dialog_negative_button, new NegativeClickListener(this, readerAlertDialog));
        readerAlertDialog.setDismissCallback(new DismissListener(this, readerAlertDialog));
        readerAlertDialog.show();
        // The event is tracked as soon as the dialog is shown, before any button is pressed.
        PerformanceTracker.trackEvent(this, "CMReaderAlertDialog_onClick_ACCESS_COARSE_LOCATION");
    }

    private void requestPermissionForAlertWindow(int mode) {
        try {
            // The request goes through the top of the stack, not necessarily this instance, with a
            // callback that carries the mode. Any error or exception is printed and ignored.
            PermissionUtils.askForFloatWindowPermission(getCurrentActivity(), new FloatWindowPermissionCallback(this, mode));
        } catch (Error | Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty hook; onResume calls it on the activity just below the one that resumed.
     */
    protected void templyReleaseRes() {
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    /**
     * Empty hook; onResume calls it on the resumed activity before the one below releases its
     * resources.
     */
    protected void recoveryTmpReleasedRes() {
    }

    @Override
    protected void onPause() {
        new StringBuilder("onPause, this is ").append(this);
        // Only the three readers reapply keep-screen-on while pausing; unlike in onResume,
        // ReaderSettingMoreActivity is not included.
        if (this != null && ((this instanceof BookReader) || (this instanceof LocalBookReader) || (this instanceof MagazineReader))) {
            if (ReaderPreferences.isKeepScreenOn()) {
                ScreenTimeoutHelper.setKeepScreenOn(this, true);
            } else {
                ScreenTimeoutHelper.setKeepScreenOn(this, false);
            }
        }
        if (!(this == null || (this instanceof OfflineDownloadAlert))) {
            StatisticsManager.getInstance();
        }
        try {
            super.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        PerformanceTracker.onPauseTracking(this);
        // sendTrack and the web timer pause act only when isAppOnForeground reports false at this
        // point.
        sendTrack();
        if (!isAppOnForeground()) {
            WebTimerUtil.pauseWebTimer(this, getWebView());
        }
        try {
            PageAgent.onPause(this);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void finish() {
        new StringBuilder("finish, this is ").append(this);
        // Removing here keeps the stack accurate as soon as finish is requested; the later removal
        // in onDestroy then finds nothing.
        if (!(activityList == null || activityList.isEmpty())) {
            activityList.remove(this);
        }
        // Every finish of a screen other than the main shelf tells the main shelf that its child
        // screens changed.
        if (!(this instanceof LocalMainActivity) && LocalMainActivity.getInstance() != null) {
            LocalMainActivity.getInstance().onChildActivityChanged();
        }
        super.finish();
    }

    /**
     * Finishes only the first ListeningBookActivity from the bottom. The return matters because
     * finish() removes that entry and shrinks the stack the loop is walking.
     */
    public static void finishListeningAcitivity() {
        if (activityList != null) {
            int size = activityList.size();
            for (int i = 0; i < size; i++) {
                CMActivity activity = activityList.get(i);
                if (activity instanceof ListeningBookActivity) {
                    activity.finish();
                    return;
                }
            }
        }
    }

    /**
     * Same walk as finishListeningAcitivity, for the first RadioFMActivity.
     */
    public static void finishRadioAcitivity() {
        if (activityList != null) {
            int size = activityList.size();
            for (int i = 0; i < size; i++) {
                CMActivity activity = activityList.get(i);
                if (activity instanceof RadioFMActivity) {
                    activity.finish();
                    return;
                }
            }
        }
    }

    /**
     * Same walk again, for the first BookReader.
     */
    public static void finishBookReaderAcitivity() {
        if (activityList != null) {
            int size = activityList.size();
            for (int i = 0; i < size; i++) {
                CMActivity activity = activityList.get(i);
                if (activity instanceof BookReader) {
                    activity.finish();
                    return;
                }
            }
        }
    }

    /**
     * Walks from the top down to index 1, removing and finishing every entry that is not a
     * LocalMainActivity; index 0 is never examined. Walking downward keeps the remaining indexes
     * valid after each remove. For example, [Main, A, B] ends as [Main], and [A, Main, B] ends as
     * [A, Main].
     */
    public static void popAllActivityExceptOne() {
        if (activityList != null) {
            int size = activityList.size();
            UpgradeDialog.isShowing = false;
            for (int i = size - 1; i > 0; i--) {
                CMActivity activity = activityList.get(i);
                if (activity != null && !(activity instanceof LocalMainActivity)) {
                    activityList.remove(i);
                    activity.finish();
                }
            }
        }
    }

    /**
     * Removes each entry from the bottom before finishing it, so finish() finds it already gone.
     * Repeats until the stack is empty, after first resetting UpgradeDialog.isShowing.
     */
    public static void popAllActivity() {
        if (activityList != null) {
            UpgradeDialog.isShowing = false;
            while (!activityList.isEmpty()) {
                Activity activity = activityList.remove(0);
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Null when nothing is tracked; otherwise the top of the stack, which onResume keeps as the
     * resumed screen.
     */
    public static CMActivity getCurrentActivity() {
        if (activityList == null || activityList.isEmpty()) {
            return null;
        }
        return activityList.lastElement();
    }

    /**
     * Scans the whole stack, skipping null entries.
     */
    public static boolean isProductChargeActivityRunning() {
        if (activityList != null) {
            int size = activityList.size();
            for (int i = 0; i < size; i++) {
                CMActivity activity = activityList.get(i);
                if (activity != null && (activity instanceof ProductChargeActivity)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes the first BindPaymentNumber by index before finishing it, then stops.
     */
    public void finishBindPaymentNumberActivityIfIsRunning() {
        if (activityList != null) {
            int size = activityList.size();
            for (int i = 0; i < size; i++) {
                CMActivity activity = activityList.get(i);
                if (activity != null && (activity instanceof BindPaymentNumber)) {
                    activityList.remove(i);
                    activity.finish();
                    return;
                }
            }
        }
    }

    protected boolean isBindPaymentNumberActivityRunning() {
        if (activityList != null) {
            int size = activityList.size();
            for (int i = 0; i < size; i++) {
                CMActivity activity = activityList.get(i);
                if (activity != null && (activity instanceof BindPaymentNumber)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void setContentView(int layoutResId) {
        // Inflates the layout here so the root view can be handed to initTitleView;
        // "layout_inflater" is the layout inflater service name.
        View inflate = ((LayoutInflater) getSystemService("layout_inflater")).inflate(layoutResId, null);
        super.setContentView(inflate);
        initTitleView(inflate);
    }

    @Override
    public void setContentView(View view) {
        // Framework errors are swallowed, and the title bar is still looked up in the given view.
        try {
            super.setContentView(view);
        } catch (Error | Exception e) {
            e.printStackTrace();
        }
        initTitleView(view);
    }

    /**
     * Searches the given view for R.id._title_bar, or the window when the view is null. If none is
     * found, mTitleBar stays null and every title-bar setter below does nothing.
     */
    protected void initTitleView(View view) {
        if (view != null) {
            this.mTitleBar = (CMTitleBar) view.findViewById(R.id._title_bar);
        } else {
            this.mTitleBar = (CMTitleBar) findViewById(R.id._title_bar);
        }
        if (this.mTitleBar != null) {
            setSupportActionBar(this.mTitleBar);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        new StringBuilder("onStop, this is ").append(this);
        // Runs only when this stop leaves the app out of the foreground, and never for
        // OfflineDownloadAlert.
        if (!(this instanceof OfflineDownloadAlert) && !isAppOnForeground()) {
            startTrackOnEvent("app_enterBackground", "");
            // The statistics upload needs a live main shelf that is not finishing the app and
            // holds the shelf permissions.
            if (!(LocalMainActivity.getInstance() == null || LocalMainActivity.getInstance().isFinishingApp() || !PermissionUtils.checkShelfPersmissionForAppStart(LocalMainActivity.getInstance()))) {
                StatisticsUploader.upload();
            }
            sendTrack();
            if (!isAppOnForeground()) {
                WebTimerUtil.pauseWebTimer(this, getWebView());
            }
            BackgroundHandler.getInstance().onEnterBackground();
            // Hands the saved system timeout back to ScreenTimeoutHelper; this is the counterpart
            // of the app timeout applied in onResume.
            ScreenTimeoutHelper.setScreenTimeout(getApplicationContext(), ReaderPreferences.getSystemScreenTimeout());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also removes activities destroyed without a finish() call. After finish() the entry is
        // already gone and the remove changes nothing.
        if (activityList != null) {
            activityList.remove(this);
        }
        try {
            // Detaches the title bar from the action bar; any exception is ignored.
            setSupportActionBar(null);
        } catch (Exception e) {
        }
    }

    public boolean isAppOnForeground() {
        // "activity" is the activity manager service name.
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService("activity");
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
                // Only the process whose name equals the package name is checked. A null process list yields false.
                if (runningAppProcessInfo.processName.equals(packageName) && runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    protected void startTrackOKEvent(String key, String value, String event) {
        // Stores the event name in mEvent; the one-entry map exists only inside this call.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(key, value);
        this.mEvent = event;
        StatisticsManager.getInstance();
        getApplicationContext();
    }

    public void startTrackOnEvent(String eventId, String value) {
        StatisticsManager.getInstance();
        // Forwards the event id and value to StatisticsManager.onEvent together with the
        // application context.
        StatisticsManager.onEvent(getApplicationContext(), eventId, value);
    }

    public void onKVEventEnd(String eventId, String value) {
        StatisticsManager.getInstance();
    }

    public void onKVEventStart(String eventId, String value) {
        // Reads the current network state into a one-entry map under the key netState.
        String netState = NetworkStateHelper.getNetState();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("netState", netState);
        StatisticsManager.getInstance();
    }

    protected void clear() {
        // After this, every title-bar setter does nothing until initTitleView runs again.
        this.mTitleBar = null;
    }

    public void setTitleBarText(String title) {
        // This and all the title-bar setters below do nothing while mTitleBar is null.
        if (this.mTitleBar != null) {
            this.mTitleBar.setTitleText(title);
            new StringBuilder("setTitleByText : ").append(getClass()).append(" : ").append(title);
        }
    }

    protected void setTitleBarText(int titleResId) {
        if (this.mTitleBar != null) {
            this.mTitleBar.setTitleResource(titleResId);
            new StringBuilder("setTitleById : ").append(getClass()).append(" : ").append(titleResId);
        }
    }

    protected void setTitleBarTextVisibility(int visibility) {
        if (this.mTitleBar != null) {
            this.mTitleBar.setTitleVisibility(visibility);
        }
    }

    protected void setTitleBarVisibility(int visibility) {
        if (this.mTitleBar != null) {
            this.mTitleBar.setVisibility(visibility);
        }
        // Making the bar visible registers it as the support action bar again.
        if (visibility == View.VISIBLE) {
            // setSupportActionBar is called even when mTitleBar is null.
            setSupportActionBar(this.mTitleBar);
        }
    }

    protected void setTitleBarBackStyle(int mode) {
        if (this.mTitleBar != null) {
            this.mTitleBar.setLeftButtonMode(mode);
        }
    }

    protected void setTitleBarSettingVisibility(int visibility) {
        if (this.mTitleBar != null) {
            this.mTitleBar.setSettingVisibility(visibility);
        }
    }

    public void setTitleBarWeatherVisibility(int visibility) {
        if (this.mTitleBar != null) {
            this.mTitleBar.setWeatherVisibility(visibility);
        }
    }

    protected void setTitleBarListeningVisibility(int visibility) {
        if (this.mTitleBar != null) {
            this.mTitleBar.setListeningVisibility(visibility);
        }
    }

    public void setTitleBarBookStoreVisibility(int visibility) {
        if (this.mTitleBar != null) {
            this.mTitleBar.setBookstoreVisibility(visibility);
        }
    }

    public void setTitleBarSearchVisibility(int visibility) {
        if (this.mTitleBar != null) {
            this.mTitleBar.setSearchVisibility(visibility);
        }
    }

    protected void setTitleBarMenuVisibility(int visibility) {
        if (this.mTitleBar != null) {
            this.mTitleBar.setMenuVisibility(visibility);
        }
    }

    protected void setTitleBarCatalogVisibility(int visibility) {
        if (this.mTitleBar != null) {
            this.mTitleBar.setCatalogVisibility(visibility);
        }
    }

    protected void setTitleBarWlanRegistVisibility(int visibility) {
        if (this.mTitleBar != null) {
            this.mTitleBar.setWlanRegistVisibility(visibility);
        }
    }

    protected void setCloseVisibility(int visibility) {
        if (this.mTitleBar != null) {
            this.mTitleBar.setCloseVisibility(visibility);
        }
    }

    public void setTitleBarListeningStartAnimation() {
        if (this.mTitleBar != null) {
            // Starts the bar's listening animation; setTitleBarListeningStopAnimation stops it.
            this.mTitleBar.startListeningLoading();
        }
    }

    public void setTitleBarListeningStopAnimation() {
        if (this.mTitleBar != null) {
            this.mTitleBar.stopListeningLoading();
        }
    }

    public void setTitleBarWeatherDescriptionInfo(String info) {
        if (this.mTitleBar != null) {
            this.mTitleBar.setWeatherDescriptionInfo(info);
        }
    }

    public void setTitleBarWeatherDescriptionArea(String area) {
        if (this.mTitleBar != null) {
            this.mTitleBar.setWeatherDescriptionArea(area);
        }
    }

    public void setTitleBarWeatherImage(String image) {
        if (this.mTitleBar != null) {
            this.mTitleBar.setWeatherImage(image);
        }
    }

    @Override
    public void onBackClickListener() {
        // Back goes through the overridden finish(), so the stack and the main shelf are both
        // updated.
        finish();
    }

    @Override
    public void onSettingClickListener() {
        startActivity(new Intent(this, SettingCustomer.class));
        // Opens SettingCustomer and records person_setting.
        PerformanceTracker.trackEvent(this, "person_setting");
    }

    @Override
    public void onWeatherClickListener() {
        // The weather, listening, menu, catalog and WLAN clicks only show a long toast with a
        // fixed label; subclasses can override them.
        Toast.makeText(this, "weather", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onListeningClickListener() {
        Toast.makeText(this, "listening", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBookStoreClickListener() {
        // Without a main shelf there is nothing to switch to, so this screen just closes.
        // Otherwise every screen above the main shelf is cleared before it switches to the book
        // store.
        if (LocalMainActivity.getInstance() == null) {
            finish();
            return;
        }
        startTrackOnEvent("bs_click_StoreIcon", "");
        popAllActivityExceptOne();
        LocalMainActivity.getInstance().switchToBookStore(true);
    }

    @Override
    public void onSearchClickListener() {
        Intent intent = new Intent(this, WebSearchActivity.class);
        // Opens search with channel "0" and slides it in from the right.
        intent.putExtra("channel", "0");
        startActivity(intent);
        overridePendingTransition(R.anim.websearch_in_from_right, R.anim.websearch_out_to_left);
    }

    @Override
    public void onMenuClickListener() {
        Toast.makeText(this, "menu", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCatalogClickListener() {
        Toast.makeText(this, "catalog", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onWlanRegistClickListener() {
        Toast.makeText(this, "wlan regist", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCloseClickListener() {
    }

    public static void finishOffice() {
        // Broadcasts a finish request flagged STARTFROMMAINAPP through the top activity, so at
        // least one activity must be tracked.
        Intent intent = new Intent("com.renvilia.reader.ui.office.finish");
        intent.putExtra("STARTFROMMAINAPP", true);
        getCurrentActivity().sendBroadcast(intent);
    }

    private void sendTrack() {
        // Flushes LogTracker only when the app is in the background and a tracker exists;
        // OfflineDownloadAlert never flushes.
        if (!(this instanceof OfflineDownloadAlert) && !isAppOnForeground() && LogTracker.getInstance() != null) {
            LogTracker.getInstance().flush();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        try {
            // Launch failures are printed and swallowed, but the transition and the main-shelf
            // notice below still run.
            super.startActivity(intent);
        } catch (Error | Exception e) {
            e.printStackTrace();
        }
        // Only reader-type screens apply the custom transition.
        if ((this instanceof BookReader) || (this instanceof LocalBookReader) || (this instanceof ListeningBookActivity) || (this instanceof ComicReader) || (this instanceof MagazineReader)) {
            overridePendingTransition(intent);
        }
        if (!(this instanceof LocalMainActivity) && LocalMainActivity.getInstance() != null) {
            LocalMainActivity.getInstance().onChildActivityChanged();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            // Same flow as startActivity, with the request code passed through.
            super.startActivityForResult(intent, requestCode);
        } catch (Error | Exception e) {
            e.printStackTrace();
        }
        if ((this instanceof BookReader) || (this instanceof LocalBookReader) || (this instanceof ListeningBookActivity) || (this instanceof ComicReader) || (this instanceof MagazineReader)) {
            overridePendingTransition(intent);
        }
        if (!(this instanceof LocalMainActivity) && LocalMainActivity.getInstance() != null) {
            LocalMainActivity.getInstance().onChildActivityChanged();
        }
    }

    /** Dialogs and the book opening animation keep their own transition. */
    public void overridePendingTransition(Intent intent) {
        // An intent with no explicit component always gets anim_in. A class name that is empty, or
        // contains neither "Dialog" nor "BookOpenAnimation", also gets anim_in. A name containing
        // either word gets no override.
        ComponentName component = intent.getComponent();
        if (component == null) {
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out_none);
            return;
        }
        String className = component.getClassName();
        if (TextUtils.isEmpty(className) || (!className.contains("Dialog") && !className.contains("BookOpenAnimation"))) {
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out_none);
        }
    }

    public AdvancedWebView getWebView() {
        // Null in this class; a subclass holding a web view can return it so the web timer pause
        // and resume act on it.
        return null;
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        // super.onSaveInstanceState runs only on API level 11 or lower, and any exception from it
        // is ignored. On later levels this method stores only the counter below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
            try {
                super.onSaveInstanceState(bundle);
            } catch (Exception e) {
            }
        }
        if (activityList != null) {
            new StringBuilder("onSaveInstanceState, this is ").append(this);
            // The stack size becomes KilledBySystem, for example 4 with four tracked screens;
            // canActivityBeRecreate treats any positive value as a restore. With no stack the
            // value is 0.
            bundle.putInt("KilledBySystem", activityList.size());
            return;
        }
        bundle.putInt("KilledBySystem", 0);
    }

    public boolean isBookReaderTopOrSecond(CMActivity activity) {
        if (activityList == null || activityList.isEmpty()) {
            return false;
        }
        // Stack.search gives a 1-based distance from the top, or -1 if absent. Positions 1 and 2
        // return true. Position 3 returns true only when the top class name contains
        // FontManagement, as with [Main, activity, X, FontManagementY].
        if (activityList.search(activity) == 1 || activityList.search(activity) == 2) {
            return true;
        }
        if (activityList.search(activity) != 3 || !activityList.peek().getClass().getName().contains("FontManagement")) {
            return false;
        }
        return true;
    }

    /** Reopens the reader that was open when the app went to the background. */
    protected void checkReaderRecordForRestart() {
        String readerRecord = ReaderPreferences.getReaderRecord();
        // The record is a JSON string in preferences; an empty record means nothing is restored.
        if (!TextUtils.isEmpty(readerRecord)) {
            try {
                Date date = new Date(System.currentTimeMillis());
                // The recovery time is formatted as yyyyMMddHHmmss and logged next to the stored
                // background time under MSG_ID_READER_RECOVER.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                String recoverTime = simpleDateFormat.format(date);
                String trackMessage = "backTime = " + ReaderPreferences.getReaderBackTime() + ", recoverTime = " + recoverTime;
                LogTracker.getInstance().trackLog(AppConfig.MSG_ID_READER_RECOVER, trackMessage);
                new StringBuilder("tts_tracklog: msgId = ").append(AppConfig.MSG_ID_READER_RECOVER).append("->").append(trackMessage);
                // Every key read below must be present. A missing or mistyped one throws
                // JSONException, which clears the record and starts no reader.
                JSONObject jSONObject = new JSONObject(readerRecord);
                String contentId = jSONObject.getString("CONTENT_ID_TAG");
                String chapterId = jSONObject.getString("CHAPTER_ID_TAG");
                String readerType = jSONObject.getString(IntentKeys.READER_TYPE_KEY);
                String path = jSONObject.getString("PATH");
                String smallLogo = jSONObject.getString("SMALL_LOGO_TAG");
                String bigLogo = jSONObject.getString("BIG_LOGO_TAG");
                int readerOffset = jSONObject.getInt("READER_OFFSET");
                String authorName = jSONObject.getString("AUTHOR_NAME_TAG");
                String bookName = jSONObject.getString("BOOKNAME_TAG");
                // A local book reopens only if its file still exists; a missing file clears the
                // record through removeReaderInfoWhenFileNotExit.
                if ("LocalBookReader".equals(readerType) && removeReaderInfoWhenFileNotExit(path)) {
                    Intent intent = new Intent(this, LocalBookReader.class);
                    intent.putExtra("CONTENT_ID_TAG", contentId);
                    intent.putExtra("CHAPTER_ID_TAG", chapterId);
                    intent.putExtra(LocalBookReader.PATH_TAG, path);
                    intent.putExtra("SMALL_LOGO_TAG", smallLogo);
                    intent.putExtra("BIG_LOGO_TAG", bigLogo);
                    intent.putExtra("READER_OFFSET", readerOffset);
                    intent.putExtra("recover_reader", true);
                    intent.putExtra(LocalBookReader.CALLER_TAG, "OfflineOperation");
                    startActivity(intent);
                }
                // BookReader receives the stored offset as CHAPTER_NUM_TAG plus the book name and
                // author, and ShelfFlags.fromReaderRecovery is set after the launch. Other reader
                // types start nothing and leave the record in place.
                if ("BookReader".equals(readerType)) {
                    Intent intent = new Intent(this, BookReader.class);
                    intent.putExtra("CONTENT_ID_TAG", contentId);
                    intent.putExtra("CHAPTER_ID_TAG", chapterId);
                    intent.putExtra("PATH", path);
                    intent.putExtra("SMALL_LOGO_TAG", smallLogo);
                    intent.putExtra("BIG_LOGO_TAG", bigLogo);
                    intent.putExtra("CHAPTER_NUM_TAG", readerOffset);
                    intent.putExtra("BOOKNAME_TAG", bookName);
                    intent.putExtra("AUTHOR_NAME_TAG", authorName);
                    startActivity(intent);
                    ShelfFlags.fromReaderRecovery = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ReaderPreferences.clearReaderRecord();
            }
        }
    }

    private boolean removeReaderInfoWhenFileNotExit(String path) {
        // Returns true when the file exists; only a missing file clears the stored reader record.
        boolean exists = FileUtil.isFileExist(path);
        if (!exists) {
            ReaderPreferences.clearReaderRecord();
        }
        return exists;
    }

    /**
     * Writes the throwable's trace into one string, then the trace of each cause in turn after it,
     * walking getCause until it returns null.
     */
    public static String getExceptionStack(Throwable throwable) {
        StringBuffer stringBuffer = new StringBuffer();
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        Throwable cause = throwable.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        return stringBuffer.append(stringWriter.toString()).toString();
    }
}
