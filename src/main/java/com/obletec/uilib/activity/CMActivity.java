/*
 * Base activity that the app's screens share: it ties each lifecycle callback to tracking,
 * screen-timeout, web view, window-mode and permission handling. onCreate does its setup only when
 * permissionIsReady and canActivityBeRecreate both pass, and otherwise finishes at once. onResume
 * stops early when the saved process id belongs to a different process. setContentView searches
 * the whole content tree for a CMTitleBar and keeps it in mTitleBar; every title-bar setter reads
 * that field and does nothing while it is null. Cross-module actions such as launching readers,
 * web search, the main screen or the open animation are Router requests to "provider_main", each
 * inside a try block so a routing failure is only printed.
 */
package com.obletec.uilib.activity;

import com.obletec.uilib.view.TitleBarCallback;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obletec.macore.MaApplication;
import com.obletec.macore.router.Router;
import com.obletec.macore.router.RouterRequest;
import com.obletec.uilib.R;
import com.obletec.uilib.permission.PermissionHelper;
import com.obletec.uilib.manager.UiStateManager;
import com.obletec.uilib.dialog.ReaderAlertDialog;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.uilib.errorreport.CrashReporter;
import com.obletec.uilib.utils.ActivityStartGuard;
import com.obletec.uilib.utils.WebViewUtils;
import com.obletec.uilib.utils.statusbar.StatusBarCompat;
import com.obletec.uilib.view.AdvancedWebView;
import com.obletec.uilib.view.CMTitleBar;
import com.obletec.utils.AppConfig;
import com.obletec.utils.AppInitializer;
import com.obletec.utils.FileUtils;
import com.obletec.utils.IntentKeys;
import com.obletec.utils.MessageIds;
import com.obletec.utils.PersonalNavigator;
import com.obletec.utils.database.dao.BookDao;
import com.obletec.utils.database.dao.LocalBookDao;
import com.obletec.utils.database.framework.model.BookInfo;
import com.obletec.utils.database.framework.model.ReaderRecord;
import com.obletec.utils.device.BrightnessUtils;
import com.obletec.utils.device.NetworkStateUtils;
import com.obletec.utils.stat.EventTracker;
import com.obletec.utils.report.ErrorReporter;
import com.obletec.utils.settings.ReaderSettings;
import com.zendarel.uem.statistics.page.PageAgent;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base activity for the app. onCreate registers each instance with ActivityStack and finish()
 * or onDestroy removes it. It provides default dialog and title-bar callbacks and applies shared
 * screen, window-mode and tracking settings on resume.
 */
@NBSInstrumented
public abstract class CMActivity extends AppCompatActivity implements LoadingDialog.KeyEventHandler, TitleBarCallback {
    public static boolean isUpgradeDialogShown = false;

    protected final String Tag = "CMActivity";

    /**
     * Window-mode codes that onResume chooses from the night-mode and eye-protection settings and
     * passes on through requestPermissionForAlertWindow.
     */
    private final int ALERT_WINDOW_DAY = 1;
    private final int ALERT_WINDOW_NIGHT = 2;
    private final int ALERT_WINDOW_EYE_PROTECTION = 3;

    /**
     * Set by initTitleView to the first CMTitleBar found depth-first under the content frame. It
     * stays null when the layout has none, and clear() nulls it again.
     */
    private CMTitleBar mTitleBar;

    /**
     * 上次检查时是否已获得定位权限.
     */
    private boolean haveLocationPermissionLastTime = false;
    /**
     * Only the value Manifest.permission.ACCESS_COARSE_LOCATION has an effect: onResume then
     * checks that permission on every resume. Any other value, or null, skips the check.
     */
    private String perssionMustGet;
    /**
     * Written by startTrackOKEvent.
     */
    private String mEvent;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The superclass gets the result first, then PermissionHelper handles the same request
        // code, permissions and grant results.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.handleRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    public void setPerssionMustGet(String perssionMustGet) {
        this.perssionMustGet = perssionMustGet;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A routing failure is printed and ignored, so the rest of onCreate still runs.
        try {
            RouterRequest request = RouterRequest.create(this).
                    setProvider("provider_main").
                    setAction("action_main_setUiHandlerFlag").
                    putParam("uiHandlerFlag", "true");
            Router.getInstance(MaApplication.getInstance()).route(this, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 未初始化时初始化应用上下文
        if (!AppInitializer.isInitialized()) {
            AppInitializer.initialize(getApplicationContext());
        }
        new StringBuilder().append("onCreate, this is ").append(this).append(", savedInstanceState is ").append(savedInstanceState);
        // 权限已就绪 并且 activity可以被重建.
        if (permissionIsReady() && canActivityBeRecreate(savedInstanceState)) {
            // Opens a ReaderSettings edit. The setDeviceType below is saved only by the apply()
            // inside the display-flag branch.
            ReaderSettings.edit(this);
            EventTracker.getInstance().init(getApplicationContext());
            // This is the only place an instance is registered. finish() or onDestroy removes it again.
            ActivityStack.getInstance().push(this);
            new StringBuilder().append("------------ ").append(getClass().getSimpleName()).append("  on create !");
            // 根据屏幕像素数设置设备类型
            if(ReaderSettings.getDisplayFlag() == 0) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int heightPixels = displayMetrics.heightPixels;
                int widthPixels = displayMetrics.widthPixels;
                // The product of height and width is held as a float, for example 1000 by 800
                // gives 800000.0, and is compared exactly against the two constants. Both branches
                // store device type 19.
                float lightSenser = heightPixels * widthPixels;

                if(921600.0f == lightSenser || 2073600.0f == lightSenser) {
                    ReaderSettings.setDeviceType(19);
                } else {
                    ReaderSettings.setDeviceType(19);
                }
                ReaderSettings.apply();
            }
        } else {
            finish();
        }
    }

    /**
     * 手机权限弹窗提示
     */
    private void showPermissionRemindForLocation() {
        // The dialog's title, message, buttons and back handling are all filled in before show()
        // is called.
        ReaderAlertDialog dialogRemind = new ReaderAlertDialog(CMActivity.this, (byte) 0);
        dialogRemind.setTitleRes(R.string.permission_dialog_title);
        // The generic permission message is a format string; the location permission's display
        // name fills its placeholder.
        dialogRemind.setMessage(String.format(getResources().getString(R.string.permission_dialog_message), AppConfig.getContext().getResources().getString(R.string.permission_dialog_message_location_permission)));
        // 添加"确定"按钮
        dialogRemind.setPositiveButton(R.string.permission_dialog_positive_button, new LocationSettingClickListener(this, dialogRemind));

        // 添加"取消"按钮
        dialogRemind.setNegativeButton(R.string.permission_dialog_negative_button, new LocationCancelClickListener(this, dialogRemind));
        // The back key cancels like the button does.
        dialogRemind.setBackListener(new LocationCancelDialogListener(this, dialogRemind));
        dialogRemind.show();
        // Counts the reminder each time it is shown, not each time a button is clicked.
        EventTracker.recordClick(this, "CMReaderAlertDialog_onClick_ACCESS_COARSE_LOCATION");
    }

    protected void onResume() {
        try {
            // A failure in the superclass is printed and onResume carries on, so page tracking and
            // settings are still applied.
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            PageAgent.onResume(this, Tag);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        EventTracker.onPageResume(this);

        new StringBuilder().append("progress id from '").append(ReaderSettings.getProcessId());
        try {
            RouterRequest request = RouterRequest.create(this).
                    setProvider("provider_main").
                    setAction("action_main_feedbackshare");
            Router.getInstance(MaApplication.getInstance()).route(this, request).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Continues only when the saved process id is -99 or matches the current pid. Otherwise
        // persistProcessId runs through short-circuit evaluation; it stops the main service,
        // clears ActivityStack and returns false, so the method returns here.
        if (!(ReaderSettings.getProcessId() == -99 || ReaderSettings.getProcessId() == android.os.Process.myPid() || persistProcessId())) {
            return;
        }

        // An activity that is recreating and not yet marked resumed is taken out and pushed again,
        // which moves it to the top of the stack.
        boolean bRecreating = ActivityStack.getInstance().isRecreating(this);
        if (bRecreating && !ActivityStack.getInstance().isActivityResumed(this)) {
            ActivityStack.getInstance().remove(this);
            ActivityStack.getInstance().push(this);
        }
        try {
            // The current system screen-off timeout is saved as the original only if it differs
            // from both the saved original and the app's own timeout. This keeps the app's own
            // value, already written to the system, from being saved as the user's original.
            int scrLightInt = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            if (scrLightInt != ReaderSettings.getOriginalScreenTimeout() && scrLightInt != ReaderSettings.getScreenTimeout()) {
                ReaderSettings.setOriginalScreenTimeout(scrLightInt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        // Accepted timeouts are -1, Integer.MAX_VALUE and 60000, 180000, 300000 or 600000 ms. Any
        // other value, for example 120000, is replaced by 60000, both in the settings and in the
        // time used below.
        int time = ReaderSettings.getScreenTimeout();
        boolean isMatch = time == -1 || time == Integer.MAX_VALUE || time == 60000 || time == 180000
                || time == 300000 || time == 600000;
        if (!isMatch) {
            ReaderSettings.setScreenTimeout(60000);// 用60秒作为默认时间
            ReaderSettings.apply();
            time = 60000;
        }
        BrightnessUtils.setScreenOffTimeout(this, time);
        EventTracker.getInstance();


            // Night mode plus eye protection gives NIGHT when night eye protection is on and
            // EYE_PROTECTION when it is off. Night mode alone gives NIGHT, eye protection alone
            // gives EYE_PROTECTION, and neither gives DAY.
            if (ReaderSettings.isNightMode()) {
                if (ReaderSettings.isEyeProtection()) {
                    if (ReaderSettings.isNightEyeProtection()) {
                        requestPermissionForAlertWindow(ALERT_WINDOW_NIGHT);
                    } else {
                        requestPermissionForAlertWindow(ALERT_WINDOW_EYE_PROTECTION);
                    }
                } else {
                    requestPermissionForAlertWindow(ALERT_WINDOW_NIGHT);
                }
            } else if (ReaderSettings.isEyeProtection()) {
                requestPermissionForAlertWindow(ALERT_WINDOW_EYE_PROTECTION);
            } else {
                requestPermissionForAlertWindow(ALERT_WINDOW_DAY);
            }

        // getWebView returns null unless a subclass overrides it. Linkage errors and exceptions
        // from the web view helper are printed so resume still completes.
        try {
            WebViewUtils.attachWebView(this, getWebView());
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (IncompatibleClassChangeError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When the location permission is missing, the reminder dialog appears on every resume and
        // the flag is reset. The first resume that finds it granted after that, including the
        // first resume of this instance, calls updatePermissionStatus once and sets the flag so
        // later resumes skip it.
        if (!TextUtils.isEmpty(perssionMustGet) && Manifest.permission.ACCESS_COARSE_LOCATION.equals(perssionMustGet)) {
            if (!PermissionHelper.hasPermission(this, perssionMustGet)) {
                showPermissionRemindForLocation();
                haveLocationPermissionLastTime = false;
            } else if (!haveLocationPermissionLastTime) {
                updatePermissionStatus();
                haveLocationPermissionLastTime = true;
            }
        }
    }

    /**
     * 申请悬浮窗权限.
     */
    private void requestPermissionForAlertWindow(int windowValue) {
        // The request goes to ActivityStack's current activity, which may not be this one. The
        // handler is given this activity and the chosen window code.
        PermissionHelper.requestOverlayPermission(ActivityStack.getInstance().getCurrentActivity(),
                new PermissionResultHandler(this,
                        windowValue));
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    protected void onPause() {
        EventTracker.getInstance();
        try {
            super.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Page tracking ends after super.onPause, matching the start in onResume.
        EventTracker.onPagePause(this);

        // sendTrack uploads error reports only when no foreground process of this package remains.
        // The same check then decides whether the web view is detached.
        sendTrack();
        if (!isAppOnForeground()) {
            WebViewUtils.detachWebView(getWebView());
        }

        try {
            PageAgent.onPause(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void finish() {
        // Removed from ActivityStack before super.finish, so stack lookups made during finishing
        // no longer return this activity.
        ActivityStack.getInstance().remove(this);
        autoCloseOpenAnim(this);
        super.finish();
    }

    protected boolean isRootActivity() {
        return false;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent drops the root view's layout_ parameters, and the inflated
        // tree is then passed to the View overload of the superclass.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(layoutResID, null);
        super.setContentView(contentView);
        // The title bar is looked up only after the view is attached, because initTitleView
        // searches android.R.id.content rather than the view it is given.
        initTitleView(contentView);
        setStatusBar();
    }

    @Override
    public void setContentView(View view) {
        // A failure in the superclass is printed, and the title bar and status bar setup still
        // run.
        try {
            super.setContentView(view);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        initTitleView(view);
        setStatusBar();
    }

    protected void setStatusBar() {
        // Status bar color comes from colorPrimary, and the height is then measured and saved for
        // other code to read from ReaderSettings.
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimary));
        initStatusBarHeight();
    }

    private void initStatusBarHeight() {
        int statusBarHeight = 0;
        Class<?> clazz = null;
        try {
            // Looks up the resource id of the platform's status_bar_height dimension through
            // reflection on the internal R$dimen class, then converts it to pixels.
            clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
            .get(object).toString());
            statusBarHeight = getResources().getDimensionPixelSize(height);
        } catch (Exception | Error e) {
            new StringBuilder().append("initStatusBarHeight, ").append(e.getMessage());
            e.printStackTrace();
            statusBarHeight = 0;
        }
        ReaderSettings.edit(this);
        ReaderSettings.setStatusBarHeight(statusBarHeight);
        ReaderSettings.apply();
    }

    protected void initTitleView(View view) {
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        // If the content frame cannot be found, mTitleBar keeps whatever it held before.
        if (content != null) {
            mTitleBar = findTitleBar(content);
        }
        if (null != mTitleBar) {
            // The found title bar becomes the support action bar. With no title bar, the existing
            // action bar setup is left unchanged.
            setSupportActionBar(mTitleBar);
        }
    }

    private CMTitleBar findTitleBar(ViewGroup viewGroup) {
        if (null == viewGroup) {
            return null;
        }
        // Children are searched depth-first in child order, and the first CMTitleBar found is
        // returned; a later one elsewhere in the tree is never reached.
        final int count = viewGroup.getChildCount();
        for (int i = 0; i < count; ++i) {
            final View view = viewGroup.getChildAt(i);
            if (view instanceof CMTitleBar) {
                return (CMTitleBar) view;
            } else {
                if (view instanceof ViewGroup) {
                    final CMTitleBar cmTitleBar = findTitleBar((ViewGroup) view);
                    if (null != cmTitleBar) {
                        return cmTitleBar;
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Runs only when the whole app has gone to the background, not on each screen change
        // inside the app.
        if (!isAppOnForeground()) {

            startTrackOnEvent("app_enterBackground", "");

            if(PersonalNavigator.isPersonalVisible(AppConfig.getContext())) {
                // Statistics are uploaded only while the personal page is marked visible.
                com.obletec.bi.StatisticsUploader.upload();
            }

            sendTrack();
            if (!isAppOnForeground()) {
                WebViewUtils.detachWebView(getWebView());
            }
            // Shared UI state is reset and the system screen-off timeout goes back to the original
            // value saved by onResume.
            UiStateManager.getInstance().reset();

            // 恢复系统原有的息屏时间
            BrightnessUtils.setScreenOffTimeout(getApplicationContext(), ReaderSettings.getOriginalScreenTimeout());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal also covers an activity destroyed by the system without a finish() call.
        // Removing one that finish() already took out happens on each normal close.
        ActivityStack.getInstance().remove(this);
        try {
            // Detaching the toolbar from the action bar on destroy; any failure is ignored.
            setSupportActionBar(null);
        } catch (Exception e) {
        }
    }


    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);

        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // No process list means the app is treated as not in the foreground.
        if (appProcesses == null) {
            return false;
        }

        // Only a process whose name equals the package name counts, so a process of this app
        // running under a different name never makes this true.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }

    protected void startTrackOKEvent(String key, String valueParamWhenStart,
                                     String event) {
        // The map is built from key and start value, and the event name is kept in mEvent.
        Map<String, String> mapParem = new HashMap<String, String>();
        mapParem.put(key, valueParamWhenStart);

        mEvent = event;

        EventTracker.getInstance();
        getApplicationContext();
    }

    public void startTrackOnEvent(String event, String label) {
        // Tracks under the application context, so the event is not tied to this activity
        // instance.
        EventTracker.getInstance().trackEvent(getApplicationContext(), event,
                label);
    }


    public void onPhoneRing() {
    }

    public void onPhoneIdle() {
    }

    /**
     * Event id statics end
     */
    public void onKVEventEnd(String eventString, String mapParam) {
        EventTracker.getInstance();
    }

    /**
     * Event id statics start
     */
    public void onKVEventStart(String eventString, String mapParam) {
        // The network state is refreshed before it is read, so the stored netState is current.
        NetworkStateUtils.update();
        String netstate = NetworkStateUtils.getNetState();
        Map<String, String> tmpMap = new HashMap<String, String>();
        tmpMap.put("netState", netstate);
        EventTracker.getInstance();
    }

    protected void clear() {
        // After this every title-bar setter does nothing until initTitleView finds a bar again.
        mTitleBar = null;
    }

    // <--标题栏相关设置

    /**
     * 设置TitleByString
     */
    public void setTitleBarText(String str) {
        if (null != mTitleBar) {
            mTitleBar.setTitle(str);
            new StringBuilder().append("setTitleByText : ").append(getClass()).append(" : ").append(str);
        }
    }

    /**
     * 设置TitleById
     */
    protected void setTitleBarText(int id) {
        if (null != mTitleBar) {
            mTitleBar.setTitleResId(id);
            new StringBuilder().append("setTitleById : ").append(getClass()).append(" : ").append(id);
        }
    }

    /**
     * 设置TitleText的显示/隐藏
     */
    protected void setTitleBarTextVisibility(int visibility) {
        if (null != mTitleBar) {
            mTitleBar.setTitleVisibility(visibility);
        }
    }

    /**
     * 设置是否显示Titlebar
     */
    protected void setTitleBarVisibility(int visibility) {
        // Only VISIBLE registers the bar as the support action bar again; hiding it leaves the
        // registration as it is.
        if (null != mTitleBar) {
            mTitleBar.setVisibility(visibility);
        }
        if (visibility == View.VISIBLE) {
            setSupportActionBar(mTitleBar);
        }
    }

    protected int getTitleBarVisibility() {
        // With no title bar the result is View.GONE, so callers cannot tell a missing bar from a
        // hidden one.
        return null == mTitleBar ? View.GONE : mTitleBar.getVisibility();
    }

    /**
     * 设置TitleBar后退样式
     */
    protected void setTitleBarBackStyle(final int style) {
        if (null != mTitleBar) {
            mTitleBar.setBackButtonLevel(style);
        }
    }

    /**
     * 设置TitleBar设置按钮是否可见
     */
    protected void setTitleBarSettingVisibility(final int visibility) {
        if (null != mTitleBar) {
            mTitleBar.setSettingVisibility(visibility);
        }
    }

    /**
     * 设置TitleBar天气按钮是否可见
     */
    protected void setTitleBarWeatherVisibility(final int visibility) {
        if (null != mTitleBar) {
            mTitleBar.setWeatherVisibility(visibility);
        }
    }

    /**
     * 设置TitleBar听书按钮是否可见
     */
    protected void setTitleBarListeningVisibility(final int visibility) {
        if (null != mTitleBar) {
            mTitleBar.setListeningVisibility(visibility);
        }
    }

    /**
     * 设置TitleBar书城按钮是否可见
     */
    public void setTitleBarBookStoreVisibility(final int visibility) {
        if (null != mTitleBar) {
            mTitleBar.setBookstoreVisibility(visibility);
        }
    }

    /**
     * 设置TitleBar搜索按钮是否可见
     */
    public void setTitleBarSearchVisibility(final int visibility) {
        if (null != mTitleBar) {
            mTitleBar.setSearchVisibility(visibility);
        }
    }

    /**
     * 设置TitleBar menu按钮是否可见
     */
    protected void setTitleBarMenuVisibility(final int visibility) {
        if (null != mTitleBar) {
            mTitleBar.setMenuVisibility(visibility);
        }
    }

    protected void setTitleBarCatalogVisibility(final int visibility) {
        if (null != mTitleBar) {
            mTitleBar.setCatalogVisibility(visibility);
        }
    }

    protected void setTitleBarBillVisibility(final int visibility) {
        if (null != mTitleBar) {
            mTitleBar.setBillVisibility(visibility);
        }
    }

    protected void setShareIvVisibility(final int visibility) {
        if (null != mTitleBar) {
            mTitleBar.setShareVisibility(visibility);
        }
    }

    protected void setTitleBarWlanRegistVisibility(final int visibility) {
        if (null != mTitleBar) {
            mTitleBar.setWlanRegistVisibility(visibility);
        }
    }

    protected void setTitleBarMoreVisibility(final int visibility) {
        if (null != mTitleBar) {
            mTitleBar.setMoreVisibility(visibility);
        }
    }

    protected void setTitleBarPersonalCloseVisibility(final int visibility) {
        if (null != mTitleBar) {
            mTitleBar.setPersonalCloseVisibility(visibility);
        }
    }

    protected void setCloseVisibility(final int visibility) {
        if (null != mTitleBar) {
            mTitleBar.setCloseVisibility(visibility);
        }
    }

    protected void updateCloseText(String text) {
        if (null != mTitleBar) {
            mTitleBar.setCloseText(text);
        }
    }

    protected void setClearVisibility(final int visibility) {
        if (null != mTitleBar) {
            mTitleBar.setClearVisibility(visibility);
        }
    }

    protected void setClearBtnStatus(boolean isEnable) {
        if (null != mTitleBar) {
            mTitleBar.setClearEnabled(isEnable);
        }
    }

    public void setTitleBarListeningStartAnimation() {
        if (null != mTitleBar) {
            mTitleBar.startListeningIcon();
        }
    }

    protected void setTitleBarListeningStopAnimation() {
        if (null != mTitleBar) {
            mTitleBar.stopListeningIcon();
        }
    }

    /**
     * 设置天气模块的详细描述信息
     */
    protected void setTitleBarWeatherDescriptionInfo(final String infoString) {
        if (null != mTitleBar) {
            mTitleBar.setWeatherDescInfo(infoString);
        }
    }

    /**
     * 设置天气模块的地点描述信息
     */
    protected void setTitleBarWeatherDescriptionArea(final String addressString) {
        if (null != mTitleBar) {
            mTitleBar.setWeatherDescArea(addressString);
        }
    }

    /**
     * 设置天气模块的天气图片
     */
    protected void setTitleBarWeatherImage(final String url) {
        if (null != mTitleBar) {
            mTitleBar.setWeatherImage(url);
        }
    }

    // -->--end--

    @Override
    public void onBackClickListener() {
        // Goes through the overridden finish(), so the activity also leaves ActivityStack.
        finish();
    }

    @Override
    public void onSettingClickListener() {
        PersonalNavigator.openSettings(this);
        EventTracker.recordClick(this,"person_setting");
    }

    @Override
    public void onWeatherClickListener() {
        Toast.makeText(this, "weather", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onListeningClickListener() {
        Toast.makeText(this, "listening", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBillClickListener() {

    }

    @Override
    public void onShareClickListener() {

    }

    @Override
    public void onBookStoreClickListener() {
        startTrackOnEvent("bs_click_StoreIcon", "");
        // Reader screens are removed from ActivityStack first, then the personal page is marked
        // visible; onPersonalCloseClickListener does the same but marks it hidden.
        ActivityStack.getInstance().popReaderActivities();
        PersonalNavigator.setPersonalVisible(this, true);
    }

    @Override
    public void onPersonalCloseClickListener() {
        ActivityStack.getInstance().popReaderActivities();
        PersonalNavigator.setPersonalVisible(this, false);
    }

    @Override
    public void onSearchClickListener() {
        try {
            RouterRequest request = RouterRequest.create(this).
                    setProvider("provider_main").
                    setAction("action_main_launchWebSearch");
            Router.getInstance(MaApplication.getInstance()).route(this, request).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMoreClickListener(View view) {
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

    @Override
    public void onClearClickListener() {
    }

    private void sendTrack() {
        if (!isAppOnForeground()
                && ErrorReporter.getInstance() != null) {
            ErrorReporter.getInstance().upload();
        }

    }

    @Override
    public void startActivity(Intent intent) {
        try {
            super.startActivity(intent);
        } catch (Exception exception) {
            // Exceptions that ActivityStartGuard classifies as fatal are rethrown. All others, and
            // any Error, are printed, and the open-animation request is still sent.
            if (ActivityStartGuard.isFatalStartError(exception)) {
                throw exception;
            } else {
                exception.printStackTrace();
            }
        } catch (Error error) {
            error.printStackTrace();
        }
        autoCloseOpenAnim(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (Exception exception) {
            if (ActivityStartGuard.isFatalStartError(exception)) {
                throw exception;
            } else {
                exception.printStackTrace();
            }
        } catch (Error error) {
            error.printStackTrace();
        }
        // A hook, empty by default, that only startActivityForResult calls before the
        // open-animation request.
        overridePendingTransition(intent);
        autoCloseOpenAnim(this);
    }

    public void overridePendingTransition(Intent intent) {
    }

    public AdvancedWebView getWebView() {
        return null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The superclass save runs only on API level 11 or lower, so on newer levels the bundle
        // holds the KilledBySystem entry written below.
        if (android.os.Build.VERSION.SDK_INT <= 11) {
            try {
                super.onSaveInstanceState(outState);
            } catch (Exception ex) {
            }
        }

        if (ActivityStack.getInstance() != null) {
            new StringBuilder().append("onSaveInstanceState, this is ").append(this);
            // canActivityBeRecreate reads this value back: a positive value makes the recreated
            // activity finish in onCreate.
            outState.putInt("KilledBySystem", ActivityStack.getInstance().getKilledBySystemFlag());
        } else {
            outState.putInt("KilledBySystem", 0);
        }
    }

    public boolean isBookReaderTopOrSecond(CMActivity activity) {
        // Types 1 and 2 count directly. Type 3 counts only when the second activity's class name
        // contains "FontManagement", and any other type returns false.
        int type = ActivityStack.getInstance().getActivityType(activity);
        if (type == 1
                || type == 2) {
            return true;
        } else if (type == 3) {
            CMActivity secondActivity = ActivityStack
                    .getInstance().getSecondActivity();
            if (secondActivity != null
                    && secondActivity.getClass().getName()
                    .contains("FontManagement")) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Reopens the reader saved in ReaderSettings. Any missing JSON key throws JSONException,
     * which clears the saved record. Nothing is launched unless the reader type is
     * "LocalBookReader" or "BookReader".
     */
    public void checkReaderRecordForRestart() {
        // check remain reader
        String readerJson = ReaderSettings.getReaderRecordJson();
        if (!TextUtils.isEmpty(readerJson)) {
            try {
                long now = System.currentTimeMillis();
                Date date = new Date(now);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                // The recovery time is formatted as yyyyMMddHHmmss and recorded together with the
                // saved back time under TTS_TRACK_LOG.
                String timeStr = sdf.format(date);

                String trackContent = "backTime = "
                        + ReaderSettings.getReaderBackTime()
                        + ", recoverTime = " + timeStr;
                ErrorReporter.getInstance().record(
                        MessageIds.TTS_TRACK_LOG, trackContent);
                new StringBuilder().append("tts_tracklog: msgId = ").append(MessageIds.TTS_TRACK_LOG)
                        .append("->").append(trackContent);

                JSONObject json = NBSJSONObjectInstrumentation.init(readerJson);
                String contentId = json
                        .getString("CONTENT_ID_TAG");
                String chapterId = json
                        .getString("CHAPTER_ID_TAG");
                String readerType = json
                        .getString(IntentKeys.READER_TYPE_KEY);
                String path = json.getString("PATH");
                String smallLogo = json
                        .getString("SMALL_LOGO_TAG");
                String bigLogo = json
                        .getString("BIG_LOGO_TAG");
                // getInt also throws JSONException when the value cannot be read as a number,
                // which clears the saved record as well.
                int offset = json.getInt("READER_OFFSET");
                String authorName = json
                        .getString("AUTHOR_NAME_TAG");
                String bookName = json
                        .getString("BOOKNAME_TAG");

                if ("LocalBookReader".equals(readerType)) {
                    // A missing file clears the saved record and launches nothing. When the file
                    // exists, the local record's chapter and offset replace the saved ones, and a
                    // null offset becomes 0.
                    if (removeReaderInfoWhenFileNotExit(path)) {
                        ReaderRecord record = LocalBookDao.getInstance()
                                .getRecordByPath(path);
                        if (record != null) {
                            chapterId = record.getChapterId();
                            if (record.getOffset() == null) {
                                offset = 0;
                            } else {
                                offset = record.getOffset();
                            }
                        }
                        try {
                            RouterRequest request = RouterRequest.create(this).
                                    setProvider("provider_main").
                                    setAction("action_main_launchLocalReader").
                                    putParam("contentId", contentId).
                                    putParam("chapterId", chapterId).
                                    putParam("filePath", path).
                                    putParam("smallLogo", smallLogo).
                                    putParam("bigLogo", bigLogo).
                                    putParam("offset", String.valueOf(offset));
                            Router.getInstance(MaApplication.getInstance()).route(this, request).start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                if ("BookReader".equals(readerType)) {
                    // 在线阅读书籍最新进度
                    BookInfo info = BookDao.getInstance().getBookInfo(
                            contentId);
                    // The saved chapter and offset are replaced only when the local book info has
                    // a chapter id. A null offset there becomes 0.
                    if (info != null && info.getChapterId() != null) {
                        chapterId = info.getChapterId();
                        if (info.getOffset() == null) {
                            offset = 0;
                        } else {
                            offset = info.getOffset();
                        }
                    }
                    try {
                        RouterRequest request = RouterRequest.create(this).
                                setProvider("provider_main").
                                setAction("action_main_launchReader").
                                putParam("contentId", contentId).
                                putParam("chapterId", chapterId).
                                putParam("filePath", path).
                                putParam("smallLogo", smallLogo).
                                putParam("bigLogo", bigLogo).
                                putParam("offset", String.valueOf(offset)).
                                putParam("bookName", bookName).
                                putParam("authorName", authorName);
                        Router.getInstance(MaApplication.getInstance()).route(this, request).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ReaderSettings.clearReaderRecord();
            }
        }
    }

    private boolean removeReaderInfoWhenFileNotExit(String path) {
        // Returns true when the file exists. Otherwise it clears the saved reader record and
        // returns false.
        if (!FileUtils.fileExists(path)) {
            ReaderSettings.clearReaderRecord();
            return false;
        }
        return true;
    }

    protected void updateReaderBirght() {
        // Brightness follows the auto-brightness setting on each call.
        if (ReaderSettings.isAutoBrightness()) {
            BrightnessUtils.setAutoBrightness(this, true);
        } else {
            BrightnessUtils.setAutoBrightness(this, false);
        }
    }

    /**
     * 是否可以执行onCreate流程
     */
    protected boolean canActivityBeRecreate(Bundle savedInstanceState) {
        // A null bundle means a fresh start and returns true. A bundle without KilledBySystem
        // reads as 0 and also returns true.
        if (savedInstanceState != null) {
            int KilledBySystem = savedInstanceState.getInt(
                    "KilledBySystem", 0);
            if (KilledBySystem > 0) {
                new StringBuilder().append("Close it for application had restart, failed, ").append(this);
                return false;
            }
        }
        return true;
    }

    /**
     * 权限是否就绪
     */
    protected boolean permissionIsReady() {
        // && binds tighter than ||, so this is (first launch and overlay granted) or splash not
        // yet shown. For example, after the splash has shown and outside the first launch, the
        // result is false and onCreate finishes.
        return PersonalNavigator.isFirstLaunch(this) && PermissionHelper.hasOverlayPermission(this)
                || !AppConfig.getInstance().isSplashShown();
    }

    public boolean persistProcessId() {
        // Called from onResume when the saved process id belongs to another process. It stops the
        // main service, empties ActivityStack and returns false in every case, which makes
        // onResume return early.
        new StringBuilder().append("progress has killed, as progress id from '").append(ReaderSettings.getProcessId()).append("'change to '").append(android.os.Process.myPid()).append("'");
        try {
            RouterRequest request = RouterRequest.create(this).
                    setProvider("provider_main").setAction(
                            "action_main_stopMainService");
            Router.getInstance(MaApplication.getInstance()).route(this, request).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ActivityStack.getInstance().clearStack();
        return false;
    }

    /**
     * 权限状态更新.
     */
    protected void updatePermissionStatus() {


    }

    /**
     * Default answers to the loading dialog's key callbacks; subclasses can override them.
     */
    @Override
    public boolean handleVolumeKey() {
        return false;
    }

    @Override
    public boolean handleBackKey() {
        return true;
    }

    /** The screen on top of the app's stack (ActivityStack), or null. */
    public static CMActivity getCurrentActivity() {
        return ActivityStack.getCurrentActivity();
    }

    /** Finishes every screen on the app's stack (ActivityStack) and empties it. */
    public static void popAllActivity() {
        ActivityStack.finishAll();
    }

    /**
     * Whether the invite code found on the clipboard may open its receive page over this screen.
     * Every screen allows it unless it says otherwise.
     */
    public boolean canJumpToReceivePageOrNot() {
        return true;
    }

    @Override
    public boolean handleAllKeys() {
        return false;
    }

    /**
     * Crash handler: it reports the throwable, prints its stack trace to stderr, sends the user to
     * the local main screen and kills the process.
     */
    public static final class GlobalExceptionHandler implements Thread.UncaughtExceptionHandler {
        @Override
        public final void uncaughtException(Thread thread, Throwable ex) {
            try {
                CrashReporter.reportCrash(ex);
                StringWriter sWriter = new StringWriter();
                PrintWriter pWriter = new PrintWriter(sWriter);
                ex.printStackTrace(pWriter);
                System.err.println(sWriter);
                // 退出进程到主页
                CMActivity activity = ActivityStack.getInstance().getCurrentActivity();
                ActivityStack.getInstance().clearStack();
                try {
                    RouterRequest request = RouterRequest.create(activity).
                            setProvider("provider_main").
                            setAction("action_main_launchLocalMain");
                    Router.getInstance(MaApplication.getInstance()).route(activity, request).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The process is killed and the JVM exits with status 10, whether the launch
                // request succeeded or not.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(10);
            } catch (Exception e) {
                e.printStackTrace();
                // If reporting or routing throws, the process is still killed so it never
                // continues after an uncaught exception.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(10);
            }
        }
    }

    protected void autoCloseOpenAnim(Context context) {
        try {
            // Uses the given context, not this activity, as the router request's source.
            RouterRequest request = RouterRequest.create(context).
                    setProvider("provider_main").
                    setAction("action_main_autoCloseOpenAnim");
            Router.getInstance(MaApplication.getInstance()).route(context, request).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
