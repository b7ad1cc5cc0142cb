/*
 * Opens the wallet page by starting MyWalletPage with an explicit intent from the caller's
 * context, then returns code 0 with an empty result; the parameters are not read.
 */
package com.obletec.action.launch;

import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.bookshelf.MyWalletPage;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;

import java.util.HashMap;

/**
 * 启动我的钱包界面的Action
 *
 */
public final class LaunchMyWalletAction extends ActionHandler
{

    @Override
    public boolean isBlocking()
    {
        return false;
    }

    @Override
    public ActionResult execute(final Context context, final HashMap<String, String> parameters)
    {
        final Intent intent = new Intent(context, MyWalletPage.class);
        context.startActivity(intent);
        
        // Code 0 is returned once startActivity returns; it does not mean the page has finished
        // opening.
        final ActionResult result = new ActionResult.ActionResultBuilder().setCode(0)
                .setMessage("launch my wallet page activity").setData(null).setResult("").build();
        
        return result;
    }

}
