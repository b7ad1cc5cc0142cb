/*
 * Router action that opens CommonWebPage for the URL under "webpageUrl" and reports code 0 at
 * once. Both execute forms share openWebpage. The three-argument form also copies three boolean
 * flags from a Bundle passed as the listener, and absent flags are sent as false.
 */
package com.obletec.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;

import java.util.HashMap;

public final class CommonWebpageAction extends ActionHandler{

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
        .setMessage("launch common webpage")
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
            // A non-null listener must be a Bundle; anything else throws ClassCastException here
            // before the page opens.
            bundle = (Bundle) listener;
        }
        openWebpage(context, webpageUrl, bundle);
        ActionResult actionResult = new ActionResult.ActionResultBuilder()
            .setCode(0)
            .setMessage("launch common webpage")
            .setData(null)
            .setExtra("")
            .build();
        return actionResult;
    }

    private static void openWebpage(Context context, String webpageUrl, Bundle bundle) {
        boolean isFromMyspace = false;
        boolean isFromPersonalPage = false;
        boolean isNeedRefresh = false;
        if (bundle != null) {
            isFromMyspace = bundle.getBoolean("isFromMyspace");
            isFromPersonalPage = bundle.getBoolean("is_from_personal_page");
            isNeedRefresh = bundle.getBoolean("is_need_refresh");
        }
        // No new-task flag is added, so the Context is expected to be an Activity. A missing URL
        // is passed on as a null extra.
        Intent intent = new Intent(context, CommonWebPage.class);
        intent.putExtra("URL", webpageUrl);
        intent.putExtra("isFromMyspace", isFromMyspace);
        intent.putExtra("is_from_personal_page", isFromPersonalPage);
        intent.putExtra("is_need_refresh", isNeedRefresh);
        context.startActivity(intent);
    }
}
