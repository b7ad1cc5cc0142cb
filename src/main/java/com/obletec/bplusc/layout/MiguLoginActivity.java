/*
 * Login page built on the SSO library's LoginActivity. It keeps a static reference to the live
 * page, marks the login page shown while resumed, and on destroy clears that flag and detaches and
 * resets the login manager's listener, state and API. Each resume reapplies the floating overlay
 * that matches the night and eye-protection preferences, and lifecycle steps are reported to the
 * NBS tracing hooks.
 */
package com.obletec.bplusc.layout;

import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.Settings;

import com.cmcc.migusso.sdk.activity.LoginActivity;
import com.obletec.bplusc.login.MiguLoginManager;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.uilib.floating.FloatingWindowManager;
import com.obletec.uilib.utils.WebViewJsController;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.web.R;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class MiguLoginActivity extends LoginActivity implements TraceFieldInterface {
    private static MiguLoginActivity instance;
    /**
     * Android calls this two-argument overload only for activities with persistableMode set to
     * persistAcrossReboots; the one-argument onCreate leaves instance as it was.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        instance = this;
    }

    @Override
    protected void onDestroy() {

        // Runs before super: drops the static instance, clears loginPageShown, turns WebView JS
        // debugging off, and resets the login manager and detaches its listener and API, so a
        // later login starts fresh and nothing keeps a hold on this page.
        instance = null;
        AccountPageActivity.loginPageShown = false;
        MiguLoginManager.getInstance().resetLoginState();
        WebViewJsController.debugEnabled = false;
        MiguLoginManager.getInstance().setLoginListener(null);
        MiguLoginManager.getInstance().clearApi();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so this exit animation replaces the default transition.
        this.overridePendingTransition(R.anim.anim_out_none, R.anim.anim_out);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set again on every resume; onDestroy clears it.
        AccountPageActivity.loginPageShown = true;
        // Night with eye protection uses showOverlayIfDisallowed when the latest theme was night
        // and showDimmedOverlay otherwise; night without eye protection uses
        // showOverlayIfDisallowed; day with eye protection uses showDimmedOverlay; day without it
        // uses applyDisplayMode. From API 23 each call also needs Settings.canDrawOverlays, and
        // without that permission nothing is shown; older versions call it directly.
        if(AppPreferences.isNightTheme()) {
            if(AppPreferences.isEyeProtectionTheme()) {
                if(AppPreferences.isLatestThemeNight()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        if(Settings.canDrawOverlays(AppConfig.getAppContext())) {
                            FloatingWindowManager.getInstance().showOverlayIfDisallowed();
                        }
                    } else {
                        FloatingWindowManager.getInstance().showOverlayIfDisallowed();
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        if(Settings.canDrawOverlays(AppConfig.getAppContext())) {
                            FloatingWindowManager.getInstance().showDimmedOverlay();
                        }
                    } else {
                        FloatingWindowManager.getInstance().showDimmedOverlay();
                    }
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    if(Settings.canDrawOverlays(AppConfig.getAppContext())) {
                        FloatingWindowManager.getInstance().showOverlayIfDisallowed();
                    }
                } else {
                    FloatingWindowManager.getInstance().showOverlayIfDisallowed();
                }
            }
        } else {
            if(AppPreferences.isEyeProtectionTheme()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    if(Settings.canDrawOverlays(AppConfig.getAppContext())) {
                        FloatingWindowManager.getInstance().showDimmedOverlay();
                    }
                } else {
                    FloatingWindowManager.getInstance().showDimmedOverlay();
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    if(Settings.canDrawOverlays(AppConfig.getAppContext())) {
                        FloatingWindowManager.getInstance().applyDisplayMode();
                    }
                } else {
                    FloatingWindowManager.getInstance().applyDisplayMode();
                }
            }
        }
    }
    @Override
	public void onPostCreate(Bundle savedInstanceState) {

		// The trace hooks run before super here, in onPostResume and in onStart and onStop, so
		// each event is recorded before the base class handles it.
		NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());

		super.onPostCreate(savedInstanceState);
	}
    @Override
	public void onPostResume() {

		NBSEventTraceEngine.onPostResumeEvent(this.getClass().getName());

		super.onPostResume();
	}
	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
	}
	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}
}
