/*
 * Router action that opens ExternalWebPage with the URL from "webpageUrl" and returns code 0
 * without waiting. openWebpage turns an optional Bundle, passed by the three-argument execute as
 * its listener, into nine flag extras plus the URL. With no Bundle, every flag is false except
 * supportRefresh, which is true.
 */
package com.obletec.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obletec.bplusc.web.ExternalWebPage;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;

import java.util.HashMap;

public final class ExternalWebpageAction extends ActionHandler{

	@Override
	public boolean isAsync() {
		return false;
	}

	@Override
	public ActionResult execute(Context context, HashMap<String, String> dataMap) {
        String webpageUrl = dataMap.get("webpageUrl");
        openWebpage(context, webpageUrl, null);
        ActionResult actionResult = new ActionResult.ActionResultBuilder()
        .setCode(0)
        .setMessage("launch external webpage")
        .setData(null)
        .setExtra("")
        .build();
        return actionResult;
    }

    @Override
    public ActionResult execute(Context context, HashMap<String, String> dataMap, Object listener) {
        String webpageUrl = dataMap.get("webpageUrl");
        Bundle bundle = null;
        if (listener != null) {
            // Any non-Bundle listener throws ClassCastException on this cast.
            bundle = (Bundle) listener;
        }
        openWebpage(context, webpageUrl, bundle);
        ActionResult actionResult = new ActionResult.ActionResultBuilder()
            .setCode(0)
            .setMessage("launch external webpage")
            .setData(null)
            .setExtra("")
            .build();
        return actionResult;
    }

    private static void openWebpage(Context context, String webpageUrl, Bundle bundle) {
        boolean comeFromOffline = false;
        boolean isFromMyspace = false;
        boolean isNeeCache = false;
        // This is the only flag that defaults to true. The Bundle lookup below keeps that default
        // when the key is missing, while the other flags fall back to false.
        boolean isSupportRefresh = true;
        boolean isFromWelcomePage = false;
        boolean isLoadNoInternetPage = false;
        boolean isHideTitleBar = false;
        boolean isFromSettingPage = false;
        boolean isFromPersonalPage = false;
        if (bundle != null) {
            comeFromOffline = bundle.getBoolean("COME_FROM_OFFLINE");
            isFromMyspace = bundle.getBoolean("isFromMyspace");
            isNeeCache = bundle.getBoolean("LOADING_URL_NEEDCACHE_TAG");
            isSupportRefresh = bundle.getBoolean("supportRefresh", true);
            isLoadNoInternetPage = bundle.getBoolean("load_nointernethtml");
            isHideTitleBar = bundle.getBoolean("hide_title_bar");
            isFromSettingPage = bundle.getBoolean("isFromSettingPage");
            isFromWelcomePage = bundle.getBoolean("isFromWelcomePage");
            isFromPersonalPage = bundle.getBoolean("is_from_personal_page");
        }
        Intent intent = new Intent(context, ExternalWebPage.class);
        // The URL goes under "LOADING_URL_TAG", unlike CommonWebpageAction, which uses "URL". Each
        // flag goes out under the same key it was read from.
        intent.putExtra("LOADING_URL_TAG", webpageUrl);
        intent.putExtra("isFromMyspace", isFromMyspace);
        intent.putExtra("COME_FROM_OFFLINE", comeFromOffline);
        intent.putExtra("LOADING_URL_NEEDCACHE_TAG", isNeeCache);
        intent.putExtra("supportRefresh", isSupportRefresh);
        intent.putExtra("hide_title_bar", isHideTitleBar);
        intent.putExtra("isFromSettingPage", isFromSettingPage);
        intent.putExtra("load_nointernethtml", isLoadNoInternetPage);
        intent.putExtra("isFromWelcomePage", isFromWelcomePage);
        intent.putExtra("is_from_personal_page", isFromPersonalPage);
        // No new-task flag is set, so the Context should be an Activity.
        context.startActivity(intent);
    }
}
