/*
 * Clears cached data when its view is clicked. It records an analytics event, routes the main
 * provider's clear-cache action and calls get() on the result, empties the stored cached content
 * and shows a success toast. If routing throws, the exception is only printed, and the content
 * reset and the toast are skipped.
 */
package com.obletec.settings.systemsetting;

import android.view.View;

import com.obletec.macore.MaApplication;
import com.obletec.macore.router.Router;
import com.obletec.macore.router.RouterRequest;
import com.obletec.settings.R;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.preferences.AppPreferences;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ClearCacheClickListener implements View.OnClickListener {
    final SystemSettingPage page;

    ClearCacheClickListener(SystemSettingPage page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The event name and value are stored on the page's fields first, and startTrackOnEvent
        // then reads them back from those fields.
        this.page.trackEventName = "set_clear_cacheN";
        this.page.trackEventValue = "";
        this.page.startTrackOnEvent(this.page.trackEventName, this.page.trackEventValue);
        try {
            SystemSettingPage systemSettingPage = this.page;
            try {
                // The main module does the actual cache clearing
                RouterRequest request = RouterRequest.obtain(systemSettingPage).provider("provider_main").action("action_main_clearCache");
                // The value returned by get() is not used; if routing or get() throws, the outer
                // catch skips everything below.
                Router.getInstance(MaApplication.getInstance()).route(systemSettingPage, request).get();
            } catch (Exception e) {
                throw e;
            }
            // The empty string is written only when the stored content is not already empty.
            if (!AppPreferences.getCachedContent().equals("")) {
                AppPreferences.setCachedContent("");
            }
            ToastUtil.showToastWithDuration(this.page, this.page.getResources().getString(R.string.settingpref_delete_cache_success), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
