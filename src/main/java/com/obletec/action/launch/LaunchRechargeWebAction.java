/*
 * Opens RechargeWebPage on a URL taken from the webpageUrl parameter. Both entry points go through
 * launchRechargeWebPage: execute passes no bundle, while executeWithData passes the data object as
 * a Bundle whose flags say whether the user came from the personal page or from bank binding. Each
 * path returns code 0 after the start call.
 */
package com.obletec.action.launch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obletec.bplusc.web.RechargeWebPage;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;

import java.util.HashMap;

/**
 * 启动充值网页的Action
 *
 */
public final class LaunchRechargeWebAction extends ActionHandler
{

    @Override
    public boolean isBlocking()
    {
        return false;
    }

    @Override
    public ActionResult execute(final Context context, final HashMap<String, String> parameters)
    {
        launchRechargeWebPage(context, parameters.get("webpageUrl"), null);
        
        final ActionResult result = new ActionResult.ActionResultBuilder().setCode(0).setMessage("launch recharge webpage")
                .setData(null).setResult("").build();
        
        return result;
    }

    @Override
    public ActionResult executeWithData(final Context context, final HashMap<String, String> arg1, final Object obj)
    {
        // The data object must be a Bundle or null; any other type throws ClassCastException
        // before anything is launched.
        launchRechargeWebPage(context, arg1.get("webpageUrl"), obj != null ? (Bundle)obj : null);
        final ActionResult result = new ActionResult.ActionResultBuilder().setCode(0).setMessage("launch recharge webpage")
                .setData(null).setResult("").build();
        
        return result;
    }
    
    /**
     * 充值情况下打开链接界面
     *
     * @param context
     * @param url
     * @param bundle
     */
    private static void launchRechargeWebPage(final Context context, final String url, final Bundle bundle)
    {
        // Both flags default to false. Bundle.getBoolean also returns false when its key is
        // absent, so a bundle missing either key acts like no bundle for that flag.
        boolean isFromPersonalCenter = false;
        boolean isFromBindBank = false;
        
        if (null != bundle)
        {
            isFromPersonalCenter = bundle.getBoolean("is_from_personal_page");
            isFromBindBank = bundle.getBoolean("isFromBindBank");
        }
        final Intent intent = new Intent(context, RechargeWebPage.class);
        // The URL is forwarded as given, even when the parameter was missing and the URL is null.
        intent.putExtra("LOADING_URL_TAG", url);
        intent.putExtra("is_from_personal_page", isFromPersonalCenter);
        intent.putExtra("isFromBindBank", isFromBindBank);
        context.startActivity(intent);
    }

}
