/*
 * Toggles automatic screen brightness when the bar's brightness label is clicked. It reads the
 * saved auto-brightness flag and saves the opposite value. It restyles the bar's brightness
 * seekbar to match, then applies the new mode through the bar's context, which must be an Activity
 * or the cast throws.
 */
package com.obletec.bplusc.reader.widget;

import android.app.Activity;
import android.view.View;

import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.sms.ScreenBrightnessUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class NightModeClickListener implements View.OnClickListener {
	final ScrollableIndicatorBar indicatorBar;
	NightModeClickListener(ScrollableIndicatorBar v) {
		this.indicatorBar = v;
	}
    
	@Override
	public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		boolean flag = AppPreferences.isAutoBrightness();
		if (flag) {
			ScreenBrightnessUtils.saveBrightnessMode(false);
			indicatorBar.applyThemeStyle(false);
			ScreenBrightnessUtils.setAutoBrightness((Activity) indicatorBar.context2, false);
			}
		else {
			ScreenBrightnessUtils.saveBrightnessMode(true);
			indicatorBar.applyThemeStyle(true);
			ScreenBrightnessUtils.setAutoBrightness((Activity) indicatorBar.context2, true);
			}
		NBSEventTraceEngine.onClickEventExit();
	}
}
