package com.obletec.action;

import android.content.Context;

import com.obletec.bplusc.recentlyread.RecentlyReadMoreActivity;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;

import java.util.HashMap;

/**
 * 更新"最近阅读"数据版本号的actionHandler.
 */

public final class UpdateRecentlyReadVersionAction extends ActionHandler {

    @Override
    public boolean isQuickAction() {

        return false;
    }

    @Override
    public ActionResult execute(Context context, HashMap<String, String> params) {

        // Bumps recentCount only once the loaded data has caught up, so repeated calls raise it by
        // one. For example, loaded 3 and current 3 gives 4, and a second call leaves it at 4.
        if (RecentlyReadMoreActivity.recentCountSnapshot == RecentlyReadMoreActivity.recentCount) {
            RecentlyReadMoreActivity.recentCount++;
        }
       
        return new ActionResult.ActionResultBuilder().code(0)
                .message("UpdateRecentlyReadDataVersionAction success").data(null).result("").build();
    }

}
